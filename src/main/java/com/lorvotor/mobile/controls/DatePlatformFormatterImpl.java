/*
 * Turns a format specifier's locale tag and its date and time style names into one
 * java.text.DateFormat, chosen once in the constructor and reused by every format call. The style
 * names pick a time-only, date-only or combined formatter, with a short date as the fallback when
 * neither style is given.
 */
package com.lorvotor.mobile.controls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatePlatformFormatterImpl
{
	private DateFormat _df;
	private DateTimeFormatSpecifier _dateFormatSpecifier;
	public DatePlatformFormatterImpl(DateTimeFormatSpecifier specifier)
	{
		_dateFormatSpecifier = specifier;
		
		String localeTag = null;
		if (specifier.getLocale() != null)
		{
			localeTag = specifier.getLocale();
		}
		
		boolean dateShort = false;
		boolean timeShort = false;
		
		// These values match DateFormat.FULL, LONG, MEDIUM and SHORT (0 to 3).
		int shortCode = 3;
		int mediumCode = 2;
		int longCode = 1;
		int fullCode = 0;
		int dateCode = shortCode;
		int timeCode = shortCode;
		
		// Style names are matched ignoring case; null, "short" or any unknown name counts as short
		// and sets the short flag.
		if (specifier.getDateStyle() != null && specifier.getDateStyle().toLowerCase().equals("long"))
		{
			dateCode = longCode;
		}
		else if (specifier.getDateStyle() != null && specifier.getDateStyle().toLowerCase().equals("medium"))
		{
			dateCode = mediumCode;
		}
		else if (specifier.getDateStyle() != null && specifier.getDateStyle().toLowerCase().equals("full"))
		{
			dateCode = fullCode;
		}
		else
		{
			dateCode = shortCode;
			dateShort = true;
		}
		
		if (specifier.getTimeStyle() != null && specifier.getTimeStyle().toLowerCase().equals("long"))
		{
			timeCode = longCode;
		}
		else if (specifier.getTimeStyle() != null && specifier.getTimeStyle().toLowerCase().equals("medium"))
		{
			timeCode = mediumCode;
		}
		else if (specifier.getTimeStyle() != null && specifier.getTimeStyle().toLowerCase().equals("full"))
		{
			timeCode = fullCode;
		}
		else
		{
			timeCode = shortCode;
			timeShort = true;
		}
		
		DateFormat df;
		// A short style is treated as absent: date "short" with time "long" gives a time-only LONG
		// formatter, a null date with time "medium" gives a time-only MEDIUM one, and two short
		// styles give a SHORT date-only one.
		if (dateShort && !timeShort)
		{
			// time only
			if (localeTag != null)
			{
				// The locale tag is parsed as a BCP 47 language tag; without a tag the default
				// locale applies.
				df = DateFormat.getTimeInstance(timeCode, Locale.forLanguageTag(localeTag));
			}
			else
			{
				df = DateFormat.getTimeInstance(timeCode);
			}
		}
		else if (!dateShort && timeShort)
		{
			// date only
			if (localeTag != null)
			{
				df = DateFormat.getDateInstance(dateCode, Locale.forLanguageTag(localeTag));
			}
			else
			{
				df = DateFormat.getDateInstance(dateCode);
			}
		}
		else if (!dateShort && !timeShort)
		{
			// date and time
			if (localeTag != null)
			{
				df = DateFormat.getDateTimeInstance(dateCode, timeCode, Locale.forLanguageTag(localeTag));
			}
			else
			{
				df = DateFormat.getDateTimeInstance(dateCode, timeCode);
			}
		}
		else
		{
			// no style given: short date
			if (localeTag != null)
			{
				df = DateFormat.getDateInstance(dateCode, Locale.forLanguageTag(localeTag));
			}
			else
			{
				df = DateFormat.getDateInstance(dateCode);
			}
		}
		
		// The formatter kept is a clone of the one returned by the factory.
		df = (DateFormat)df.clone();
		SimpleDateFormat sdf = null;
		if (df instanceof SimpleDateFormat)
		{
			sdf = (SimpleDateFormat)df;
		}
		
		_df = df;
	}
	
	public String format(Object value)
	{
		String result = null;
		// DateFormat.format accepts a Date or a Number of milliseconds and throws
		// IllegalArgumentException for other values.
		result = _df.format(value);
		return result;
	}
}
