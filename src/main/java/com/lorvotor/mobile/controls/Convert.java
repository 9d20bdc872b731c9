package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Date;

/**
 * Conversions of loosely typed values: numbers, booleans, strings (parsed) and dates. null
 * becomes zero or false.
 */
class Convert
{
	public static double toDouble(Object value)
	{
		if (value == null)
		{
			return 0.0;
		}
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value) ? 1.0 : 0.0;
		}
		if (value instanceof Calendar)
		{
			return ((Calendar) value).getTimeInMillis();
		}
		if (value instanceof Date)
		{
			return ((Date) value).getTime();
		}
		return Double.parseDouble(value.toString().trim());
	}

	/**
	 * Rounds to the nearest integer, halves to even, as the original conversion does.
	 */
	public static int toInt32(Object value)
	{
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
		{
			return ((Number) value).intValue();
		}
		if (value instanceof String)
		{
			return Integer.parseInt(((String) value).trim());
		}
		return (int) Math.rint(toDouble(value));
	}

	/**
	 * Parses a string in the given radix (2, 8, 10 or 16).
	 */
	public static int toInt32(String value, int radix)
	{
		return Integer.parseInt(value.trim(), radix);
	}

	public static long toInt64(Object value)
	{
		if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
		{
			return ((Number) value).longValue();
		}
		if (value instanceof String)
		{
			return Long.parseLong(((String) value).trim());
		}
		return (long) Math.rint(toDouble(value));
	}

	public static byte toByte(Object value)
	{
		return (byte) toInt32(value);
	}

	/**
	 * A non-zero number is true; a string must read "true" or "false".
	 */
	public static boolean toBoolean(Object value)
	{
		if (value == null)
		{
			return false;
		}
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue() != 0;
		}
		String s = value.toString().trim();
		if (s.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (s.equalsIgnoreCase("false"))
		{
			return false;
		}
		throw new IllegalArgumentException("String was not recognized as a valid Boolean: " + s);
	}

	/**
	 * A Calendar is returned as it is; a Date or a number of milliseconds becomes a Calendar.
	 */
	public static Calendar toDateTime(Object value)
	{
		if (value instanceof Calendar)
		{
			return (Calendar) value;
		}
		Calendar calendar = Calendar.getInstance();
		if (value instanceof Date)
		{
			calendar.setTime((Date) value);
		}
		else
		{
			calendar.setTimeInMillis((long) toDouble(value));
		}
		return calendar;
	}
}
