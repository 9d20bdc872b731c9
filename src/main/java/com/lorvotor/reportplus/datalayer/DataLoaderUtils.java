/*
 * Writes one value into a row cell, choosing the row setter by the column's dashboard data type
 * and falling back to a null cell when the value does not fit that type.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.api.TimeValue;

import java.util.Calendar;

public class DataLoaderUtils
{
  public static void setValue(IDataRow row, int index, DashboardDataType dataType, Object value)
  {
    Calendar calendar;
    switch (dataType)
    {
    // DATE and DATE_TIME accept only Calendar values; anything else, such as a date held as a
    // String, is stored as null.
    case DATE: 
    case DATE_TIME: 
      if ((value != null) && ((value instanceof Calendar)))
      {
        calendar = value instanceof Calendar ? (Calendar)value : null;
        row.setDateValue(index, calendar);
      }
      else
      {
        row.setNullValue(index);
      }
      break;
    // TIME takes a TimeValue, turned into a Calendar by NativeDataLayerUtility.dateTimeFromTime,
    // or a Calendar used as is; any other object is stored as null.
    case TIME: 
      if (value == null)
      {
        row.setNullValue(index);
      }
      else
      {
        TimeValue timeValue = value instanceof TimeValue ? (TimeValue)value : null;
        if (timeValue != null)
        {
          row.setDateValue(index, NativeDataLayerUtility.dateTimeFromTime(timeValue));
        }
        else
        {
          Calendar calendar1 = value instanceof Calendar ? (Calendar)value : null;
          if (calendar1 != null) {
            row.setDateValue(index, calendar1);
          } else {
            row.setNullValue(index);
          }
        }
      }
      break;
    case NUMBER: 
      if ((value == null) || ((!NativeDataLayerUtility.isNumber(value)) && (!NativeDataLayerUtility.isBool(value)))) {
        row.setNullValue(index);
      } else {
        row.setNumericValue(index, NativeDataLayerUtility.toDouble(value));
      }
      break;
    // Every other type stores text, using toString for non-strings, so an Integer 5 is stored as
    // "5".
    default: 
      if (value == null) {
        row.setNullValue(index);
      } else {
        row.setStringValue(index, (value instanceof String) ? (String)value : value.toString());
      }
      break;
    }
  }
}
