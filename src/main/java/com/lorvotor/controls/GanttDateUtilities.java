/*
 * Converts between local and UTC Calendar values and a millisecond tick count, and does the day,
 * offset and range arithmetic built on those ticks. Every tick value passes through
 * NativeDateUtility's whole-second conversion, so sub-second parts are truncated on each round
 * trip. Local-time arithmetic such as addLocal and subtractLocalDate converts to UTC first, works
 * in ticks, then converts back. Comparisons, string formatting and span-to-hours or span-to-days
 * conversions sit on top of those same primitives.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import java.util.Objects;

class GanttDateUtilities
{
    /**
     * One tick is one millisecond here; these fields are mutable statics, so reassigning
     * ticksPerSecond later does not change the values already derived from it below.
     */
    public static long ticksPerSecond = 1000;
    /**
     * Derived once at class initialisation: 60 * 1000 = 60,000 ticks per minute.
     */
    public static long ticksPerMinute = 60 * ticksPerSecond;

    public static long ticksPerHour = 3600 * ticksPerSecond;
    /**
     * 86,400 * 1000 = 86,400,000 ticks per day, the divisor used by getTotalDays and the
     * multiplier used by timeSpanFromDays.
     */
    public static long ticksPerDay = 86400 * ticksPerSecond;
    public static long ticksPerWeek = 604800 * ticksPerSecond;

    public static Calendar convertLocalToUtc( Calendar date )
    {
        return NativeDateUtility.convertLocalTimeToUTC( date );
    }

    public static Calendar convertUtcToLocal( Calendar utcdate )
    {
        return NativeDateUtility.convertUTCToLocalTime( utcdate );
    }

    public static Calendar minValue(){
        // Year 1, January 1 at midnight UTC, built through DateUtility rather than this class's
        // own createUtcDate.
        return DateUtility.createUtcDate( 1, 1, 1 );
    }

    public static long timeSpanFromDays( double days )
    {
        // The cast truncates toward zero, so 1.5 days gives 129,600,000 ticks and a fractional
        // tick is dropped.
        return ( long ) ( days * ticksPerDay );
    }

    public static Calendar utcDateFromTicks( long ticks )
    {
        // Integer division drops the millisecond remainder, so 1,999 ticks and 1,000 ticks produce
        // the same date.
        return NativeDateUtility.convertTimeInSecondsToUTCDate( ticks
                / ticksPerSecond );
    }

    public static Calendar createUtcDateTime( int year, int month, int day,
                                              int hours, int minutes, int seconds )
    {
        // The seconds are ignored.
        return NativeDateUtility.createUtcDateForMonth( month, day, year,
                hours, minutes );
    }

    public static Calendar createUtcDate( int year, int month, int day )
    {
        return createUtcDateTime( year, month, day, 0, 0, 0 );
    }

    public static Calendar createLocalDateTime( int year, int month, int day,
                                                int hours, int minutes,
                                                int seconds )
    {
        // The seconds are ignored.
        return NativeDateUtility.createDateForMonth( month, day, year, hours, minutes );
    }

    public static Calendar today()
    {
        // 12:00:00 AM
        return DateUtility.convertLocalDateToMidnight( now() );
    }

    public static Calendar now()
    {
        return DateUtility.now();
    }

    // <summary>
    // Takes a UTC date which has a time portion that
    // represents a date and time in the local time
    // zone and that time portion has been converted
    // to UTC making the date part incorrect by potentially
    // a day or so.
    // This method changes the date portion to in the UTC
    // time zone by converting the time portion from
    // UTC to local, taking the date portion in local
    // time, setting the date portion of the UTC date
    // object, then converting back to UTC.
    // </summary>
    public static Calendar adjustTimezoneNeutralUTCDate( Calendar timezoneNeutralUTCDate )
    {
        Calendar dateInTimezone = NativeDateUtility.createDateForMonth(
                NativeDateUtility.getMonthForDate( timezoneNeutralUTCDate, true ),
                NativeDateUtility.getDayForDate( timezoneNeutralUTCDate, true ),
                NativeDateUtility.getYearForDate( timezoneNeutralUTCDate, true ),
                NativeDateUtility.getHourForDate( timezoneNeutralUTCDate, true ),
                NativeDateUtility.getMinuteForDate( timezoneNeutralUTCDate, true ) );

        return convertLocalToUtc( dateInTimezone );
    }


    public static Calendar createUtcDateUsingLocalTime( Calendar localDate )
    {
        // Copies the wall-clock month, day, year, hour and minute read with the false flag into a
        // UTC date; seconds and milliseconds are not carried over.
        return NativeDateUtility.createUtcDateForMonth(
                NativeDateUtility.getMonthForDate( localDate, false ),
                NativeDateUtility.getDayForDate( localDate, false ),
                NativeDateUtility.getYearForDate( localDate, false ),
                NativeDateUtility.getHourForDate( localDate, false ),
                NativeDateUtility.getMinuteForDate( localDate, false ) );
    }

    public static long ticksFromUtcDate( Calendar utcDate )
    {
        // The result is always a multiple of 1000, because the native call yields whole seconds.
        return NativeDateUtility.convertDateToTimeInSeconds( utcDate ) * ticksPerSecond;
    }

    public static long ticksFromLocalDate( Calendar localDate )
    {
        // Moves the local date to UTC first, so its ticks share the scale used by the UTC methods.
        return ticksFromUtcDate( convertLocalToUtc( localDate ) );
    }

    public static XPlatTickRange tickRangeFromLocal( Calendar localStart, Calendar localEnd )
    {
        return XPlatTickRange.getOrCreate( ticksFromLocalDate( localStart ), ticksFromLocalDate( localEnd ) );
    }

    public static XPlatTickRange tickRangeFromUtc( Calendar utcStart, Calendar utcEnd )
    {
        return XPlatTickRange.getOrCreate( ticksFromUtcDate( utcStart ), ticksFromUtcDate( utcEnd ) );
    }

    // The range from startDayOffset days after localStart up to endDayOffset days after it.
    public static XPlatTickRange tickRangeFromLocalOffset( Calendar localStart, int startDayOffset, int endDayOffset )
    {
        return tickRangeFromLocal( addLocalDays( localStart, startDayOffset ), addLocalDays( localStart, endDayOffset ) );
    }

    // Whole calendar days from rhs to lhs (lhs - rhs), counted between the local midnights.
    public static int getLocalDayDiff( Calendar lhs, Calendar rhs )
    {
        // Both sides are cut to local midnight before subtracting, and rounding absorbs spans that
        // aren't whole days: a 23-hour gap is 0.958 days and rounds to 1.
        return ( int ) Math.round( getTotalDays( subtractLocalDate( getLocalDateWithoutTime( lhs ), getLocalDateWithoutTime( rhs ) ) ) );
    }

    public static Calendar getLocalDateWithoutTime( Calendar localDate )
    {
        // 12:00:00 AM
        return DateUtility.convertLocalDateToMidnight( localDate );
    }

    public static long getTimeOfDay( Calendar localDate )
    {
        // Ticks since local midnight, e.g. 14:30 gives 52,200,000.
        return subtractLocalDate( localDate,
                getLocalDateWithoutTime( localDate ) );
    }

    public static int getDayOfWeek( Calendar localDate )
    {
        return NativeDateUtility.getDayOfWeekLocal( localDate );
    }

    public static double getTotalHours( long timeSpanTicks )
    {
        // Floating-point division keeps fractions: 5,400,000 ticks gives 1.5 hours.
        return timeSpanTicks / ( double ) ticksPerHour;
    }

    public static double getTotalMinutes( long timeSpanTicks )
    {
        return timeSpanTicks / ( double ) ticksPerMinute;
    }

    public static double getTotalSeconds( long timeSpanTicks )
    {
        return timeSpanTicks / ( double ) ticksPerSecond;
    }

    public static double getTotalDays( long timeSpanTicks )
    {
        return timeSpanTicks / ( double ) ticksPerDay;
    }

    public static Calendar addLocal( Calendar localDate, long delta )
    {
        // Goes local to UTC to ticks, adds delta, then back to local; a delta of 1,500 ticks moves
        // the date by one second, because the half second is lost in utcDateFromTicks.
        return convertUtcToLocal( 
                utcDateFromTicks( ticksFromUtcDate( convertLocalToUtc( localDate ) ) + delta ) );
    }

    public static Calendar subtractLocal( Calendar localDate, long delta )
    {

        // Mirror of addLocal with the delta subtracted, with the same whole-second truncation.
        return convertUtcToLocal( utcDateFromTicks( ticksFromUtcDate( convertLocalToUtc( localDate ) )
                - delta ) );
    }

    public static long subtractLocalDate( Calendar lhs, Calendar rhs )
    {
        Calendar lhsUtc = convertLocalToUtc( lhs );
        Calendar rhsUtc = convertLocalToUtc( rhs );

        // The difference is taken in whole UTC seconds and scaled to ticks, so lhs before rhs
        // gives a negative span.
        return ( NativeDateUtility.convertDateToTimeInSeconds( lhsUtc ) - NativeDateUtility.convertDateToTimeInSeconds( rhsUtc ) )
                * ticksPerSecond;
    }

    public static Calendar addLocalDays( Calendar localDate, int days )
    {
        // Adds whole days through the native calendar call instead of adding ticksPerDay, so the
        // day count is applied to the calendar fields rather than a fixed millisecond span.
        return NativeDateUtility.addToDate( localDate, 0, 0, days, 0, 0 );
    }

    public static String getSimpleDateString( Calendar localDate )
    {
        return getDateString( localDate, "MM/dd/yyyy HH:mm:ss" );
    }

    public static String getDateString( Calendar localDate, String format )
    {
        return NativeDateUtility.getStringForDate( localDate, format, false );
    }

    public static long zero()
    {
        return 0;
    }

    public static int compareLocalDates( Calendar date1, Calendar date2 )
    {
        // Both arguments pass through convertUtcToLocal before their ticks are taken, and the -1,
        // 0 or 1 result follows those tick values.
        long ticks1 = ticksFromUtcDate( convertUtcToLocal( date1 ) );
        long ticks2 = ticksFromUtcDate( convertUtcToLocal( date2 ) );

        if ( ticks1 < ticks2 )
            return -1;
        if ( ticks1 > ticks2 )
            return 1;
        return 0;
    }

    public static int compareUtcDates( Calendar date1, Calendar date2 )
    {
        long ticks1 = ticksFromUtcDate( date1 );
        long ticks2 = ticksFromUtcDate( date2 );

        if ( ticks1 < ticks2 )
            return -1;
        if ( ticks1 > ticks2 )
            return 1;
        return 0;
    }

    public static boolean areLocalDatesEqual( Calendar date1, Calendar date2 )
    {
        // Two nulls compare equal and a single null compares unequal; otherwise Calendar.equals
        // decides, which also compares calendar settings and not just the instant.
        return Objects.equals( date1, date2 );
    }

    public static boolean areUtcDatesEqual( Calendar date1, Calendar date2 )
    {
        return Objects.equals( date1, date2 );
    }
}
