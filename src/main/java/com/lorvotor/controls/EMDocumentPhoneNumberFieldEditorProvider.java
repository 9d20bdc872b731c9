/*
 * Hosts the phone number view in a document form. Changes made by the user flow from the view's
 * callback into phoneNumberChanged, which writes the text to the field, refreshes the view through
 * updateUI and notifies the document. layoutUI places the view vertically centred in a row that is
 * at least one small hit target tall.
 */
package com.lorvotor.controls;

class EMDocumentPhoneNumberFieldEditorProvider extends EMFieldEditorViewProvider {

    public EMDocumentPhoneNumberFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId,  boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }
    
    @Override
    protected CPViewBase createEditor(String style) {
        // Edit-schema mode selects a different button mode from ordinary editing.
        EMDocumentFieldButtonMode buttonMode = this.getIsEditSchemaMode()?EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE:EMDocumentFieldButtonMode.EDITOR;
        EMDocumentPhoneNumberView phoneNumberView = new EMDocumentPhoneNumberView(this.getContextId(), style, this.getDocType(), this.getFieldId(), buttonMode, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                phoneNumberChanged(arg);
            }
        });
        return phoneNumberView;
    }

    void phoneNumberChanged(Object arg) {
        // A null argument stores null; any other value must be a String, or the cast throws.
        String phoneNumber = arg !=null ? (String) arg : null;
        ((EMDocumentPhoneNumberField) this.getField()).setFieldTextValue(this.getDocument(), phoneNumber);
        // After a change the view is refreshed with canEdit true, whatever the earlier edit state
        // was.
        this.updateUI(true, true);
        this.notifyDocumentUpdated(); 
    }

    @Override
    public int layoutUI(CPViewBase parentView, int x, int y, int width) {
        int height = 0;
        EMDocumentPhoneNumberView editor = (EMDocumentPhoneNumberView)this.getEditor();
        // The editor width is the available width, capped at the densified default field width.
        int editorWidth = Math.min(width, NativeUIUtility.utility().densify(EMDocumentPhoneNumberField.defaultFieldWidth));
        int editorHeight = editor.getCalculatedHeight();

        int offsetX = editor.getEditorOffset();
        // Shifts the view left by its editor offset.
        x = x - offsetX;
        int smallHitSize = this.getCurrentTheme().getSmallHitSize();
        height = Math.max(editorHeight, smallHitSize);

        // Centres the editor vertically: an editor 30 high with a hit size of 44 gives a row of 44
        // and an offset of 7.
        int offsetY = (height - editorHeight)/2;
        y = y+offsetY;
        
        parentView.measureView(editor, x, y, editorWidth, editorHeight, 1.0);
        return height;
    }

    @Override
    public void updateUI(boolean canEdit, boolean forceUpdate) {
        EMDocumentPhoneNumberView editor = (EMDocumentPhoneNumberView)this.getEditor();
        editor.updateUIWithField(this.getDocument(), (EMDocumentPhoneNumberField) this.getField(), canEdit, this.getIsEditSchemaMode());
    }
}
