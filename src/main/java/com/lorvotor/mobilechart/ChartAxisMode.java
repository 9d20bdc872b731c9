/*
 * Six axis arrangements coded 0 to 5: the first three pair y with x, and the last three pair
 * radius with value. BarChart uses CATEGORY_YNUMERIC_X. Other codes give null.
 */
package com.lorvotor.mobilechart;

public enum ChartAxisMode
{
	NUMERIC_YCATEGORY_X(0),
	CATEGORY_YNUMERIC_X(1),
	NUMERIC_YNUMERIC_X(2),
	NUMERIC_RADIUS_CATEGORY_VALUE(3),
	CATEGORY_RADIUS_NUMERIC_VALUE(4),
	NUMERIC_RADIUS_NUMERIC_VALUE(5);

	private int _value;
	private ChartAxisMode(int value) { _value = value; }
	public int getValue() { return _value; }

	public static ChartAxisMode valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return NUMERIC_YCATEGORY_X;
			case 1:
				return CATEGORY_YNUMERIC_X;
			case 2:
				return NUMERIC_YNUMERIC_X;
			case 3:
				return NUMERIC_RADIUS_CATEGORY_VALUE;
			case 4:
				return CATEGORY_RADIUS_NUMERIC_VALUE;
			case 5:
				return NUMERIC_RADIUS_NUMERIC_VALUE;
		}
		return null;
	}
}
