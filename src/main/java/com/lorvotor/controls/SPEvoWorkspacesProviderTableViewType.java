/*
 * List view type for the workspace list. It sets the default and full column sets, the default
 * sort by title, and a fixed card height. It also supplies the overview and overflow cells and
 * creates copies of itself from stored JSON or an id. The grid type extends it and replaces the
 * view, the columns and the field picker.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspacesProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs
{
    public SPEvoWorkspacesProviderTableViewType() { super(); }

    public SPEvoWorkspacesProviderTableViewType(String providerKey, String documentType) { super(providerKey, documentType); }

    public SPEvoWorkspacesProviderTableViewType(CPJSONObject obj, String providerKey, String documentType)
    {
        super(obj, providerKey, documentType);
    }

    public String getViewType() { return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST; }

    public String getDisplayName() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list); }

    public void populateDefaultVisibleColumns(ArrayList visibleColumns)
    {
        // The default columns are a subset of allColumnsInOrder; start and end dates appear only
        // if picked.
        visibleColumns.add(SPEvoWorkspacesProviderUserState.KEY_STATUS);
        visibleColumns.add(SPEvoWorkspacesProviderUserState.KEY_BLOCKED);
        visibleColumns.add(SPEvoWorkspacesProviderUserState.KEY_OVERDUE);
        visibleColumns.add(SPEvoWorkspacesProviderUserState.KEY_COMPLETED);
    }

    protected String getDefaultSortBy() { return SPEvoWorkspacesProviderUserState.KEY_TITLE; }

    /**
     * The list is built on first use and cached, and the same instance is returned each time, so a
     * caller that changes it changes the cache.
     */
    ArrayList _allCols;
    public ArrayList allColumnsInOrder()
    {
        if (_allCols == null)
        {
            _allCols = new ArrayList();
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_STATUS);
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_START_DATE);
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_END_DATE);
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_BLOCKED);
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_OVERDUE);
            _allCols.add(SPEvoWorkspacesProviderUserState.KEY_COMPLETED);
        }

        return _allCols;
    }

    public PathIcon getIcon() { return EMIcons.icons().getListIcon(); }

    public String getGoogleAnalyticsLabel() { return EMGoogleAnalyticsConstants.labelTaskList; }

    public boolean getSupportsFieldPicker() { return !getIsSmallScreen(); }

    public boolean getSupportsSectionExpansionAndCollapsing() { return false; }

    public EMLinkedDocumentProviderViewTypeBase createView()
    {
        return new EMLinkedDocumentProviderTableDisplayView();
    }

    /**
     * Example: 120 densified to the screen, a height also used by the grid type for its rows.
     */
    protected int getCardHeight() { return NativeUIUtility.utility().densify(120); }

    public int resolveHeightForCard(EMLinkedDocumentProvider provider, String docId, String docType)
    {
        return getCardHeight();
    }

    public EMLinkedDocumentProviderCellBase createCard(boolean isSmallScreen, String docId, String docType)
    {
        return new SPEvoWorkspaceProviderOverviewCell(isSmallScreen, docId, docType);
    }

    public EMLinkedDocumentProviderCellBase createOverflowCell(String docId, String docType)
    {
        return new SPEvoWorkspaceProviderOverflowCell(docId, docType);
    }

    /**
     * Creates a table-type instance from stored JSON, tied to this spec's document id and type.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject object)
    {
        return new SPEvoWorkspacesProviderTableViewType(object, getDocId(), getDocType());
    }

    /**
     * Used when no stored data exists, so the new instance starts from defaults under the given
     * id.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        SPEvoWorkspacesProviderTableViewType toReturn = new SPEvoWorkspacesProviderTableViewType(getDocId(), getDocType());
        toReturn.setIdentifier(id);

        return toReturn;
    }

    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock tapCallback)
    {
        // No section header cells are made, in line with section expansion being off.
        return null;
    }
}
