/*
 * Decides whether a string looks like a date or time and names the format that matched, then
 * classifies such a format as date, time or date-time. ISO 8601 parsing is tried first and returns
 * its own format token. Otherwise a fixed pattern list, built once in the static initializer, is
 * tried in order.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.ISO8601DateParser;
import com.lorvotor.controls.ISO8601ParseReturnType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class DateTimeFormatMatcher
{
  private static ArrayList _dateTimeFormatters;

  static
  {
    ArrayList dateTimeFormatters;
    
    dateTimeFormatters = new ArrayList();
    {
      ArrayList dateTimeFormats = new ArrayList();
      dateTimeFormats.add("MM/dd/yyyy HH:mm:ss.SSS");
      dateTimeFormats.add("dd-MM-yyyy HH:mm:ss");
      dateTimeFormats.add("dd-MMM-yyyy");
      dateTimeFormats.add("MMM dd yyyy");
      dateTimeFormats.add("Edm.DateTime");

      // Strings shorter than this skip the pattern list, although ISO 8601 parsing still runs on
      // them.
      _smallestSize = 11;

      for (int i = 0; i < dateTimeFormats.size(); i++)
      {
        dateTimeFormatters.add(new CPDateTimeFormatter((String) dateTimeFormats.get(i)));
      }
      
      _dateTimeFormatters = dateTimeFormatters;
    }
  }
  
  private static int _smallestSize;
  
  /**
   * Returns null when nothing matches; the first pattern in list order that parses wins, so list
   * order settles strings that several patterns accept.
   */
  public static String formatForDateTime(String inputString)
  {
    Object result = ISO8601DateParser.tryParse(inputString, ISO8601ParseReturnType.FORMAT);
    
    if (result != null)
    {
      return (String) result;
    }
    
    if (inputString.length() < DateTimeFormatMatcher._smallestSize)
    {
      return null;
    }
    
    ArrayList dateTimeFormatters = DateTimeFormatMatcher._dateTimeFormatters;

    int dateTimeFormattersCount = dateTimeFormatters.size();
    
    for (int i = 0; i < dateTimeFormattersCount; i++)
    {    
      CPDateTimeFormatter dateTimeFormatter = (CPDateTimeFormatter) dateTimeFormatters.get(i);
      
      result = dateTimeFormatter.tryParse(inputString);
      
      if (result != null)
      {
        return dateTimeFormatter.getPattern();
      }
    }
    
    return null;
  }
  
  /**
   * The three ISO tokens map directly; other patterns are classified by their text, where "H:m" or
   * "h:m" marks time and any y, M or d marks date. Example: "dd-MMM-yyyy" has d but no "H:m",
   * giving DATE; "MM/dd/yyyy HH:mm:ss.SSS" has both, giving DATE_TIME. A pattern with neither also
   * gives DATE_TIME.
   */
  public static DashboardDataType dashboardTypeTypeForDateTimeFormat(String ds)
  {
    if (ds.equals(ISO8601DateParser.DATE_TIME_TYPE))
    {
      return DashboardDataType.DATE_TIME;
    }
    else if (ds.equals(ISO8601DateParser.DATE_TYPE))
    {
      return DashboardDataType.DATE;
    }
    else if (ds.equals(ISO8601DateParser.TIME_TYPE))
    {
      return DashboardDataType.TIME;
    }
    else
    {
      boolean hasTime = ds.contains("H:m") || ds.contains("h:m"); 
      
      boolean hasDate = ds.contains("y") || ds.contains("M") || ds.contains("d");
      
      if (hasTime)
      {
        if (!hasDate)
        {
          return DashboardDataType.TIME;
        }
        else
        {
          return DashboardDataType.DATE_TIME;
        }
      }
      else if (hasDate)
      {
        return DashboardDataType.DATE;
      }
      else
      {
        return DashboardDataType.DATE_TIME;
      }
    }
  }
}
