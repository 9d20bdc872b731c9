/*
 * Static number helpers. Formatting goes through NumberFormatter with the culture's locale, or
 * null when no culture is given. The try-parse methods write into a ByRefParam and turn a
 * NumberFormatException into a false return. The culture-aware double parse reuses parseDouble, so
 * both accept the same text for each style.
 */
package com.lorvotor.mobile.controls;

import java.text.DecimalFormat;

class NumberUtil
{
	public static String doubleToString(double val)
	{
		return Double.toString(val);
	}

	public static String doubleToString(double val, String format)
	{
		return NumberFormatter.format( Double.valueOf(val), format );
	}

	public static String doubleToString(double val, String format, CultureInfo culture)
	{
		return NumberFormatter.format( Double.valueOf(val), format, culture != null ? culture.getLocale() : null );
	}

	public static int doubleCompareTo(double val, double val2)
	{
		return Double.valueOf(val).compareTo( val2 );
	}

	public static String intToString(int val)
	{
		return Integer.toString(val);
	}

	public static DecimalFormat _minDecimalsFormat;
	public static String doubleToMinDecimalsString(double val)
	{
		// The format is built on the first call and then shared through the static field. Its
		// pattern keeps up to 17 fraction digits and drops trailing zeros, so 2.50 gives "2.5" and
		// 3.0 gives "3".
		if (_minDecimalsFormat == null)
			_minDecimalsFormat = new DecimalFormat("#.#################");
		
		return _minDecimalsFormat.format(val);
	}

	public static boolean tryParseInt(String source, ByRefParam<Integer> result)
	{
		try 
		{
            // result.value is assigned only on success; on failure it keeps whatever the caller
            // put there.
            result.value = Integer.parseInt(source);
        } catch (NumberFormatException ex) 
        {
            return false;
        }
		return true;
	}

	public static boolean tryParseDouble(String source, ByRefParam<Double> result)
	{
		try 
		{
			result.value = Double.parseDouble(source);
        } catch (NumberFormatException ex) 
        {
            return false;
       }
		return true;		
	}

	public static double decimalToDouble(double val)
	{
		return val;
	}

	public static String longToString(long val)
	{
		return Long.toString(val);
	}

	public static int getHashCode(double val)
	{
		return Double.valueOf(val).hashCode();
	}

	/**
	 * Parses text as the style allows it (an integer, a floating point number, hexadecimal
	 * digits), with '.' decimals; text that is no such number throws NumberFormatException.
	 */
	public static double parseDouble(String source, NumberStyles style)
	{
		String text = source.trim();
		if (style == NumberStyles.HEXNUMBER)
		{
			// Hex digits are read as a long and widened, so "ff" gives 255.0, while a "0x" prefix
			// makes Long.parseLong throw.
			return Long.parseLong(text, 16);
		}
		if (style == NumberStyles.INTEGER)
		{
			// A leading plus is removed before BigInteger reads the digits, so integers beyond the
			// long range still come back as a double.
			return new java.math.BigInteger(text.startsWith("+") ? text.substring(1) : text).doubleValue();
		}
		return Double.parseDouble(text);
	}

	public static boolean tryParseIntCulture(String source, NumberStyles style, CultureInfo culture, ByRefParam<Integer> result)
	{
		if (source == null)
		{
			return false;
		}
		try
		{
			String text = source.trim();
			if (text.startsWith("+"))
			{
				text = text.substring(1);
			}
			// The plus sign is stripped here too, and the radix is 16 only for HEXNUMBER, so "+1A"
			// with HEXNUMBER gives 26 while every other style reads base 10.
			result.value = Integer.parseInt(text, style == NumberStyles.HEXNUMBER ? 16 : 10);
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
		return true;
	}

	public static boolean tryParseDouble(String source, NumberStyles style, CultureInfo culture, ByRefParam<Double> result)
	{
		if (source == null)
		{
			return false;
		}
		try
		{
			result.value = parseDouble(source, style);
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * The shortest text that reads back as the same value, in the culture's digits ("0.5", "12").
	 */
	public static String doubleToStringProvider(double val, CultureInfo culture)
	{
		return NumberFormatter.format(Double.valueOf(val), "R", culture != null ? culture.getLocale() : null);
	}
}
