/*
 * Describes the grid view type for dashboard lists: its name, icon, analytics label, default
 * grouping and sorting, columns, and the cards and section headers it builds. Two flags set at
 * construction decide the default grouping, by section or none, and the default sorting, by title
 * or none. Both backing-store factory methods pass the flags on, so the copies they create keep
 * the same defaults.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardProviderGridViewType extends EMLinkedDocumentProviderViewTypeSpecs {

    /**
     * Built on the first call to allColumnsInOrder and then reused.
     */
    ArrayList _allCols;
    private boolean _supportsGroupBySection;
    private boolean _sortingEnabled;

    public RevealDashboardProviderGridViewType(String docId, String docType, boolean enableGroupBySection, boolean enableSorting) {
        super(docId, docType);

        _supportsGroupBySection = enableGroupBySection;
        _sortingEnabled = enableSorting;
    }

    public RevealDashboardProviderGridViewType(CPJSONObject descriptor, String docId, String docType, boolean enableGroupBySection, boolean enableSorting) {
        super(descriptor, docId, docType);

        _supportsGroupBySection = enableGroupBySection;
        _sortingEnabled = enableSorting;
    }

    @Override
    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getGridIcon();
    }

    @Override
    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelDashboardGrid;
    }

    @Override
    protected String getDefaultGroupBy() {
        // With grouping enabled, the grid groups by section by default. Otherwise it starts
        // ungrouped.
        return _supportsGroupBySection ? RevealDashboardProviderUserState.KEY_SECTION : RevealDashboardProviderUserState.KEY_NONE;
    }

    @Override
    protected String getDefaultSortBy() {
        // null means no default sort column when sorting is disabled.
        return _sortingEnabled ? RevealDashboardProviderUserState.KEY_TITLE : null;
    }

    @Override
    protected int getDefaultSortOrder() {
        return 0;
    }

    @Override
    public boolean getSupportsFieldPicker() {
        return false;
    }

    @Override
    public boolean getSupportsSectionExpansionAndCollapsing() {
        return true;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView() {
        return new EMLinkedDocumentProviderGridDisplayView();
    }

    @Override
    public ArrayList allColumnsInOrder() {
        // The same list object is returned on every call, so a caller that changes it changes what
        // later callers see.
        if (_allCols == null) {
            _allCols = new  ArrayList();
            _allCols.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);
            _allCols.add(RevealDashboardProviderUserState.KEY_ACCESS);
        }

        return _allCols;
    }

    @Override
    public void populateDefaultVisibleColumns(ArrayList defaults) {
        defaults.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);
        defaults.add(RevealDashboardProviderUserState.KEY_ACCESS);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        // The JSON-based copy keeps this instance's document id, type and both flags.
        return new RevealDashboardProviderGridViewType(json, this.getDocId(), this.getDocType(), _supportsGroupBySection, _sortingEnabled);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String key) {
        RevealDashboardProviderGridViewType d = new RevealDashboardProviderGridViewType(getDocId(), getDocType(), _supportsGroupBySection, _sortingEnabled);
        d.setIdentifier(key);
        return d;
    }

    @Override
    public EMLinkedDocumentProviderCellBase createCard(boolean summaryMode, String sizingGuideName, String cellIdentifier) {
        // The card is always built with summary mode off, whatever summaryMode value is passed in.
        return new RevealDashboardProviderGridCard(sizingGuideName, cellIdentifier, /*summaryMode:*/false);
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock executionBlock) {
        return new RevealDashboardProviderTableGroupBySectionHeaderCell(/*requiresTransparentBackground:*/false, sizingGuideName, cellIdentifier, executionBlock);
    }

    @Override
    public ArrayList ensureSupportedGroupByOptions(ArrayList groupByOptions) {
        // When "none" is among the options, it is removed from a copy, so the caller's list is not
        // changed. For example, [none, section] gives [section]. Lists without "none" go to the
        // base rule.
        if (groupByOptions.contains(EMLinkedDocumentProviderUserState.KEY_NONE)) {
            ArrayList groupsCopy = ArrayUtility.copyCPList(groupByOptions);
            groupsCopy.remove(EMLinkedDocumentProviderUserState.KEY_NONE);
            return groupsCopy;
        }
        else {
            return super.ensureSupportedGroupByOptions(groupByOptions);
        }
    }
}
