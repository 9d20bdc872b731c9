/*
 * Shows a date field on an overview card as a disabled icon-label button whose text is the
 * formatted date or the localized "none" text. updateUI sets the text and whether the button is
 * dimmed, hasValueToDisplay reads that text back, and layoutDisplayView sizes the button to fit,
 * caps it at the given width and centres it vertically.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardDateFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	public int calculateHeight(CPViewBase displayView, int width)
	{
		CPIconLabelButton button = (CPIconLabelButton)(displayView);
		button.calculateSizeToFit();
		return button.getCalculatedHeight();
	}
	
	public CPViewBase createDisplayView(String buttonSizingGuide)
	{
		CPIconLabelButton button = new CPIconLabelButton(getContextId(), buttonSizingGuide, CPIconButtonStyle.STANDARD);
		button.setIgnoreDisabledOpacity(true);
		button.disable();
		button.setCursor(CPCursors.CLICKABLE);
		return button;
	}
	
	public void layoutDisplayView(CPViewBase container, CPViewBase displayView, int x, int y, int width, int height)
	{
		CPIconLabelButton button = (CPIconLabelButton)(displayView);
		button.calculateSizeToFit();
		int buttonWidth = button.getCalculatedWidth();
		int buttonHeight = button.getCalculatedHeight();
		// The button moves left by its label edge padding plus half its inset. Its width is capped
		// at the available width, so a 180-wide button in a 150-wide row gets 150.
		container.measureView(button, x - (button.getLabelEdgePadding() + button.getHInset()/2), y + height/2 - buttonHeight/2, Math.min(buttonWidth, width), buttonHeight, 1.0f);
	}
	
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document)
	{
		CPIconLabelButton button = (CPIconLabelButton)(displayView);
		
		CPDateTime date = ((EMDocumentDateField)(field)).getDate(document);
		
		String buttonText = null;
		
		// With no date the button shows "none" and may be dimmed. A date turns the dimming off
		// again, because the same button is reused across updates.
		if(date == null)
		{
			buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			button.setIgnoreDisabledOpacity(false);
		}
		else
		{
			button.setIgnoreDisabledOpacity(true);
			
			buttonText = date.getDisplayDateWithDay(false, false);
		}
		button.setText(buttonText);
	}

	/**
	 * Looks only at the button's current text, so it depends on updateUI having run first.
	 */
	public boolean hasValueToDisplay(CPViewBase displayView)
	{
		CPIconLabelButton button = (CPIconLabelButton)(displayView);
		String buttonText = button.getText();
		return !CPStringUtility.isBlank(buttonText);
	}
	public EMDocumentSchemaOverviewCardDateFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}
}
