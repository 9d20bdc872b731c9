/*
 * Plain label and value pair that holds one sample pie slice; each setter returns the value it
 * stores.
 */
package com.lorvotor.mobile.controls;

class PieChartMockDataItem {

	private String _label;

	public String setLabel(String value)
	{
		_label = value;
		
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	private double _value;

	public double setValue(double value)
	{
		_value = value;
		
		return value;
	}

	public double getValue()
	{
		return _value;
	}
}
