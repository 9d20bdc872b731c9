package com.lorvotor.mobile.controls;

/** Describes how a scatter or polar series finds the item nearest to a point. */
public enum ScatterItemSearchMode
{
	AUTO(0),
	CLOSEST_VISIBLE_POINT(1),
	CLOSEST_POINT_ON_CLOSEST_LINE(2),
	CLOSEST_VISIBLE_POINT_ON_CLOSEST_LINE(3),
	CLOSEST_POINT(4);

	private int _value;
	private ScatterItemSearchMode(int value) { _value = value; }
	public int getValue() { return _value; }
	public static ScatterItemSearchMode valueOf(int value)
	{
		switch (value)
		{
			case 0: return AUTO;
			case 1: return CLOSEST_VISIBLE_POINT;
			case 2: return CLOSEST_POINT_ON_CLOSEST_LINE;
			case 3: return CLOSEST_VISIBLE_POINT_ON_CLOSEST_LINE;
			case 4: return CLOSEST_POINT;
		}
		return null;
	}
}
