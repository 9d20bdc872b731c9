package com.lorvotor.mobile.controls;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns single-letter standard formats and the tt, ddd and dddd tokens into SimpleDateFormat
 * patterns.
 */
class DateFormatter 
{
	/** 
	 Formats a <strong>Calendar</strong> object to a string using the default locale. 
	 <param name="date">The <strong>Calendar</strong> to format.</param>
	 <param name="format">A <strong>String</strong> representing the format to use.</param>
	 <returns><strong>String</strong> The formatted date.</returns>
	*/
	 
	public static String format(Calendar date, String format)
	{ 
		return format(date, format, Locale.getDefault()); 
	}
	
	/** 
	 Formats a <strong>Calendar</strong> object to a string using the specified locale.
	 <param name="date">The <strong>Calendar</strong> to format.</param>
	 <param name="format">A <strong>String</strong> representing the format to use.</param>
	 <returns><strong>String</strong> The formatted date.</returns>
	*/
	 
	public static String format(Calendar date, String format, Locale locale)
	{
		String finalFormat = resolveFormat(format);
		// A null locale falls back to SimpleDateFormat's default locale.
		SimpleDateFormat dateFormat = (locale == null ? new SimpleDateFormat(finalFormat) : new SimpleDateFormat(finalFormat, locale));
		if (isUniversalFormat(format))
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date.getTime());
	}
	
	/** 
	Parses a string to a <strong>Calendar</strong> object using the specified locale.
	 <param name="date">The <strong>String</strong> to parse.</param>
	 <param name="format">A <strong>String</strong> representing the format to use.</param>
	 <param name="locale">The locale.</param>
	 <returns><strong>Calendar</strong> The date object.</returns>
	*/
	
	public static Calendar parse(String date, String format, Locale locale)
	{
		String finalFormat = resolveFormat(format);
		SimpleDateFormat dateFormat = (locale == null ? new SimpleDateFormat(finalFormat) : new SimpleDateFormat(finalFormat, locale));
		if (isUniversalFormat(format))
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date output = null;
		
		try
		{
			dateFormat.setLenient(false);			
			ParsePosition parsePos = new ParsePosition(0);
			output = dateFormat.parse(date, parsePos);
			// parse with a ParsePosition does not throw. Failure shows only as a null result or an
			// index short of the text length.
			if (output == null || parsePos.getIndex() < date.length())
			{
				if (output != null)
				{
					// These exceptions only jump to the catch below, and their messages are thrown
					// away.
					throw new ParseException("Remaining text after date parsing: '" + date.substring(parsePos.getIndex()) + "', at index: " + parsePos.getIndex(), parsePos.getIndex());
				}
				else
				{
					throw new ParseException("Unable to parse " + date + " with date format '" + finalFormat + "'", parsePos.getErrorIndex());
				}
			}
		}
		catch (ParseException ex)
		{
			return null;
		}
				
		// The Calendar uses the default time zone and locale.
		Calendar dateObject = Calendar.getInstance();
		dateObject.setTime(output);
		return dateObject;
	}
	
	private static boolean isUniversalFormat(String format)
	{
		return format.equals("r") || format.equals("R") || format.equals("u");
	}
	
	private static String resolveFormat(String format)
	{		
		if (format.length() == 1) 
		{
			// The standard format is expanded first, so its result still goes through the token
			// replacements below. For example, the "ddd" in the "r" pattern becomes "EEE".
			format = resolveStandardFormat(format);
		}
		
		if (format.indexOf("tt") != -1)		
		{
			// tt becomes the AM/PM marker. For example, "h:mm tt" becomes "h:mm aa".
			format = format.replaceAll("tt","aa");
		}
		
		if (format.indexOf("ddd") != -1)		
		{
			// dddd is checked first, because replacing ddd inside "dddd" would leave "EEEd". For
			// example, "dddd, MMM d" becomes "EEEE, MMM d".
			if (format.indexOf("dddd") != -1)		
			{
				format = format.replaceAll("dddd", "EEEE");
			}
			else
			{
				format = format.replaceAll("ddd", "EEE");
			}
		}
		
		return format;
	}
	
	
	/**
	 * Composite letters call this recursively. For example, "g" gives "M/d/yyyy h:m aa". Unknown
	 * letters come back unchanged.
	 */
	private static String resolveStandardFormat(String standard)
	{
		String newFormat = standard;
		if (standard.equals("d"))
			newFormat = "M/d/yyyy";
		else if (standard.equals("D"))
			newFormat = "EEEE, MMMM d, yyyy";
		else if (standard.equals("f"))
			newFormat = resolveStandardFormat("D") + " " + resolveStandardFormat("t");
		else if (standard.equals("F") || standard.equals("U"))
			newFormat = "EEEE, MMMM d, yyyy h:m:s aa";
		else if (standard.equals("g"))
			newFormat = resolveStandardFormat("d") + " " + resolveStandardFormat("t");
		else if (standard.equals("G"))
			newFormat = resolveStandardFormat("d") + " " + resolveStandardFormat("T");
		else if (standard.equals("M") || standard.equals("m"))
			newFormat = "MMMM d";
		else if (standard.equals("R") || standard.equals("r"))
			newFormat = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
		else if (standard.equals("s"))
			newFormat = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
		else if (standard.equals("t"))
			newFormat = "h:m aa";
		else if (standard.equals("T"))
			newFormat = "h:m:s aa";
		else if (standard.equals("u"))
			newFormat = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
		else if (standard.equals("Y") || standard.equals("y"))
			newFormat = "yyyy MMMM";
		
		return newFormat;
	}
	
	
}
