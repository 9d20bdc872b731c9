/*
 * Title column field for board tables. It builds its grid cells as EMCardProviderTableTitleCell,
 * falls back to the default name key on the board document type, reads its descriptor from the
 * title key of EMBoardProviderUserState, and reports itself as not sortable.
 */
package com.lorvotor.controls;

class  EMBoardTitleField extends EMDocumentTitleField {

    public EMBoardTitleField(String context, CPJSONObject newDefinition){
        super(context, newDefinition);
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return  new CreateNewCellWithGuideBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String identifier,String styleKey) {
               // A new title cell is built for each identifier and style key the grid passes in.
               return new EMCardProviderTableTitleCell(getContextId(),identifier,styleKey);
            }
        	
        };
    }

    protected String getFallbackSpecialFieldKey(){
        return ActivityTrackingBackingStore.defaultNameKey;
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeBoard;
    }

    protected String getDescriptorKey()
    {
        return EMBoardProviderUserState.KEY_TITLE;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return false;
    }
}
