/*
 * Supplies the inline star editor for a rating field on a document form. createEditor builds an
 * EMDocumentRatingView whose callback leads to ratingChanged. ratingChanged writes the picked
 * value to the field, refreshes the view and notifies listeners that the document changed.
 * layoutUI sizes the view and centres it vertically in its row.
 */
package com.lorvotor.controls;

class EMDocumentRatingFieldEditorProvider extends EMFieldEditorViewProvider {
    public EMDocumentRatingFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    protected CPViewBase createEditor(String styleName) {
        CPViewBase editorView = new EMDocumentRatingView(getContextId(), getFieldId(), new LongBlock() {
            @Override
            public void invoke(long intValue) {
                ratingChanged(intValue);
            }
        }, styleName);
        return editorView;
    }

    /**
     * If the field cannot be resolved, the value is dropped and no update is sent.
     */
    private void ratingChanged(long value) {
        EMDocumentRatingField field = (EMDocumentRatingField)getField();
        if (field == null) {
            return;
        }
        field.setFieldValue(getDocument(), value);
        updateUI(true, true);
        notifyDocumentUpdated();
    }

    public int layoutUI(CPViewBase view, int x, int y, int availW) {
        EMDocumentRatingView ratingView = (EMDocumentRatingView)getEditor();
        // The width is capped by the density-scaled default field width.
        int w = Math.min(availW, NativeUIUtility.utility().densify(EMDocumentRatingField.defaultFieldWidth));
        
        int rh = ratingView.getCalculatedHeight();
        int x1 = ratingView.getEditorOffset();
        
        int sw = getCurrentTheme().getSmallHitSize();
        // The row is at least one small hit target tall, and the stars are centred within it; for
        // example rh 20 and sw 32 give h 32 and a top offset of 6. The x position is moved left by
        // the view's editor offset.
        int h = Math.max(rh, sw);
        
        view.measureView(ratingView, x - x1, y + (h - rh) / 2, w, rh, 1.0);
        return h;
    }

    public void updateUI(boolean canEdit, boolean dataChanged) {
        EMDocumentRatingView rView =
                (EMDocumentRatingView)getEditor();
        // Does nothing until an editor view exists.
        if (rView != null) {
            rView.updateUIWithField(getDocument(), (EMDocumentRatingField)getField(), canEdit, getIsEditSchemaMode());
        }
    }
}
