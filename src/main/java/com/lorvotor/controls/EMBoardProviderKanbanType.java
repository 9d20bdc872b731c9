/*
 * Kanban view-type spec for a board. It supplies the kanban type key, a localized "columns" name,
 * an icon and an analytics label, and it builds a kanban display view. It keeps the base spec's
 * overview cards and section headers without table styling, and it reports that sections cannot be
 * expanded or collapsed. The backing-store factories recreate the same type with this instance's
 * context, section doc type, doc id, doc type and view info.
 */
package com.lorvotor.controls;

class EMBoardProviderKanbanType extends EMBoardProviderViewTypeSpecsBase {
    public EMBoardProviderKanbanType(String contextId, String boardSectionDocType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, viewInfo);
    }

    public EMBoardProviderKanbanType(String contextId, String boardSectionDocType, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, docId, docType, viewInfo);
    }

    public EMBoardProviderKanbanType(String contextId, String boardSectionDocType, CPJSONObject json,String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, json, docId, docType, viewInfo);
    }

    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN;
    }

    public String getDisplayName(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.columns);
    }

    public PathIcon getIcon(){
        return EMIcons.icons().getKanbanIcon();
    }

    public String getGoogleAnalyticsLabel(){
        return EMGoogleAnalyticsConstants.labelKanban;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String viewType) {
        // Unlike the grid spec, no column width is passed, and the viewType argument is not read.
        return new EMLinkedDocumentProviderKanbanDisplayView(getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json){
        return new EMBoardProviderKanbanType(getContextId(), getBoardSectionDocType(), json, getDocId(), getDocType(), getViewInfo());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // No constructor takes an id, so it is set after construction.
        EMBoardProviderKanbanType newOne = new EMBoardProviderKanbanType(getContextId(), getBoardSectionDocType(), getDocId(), getDocType(), getViewInfo());
        newOne.setIdentifier(id);
        return newOne;
    }


    public boolean getSupportsSectionExpansionAndCollapsing() { return false; }

}
