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
		// Double.compareTo ranks NaN above every other value and -0.0 below 0.0, unlike the < and
		// == operators.
		return Double.valueOf(val).compareTo( val2 );
	}

	public static String intToString(int val)
	{
		return Integer.toString(val);
	}

	public static DecimalFormat _minDecimalsFormat;
	public static String doubleToMinDecimalsString(double val)
	{
		// Built on first use and then reused. The '#' digits drop trailing zeros, so 2.50 prints
		// as 2.5 and 3.0 as 3, with at most 17 fractional digits.
		if (_minDecimalsFormat == null)
			_minDecimalsFormat = new DecimalFormat("#.#################");
		
		return _minDecimalsFormat.format(val);
	}

	public static boolean tryParseInt(String source, ByRefParam<Integer> result)
	{
		// On failure this returns false and leaves result.value as it was.
		try 
		{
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
}
