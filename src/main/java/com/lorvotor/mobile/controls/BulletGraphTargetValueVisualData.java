/*
 * Visual data for a bullet graph target value, serialized with its number and the fixed type name.
 */
package com.lorvotor.mobile.controls;

class BulletGraphTargetValueVisualData extends ToolTipItemVisualData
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

	@Override
	public String serialize()
	{
		// Builds "{ value: <number>, type: 'targetValue'}".
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ value: ", NumberUtil.doubleToString(getValue())), ", type: '"), getType()), "'}");
	}

	@Override
	public String getType()
	{
		return "targetValue";
	}
}
