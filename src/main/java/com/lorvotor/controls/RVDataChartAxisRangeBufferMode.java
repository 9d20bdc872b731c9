package com.lorvotor.controls;

/**
 * Maps axis range buffer modes to fixed integer codes; valueOf(int) turns codes 0 to 2 back into
 * modes.
 */
public enum RVDataChartAxisRangeBufferMode
{
	AUTO(0),
	NONE(1),
	SERIES_MAXIMUM(2);

	public static final RVDataChartAxisRangeBufferMode __DEFAULT = RVDataChartAxisRangeBufferMode.AUTO;

	private RVDataChartAxisRangeBufferMode(int value) { _value = value; }
	private int _value;
	public int getValue() { return _value; }

	public static RVDataChartAxisRangeBufferMode valueOf(int value)
	{
		switch (value)
		{
			case 0: return RVDataChartAxisRangeBufferMode.AUTO;
			case 1: return RVDataChartAxisRangeBufferMode.NONE;
			case 2: return RVDataChartAxisRangeBufferMode.SERIES_MAXIMUM;
		}

		// Any other code, such as -1, falls back to AUTO instead of throwing.
		return __DEFAULT;
	}
}
