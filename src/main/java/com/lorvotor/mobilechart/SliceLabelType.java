/*
 * What a slice label shows, coded 0 to 3: the value, the percentage, both, or the label with the
 * percentage; other codes give null.
 */
package com.lorvotor.mobilechart;

public enum SliceLabelType
{
	VALUE(0),
	PERCENTAGE(1),
	VALUE_AND_PERCENTAGE(2),
	LABEL_AND_PERCENTAGE(3);

	private int _value;
	private SliceLabelType(int value) { _value = value; }
	public int getValue() { return _value; }

	public static SliceLabelType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return VALUE;
			case 1:
				return PERCENTAGE;
			case 2:
				return VALUE_AND_PERCENTAGE;
			case 3:
				return LABEL_AND_PERCENTAGE;
		}
		return null;
	}
}
