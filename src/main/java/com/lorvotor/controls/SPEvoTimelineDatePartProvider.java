/*
 * Adapts NativeDateUtility and DateUtility to the IDatePartProvider interface. The part getters
 * read local time, which is why false is passed to each native getter. Calendar arithmetic goes
 * through DateUtility.addToDate with only the matching field non-zero, in the order years, months,
 * days, hours, minutes.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class SPEvoTimelineDatePartProvider implements IDatePartProvider {

	public int getSecond(Calendar date) {
		return NativeDateUtility.getSecondForDate(date, false);
	}

	public int getMinute(Calendar date) {
		return NativeDateUtility.getMinuteForDate(date, false);
	}

	public int getHour(Calendar date) {
		return NativeDateUtility.getHourForDate(date, false);
	}

	public int getDayOfYear(Calendar date) {
		return 0;
	}

	public int getDayOfMonth(Calendar date) {
		return NativeDateUtility.getDayForDate(date, false);
	}

	public int getDayOfWeek(Calendar date) {
		return NativeDateUtility.getDayOfWeekLocal(date);
	}

	public int getWeek(Calendar date, int firstDayOfWeek, int minimumDaysInFirstWeek) {
		return 0;
	}

	public int getMonth(Calendar date) {
		return NativeDateUtility.getMonthForDate(date, false);
	}

	public int getYear(Calendar date) {
		return NativeDateUtility.getYearForDate(date, false);
	}

	public Calendar toDateTime(int year, int month, int day, int hour,
			int minute, int second, int millisecond) {
		// DateUtility.createDate takes its arguments in month, day, year order. Second and
		// millisecond are not passed on.
		return DateUtility.createDate(month, day, year, hour, minute);
	}

	public Calendar addYears(Calendar date, int value) {
		return DateUtility.addToDate(date, value, 0, 0, 0, 0);
	}

	public Calendar addMonths(Calendar date, int value) {
		return DateUtility.addToDate(date, 0, value, 0, 0, 0);
	}

	public Calendar addDays(Calendar date, int value) {
		return DateUtility.addToDate(date, 0, 0, value, 0, 0);
	}

	public Calendar addHours(Calendar date, int value) {
		return DateUtility.addToDate(date, 0, 0, 0, value, 0);
	}

	public Calendar addMinutes(Calendar date, int value) {
		return DateUtility.addToDate(date, 0, 0, 0, 0, value);
	}

	public Calendar addSeconds(Calendar date, int value) {
		// Works on absolute seconds: it converts local time to UTC, then to epoch seconds, adds
		// the value and converts back to local time. For example, a value of 90 moves the date
		// forward by 1 minute 30 seconds.
		long timeInSeconds = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.convertLocalTimeToUTC(date));
		long UTCTimeInSeconds = timeInSeconds + value;
		return NativeDateUtility.convertUTCToLocalTime(NativeDateUtility.convertTimeInSecondsToUTCDate(UTCTimeInSeconds));
	}

	public Calendar getMinSupportedDateTime() {
		// Arguments are in month, day, year order, so the minimum is January 1 of year 1 and the
		// maximum below is December 31 9999 at 23:59.
		return DateUtility.createDate(1, 1, 1);
	}
	
	public Calendar getMaxSupportedDateTime() {
		return DateUtility.createDate(12, 31, 9999, 23, 59);
	}
}
