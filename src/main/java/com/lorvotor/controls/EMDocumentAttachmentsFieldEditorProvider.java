/*
 * Provides the form view for an attachments field by wrapping a single attachments button.
 * createEditor builds the button and wires its change callback to notifyDocumentUpdated. Every
 * other method casts getEditor() to that button and delegates to it: layout, UI refresh, external
 * drops, workspace changes, flushing pending changes, and the busy, dirty and has-value queries.
 * The query methods report false when no editor exists yet.
 */
package com.lorvotor.controls;

class EMDocumentAttachmentsFieldEditorProvider extends EMFieldEditorViewProvider {

    public EMDocumentAttachmentsFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    protected CPViewBase createEditor(String arrayProviderId)
    {
        EMDocumentFieldButtonMode buttonMode = EMDocumentFieldButtonMode.EDITOR;
        // Schema-edit mode switches the button's mode, so the same button serves both for editing
        // the schema and for editing a document.
        if (getIsEditSchemaMode() == true) {
            buttonMode = EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE;
        }

        EMDocumentAttachmentsButton editor = new EMDocumentAttachmentsButton(getContextId(), arrayProviderId, buttonMode, new ObjectBlock() {
            public void invoke(Object obj) {
                attachmentsChanged();
            }
        });
        return editor;
    }

    private void attachmentsChanged()
    {

        notifyDocumentUpdated();

    }

    public int layoutUI(CPViewBase view, int nextX, int topY, int availableWidth)
    {
        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();

        int neededWidth = editor.getCalculatedWidth();
        int neededHeight = editor.getCalculatedHeight();

        // x is shifted left by the button's inset, and the width is capped at the available width:
        // needing 300 with 240 available gives 240. The full needed height is returned either way.
        view.measureView(editor, (nextX - editor.resolveInset()), topY, Math.min(availableWidth, neededWidth), neededHeight, 1.0);
        return neededHeight;

    }

    public void updateUI(boolean canEdit, boolean becomeFirstResponder)
    {

        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        EMLinkedDocument doc = getDocument();

        // The field is cast to the attachments base type, so this provider expects an
        // attachments-style field.
        editor.updateUI((EMDocumentAttachmentsFieldBase)getField(), doc, canEdit);

    }

    public EMExternalDropHandler getDropHandler()
    {
        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        return editor.getFileHandler();
    }

    protected void documentPathChanged(EMDocumentPath newPath)
    {

        super.documentPathChanged(newPath);

        // A null path is ignored, and the editor may not exist yet, so both are checked before the
        // workspace is passed on.
        if (newPath != null){
            EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
            if (editor != null) {
                editor.setWorkspace(newPath.workspaceId);
            }
        }

    }

    public void ensureDocumentIsFilled()
    {

        // The base class fills the document first, and then the button writes its own pending
        // attachment changes into it.
        super.ensureDocumentIsFilled();
        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        if (editor != null) {
            editor.updateDocumentWithChanges();
        }

    }

    public boolean getIsBusy()
    {

        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        if (editor != null) {
            return editor.getIsBusy();
        }
        return false;

    }

    public boolean getIsEditorDirty()
    {

        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        if (editor != null) {
            return editor.getIsDirty();
        }
        return false;

    }

    public boolean getEditorHasValue()
    {

        EMDocumentAttachmentsButton editor = (EMDocumentAttachmentsButton)getEditor();
        if (editor != null) {
            // The base class's isRequiredFieldValueSetOnDocument falls back on this when the
            // stored card count is zero, so an attachment still being added counts as a value.
            return editor.getHasValue();
        }
        return false;

    }

}
