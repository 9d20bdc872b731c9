/*
 * Builds, formats and time-zone-shifts java.util.Calendar values. Each conversion method copies
 * the input instant into a new Calendar and moves it by the default time zone's offset at that
 * instant, so the caller's Calendar is not modified.
 */
package com.lorvotor.mobilechart;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helper class to perform utility date transations.
 */
class NativeDateUtility
    {
	/**
	 * Returns an instance of the date
	 * @param month
	 * @param day
	 * @param year
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static Calendar createDateForMonth(int month, int day, int year, int hour, int minute)
		{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so a 1-based month is shifted down by one: month 3
		// becomes Calendar.MARCH (2).
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so no leftover time from getInstance() remains in
		// the result.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
		}
	
	public static String getStringForDate(Calendar date, String format)
		{
		DateFormat fmt = new DateFormat();
		String stringDate = fmt.format(format, date).toString();
		
		return stringDate;
		}
	
	public static Calendar convertUTCToLocalTime(Calendar date)
		{				
		TimeZone tz = TimeZone.getDefault();
		Calendar utcDate =  Calendar.getInstance(tz);
		int utcOffset = tz.getOffset(date.getTimeInMillis());
     
		Calendar plocalDate = Calendar.getInstance();
		plocalDate.setTime(date.getTime());
		
		// The offset is in milliseconds: an offset of +2 hours, 7200000 ms, adds 7200 seconds to
		// the copy.
		plocalDate.add(Calendar.SECOND, utcOffset /1000);
		
		return plocalDate;
		}
	
	public static Calendar convertLocalTimeToUTC(Calendar date)
		{				
		TimeZone tz = TimeZone.getDefault();
		Calendar localDate =  Calendar.getInstance(tz);
		// The offset at the given date includes any daylight saving shift.
		int utcOffset = tz.getOffset(date.getTimeInMillis());
     
		Calendar putcDate = Calendar.getInstance();
		putcDate.setTime(date.getTime());
		
		// Subtracting the offset mirrors convertUTCToLocalTime: a -5 hour offset, -18000000 ms,
		// adds 18000 seconds.
		putcDate.add(Calendar.SECOND, - (utcOffset/1000));
		
		String originalDate = getStringForDate(date,  "yyyyMMdd'T'HHmmss'Z'");
		String newDate = getStringForDate(putcDate, "yyyyMMdd'T'HHmmss'Z'");
		
		Log.i("UTC Date", originalDate + " - " + newDate);		
		
		return putcDate;
		}
	
	
	
	public static Calendar now()
		{	
		Calendar today = Calendar.getInstance();
		
		return today;
		
		}
    }
