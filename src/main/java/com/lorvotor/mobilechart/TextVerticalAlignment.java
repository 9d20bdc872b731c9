package com.lorvotor.mobilechart;

/** Vertical alignment for text renderings. */
public enum TextVerticalAlignment
{
	TOP(0),
	CENTER(1);
	private TextVerticalAlignment(int value)
	{
		_value = value;
	}
	
	private int _value;
	/** Gets the enum value */
	public int getValue()
	{
		return _value;
	}
	
	/** Gets the enum member for a value, or null if there is none */
	public static TextVerticalAlignment valueOf(int value)
	{
		// Any value other than 0 or 1 returns null.
		if (value != 0)
		{
			if (value != 1)
			{
				return null;
			}
			return CENTER;
		}
		return TOP;
	}
}
