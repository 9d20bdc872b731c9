/*
 * Holds one list of strings; the Object overload of setValues casts its argument, throwing
 * ClassCastException unless it is an IList__1.
 */
package com.lorvotor.mobile.controls;

class StringColumn
{
    private IList__1<String> _values;
	public IList__1<String> setValues(IList__1<String> value)
	{
	    return _values = value;
	}
	
	public IList__1<String> getValues()
	{
	    return _values;
	}
	
	public void setValues(Object value)
	{
	    setValues((IList__1<String>)value);
	}
}
