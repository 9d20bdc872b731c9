package com.lorvotor.mobile.controls;

/**
 * Small numeric helpers used across the engine.
 */
class MathUtil
{
	/**
	 * value limited to [min, max].
	 */
	public static double clamp(double value, double min, double max)
	{
		return Math.max(min, Math.min(max, value));
	}

	public static int clamp(int value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}

	public static double hypot(double x, double y)
	{
		return Math.sqrt(x * x + y * y);
	}

	public static double radians(double degrees)
	{
		return degrees * Math.PI / 180.0;
	}

	public static double degrees(double radians)
	{
		return radians * 180.0 / Math.PI;
	}

	/**
	 * The largest value, NaN skipped; negative infinity for an empty array.
	 */
	public static double maxArray(double[] values)
	{
		double max = Double.NEGATIVE_INFINITY;
		for (double v : values)
		{
			if (v > max)
			{
				max = v;
			}
		}
		return max;
	}

	/**
	 * The smallest value, NaN skipped; positive infinity for an empty array.
	 */
	public static double minArray(double[] values)
	{
		double min = Double.POSITIVE_INFINITY;
		for (double v : values)
		{
			if (v < min)
			{
				min = v;
			}
		}
		return min;
	}

	/**
	 * The number with as few decimals as it needs: 2.0 gives "2", 2.50 gives "2.5".
	 */
	public static String numberToMinDecimalsString(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return Double.toString(value);
		}
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
		{
			return Long.toString((long) value);
		}
		return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}
}
