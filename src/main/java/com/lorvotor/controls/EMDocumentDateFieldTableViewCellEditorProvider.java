/*
 * Lets a table cell edit a date field through a custom button instead of a display view. The
 * button's label and opacity follow the document's date, or show "set date" when there is none. A
 * click opens the field's picker and runs the caller's refresh block when it reports back. When
 * the schema does not resolve a date field, the click falls back to the superclass handling and
 * the button update does nothing.
 */
package com.lorvotor.controls;

class EMDocumentDateFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public EMDocumentDateFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	}
	
	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
	public CPIconButton createProviderCellButton(String sizingGuide)
	{
		CPIconLabelButton button = new CPIconLabelButton(this.getContextId(), sizingGuide, CPIconButtonStyle.STANDARD);
		
		return button;
	}
	
	public String handleProviderCellButtonClick(CPViewBase view, EMLinkedDocument doc, EMDocumentSchema schema, final ExecutionBlock updateUIBlock)
	{
		EMDocumentDateField dateField = (EMDocumentDateField) this.resolveField(schema);
		
		if (dateField != null)
		{
			// The popup id from the field's picker is returned so the table can track the open
			// popup; updateUIBlock may be null and is then skipped.
			return dateField.showDatePicker(view, view, doc, CPPopupPosition.AUTO, null, new ExecutionBlock() {
				
				public void invoke()
				{
					if (updateUIBlock != null)
					{
						updateUIBlock.invoke();
					}
				}
			});
		}
		
		return super.handleProviderCellButtonClick(view, doc, schema, updateUIBlock);
	}
	
	public void updateProviderCellContentButton(CPIconButton button, CPIconButton button2, EMLinkedDocument doc, EMDocumentSchema schema, boolean isEditable)
	{
		EMDocumentDateField dateField = (EMDocumentDateField) this.resolveField(schema);
		
		if (dateField != null)
		{
			CPIconLabelButton labelButton = (CPIconLabelButton) button;
			
			// Disabled opacity is ignored so that a read-only cell keeps the opacity chosen below
			// rather than being dimmed further.
			labelButton.setIgnoreDisabledOpacity(true);
			
			CPDateTime date = dateField.getDate(doc);
			
			if (date != null)
			{
				double opacity = this.getCurrentTheme().getRestOpacity();
				labelButton.setRestOpacity(opacity);
				
				labelButton.setText(date.getDisplayDateWithDay(false, false));
			}
			else
			{
				// An empty cell's button is fully transparent at rest, so the "set date" prompt
				// does not show in the resting state.
				double opacity = 0;
				labelButton.setRestOpacity(opacity);
				
				labelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDate));
			}
			
			if(isEditable)
			{
				labelButton.enable();
			}
			else
			{
				labelButton.disable();
			}
		}
	}
	
	public CPViewBase resolveDisplayView(String sizingGuide)
	{
		// Returns null because this cell shows its value through the custom button.
		return null;
	}
}
