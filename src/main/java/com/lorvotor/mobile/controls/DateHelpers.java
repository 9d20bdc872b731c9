package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Provides helper methods for dealing with date object construction, serialisation, and comparison.
 * Time spans are represented as a number of milliseconds.
 */
class DateHelpers
{
	/**
	 * Constructs a Calendar from milliseconds.
	 * @param milliseconds
	 * @return
	 */
	public static Calendar getDate(long milliseconds)
	{
		// The Calendar uses the default time zone and locale; the instant is set exactly, e.g. 0
		// gives 1970-01-01T00:00:00Z.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		return c;
	}
	
	/**
	 * Constructs a Calendar for the given year, month, day.
	 * @param year
	 * @param month (1 Based: 1 = January, 12 = December)
	 * @param day
	 * @return
	 */
	public static Calendar getDate (int year, int month, int day)
	{
		// Month is 1-based here as well; the time of day is midnight with zero milliseconds.
		return getDate(year, month, day, 0, 0, 0);
	}
	
	/**
	 * Constructs a Calendar for the given year, month, day, hour, minute, second.
	 * @param year
	 * @param month
	 * @param day
	 * @param hours
	 * @param minutes
	 * @param seconds
	 * @return
	 */
	public static Calendar getDate (int year, int month, int day, int hours, int minutes, int seconds)
	{
		return getDate(year, month, day, hours, minutes, seconds, 0);
	}
	
	/**
	 * Constructs a Calendar for the given year, month, day, hour, minute, second, millisecond.
	 * @param year
	 * @param month
	 * @param day
	 * @param hours
	 * @param minutes
	 * @param seconds
	 * @param milliseconds
	 * @return
	 */
	public static Calendar getDate (int year, int month, int day, int hours, int minutes, int seconds, int milliseconds)
	{
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, so 1 gives JANUARY (0) and 12 gives DECEMBER (11).
		c.set(year, month - 1, day, hours, minutes, seconds);
		// The six-argument set leaves MILLISECOND untouched, so without this line it would keep
		// the current clock's milliseconds.
		c.set(Calendar.MILLISECOND, milliseconds);
		return c;
	}
	
	/**
	 * Get today's date.
	 * @return a new Calendar with the values set to today.
	 */
	public static Calendar getToday()
	{
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY is used so the result is midnight whatever the AM_PM field holds.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		return c;
	}
	
	/**
	 * Gets a Calendar that represents the minimum of what Calendar can represent.
	 * @return
	 */
	public static Calendar getMinValue()
	{
		Calendar result = Calendar.getInstance();
		// Month index 0 is January. Only year, month and day are set; hour, minute, second and
		// millisecond keep the current time.
		result.set(result.getMinimum(Calendar.YEAR), 0, result.getMinimum(Calendar.DAY_OF_MONTH));
		return result;
	}

	/**
	 * Gets a Calendar that represents the maximum date representable by Calendar.
	 * @return
	 */
	public static Calendar getMaxValue()
	{
		Calendar result = Calendar.getInstance();
		// Month index 0 is January. Only year, month and day are set; the time fields keep the
		// current time.
		result.set(result.getMaximum(Calendar.YEAR), 0, result.getMaximum(Calendar.DAY_OF_MONTH));
		return result;
	}
	
	/**
	 * Returns a date string in the default format.
	 * @param source
	 * @return
	 */
	public static String dateToString(Calendar source)
	{
		return DateFormatter.format(source, "M/d/yyyy hh:mm:ss tt");
	}
	
	/**
	 * Returns a string formatted with the given format.
	 * @param source
	 * @param format
	 * @return
	 */
	public static String dateToString(Calendar source, String format)
	{
		return DateFormatter.format(source, format);
	}
	
	public static String dateToString(Calendar source, String format, CultureInfo provider)
	{
		return DateFormatter.format(source, format, provider == null ? null : provider.getLocale());
	}
	
	public static Calendar parseDate(String value, String format, CultureInfo provider )
	{
		// A null provider passes a null locale through to DateFormatter.
		Calendar result = DateFormatter.parse(value, format, provider == null ? null : provider.getLocale());
		if (result == null)
		{
			// Any input DateFormatter cannot parse ends in this unchecked exception; tryParseDate
			// returns false instead.
			throw new RuntimeException("String was not recognized as a valid DateTime");
		}
		
		return result;
	}
	
	public static boolean tryParseDate(String value, String format, CultureInfo provider, DateTimeStyles style, ByRefParam<Calendar> result)
	{
		// result.value is always assigned, and is null when parsing fails.
		result.value = DateFormatter.parse(value, format, provider == null ? null : provider.getLocale());
		return result.value != null;
	}
	
	
	
	
	/**
	 * Truncates a double toward zero.
	 * @param value
	 * @return
	 */
	private static double truncate(double value)
	{
		// Floor for positives and ceiling for negatives, so -1.5 gives -1 and 1.5 gives 1.
		if (value >= 0)
		{
			return Math.floor(value);
		}
		else
		{
			return Math.ceil(value);
		}
	}	

	/**
	 * Gets the time span represented by the specified number of milliseconds.
	 * @param milliseconds
	 * @return
	 */
	public static double getTimeSpanFromMilliseconds(double milliseconds)
	{
		return milliseconds;
	}

	/**
	 * Gets the number of milliseconds represented by the specified time span.
	 * @param milliseconds
	 * @return
	 */
	public static double getMillisecondsFromTimeSpan(double milliseconds)
	{
		return milliseconds;
	}


	public static double timeSpanDays(double timeSpan) {
		// 86400000 ms per day, e.g. 90000000 ms gives 1 day.
		return truncate(timeSpan / 86400000.0);
	}
	public static double timeSpanHours(double timeSpan) {
		// Hours within the day: 90000000 ms is 25 hours, and % 24 leaves 1. The Java % keeps the
		// dividend's sign, so negative spans give negative parts.
		return truncate((timeSpan / 3600000.0) % 24);
	}
	public static double timeSpanMinutes(double timeSpan) {
		return truncate((timeSpan / 60000.0) % 60);
	}
	public static double timeSpanSeconds(double timeSpan) {
		return truncate((timeSpan / 1000.0) % 60);
	}
	public static double timeSpanTicks(double timeSpan) {
		// 10000 ticks per millisecond
		return truncate(timeSpan * 10000.0);
	}

	public static double timeSpanDuration(double timeSpan)
	{
		return Math.abs(timeSpan);
	}
	/**
	 * Two nulls are equal; a null and a non-null are not; otherwise the instants are compared,
	 * ignoring time zone.
	 */
	public static boolean areEqual(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return false;

		} else if (a != null && b == null) {
			return false;

		} else if (a == null && b == null) {
			return true;
		}

		return a.getTimeInMillis() == b.getTimeInMillis();
	}

	public static boolean areNotEqual(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return true;

		} else if (a != null && b == null) {
			return true;

		} else if (a == null && b == null) {
			return false;
		}

		return a.getTimeInMillis() == b.getTimeInMillis() == false;
	}

	public static boolean greaterThan(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return true;

		} else if (a != null && b == null) {
			return false;

		} else if (a == null && b == null) {
			return false;
		}

		return !(a.getTimeInMillis() <= b.getTimeInMillis());
	}

	public static boolean greaterThanOrEqual(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return true;

		} else if (a != null && b == null) {
			return false;

		} else if (a == null && b == null) {
			return true;
		}

		return !(a.getTimeInMillis() < b.getTimeInMillis());
	}

	public static boolean lessThan(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return false;
		} else if (a != null && b == null) {
			return true;

		} else if (a == null && b == null) {
			return false;
		}

		return a.getTimeInMillis() < b.getTimeInMillis();
	}

	public static boolean lessThanOrEqual(Calendar a, Calendar b) {
		// handle null case
		if (a == null && b != null) {
			return false;
		} else if (a != null && b == null) {
			return true;

		} else if (a == null && b == null) {
			return true;
		}

		return a.getTimeInMillis() <= b.getTimeInMillis();
	}

	/**
	 * Returns a minus b in milliseconds, positive when a is later. If either value is null the
	 * result is 0, the same as for equal instants.
	 */
	public static long subtract(Calendar a, Calendar b) {
		long ticks = 0;

		// handle null case
		if (a == null && b != null) {
			ticks = 0;

		} else if (a != null && b == null) {
			ticks = 0;

		} else if (a == null && b == null) {
			ticks = 0;

		} else {
			ticks = a.getTimeInMillis() - b.getTimeInMillis();
		}

		return ticks;
	}


	public static Calendar getDate(Calendar dt) {
		Calendar result = Calendar.getInstance();
		// clear() zeroes every field, so the result is midnight with zero milliseconds in the
		// default time zone.
		result.clear();
		result.set(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DATE));
		return result;
	}

	public static double getTimeOfDay(Calendar dt)
	{
		// Example: 01:02:03.004 gives 3600000 + 120000 + 3000 + 4 = 3723004 ms.
		return getHour(dt) * 3600000 + getMinute(dt) * 60000 +
				getSecond(dt) * 1000 + getMillisecond(dt);
	}

	public static int getYear(Calendar dt) {
		return dt.get(Calendar.YEAR);
	}

	public static int getMonth(Calendar dt) {
		// Converted back to 1-based months, e.g. JANUARY (0) gives 1.
		return dt.get(Calendar.MONTH) + 1;
	}

	public static int getDay(Calendar dt) {
		return dt.get(Calendar.DAY_OF_MONTH);
	}

	public static int getDayOfYear(Calendar dt) {
		return dt.get(Calendar.DAY_OF_YEAR);
	}

	public static int getHour(Calendar dt)
	{
		return dt.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Calendar dt) {
		return dt.get(Calendar.MINUTE);
	}

	public static int getSecond(Calendar dt) {
		return dt.get(Calendar.SECOND);
	}

	public static int getMillisecond(Calendar dt) {
		return dt.get(Calendar.MILLISECOND);
	}

	private static Calendar addInField(Calendar dt, int field, int value)
	{
		// The Calendar is cloned so the caller's dt is not changed. Calendar.add pins the day,
		// e.g. January 31 plus one month lands on the last day of February.
		Calendar result = (Calendar)dt.clone();
		result.add(field, value);
		return result;
	}
	public static Calendar addYears(Calendar dt, int value) {
		return addInField(dt, Calendar.YEAR, value);
	}

	public static Calendar addMonths(Calendar dt, int value) {
		return addInField(dt, Calendar.MONTH, value);
	}

	public static Calendar addDays(Calendar dt, double days)
	{
		// Days are added as fixed 86400000 ms spans on the instant, not as calendar days.
		return addTimeSpan(dt, timeSpanFromDays(days));
	}
	public static Calendar addHours(Calendar dt, double hours)
	{
		return addTimeSpan(dt, timeSpanFromHours(hours));
	}
	public static Calendar addMinutes(Calendar dt, double minutes)
	{
		return addTimeSpan(dt, timeSpanFromMinutes(minutes));
	}
	public static Calendar addSeconds(Calendar dt, double seconds)
	{
		return addTimeSpan(dt, timeSpanFromSeconds(seconds));
	}
	public static Calendar addTimeSpan(Calendar dt, double value)
	{
		Calendar result = Calendar.getInstance();
		// The span is rounded to the nearest whole millisecond, e.g. 1.6 gives 2. The result is a
		// new Calendar in the default time zone.
		result.setTimeInMillis(dt.getTimeInMillis() + Math.round(value));

		return result;
	}
	public static Calendar addTime(Calendar dt, double value)
	{
		return addTimeSpan(dt, value);
	}
	public static Calendar subtractTime(Calendar dt, double value)
	{
		return addTimeSpan(dt, -value);
	}

	public static int compare(Calendar a, Calendar b) {
		// There is no null handling here, unlike the comparison helpers above.
		return a.compareTo(b);
	}


	public static double timeSpanFromDays(double value)
	{
		return value * 86400000.0;
	}
	public static double timeSpanFromHours(double value)
	{
		return value * 3600000.0;
	}
	public static double timeSpanFromMilliseconds(double value) {
		return value;
	}
	public static double timeSpanFromMinutes(double value)
	{
		return value * 60000.0;
	}
	public static double timeSpanFromSeconds(double value)
	{
		return value * 1000.0;
	}
	public static double timeSpanFromTicks(double value)
	{
		return value / 10000.0;
	}
	public static double timeSpanInit1(double hours, double minutes, double seconds) {
		return hours * 3600000.0 + minutes * 60000.0 + seconds * 1000.0;
	}
	public static double timeSpanInit2(double days, double hours, double minutes, double seconds) {
		return days * 86400000.0 + hours * 3600000.0 + minutes * 60000.0 + seconds * 1000.0;
	}
	public static double timeSpanInit3(double days, double hours, double minutes, double seconds, double milliseconds) {
		return days * 86400000.0 + hours * 3600000.0 + minutes * 60000.0 + seconds * 1000.0 + milliseconds;
	}
	public static double timeSpanMilliseconds(double value) {
		// The remainder is not truncated, e.g. 1500.5 gives 500.5.
		return (value % 1000.0);
	}
	public static double timeSpanNegate(double timeSpan)
	{
		return -timeSpan;
	}
	public static double timeSpanTotalDays(double timeSpan)
	{
		return timeSpan / 86400000.0;
	}
	public static double timeSpanTotalHours(double timeSpan)
	{
		return timeSpan / 3600000.0;
	}
	public static double timeSpanTotalMilliseconds(double timeSpan)
	{
		return timeSpan;
	}
	public static double timeSpanTotalMinutes(double timeSpan)
	{
		return timeSpan / 60000.0;
	}
	public static double timeSpanTotalSeconds(double timeSpan)
	{
		return timeSpan / 1000.0;
	}

	/**
	 * The day of the week of the date (SUNDAY is 0, SATURDAY 6).
	 */
	public static DayOfWeek dayOfWeek(Calendar date)
	{
		return DayOfWeek.valueOf(date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
	}
}
