/*
 * Pie chart type with fixed integer codes, 0 for AUTO and 1 for PIE_SINGLE_RING.
 */
package com.lorvotor.mobile.controls;

enum DataPieChartType
{
AUTO(0),
PIE_SINGLE_RING(1);

private int _value = 0;

DataPieChartType(int value)
{
	this._value = value;
}

public int getValue()
{
	return this._value;
}

public static DataPieChartType valueOf(int value)
{
	switch (value)
	{
		case 0:
			return DataPieChartType.AUTO;
		case 1:
			return DataPieChartType.PIE_SINGLE_RING;
	}
	// Any other code gives null rather than an exception.
	return null;
}
}
