/*
 * Maps price display styles to integer codes; valueOf(int) returns null for any code other than 0
 * or 1.
 */
package com.lorvotor.mobile.controls;

public enum PriceDisplayType
{
	CANDLESTICK(0),
	OHLC(1);

	private PriceDisplayType(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	private int _value;
	public static PriceDisplayType valueOf(int value)

	{
		switch(value)
		{

			case 0:
				return CANDLESTICK;

			case 1:
				return OHLC;

			default:
				return null;

		}

	}

}
