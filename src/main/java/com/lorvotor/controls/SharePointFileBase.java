/*
 * Shared base for SharePoint file and folder items, reading fields from the JSON backing store and
 * defining the path identifier format "listId__listItemId__apiUrl". getPathIdentifier assembles
 * that identifier from the ListItemAllFields ids and getInternalPathIdentifier, which subclasses
 * may override. The static helpers split it back into parts, or turn it into a GetItemById URL,
 * the parent folder's identifier or the site web URL. createPathIdentifier builds the same format
 * from separate values, so it must stay in step with the extract methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
*   The base class for SharePoint objects. This class is not intended to be instantiated directly.
*/
public abstract class SharePointFileBase extends SharePointCloudFileBase
{
    public SharePointFileBase()
    {
    }

    public SharePointFileBase(CPJSONObject jsonObject, String providerID)
    {
        super(jsonObject, providerID);
    }

    // @Hide
    // @override
    // @Public property
    /** @hide */
    public String getName()
    {
        return this.resolveStringForKey("Name");
    }

    /**
     * Lazy modified-date cache; SharePointFile declares its own fields with these names and
     * overrides getModifiedDate, so this pair serves subclasses that do not override it.
     */
    CPDateTime _mDate;
    boolean _mdateChecked;

    // @override
    // @Public property
    /** @hide */
    public CPDateTime getModifiedDate()
    {
        // Only LastModifiedTime is read here, and there is no fallback key; the flag prevents
        // repeated lookups of a missing date.
        if (!_mdateChecked)
        {
            _mdateChecked = true;
            String mDateStr = this.resolveStringForKey("LastModifiedTime");

            if (mDateStr != null)
            {
                _mDate = CPDateTime.createFromUTCTimeString(mDateStr, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
            }
        }

        return _mDate;
    }

    /** @hide */
    public String getProviderOwnerName()
    {
        return this.resolveStringForKey("ProviderOwnerName");
    }

    /** @hide */
    public String getProviderOwnerGivenName()
    {
        return this.resolveStringForKey("ProviderOwnerGivenName");
    }

    /** @hide */
    public String getProviderOwnerEmail()
    {
        return this.resolveStringForKey("ProviderOwnerEmail");
    }

    /** @hide */
    public String getEmbedUrl()
    {
        String url = this.resolveStringForKey("ServerRedirectedEmbedUrl");
        
        if (url != null)
        {
            // Removes the exact "&action=interactivepreview" parameter from the redirected embed
            // URL.
            url = NativeStringUtility.replace(url, "&action=interactivepreview", "");
        }
        
        return url;
    }

    /** @hide */
    public String getDownloadUrl()
    {
         return this.resolveStringForKey("EncodedAbsUrl");
    }

    /** @hide */
    public String getOpenUrl()
    {
        // The base class opens items at their embed URL; SharePointFile overrides this with the
        // absolute URL.
        return getEmbedUrl();
    }

    /** @hide */
    public String getPathIdentifier()
    {
        String path = getInternalPathIdentifier();

        if (path != null)
        {
            ArrayList list0 = new ArrayList();
            list0.add("ListItemAllFields");
            list0.add("ParentList");
            list0.add("Id");
            

            String listId = this.resolveStringForKeyPath(list0);

            ArrayList list1 = new ArrayList();
            list1.add("ListItemAllFields");
            list1.add("Id");
            

            // The item id is read as an object, not a string, and then converted with toString.
            Object listItemId = this.resolveObjectForPath(list1);

            return (listId == null ? "" : listId) + "__" + (listItemId != null ? NativeStringUtility.toString(listItemId) : "") + "__" + path;
        }

        return null;
    }

    /**
     * @hide
     * @internal method
     */
    public String getInternalPathIdentifier()
    {
        // By default the identifier is the item's odata id; SharePointFolder overrides this.
        return getODataId(this);
    }

    /**
     * @ignore
     * @internal method
     */
    public static String extractListId(String pathIdentifier)
    {
        if (pathIdentifier == null)
        {
            return null;
        }

        // Each extract method splits on "__", returns null for fewer than three parts, and takes
        // its part by position.
        String[] parts = NativeStringUtility.split(pathIdentifier, "__");

        if (parts.length < 3)
        {
            return null;
        }

        return parts[0];
    }

    /**
     * @ignore
     * @internal method
     */
    public static String extractListItemId(String pathIdentifier)
    {
        if (pathIdentifier == null)
        {
            return null;
        }

        String[] parts = NativeStringUtility.split(pathIdentifier, "__");

        if (parts.length < 3)
        {
            return null;
        }

        return parts[1];
    }

    /**
     * @internal method
     * @ignore
     */
    public static String extractPath(String pathIdentifier)
    {
        if (pathIdentifier == null)
        {
            return null;
        }

        String[] parts = NativeStringUtility.split(pathIdentifier, "__");

        if (parts.length < 3)
        {
            return null;
        }

        return parts[2];
    }

    /**
     * @ignore
     * @internal method
     */
    public static String getItemByIdUrl(String pathIdentifier)
    {
        if (pathIdentifier == null)
        {
            return null;
        }

        String[] parts = NativeStringUtility.split(pathIdentifier, "__");

        if (parts.length < 3)
        {
            return null;
        }

        String[] parts2 = NativeStringUtility.split(parts[2].toLowerCase(), "_api/web");

        if (parts2.length == 0)
        {
            return null;
        }

        String baseURL = parts2[0] + "_api/web/Lists(guid'" + parts[0] + "')/GetItemById(" + parts[1] + ")";

        return baseURL;
    }

    /**
     * @ignore
     * @internal method
     */
    public static String resolveBaseUrlByFile(CloudFile file)
    {
        String baseUrl = getItemByIdUrl(file.getPathIdentifier());

        if (baseUrl == null)
        {
            // Without a usable identifier, falls back to the ParentList odata.id, or else the
            // ListItemAllFields odata.id, with "/ParentList" removed.
            CPJSONObject parentList = file.resolveJSONForKey("ParentList");

            if (parentList != null)
            {
                baseUrl = parentList.resolveStringForKey("odata.id").replace("/ParentList", "");
            }
            else
            {
                baseUrl = file.resolveJSONForKey("ListItemAllFields").resolveStringForKey("odata.id").replace("/ParentList", "");
            }
        }

        return baseUrl;
    }

    /**
     * @ignore
     * @internal method
     */
    public static boolean isSharePointVersionLessThan2016(CPJSONObject response)
    {
        // The presence of a "__metadata" key is the only test used.
        return response.containsKey("__metadata");
    }

    /**
     * @ignore
     * @internal method
     */
    public static String createPathIdentifier(String baseUrl, String listId, String listItemId, String path, boolean byServerRelativePath)
    {
        // Trims one trailing slash so that appending "/_api/…" does not produce a double slash.
        if (NativeStringUtility.endsWith(baseUrl, "/"))
        {
            baseUrl = NativeStringUtility.substring(baseUrl, 0, baseUrl.length() - 1);
        }

        String serverRelativePath = baseUrl;

        if (byServerRelativePath)
        {
            // In the Url form, the file path is appended to the path portion of baseUrl.
            String path0 = CPStringUtility.getPathFromURL(baseUrl);
            path0 += path;

            serverRelativePath += "/_api/web/GetFileByServerRelativeUrl('" + path0 + "')";
        }
        else
        {
            String path0 = path;
            // "%" is escaped before "#", so the "%" inside "%23" is not escaped again; for example
            // "a#1%" becomes "a%231%25".
            path0 = NativeStringUtility.replace(path0, "%", "%25");
            path0 = NativeStringUtility.replace(path0, "#", "%23");

            serverRelativePath += "/_api/web/GetFileByServerRelativePath(decodedurl='" + path0 + "')";
        }

        // Joined with "__" in the order that extractListId, extractListItemId and extractPath read
        // back.
        return listId + "__" + listItemId + "__" + serverRelativePath;
    }

    // @Public property
    // @override
    /** @hide */
    public CloudProviderType getProviderType()
    {
        return CloudProviderType.SHARE_POINT;
    }

    /**
     * @ignore
     * @internal method
     */
    public static String getParentWebUrlFromPathIdentifier(String pathIdentifier)
    {
        int webUrlIndex = NativeStringUtility.indexOf(pathIdentifier, "__http");

        if (webUrlIndex < 0)
        {
            return null;
        }

        int apiUrlIndex = NativeStringUtility.indexOf(pathIdentifier, "/_api/");

        if (apiUrlIndex <= 0)
        {
            return null;
        }

        String webUrl = NativeStringUtility.substring(pathIdentifier, webUrlIndex + 2, apiUrlIndex - (webUrlIndex + 2));

        return webUrl;
    }

    /** @hide */
    public String getParentWebUrl()
    {
        return getParentWebUrlFromPathIdentifier(this.getPathIdentifier());
    }

    /**
     * @ignore
     * @internal method
     */
    public static String resolveParentPathFromPathIdentifier(String pathIdentifier)
    {
        // All three parts must be non-empty, otherwise null is returned.
        String listId = extractListId(pathIdentifier);

        if (CPStringUtility.isNullOrEmpty(listId))
        {
            return null;
        }

        String listItemId = extractListItemId(pathIdentifier);

        if (CPStringUtility.isNullOrEmpty(listItemId))
        {
            return null;
        }

        String path = extractPath(pathIdentifier);

        if (CPStringUtility.isNullOrEmpty(path))
        {
            return null;
        }

        {
            // Swaps the file API name for the matching folder API name, in both the path form and
            // the URL form.
            String tempCopy = NativeStringUtility.replace(path, "GetFileByServerRelativePath", "GetFolderByServerRelativePath");
            tempCopy = NativeStringUtility.replace(tempCopy, "GetFileByServerRelativeUrl", "GetFolderByServerRelativeUrl");

            // Keeps everything before the last slash and closes the quote and parenthesis again,
            // e.g. "…decodedurl='/sites/a/Docs/r.docx')" becomes
            // "…GetFolderByServerRelativePath(decodedurl='/sites/a/Docs')".
            path = NativeStringUtility.substring(tempCopy, 0, NativeStringUtility.lastIndexOf(tempCopy, "/")) + "')";
        }

        return listId + "__" + listItemId + "__" + path;
    }

    /** @hide */
    public String getAuthor()
    {
        // Base items report no author, no trash state and no MIME type unless a subclass overrides
        // these.
        return null;
    }

    /** @hide */
    public boolean getIsInTrash()
    {
        return false;
    }

    /** @hide */
    public String getMimeType()
    {
        return null;
    }
}
