/*
 * Fixed line of type FIXED_VALUE placed at a single numeric value, which defaults to 0.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class FixedLineFixedValue  extends FixedLine
{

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

	public FixedLineFixedValue()
	{
		setValue(0);
	}

	/**
	 * Copies Value only from another FixedLineFixedValue; from any other kind it keeps the field
	 * default of 0.
	 */
	public FixedLineFixedValue(FixedLine other)
	{
		super(other);
		if (other instanceof FixedLineFixedValue)
		{
			setValue(((FixedLineFixedValue)other).getValue());
		}
	}

	public FixedLineFixedValue(HashMap json)
	{
		super(json);
		if (JsonUtility.containsKey(json, "Value"))
			setValue(JsonUtility.loadDouble(json, "Value", 0));
	}

	public HashMap toJson()
	{
		HashMap json = super.toJson();

		// NaN is not written, so such a line reloads with Value 0.
		if (!Double.isNaN(getValue()))
			JsonUtility.saveDouble(json, "Value", getValue());
		return json;
	}
	public Object clone()
	{
		return new FixedLineFixedValue(this);
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.FIXED_VALUE;
	}
}
