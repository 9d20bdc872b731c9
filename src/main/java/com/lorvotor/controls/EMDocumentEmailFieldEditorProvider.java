/*
 * Shows an email field inside a document form. It builds an email view in edit-schema or editor
 * mode, and writes each list change back to the document through the field, then refreshes and
 * notifies. The view is placed at a densified fixed width, capped by the available width, in a row
 * at least small-hit-size tall.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentEmailFieldEditorProvider extends EMFieldEditorViewProvider
{
	public EMDocumentEmailFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode,
			ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	@Override
	protected CPViewBase createEditor(String buttonStyle)
	{
		EMDocumentFieldButtonMode mode = this.getIsEditSchemaMode() ? EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE : EMDocumentFieldButtonMode.EDITOR;
		
		return new EMDocumentEmailView(this.getContextId(), buttonStyle, this.getDocType(), this.getFieldId(), mode, new ObjectBlock() {
			@Override
			public void invoke(Object emails) {
				EMDocumentEmailFieldEditorProvider.this.listItemsChanged((ArrayList<EMDocumentEmailFieldItem>)emails);
			}
		});
	}
	
	private void listItemsChanged(ArrayList<EMDocumentEmailFieldItem> emails)
	{
		EMDocumentEmailField field = (EMDocumentEmailField)this.getField();
		// Order matters: the value, sort key and activity are written first, then the view is
		// refreshed, then listeners are told the document changed.
		field.setEmailItemsListValue(this.getDocument(), emails);
		
		// Refreshes with editing enabled whatever _canEdit held before.
		this.updateUI(true, true);
		this.notifyDocumentUpdated();
	}
	
	@Override
	public void updateUI(boolean canEdit, boolean immediate)
	{
		_canEdit = canEdit;
		
		EMDocumentEmailView emailView = (EMDocumentEmailView)this.getEditor();
		emailView.updateUIWithField(this.getDocument(), this.getField(), canEdit, this.getIsEditSchemaMode());
	}
	
	boolean _canEdit;
	
	@Override
	public int layoutUI(CPViewBase containerView, int curX, int curY, int maxWidth)
	{
		EMDocumentEmailView emailView = (EMDocumentEmailView)this.getEditor();
		
		int defWidth = Math.min(maxWidth, NativeUIUtility.utility().densify(EMDocumentEmailField.defaultFieldWidth));
		int defHeight = emailView.getCalculatedHeight();
        
		int editorOffset = emailView.getEditorOffset();
		// Shifts left by the view's editor offset so its inner content lines up with curX.
		curX = curX - editorOffset;
		
		// Worked case: a view 30 tall with small hit size 44 gives a row of 44 and a top offset of
		// (44 - 30) / 2 = 7, using integer division.
		int rowHeight = Math.max(defHeight, this.getCurrentTheme().getSmallHitSize());
		//center the editor vertically within the row
		curY += (rowHeight - defHeight) / 2;
		containerView.measureView(emailView, curX, curY, defWidth, defHeight, 1.0);
		return rowHeight;
	}
}
