/*
 * Holds one month's calendar data in public fields and builds its display names lazily. The first
 * name request formats day 1 of month and year and caches all three strings, so later changes to
 * month or year do not update them.
 */
package com.lorvotor.controls;

public class CPMonthInfo 
{
	public int month;
	public int numberOfDays;
	public int year;
	public int startDayOfWeek;
	public int endDayOfWeek;
	public String _longName;
	public String _shortName;
	private String _monthAndYear;
	
	public String getMonthAndYearString()
	{
		ensure();
		return _monthAndYear;
	}
	
	public String getName()
	{
		ensure();
		return _longName;
	}
	
	public String getShortName()
	{
		ensure();
		return _shortName;
	}
	
	private void ensure()
	{
		if (_monthAndYear == null)
		{
			CPDateTime dt = CPDateTime.create(month, 1, year);
			_monthAndYear = dt.getMonthAndYearString();
			_longName = dt.getMonthNameString();
			_shortName = dt.getShortMonthNameString();
		}
	}
}
