package com.lorvotor.controls;

/**
 * Picker button for task states, with icons and titles taken from EMTask.
 */
public class SPEvoTaskStatusPickerButton
	extends EMPickerButtonBase
{
	public SPEvoTaskStatusPickerButton(String initialValue)
	{
		super(initialValue, CPIconButtonStyle.STANDARD, true);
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
