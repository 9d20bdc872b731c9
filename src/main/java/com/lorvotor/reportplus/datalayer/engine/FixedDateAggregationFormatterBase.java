/*
 * Supplies default SimpleDateFormat patterns for date fields and for date aggregation buckets, and
 * leaves the actual formatting to subclasses.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;

import java.util.Calendar;

public abstract class FixedDateAggregationFormatterBase
{
  /**
   * Returns null for any aggregation type not listed. For HOUR and MINUTE, TIME fields get a
   * pattern with only the time part, while every other field type also gets day, month and year.
   */
  protected static String getDefaultDateAggregationFormat(DashboardDataType fieldType, DashboardDateAggregationType aggregationType)
  {
    switch (aggregationType)
    {
    case YEAR: 
      return "yyyy";
    case SEMESTER: 
      return "yyyy-WW";
    case QUARTER: 
      return "yyyy-QQ";
    case MONTH: 
      return "MMM-yyyy";
    case DAY: 
      return "dd-MMM-yyyy";
    case HOUR: 
      return fieldType == DashboardDataType.TIME ? "HH:00" : "dd-MMM-yyyy HH:00";
    case MINUTE: 
      return fieldType == DashboardDataType.TIME ? "HH:mm" : "dd-MMM-yyyy HH:mm";
    }
    return null;
  }
  
  /**
   * TIME and DATE_TIME get patterns with a time part; every other type falls back to a date-only
   * pattern.
   */
  protected String getDefaultDateFormatForType(DashboardDataType fieldType)
  {
    switch (fieldType)
    {
    case TIME: 
      return "HH:mm:ss";
    case DATE_TIME: 
      return "dd-MMM-yyyy HH:mm";
    }
    return "dd-MMM-yyyy";
  }
  
  public abstract String formatDate(Calendar date, DashboardDataType fieldType, DateFormattingSpec settings, boolean isAlreadyAggregated);
  
  public abstract String formatAggregatedDate(Calendar date, DashboardDataType fieldType, DashboardDateAggregationType aggregationType);
}
