/*
 * Brush selection modes with stable integer codes, convertible back from those codes.
 */
package com.lorvotor.mobile.controls;

public enum BrushSelectionMode
{
	SELECT(0),
	INTERPOLATE(1);

	private int _value;
	BrushSelectionMode(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	/**
	 * Maps 0 and 1 to their modes; any other code yields null rather than throwing.
	 */
	public static BrushSelectionMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SELECT;
			case 1:
				return INTERPOLATE;
		}
		return null;
	}
}
