package com.lorvotor.mobile.controls;

/**
 * Base of the snappers that work out the intervals of an axis. The resolution is the least number
 * of pixels between two major ticks (25, so an axis of 100 pixels or less gets 4 ticks), unless a
 * subclass sets a custom one.
 */
abstract class Snapper
{
	private double _resolution = 25.0;

	public double setResolution(double value)
	{
		this._resolution = value;
		return value;
	}
	public double getResolution()
	{
		return this._resolution;
	}

	private boolean _customResolution = false;

	public boolean setCustomResolution(boolean value)
	{
		this._customResolution = value;
		return value;
	}
	public boolean getCustomResolution()
	{
		return this._customResolution;
	}

	/**
	 * A "nice" number near the given one: 1, 2 or 5 (or 10) times a power of ten. With round the
	 * nearest is taken (e.g. 250 gives 200), without it the next one up (250 gives 500). Zero and
	 * negative numbers give 0.
	 */
	protected double nicenum(double x, boolean round)
	{
		if (x <= 0 || Double.isNaN(x) || Double.isInfinite(x))
		{
			return 0;
		}
		double exponent = Math.floor(Math.log10(x));
		double power = Math.pow(10, exponent);
		double fraction = x / power;
		double niceFraction;
		if (round)
		{
			if (fraction < 1.5)
				niceFraction = 1;
			else if (fraction < 3)
				niceFraction = 2;
			else if (fraction < 7)
				niceFraction = 5;
			else
				niceFraction = 10;
		}
		else
		{
			if (fraction <= 1)
				niceFraction = 1;
			else if (fraction <= 2)
				niceFraction = 2;
			else if (fraction <= 5)
				niceFraction = 5;
			else
				niceFraction = 10;
		}
		return niceFraction * power;
	}
}
