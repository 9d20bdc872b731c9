/*
 * Shows a drop-down field on an overview card as a disabled pill button that ignores disabled
 * opacity and keeps a clickable cursor. updateData fills the pill from the field and the document.
 * The pill's getTreatAsStandardButton state then decides both the horizontal offset in layout and
 * whether the field counts as having a value.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardDropDownFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	public CPViewBase createDisplayView(String buttonSizingGuide)
	{
		EMDropDownPillButton button = new EMDropDownPillButton(getContextId(), buttonSizingGuide);
		button.disable();
		button.setTreatEmptyAsLabel(true);
		button.setIgnoreDisabledOpacity(true);
		button.setCursor(CPCursors.CLICKABLE);
		return button;
	}
	
	public void layoutDisplayView(CPViewBase container, CPViewBase displayView, int x, int y, int width, int height)
	{
		EMDropDownPillButton button = (EMDropDownPillButton)(displayView);
		button.calculateSizeToFit();
		int buttonWidth = button.getCalculatedWidth();
		int buttonHeight = button.getCalculatedHeight();

		// The pill moves left by half its inset plus its label edge padding only when it is
		// treated as a standard button; otherwise it starts exactly at x. The width is capped at
		// the available width, and y centres it, e.g. height 30 and button 18 gives y + 15 - 9 = y
		// + 6.
		container.measureView(	button,
								x - ((button.getTreatAsStandardButton()) ? button.getHInset()/2 + button.getLabelEdgePadding() : 0), 
								y + height/2 - buttonHeight/2, 
								Math.min(buttonWidth, width), 
								buttonHeight, 
								1.0f);
	}

	public int calculateHeight(CPViewBase displayView, int width)
	{
		EMDropDownPillButton button = (EMDropDownPillButton)(displayView);
		button.calculateSizeToFit();
		return button.getCalculatedHeight();
	}
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document)
	{
		EMDropDownPillButton button = (EMDropDownPillButton)(displayView);
		button.updateData(field, document, null);
	}

	public int calculateWidth(CPViewBase displayView)
	{
		EMDropDownPillButton button = (EMDropDownPillButton)(displayView);
		button.calculateSizeToFit();
		return button.getCalculatedWidth();
	}
	
	/**
	 * A value counts as present exactly when the pill is not treated as a standard button. The
	 * result therefore reflects whatever state the last updateData left.
	 */
	public boolean hasValueToDisplay(CPViewBase displayView)
	{
		EMDropDownPillButton button = (EMDropDownPillButton)(displayView);
		return !button.getTreatAsStandardButton();
	}
	
	public EMDocumentSchemaOverviewCardDropDownFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}
}
