package com.lorvotor.mobile.controls;

/**
 * Maps gauge values to angles. The start and end angles are given in degrees and kept in
 * radians with the start below the end: a clockwise scale runs from the start angle forward to
 * the end angle, a counterclockwise one from the start angle back to the end angle. E.g. 135 to
 * 45 clockwise covers 135..405 degrees, and the same angles counterclockwise cover 45..135.
 */
class RadialGaugeScaler
{
	private double _minimumValue;
	private double _maximumValue;
	private double _startAngle;
	private double _endAngle;
	private SweepDirection _sweepDirection;

	public RadialGaugeScaler(double minimumValue, double maximumValue, double startAngleDegrees, double endAngleDegrees, SweepDirection sweepDirection)
	{
		_minimumValue = minimumValue;
		_maximumValue = maximumValue;
		_sweepDirection = sweepDirection;
		double from = sweepDirection == SweepDirection.COUNTERCLOCKWISE ? endAngleDegrees : startAngleDegrees;
		double to = sweepDirection == SweepDirection.COUNTERCLOCKWISE ? startAngleDegrees : endAngleDegrees;
		double start = from * Math.PI / 180;
		double end = to * Math.PI / 180;
		while (start >= Math.PI * 2)
		{
			start -= Math.PI * 2;
		}
		while (start < 0)
		{
			start += Math.PI * 2;
		}
		while (end > start + Math.PI * 2)
		{
			end -= Math.PI * 2;
		}
		while (end <= start)
		{
			end += Math.PI * 2;
		}
		_startAngle = start;
		_endAngle = end;
	}

	public double getStartAngle()
	{
		return _startAngle;
	}

	public double getEndAngle()
	{
		return _endAngle;
	}

	/**
	 * The angle, in radians, of value. The minimum sits at the start angle given, so on a
	 * counterclockwise scale it is at the larger angle.
	 */
	public double scale(double value)
	{
		double fraction = (value - _minimumValue) / (_maximumValue - _minimumValue);
		if (_sweepDirection == SweepDirection.COUNTERCLOCKWISE)
		{
			return _endAngle - fraction * (_endAngle - _startAngle);
		}
		return _startAngle + fraction * (_endAngle - _startAngle);
	}

	public double unscale(double angle)
	{
		double fraction = (angle - _startAngle) / (_endAngle - _startAngle);
		if (_sweepDirection == SweepDirection.COUNTERCLOCKWISE)
		{
			fraction = 1 - fraction;
		}
		return _minimumValue + fraction * (_maximumValue - _minimumValue);
	}

	/**
	 * Orders the scaled angles of a value pair so the first is the smaller: a counterclockwise
	 * scale gives the larger angle to the smaller value.
	 */
	public static Tuple__2<Double, Double> normalizeAngles(double startAngle, double endAngle, SweepDirection sweepDirection)
	{
		if (sweepDirection == SweepDirection.COUNTERCLOCKWISE)
		{
			return new Tuple__2<Double, Double>(new TypeInfo(Double.class), new TypeInfo(Double.class), endAngle, startAngle);
		}
		return new Tuple__2<Double, Double>(new TypeInfo(Double.class), new TypeInfo(Double.class), startAngle, endAngle);
	}
}
