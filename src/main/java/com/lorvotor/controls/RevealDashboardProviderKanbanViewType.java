/*
 * Describes the kanban (columns) view type of the dashboard list: its id, localized name, icon and
 * analytics label. Its defaults are grouping by section and sorting by last modified. It creates a
 * table overview cell for each card and a table section header cell for each group, and offers
 * last-modified and access columns. Saved view settings are rebuilt through the backing-store
 * factory methods, which keep this instance's doc id and type. Group-by choices have the none
 * option removed, and the field picker and section collapsing are turned off.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardProviderKanbanViewType extends EMLinkedDocumentProviderViewTypeSpecs {
    /**
     * Built lazily on the first allColumnsInOrder call and reused after that.
     */
    ArrayList _allCols;

    public RevealDashboardProviderKanbanViewType() {
    }

    public RevealDashboardProviderKanbanViewType(String docId, String docType) {
        super(docId, docType);
    }

    public RevealDashboardProviderKanbanViewType(CPJSONObject json, String docId, String docType) {
        super(json, docId, docType);
    }

    @Override
    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN;
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.columns);
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getKanbanIcon();
    }

    @Override
    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelDashboardColumns;
    }

    @Override
    protected String getDefaultGroupBy() {
        return RevealDashboardProviderUserState.KEY_SECTION;
    }

    @Override
    protected String getDefaultSortBy() {
        return RevealDashboardProviderUserState.KEY_LAST_MODIFIED;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView() {
        return new EMLinkedDocumentProviderKanbanDisplayView();
    }

    @Override
    public ArrayList allColumnsInOrder() {
        // Filled once, in this order: last modified, then access.
        if (this._allCols == null) {
            this._allCols = new ArrayList();
            this._allCols.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);
            this._allCols.add(RevealDashboardProviderUserState.KEY_ACCESS);
        }
        return this._allCols;
    }

    @Override
    public void populateDefaultVisibleColumns(ArrayList columns) {
        columns.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);
        columns.add(RevealDashboardProviderUserState.KEY_ACCESS);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject node) {
        // Rebuilds a view type from stored JSON, keeping this instance's doc id and doc type.
        return new RevealDashboardProviderKanbanViewType(node, getDocId(), getDocType());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // The identifier is set after construction because this constructor does not take one.
        RevealDashboardProviderKanbanViewType revealDashboardProviderViewType = new RevealDashboardProviderKanbanViewType(getDocId(), getDocType());
        revealDashboardProviderViewType.setIdentifier(identifier);
        return revealDashboardProviderViewType;
    }

    @Override
    public EMLinkedDocumentProviderCellBase createCard(boolean supportsRowHilighting, String sizingGuideName, String cellIdentifier) {
        return new RevealDashboardProviderTableOverviewCell(supportsRowHilighting, sizingGuideName, cellIdentifier);
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock sectionExpandOrCollapsedBlock) {
        // Passing true means the header cell does not switch to table styling.
        return new RevealDashboardProviderTableGroupBySectionHeaderCell(true, sizingGuideName, cellIdentifier, sectionExpandOrCollapsedBlock);
    }

    @Override
    public ArrayList ensureSupportedGroupByOptions(ArrayList groupByList) {
        // Works on a copy so the caller's list is left unchanged; for example, [none, section]
        // returns [section]. Lists without none are handed to the base class.
        if (groupByList.contains(EMLinkedDocumentProviderUserState.KEY_NONE)) {
            ArrayList clone = ArrayUtility.copyCPList(groupByList);
            clone.remove(EMLinkedDocumentProviderUserState.KEY_NONE);
            return clone;
        }
        return super.ensureSupportedGroupByOptions(groupByList);
    }

    @Override
    protected int getDefaultSortOrder() {
        return 1;
    }

    @Override
    public boolean getSupportsFieldPicker() {
        return false;
    }

    @Override
    public boolean getSupportsSectionExpansionAndCollapsing() {
        return false;
    }
}
