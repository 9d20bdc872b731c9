/*
 * Pairs each indicator drawing style with a fixed int code that getValue returns and valueOf reads
 * back.
 */
package com.lorvotor.mobile.controls;

/** Describes how a financial indicator is drawn. */
public enum IndicatorDisplayType
{
	LINE(0),
	AREA(1),
	COLUMN(2);

	private int _value;
	private IndicatorDisplayType(int value) { _value = value; }
	public int getValue() { return _value; }
	public static IndicatorDisplayType valueOf(int value)
	{
		switch (value)
		{
			case 0: return LINE;
			case 1: return AREA;
			case 2: return COLUMN;
		}
		// Any code other than 0, 1 or 2 yields null.
		return null;
	}
}
