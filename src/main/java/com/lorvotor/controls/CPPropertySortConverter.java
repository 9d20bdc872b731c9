/*
 * Supplies sort values read by property name through reflection. resolveObject returns the item
 * unchanged here, and a subclass can override it to read the property from some other object
 * derived from the item.
 */
package com.lorvotor.controls;

public class CPPropertySortConverter extends CPSortConverter
{
	private String _propName;
	
	public CPPropertySortConverter(String propertyName)
	{
		_propName = propertyName;
	}

	public String getStringValue(Object item)
	{
		return (String)NativeReflectorUtility.getPropertyValue(_propName, resolveObject(item));
	}

	public double getNumericDoubleValue(Object item)
	{
		Object val = NativeReflectorUtility.getPropertyValue(_propName, resolveObject(item));
		
		// A null property sorts as 0, and a non-null value must be a boxed Double.
		return val == null ? 0 : ((Double)val).doubleValue();
	}

	public long getNumericLongValue(Object item)
	{
		Object val = NativeReflectorUtility.getPropertyValue(_propName, resolveObject(item));

		return val == null ? 0 : (Long)val;
	}

	protected Object resolveObject(Object item)
	{
		return item;
	}
}
