/*
 * Edits a manual progress field. The view reports a numeric value, progressChanged stores it on
 * the document as a whole number and refreshes the UI, and the editor is then laid out centred in
 * a row at least one hit target tall.
 */
package com.lorvotor.controls;

class EMDocumentManaulProgressFieldEditorProvider  extends EMFieldEditorViewProvider {   
    public EMDocumentManaulProgressFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }
    
    @Override
    protected CPViewBase createEditor(String name){
        // The view reports progress as a Double, which is unboxed into progressChanged.
        EMDocumentManualProgressView result = new EMDocumentManualProgressView(this.getContextId(), name, this.getDocType(), this.getFieldId(), new ObjectBlock() { @Override public void invoke(Object object) { EMDocumentManaulProgressFieldEditorProvider.this.progressChanged((Double) object);} });
        return result;
    }
    void progressChanged(double obj){
        EMDocumentManualProgressField mpField = (EMDocumentManualProgressField)(this.getField());
        if(mpField != null) {
            // The cast truncates the fraction, so 42.7 is stored as 42.
            mpField.setFieldValue(this.getDocument(), (long)obj);
            // Re-renders the editor with editing allowed, then notifies listeners that the
            // document changed.
            this.updateUI(true, true);
            this.notifyDocumentUpdated();
        }
    }
    
    @Override
    public int layoutUI(CPViewBase parent, int xPos , int yPos, int width  ){
        EMDocumentManualProgressView editor = (EMDocumentManualProgressView)(this.getEditor());
        // The width is capped at a densified 160 in schema edit mode and at the field's default
        // width otherwise, and never exceeds the width given.
        int maxWidth = Math.min(width, this.getIsEditSchemaMode() ? 
                NativeUIUtility.utility().densify(160) :
                NativeUIUtility.utility().densify(EMDocumentManualProgressField.defaultFieldWidth));
        
        int preferredHeight = editor.getCalculatedHeight();
        // Shifts the editor left by its own offset so its content lines up with the column.
        xPos -= editor.getEditorOffset();
        // The row is at least a small hit target tall. For example, an editor of 20 with a hit
        // size of 32 is placed 6 down, and 32 is returned.
        int actualHeight = Math.max(preferredHeight, this.getCurrentTheme().getSmallHitSize());
        int editorY = (actualHeight - preferredHeight) / 2;
        parent.measureView(editor, xPos, yPos + editorY,maxWidth, preferredHeight,  1);
        return actualHeight;
    }
    @Override
    public void updateUI(boolean canEdit, boolean updateEditor){
        EMDocumentManualProgressView editor = (EMDocumentManualProgressView)(this.getEditor());
        // Passes the current document, field, edit permission and schema mode to the view.
        editor.updateUIWithField(this.getDocument(), (EMDocumentManualProgressField)(this.getField()), canEdit, this.getIsEditSchemaMode());
    }
}
