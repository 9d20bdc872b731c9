/*
 * Four funnel layouts coded 0 to 3 by how segment height and slope are fixed; valueOf maps a code
 * back and gives null for any other code.
 */
package com.lorvotor.mobilechart;

public enum FunnelChartDisplayMode
{
	UNIFORM_HEIGHT(0),
	UNIFORM_HEIGHT_AND_SLOPE(1),
	UNIFORM_SLOPE(2),
	DYNAMIC_HEIGHT_AND_SLOPE(3);

	private int _value;
	private FunnelChartDisplayMode(int value) { _value = value; }
	public int getValue() { return _value; }

	public static FunnelChartDisplayMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return UNIFORM_HEIGHT;
			case 1:
				return UNIFORM_HEIGHT_AND_SLOPE;
			case 2:
				return UNIFORM_SLOPE;
			case 3:
				return DYNAMIC_HEIGHT_AND_SLOPE;
		}
		return null;
	}
}
