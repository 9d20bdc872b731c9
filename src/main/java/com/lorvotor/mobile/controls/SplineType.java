package com.lorvotor.mobile.controls;

/** Determines how {@link ISplineSeries} interpolate data points.  */
public enum SplineType
{
	/** Initial tangent is set to zero, and final tangent is set to the initial tangent on the previous segment. */
	NATURAL(0),

	/** Initial and final tangents are computed as one-sided derivatives. */
	CLAMPED(1);

	private int _value;
	private SplineType(int value) { _value = value; }
	public int getValue() { return _value; }
	/**
	 * Maps a stored int back to a constant. Any value other than 0 or 1 returns null.
	 */
	public static SplineType valueOf(int value)
	{
		switch (value)
		{
			case 0: return NATURAL;
			case 1: return CLAMPED;
		}
		return null;
	}
}
