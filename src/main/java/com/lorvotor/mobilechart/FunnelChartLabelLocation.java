/*
 * Funnel label placements coded 0 to 3, with 0 for no labels; valueOf maps a code back and gives
 * null for other codes.
 */
package com.lorvotor.mobilechart;

public enum FunnelChartLabelLocation
{
	NO_LABELS(0),
	INSIDE(1),
	OUTSIDE_LEFT(2),
	OUTSIDE_RIGHT(3);

	private int _value;
	private FunnelChartLabelLocation(int value) { _value = value; }
	public int getValue() { return _value; }

	public static FunnelChartLabelLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NO_LABELS;
			case 1:
				return INSIDE;
			case 2:
				return OUTSIDE_LEFT;
			case 3:
				return OUTSIDE_RIGHT;
		}
		return null;
	}
}
