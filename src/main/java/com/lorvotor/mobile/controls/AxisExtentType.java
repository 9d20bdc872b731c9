package com.lorvotor.mobile.controls;

/** 
 Type of axis extent
*/
public enum AxisExtentType
{
	/** 
	 a fixed measurement in pixels
	*/
	PIXEL(0),
	/** 
	 a measurement relative to the measurement of the plot area
	*/
	PERCENT(1);

	private int _value;

	private AxisExtentType(int value)
	{
		this._value = value;
	}

	public int getValue()
	{
		return this._value;
	}

	/**
	 * Maps a stored int back to its constant. Any value other than 0 or 1 gives null rather than
	 * an exception.
	 */
	public static AxisExtentType valueOf(int value)
	{
		switch (value)
		{
			case 0:
			{
				return PIXEL;
			}
			case 1:
			{
				return PERCENT;
			}
			default:
			{
				return null;
			}
		}
	}
}
