package com.lorvotor.controls;

/**
 * Public base class for SharePointList and SharePointLibrary.
 */

public class SharePointListBase extends SharePointCloudFileBase
{


    // region Public

    /**
     * Base type value of a SharePoint library.
     */
    public static final String BaseTypeLibrary = "1";

    /**
     * Base type value of a SharePoint list.
     */
    public static final String BaseTypeList = "0";

    // endregion

    // region Constructor 
    /**
         Creates a SharePointListBase with no information. 
     */

    public SharePointListBase()
    {
        // A list has no data until it is built from JSON. Until then, the getters read from
        // nothing.
        super();
    }

    /**
         Creates a SharePointListBase from a CPJSONObject. 
         @param jsono  The CPJSONObject with the SharePoint library data in it.
     */

    public SharePointListBase(CPJSONObject jsono, String ID)
    {
        super(jsono, ID);
    }

    // endregion

    // region DataSource 

    /**
         The list's category. This value is always "aFolder".
     */

    public String getType()
    {
        return "aFolder";
    }

    /**
         The path identifier of the list. This value will be the OData ID.
     */

    public String getPathIdentifier()
    {
        // The plain OData ID. SharePointList and SharePointLibrary override this to add their own
        // tag prefixes.
        return getODataId(this);
    }

    /**
         The name of the list.
     */

    public String getName()
    {
        return resolveStringForKey("Title");
    }

    /**
         The number of items in the list.
     */

    public long getSize()
    {
        // Size is the item count, not a byte length. It returns the same value as getItemCount.
        return resolveIntegerForKey("ItemCount");
    }

    /// <summary>
    /// An optional parameter for some cloud providers denoting whether this object is a folder.
    /// </summary>

    public boolean getIsFolder()
    {
        // Lists and libraries always report as folders, which matches getType always returning
        // "aFolder".
        return true;
    }

    /// <summary>
    /// The date the cloud object was last modified. Nil can occur if the cloud provider does not return this value or a date could not be parsed from the value provided by the cloud provider.
    /// </summary>

    CPDateTime _mDate;
    /**
     * A separate flag lets a missing or unparsable date be cached as null. Without it, the date
     * would be parsed again on every call.
     */
    boolean _mdateChecked = false;

    public CPDateTime getModifiedDate()
    {
        if (!_mdateChecked)
        {
            // The flag is set before parsing, so even a null result is never retried.
            _mdateChecked = true;
            String dateString = resolveStringForKey("LastModifiedTime");
            // Parsed as RFC 3339 UTC with seven fractional-second digits.
            if (dateString != null)
                _mDate = CPDateTime.createFromUTCTimeString(dateString, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
        }

        return _mDate;

    }

    /// <summary>
    /// The avatar URL identifying the owner's account
    /// </summary>

    public String getAuthor()
    {
        return null;
    }

    /// <summary>
    /// The document's mime type
    /// </summary>

    public String getMimeType()
    {
        return null;
    }

    /// <summary>
    /// The account name identifying the owner
    /// </summary>

    public String getProviderOwnerName()
    {
        return resolveStringForKey("ProviderOwnerName");
    }

    /// <summary>
    /// The given name identifying the owner
    /// </summary>

    public String getProviderOwnerGivenName()
    {
        return resolveStringForKey("ProviderOwnerGivenName");
    }

    /// <summary>
    /// The email address identifying the owner
    /// </summary>

    public String getProviderOwnerEmail()
    {
        return resolveStringForKey("ProviderOwnerEmail");
    }

    /// <summary>
    /// The cloud object type as defined by the cloud provider.
    /// </summary>

    public String getOriginalType()
    {
        // Maps the numeric BaseTemplate to a name. Any unlisted value falls back to "Generic", the
        // same name as 100.
        switch (getBaseTemplate())
        {
            case (100): return "Generic";
            case (101): return "DocumentLibrary";
            case (102): return "Survey";
            case (103): return "Links";
            case (104): return "Announcements";
            case (105): return "Contacts";
            case (106): return "Events";
            case (107): return "Tasks";
            case (108): return "DiscussionBoard";
            case (109): return "PictureLibrary";
            case (115): return "XMLFormLibrary";
            case (119): return "WikiPageLibrary";
            case (150): return "ProjectTasks";
            case (2003): return "PrivateDocumentLibrary";
            case (301): return "BlogPosts";
            case (302): return "BlogCategories";
            case (303): return "BlogComments";
            case (600): return "ExternalList";
            case (851): return "AssetLibrary";
            case (1100): return "IssueTracking";
            case (2002): return "PersonalDocumentLibrary";
            default: return "Generic";
        }

    }

    /**
     * Lists and libraries are never deletable, movable or copyable through this type.
     */
    public boolean getDeleteEnabled()
    {
        return false;
    }

    public boolean getMoveEnabled()
    {
        return false;
    }

    public boolean getCopyEnabled()
    {
        return false;
    }

    public boolean getIsInTrash()
    {
        return false;
    }


    public String getOpenUrl()
    {
        // The open URL and resolveFilePath both return ServerRelativeUrl.
        return resolveStringForKey("ServerRelativeUrl");
    }

    public String getDownloadUrl()
    {
        return null;
    }

    public String getEmbedUrl()
    {
        return null;
    }

    /**
     * Only the text after the last "/" in the file's name is kept. For example, "a/b/c.txt"
     * becomes ServerRawRelativeUrl + "/c.txt". A name without "/" is used whole.
     */
    public String resolveDestinationPathWithFile(CloudFile file)
    {
        String[] parts = NativeStringUtility.split(file.getName(), "/");
        String fileName = parts[parts.length - 1];
        return resolveStringForKey("ServerRawRelativeUrl") + "/" + fileName;
    }

    public String resolveFilePath()
    {
        return resolveStringForKey("ServerRelativeUrl");
    }

    public CloudProviderType getProviderType()
    {
        return CloudProviderType.SHARE_POINT;
    }

    // endregion

    // region List info 

    /**
         The list ID.
     */

    public String getListId()
    {
        // This is the raw "Id" value from the JSON, unlike SharePointList.getListId, which parses
        // a path identifier.
        return resolveStringForKey("Id");
    }

    /**
         The list's base type.
     */

    public int getBaseType()
    {
        return resolveIntegerForKey("BaseType");
    }

    /**
         The list's base template.
     */

    public int getBaseTemplate()
    {
        return resolveIntegerForKey("BaseTemplate");
    }

    /**
         The number of items in the list.
     */

    public int getItemCount()
    {
        return resolveIntegerForKey("ItemCount");
    }

    // endregion 

    // region Other
    public String getParentWebUrl()
    {
        // The parent web URL is derived from the list's own OData ID.
        return getParentWebUrl(getODataId(this));
    }
    // endregion
}
