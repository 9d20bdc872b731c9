/*
 * Resolves a named property once by reflection on a sample object, then reads it from any object
 * of that class. It tries a declared field with that name, then one prefixed with an underscore,
 * then a public getter "get" + capitalised name. All failures are swallowed, so reads return 0 or
 * null when nothing resolved or a read fails.
 */
package com.lorvotor.mobilechart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MCDataResolver {

	Field _field;
	Method _method;
	
	/**
	 * getDeclaredField searches only the sample's own class, while getMethod also finds inherited
	 * public methods. For example, "price" tries price, then _price, then getPrice().
	 */
	public MCDataResolver(String propertyName, Object dataSourceItem)
	{
		if (propertyName != null && dataSourceItem != null)
		{
			try {
				_field = dataSourceItem.getClass().getDeclaredField(propertyName);
			} catch (Exception e) {}
			if (_field != null)
             _field.setAccessible(true);
			else
			{
				try {
					_field = dataSourceItem.getClass().getDeclaredField("_" + propertyName);
				} catch (Exception e) {}
				if (_field != null)
	             _field.setAccessible(true);
				else
				{				 
					try {
						_method = dataSourceItem.getClass().getMethod("get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1, propertyName.length()));
						if (_method != null)
				         _method.setAccessible(true);
					} catch (Exception e) {}
				}
			}
		}
	}

	/**
	 * With a getter, the return value must be a boxed Double; any other type fails the cast, and
	 * the caught exception yields 0.
	 */
	public double getDouble(Object o)
	{
		try
		{
			if (_field != null)
				return _field.getDouble(o);
			else if (_method != null)
				return (Double)_method.invoke(o);
		}
		catch(Exception e) {}
		return 0;
	}

	public Object get(Object o)
	{
		try
		{
			if (_field != null)
				return _field.get(o);
			else if (_method != null)
				return _method.invoke(o);
		}
		catch(Exception e) {}
		return null;
	}

}
