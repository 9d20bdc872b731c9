package com.lorvotor.controls;

/**
*   Represents a folder in SharePoint. This class is not intended to be instantiated directly.
*/
public class SharePointFolder extends SharePointFileBase
{
    public SharePointFolder()
    {
    }

    public SharePointFolder(CPJSONObject jsonObject, String providerID)
    {
        super(jsonObject, providerID);
    }

    public boolean getIsFolder()
    {
        return true;
    }

    public boolean getSupportsFolderSize()
    {
            return true;
    }

    public boolean getDeleteEnabled()
    {
        return true;
    }

    /**
    *   The size of the folder, taken from the item count reported by SharePoint.
    */
    public long getSize()
    {
        // The size is the item count, not a byte count.
        long size = resolveIntegerForKey("ItemCount");

        return size;
    }

    /**
    *   The CloudProviders internal path identifier to point to the item.
    *   This is only to be used internally, it is public because the property overrides a public base implementation.
    */
    public String getInternalPathIdentifier()
    {
        {
            // Pre-2016 responses use odata.id directly. Otherwise a GetFolderById URL is built
            // from the list item UniqueId. The result is null when ListItemAllFields or UniqueId
            // is missing.
            boolean sharePointVersionIsLessThan2016 = SharePointFileBase.isSharePointVersionLessThan2016(this);

            if (sharePointVersionIsLessThan2016)
            {
                return this.getODataId(this);
            }
        }

        CPJSONObject listItemAllFields = this.resolveJSONForKey("ListItemAllFields");

        if (listItemAllFields == null)
        {
            return null;
        }

        String uniqueId = listItemAllFields.resolveStringForKey("UniqueId");

        if (uniqueId == null)
        {
            return null;
        }

        String webUrl = this.resolveStringForKey("SPWebUrl");

        if (webUrl == null)
        {
            String odataId = this.getODataId(this);

            if (odataId == null)
            {
                return null;
            }

            int index = NativeStringUtility.indexOf(odataId, "/_api/");

            if (index < 0)
            {
                return null;
            }

            webUrl = NativeStringUtility.substring(odataId, 0, index);
        }

        return webUrl + "/_api/web/GetFolderById('" + uniqueId + "')";
    }

    public static boolean isFolderPath(String path)
    {
        // The GetFolderById form is matched with exact case. The server-relative URL form is
        // matched case-insensitively.
        return NativeStringUtility.contains(path, "/_api/web/GetFolderById('") ||
            NativeStringUtility.contains(path.toLowerCase(), "/_api/web/getfolderbyserverrelativeurl('");
    }

    /** @hide */
    public void setCloudFileOwnerInfo(CPJSONObject obj)
    {
        SharePointFile.setOwnerInfo(this, obj);
    }
    
    /** @hide */
    public ContentProperties getViewProperties()
    {
        return SharePointFile.getViewProperties(this);
    }
    
    /** @hide */
    public boolean getCopyEnabled()
    {
        // Folders can be deleted but cannot be copied or moved.
        return false;
    }
    
    /** @hide */
    public boolean getMoveEnabled()
    {
        return false;
    }
}
