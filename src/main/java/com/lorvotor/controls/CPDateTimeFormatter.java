/*
 * Parses date strings into UTC Calendars and formats Calendars, choosing one of three strategies
 * from the constructor's pattern. The exact pattern Edm.DateTime selects a matcher for /Date(n)/
 * strings, and a pattern starting with ISO8601DateParser.TYPE_PREFIX selects ISO8601DateParser.
 * Any other pattern is translated into a Joda-Time formatter fixed to UTC and US English. tryParse
 * and tryParseDateOnly dispatch to the extension when one was chosen, otherwise to Joda, and turn
 * failures into null; format uses only the Joda formatter.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CPDateTimeFormatter {

    private IDateTimeFormatterExtension _extension;
    private DateTimeFormatter _formatter;
    private String _pattern;

    public CPDateTimeFormatter(String fmtPattern) {
        // _pattern keeps the caller's text; only the local copy is rewritten into Joda tokens
        // below.
        _pattern = fmtPattern;

        if (_pattern.equals("Edm.DateTime")) {
            _extension = new EdmDateTimeFormatter();
        }
        else if (_pattern.startsWith(ISO8601DateParser.TYPE_PREFIX)) {
            _extension = new ISO8601DateParserExtension();
        }
        else {

            // `ZZZZZ` -> `Z` for the zone offset
            fmtPattern = fmtPattern.replace("ZZZZZ", "Z");

            // `dddd` -> `EEEE` for the full day-of-week name
            fmtPattern = fmtPattern.replace("dddd", "EEEE");

            // `ddd` -> `EEE` for the short day-of-week name
            fmtPattern = fmtPattern.replace("ddd", "EEE");
            // dddd must be rewritten before ddd, otherwise ddd would match inside dddd and leave
            // EEEd. The formatter is pinned to UTC and US English, so names and times do not
            // follow the device's zone or locale.
            _formatter = DateTimeFormat.forPattern(fmtPattern).withZoneUTC().withLocale(Locale.US);
        }
    }

    public String getPattern() {
        return _pattern;
    }

    public Calendar tryParse(String input) {
        if (input == null) {
            return null;
        }

        if (_extension != null) {
            return _extension.tryParse(input, false);
        }

        DateTime parsed;
        try {
            // Joda throws IllegalArgumentException when the input does not match the pattern, and
            // that becomes null.
            parsed = _formatter.parseDateTime(input);
        }
        catch (IllegalArgumentException ex) {
            return null;
        }

        return toCalendar(parsed);
    }

    public Calendar tryParseDateOnly(String input) {
        if (input == null) {
            return null;
        }

        if (_extension != null) {
            return _extension.tryParse(input, true);
        }

        DateTime parsed;
        try {
            parsed = _formatter.parseDateTime(input);
        }
        catch (IllegalArgumentException ex) {
            return null;
        }

        // The parsed value is in UTC, so the start of day is 00:00 UTC.
        return toCalendar(parsed.withTimeAtStartOfDay());
    }

    private static Calendar toCalendar(DateTime dateTime) {
        // Calendar.getInstance starts at the current time, so every field, milliseconds included,
        // must be overwritten. Joda months run 1 to 12 and Calendar's from 0, hence the minus one:
        // March is 3 in Joda and 2 in Calendar.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0"));
        calendar.set(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(),
                dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute());
        calendar.set(Calendar.MILLISECOND, dateTime.getMillisOfSecond());
        return calendar;
    }

    public String format(Calendar date) {
        // Relies on the Joda formatter, which only the third constructor path sets. The
        // formatter's UTC zone overrides the DateTime's default zone, so output is in UTC whatever
        // zone the Calendar had.
        return new DateTime(date.getTimeInMillis()).toString(_formatter);
    }

    static interface IDateTimeFormatterExtension {
        public Calendar tryParse(String input, boolean ignoreTime);
    }

    static class ISO8601DateParserExtension implements IDateTimeFormatterExtension {
        @Override
        public Calendar tryParse(String input, boolean ignoreTime) {
            Calendar date = (Calendar) ISO8601DateParser.tryParse(input, ISO8601ParseReturnType.DATE);
            if (date == null) {
                return null;
            }
            if (ignoreTime) {
                // Rebuilds the date at the start of the UTC day from year, month and day. The plus
                // one turns Calendar's 0-based month into the 1-based month passed here.
                date = NativeDateUtility.createUTCDateForYear(date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE), 0, 0, 0, 0.0, 0);
            }
            return date;
        }
    }

    static class EdmDateTimeFormatter implements IDateTimeFormatterExtension {
        /**
         * Compiled once for the class. Group 1 is the signed millisecond count; the optional
         * signed group 2 is matched but never read.
         */
        private final static Pattern sEdmDateTimeRegex = Pattern.compile("^/Date\\(([-+]?\\d+)([-+]\\d+)?\\)/$");

        /**
        Do a manual conversion for /Date(xxxx+xxxx)/ time format
         */
        @Override
        public Calendar tryParse(String input, boolean ignoreTime) {
            if (input == null) {
                return null;
            }

            Matcher matcher = sEdmDateTimeRegex.matcher(input);

            if (matcher.matches()) {
                String ticks = matcher.group(1);

                long tmp;
                try {
                    // The regex guarantees digits, so parsing fails only when the number overflows
                    // a long, and then the result is null.
                    tmp = Long.parseLong(ticks);
                }
                catch (NumberFormatException ex) {
                    return null;
                }

                // The number is taken as milliseconds since the epoch in UTC, so /Date(86400000)/
                // gives 00:00 UTC one day after the epoch, whatever group 2 holds.
                DateTime dateTime = new DateTime(tmp, DateTimeZone.UTC);
                if (ignoreTime) {
                    dateTime = dateTime.withTimeAtStartOfDay();
                }

                return toCalendar(dateTime);
            }

            return null;
        }
    }
}
