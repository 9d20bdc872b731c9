/*
 * Wraps one SharePoint file item's JSON in a CloudFile, reading its fields by key from the backing
 * store and parsing its modified date once on first request. Static helpers take any CloudFile,
 * which lets SharePointFolder reuse them: setOwnerInfo writes owner keys that getViewProperties
 * later reads back through the getProviderOwner getters. encodeInAppUrl builds an Office app link
 * from the download URL and server-relative URL, and determineEmbedUrl picks between the open URL
 * and the embed URL by file type.
 */
package com.lorvotor.controls;

/**
*   A class representing a SharePoint File object. This class is not intended to be instantiated directly.
*/
public class SharePointFile extends SharePointFileBase
{
    /**
    *   Default constructor.
    */
    public SharePointFile()
    {
    }

    public SharePointFile(CPJSONObject jsonObject, String providerID)
    {
        super(jsonObject, providerID);
    }

    /** @ignore */
    public boolean getDownloadEnabled()
    {
        // Delegates to the static test so the same rule applies to any CloudFile, not only this
        // class.
        return isDownloadEnabled(this);
    }
    /**
     * @ignore
     * @hide
     */
    static public boolean isDownloadEnabled(CloudFile file)
    {
        // Download is allowed only for a non-folder whose odata.type is exactly SP.File.
        return !file.getIsFolder() && isSPFile(file);
    }

    // @Override
    // @Public method
    public long getSize()
    {
        String sizeStr = this.resolveStringForKey("Length");
        
        // A missing Length key reports a size of 0 rather than calling the parser.
        return sizeStr == null ? 0 : NativeRequestUtility.utility().tryParseLong(sizeStr);
    }
    /**
     * @hide
     * @internal method
     */
    public String resolveFilePath()
    {
        return this.resolveStringForKey("ServerRelativeUrl");                  
    }

    /**
     * @hide
     * @internal method
     */
    public static boolean isFilePath(String path)
    {

        // Matches only identifiers built on the by-path API form, such as those
        // createPathIdentifier produces when byServerRelativePath is false; the
        // GetFileByServerRelativeUrl form does not match.
        return NativeStringUtility.contains(path, "/_api/web/GetFileByServerRelativePath(");
    }

    /**
     * Parsed modified date, cached together with a flag that records whether parsing has already
     * been attempted.
     */
    CPDateTime _mDate;
    boolean _mdateChecked;

    /** @hide */
    public CPDateTime getModifiedDate()
    {
        // The flag is set before parsing, so a missing date is looked up only once and later calls
        // return the cached null.
        if (!_mdateChecked)
        {
            _mdateChecked = true;
            String mDateStr = this.resolveStringForKey("LastModifiedTime");

            if (mDateStr != null)
            {
                // LastModifiedTime is parsed with the seven-fractional-digit RFC 3339 format.
                _mDate = CPDateTime.createFromUTCTimeString(mDateStr, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
            }
            else
            {
                // Falls back to TimeLastModified, which is parsed with the plain RFC 3339 format;
                // with neither key the date stays null.
                mDateStr = this.resolveStringForKey("TimeLastModified");

                if (mDateStr != null)
                {
                    _mDate = CPDateTime.createFromUTCTimeString(mDateStr, DateUtility.getRFC3339FormatString());
                }
            }
        }

        return _mDate;
    }

    /** @hide */
    public boolean getCopyEnabled()
    {
        return true;
    }

    /** @hide */
    public boolean getDeleteEnabled()
    {
        return true;
    }

    /** @hide */
    public boolean getIsFolder()
    {
        return false;
    }

    /** @hide */
    public boolean getMoveEnabled() 
    {
        return true;
    }

    /**
    *   The entity tag for this item.
    *   This value is to be used with modification locking methods on SharePoint.
    */
    public String getResourceVersionIdentifier()
    {
        // Returns the item's raw ETag string as stored in the JSON.
        return this.resolveStringForKey("ETag");
    }

    /** @hide */
    public String getOpenUrl()
    {
        // Unlike the base class, which opens the embed URL, a file opens at its encoded absolute
        // URL.
        return this.resolveStringForKey("EncodedAbsUrl");
    }

    /** @hide */
    public String getOpenInAppUrl()
    {
        return encodeInAppUrl(this);
    }
    
    /**
     * Returns null if the scheme name, the download URL or the relative URL is empty, or if the
     * decoded download URL does not contain the decoded relative URL.
     */
    public static String encodeInAppUrl(CloudFile file)
    {
        String ext = CloudFile.getMSOfficeUriSchemeName(file);
		// Prefers the download URL and falls back to the item's LinkingUri value.
		String downloadUrl = file.getDownloadUrl() != null ? file.getDownloadUrl() : file.resolveStringForKey("LinkingUri");
        String relUrl = file.resolveStringForKey("ServerRelativeUrl");
		
		if (CPStringUtility.isNullOrEmpty(ext) || CPStringUtility.isNullOrEmpty(downloadUrl) || CPStringUtility.isNullOrEmpty(relUrl)) return null;
		
		// Both URLs are decoded before comparing, so an encoded and a plain spelling of the same
		// path still match.
		downloadUrl = NativeRequestUtility.utility().uRLDecodeString(downloadUrl);
		relUrl = NativeRequestUtility.utility().uRLDecodeString(relUrl);
		
		if (!NativeStringUtility.contains(downloadUrl, relUrl)) return null;
		
		int index = NativeStringUtility.indexOf(downloadUrl, relUrl);
		
		String baseUrl = downloadUrl;
		
		// At index 0 the whole download URL is kept as the base.
		if (index > 0)
		{
			baseUrl = NativeStringUtility.substring(downloadUrl, 0, index + relUrl.length());
		}
		
		// The result is the scheme name, a colon, and then the encoded commands and base URL.
		String appUrl = ext + ":" +
			NativeRequestUtility.utility().encodeMSOfficeNativeAppUrl(
				CloudFile.getMSOfficeUriSchemaCommands(file, true), baseUrl);
				
		return appUrl;
    }
        
    /**
     * @hide
     * @internal method
     */
    public String setSharedEditLink(String value)
    {
        this.setValueForKey("sharedEditLink", value);
        return value;
    }

    /**
     * @hide
     * @internal method
     */
    public String getSharedEditLink()
    {
        return this.resolveStringForKey("sharedEditLink");
    }

    /**
     * @hide
     * @internal method
     */
    public String setSharedViewLink(String value)
    {
        this.setValueForKey("sharedViewLink", value);
        return value;
    }

    /**
     * @hide
     * @internal method
     */
    public String getSharedViewLink()
    {
        return this.resolveStringForKey("sharedViewLink");
    }

    /** @hide */
    public ContentProperties getViewProperties()
    {
        return getViewProperties(this);
    }
    
    public static ContentProperties getViewProperties(CloudFile file)
    {
        ContentProperties contentProps = new ContentProperties();
        
        if (!CPStringUtility.isNullOrEmpty(file.getAuthor()))
        {
            contentProps.setOwner(file.getAuthor());
        }
        
        // Folders show the localized folder label as their type; files show getType().
        if (file.getIsFolder())
        {
            contentProps.setContentType(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.folder));
        }
        else
        {
            contentProps.setContentType(file.getType());
        }
        
        final String name = file.getProviderOwnerName();
        final String email = file.getProviderOwnerEmail();
        
        // The localized SharePoint label is followed by the owner name and email, each on its own
        // line, or by a single space when a value is empty.
        contentProps.setContentLocation(
            NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.sharePoint) +
                (CPStringUtility.isNullOrEmpty(name) ? " " : "\n" + name) +
                (CPStringUtility.isNullOrEmpty(email) ? " " : "\n" + email));
                
        String oDataId = file.resolveStringForKey("odata.id");
        
        if (!CPStringUtility.isNullOrEmpty(oDataId))
        {
            String path = "";
            
            // "decodedurl='" is 12 characters long, so the substring starts right after it and
            // runs to the end of odata.id.
            if (NativeStringUtility.contains(oDataId, "decodedurl='"))
            {
                int decodedUrlIndex = NativeStringUtility.lastIndexOf(oDataId, "decodedurl='");
                
                path = NativeStringUtility.substring(oDataId, decodedUrlIndex + 12, oDataId.length() - (decodedUrlIndex + 12));
            }
            
            // For example, "…(decodedurl='/sites/a/Docs/r.docx')" gives "/sites/a/Docs/r.docx')",
            // and cutting one character before the name leaves "/sites/a/Docs".
            if (NativeStringUtility.contains(path, file.getName()))
            {
                int nameIndex = NativeStringUtility.indexOf(path, file.getName());
                
                path = NativeStringUtility.substring(path, 0, nameIndex - 1);
            }
            
            if (!CPStringUtility.isNullOrEmpty(path))
            {
                if (NativeStringUtility.substring(path, 0, 1).equals("/"))
                {
                    // Drops a leading slash, so the example path becomes "sites/a/Docs".
                    path = NativeStringUtility.substring(path, 1, path.length() - 1);
                }
                final String givenName = file.getProviderOwnerGivenName();
                
                // Gives "<given name>'s <account label>/sites/a/Docs", with the possessive prefix
                // omitted when no given name is stored.
                contentProps.setLocationPath("" + 
                    (CPStringUtility.isNullOrEmpty(givenName) ? "" : givenName + "'s ") + 
                    NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.sharePointAccount) + "/" + path);
            }
        }

        return contentProps;
    }

    /** @hide */
    public void setCloudFileOwnerInfo(CPJSONObject obj)
    {
        setOwnerInfo(this, obj);
    }
    
    public static void setOwnerInfo(CloudFile file, CPJSONObject obj)
    {
        // Copies the name, given_name and upn claims into the keys that getProviderOwnerName,
        // getProviderOwnerGivenName and getProviderOwnerEmail read.
        file.setValueForKey("ProviderOwnerName", obj.resolveStringForKey("name"));
        file.setValueForKey("ProviderOwnerGivenName", obj.resolveStringForKey("given_name"));
        file.setValueForKey("ProviderOwnerEmail", obj.resolveStringForKey("upn"));
    }

    /** @hide */
    public String retrieveEmbedUrl()
    {
        return determineEmbedUrl(this);
    }
    
    /** @hide */
    public static String determineEmbedUrl(CloudFile file)
    {
        // PDFs use the open URL; every other type uses the embed URL.
        if (file.getType().equals("PDF"))
        {
            return file.getOpenUrl();
        }
        
        return file.getEmbedUrl();
    }
    
    /**
     * @ignore
     * @hide
     */
    public static boolean isSPFile(CloudFile file)
    {
        String metadataType = file.resolveStringForKey("odata.type");
        
        // The odata.type value must be non-empty and equal exactly "SP.File".
        return !CPStringUtility.isNullOrEmpty(metadataType) && metadataType.equals("SP.File");
    }
}
