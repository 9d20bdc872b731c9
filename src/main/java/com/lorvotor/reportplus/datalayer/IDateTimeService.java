/*
 * Declares the current time, today's date and today's UTC date, each as a Calendar.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface IDateTimeService
{
	Calendar getNow();

	Calendar getToday();

	Calendar getUtcToday();
}
