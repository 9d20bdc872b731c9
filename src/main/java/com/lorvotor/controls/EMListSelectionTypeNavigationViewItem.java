/*
 * Navigation item for one list entry, keyed by a workspace id and an optional doc type. The
 * manager for the doc type supplies its title and list name, and both are empty without a doc
 * type. createDisplayView builds the matching EMListSelectionTypeNavigationView and passes itself
 * in as the item.
 */
package com.lorvotor.controls;

class EMListSelectionTypeNavigationViewItem extends EMItemListNavigationViewItemBase
{
    //region Member Variables

    String _workspaceId;
    String _docType;

    //endregion

    //region Constructor

    public EMListSelectionTypeNavigationViewItem(String contextId, String workspaceId, String docType, EMTeamListNavigationViewItemInfo info, EMDocumentSelectionType selectionType)
    {
        super(contextId, info, selectionType);

        _workspaceId = workspaceId;
        _docType = docType;
    }

    public String getDocType() {
        return _docType;
    }

    public EMDocumentSelectionType getItemSelectionType() {
        // Always LIST, whatever selection type was given to the base constructor.
        return EMDocumentSelectionType.LIST;
    }

    public String getWorkspaceId() {
        return _workspaceId;
    }

    //endregion

    //region Overridden Properties

    @Override
    public String getAnalyticsPath()
    {
        return "lists";
    }

    public String getPath()
    {
        return _workspaceId;
    }

    public String getUniqueIdentifier()
    {
        if (_docType != null)
        {
            // For example, path "ws1" with doc type "t" gives "ws1t", so items that differ only by
            // doc type stay distinct.
            return getPath() + _docType;
        }

        return getPath();
    }

    //endregion

    //region Overridden Methods

    String getListName(boolean appendWorkspaceNameIfNeeded) {
        if (_docType != null) {
            EMLinkedDocumentManager man = EMManager.managerForDocType(getContextId(), _docType);
            // The manager result is used directly, so any non-null doc type must have a registered
            // manager.
            return man.resolveDocumentListName(appendWorkspaceNameIfNeeded);
        } else {
            return "";
        }
    }

    public String getTitle()
    {
        // The name includes the workspace name when needed and is upper-cased; it becomes "" when
        // there is no doc type.
        return getListName(true).toUpperCase();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        String listName = getListName(false);
        // The hint fills the localized workspaceName template with the list name, which has no
        // workspace suffix.
        String workspaceName = CPStringUtility.updateStringWithParams(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceName), listName);
        return new EMListSelectionTypeNavigationView(_workspaceId, _docType, listName, workspaceName, this);
    }

    protected String getCreateChildItemDocType() {
        return _docType;
    }

    //endregion

}
