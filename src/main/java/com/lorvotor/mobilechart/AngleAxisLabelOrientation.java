/*
 * Four angle-axis label styles coded 0 to 3 in declaration order; valueOf maps a code back and
 * gives null for any other code.
 */
package com.lorvotor.mobilechart;

public enum AngleAxisLabelOrientation
{
	NO_LABELS(0),
	HORIZONTAL(1),
	ARC(2),
	SPOKE(3);

	private int _value;
	private AngleAxisLabelOrientation(int value) { _value = value; }
	public int getValue() { return _value; }

	public static AngleAxisLabelOrientation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NO_LABELS;
			case 1:
				return HORIZONTAL;
			case 2:
				return ARC;
			case 3:
				return SPOKE;
		}
		return null;
	}
}
