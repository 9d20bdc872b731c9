/*
 * Maps an int to a constant of an enum using reflection. If the enum has a getValue() method, the
 * int is matched against its numeric result; otherwise the int is treated as an ordinal.
 */
package com.lorvotor.mobile.controls;

import java.lang.reflect.Method;

class EnumHelper 
{
	public static <T extends Enum<T>> T intToEnum(Class<T> clazz, int value)
	{
		try
		{
			Method valuesMethod = clazz.getMethod("values");
			Enum[] array = (Enum[])valuesMethod.invoke(null);
			try
			{
				Method valueMethod = clazz.getMethod("getValue");
				for (Enum enumInstance : array)
				{
					Object o = valueMethod.invoke(enumInstance);
					if (o != null && o instanceof Number)
					{
						int intValue = ((Number)o).intValue();
						if (intValue == value)
						{
							return (T)enumInstance;
						}
					}
				}
				// No constant has a matching getValue, so null is returned rather than an
				// exception.
				return null;
			}
			catch (NoSuchMethodException e)
			{
				// Without getValue the int is treated as the ordinal.
				return (T)array[value];
			}
		}
		catch (Exception e)
		{
			// Reflection failures, and an out-of-range ordinal thrown from the inner catch, all
			// surface here as RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
