package com.lorvotor.mobilechart;

/**
 * This enum represents the supported Series Trendline types
 */
public enum TrendlineType {
	
	/** A least squares linear fitting algorithm.activating a linear trendline draws a straight best fit line through the points on the graph.*/
	LINEAR_FIT(0),
	/** A least squares quadratic fitting algorithm.*/
	QUADRATIC_FIT(1),
	/** A least squares cubic fitting algorithm. */
	CUBIC_FIT(2),
	/** A least squares quartic fitting algorithm. */
	QUARTIC_FIT(3),
	/** A least squares quintic fitting algorithm. */
	QUINTIC_FIT(4),
	/**  A logarithmic curve fit. */
	LOGARITHMIC_FIT(5),
	/**  An exponential curve fit. */
	EXPONENTIAL_FIT(6),
	/**  The power law curve fit. */
	POWER_LAW_FIT(7),
	/**  The arithmetic moving average of an assigned range of values. data point values in the series that fall within an assigned range of points are averaged to calculate moving average trendline values.*/
	SIMPLE_MOVING_AVERAGE(8),
	/**  Use an exponential moving average to give more importance to recent prices. this is a type of infinite impulse response filter that uses a weighting factor based on the range of values in this trend line s series.*/
	EXPONENTIAL_MOVING_AVERAGE(9),
	/**  The modified moving average that will assign a lower weighting to older data points. this is a type of infinite impulse response filter that computes the average of an assigned range of prior values.*/
	MODIFIED_MOVING_AVERAGE(10),
	/**  The average of all previously plotted values of a financial metric.it is a moving average based on the total number of points in this trend line s series.*/
	CUMULATIVE_MOVING_AVERAGE(11),
	/**  The weighted moving average that will assign a lower weighting to older data points.*/
	WEIGHTED_MOVING_AVERAGE(12)
	;
	
	/**
	 * Kept apart from ordinal(), so reordering the constants does not change the number
	 * valueOf(int) maps.
	 */
	private int _value;

	private TrendlineType(int value) {
		_value = value;
	}

	/**
	 * Gets the integer value associated with the enum.
	 * 
	 * @return The integer value associated with the enum.
	 */
	public int getValue() {
		return _value;
	}

	/**
	 * Gets the TrendlineType value represented by the specified
	 * integer value.
	 * 
	 * @param value The integer value being converted
	 * @return The TrendlineType value, or null if there is none.
	 */
	public static TrendlineType valueOf(int value) {
		// Each case must match the constructor argument of its constant. This overloads the
		// built-in valueOf(String), and any other number gives null.
		switch (value) {
		case 0:
			return LINEAR_FIT;
		case 1:
			return QUADRATIC_FIT;
		case 2:
			return CUBIC_FIT;
		case 3:
			return QUARTIC_FIT;
		case 4:
			return QUINTIC_FIT;
		case 5:
			return LOGARITHMIC_FIT;
		case 6:
			return EXPONENTIAL_FIT;
		case 7:
			return POWER_LAW_FIT;
		case 8:
			return SIMPLE_MOVING_AVERAGE;
		case 9:
			return EXPONENTIAL_MOVING_AVERAGE;
		case 10:
			return MODIFIED_MOVING_AVERAGE;
		case 11:
			return CUMULATIVE_MOVING_AVERAGE;
		case 12:
			return WEIGHTED_MOVING_AVERAGE;
		default:
			return null;
		}
	}
}
