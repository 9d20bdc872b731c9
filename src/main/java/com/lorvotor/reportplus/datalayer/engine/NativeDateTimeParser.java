/*
 * Parses date-time, date and time strings into Calendars fixed to UTC, using SimpleDateFormat with
 * the US locale. Patterns given to the constructors pass through
 * NativeDateUtility.convertFormatString first, and a null pattern falls back to a default. Each
 * parse method returns null on text that does not match instead of throwing.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeDateUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NativeDateTimeParser {

    private static final String defaultDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    private static final String defaultDateFormat = "yyyy-MM-dd";
    private static final String defaultTimeFormat = "HH:mm";
    /**
     * GMT-0 is a zero offset with no daylight rules, so parsed fields read the same whatever the
     * device zone is.
     */
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");

    /**
     * SimpleDateFormat keeps internal parse state, so one parser instance should not be used from
     * several threads at once without locking.
     */
    private SimpleDateFormat dateTimeFormatter;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;

    public NativeDateTimeParser() {
        this(null, null, null);
    }

    public NativeDateTimeParser(String dateTimeFormat) {
        // Only the date-time formatter is set here, so getDateFormat and getTimeFormat return null
        // for parsers built this way.
        this.dateTimeFormatter = new SimpleDateFormat(convertFormat(dateTimeFormat), Locale.US);
        this.dateTimeFormatter.setTimeZone(utcTimeZone);
    }

    public NativeDateTimeParser(String dateTimeFormat, String dateFormat, String timeFormat) {
        this.dateTimeFormatter = new SimpleDateFormat(convertFormat(dateTimeFormat), Locale.US);
        this.dateTimeFormatter.setTimeZone(utcTimeZone);

        if (dateFormat == null) {
            this.dateFormatter = new SimpleDateFormat(defaultDateFormat, Locale.US);
        } else {
            this.dateFormatter = new SimpleDateFormat(convertFormat(dateFormat), Locale.US);
        }
        this.dateFormatter.setTimeZone(utcTimeZone);

        if (timeFormat == null) {
            this.timeFormatter = new SimpleDateFormat(defaultTimeFormat, Locale.US);
        } else {
            this.timeFormatter = new SimpleDateFormat(convertFormat(timeFormat), Locale.US);
        }
        this.timeFormatter.setTimeZone(utcTimeZone);
    }

    public String getDateTimeFormat() {
        return dateTimeFormatter != null ? dateTimeFormatter.toPattern() : null;
    }

    public String getDateFormat() {
        return dateFormatter != null ? dateFormatter.toPattern() : null;
    }

    public String getTimeFormat() {
        return timeFormatter != null ? timeFormatter.toPattern() : null;
    }

    private String convertFormat(String inputFormat) {
        // Null always maps to the date-time default, which is why the three-argument constructor
        // checks the date and time patterns for null itself.
        if (inputFormat == null) {
            return defaultDateTimeFormat;
        }

        return NativeDateUtility.convertFormatString(inputFormat);
    }

    public Calendar parseDateTime(String str) {
        try {
            Date date = dateTimeFormatter.parse(str);
            // getInstance starts in the device zone, and switching to UTC before setTime makes
            // field reads agree with the formatter, so "2024-03-10 00:30:00" reads back as hour 0.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(utcTimeZone);
            c.setTime(date);

            return c;
        } catch (ParseException ex) {
            return null;
        }
    }

    public Calendar parseDate(String str) {
        try {
            Date date = dateFormatter.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTimeZone(utcTimeZone);
            c.setTime(date);

            return c;
        } catch (ParseException ex) {
            return null;
        }
    }

    public Calendar parseDateAndEnsureMidnight(String str) {
        Date date;

        try {
            date = dateFormatter.parse(str);
        } catch (ParseException ex) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeZone(utcTimeZone);
        c.setTime(date);

        // A converted date pattern can include time fields, and any parsed time is zeroed here so
        // the result is always midnight UTC.
        if (c.get(Calendar.HOUR_OF_DAY) != 0
            || c.get(Calendar.MINUTE) != 0
            || c.get(Calendar.SECOND) != 0
            || c.get(Calendar.MILLISECOND) != 0) {

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }

        return c;
    }

    public Calendar parseTime(String str) {
        try {
            Date date = timeFormatter.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTimeZone(utcTimeZone);
            c.setTime(date);

            return c;
        } catch (ParseException ex) {
            return null;
        }
    }

    public static Calendar parseUnixTimestamp(long timestamp) {
        // The argument is milliseconds since the epoch, as Date expects, so 86400000 gives 2 Jan
        // 1970 00:00 UTC.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(utcTimeZone);
        c.setTime(new Date(timestamp));

        return c;
    }
}
