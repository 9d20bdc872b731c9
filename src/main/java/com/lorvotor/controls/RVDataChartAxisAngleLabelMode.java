package com.lorvotor.controls;

/**
 * Maps axis angle label modes to fixed integer codes; valueOf(int) turns codes 0 to 2 back into
 * modes.
 */
public enum RVDataChartAxisAngleLabelMode
{
	AUTO(0),
	CENTER(1),
	CLOSEST_POINT(2);

	public static final RVDataChartAxisAngleLabelMode __DEFAULT = RVDataChartAxisAngleLabelMode.AUTO;

	private RVDataChartAxisAngleLabelMode(int value) { _value = value; }
	private int _value;
	public int getValue() { return _value; }

	public static RVDataChartAxisAngleLabelMode valueOf(int value)
	{
		switch (value)
		{
			case 0: return RVDataChartAxisAngleLabelMode.AUTO;
			case 1: return RVDataChartAxisAngleLabelMode.CENTER;
			case 2: return RVDataChartAxisAngleLabelMode.CLOSEST_POINT;
		}

		// Any other code falls back to AUTO; for example, 7 gives AUTO.
		return __DEFAULT;
	}
}
