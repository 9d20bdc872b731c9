/*
 * Tracks the inferred type of one column while JSON rows are scanned, then settles string columns
 * afterwards. Each new value's type is merged in by updateJsonTypeToHoldNewType. String values are
 * also kept as samples, and inferTypeBasedOnSamples later turns an all-date or all-number string
 * column into a guessed date/time type or FLOAT, then drops the samples.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class ColumnInfo
{
    /**
     * Owning group; DepthInfo and ArrayGroup set it and reassign it when groups merge.
     */
    public Group group;
        
    public ColumnInfo(String colName)
    {
        this.sampleList = new ArrayList();
        _colName = colName;
    }
    
    /**
     * Raw string values kept for inference; set to null once inference completes.
     */
    public ArrayList sampleList;
    public String guessedDateTimeFormat;
    
    private JsonType _jsonType = JsonType.UNKNOWN;

    public JsonType setJsonType(JsonType jsonType)
    {
        _jsonType = jsonType;
        return _jsonType;
    }

    public JsonType getJsonType()
    {
        return _jsonType;
    }

    private String _colName;

    public String getKey()
    {
        return _colName;
    }

    /**
     * Widens the current type to hold both values and returns the result; VARIANT never changes
     * and UNKNOWN input is ignored. Examples: INTEGER then FLOAT gives FLOAT, a guessed date then
     * INTEGER gives STRING1, and INTEGER then STRING1 gives STRING1. INTEGER followed by anything
     * other than UNKNOWN, INTEGER, FLOAT or STRING1 gives VARIANT.
     */
    public JsonType updateJsonTypeToHoldNewType(JsonType jsonType)
    {
        if (this._jsonType != JsonType.VARIANT && jsonType != JsonType.UNKNOWN)
        {
            if (this._jsonType == JsonType.UNKNOWN)
                this._jsonType = jsonType;
            else if (this._jsonType != jsonType)
            {
                if (this._jsonType == JsonType.FLOAT && jsonType == JsonType.INTEGER || this._jsonType == JsonType.INTEGER && jsonType == JsonType.FLOAT)
                {
                    this._jsonType = JsonType.FLOAT;
                }
                else if (this._jsonType == JsonType.STRING1 && isGuessedDateTime(jsonType) || jsonType == JsonType.STRING1 || isGuessedDateTime(this._jsonType))
                {
                    this._jsonType = JsonType.STRING1;
                }
                else
                    this._jsonType = JsonType.VARIANT;
            }
        }

        return this._jsonType;
    }
    
    public static boolean isGuessedDateTime(JsonType jsonType)
    {
        return jsonType == JsonType.GUESSED_DATE || jsonType == JsonType.GUESSED_DATE_TIME || jsonType == JsonType.GUESSED_TIME;
    }
    
    /**
     * Only a STRING1 column is retyped. The first sample matching a date/time format fixes that
     * format, and each later sample must match the same one. With no format, each sample must be a
     * culture-invariant number and the type becomes FLOAT. Any mismatch returns at once, leaving
     * STRING1 and the samples in place. An empty sample list keeps STRING1 with no format.
     */
    public void inferTypeBasedOnSamples()
    {
        if (this.sampleList == null)
        {
            return;
        }

        if (this.getJsonType() == JsonType.STRING1)
        {
            String format = null;

            JsonType inferredType = JsonType.STRING1;

            for (int i = 0; i < this.sampleList.size() ; i++)
            {
                String str = (String) this.sampleList.get(i);
                // Once a number has set FLOAT with no format, date matching is skipped, so a later
                // date-like string then fails the number test.
                if (inferredType == JsonType.STRING1 || format != null)
                {
                    String currentFormat = DateTimeFormatMatcher.formatForDateTime(str);

                    if (currentFormat != null)
                    {
                        if (format != null)
                        {
                            if (!format.equals(currentFormat))
                            {
                                return;
                            }
                        }
                        else
                        {
                            inferredType = ColumnInfo.jsonTypeForDateTimeFormat(currentFormat);
                            format = currentFormat;
                        }
                    }
                    else if (format != null)
                    {
                        return;
                    }
                }

                if (format == null)
                {
                    if (NativeStringUtility.isCultureInvariantNumber(str))
                    {
                        inferredType = JsonType.FLOAT;
                    }
                    else
                    {
                        return;
                    }
                }
            }

            this.setJsonType(inferredType);
            this.guessedDateTimeFormat = format;
        }

        this.sampleList = null;
    }
    
    /**
     * DATE and TIME map to their guessed types; any other kind, DATE_TIME included, gives
     * GUESSED_DATE_TIME.
     */
    public static JsonType jsonTypeForDateTimeFormat(String format)
    {
      DashboardDataType dashboardDataType = DateTimeFormatMatcher.dashboardTypeTypeForDateTimeFormat(format);
      
      switch (dashboardDataType)
      {
      case DATE:
          return JsonType.GUESSED_DATE;
      case TIME:
          return JsonType.GUESSED_TIME;
      default:
          return JsonType.GUESSED_DATE_TIME;
      }
    }
}
