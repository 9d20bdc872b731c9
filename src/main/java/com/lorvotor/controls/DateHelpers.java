/*
 * Compares two Calendar values by their epoch milliseconds. Null is treated as later than any real
 * date, so in all four comparisons null sorts last, and two nulls count as equal.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class DateHelpers
{
	public static boolean greaterThan(Calendar date, Calendar anotherDate)
	{
		// A null date beats any non-null date here, while lessThan below gives the mirror answer,
		// so the null rules agree across methods.
		if (date == null && anotherDate != null)
		{
			return true;
		}
		if (date != null && anotherDate == null)
		{
			return false;
		}
		// Two nulls are equal: the strict comparisons return false and the OrEqual forms return
		// true.
		if (date == null && anotherDate == null)
		{
			return false;
		}
		
		return date.getTimeInMillis() > anotherDate.getTimeInMillis();
	}
	
	public static boolean greaterThanOrEqual(Calendar date, Calendar anotherDate)
	{
		if (date == null && anotherDate != null)
		{
			return true;
		}
		if (date != null && anotherDate == null)
		{
			return false;
		}
		if (date == null && anotherDate == null)
		{
			return true;
		}
		
		return date.getTimeInMillis() >= anotherDate.getTimeInMillis();
	}
	
	public static boolean lessThan(Calendar date, Calendar anotherDate)
	{
		if (date == null && anotherDate != null)
		{
			return false;
		}
		if (date != null && anotherDate == null)
		{
			return true;
		}
		if (date == null && anotherDate == null)
		{
			return false;
		}
		
		return date.getTimeInMillis() < anotherDate.getTimeInMillis();
	}
	
	public static boolean lessThanOrEqual(Calendar date, Calendar anotherDate)
	{
		if (date == null && anotherDate != null)
		{
			return false;
		}
		if (date != null && anotherDate == null)
		{
			return true;
		}
		if (date == null && anotherDate == null)
		{
			return true;
		}
		
		return date.getTimeInMillis() <= anotherDate.getTimeInMillis();
	}
}
