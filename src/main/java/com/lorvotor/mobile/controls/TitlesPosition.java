package com.lorvotor.mobile.controls;

/**
 * A value that specifies the position of labels along an axis.
 *
 */
public enum TitlesPosition
{
	/**
	 * Label positions start at the beginning of the scale.
	 */
	SCALE_START(0),
	/**
	 * Label positions end at the end of the scale.
	 */
	SCALE_END(1);
	private int intValue;
	private static java.util.HashMap<Integer, TitlesPosition> mappings;
	/**
	 * The map is created on first use because enum constants are constructed before other static
	 * initializers. A field initializer would overwrite the filled map.
	 */
	private static java.util.HashMap<Integer, TitlesPosition> getMappings()
	{
		if (mappings == null)
		{
			synchronized (TitlesPosition.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, TitlesPosition>();
				}
			}
		}
		return mappings;
	}

	private TitlesPosition(int value)
	{
		intValue = value;
		TitlesPosition.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for any number other than 0 or 1.
	 */
	public static TitlesPosition valueOf(int value)
	{
		TitlesPosition enumType = TitlesPosition.getMappings().get(value);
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
