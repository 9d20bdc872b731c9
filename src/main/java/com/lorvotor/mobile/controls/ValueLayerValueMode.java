package com.lorvotor.mobile.controls;

/** 
 * Identifies the mode in which values are returned for a vertical tooltip.
 *  */
public enum ValueLayerValueMode
{
	/**
	 * Each constant's number is what getValue returns and what valueOf maps back, so the numbers
	 * must stay unique and match the cases in valueOf.
	 */
	AUTO(0),
	MINIMUM(1),
	MAXIMUM(2),
	AVERAGE(3),
	GLOBAL_MINIMUM(4),
	GLOBAL_MAXIMUM(5),
	GLOBAL_AVERAGE(6);
	
	private int _value;
	
	private ValueLayerValueMode(int value)
	{
		this._value = value;
	}
	
	public int getValue()
	{
		return this._value;
	}
	
	/** 
	 * Returns the enum value that matches the input int
	 * @param i
	 * @return 
	 */
	public static ValueLayerValueMode valueOf(int i)
	{
		// Any number outside 0 to 6 returns null rather than throwing, so callers must check the
		// result.
		switch (i) {
		case 0:
			return AUTO;
		case 1:
			return MINIMUM;
		case 2:
			return MAXIMUM;
		case 3:
			return AVERAGE;
		case 4:
			return GLOBAL_MINIMUM;
		case 5:
			return GLOBAL_MAXIMUM;
		case 6:
			return GLOBAL_AVERAGE;
		default:
			return null;
		}
	}
}
