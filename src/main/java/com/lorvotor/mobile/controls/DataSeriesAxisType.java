package com.lorvotor.mobile.controls;

/**
 * Specifies the nature of the axis.
 */
public enum DataSeriesAxisType
{
	/**
	 * A discrete string or number axis where values are not continuous.
	 */
	CATEGORY(0),
	
	/**
	 * A continuous numeric axis.
	 */
	LINEAR(1),
	
	/**
	 * A numeric axis whose ticks are plotted using logarithmic progression along the axis.
	 */
	LOGARITHMIC(2),
	
	/**
	 * A continuous date time axis.
	 */
	CONTINUOUS_DATE_TIME(3),
	
	/**
	 * A discrete date time axis.
	 */
	DISCRETE_DATE_TIME(4),
	
	CATEGORY_ANGLE(5),
	
	PROPORTIONAL_CATEGORY_ANGLE(6),
	
	RADIAL_LINEAR(7),
	
	RADIAL_LOGARITHMIC(8),
	
	/**
	 * Not applicable.
	 */
	NOT_APPLICABLE(9);
	
	/**
	 * These integer codes are what valueOf matches. Changing a code means changing its case too.
	 */
	private int _value;
	DataSeriesAxisType(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Reverse lookup from a code. Any value outside 0 to 9 returns null instead of throwing, so
	 * callers must check the result.
	 */
	public static DataSeriesAxisType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return CATEGORY;
			case 1:
				return LINEAR;
			case 2:
				return LOGARITHMIC;
			case 3:
				return CONTINUOUS_DATE_TIME;
			case 4:
				return DISCRETE_DATE_TIME;
			case 5:
				return CATEGORY_ANGLE;
			case 6:
				return PROPORTIONAL_CATEGORY_ANGLE;
			case 7:
				return RADIAL_LINEAR;
			case 8:
				return RADIAL_LOGARITHMIC;
			case 9:
				return NOT_APPLICABLE;
		}
		return null;
	}
}
