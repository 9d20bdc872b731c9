/*
 * Formats Calendar values as strings using SimpleDateFormat patterns chosen by the base class or
 * by the caller's settings. Formatters are created lazily, one per pattern, with US locale and a
 * GMT time zone. They are cached in a map, so later calls with the same pattern reuse them.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FixedDateAggregationFormatter
  extends FixedDateAggregationFormatterBase
{
  private static TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
  /**
   * The map is shared across threads. It is locked for lookup and insert, and each formatter is
   * locked while it formats, because a SimpleDateFormat instance keeps mutable state.
   */
  private Map<String, SimpleDateFormat> dateFormatters = new HashMap();
  
  public String formatDate(Calendar date, DashboardDataType fieldType, DateFormattingSpec settings, boolean isAlreadyAggregated)
  {
    String format = settings == null ? getDefaultDateFormatForType(fieldType) : settings.getDateFormat();
    
    return formatDate(date, format, isAlreadyAggregated);
  }
  
  public String formatAggregatedDate(Calendar date, DashboardDataType fieldType, DashboardDateAggregationType aggregationType)
  {
    String format = getDefaultDateAggregationFormat(fieldType, aggregationType);
    // Quarter and semester buckets are shown as a full date rather than with the base class
    // patterns.
    if ((aggregationType == DashboardDateAggregationType.QUARTER) || (aggregationType == DashboardDateAggregationType.SEMESTER)) {
      format = "yyyy-MM-dd";
    }
    return formatDate(date, format, false);
  }
  
  private String formatDate(Calendar date, String format, boolean allowDateTimeFormat)
  {
    SimpleDateFormat dateFormatter = ensureFormatter(format);
    synchronized (dateFormatter)
    {
      try
      {
        return dateFormatter.format(date.getTime());
      }
      catch (Exception err)
      {
        // Any formatting failure is logged, and the method returns null instead of throwing.
        NativeDataLayerUtility.logMessage("Failed to format aggregated date: " + err);
      }
    }
    return null;
  }
  
  private SimpleDateFormat ensureFormatter(String format)
  {
    synchronized (this.dateFormatters)
    {
      SimpleDateFormat res = this.dateFormatters.get(format);
      if (res == null)
      {
        res = new SimpleDateFormat(format, Locale.US);
        res.setTimeZone(utcTimeZone);
        this.dateFormatters.put(format, res);
      }
      return res;
    }
  }
}
