/*
 * Edits one label row in a labels field's item list. It uses a label-style dialog text box with
 * the theme's item corner radius and the name of the sizing guide. Its clones keep that sizing
 * guide, support reordering and have no remove action.
 */
package com.lorvotor.controls;

public class EMDocumentLabelsFieldItemEditor extends EMDocumentItemsTypeFieldItemEditor
{
	public EMDocumentLabelsFieldItemEditor(String contextId, String sizingGuideName, String identifier, boolean supportsReordering, ObjectBlock removeItemAction)
	{
		super(contextId, sizingGuideName, identifier, supportsReordering, removeItemAction);
	}
	
	@Override
	protected CPDialogTextBox createTextboxCell()
	{
		CPLabelDialogTextBox tb = new CPLabelDialogTextBox(this.getContextId(), true, this.getCurrentTheme().getItemCornerRadius(), this.getSizingGuide().getName(), "x");
		return tb;
	}
	
	@Override
	protected EMDocumentItemsTypeFieldItemEditor createClone()
	{
		return new EMDocumentLabelsFieldItemEditor(this.getContextId(), this.getSizingGuide().getName(), "x", true, null);
	}
}
