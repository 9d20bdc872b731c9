/*
 * Vertical alignment with fixed integer codes 0 to 2 and TOP as default.
 */
package com.lorvotor.controls;

public enum RichTextVerticalAlignment
{
	TOP(0),
	MIDDLE(1),
	BOTTOM(2);
	
	public static final RichTextVerticalAlignment __DEFAULT = RichTextVerticalAlignment.TOP;
	
	private int _value;

	private RichTextVerticalAlignment(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Decodes a stored code; any value outside 0 to 2, such as 7, falls back to TOP.
	 */
	public static RichTextVerticalAlignment valueOf(int value)
	{
		switch (value)
		{
		case 0: return TOP;
		case 1: return MIDDLE;
		case 2: return BOTTOM;
		}

		return __DEFAULT;
	}

}
