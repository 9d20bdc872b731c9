/*
 * Wraps java.util.Calendar to build, shift, convert, parse, format and split dates in local time
 * or UTC. The field getters all go through resolveDateTimeToUse, which converts the calendar to
 * UTC or local time as requested before reading the field. Tick conversions shift by
 * DateUtility.ticksTo1970 to move between a tick count and Unix milliseconds. Localized day and
 * month names are built once from the default locale and kept in static lists, so every caller
 * receives the same list objects.
 */
package com.lorvotor.controls;

import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NativeDateUtility
extends NativeDateUtilityBase {
    /**
     * Filled on first use only. Once built, they are never rebuilt.
     */
    static ArrayList _daysOfWeekLong;
    static ArrayList _daysOfWeekShort;
    static ArrayList _monthShortNames;

    public static Calendar addHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        // Field 11 is HOUR_OF_DAY, so the result is the current local time shifted by the given
        // hours.
        calendar.add(11, hours);
        return calendar;
    }

    public static Calendar addToDate(Calendar calendar, int years, int months, int days, int hours, int minutes) {
        // Passes zero seconds. The helper keeps the calendar's own time zone.
        return NativeDateUtility.addToUTCDate(calendar, years, months, days, hours, minutes, 0);
    }

    public static Calendar addToUTCDate(Calendar calendar, int years, int months, int days, int hours, int minutes, int seconds) {
        // Cloning leaves the caller's calendar unchanged.
        calendar = (Calendar)calendar.clone();
        // Fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
        // SECOND. Order matters: day 31 of month 3 plus one month clamps to day 30 of month 4,
        // then one day gives day 1 of month 5.
        calendar.add(1, years);
        calendar.add(2, months);
        calendar.add(5, days);
        calendar.add(11, hours);
        calendar.add(12, minutes);
        calendar.add(13, seconds);
        return calendar;
    }

    public static Calendar convertLocalTimeToUTC(Calendar source) {
        Calendar calendar = (Calendar)source.clone();
        // The instant does not change; only the zone used to read fields does. A time of 10:00 at
        // UTC+2 therefore reads as 08:00.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(source.getTime().getTime());
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar convertUTCToLocalTime(Calendar source) {
        Calendar calendar = (Calendar)source.clone();
        // The reverse of convertLocalTimeToUTC: fields are read in the device's default zone
        // afterwards.
        calendar.setTimeZone(TimeZone.getDefault());
        Date date = new Date(source.getTime().getTime());
        calendar.setTime(date);
        return calendar;
    }

    /**
     * month is 1-based and becomes Calendar's 0-based MONTH. Seconds and milliseconds are zeroed,
     * and the zone is the default one.
     */
    public static Calendar createDateForMonth(int month, int day, int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    public static Calendar createUtcDateForMonth(int month, int day, int year, int hour, int minute, int second) {
        // Same as createDateForMonth, but in UTC and with explicit seconds.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, second);
        calendar.set(14, 0);
        return calendar;
    }

    public static Calendar createUtcDateForMonth(int month, int day, int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    public static Calendar createUTCDateForYear(int year, int month, int day, int hour, int minute, int second, double fraction, int offsetSeconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0"));
        calendar.setLenient(false);
        calendar.set(year, month - 1, day, hour, minute, second);
        // fraction is a part of a second, truncated to milliseconds, so 0.1234 gives 123.
        calendar.set(14, (int)(fraction * 1000.0));
        // Subtracting the offset turns a local time into UTC: 10:00 with offsetSeconds 3600 gives
        // 09:00 UTC.
        // A non-lenient calendar rejects invalid fields only when the time is computed
        try {
            calendar.add(13, -offsetSeconds);
            calendar.getTimeInMillis();
        }
        catch (Exception exception) {
            // Invalid fields, such as day 30 of month 2, end here with null.
            return null;
        }
        return calendar;
    }

    private static Calendar resolveDateTimeToUse(Calendar calendar, boolean utc) {
        // Only the zone ID "UTC" counts as UTC here.
        boolean isUtc = "UTC".equals(calendar.getTimeZone().getID());
        // utc true asks for UTC fields and false for local ones. A calendar already in the wanted
        // form is returned as is, without a copy.
        if (utc) {
            if (isUtc) {
                return calendar;
            }
            return NativeDateUtility.convertLocalTimeToUTC(calendar);
        }
        if (isUtc) {
            return NativeDateUtility.convertUTCToLocalTime(calendar);
        }
        return calendar;
    }

    public static int getDayForDate(Calendar calendar, boolean utc) {
        // Field 5 is DAY_OF_MONTH; the sibling getters read 11, 12, 13, 14 and 1 for hour, minute,
        // second, millisecond and year.
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(5);
    }

    private static String resolveShortTimePattern() {
        java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        // If the locale's formatter is not a SimpleDateFormat, the 12-hour pattern "h:mm a" is
        // assumed.
        return format instanceof SimpleDateFormat ? ((SimpleDateFormat)format).toPattern() : "h:mm a";
    }

    /**
     * True when the locale shows times on a 24-hour clock.
     */
    public static boolean isMilitaryTime() {
        return resolveShortTimePattern().indexOf('H') >= 0;
    }

    public static String aMDesignator() {
        return new DateFormatSymbols().getAmPmStrings()[0];
    }

    public static String pMDesignator() {
        return new DateFormatSymbols().getAmPmStrings()[1];
    }

    /**
     * True when the locale writes the AM/PM designator after the time, as in "3:05 PM".
     */
    public static boolean isDesignatorAfterTime() {
        String pattern = resolveShortTimePattern();
        // "h:mm a" puts 'a' at 5 after 'h' at 0, so the result is true. For "HH:mm" both lookups
        // return -1, so the result is false.
        return pattern.indexOf('a') > pattern.indexOf('h');
    }

    public static int getDayOfWeek(Calendar calendar) {
        // Calendar numbers Sunday as 1, so the result runs from 0 for Sunday to 6 for Saturday.
        return calendar.get(7) - 1;
    }

    public static int getDayOfWeekLocal(Calendar calendar) {
        return NativeDateUtility.getDayOfWeek(NativeDateUtility.resolveDateTimeToUse(calendar, false));
    }

    public static ArrayList getDaysOfWeekNames() {
        if (_daysOfWeekLong == null) {
            NativeDateUtility._daysOfWeekLong = new ArrayList();
            // Index 0 of the weekday array is unused, so the loop starts at 1 and yields seven
            // names beginning with Sunday.
            String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
            for (int i = 1; i < weekdays.length; ++i) {
                _daysOfWeekLong.add(weekdays[i]);
            }
        }
        return _daysOfWeekLong;
    }

    public static ArrayList getDaysOfWeekShortNames() {
        if (_daysOfWeekShort == null) {
            NativeDateUtility._daysOfWeekShort = new ArrayList();
            String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int i = 1; i < shortWeekdays.length; ++i) {
                _daysOfWeekShort.add(shortWeekdays[i]);
            }
        }
        return _daysOfWeekShort;
    }

    public static long getElapsedMilliseconds(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    public static int getFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    public static int getHourForDate(Calendar calendar, boolean utc) {
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(11);
    }

    public static int getMillisecondForDate(Calendar calendar, boolean utc) {
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(14);
    }

    public static int getMinuteForDate(Calendar calendar, boolean utc) {
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(12);
    }

    public static int getMonthForDate(Calendar calendar, boolean utc) {
        // MONTH is 0-based, so 1 is added to give 1 to 12.
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(2) + 1;
    }

    public static ArrayList getMonthShortNames() {
        if (_monthShortNames == null) {
            NativeDateUtility._monthShortNames = new ArrayList();
            // getShortMonths returns 13 entries, the last used only by calendars with a thirteenth
            // month. All are copied, so the list has 13 items.
            String[] shortMonths = DateFormatSymbols.getInstance().getShortMonths();
            for (int i = 0; i < shortMonths.length; ++i) {
                _monthShortNames.add(shortMonths[i]);
            }
        }
        return _monthShortNames;
    }

    public static int getSecondForDate(Calendar calendar, boolean utc) {
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(13);
    }

    public static int getYearForDate(Calendar calendar, boolean utc) {
        return NativeDateUtility.resolveDateTimeToUse(calendar, utc).get(1);
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    /**
     * Parses in UTC. It returns null for null text or for text that does not match from its start.
     * Text after the matched part is ignored.
     */
    public static Calendar parseString(String text, String format) {
        if (text == null) {
            return null;
        }
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timeZone);
        // The format's letters are first translated to SimpleDateFormat letters by
        // convertFormatString.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NativeDateUtility.convertFormatString(format));
        simpleDateFormat.setTimeZone(timeZone);
        Date date = simpleDateFormat.parse(text, new ParsePosition(0));
        if (date == null) {
            return null;
        }
        calendar.setTime(date);
        return calendar;
    }

    public static boolean dateIsNull(Calendar calendar) {
        if (calendar == null) {
            return true;
        }
        return false;
    }

    public static long toUnixTimeSeconds(Calendar calendar) {
        return calendar.getTimeInMillis() / 1000L;
    }

    public static long toUnixTimeMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    public static Calendar utcNow() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT-0"));
    }

    public static Calendar utcToday() {
        // Truncates the current UTC time to midnight of the same UTC day.
        Calendar today = utcNow();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    public static String getStringForDate(Calendar calendar, String format, boolean utc) {
        Calendar resolved = NativeDateUtility.resolveDateTimeToUse(calendar, utc);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NativeDateUtility.convertFormatString(format));
        // The formatter takes the resolved calendar, so its zone, UTC or local, decides the
        // printed fields.
        simpleDateFormat.setCalendar(resolved);
        return simpleDateFormat.format(resolved.getTime()).toString();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeInNativeTimeSpan() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static Calendar convertTimeInSecondsToDate(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // Seconds times 1000 gives milliseconds since 1970, read in the default zone.
        calendar.setTimeInMillis(1000L * seconds);
        return calendar;
    }

    public static Calendar convertTimeInSecondsToUTCDate(long seconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(1000L * seconds);
        return calendar;
    }

    public static long convertDateToTimeInSeconds(Calendar calendar) {
        return calendar.getTimeInMillis() / 1000L;
    }

    public static Calendar convertTimeInTicksToDate(long ticks) {
        // After ticksTo1970 is removed, the count starts at 1970. Dividing by 10000 turns ticks
        // into milliseconds, so 10,000,000 ticks past 1970 is 1000 ms.
        ticks -= DateUtility.ticksTo1970;
        Calendar calendar = Calendar.getInstance();
        // One tick is 100 nanoseconds
        calendar.setTimeInMillis(ticks / 10000L);
        return calendar;
    }

    public static long getTicksForDate(Calendar calendar) {
        // The reverse of convertTimeInTicksToDate. The division there truncates, so ticks below a
        // millisecond are lost in a round trip.
        return calendar.getTimeInMillis() * 10000L + DateUtility.ticksTo1970;
    }

    public static Calendar convertTimeInTicksToUTCDate(long ticks) {
        ticks -= DateUtility.ticksTo1970;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(ticks / 10000L);
        return calendar;
    }

    public static CPMonthInfo resolveMonthInfo(int month, int year) {
        CPMonthInfo monthInfo = new CPMonthInfo();
        // Day 1 of the month in the default zone. getActualMaximum(5) gives the month's length, 29
        // for month 2 of a leap year. Both weekday fields use 0 for Sunday.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, 1);
        SimpleDateFormat longMonthFormat = new SimpleDateFormat("MMMM");
        SimpleDateFormat shortMonthFormat = new SimpleDateFormat("MMM");
        monthInfo.numberOfDays = gregorianCalendar.getActualMaximum(5);
        monthInfo.month = month;
        monthInfo.year = year;
        monthInfo.startDayOfWeek = gregorianCalendar.get(7) - 1;
        monthInfo.endDayOfWeek = new GregorianCalendar(year, month - 1, monthInfo.numberOfDays).get(7) - 1;
        return monthInfo;
    }
}
