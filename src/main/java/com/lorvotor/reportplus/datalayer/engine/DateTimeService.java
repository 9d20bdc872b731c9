package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDateTimeService;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The clock of the data layer: now, and the start of today in the device's zone and in UTC.
 */
public class DateTimeService implements IDateTimeService
{
	public Calendar getNow()
	{
		return Calendar.getInstance();
	}

	public Calendar getToday()
	{
		return startOfDay(Calendar.getInstance());
	}

	public Calendar getUtcToday()
	{
		return startOfDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
	}

	private static Calendar startOfDay(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
