/*
 * Wraps the JSON of one SharePoint list or library item and exposes it through the cloud-file
 * getters, most of which read one named key through resolveStringForKey. Several values depend on
 * the embedded "ParentList" object. Its OData ID yields both the list ID and the parent web URL,
 * and its root folder's server-relative URL feeds the open link. The modified date is parsed on
 * first request and kept in two fields for later calls.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Public class for interfacing with a SharePoint list or library item.
 */

public class SharePointListItem extends SharePointCloudFileBase
{

    // constructor
    public SharePointListItem()
    {
        super();
    }

    public SharePointListItem(CPJSONObject jsono, String ID)
    {
        super(jsono, ID);
    }

    // region CloudFile 

    public String getName()
    {
        return resolveStringForKey("DisplayName");
    }

    public String getPathIdentifier()
    {
        // Ex: https://client.sharepoint.com/sites/site/_api/Web/Lists('id')/Items(2)
        return getODataId(this);
    }

    public String getAuthor()
    {
        return null;
    }

    // nil if unknown
    public CPDateTime getModifiedDate()
    {
        // The flag is set before the lookup, so a missing LastModifiedTime is looked up only once
        // and null is returned from then on.
        if (!_mdateChecked)
        {
            _mdateChecked = true;
            String dateString = resolveStringForKey("LastModifiedTime");
            if (dateString != null)
                _mDate = CPDateTime.createFromUTCTimeString(dateString, DateUtility.getRFC3339FormatStringWithtMillisecondsDigits(7));
        }

        return _mDate;
    }

    public String getMimeType()
    {
        // Not returned by Sharepoint.
        return null;
    }

    public String getType()
    {
        // Because getIsFolder returns false for items, this returns the ContentType value from
        // getOriginalType.
        if (getIsFolder())
            return "aFolder";
        else
            return getOriginalType();
    }

    public String getProviderOwnerName()
    {
        return resolveStringForKey("ProviderOwnerName");
    }

    public String getProviderOwnerGivenName()
    {
        return resolveStringForKey("ProviderOwnerGivenName");
    }

    public String getProviderOwnerEmail()
    {
        return resolveStringForKey("ProviderOwnerEmail");
    }

    public String getEmbedUrl()
    {
        return resolveStringForKey("ServerRedirectedEmbedUrl");
    }

    public String getDownloadUrl()
    {
        return resolveStringForKey("EncodedAbsUrl");
    }

    public boolean getIsFolder()
    {
        return false;
    }


    public String getOpenUrl()
    {
        // parentList->RootFolder->ServerRelativeUrl + /DispForm.aspx?ID=2 

        ArrayList<String> test = new ArrayList<String>();
        //keyPath
        test.add("ParentList");
        test.add("RootFolder");
        test.add("ServerRelativeUrl");
        // The key path walks ParentList, then RootFolder, then ServerRelativeUrl. That path is
        // appended to the parent web URL after its path is removed, followed by the display form
        // and this item's Id.
        return CPStringUtility.uRLByRemovingPath(getParentWebUrl()) + resolveStringForKeyPath(test) + "/DispForm.aspx?ID=" + resolveStringForKey("Id");
    }


    public String getOriginalType()
    {
        return resolveStringForKey("ContentType");
    }

    public CloudProviderType getProviderType()
    {
        return CloudProviderType.SHARE_POINT;
    }

    public boolean getIsInTrash()
    {
        return false;
    }

    public boolean getDeleteEnabled()
    {
        // Items allow deletion, while the list and library types derived from SharePointListBase
        // report false.
        return true;
    }

    public boolean getMoveEnabled()
    {
        return false;
    }

    public boolean getCopyEnabled()
    {
        return false;
    }

    public long getSize()
    {
        // Size is not read from the response, so an item reports 0.
        return 0;
    }

    /**
     * Cache for getModifiedDate, where _mdateChecked records that a parse has been attempted.
     */
    CPDateTime _mDate;
    boolean _mdateChecked = false;

    // endregion
    // region SharePoint Helper
    public String getListItemID()
    {
        return resolveStringForKey("ID");
    }

    public String getParentWebUrl()
    {
        // The parent web URL comes from the parent list's OData ID rather than from this item's
        // own ID.
        return getParentWebUrl(getListODataId());
    }

    public String getListId()
    {
        // SharePointList.getListId pulls the GUID out of the parent list's OData ID, so this
        // returns null when that ID lacks the /_api/web/lists(guid'...') form.
        return SharePointList.getListId(getListODataId());
    }

    private String getListODataId()
    {
        // The list's OData ID is read from the embedded ParentList object, not from this item's
        // top-level JSON.
        return getODataId(resolveJSONForKey("ParentList"));
    }
    // endregion
}
