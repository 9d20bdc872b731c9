/*
 * List view-type spec for a board, keyed as VIEWTYPE_LIST. It shows items in a table display view,
 * with table-styled section headers and table overflow cells, and it turns on the field picker. It
 * names the same four columns (type, created on, created by and last modified) both as the default
 * visible set and as the full supported set. The backing-store factories copy context, section doc
 * type, doc id, doc type and view info into a new instance.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardProviderTableViewType extends EMBoardProviderViewTypeSpecsBase {
    public EMBoardProviderTableViewType(String contextId, String boardSectionDocType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, viewInfo);
    }

    public EMBoardProviderTableViewType(String contextId, String boardSectionDocType, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, docId, docType, viewInfo);
    }

    public EMBoardProviderTableViewType(String contextId, String boardSectionDocType, CPJSONObject json, String docId,String docType,EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, boardSectionDocType, json,docId,docType,viewInfo);
    }

    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
    }

    public String getDisplayName(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    public PathIcon getIcon(){
        return EMIcons.icons().getListIcon();
    }

    public String getGoogleAnalyticsLabel(){
        return EMGoogleAnalyticsConstants.labelTaskList;
    }


    /**
     * Appends to the caller's list without clearing it, so calling it on a list that already holds
     * these keys adds them again.
     */
    public void populateDefaultVisibleColumns(ArrayList columns){
        columns.add(EMBoardProviderUserState.KEY_TYPE);
        columns.add(EMDataCard.createdOnKey);
        columns.add(EMDataCard.createdByKey);
        columns.add(EMBoardProviderUserState.KEY_LASTMODIFIED);
    }

    /**
     * Built once per instance on first call, and the same list object is returned every time
     * afterwards, so a caller that changes it changes what later calls see.
     */
    ArrayList _allCols;
    public ArrayList supportedVisibleColumns(){
        if(_allCols == null) {
            _allCols = new ArrayList();
            _allCols.add(EMBoardProviderUserState.KEY_TYPE);
            _allCols.add(EMDataCard.createdOnKey);
            _allCols.add(EMDataCard.createdByKey);
            _allCols.add(EMBoardProviderUserState.KEY_LASTMODIFIED);
        }
        return _allCols;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String viewType) {
        return new EMLinkedDocumentProviderTableDisplayView(getContextId());
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(final String sizingGuideName, final String cellIdentifier,final ExecutionBlock onAddCallback) {
        // Passing true turns on table styling, as the grid spec does.
        return new EMBoardProviderGroupBySectionHeaderCell(getContextId(), getBoardSectionDocType(), true, sizingGuideName, cellIdentifier, onAddCallback);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json){
        return new EMBoardProviderTableViewType(getContextId(), getBoardSectionDocType(), json, getDocId(), getDocType(),getViewInfo());
    }

    @Override
    public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier) {
        return new EMCardProviderTableOverflowCell(getContextId(), sizingGuideName, cellIdentifier);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // No constructor takes an id, so it is set after construction.
        EMBoardProviderTableViewType newOne = new EMBoardProviderTableViewType(getContextId(), getBoardSectionDocType(), getDocId(), getDocType(),getViewInfo());
        newOne.setIdentifier(id);
        return newOne;
    }

    public boolean getSupportsFieldPicker() { return true; }

}
