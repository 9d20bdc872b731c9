package com.lorvotor.controls;

import java.util.Calendar;

/// Static class that provides helper methods for calculation in date settings.
class XPlatDateCalculator
{
    /// Solves for the day of the week for the week that the given date is in.
    /// If the week start is zero (@c Sunday), @c Sunday is zero, @c Monday is one, all the way up to @c Saturday being six.
    public static int getDayOfWeekNumber(Calendar date, int weekStart, IDatePartProvider provider)
    {
        int dayOfWeek = provider.getDayOfWeek(date);
        // Adding 7 keeps the operand non-negative before %. For example, day 0 with week start 1
        // gives (0-1+7)%7 = 6. This assumes both values are in 0..6.
        return (dayOfWeek - weekStart + 7) % 7;
    }

    /// Solves for the first day of the week that the given date is in.
    public static XPlatDateWithOffset getFirstDayOfWeekForDate(Calendar date, int firstDayOfWeek, IDatePartProvider provider)
    {
        // Despite its name, this holds the days since the configured week start, not since Sunday.
        int daysFromSunday = XPlatDateCalculator.getDayOfWeekNumber(date, firstDayOfWeek, provider);
        Calendar startDate = GanttDateUtilities.getLocalDateWithoutTime(date);
        // subtract as much time as necessary to reach the start of the week.
        try
        {
            // addDays can throw near the provider's minimum date. The fallback then uses that
            // minimum date and keeps the remaining days as an extra offset.
            return XPlatDateWithOffset.getOrCreate(provider.addDays(startDate, -daysFromSunday));
        }
        catch (Exception ee)
        {
            // we hit a boundary condition. Use the minimum date supported by the provider and keep the remaining days as an extra offset.
            return XPlatDateWithOffset.getOrCreate(provider.getMinSupportedDateTime(), GanttDateUtilities.timeSpanFromDays((double)daysFromSunday - (int)GanttDateUtilities.getTotalDays(GanttDateUtilities.subtractLocalDate(startDate, provider.getMinSupportedDateTime()))));
        }
    }

    /// Returns the non-inclusive given date, so that it can be used for range-end calculations.
    /// <remarks>
    /// Moves the date back by one second, unless it is within the first second.
    /// </remarks>
    public static Calendar getNonInclusiveEnd(Calendar dateEnd, IDatePartProvider provider)
    {
        // Dates at or below one second of ticks are returned unchanged, so subtracting a second
        // never goes below the tick origin.
        if (GanttDateUtilities.ticksFromUtcDate(dateEnd) <= GanttDateUtilities.ticksPerSecond)
        {
            return dateEnd;
        }
        return provider.addSeconds(dateEnd, -1);
    }

    public static int getQuarter(IDatePartProvider provider, Calendar date)
    {
        // Months 1..12 map to quarters 0..3; month 12 gives 11/3 = 3. min caps any month above 12
        // at quarter 3.
        return Math.min((provider.getMonth(date) - 1) / 3, 3);
    }

    public static int getThirdOfMonth(IDatePartProvider provider, Calendar date)
    {
        // Days 1-10 give 0, 11-20 give 1, and 21 onward give 2, so days 29 to 31 fall in the last
        // third.
        final int day = provider.getDayOfMonth(date);
        if (day > 20)
        {
            return 2;
        }
        if (day > 10)
        {
            return 1;
        }
        return 0;
    }
}
