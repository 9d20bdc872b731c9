/*
 * Numbers the layouts 0 to 2 with SLICE_AND_DICE first, unlike DashboardTreeMapLayoutEnumType
 * where SQUARIFIED is 0; valueOf(int) returns null outside 0 to 2.
 */
package com.lorvotor.mobilechart;

public enum TreemapLayout
{
	SLICE_AND_DICE(0),
	STRIP(1),
	SQUARIFIED(2);

	private int _value;
	private TreemapLayout(int value) { _value = value; }
	public int getValue() { return _value; }

	public static TreemapLayout valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SLICE_AND_DICE;
			case 1:
				return STRIP;
			case 2:
				return SQUARIFIED;
		}
		return null;
	}
}
