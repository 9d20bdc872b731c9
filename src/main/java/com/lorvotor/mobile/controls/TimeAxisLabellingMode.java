/*
 * Gives each labelling mode a fixed integer code, and valueOf(int) turns a code back into its
 * constant.
 */
package com.lorvotor.mobile.controls;

/** Describes how a time axis labels repeated periods. */
public enum TimeAxisLabellingMode
{
	AUTO(0),
	NORMAL(1),
	COMPRESSED(2);

	private int _value;
	private TimeAxisLabellingMode(int value) { _value = value; }
	public int getValue() { return _value; }
	public static TimeAxisLabellingMode valueOf(int value)
	{
		switch (value)
		{
			case 0: return AUTO;
			case 1: return NORMAL;
			case 2: return COMPRESSED;
		}
		// Codes outside 0 to 2 fall through the switch to null.
		return null;
	}
}
