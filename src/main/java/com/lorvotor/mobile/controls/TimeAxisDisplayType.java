package com.lorvotor.mobile.controls;

/**
 * A value that specifies the layout type of a time axis.
 *
 */
public enum TimeAxisDisplayType
{
	/**
	 * A regular time axis will position data points based on their time. This
	 * may create gaps in the axis if there are any holes in the data.
	 */
	CONTINUOUS(0),
	/**
	 * The time axis dates are placed one after another, without regard to
	 * whether any days are skipped.
	 * In a discrete time axis, nonexistent dates will be hidden. For example, if
	 * an axis initially displays data from 05/01/2011 to 05/31/2011, but only
	 * has data for 05/01/2011, 05/03/2011, and 05/04/2011, it will show dates
	 * 05/01, 05/03, and 05/04 along the axis. A space or break equivalent to
	 * the size of one day will be inserted between 05/01 and 05/03 in this
	 * case.
	 */
	DISCRETE(1);
	private int intValue;
	private static java.util.HashMap<Integer, TimeAxisDisplayType> mappings;
	/**
	 * The map is created on first use because enum constants are constructed before any other
	 * static initializer runs. A field initializer would run afterwards and replace the map the
	 * constructors had already filled.
	 */
	private static java.util.HashMap<Integer, TimeAxisDisplayType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (TimeAxisDisplayType.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, TimeAxisDisplayType>();
				}
			}
		}
		return mappings;
	}

	private TimeAxisDisplayType(int value)
	{
		intValue = value;
		TimeAxisDisplayType.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for any number other than 0 or 1.
	 */
	public static TimeAxisDisplayType valueOf(int value)
	{
		TimeAxisDisplayType enumType = TimeAxisDisplayType.getMappings().get(value);
		if (enumType != null)
		{
			return enumType;
		}
		else
		{
			return null;
		}
	}
}
