/*
 * Wraps a Calendar together with a flag that says whether its fields are read in UTC or in local
 * time, and passes that flag to NativeDateUtility for every field read, string format and date
 * arithmetic. Static factories build instances from calendar fields, epoch seconds, ticks, parsed
 * strings or the current time. convertToUTC, convertToLocal, convertToMidnight, add and addDays
 * then replace the Calendar and the flag in place. Display strings use the single static
 * CPDateTimeFormatProvider when one is registered, and built-in English patterns otherwise. Date
 * comparisons look only at year, month and day, with each side read through its own flag.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class CPDateTime {

    /**
     * Days of the week as NativeDateUtility.getDayOfWeek numbers them.
     */
    public static int sunday = 0;
    /**
     * addDays and getFirstDayOfWeekDate work with the same 0 to 6 numbering, with Sunday as 0 and
     * Saturday as 6.
     */
    public static int saturday = 6;

    /**
     * Shared by every instance. When it is null, each string method falls back to its built-in
     * pattern. registerDateTimeFormatter simply replaces it, so the last registration wins.
     */
    static CPDateTimeFormatProvider _formatter;

    public static void registerDateTimeFormatter(CPDateTimeFormatProvider provider)
    {
        _formatter = provider;
    }

    public static CPDateTimeFormatProvider getFormatProvider()
    {
        return _formatter;
    }

    Calendar _date;
    /**
     * Kept in step with _date, because the convert methods change both together. Every getter
     * reads the Calendar's fields in UTC when this is true and in local time when it is false.
     */
    boolean _isUTC;

    private CPDateTime(Calendar date, boolean isUTC)
    {
        this._date = date;
        this._isUTC = isUTC;
    }

    public static CPDateTime create(int month, int date, int year)
    {
        // Delegates with hour and minute 0, which gives local midnight of that day.
        return CPDateTime.create(month, date, year, 0, 0);
    }

    public static CPDateTime create(int month, int date, int year, int hour, int minute)
    {
        Calendar dt = NativeDateUtility.createDateForMonth(month, date, year, hour, minute);
        return new CPDateTime(dt, false);
    }

    public static CPDateTime createUTC(int month, int date, int year)
    {
        // Same as create, but the fields are taken as UTC, which gives midnight UTC.
        return CPDateTime.createUTC(month, date, year, 0, 0);
    }

    public static CPDateTime createUTC(int month, int date, int year, int hour, int minute)
    {
        Calendar dt = NativeDateUtility.createUtcDateForMonth(month, date, year, hour, minute);
        return new CPDateTime(dt, true);
    }


    public static CPDateTime createFromLocalSeconds(long totalLocalSeconds)
    {
        // Zero is treated as no value and yields null rather than the epoch.
        // convertToTimeInSeconds maps null back to 0, so the two round-trip. The same rule holds
        // for the three seconds and ticks factories below.
        if (totalLocalSeconds == 0)
        {
            return null;
        }

        Calendar dt = NativeDateUtility.convertTimeInSecondsToDate(totalLocalSeconds);
        return new CPDateTime(dt, false);
    }

    public static CPDateTime createFromUTCSeconds(long totalUTCSeconds)
    {
        if (totalUTCSeconds == 0)
        {
            return null;
        }

        Calendar dt = NativeDateUtility.convertTimeInSecondsToUTCDate(totalUTCSeconds);
        return new CPDateTime(dt, true);
    }

    public static CPDateTime createFromLocalTicks(long localTicks)
    {
        if (localTicks == 0)
        {
            return null;
        }

        Calendar dt = NativeDateUtility.convertTimeInTicksToDate(localTicks);
        return new CPDateTime(dt, false);
    }
    
    public static CPDateTime createFromUTCTicks(long utcTicks)
    {
        if (utcTicks == 0)
        {
            return null;
        }

        Calendar dt = NativeDateUtility.convertTimeInTicksToUTCDate(utcTicks);
        return new CPDateTime(dt, true);
    }

    public static CPDateTime createFromLocalTimeString(String localTime, String format)
    {
        Calendar date = NativeDateUtility.parseString(localTime, format);
        // Reads the parsed fields in UTC and rebuilds a local Calendar with the same month, day,
        // year, hour and minute. The wall-clock values are kept and seconds are dropped: a string
        // parsed as 14:30:45 on 5 March becomes 14:30 local on 5 March.
        date = NativeDateUtility.createDateForMonth(
                NativeDateUtility.getMonthForDate(date, true),
                NativeDateUtility.getDayForDate(date, true),
                NativeDateUtility.getYearForDate(date, true),
                NativeDateUtility.getHourForDate(date, true),
                NativeDateUtility.getMinuteForDate(date, true));

        return new CPDateTime(date, false);
    }

    public static CPDateTime createFromUTCTimeString(String utcTime, String format)
    {
        Calendar date = NativeDateUtility.parseString(utcTime, format);
        // Unlike the local variant, the parsed Calendar is wrapped as it is, seconds included.
        return new CPDateTime(date, true);
    }

    public static CPDateTime now()
    {
        Calendar now = NativeDateUtility.now();
        return new CPDateTime(now, false);
    }
    
    public static CPDateTime nowUTC()
    {
        Calendar now = NativeDateUtility.now();
        // Starts from a local wrapper and then runs it through convertToUTC, so the flag ends up
        // true.
        CPDateTime ret = new CPDateTime(now, false);
        ret.convertToUTC();
        return ret;
    }

    /*
     * The underlying Calendar value
     */
    public Calendar getRawDate()
    {
        // Returns the wrapped Calendar object itself, not a copy, so changes made through this
        // reference show up in this instance.
        return this._date;
    }

    public int getMonth()
    {
        return NativeDateUtility.getMonthForDate(this._date, this._isUTC);
    }

    public int getQuarter()
    {
        // Months are taken as 1 to 12. Month 5 gives 4 / 3 + 1 = 2, month 12 gives 11 / 3 + 1 = 4,
        // and month 1 gives 1.
        return (this.getMonth() - 1) / 3 + 1;
    }

    public int getYear()
    {
        return NativeDateUtility.getYearForDate(this._date, this._isUTC);
    }

    public int getDay()
    {
        return NativeDateUtility.getDayForDate(this._date, this._isUTC);
    }

    public int getHour()
    {
        return NativeDateUtility.getHourForDate(this._date, this._isUTC);
    }

    public int getMinute()
    {
        return NativeDateUtility.getMinuteForDate(this._date, this._isUTC);
    }

    public int getMilliseconds()
    {
        return NativeDateUtility.getMillisecondForDate(this._date, this._isUTC);
    }

    public long getTicks()
    {
        // Ticks and seconds depend only on the Calendar and not on _isUTC, unlike the field
        // getters above.
        return NativeDateUtility.getTicksForDate(this._date);
    }

    public long getTimeInSeconds()
    {
        return NativeDateUtility.convertDateToTimeInSeconds(this._date);
    }

    public String format(String formatString)
    {
        // Every named string method below goes through here, so text is rendered in UTC or local
        // time according to _isUTC.
        return NativeDateUtility.getStringForDate(this._date, formatString, this._isUTC);
    }

    public String getSimpleDateString()
    {
        // A registered provider's pattern is used as returned; the fixed pattern applies only when
        // no provider is registered.
        if (_formatter != null)
        {
            return format(_formatter.getSimpleDateFormatString());
        }
        else
        {
            return format("MMM dd, yyyy");
        }
    }

    /**
     * The simple date led by the short weekday name, e.g. "Mon, May 06, 2026".
     */
    public String getSimpleDateStringWithSimpleDayNames()
    {
        // The weekday part always uses the fixed EEE pattern, even when a provider supplies the
        // date pattern.
        return format("EEE") + ", " + getSimpleDateString();
    }

    public String getShortMonthAndDateString()
    {
        if (_formatter != null)
        {
            return format(_formatter.getShortMonthAndDateFormatString());
        }
        else
        {
            return format("MMM dd");
        }
    }

    public String getTimeOnlyString()
    {
        if (_formatter != null)
        {
            return format(_formatter.getTimeOnlyFormatString());
        }
        else
        {
            // Only the fallback output is upper-cased, while a provider's result is returned as
            // formatted. The same split holds for the methods below. getSimpleDateString and
            // getShortMonthAndDateString never upper-case.
            return format("h:mm a").toUpperCase();
        }
    }

    public String getShortDate()
    {
        if (_formatter != null)
        {
            return format(_formatter.getShortDateFormatString());
        }
        else
        {
            return format("MM/dd").toUpperCase();
        }
    }

    public String getShortDateAndTime()
    {
        if (_formatter != null)
        {
            return format(_formatter.getShortDateAndTimeFormatString());
        }
        else
        {
            return format("MM/dd h:mm a").toUpperCase();
        }
    }

    public String getMonthAndYearString()
    {
        if (_formatter != null)
        {
            return format(_formatter.getMonthAndYearFormatString());
        }
        else
        {
            return format("MMMM yyyy").toUpperCase();
        }
    }

    public String getMonthNameString()
    {
        if (_formatter != null)
        {
            return format(_formatter.getMonthNameFormatString());
        }
        else
        {
            return format("MMMM").toUpperCase();
        }
    }

    public String getShortMonthNameString()
    {
        if (_formatter != null)
        {
            return format(_formatter.getShortMonthNameFormatString());
        }
        else
        {
            return format("MMM").toUpperCase();
        }
    }

    public String getRFC3339String()
    {
        // The Z in this pattern is a quoted literal, so the text carries no zone computed from the
        // Calendar.
        return format(getRFC3339FormatString());
    }

    public boolean getIsUTC()
    {
        return this._isUTC;
    }

    public boolean getIsLocal()
    {
        return !(this._isUTC);
    }

    public void convertToLocal()
    {
        // Does nothing when already local. The flag changes only together with the converted
        // Calendar.
        if (this._isUTC)
        {
            this._date = NativeDateUtility.convertUTCToLocalTime(this._date);
            this._isUTC = false;
        }
    }

    /**
     * Builds a fresh Calendar from the fields read with isUTC, so only year through minute are
     * carried over and seconds and milliseconds are not.
     */
    private static Calendar cloneDateTime(Calendar input, boolean isUTC)
    {
        int year = NativeDateUtility.getYearForDate(input, isUTC);
        int month = NativeDateUtility.getMonthForDate(input, isUTC);
        int date = NativeDateUtility.getDayForDate(input, isUTC);
        int hour = NativeDateUtility.getHourForDate(input, isUTC);
        int minute = NativeDateUtility.getMinuteForDate(input, isUTC);

        Calendar ret;
        if (isUTC)
        {
            ret = NativeDateUtility.createUtcDateForMonth(month, date, year, hour, minute);
        }
        else
        {
            ret = NativeDateUtility.createDateForMonth(month, date, year, hour, minute);
        }
        return ret;
    }

    public static Calendar toNullableDateTime(CPDateTime date)
    {
        if (date == null)
        {
            return null;
        }

        // Hands back the live Calendar, not a copy.
        return date.getRawDate();
    }

    public static CPDateTime createFromNullableDateTime(Calendar date, boolean isUTC, boolean doCopy)
    {
        // Null detection and unwrapping are left to NativeNullableUtility. A null result here lets
        // callers keep optional dates.
        if (NativeNullableUtility.isNullDateTime(date))
        {
            return null;
        }

        return createFromDateTime(NativeNullableUtility.unwrapDateTime(date), isUTC, doCopy);
    }

    public static CPDateTime createFromDateTime(Calendar date, boolean isUTC, boolean doCopy)
    {
        // Without doCopy, the new instance wraps the caller's own Calendar object. With doCopy,
        // cloneDateTime builds a new one that keeps only year through minute.
        Calendar dtToUse = date;
        if (doCopy)
        {
            dtToUse = CPDateTime.cloneDateTime(date, isUTC);
        }

        return new CPDateTime(dtToUse, isUTC);
    }

    public static long convertToTimeInSeconds(CPDateTime date)
    {
        if (date == null)
        {
            // Null maps to 0, the value the seconds factories turn back into null.
            return 0;
        }

        return NativeDateUtility.convertDateToTimeInSeconds(date.getRawDate());
    }
    
    public static CPDateTime ensureMidnightUTC(CPDateTime date, boolean copy)
    {
        // With copy, the input is left alone. Without it, the input itself is converted and
        // returned, so callers holding it see the change.
        if (copy)
        {
            return CPDateTime.cloneAsMidnightUTC(date);
        }
        else
        {
            if (date != null)
            {
                if (!date.getIsUTC())
                {
                    date.convertToUTC();
                }
                // Midnight is taken after the UTC conversion, so the UTC calendar day is kept. At
                // an offset of minus five hours, 23:30 local on 5 March becomes 04:30 UTC on 6
                // March and then 00:00 UTC on 6 March.
                date.convertToMidnight();
            }
            return date;
        }
    }

    public static CPDateTime cloneAsMidnightUTC(CPDateTime date)
    {
        if (date == null)
        {
            return null;
        }

        CPDateTime ret;

        // The new wrapper starts from the same Calendar reference. The convert calls then replace
        // the wrapper's _date with the Calendar that NativeDateUtility returns.
        if (date.getIsUTC())
        {
            ret = new CPDateTime(date.getRawDate(), true);
            ret.convertToMidnight();
        }
        else
        {
            ret = new CPDateTime(date.getRawDate(), false);
            ret.convertToUTC();
            ret.convertToMidnight();
        }

        return ret;
    }

    public CPDateTime cloneAsLocal()
    {
        // A new wrapper over the same Calendar, converted so it reads as local; the flag of this
        // instance stays as it was.
        CPDateTime ret = new CPDateTime(this._date, this._isUTC);
        ret.convertToLocal();

        return ret;
    }

    public CPDateTime cloneAsUTC()
    {
        CPDateTime ret = new CPDateTime(this._date, this._isUTC);
        ret.convertToUTC();

        return ret;
    }

    public void convertToUTC()
    {
        if (!this._isUTC)
        {
            this._date = NativeDateUtility.convertLocalTimeToUTC(this._date);
            this._isUTC = true;
        }
    }

    public void convertToMidnight()
    {
        if (this._isUTC)
        {
            // Fields are read with the current flag and rebuilt at 00:00, so the day kept is the
            // one seen in that representation.
            this._date = NativeDateUtility.createUtcDateForMonth(this.getMonth(), this.getDay(), this.getYear(), 0, 0);
        }
        else
        {
            this._date = NativeDateUtility.createDateForMonth(this.getMonth(), this.getDay(), this.getYear(), 0, 0);
        }
    }

    /**
     * Moves the date by days; with excludeWeekends only weekdays are counted, so a weekday date
     * never lands on a weekend.
     */
    public void addDays(int days, boolean excludeWeekends)
    {
        if (!excludeWeekends)
        {
            add(0, 0, days, 0, 0);
            return;
        }
        // Each pass moves one day in the direction of days and counts it only if it is not Sunday
        // (0) or Saturday (6). Friday plus 1 steps to Saturday and Sunday without counting and
        // stops on Monday. Zero days leaves the date unchanged.
        int step = days < 0 ? -1 : 1;
        int remaining = Math.abs(days);
        while (remaining > 0)
        {
            add(0, 0, step, 0, 0);
            // The weekday is read from the raw Calendar, without _isUTC.
            int dayOfWeek = NativeDateUtility.getDayOfWeek(this._date);
            if (dayOfWeek != 0 && dayOfWeek != 6)
            {
                remaining--;
            }
        }
    }

    public void add(int years, int months, int days, int hours, int minutes)
    {
        // Arithmetic runs in the representation _isUTC names, so adding a day to a UTC date moves
        // one UTC calendar day.
        if (this._isUTC)
        {
            this._date = NativeDateUtility.addToUTCDate(this._date, years, months, days, hours, minutes, 0);
        }
        else
        {
            this._date = NativeDateUtility.addToDate(this._date, years, months, days, hours, minutes);
        }
    }

    public boolean getIsToday()
    {
        if (this.getIsLocal())
        {
            // Compares against now in the same representation as this date. compareDate ignores
            // the time, so any moment of the current day matches.
            return (compareDate(now()) == 0);
        }
        else
        {
            return (compareDate(nowUTC()) == 0);
        }
    }

    public boolean getIsYesterday()
    {
        CPDateTime yesterday;
        if (this.getIsLocal())
        {
            yesterday = now();
        }
        else
        {
            yesterday = nowUTC();
        }
        
        // Now minus one day in this date's representation, then compared by year, month and day
        // only.
        yesterday.add(0, 0, -1, 0, 0);
        return (compareDate(yesterday) == 0);
    }

    public int compareDate(CPDateTime other)
    {
        int y = this.getYear();
        int oy = other.getYear();
        int mo = this.getMonth();
        int omo = other.getMonth();
        int d = this.getDay();
        int od = other.getDay();

        // Each side is read with its own flag, so a UTC and a local instance are compared by their
        // own calendar fields, not by instant. Year decides first, then month, then day, and the
        // result is only -1, 0 or 1.
        if (y == oy && mo == omo && d == od)
        {
            return 0;
        }
        else if (y != oy)
        {
            return (y >= oy) ? 1 : -1;
        }
        else if (mo != omo)
        {
            return (mo >= omo) ? 1 : -1;
        }
        else if (d != od)
        {
            return (d >= od) ? 1 : -1;
        }

        return 0;
    }

    public static String getISO8601BasicFormatString()
    {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }

    public static String getRFC3339FormatString()
    {
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }
    
    public static String getRFC3339FormatStringWithTimezone()
    {
        return "yyyy-MM-dd'T'HH:mm:ssK";
    }

    public static String getRFC3339FormatStringWithtMilliseconds()
    {
        return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    }

    public static String getRFC3339FormatStringWithtMillisecondsDigits(int digits)
    {
        String append = "";

        // Adds one S per digit. A value of 2 gives yyyy-MM-dd'T'HH:mm:ss.SS'Z', 3 matches
        // getRFC3339FormatStringWithtMilliseconds, and 0 or less leaves the dot directly before
        // 'Z'.
        for (int i = 0; i < digits; i++)
        {
            append += "S";
        }

        return "yyyy-MM-dd'T'HH:mm:ss." + append + "'Z'";
    }

    public static CPDateTime getFirstDayOfWeekDate(CPDateTime date, int firstDayOfWeek)
    {
        // A local input is replaced by midnight UTC of its own calendar day. A UTC input keeps its
        // time of day and stays the caller's object.
        if (!date.getIsUTC())
        {
            date = CPDateTime.createUTC(date.getMonth(), date.getDay(), date.getYear(), 0, 0);
        }
        int dayOfWeek = NativeDateUtility.getDayOfWeek(date.getRawDate());
        if (dayOfWeek == firstDayOfWeek)
        {
            // When the date is already on the first day, the input itself (or its UTC replacement)
            // is returned, not a copy.
            return date;
        }

        int diff;
        // diff is how many days back the first day lies. With Sunday as 0, first day 1 and
        // Wednesday (3) give 3 - 1 = 2. First day 1 and Sunday (0) take the else branch: 7 - 1 =
        // 6, plus 0, so six days back to Monday.
        if (firstDayOfWeek < dayOfWeek)
        {
            diff = dayOfWeek - firstDayOfWeek;
        }
        else
        {
            int needToAdd = 7 - firstDayOfWeek;
            diff = dayOfWeek + needToAdd;
        }
        // The step back is applied to a clone so the input is not moved; the clone keeps year
        // through minute only.
        CPDateTime ret = date.clone();
        ret.add(0, 0, -1 * diff, 0, 0);
        return ret;
    }

    public boolean isPastDue() {
        Calendar calendar = this.getRawDate();
        // Today is the Calendar that DateUtility builds from the current local time. This date is
        // past due only when its epoch seconds are strictly less, so a date at exactly that moment
        // is not past due.
        Calendar today = DateUtility.getMidnightUTCVersionOfLocalDate(NativeDateUtility.now());

        long nowSeconds = NativeDateUtility.convertDateToTimeInSeconds(today);
        long todoSeconds = NativeDateUtility.convertDateToTimeInSeconds(calendar);
        return nowSeconds > todoSeconds;
    }

    @Override
    public CPDateTime clone() {
        Calendar calendar = this.getRawDate();
        Calendar result;

        if (_isUTC) {
            // Builds a new Calendar from the fields through the create calls rather than reusing
            // this instance's Calendar reference. Seconds and milliseconds are not carried over.
            result = NativeDateUtility.createUtcDateForMonth(getMonth(), getDay(), getYear(), getHour(), getMinute(),  0);
        }
        else {
            result = NativeDateUtility.createDateForMonth(getMonth(), getDay(), getYear(), getHour(), getMinute());
        }

        return new CPDateTime(result, _isUTC);
    }

   public static boolean isSameAs(CPDateTime date1, CPDateTime date2)
   {
        // Two nulls count as the same. A single null falls through to isSameDay, which returns
        // false.
        if (date1 == null && date2 == null)
        {
            return true;
        }
        return CPDateTime.isSameDay(date1, date2);
   }

    public static boolean isSameDay(CPDateTime date1, CPDateTime date2)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }
        // Only year, month and day are compared, each read with its own instance's flag; the time
        // is ignored.
        if (date1.getYear() != date2.getYear())
        {
            return false;
        }
        if (date1.getMonth() != date2.getMonth())
        {
            return false;
        }
        if (date1.getDay() != date2.getDay())
        {
            return false;
        }
        return true;
    }

    public String getDisplayDate(boolean hasTime)
    {
        // Today shows only the time or the Today word, yesterday shows the Yesterday word with an
        // optional time, and other days show a date with an optional time. getIsToday and
        // getIsYesterday each read the clock separately.
        if (getIsToday())
        {
            return hasTime ? getTimeOnlyString() : getTodayString();
        }
        else if (getIsYesterday())
        {
            return hasTime ? getYesterdayString() + " " + getTimeOnlyString() : getYesterdayString();
        }
        else
        {
            return hasTime ? getShortDateAndTime() : getSimpleDateString();
        }
    }

    /**
     * The date with its weekday first, e.g. "Mon, May 6", with the year when showYear and the
     * time when hasTime.
     */
    public String getDisplayDateWithDay(boolean showYear, boolean hasTime)
    {
        // Uses fixed patterns rather than the provider. The time part still goes through
        // getTimeOnlyString, and so through the provider when one is set.
        String text = format(showYear ? "EEE, MMM d, yyyy" : "EEE, MMM d");
        return hasTime ? text + " " + getTimeOnlyString() : text;
    }

    public String getDisplayDateOrTime()
    {
        // Today gives the time, yesterday the Yesterday word, and any other day the short month
        // and day.
        if (getIsToday())
        {
            return getTimeOnlyString();
        }
        else if (getIsYesterday())
        {
            return getYesterdayString();
        }
        else
        {
            return getShortDate();
        }
    }

    private String getTodayString()
    {
        if (_formatter == null)
        {
            // Built-in English word, used when no provider is registered.
            return "Today";
        }
        else
        {
            return _formatter.getTodayString();
        }
    }

    private String getYesterdayString()
    {
        if (_formatter == null)
        {
            return "Yesterday";
        }
        else
        {
            return _formatter.getYesterdayString();
        }
    }
}
