/*
 * Abstracts a calendar system over Calendar values. It reads parts from year down to second plus
 * the day of year and week, and builds a Calendar from parts. It also reports the supported range
 * and adds whole units to a date.
 */
package com.lorvotor.controls;

import java.util.Calendar;

interface IDatePartProvider
{
  
  int getYear(Calendar dateTime);
  int getMonth(Calendar dateTime);
  int getDayOfMonth(Calendar dateTime);
  int getHour(Calendar dateTime);
  int getMinute(Calendar dateTime);
  int getSecond(Calendar dateTime);
  int getDayOfYear(Calendar dateTime);
  
  /**
   * The week number depends on the given first day of the week and the minimum days required in
   * the year's first week.
   */
  int getWeek(Calendar dateTime, int useFirstDayOfWeek, int minDaysInFirstWeekOfYear);
  
  int getDayOfWeek(Calendar dateTime);
  
  Calendar toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond);
	
  Calendar getMinSupportedDateTime();
	Calendar getMaxSupportedDateTime();
  
  Calendar addYears(Calendar datetime, int years);
  Calendar addMonths(Calendar datetime, int months);
  Calendar addDays(Calendar datetime, int days);
  Calendar addHours(Calendar datetime, int hours);
  Calendar addMinutes(Calendar datetime, int minutes);
  Calendar addSeconds(Calendar datetime, int seconds);
  
}
