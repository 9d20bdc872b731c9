package com.lorvotor.mobile.controls;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Properties (a public getX/isX getter, with its setX setter where there is one, or a map's
 * entry) and public fields of a class, as PropertyInfo. Property names start with a capital letter, as callers
 * name them ("Multiplier" for getMultiplier/setMultiplier).
 */
class ReflectionUtil
{
	/**
	 * The named property of the type (the first letter's case does not matter), or null where the
	 * type has neither a getter nor a setter of that name.
	 */
	public static PropertyInfo getProperty(Class<?> type, String name)
	{
		if (type == null || name == null || name.length() == 0)
		{
			return null;
		}
		if (java.util.Map.class.isAssignableFrom(type))
		{
			return createMapEntry(name);
		}
		String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method getter = findGetter(type, capitalized);
		Method setter = findSetter(type, capitalized, getter == null ? null : getter.getReturnType());
		if (getter == null && setter == null)
		{
			return null;
		}
		return createProperty(capitalized, getter, setter);
	}

	/**
	 * The public instance properties of the type, one for each getter (getClass aside).
	 */
	public static PropertyInfo[] getProperties(Class<?> type)
	{
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		for (Method m : type.getMethods())
		{
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class)
			{
				continue;
			}
			String name = m.getName();
			String propertyName = null;
			if (name.startsWith("get") && name.length() > 3)
			{
				propertyName = name.substring(3);
			}
			else if (name.startsWith("is") && name.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class))
			{
				propertyName = name.substring(2);
			}
			if (propertyName == null)
			{
				continue;
			}
			result.add(createProperty(propertyName, m, findSetter(type, propertyName, m.getReturnType())));
		}
		return result.toArray(new PropertyInfo[result.size()]);
	}

	/**
	 * The public instance fields of the type.
	 */
	public static PropertyInfo[] getFields(Class<?> type)
	{
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		for (final Field f : type.getFields())
		{
			if (Modifier.isStatic(f.getModifiers()))
			{
				continue;
			}
			PropertyInfo info = new PropertyInfo();
			info.setName(f.getName());
			info.setType(f.getType());
			info.setField(f);
			info.setGetter(new PropertyInfoGetter()
			{
				public Object invoke(Object target, Object[] index)
				{
					try
					{
						return f.get(target);
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			});
			if (!Modifier.isFinal(f.getModifiers()))
			{
				info.setSetter(new PropertyInfoSetter()
				{
					public void invoke(Object target, Object value, Object[] index)
					{
						try
						{
							f.set(target, convert(value, f.getType()));
						}
						catch (IllegalAccessException e)
						{
							throw new IllegalStateException(e);
						}
					}
				});
			}
			result.add(info);
		}
		return result.toArray(new PropertyInfo[result.size()]);
	}

	/**
	 * A map's properties are its entries: the named one is read and written by its key.
	 */
	private static PropertyInfo createMapEntry(final String key)
	{
		PropertyInfo info = new PropertyInfo();
		info.setName(key);
		info.setType(Object.class);
		info.setGetter(new PropertyInfoGetter()
		{
			public Object invoke(Object target, Object[] index)
			{
				return ((java.util.Map<?, ?>)target).get(key);
			}
		});
		info.setSetter(new PropertyInfoSetter()
		{
			@SuppressWarnings("unchecked")
			public void invoke(Object target, Object value, Object[] index)
			{
				((java.util.Map<Object, Object>)target).put(key, value);
			}
		});
		return info;
	}

	private static PropertyInfo createProperty(String name, final Method getter, final Method setter)
	{
		PropertyInfo info = new PropertyInfo();
		info.setName(name);
		info.setType(getter != null ? getter.getReturnType() : setter.getParameterTypes()[0]);
		if (getter != null)
		{
			getter.setAccessible(true);
			info.setGetMethod(getter);
			info.setGetter(new PropertyInfoGetter()
			{
				public Object invoke(Object target, Object[] index)
				{
					return call(getter, target);
				}
			});
		}
		if (setter != null)
		{
			setter.setAccessible(true);
			info.setSetMethod(setter);
			info.setSetter(new PropertyInfoSetter()
			{
				public void invoke(Object target, Object value, Object[] index)
				{
					call(setter, target, convert(value, setter.getParameterTypes()[0]));
				}
			});
		}
		return info;
	}

	private static Method findGetter(Class<?> type, String capitalized)
	{
		for (Method m : type.getMethods())
		{
			if (m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
					&& (m.getName().equals("get" + capitalized) || (m.getName().equals("is" + capitalized) && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class))))
			{
				return m;
			}
		}
		return null;
	}

	/**
	 * The one-argument setX of the type; where there are several, the one taking the getter's type.
	 */
	private static Method findSetter(Class<?> type, String capitalized, Class<?> preferredType)
	{
		Method found = null;
		for (Method m : type.getMethods())
		{
			if (m.getName().equals("set" + capitalized) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers()))
			{
				if (found == null || m.getParameterTypes()[0] == preferredType)
				{
					found = m;
				}
			}
		}
		return found;
	}

	private static Object call(Method m, Object target, Object... args)
	{
		try
		{
			return m.invoke(target, args);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
			{
				throw (RuntimeException)cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	/**
	 * A number is turned into the numeric type that the setter takes (an int period set from a
	 * double, say); anything else is handed on as it is.
	 */
	private static Object convert(Object value, Class<?> target)
	{
		if (!(value instanceof Number))
		{
			return value;
		}
		Number n = (Number)value;
		if (target == int.class || target == Integer.class)
			return n.intValue();
		if (target == double.class || target == Double.class)
			return n.doubleValue();
		if (target == long.class || target == Long.class)
			return n.longValue();
		if (target == float.class || target == Float.class)
			return n.floatValue();
		if (target == short.class || target == Short.class)
			return n.shortValue();
		return value;
	}
}
