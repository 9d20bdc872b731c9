package com.lorvotor.controls;

/**
 * Editor provider that shows a document's attachments in a table cell as an
 * EMDocumentAttachmentsButton.
 */
class EMDocumentAttachmentFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {

    /**
     * Creates a tableview editor provider for a document attachment field
     *
     * @param contextId the context Id
     * @param docType the document type
     * @param fieldId the field to edit.  Matches the key of the field in the store
     */
    public EMDocumentAttachmentFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
    {
        super(contextId, docType, fieldId);

    }


    @Override
    public int getProviderCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    @Override
    public CPViewBase createProviderCellCustomView(String cellStyleName) {

        // The change block receives this button. It runs after the button has rebuilt its card
        // buttons.
        return new EMDocumentAttachmentsButton(getContextId(), getCurrentTheme().resolveItemGuide(cellStyleName).getButtonStyleName(), EMDocumentFieldButtonMode.LIST_CELL, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                attachmentsChanged((EMDocumentAttachmentsButton)param);
            }
        });
    }

    private void attachmentsChanged(EMDocumentAttachmentsButton param)
    {
        EMDocumentAttachmentsButton attachField = param;

        // Staged adds and removes must be written into the document before updateDocument runs, or
        // the update would carry the old attachment list.
        attachField.updateDocumentWithChanges();
        updateDocument();
    }




    @Override
    public void layoutProviderCellCustomView(CPViewBase customView, CPViewBase container, int x, int y, int width, int height) {

        //just fit in the available rect

        int edgePadding = getCurrentTheme().getPadding10();

        int iHeight = customView.getCalculatedHeight();

        // Insets by the edge padding on both sides, centred vertically. E.g. y 100,
        // height 40, content height 24 gives a top of 108.
        container.measureView(customView, x + edgePadding, y + (height / 2) - (iHeight / 2), width - (edgePadding * 2), iHeight, 1);



    }

    @Override
    public void updateProviderCellCustomUI(CPViewBase customView, EMLinkedDocument doc, EMDocumentSchema schema, boolean isInDragDropMode) {

        EMDocumentAttachmentsButton attachButton = (EMDocumentAttachmentsButton)customView;

        attachButton.updateUI((EMDocumentAttachmentsFieldBase)resolveField(schema), doc, isInDragDropMode);


    }
}
