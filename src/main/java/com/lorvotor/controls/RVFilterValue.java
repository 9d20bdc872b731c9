/*
 * Pairs a filter value with its display label. The setters are private, so the pair cannot be
 * changed from outside after construction, and toString returns the label, which may be null.
 */
package com.lorvotor.controls;

public class RVFilterValue
{
	private String _label;
	private String setLabel(String labelText)
	{
		_label = labelText;
		return labelText;
	}
	public String getLabel()
	{
		return _label;
	}

	private Object _value;
	private Object setValue(Object value)
	{
		_value = value;
		return value;
	}
	public Object getValue()
	{
		return _value;
	}

	public RVFilterValue(Object value, String labelText)
	{
		setValue(value);
		setLabel(labelText);
	}

	public String toString()
	{
		return getLabel();
	}

}
