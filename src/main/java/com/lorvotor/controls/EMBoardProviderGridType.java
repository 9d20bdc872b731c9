/*
 * Grid view-type spec for a board. It supplies the grid view type key, a localized name, an icon
 * and an analytics label, and it builds a grid display view sized by the spec's column width.
 * Section headers get table styling, and cards are resolved through the section manager's grid
 * cell. The backing-store factories rebuild the same type with this instance's context, section
 * doc type, doc id, doc type and view info, so copies stay tied to the same board. Sections in
 * this view report that they can be expanded and collapsed.
 */
package com.lorvotor.controls;

class EMBoardProviderGridType extends EMBoardProviderViewTypeSpecsBase {
    public EMBoardProviderGridType(String contextId, String boardSectionDocType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, viewInfo);
    }

    public EMBoardProviderGridType(String contextId, String boardSectionDocType, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, docId, docType, viewInfo);
    }

    public EMBoardProviderGridType(String contextId, String boardSectionDocType, CPJSONObject json, String docId,String docType,EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, json,docId,docType,viewInfo);
    }

    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
    }

    public String getDisplayName(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
    }

    public PathIcon getIcon(){
        return EMIcons.icons().getGridIcon();
    }

    public String getGoogleAnalyticsLabel(){
        return EMGoogleAnalyticsConstants.labelGrid;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String viewType) {
        // The viewType argument is not read; a grid view is always built, with getColumnWidth()
        // from the inherited spec.
        return new EMLinkedDocumentProviderGridDisplayView(getContextId(), getColumnWidth());
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(final String sizingGuideName,final String cellIdentifier,final ExecutionBlock onAddCallback) {
        // Passing true for showTableStyling makes the header call switchToTableStyling in its
        // constructor; the base spec passes false.
        return new EMBoardProviderGroupBySectionHeaderCell(getContextId(), getBoardSectionDocType(), true, sizingGuideName, cellIdentifier, onAddCallback);
    }

    public EMLinkedDocumentProviderCellBase createCard(boolean overflow, String sizingGuideName, String cellIdentifier){
        // Replaces the base spec's overview card; the overflow flag, sizing guide and identifier
        // go to the section manager unchanged.
        return getSectionManager().resolveGridCell(overflow, sizingGuideName, cellIdentifier);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json){
        // Rebuilds from JSON but carries over this instance's doc id, doc type and view info.
        return new EMBoardProviderGridType(getContextId(), getBoardSectionDocType(), json, getDocId(), getDocType(),getViewInfo());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // No constructor takes an id, so an empty copy is built first and the id is set
        // afterwards.
        EMBoardProviderGridType newOne = new EMBoardProviderGridType(getContextId(), getBoardSectionDocType(), getDocId(), getDocType(),getViewInfo());
        newOne.setIdentifier(id);
        return newOne;
    }


    public boolean getSupportsSectionExpansionAndCollapsing() { return true; }

}
