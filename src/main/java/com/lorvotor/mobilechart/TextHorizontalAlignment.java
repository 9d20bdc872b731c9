/*
 * Numbers the three alignments LEFT, CENTER and RIGHT as 0, 1 and 2; valueOf(int) maps a number
 * back and returns null for any number outside that range.
 */
package com.lorvotor.mobilechart;

public enum TextHorizontalAlignment
{
	LEFT(0),
	CENTER(1),
	RIGHT(2);

	private int _value;
	private TextHorizontalAlignment(int value) { _value = value; }
	public int getValue() { return _value; }

	public static TextHorizontalAlignment valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return LEFT;
			case 1:
				return CENTER;
			case 2:
				return RIGHT;
		}
		return null;
	}
}
