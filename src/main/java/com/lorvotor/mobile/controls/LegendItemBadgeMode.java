package com.lorvotor.mobile.controls;

/**
 * Controls the mode of the items of IgaLegendBase. 
 */
public enum LegendItemBadgeMode
{
	/**
	 * Specifies that the display mode of the legend is the default.
	 */
	SIMPLIFIED(0),

	/**
	 * Specifies that the display mode of the legend is the match series.
	 */
	MATCH_SERIES(1);

	/**
	 * The fixed int code of each member. valueOf(int) maps the code back to the member.
	 */
	private int _value;
	LegendItemBadgeMode(int value)
	{
		_value = value;		
	}
	
	/**
	 * Returns the value of this enum.
	 * @return The value of this enum.
	 */
	public int getValue()
	{
		return _value;
	}
	
	/**
     * Converts value to {@link LegendItemBadgeMode} enum member.
     * @param value - An integer value.
     * @return The {@link LegendItemBadgeMode} enum member corresponding to the integer value passed as parameter.
     */
	public static LegendItemBadgeMode valueOf(int value)
	{
		// Any value other than 0 or 1 yields null rather than an exception. This overloads the
		// generated valueOf(String), which still looks members up by name.
		LegendItemBadgeMode result = null;
		
		switch(value)
		{
			case 0:
				result = LegendItemBadgeMode.SIMPLIFIED;
				break;
			case 1:
				result = LegendItemBadgeMode.MATCH_SERIES;
				break;
		}
		
		return result;
	}
}
