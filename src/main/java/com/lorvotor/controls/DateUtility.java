/*
 * Static date helpers that forward to NativeDateUtility to create, shift, read and format Calendar
 * values, and add fixed format patterns, list builders for pickers, and local/UTC conversions on
 * top. The boolean passed to the native getters and formatter picks UTC fields when true and local
 * fields when false. The conversion helpers read fields in one zone and rebuild the same date and
 * clock time in the other, so the instant moves while the wall-clock reading stays. The day list
 * is built once and cached in a static field.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("unused")
public class DateUtility 
{
	/**
	 * Cache for dayStrings: null until the first call, after which every caller gets the same
	 * list, so a change made by one caller is seen by all.
	 */
	private static ArrayList _dayStrings;
	public static long ticksTo1970 = 621355968000000000L;

	public static Calendar createDate(int monthOfYear, int dayOfMonth, int year)
	{
		return NativeDateUtility.createDateForMonth(monthOfYear, dayOfMonth, year, 0, 0);
	}
	
	public static Calendar createDate(int monthOfYear, int dayOfMonth, int year, int hour, int minute)
	{
		return NativeDateUtility.createDateForMonth(monthOfYear, dayOfMonth, year, hour, minute);
	}

	public static Calendar createUtcDate(int monthOfYear, int dayOfMonth, int year)
	{
		return NativeDateUtility.createUtcDateForMonth(monthOfYear, dayOfMonth, year, 0, 0);
	}

	public static Calendar createUtcDate(int monthOfYear, int dayOfMonth, int year, int hour, int minute)
	{
		return NativeDateUtility.createUtcDateForMonth(monthOfYear, dayOfMonth, year, hour, minute);
	}

	public static String convertDateToISO8601(Calendar date)
	{
		return NativeDateUtility.getStringForDate(date, getISO8601BasicFormatString(), false);
	}


	public static String convertDateToDateOnlyISO8601(Calendar date)
	{
		return NativeDateUtility.getStringForDate(date, "yyyy-MM-dd", false);
	}


	/**
	 * Appends one S per digit, so digits 3 gives "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; zero or a
	 * negative count leaves the pattern ending in "ss.'Z'" with a bare dot.
	 */
	public static String getRFC3339FormatStringWithtMillisecondsDigits(int digits)
	{
		String millisecondsString = "";
		for (int iDigit = 0; iDigit < digits; iDigit++)
		{
			millisecondsString += "S";
		}
		return "yyyy-MM-dd'T'HH:mm:ss." + millisecondsString + "'Z'";
	}


	public static String convertDateToRFC3339(Calendar date)
	{
		return NativeDateUtility.getStringForDate(date, getRFC3339FormatString(), true);
	}
	
	public static String convertDateToRFC3339(Calendar date, int includeMilliseconds)
	{
		Calendar dateWithMilliseconds = NativeDateUtility.addToDate(date, 0, 0, 0, 1, 0);
		return NativeDateUtility.getStringForDate(dateWithMilliseconds, getRFC3339FormatString(), true);
	}

	public static Calendar convertLocalTimeToUTC(Calendar date)
	{
		return NativeDateUtility.convertLocalTimeToUTC(date);
	}
	

	public static Calendar now()
	{
		return NativeDateUtility.now();
	}

	public static String formatDateToRFC3339UTC(Calendar date)
	{
		// A date that NativeNullableUtility reports as null gives a null string instead of a
		// formatted one.
		if (NativeNullableUtility.isNullDateTime(date))
		{
			return null;
		}
		return NativeDateUtility.getStringForDate(date, getRFC3339FormatString(), true);
	}

	public static Calendar addToDate(Calendar date, int addYears, int addMonths, int addDays, int addHours, int addMinutes)
	{
		return NativeDateUtility.addToDate(date, addYears, addMonths, addDays, addHours, addMinutes);
	}
	
	public static int getDayForDate(Calendar date)
	{
		return NativeDateUtility.getDayForDate(date, false);
	}
	
	public static int getMonthForDate(Calendar date)
	{
		return NativeDateUtility.getMonthForDate(date, false);
	}
	
	public static int getYearForDate(Calendar date)
	{
		return NativeDateUtility.getYearForDate(date, false);
	}
	
	public static int getHourForDate(Calendar date)
	{
		return NativeDateUtility.getHourForDate(date, false);
	}

	public static int getMinuteForDate(Calendar date)
	{
		return NativeDateUtility.getMinuteForDate(date, false);
	}
	
	public static String getStringForLocalDate(Calendar date, String format)
	{
		return NativeDateUtility.getStringForDate(date, format, false);
	}
	
	public static String getStringForUTCDate(Calendar date, String format)
	{
		return NativeDateUtility.getStringForDate(date, format, true);
	}

	public static  Calendar convertLocalDateToMidnight(Calendar date)
	{
		// Only the local day, month and year are kept and hour and minute are rebuilt as zero, so
		// 15:40 on a day becomes 00:00 of that day.
		int day = getDayForDate(date);
		int month = getMonthForDate(date);
		int year = getYearForDate(date);
		return NativeDateUtility.createDateForMonth(month, day, year, 0, 0);
	}
	
	public static String getSimpleDateString(Calendar date, boolean isUtc)
	{
		return NativeDateUtility.getStringForDate(date, "MMM dd, yyyy", isUtc);
	}
	
	public static String getShortMonthAndDateString(Calendar date, boolean isUtc)
	{
		return NativeDateUtility.getStringForDate(date, "MMM dd", isUtc);
	}
	
	public static String getShortMonthAndDateString(Calendar date, boolean showYearIfDifferent, boolean isUtc)
	{
		if (showYearIfDifferent)
		{
			// i.e. if the year is different than this current year, return a date string that shows the year
			Calendar now = now();
			// Both years are read from local fields whatever isUtc is; a date from another year
			// gets "MMM dd, yyyy", and one from this year falls through to "MMM dd".
			int yearToCompare = getYearForDate(now);
			int argYear = getYearForDate(date);
			if (yearToCompare != argYear)
			{
				return getSimpleDateString(date, isUtc);
			}
		}

		return getShortMonthAndDateString(date, isUtc);
	}

	public static String getTime(Calendar date)
	{
		// Always local time; upper-casing makes the am/pm marker capital, as in "3:05 PM".
		String formattedDate = NativeDateUtility.getStringForDate(date, "h:mm a", false).toUpperCase();
		return formattedDate;
	}

	public static String getShortDateAndTime(Calendar date)
	{
		String formattedDate = NativeDateUtility.getStringForDate(date, "MM/dd h:mm a", false).toUpperCase();
		return formattedDate;
	}

	public static ArrayList dayStrings()
	{
		if (_dayStrings == null)
		{
			// Filled once with "1" through "31", the longest month's day count.
			_dayStrings = new ArrayList();
			for (int i = 1; i <= 31; i++)
			{
				_dayStrings.add(Integer.toString(i));
			}
		}
		return _dayStrings;
	}

	public static ArrayList yearStrings(int year, int range)
	{
		ArrayList years = new ArrayList();

		// Rounds down to the start of the decade, so the list begins there and not at year. For
		// example, year 2017 with range 15 gives "2010" through "2024", and a range of zero or
		// less gives an empty list.
		int startingYear = (int)(Math.floor((double)year/10) * 10);
		int yearCount = (startingYear + range);
		for (int i = startingYear; i < yearCount; i++)
		{
			years.add(Integer.toString(i));
		}
		
		return years;
	}

	public static boolean isToday(Calendar date)
	{
		Calendar nowDate = now();
		return isSameDay(nowDate, date);
	}

	public static boolean isYesterday(Calendar date)
	{
		// Steps now back one day through addToDate, so month and year boundaries are left to that
		// call, then compares calendar days.
		Calendar yesterdayDate = addToDate(now(), 0, 0, -1, 0, 0);
		return isSameDay(yesterdayDate, date);
	}

	public static boolean isSameDay(Calendar firstDate, Calendar secondDate)
	{
		int firstDay = getDayForDate(firstDate);
		int firstYear = getYearForDate(firstDate);
		int firstMonth = getMonthForDate(firstDate);
		
		int secondDay = getDayForDate(secondDate);
		int secondYear = getYearForDate(secondDate);
		int secondMonth = getMonthForDate(secondDate);

		// Only local year, month and day are compared, so different times on the same date still
		// match.
		return (secondDay == firstDay && secondYear == firstYear && secondMonth == firstMonth);
	}

	public static int getHourAmPm(Calendar date)
	{
		// getTime yields 12-hour text such as "3:05 PM", so the part before the colon parses to 3;
		// results lie in 1 to 12, not 0 to 23.
		String timeString = getTime(date);
		String[] parts = CPStringUtility.splitString(timeString, new String[]{":"});
		String hours = parts[0];
		return NativeStringUtility.convertToInt(hours, 0);
	}

	public static int getFirstDayOfWeek()
	{
		return NativeDateUtility.getFirstDayOfWeek();
	}
	
	public static Calendar getFirstDayOfWeekDate(Calendar date, int firstDay)
	{
		// go back to the first day
		int dayOfWeek = NativeDateUtility.getDayOfWeek(date);

		// Already on the first day of the week: the same Calendar instance is returned, not a
		// copy.
		if (dayOfWeek == firstDay)
		{
			return date;
		}

		int daysToGoBack = 1;
		// firstDay must use the same weekday numbering as getDayOfWeek. An earlier firstDay means
		// going back the difference (dayOfWeek 5, firstDay 1 goes back 4 days). A later one wraps
		// into the previous week (dayOfWeek 2, firstDay 4 goes back 2 + (7 - 4) = 5 days).
		if (firstDay < dayOfWeek)
		{
			daysToGoBack = firstDay;
			daysToGoBack = (dayOfWeek - daysToGoBack);
		}
		else
		{
			int daysToGoForward = firstDay;
			daysToGoBack = (7 - daysToGoForward);
			daysToGoBack = dayOfWeek + daysToGoBack;
		}

		return addToDate(date, 0, 0, daysToGoBack * -1, 0, 0);
	}

	public static ArrayList getDayOfWeekNames(int firstDay, boolean abbreviated)
	{
		ArrayList daysOfWeek = abbreviated ? NativeDateUtility.getDaysOfWeekShortNames() : NativeDateUtility.getDaysOfWeekNames();
		
		// firstDay 0 returns the native list itself. Otherwise the seven names are rotated so
		// firstDay comes first: firstDay 2 gives indices 2 to 6, then 0 and 1. The list must hold
		// seven entries and firstDay must lie in 0 to 6.
		if (firstDay == 0)
		{
			return daysOfWeek;
		}
		else
		{
			ArrayList orderedDaysOfWeek = new ArrayList();
			for (int i = firstDay; i < 7; i++)
			{
				orderedDaysOfWeek.add(daysOfWeek.get(i));
			}

			for (int i = 0; i < firstDay; i++)
			{
				orderedDaysOfWeek.add(daysOfWeek.get(i));
			}

			return orderedDaysOfWeek;
		}
	}
	
	public static Calendar getMidnightUTCVersionOfLocalDate(Calendar localDate)
	{
		int day = NativeDateUtility.getDayForDate(localDate, false);
		int month = NativeDateUtility.getMonthForDate(localDate, false);
		int year = NativeDateUtility.getYearForDate(localDate, false);
		// Reads the local date and builds midnight UTC for that same date, so the day is kept
		// rather than the instant.
		Calendar midnightUTCDate = NativeDateUtility.createUtcDateForMonth(month, day, year, 0, 0);
		return midnightUTCDate;
	}
	
	public static Calendar getUTCVersionOfLocalDate(Calendar localDate)
	{
		int day = NativeDateUtility.getDayForDate(localDate, false);
		int month = NativeDateUtility.getMonthForDate(localDate, false);
		int year = NativeDateUtility.getYearForDate(localDate, false);
		int hour = NativeDateUtility.getHourForDate(localDate, false);
		int minute = NativeDateUtility.getMinuteForDate(localDate, false);
		int second = NativeDateUtility.getSecondForDate(localDate, false);
		// Same idea with the clock time kept: local 09:30:15 becomes 09:30:15 UTC, a different
		// instant unless the local zone is UTC.
		Calendar utcDate = NativeDateUtility.createUtcDateForMonth(month, day, year, hour, minute, second);
		return utcDate;
	}
	
	public static Calendar treateUTCDateLikeLocalDate(Calendar utcDate)
	{
		int day = NativeDateUtility.getDayForDate(utcDate, true);
		int month = NativeDateUtility.getMonthForDate(utcDate, true);
		int year = NativeDateUtility.getYearForDate(utcDate, true);
		int hour = NativeDateUtility.getHourForDate(utcDate, true);
		int minute = NativeDateUtility.getMinuteForDate(utcDate, true);
		// Reverse direction: UTC wall-clock fields are rebuilt as local time without seconds, so
		// 14:05:30 UTC becomes 14:05 local.
		Calendar localDate = NativeDateUtility.createDateForMonth(month, day, year, hour, minute);
		return localDate;
	}
	

	public static Calendar treateNullableUTCDateLikeLocalDate(Calendar utcDate)
	{
		// Null dates are passed back as given; others are unwrapped before conversion.
		if (NativeNullableUtility.isNullDateTime(utcDate))
		{
			return utcDate;
		}

	   return treateUTCDateLikeLocalDate(NativeNullableUtility.unwrapDateTime(utcDate));
	}
	
	public static long addHoursToTimeInSeconds(long time, int hours)
	{
		// Time is in seconds, so each hour adds 3600; 2 hours adds 7200.
		return time + (hours * 60 * 60);
	}
	
	public static double convertSecondsToDays(long time)
	{
		// 86400 seconds per day, so 43200 gives 0.5.
		return (double)time / 86400.0;
	}


	public static String getISO8601BasicFormatString()
	{
		return "yyyy-MM-dd'T'HH:mm:ss";
	}

	public static String getRFC3339FormatString()
	{
		return "yyyy-MM-dd'T'HH:mm:ss'Z'";
	}

	public static String getRFC3339FormatStringWithTimezone()
	{
		return "yyyy-MM-dd'T'HH:mm:ssK";
	}

	/**
	 * Fixed three fractional digits; getRFC3339FormatStringWithtMillisecondsDigits builds the
	 * variable-length form.
	 */
	public static String getRFC3339FormatStringWithtMilliseconds()
	{
		return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	}
}
