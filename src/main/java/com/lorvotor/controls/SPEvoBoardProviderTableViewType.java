/*
 * View-type spec for showing a board's documents as a list. Besides its label, icon, analytics
 * label and table display view, it gives sections vertical, table-styled header cells, uses the
 * table overflow cell and limits columns to the type column. The backing-store factories produce
 * this same class bound to this spec's doc id and type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardProviderTableViewType extends SPEvoBoardProviderViewTypeSpecsBase {
    public SPEvoBoardProviderTableViewType() {
    }

    public SPEvoBoardProviderTableViewType(String docId, String docType) {
        super(docId, docType);
    }

    public SPEvoBoardProviderTableViewType(CPJSONObject json, String docId, String docType) {
        super(json, docId, docType);
    }

    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
    }

    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    public PathIcon getIcon() {
        return EMIcons.icons().getListIcon();
    }

    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelTaskList;
    }

    public EMLinkedDocumentProviderViewTypeBase createView() {
        return new EMLinkedDocumentProviderTableDisplayView();
    }

    /**
     * Overrides the base spec, which creates non-vertical headers.
     */
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName,
                                                                                    String cellIdentifier, ExecutionBlock cellSelectedBlock) {
        return new SPEvoBoardProviderGroupBySectionHeaderCell(true, sizingGuideName, cellIdentifier, cellSelectedBlock);
    }

    /**
     * Adds only the type column to the caller's list.
     */
    public void populateDefaultVisibleColumns(ArrayList cols) {
        cols.add(SPEvoBoardProviderUserState.KEY_TYPE);
    }

    /**
     * Built on the first call to allColumnsInOrder and then returned as the same instance each
     * time, so changes a caller makes to it persist.
     */
    ArrayList _allCols;

    public ArrayList allColumnsInOrder() {
        if (_allCols == null) {
            _allCols = new ArrayList();
            _allCols.add(SPEvoBoardProviderUserState.KEY_TYPE);
        }

        return _allCols;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new SPEvoBoardProviderTableViewType(json, getDocId(), getDocType());
    }

    public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier) {
        return new EMCardProviderTableOverflowCell(sizingGuideName, cellIdentifier);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        SPEvoBoardProviderTableViewType renew = new SPEvoBoardProviderTableViewType(getDocId(), getDocType());
        renew.setIdentifier(id);
        return renew;
    }
}
