package com.lorvotor.mobile.controls;

/**
 * Describes the transition-in animation for a series.  Used with {@link CategorySeries#setTransitionInMode}.
 */
public enum CategoryTransitionInMode
{
	/**
	 * Determine the best animation for the series based on the general family behavior.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	AUTO(0),
	/**
	 * Transition the series into view from zero.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	FROM_ZERO(1),
	/**
	 * Sweep the series into view from the left of the chart.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_LEFT(2),
	/**
	 * Sweep the series into view from the right of the chart.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_RIGHT(3),
	/**
	 * Sweep the series into view from the top of the chart.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_TOP(4),
	/**
	 * Sweep the series into view from the bottom of the chart.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_BOTTOM(5),
	/**
	 * Sweep the series into view from the center of the chart.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_CENTER(6),
	/**
	 * Sweep the series into view from the left of the chart as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_LEFT(7),
	/**
	 * Sweep the series into view from the right of the chart as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_RIGHT(8),
	/**
	 * Sweep the series into view from the top of the chart as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_TOP(9),
	/**
	 * Sweep the series into view from the bottom of the chart as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_BOTTOM(10),
	/**
	 * Expand the series into view from the middle along both axes.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	EXPAND(11),
	/**
	 * Sweep the series into view from the minimum of the category axis.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_CATEGORY_AXIS_MINIMUM(12),
	/**
	 * Sweep the series into view from the maximum of the category axis.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_CATEGORY_AXIS_MAXIMUM(13),
	/**
	 * Sweep the series into view from the minimum of the value axis.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_VALUE_AXIS_MINIMUM(14),
	/**
	 * Sweep the series into view from the maximum of the value axis.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	SWEEP_FROM_VALUE_AXIS_MAXIMUM(15),
	/**
	 * Sweep the series into view from the minimum of the category axis as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_CATEGORY_AXIS_MINIMUM(16),
	/**
	 * Sweep the series into view from the maximum of the category axis as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_CATEGORY_AXIS_MAXIMUM(17),
	/**
	 * Sweep the series into view from the minimum of the value axis as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_VALUE_AXIS_MINIMUM(18),
	/**
	 * Sweep the series into view from the maximum of the value axis as a slot clip.  Used with {@link CategorySeries#setTransitionInMode}.
	 */
	ACCORDION_FROM_VALUE_AXIS_MAXIMUM(19);

	/**
	 * Stable numeric code. It is set explicitly for each constant, so reordering the constants
	 * does not change it.
	 */
	private int _value;

	/**
	 * Each constant's code must match its case in valueOf(int). Otherwise the round trip through
	 * getValue() breaks.
	 */
	private CategoryTransitionInMode(int value)
	{
		_value = value;
	}

	/**
	 * Returns the explicit code, not ordinal(). Use this for anything stored or exchanged as a
	 * number.
	 */
	public int getValue()
	{
		return _value;
	}

	/**
	 * Inverse of getValue(). This overloads Enum.valueOf(String) by parameter type and does not
	 * throw on unknown input.
	 */
	public static CategoryTransitionInMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return AUTO;
			case 1:
				return FROM_ZERO;
			case 2:
				return SWEEP_FROM_LEFT;
			case 3:
				return SWEEP_FROM_RIGHT;
			case 4:
				return SWEEP_FROM_TOP;
			case 5:
				return SWEEP_FROM_BOTTOM;
			case 6:
				return SWEEP_FROM_CENTER;
			case 7:
				return ACCORDION_FROM_LEFT;
			case 8:
				return ACCORDION_FROM_RIGHT;
			case 9:
				return ACCORDION_FROM_TOP;
			case 10:
				return ACCORDION_FROM_BOTTOM;
			case 11:
				return EXPAND;
			case 12:
				return SWEEP_FROM_CATEGORY_AXIS_MINIMUM;
			case 13:
				return SWEEP_FROM_CATEGORY_AXIS_MAXIMUM;
			case 14:
				return SWEEP_FROM_VALUE_AXIS_MINIMUM;
			case 15:
				return SWEEP_FROM_VALUE_AXIS_MAXIMUM;
			case 16:
				return ACCORDION_FROM_CATEGORY_AXIS_MINIMUM;
			case 17:
				return ACCORDION_FROM_CATEGORY_AXIS_MAXIMUM;
			case 18:
				return ACCORDION_FROM_VALUE_AXIS_MINIMUM;
			case 19:
				return ACCORDION_FROM_VALUE_AXIS_MAXIMUM;
			// Codes outside 0–19 give null, so callers must check the result before using it.
			default:
				return null;
		}
	}
}
