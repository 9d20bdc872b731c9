/*
 * Stores one double for a tooltip item and renders it as a brace-wrapped text record that pairs
 * that value with the fixed type name from getType.
 */
package com.lorvotor.mobile.controls;

class ValueVisualData extends ToolTipItemVisualData
{
	//#region Members

	private double _value;

	//#endregion

	//#region Properties

	public double setValue(double value)
	{
		_value = value;

		return value;
	}
	public double getValue()
	{
		return _value;
	}

	// Serialize to JSON format
	
	public String serialize()
	{
		// Chains StringHelper.add calls, so the number formatting comes from
		// NumberUtil.doubleToString and the type text is wrapped in single quotes.
		String itemData = StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ value: ",
				NumberUtil.doubleToString(getValue())), ", type: '"), getType()), "'}");

		return itemData;
	}

	
	public String getType()
	{
		return "value";
	}

	//#endregion
}
