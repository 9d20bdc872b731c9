/*
 * A standard-style picker button for task states, whose icon and title for each value come from
 * EMTask's state lookups.
 */
package com.lorvotor.controls;

public class SPEvoTaskStatusPickerButton
	extends EMPickerButtonBase
{
	public SPEvoTaskStatusPickerButton(String sizingGuide)
	{
		super(sizingGuide, CPIconButtonStyle.STANDARD, true);
	}

	@Override
	protected PathIcon getIconForValue(String value)
	{
		return EMTask.iconForTaskState(value);
	}

	@Override
	protected String getTitleForValue(String value)
	{
		return EMTask.titleForState(value);
	}
}
