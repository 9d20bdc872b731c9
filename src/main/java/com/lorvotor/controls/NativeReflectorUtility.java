package com.lorvotor.controls;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads properties by name: a map's entry, else the public getter ("getX" or "isX") of an
 * object. Property names start in lower case ("value" for getValue).
 */
public class NativeReflectorUtility
{
	/**
	 * The form the data bindings use for a property named in upper camel case: "Value" gives
	 * "value".
	 */
	public static String fixPropertyName(String name)
	{
		if (name == null || name.length() == 0)
			return name;
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * Returns null when the object is null or has no such property.
	 */
	public static Object getPropertyValue(String propertyName, Object object)
	{
		if (object == null || propertyName == null || propertyName.length() == 0)
			return null;
		if (object instanceof Map)
			return ((Map)object).get(propertyName);
		String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		Method getter = findGetter(object.getClass(), "get" + suffix);
		if (getter == null)
			getter = findGetter(object.getClass(), "is" + suffix);
		if (getter == null)
			return null;
		try
		{
			return getter.invoke(object);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The keys of a map, or the names of the public getters of an object (getClass left out).
	 */
	public static ArrayList getPublicPropertyNames(Object object)
	{
		ArrayList names = new ArrayList();
		if (object == null)
			return names;
		if (object instanceof Map)
		{
			names.addAll(((Map)object).keySet());
			return names;
		}
		for (Method method : object.getClass().getMethods())
		{
			String name = method.getName();
			if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers()) || name.equals("getClass"))
				continue;
			if (name.startsWith("get") && name.length() > 3)
				names.add(fixPropertyName(name.substring(3)));
			else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class)
				names.add(fixPropertyName(name.substring(2)));
		}
		return names;
	}

	private static Method findGetter(Class<?> type, String name)
	{
		try
		{
			return type.getMethod(name);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}
}
