/*
 * Rendering message carrying a changed tooltip value; toString requires that value to be non-null.
 */
package com.lorvotor.mobile.controls;

class TooltipValueChangedMessage extends RenderingMessage
{
	private Object _value;

	public Object setValue(Object value)
	{
		this._value = value;
		return value;
	}
	public Object getValue()
	{
		return this._value;
	}

	public String toString()
	{
		return StringHelper.add(StringHelper.add("TooltipValueChangedMessage[", this.getValue().toString()), "]");
	}
}
