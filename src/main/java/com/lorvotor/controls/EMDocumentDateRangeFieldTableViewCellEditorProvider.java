/*
 * Shows and edits one side of a date range field inside a table cell, where the cell's field id
 * chooses the start or due side. A click opens a single-date picker for that side, and picking or
 * clearing a date writes it only if it differs from the stored value. The cell button shows the
 * formatted date, or the side's name at zero opacity when no date is set. A past-due "to" cell is
 * drawn in the theme's overdue color.
 */
package com.lorvotor.controls;

class EMDocumentDateRangeFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public EMDocumentDateRangeFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	}
	
	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
	public CPIconButton createProviderCellButton(String sizingGuide)
	{
		return new CPIconLabelButton(getContextId(), sizingGuide, CPIconButtonStyle.STANDARD);
	}
	
	public String handleProviderCellButtonClick(CPViewBase button, final EMLinkedDocument doc, final EMDocumentSchema schema, final ExecutionBlock onUpdateUI)
	{
		// When the schema's field cannot be resolved, the click falls back to the base behavior.
		// Otherwise the picker's popup id is returned.
		EMDocumentDateRangeField docField = (EMDocumentDateRangeField)resolveField(schema);
		if (docField != null)
		{
			return docField.showSingleDatePicker(button, button, getFieldId(), doc, CPPopupPosition.AUTO, null, new ExecutionBlock()
			{
				public void invoke()
				{
					// Clearing is handled as picking a null date, so the same compare-then-write
					// path removes the value.
					datePicked(null, doc, schema, onUpdateUI);
				}
			}, new CPDateTimeBlock()
			{
				public void invoke(CPDateTime date)
				{
					datePicked(date, doc, schema, onUpdateUI);
				}
			});
		}
		
		return super.handleProviderCellButtonClick(button, doc, schema, onUpdateUI);
	}
	
	private void datePicked(CPDateTime date, EMLinkedDocument doc, EMDocumentSchema schema, ExecutionBlock onUpdateUI)
	{
		EMDocumentDateRangeField docField = (EMDocumentDateRangeField)resolveField(schema);
		
		if (docField != null)
		{
			// Skips the write and the UI callback when the date is unchanged, which avoids
			// recording an empty change.
			boolean isSame = CPDateTime.isSameAs(date, docField.getDate(doc, getFieldId()));
			if (!isSame)
			{
				docField.setDate(doc, getFieldId(), date);
				
				if (onUpdateUI != null)
					onUpdateUI.invoke();
			}
		}
	}
	
	public void updateProviderCellContentButton(CPIconButton cellIconButton, CPIconButton dropdownIconButton, EMLinkedDocument doc, EMDocumentSchema schema, boolean isEnabled)
	{
		EMDocumentDateRangeField docField = (EMDocumentDateRangeField)resolveField(schema);
		if (docField != null)
		{
			// The same button object as cellIconButton, cast so its text can be set.
			CPIconLabelButton button = (CPIconLabelButton)cellIconButton;
			
			button.setIgnoreDisabledOpacity(true);
			
			if (docField.hasDate(doc, getFieldId()))
			{
				button.setRestOpacity(getCurrentTheme().getRestOpacity());
				button.setText(docField.getDate(doc, getFieldId()).getDisplayDateWithDay(false, false));
			}
			else
			{
				// With no date, the side's name is shown at zero rest opacity, acting as a hidden
				// placeholder.
				button.setRestOpacity(0.0);
				button.setText(docField.resolveNameForFieldId(getFieldId()));
			}
			
			if (isEnabled)
				button.enable();
			else
				button.disable();
			
			// Only the due-side column shows overdue state, forced to full opacity. Every other
			// case resets to the normal foreground color.
			if (CPStringUtility.areStringsEqual(docField.getToKey(), getFieldId()) && docField.isPastDue(doc))
			{
				cellIconButton.setColor(getCurrentTheme().getOverdueForegroundColor().getNative());
				cellIconButton.setRestOpacity(1.0);
			}
			else
				cellIconButton.setColor(getCurrentTheme().getForegroundColor().getNative());
		}
	}
}
