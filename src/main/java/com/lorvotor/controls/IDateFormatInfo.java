/*
 * Supplies date text parts: AM and PM designators, separators, names for days, months, quarters,
 * half-years and thirds of a month, week rules, and a format method taking a Calendar, a calendar
 * string and a flag.
 */
package com.lorvotor.controls;

import java.util.Calendar;

interface IDateFormatInfo
{
  String getAMDesignator();
  String getPMDesignator();
  String getDateSeparator();
  String getTimeSeparator();
  String[] getAbbreviatedDayNames();
  String[] getDayNames();
  String[] getAbbreviatedMonthNames();
  String[] getMonthNames();
  String[] getQuarters();
  String[] getHalfYears();
  String[] getThirdsOfMonth();
  String[] getAbbreviatedThirdsOfMonth();
  int getFirstDayOfWeek();
  int getMinDaysInFirstWeek();
  
  String format(Calendar time, String calendar, boolean option);
}
