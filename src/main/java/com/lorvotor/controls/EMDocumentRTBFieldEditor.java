/*
 * Rich-text variant of the document field editor: its setup, add-or-update check and pre-save
 * hooks pass straight to the base editor, and its additional layout content reports 0.
 */
package com.lorvotor.controls;

public class EMDocumentRTBFieldEditor extends EMDocumentFieldEditorBase
{
	public EMDocumentRTBFieldEditor(String contextId, EMDocumentField field,
			EMDocumentFieldViewMode viewMode, ObjectBlock updateDocumentBlock)
	{
		super(contextId, field, viewMode, updateDocumentBlock);
	}

	protected void setupNewField(EMDocumentField field)
	{
		super.setupNewField(field);
	}
	
	protected boolean canAddOrUpdate(EMDocumentField newField)
	{
		return super.canAddOrUpdate(newField);
	}
	
	protected void updateFieldBeforeAddOrUpdate(EMDocumentField newField)
	{
		super.updateFieldBeforeAddOrUpdate(newField);
	}
	
	/**
	 * Returns 0 whatever the arguments, in both measuring and layout passes.
	 */
	protected int layoutAdditionalContent(int sidePadding, int y, int usableWidth, int childPadding, boolean measure)
	{ 
		return 0;
	}
	
	protected void setupUI(EMDocumentField newField)
	{
		
	}
}
