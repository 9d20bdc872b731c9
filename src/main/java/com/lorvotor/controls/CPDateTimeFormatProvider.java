package com.lorvotor.controls;

/**
 * Localized labels and format patterns. Each pattern reaches CPDateTime.format unchanged, with no
 * upper-casing.
 */
public abstract class CPDateTimeFormatProvider {
    public abstract String getTodayString();
    public abstract String getYesterdayString();

    public abstract String getSimpleDateFormatString();
    public abstract String getShortMonthAndDateFormatString();
    public abstract String getTimeOnlyFormatString();
    public abstract String getShortDateFormatString();
    public abstract String getShortDateAndTimeFormatString();
    public abstract String getMonthAndYearFormatString();
    public abstract String getMonthNameFormatString();
    public abstract String getShortMonthNameFormatString();
    // The calendar's day header, in its own pattern language ("dddd d": full weekday name, day).
    public abstract String getDayAndDateFormatString();
}
