/*
 * Mutable holder for one summary result: the group key it belongs to, the property name, the
 * operand, the value, its summary index and whether it should be displayed. Each setter stores its
 * argument and returns that same argument, so an assignment can be used as an expression. Nothing
 * is checked, so null keys, names and values are stored as given.
 */
package com.lorvotor.mobile.controls;

class GenericSummaryResult implements SummaryResult
{
	private Object[] _groupKey;
	public Object[] setGroupKey(Object[] value)
	{
		_groupKey = value;
		return value;
	}
	public Object[] getGroupKey()
	{
		return _groupKey;
	}

	private String _propertyName;
	public String setPropertyName(String value)
	{
		_propertyName = value;
		return value;
	}
	public String getPropertyName()
	{
		return _propertyName;
	}

	private DataSourceSummaryOperand _operand;
	public DataSourceSummaryOperand setOperand(DataSourceSummaryOperand value)
	{
		_operand = value;
		return value;
	}
	public DataSourceSummaryOperand getOperand()
	{
		return _operand;
	}

	private Object _value;
	public Object setValue(Object value)
	{
		_value = value;
		return value;
	}
	public Object getValue()
	{
		return _value;
	}

	private int _summaryIndex;
	public int setSummaryIndex(int value)
	{
		_summaryIndex = value;
		return value;
	}
	public int getSummaryIndex()
	{
		return _summaryIndex;
	}

	private boolean _shouldDisplay;
	public boolean setShouldDisplay(boolean value)
	{
		_shouldDisplay = value;
		return value;
	}
	public boolean getShouldDisplay()
	{
		return _shouldDisplay;
	}
}
