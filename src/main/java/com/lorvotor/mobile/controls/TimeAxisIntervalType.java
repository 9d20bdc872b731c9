package com.lorvotor.mobile.controls;

/**
 * A value that describes the interval along a time axis.
 *
 */
enum TimeAxisIntervalType
{
	/**
	 * The interval of values along the axis is in ticks, or tenth-thousandths
	 * of a millisecond.
	 */
	TICKS(0),
	/**
	 * The interval of values along the axis is in milliseconds.
	 */
	MILLISECONDS(1),
	/**
	 * The interval of values along the axis is in seconds.
	 */
	SECONDS(2),
	/**
	 * The interval of values along the axis is in minutes.
	 */
	MINUTES(3),
	/**
	 * The interval of values along the axis is in hours.
	 */
	HOURS(4),
	/**
	 * The interval of values along the axis is in days.
	 */
	DAYS(5),
	/**
	 * The interval of values along the axis is in weeks.
	 */
	WEEKS(6),
	/**
	 * The interval of values along the axis is in months.
	 */
	MONTHS(7),
	/**
	 * The interval of values along the axis is in years.
	 */
	YEARS(8);
	private int intValue;
	private static java.util.HashMap<Integer, TimeAxisIntervalType> mappings;
	/**
	 * The map is created on first use because enum constants are constructed before any other
	 * static initializer runs. A field initializer would run afterwards and replace the map the
	 * constructors filled.
	 */
	private static java.util.HashMap<Integer, TimeAxisIntervalType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (TimeAxisIntervalType.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, TimeAxisIntervalType>();
				}
			}
		}
		return mappings;
	}

	private TimeAxisIntervalType(int value)
	{
		intValue = value;
		TimeAxisIntervalType.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for numbers outside 0 to 8, so a switch on the result must handle null.
	 */
	public static TimeAxisIntervalType valueOf(int value)
	{
		TimeAxisIntervalType enumType = TimeAxisIntervalType.getMappings().get(value);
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
