/*
 * Shows a checkbox field on an overview card as a disabled checkbox told to ignore disabled
 * opacity, sized to fit and centred vertically in its row. The field's own updateUI sets the
 * checkbox's state from the document, called here with false as its last argument.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardCheckboxFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	public int calculateHeight(CPViewBase displayView, int width)
	{
		CPCheckBox checkbox = (CPCheckBox)(displayView);
		checkbox.calculateSizeToFit();
		return checkbox.getCalculatedHeight();
	}
	
	public CPViewBase createDisplayView(String buttonSizingGuide)
	{
		CPCheckBox checkbox = new CPCheckBox(getContextId(), buttonSizingGuide);
		// Disabled so the card only displays the value; ignoring disabled opacity stops the
		// checkbox from being dimmed by that.
		checkbox.setIgnoreDisabledOpacity(true);
		checkbox.disable();
		return checkbox;
	}
	
	public void layoutDisplayView(CPViewBase container, CPViewBase displayView, int x, int y, int width, int height)
	{
		CPCheckBox checkbox = (CPCheckBox)(displayView);
		checkbox.calculateSizeToFit();
		int checkboxHeight = checkbox.getCalculatedHeight();
		int checkboxWidth = checkbox.getCalculatedWidth();
		// x moves left by the checkbox's horizontal inset; y centres it, e.g. height 40 and
		// checkbox height 20 gives y + 20 - 10 = y + 10. The width argument is not used, so the
		// fitted width is not capped.
		container.measureView(checkbox, x - checkbox.getHInset(), y + height / 2 - checkboxHeight / 2, checkboxWidth, checkboxHeight, 1f);	
	}
	
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document)
	{
		CPCheckBox checkbox = (CPCheckBox)(displayView);
		((EMDocumentCheckboxField)(field)).updateUI(checkbox, document, false);
	}

	public EMDocumentSchemaOverviewCardCheckboxFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}
}
