/*
 * Holds Facebook API parameter names and turns a pair of calendars into the time range value that
 * the API takes.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.NativeStringUtility;

import java.util.Calendar;

public class FacebookApiHelper {

    public static String DATE_PRESET = "date_preset";
    public static String TIME_INCREMENT = "time_increment";
    public static String TIME_RANGE = "time_range";

    /**
     * Fills the template with both dates in yyyy-MM-dd form, giving
     * {'since':'<since>','until':'<until>'} with single quotes.
     */
    public static String formatDateRangeParam(Calendar since, Calendar until) {
        String dateRangeFormat = "{'since':'%FROM%','until':'%TO%'}";
        String fromString = formatDate(since);
        String toString = formatDate(until);
        return NativeStringUtility.replace(NativeStringUtility.replace(dateRangeFormat, "%FROM%", fromString), "%TO%", toString);
    }

    private static String formatDate(Calendar calendar) {
        return new CPDateTimeFormatter("yyyy-MM-dd").format(calendar);
    }
}
