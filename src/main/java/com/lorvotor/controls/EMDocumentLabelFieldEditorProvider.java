/*
 * Field editor for a labels field, shown as a labels button. Clicking it opens the labels picker
 * with the document's current selection. The picker's result is written back to the field for the
 * document, the button is refreshed, and the document update is announced. updateUI syncs the
 * button's state and layoutUI positions it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentLabelFieldEditorProvider extends EMFieldEditorViewProvider
{
	public EMDocumentLabelFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
		
	}

	@Override
	protected CPViewBase createEditor(String value)
	{
		EMDocumentLabelsButton labelButton = new EMDocumentLabelsButton(this.getContextId(), value);
		labelButton.setTreatEmptyAsStandardButton(true);
		labelButton.setOverrideLabelEdgePadding(this.getCurrentTheme().getPadding5());
		labelButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
		labelButton.addSelfReferenceClickHandler(new ObjectBlock()
		{
			public void invoke(Object item)
			{
				// The handler passes the clicked button back so the picker can anchor to it and
				// the button can be refreshed afterwards.
				EMDocumentLabelFieldEditorProvider.this.labelButtonClicked((EMDocumentLabelsButton)item);
			}});
		
		

		return labelButton;
	}
	
	
	protected void labelButtonClicked(EMDocumentLabelsButton labelButton)
	{
		
		EMLinkedDocument ldoc = getDocument();
		
		EMDocumentLabelsField field = (EMDocumentLabelsField)this.getField();
		ArrayList selectedItems = field.getSelectedItems(ldoc);
		this.getSchema();
		
		CancellableObjectBlock action = new CancellableObjectBlock() 
		{
			public boolean invoke(Object value) 
			{
				EMDocumentLabelFieldEditorProvider.this.labelItemClicked(labelButton, (ArrayList)value);

				return true;
			}
		};
		EMDocumentLabelsField.showLabelsPicker(this.getContextId(), labelButton, this.getDocType(), field, selectedItems, false, true, action);
	}
	
	private void labelItemClicked(EMDocumentLabelsButton labelButton, ArrayList value)
	{
		EMDocumentLabelsField field = (EMDocumentLabelsField)this.getField();
		// The picker's id list replaces the document's selection; the button then redraws from the
		// updated field.
		field.setSelectedIds(this.getDocument(), value);
		labelButton.updateDataWithField(field, this.getDocument());
		this.notifyDocumentUpdated();
	}

	@Override
	public void updateUI(boolean canEditField, boolean hasValue)
	{
		EMDocumentLabelsButton labelButton = (EMDocumentLabelsButton)this.getEditor();
		
		// Disabled opacity is applied only in schema edit mode.
		labelButton.setIgnoreDisabledOpacity(this.getIsEditSchemaMode() == false);
		labelButton.updateDataWithField((EMDocumentLabelsField)this.getField(), this.getDocument());
		
		if (canEditField == true)
		{
			labelButton.enable();
		}
		else
		{
			labelButton.disable();
		}
	}
	
	@Override
	public int layoutUI(CPViewBase parentView, int x, int y, int width)
	{
		EMDocumentLabelsButton labelButton = (EMDocumentLabelsButton)this.getEditor();
		
		// Sizing must happen before the calculated width and height are read.
		labelButton.calculateSizeToFit(width);
		
		int w = labelButton.getCalculatedWidth();
		int h = labelButton.getCalculatedHeight();
		
		// Shifts the button left so the label text lines up with x; for example, a padding of 5
		// and an inset of 12 give an offset of 11 when laid out as a standard button.
		int xOffset = labelButton.getLabelEdgePadding();
		
		if (labelButton.getLayoutAsStandardButton())
		{
			xOffset += labelButton.getHInset() / 2;
		}
		
		parentView.measureView(labelButton, x - xOffset, y, w, h, 1d);
		
		// Returns the height used, which is the button's height.
		return h;
	}





}
