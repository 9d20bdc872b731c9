/*
 * Per-user view state for a board provider. It is tied to a section doc type, from which it
 * reaches the section manager and, through that, the board manager. It takes its user-state key
 * from the section manager. It registers the view types this board allows: grid when the board
 * manager supports it, and kanban and list when the view info allows them. The board doc type and
 * the key are both looked up on first use and cached.
 */
package com.lorvotor.controls;

class EMBoardProviderUserState extends EMLinkedDocumentProviderUserState {
    /**
     * Cached user-state key; null until getUserStateKey first runs.
     */
    String _usk;
    /**
     * Cached board doc type, filled from the section manager on the first getBoardManager call.
     */
    String _boardDocType;
    String _boardSectionDocType;
    /**
     * These keys also serve as column keys in the list view spec.
     */
    public static String KEY_LASTMODIFIED = "lastModified";
    public static String KEY_TYPE = "type";
    public EMBoardProviderUserState(String contextId, String sectionDocType) {
        super(contextId);
        _boardSectionDocType = sectionDocType;
    }

    public EMBoardProviderUserState(String contextId, String boardSectionDocType, CPJSONObject json) {
        super(contextId, json);
        _boardSectionDocType = boardSectionDocType;
    }

    public EMBoardSectionManagerBase getSectionManager(){
        return (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);
    }

    public EMBoardBaseManager getBoardManager(){
        // Only the doc type is cached; the board manager itself is looked up on every call.
        if(_boardDocType == null){
            _boardDocType = getSectionManager().getBoardDocumentType();
        }
        return (EMBoardBaseManager)EMManager.managerForDocType(getContextId(), _boardDocType);
    }

    public String getUserStateKey() {
        if(_usk == null){
            // Resolves the same manager as getSectionManager, and the key is read once.
            EMBoardSectionManagerBase manager = (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);
            _usk = manager.getProviderUserStateKey();
        }
        return _usk;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json){
        return new EMBoardProviderUserState(getContextId(), _boardSectionDocType, json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        EMBoardProviderUserState newOne = new EMBoardProviderUserState(getContextId(), _boardSectionDocType);
        newOne.setIdentifier(id);
        return newOne;
    }

    /**
     * Left empty, so no fields are registered for board user state.
     */
    protected void registerSupportedFields(){
    }

    // This defines what view types are recognized for customization.
    protected void registerSupportedViewTypes(){
        // Grid depends on the board manager, while kanban and list depend on the view info. Types
        // are registered in the order grid, kanban, list, each with its short id.
        if(getBoardManager().getSupportsViewTypeGrid()) {
            registerViewType("gv", VIEWTYPE_GRID, new ObjectExecutionBlock() {
                // Each factory call builds a new spec carrying this state's context, section doc
                // type, doc id, doc type and view info.
                @Override
                public Object invoke() {
                    return new EMBoardProviderGridType(getContextId(), _boardSectionDocType, getDocId(), getDocType(),getViewInfo());
                }
            });
        }
        if(getViewInfo().supportsViewTypeKanban) {
            registerViewType("kbs", VIEWTYPE_KANBAN, new ObjectExecutionBlock() {
                @Override
                public Object invoke() {
                    return new EMBoardProviderKanbanType(getContextId(), _boardSectionDocType, getDocId(), getDocType(),getViewInfo());
                }
            });
        }
        if(getViewInfo().supportsViewTypeListView) {
            registerViewType("tbs", VIEWTYPE_LIST, new ObjectExecutionBlock() {
                @Override
                public Object invoke() {
                    return new EMBoardProviderTableViewType(getContextId(), _boardSectionDocType, getDocId(), getDocType(),getViewInfo());
                }
            });
        }
    }


}
