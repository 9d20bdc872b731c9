/*
 * Edits both dates of a range field in a form, using a single date picker button that opens the
 * range picker popup. A click shows the picker with the document's current dates. On Apply, only
 * the sides that changed are written, then the button is refreshed and listeners are notified.
 * updateUI syncs the button's state, and layoutUI places it so its label lines up with the given
 * x.
 */
package com.lorvotor.controls;

class EMDocumentDateRangeFieldEditorProvider extends EMFieldEditorViewProvider
{
	public EMDocumentDateRangeFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	protected CPViewBase createEditor(String label)
	{
		EMDocumentDateRangeField dateRange = (EMDocumentDateRangeField)getField();
		
		EMDatePickerButton button = new EMDatePickerButton(getContextId(), true, label, dateRange.getFromName(), dateRange.getToName());
		// The handler receives the clicked button itself, which is passed on so the same button
		// can be refreshed after a pick.
		button.addSelfReferenceClickHandler(new ObjectBlock()
		{
			public void invoke(Object objBtn)
			{
				datePickerClicked((EMDatePickerButton)objBtn);
			}
		});
		
		return button;
	}
	
	private void datePickerClicked(final EMDatePickerButton button)
	{
		EMLinkedDocument doc = getDocument();
		EMDocumentDateRangeField dateRange = (EMDocumentDateRangeField)getField();
		
		dateRange.showDateRangePicker(button, button, doc, CPPopupPosition.AUTO, new DoubleCPDateTimeBlock()
		{
			public void invoke(CPDateTime start, CPDateTime end)
			{
				dateRangePicked(button, start, end);
			}
		});
	}
	
	private void dateRangePicked(EMDatePickerButton button, CPDateTime start, CPDateTime end)
	{
		EMDocumentDateRangeField dateRange = (EMDocumentDateRangeField)getField();
		EMLinkedDocument doc = getDocument();
		
		// Each side is compared with the stored date, so only changed sides are written and logged
		// as activity.
		boolean isSameFromDate = CPDateTime.isSameAs(start, dateRange.getFromDate(doc));
		
		boolean isSameToDate = CPDateTime.isSameAs(end, dateRange.getToDate(doc));
		
		if (!isSameFromDate)
			dateRange.setFromDate(doc, start);
		
		if (!isSameToDate)
			dateRange.setToDate(doc, end);
		
		// When neither date changed, the method returns before the button refresh and the update
		// notification.
		if (isSameFromDate && isSameToDate)
			return;
		
		updateButton(button, doc);
		
		notifyDocumentUpdated();
	}
	
	private void updateButton(EMDatePickerButton button, EMLinkedDocument doc)
	{
		EMDocumentDateRangeField dateRange = (EMDocumentDateRangeField)getField();
		CPDateTime toDate = dateRange.getToDate(doc);
		
		// Outside schema edit mode, the button ignores the disabled opacity, so dates stay
		// readable on a disabled field.
		button.setIgnoreDisabledOpacity(!getIsEditSchemaMode());
		button.setDates(dateRange.getFromDate(doc), toDate, false);
		button.setIsPastDue(dateRange.isPastDue(doc));
		button.update();
	}
	
	public void updateUI(boolean isEnabled, boolean isEditSchemaMode)
	{
		EMDatePickerButton button = (EMDatePickerButton)getEditor();
		updateButton(button, getDocument());
		
		if (isEnabled)
		{
			button.enable();
			
			button.hideDropDownButton();
		}
		else
			button.disable();
	}
	
	public int layoutUI(CPViewBase parent, int x, int y, int width)
	{
		EMDatePickerButton button = (EMDatePickerButton)getEditor();
		
		// With a date set, the label padding is matched to the icon padding. -1 sets the padding
		// back to its default.
		if (button.getHasAtLeastOneDateSet())
			button.setOverrideLabelEdgePadding(button.getIconEdgePadding());
		else
			button.setOverrideLabelEdgePadding(-1);
		
		button.calculateSizeToFit();
		
		int buttonWidth = button.getCalculatedWidth();
		int buttonHeight = button.getCalculatedHeight();
		
		int left = 0;
		
		// Shifts the button left so its content, not its inset, starts at x. For example, x=20,
		// icon padding 8 and hInset 12 give left = 20 - (8 + 6) = 6.
		if (button.getHasAtLeastOneDateSet())
			left = x - (button.getIconEdgePadding() + (button.getHInset() / 2));
		else
			left = x - ((button.getHInset() / 2) + button.getLabelEdgePadding());
		
		parent.measureView(button, left, y, buttonWidth, buttonHeight, 1.0);
		
		return buttonHeight;
	}
}
