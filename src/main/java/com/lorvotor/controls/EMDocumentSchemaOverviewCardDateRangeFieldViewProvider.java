/*
 * Shows a date-range field on an overview card as a disabled date picker button that holds a from
 * date and a to date. At the known-left and known-right card locations the button is built
 * compact, without names and in minimal style. updateUI sets the names, dates and past-due state.
 * When a provider exists, dates whose keys are not in its visible columns are left out.
 * hasValueToDisplay then asks the button whether at least one date is set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentSchemaOverviewCardDateRangeFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	public CPViewBase createDisplayView(String buttonSizingGuide)
	{
		// forceCompact is true only when the location equals one of the two known side locations.
		// Every other location keeps the names and the standard style.
		boolean forceCompact = CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownLeft) || CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownRight);
		boolean shouldShowName = !forceCompact;
		EMDatePickerButton button = new EMDatePickerButton(getContextId(), shouldShowName, buttonSizingGuide, null, null);
		if (forceCompact)
		{
			button.changeButtonStyle(CPIconButtonStyle.MINIMAL);
		}
		
		button.setIgnoreDisabledOpacity(true);
		button.disable();
		button.setCursor(CPCursors.CLICKABLE);
		return button;
	}
	public void layoutDisplayView(CPViewBase container, CPViewBase displayView, int x, int y, int width, int height)
	{
		EMDatePickerButton button = (EMDatePickerButton)(displayView);
		button.calculateSizeToFit();
		int buttonWidth = button.getCalculatedWidth();
		int buttonHeight = button.getCalculatedHeight();
		// This uses the same placement as the single date button. The button moves left by its
		// label edge padding plus half its inset, its width is capped at the available width, and
		// it is centred vertically.
		container.measureView(button, x - (button.getLabelEdgePadding() + button.getHInset()/2), y + height/2 - buttonHeight/2, Math.min(buttonWidth, width), buttonHeight, 1.0f);
	}
	public int calculateHeight(CPViewBase displayView, int width)
	{
		EMDatePickerButton button = (EMDatePickerButton)(displayView);
		button.calculateSizeToFit();
		return button.getCalculatedHeight();
	}
	
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document)
	{
		EMDatePickerButton dateButton = (EMDatePickerButton)(displayView);
		EMDocumentDateRangeField rangeField = (EMDocumentDateRangeField)(field);
		dateButton.setNames(rangeField.getFromName(), rangeField.getToName());
		
		EMLinkedDocumentProvider provider = getProvider();
		// With a provider, a date whose key is missing from the visible column list is passed as
		// null even if the document holds it. Without a provider, both dates come straight from
		// the document.
		if(provider != null)
		{
			ArrayList<String> visibleColumns = provider.getVisibleColumns();
			CPDateTime fromDate = (rangeField.doesListContainFromKey(visibleColumns)) ? rangeField.getFromDate(document) : null;
			CPDateTime toDate = (rangeField.doesListContainToKey(visibleColumns)) ? rangeField.getToDate(document) : null;
			dateButton.setDates(fromDate, toDate, false);
		}
		else
		{
			dateButton.setDates(rangeField.getFromDate(document), rangeField.getToDate(document), false);
		}
		
		dateButton.setIsPastDue(rangeField.isPastDue(document));
		// Called after every setter above, so the button works from the final names, dates and
		// past-due flag.
		dateButton.update();
	}
	
	/**
	 * Returns the fitted width of the button; the field container's calculateWidth uses it.
	 */
	public int calculateWidth(CPViewBase displayView)
	{
		EMDatePickerButton dateButton = (EMDatePickerButton)(displayView);
		dateButton.calculateSizeToFit();
		return dateButton.getCalculatedWidth();
	}

	public boolean hasValueToDisplay(CPViewBase displayView)
	{
		EMDatePickerButton dateButton = (EMDatePickerButton)(displayView);
		return dateButton.getHasAtLeastOneDateSet();
	}

	public EMDocumentSchemaOverviewCardDateRangeFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}
}
