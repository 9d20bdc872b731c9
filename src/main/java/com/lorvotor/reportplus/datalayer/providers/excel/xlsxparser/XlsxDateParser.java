/*
 * Converts an Excel serial date, meaning whole days plus a fraction of a day, into a UTC Calendar.
 * It uses the workbook's 1900 or 1904 day-count base chosen at construction.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeDateUtility;

import java.util.Calendar;

public class XlsxDateParser
{
    private static final int MillisecondsPerSecond = 1000;
    private static final int MinutesPerHour = 60;
    private static final int SecondsPerMinute = 60;
    private static final int SecondsPerHour = SecondsPerMinute * MinutesPerHour;
    private static final int SecondsPerDay = SecondsPerHour * 24;
    private static final long MillisecondsPerDay = SecondsPerDay * (long)MillisecondsPerSecond;

    private static final int Days1970 = 25569;
    private static final int Days1970Based1904 = 24107;

    private Calendar _date1970,  _date2000;

    private boolean _date1904Based;

    public XlsxDateParser(boolean date1904Based)
    {
        _date1904Based = date1904Based;
        _date1970 = DateUtility.createUtcDate(1, 1, 1970);
        _date2000 = DateUtility.createUtcDate(1, 1, 2000);
    }

    /**
     * The whole part minus Days1970, or minus Days1970Based1904, gives the days after 1 January
     * 1970 that are added to the 1970 base; 25569.5 in 1900 mode gives day 0 at 12:00:00. A whole
     * part of 0 marks a time-only value, which is placed on the 2000 base with no days added.
     */
    public Calendar getDateFromDouble(double doubleValue)
    {
        int timeOfDayMeasurement = (int)doubleValue;

        int dayCount;

        if (timeOfDayMeasurement == 0)
        {
            dayCount = 0;
        }
        else
        {
            if (_date1904Based)
            {
                dayCount = timeOfDayMeasurement - Days1970Based1904;
            }
            else
            {
                dayCount = timeOfDayMeasurement - Days1970;
            }
        }

        double fractionalTimeOfDayMeasurement = doubleValue - timeOfDayMeasurement;
        // Adding 0.5 rounds to the nearest millisecond, and the division below then drops the
        // remaining milliseconds; a fraction of 0.75 becomes 64800 seconds, which is 18:00:00.
        long timeInMilliseconds = (long)(fractionalTimeOfDayMeasurement * MillisecondsPerDay + 0.5);

        timeInMilliseconds /= MillisecondsPerSecond;
        int hours = (int)(timeInMilliseconds / SecondsPerHour);
        int minutes = (int)(timeInMilliseconds / SecondsPerMinute - hours * MinutesPerHour);
        int seconds = (int)(timeInMilliseconds - hours * SecondsPerHour - minutes * SecondsPerMinute);

        Calendar date = null;

        if (timeOfDayMeasurement == 0)
        {
            date = NativeDateUtility.addToUTCDate(_date2000, 0, 0, dayCount, hours, minutes, seconds);
        }
        else
        {
            date = NativeDateUtility.addToUTCDate(_date1970, 0, 0, dayCount, hours, minutes, seconds);
        }

        return date;
    }
}
