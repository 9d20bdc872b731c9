/*
 * Maps a timescale unit and a count of those units onto calendar arithmetic for the timeline. It
 * steps dates forward or back, measures the distance between two dates in units, snaps a date to
 * the start of its unit or of its group of units, and reads a date's label number. initialize
 * stores the unit, count and info and builds _addUnitMethod, which addUnits and the anchored
 * snapping both call, so it must run first; the constructor does this. Date parts come from the
 * info's IDatePartProvider, and failed date additions fall back to that provider's minimum or
 * maximum supported date.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__3;

class TimescaleUnitCalculator
{
    public TimescaleUnitCalculator(TimescaleUnit unit, int unitCount, TimescaleInfo info)
    {
        this.initialize(unit, unitCount, info);
    }

    private TimescaleUnit _unit;
    public TimescaleUnit getUnit() { return this._unit; }

    /**
     * Number of units per step and per group; its sign also picks the fallback date in
     * getMinMaxBasedOnUnitCount.
     */
    private int _unitCount;
    /**
     * Supplies the date part provider and the date format info (first day of week, minimum days in
     * first week) that most methods read.
     */
    private TimescaleInfo _info;

    //region AddUnit
    private Calendar addMonthThirds(Calendar calendar, int unitCount)
    {
        // Splits the count into whole months and leftover thirds; Java division and remainder both
        // truncate toward zero, so a count of -4 gives -1 month and -1 third, and 5 gives 1 month
        // and 2 thirds.
        int monthsToAdd = unitCount / 3;
        IDatePartProvider dateProvider = _info.getDatePartProvider();
        try
        {
            calendar = dateProvider.addMonths(calendar, monthsToAdd);
            int thirdsToAdd = unitCount % 3;
            if (thirdsToAdd != 0)
            {
                // Thirds are indexed 0, 1 and 2 (days 1, 11 and 21 after the snap below), so a sum
                // outside that range crosses into the next or previous month.
                int thirdOfMonth = XPlatDateCalculator.getThirdOfMonth(dateProvider, calendar) + thirdsToAdd;
                if (thirdOfMonth < 0 || thirdOfMonth > 2)
                {
                    calendar = dateProvider.addMonths(calendar, thirdsToAdd < 0 ? -1 : 1);
                    // Adding 3 before the remainder keeps a negative sum positive: from third 0
                    // stepping -1 gives -1, the month moves back and (-1+3)%3=2 selects the last
                    // third; from third 2 stepping +2 gives 4, the month moves forward and 7%3=1
                    // selects the middle third.
                    thirdOfMonth += 3;
                    thirdOfMonth %= 3;
                }
                // Rebuilds the date at midnight on day 1, 11 or 21 of the resulting month; when
                // the leftover is zero the original day and time are kept.
                calendar = dateProvider.toDateTime(dateProvider.getYear(calendar), dateProvider.getMonth(calendar), thirdOfMonth * 10 + 1, 0, 0, 0, 0);
            }
            return calendar;
        }
        catch (Exception ex)
        {
            // Any failure from the provider yields its minimum or maximum supported date, chosen
            // by the sign of the configured _unitCount rather than the count passed in.
            return this.getMinMaxBasedOnUnitCount();
        }
    }

    /**
     * Steps a date by a number of units, not groups; built in initializeImpl, which multiplies the
     * count for weeks, quarters and half years.
     */
    private Func__3<Calendar, Integer, Calendar> _addUnitMethod;
    //endregion AddUnit

    //region GetDiff

    public long getDiff(Calendar start, Calendar end, TimescaleUnit unit)
    {
        return TimescaleUnitCalculator.getDiff(start, end, this._info.getDateFormatInfo().getFirstDayOfWeek(), unit, this._info.getDatePartProvider());
    }

    /**
     * For the calendar-based units the result is the start's index minus the end's index, so it is
     * positive when start is later.
     */
    public static long getDiff(Calendar start, Calendar end, int firstDayOfWeek, TimescaleUnit unit, IDatePartProvider datePartProvider)
    {
        switch (unit)
        {
            case SECONDS:
                // Each date first loses its sub-second ticks (time of day modulo ticks per second)
                // so only whole seconds count; minutes and hours do the same with their own tick
                // sizes, and days drop the whole time of day.
                return (long)GanttDateUtilities.getTotalSeconds(GanttDateUtilities.subtractLocalDate(
                    GanttDateUtilities.subtractLocal(start, GanttDateUtilities.getTimeOfDay(start) % GanttDateUtilities.ticksPerSecond),
                    GanttDateUtilities.subtractLocal(end, GanttDateUtilities.getTimeOfDay(end) % GanttDateUtilities.ticksPerSecond)));

            case MINUTES:
                return (long)GanttDateUtilities.getTotalMinutes(GanttDateUtilities.subtractLocalDate(
                    GanttDateUtilities.subtractLocal(start, GanttDateUtilities.getTimeOfDay(start) % GanttDateUtilities.ticksPerMinute),
                    GanttDateUtilities.subtractLocal(end, GanttDateUtilities.getTimeOfDay(end) % GanttDateUtilities.ticksPerMinute)));

            case HOURS:
                return (long)GanttDateUtilities.getTotalHours(GanttDateUtilities.subtractLocalDate(
                    GanttDateUtilities.subtractLocal(start, GanttDateUtilities.getTimeOfDay(start) % GanttDateUtilities.ticksPerHour),
                    GanttDateUtilities.subtractLocal(end, GanttDateUtilities.getTimeOfDay(end) % GanttDateUtilities.ticksPerHour)));

            case DAYS:
                return (long)GanttDateUtilities.getTotalDays(GanttDateUtilities.subtractLocalDate(
                    GanttDateUtilities.getLocalDateWithoutTime(start),
                    GanttDateUtilities.getLocalDateWithoutTime(end)));

            case MONTHS:
                // Months are numbered as year*12+month, so month 3 of year Y against month 11 of
                // year Y-1 gives 12+3-11=4.
                return datePartProvider.getYear(start) * 12 + datePartProvider.getMonth(start) -
                    (datePartProvider.getYear(end) * 12 + datePartProvider.getMonth(end));

            case THIRDS_OF_MONTHS:
                // Same numbering times three plus the third index; the +1 on each side cancels, so
                // third 2 against third 0 of the same month gives 2.
                return (datePartProvider.getYear(start) * 12 + datePartProvider.getMonth(start)) * 3 + XPlatDateCalculator.getThirdOfMonth(datePartProvider, start) + 1 -
                    (datePartProvider.getYear(end) * 12 + datePartProvider.getMonth(end)) * 3 - XPlatDateCalculator.getThirdOfMonth(datePartProvider, end) - 1;

            case QUARTERS:
                // month-1 divided by 3 gives quarter 0 to 3; min caps any month above 12 at
                // quarter 3.
                return datePartProvider.getYear(start) * 4 + (Math.min(datePartProvider.getMonth(start) - 1, 11) / 3) -
                    (datePartProvider.getYear(end) * 4 + (Math.min(datePartProvider.getMonth(end) - 1, 11) / 3));

            case HALF_YEARS:
                // Months 1 to 6 count as half 1 and later months as half 2, so month 8 against
                // month 5 of the same year gives 1.
                return datePartProvider.getYear(start) * 2 + (datePartProvider.getMonth(start) < 7 ? 1 : 2) -
                    (datePartProvider.getYear(end) * 2 + (datePartProvider.getMonth(end) < 7 ? 1 : 2));

            case YEARS:
                return datePartProvider.getYear(start) - datePartProvider.getYear(end);

            case WEEKS:
                // Both dates snap back to their week's first day; extraOffset holds what the
                // snapping left over, which is added back for start and taken off for end before
                // dividing.
                XPlatDateWithOffset outerStartDateResult = XPlatDateCalculator.getFirstDayOfWeekForDate(start, firstDayOfWeek, datePartProvider);
                Calendar outerStartDate = outerStartDateResult.date;
                int startDayOffset = (int)GanttDateUtilities.getTotalDays(outerStartDateResult.extraOffset);
                // The result's date and offset are already in locals, and the object is not used
                // after cache().
                outerStartDateResult.cache();
                XPlatDateWithOffset outerEndDateResult = XPlatDateCalculator.getFirstDayOfWeekForDate(end, firstDayOfWeek, datePartProvider);
                Calendar outerEndDate = outerEndDateResult.date;
                int endDayOffset = (int)(GanttDateUtilities.getTotalDays(outerEndDateResult.extraOffset));
                outerEndDateResult.cache();
                long dayDiff = (long)GanttDateUtilities.getTotalDays(GanttDateUtilities.subtractLocalDate(
                    GanttDateUtilities.getLocalDateWithoutTime(outerStartDate),
                    GanttDateUtilities.getLocalDateWithoutTime(outerEndDate)));
                // Long division truncates toward zero, so 13 days gives 1 week and -13 gives -1.
                return (dayDiff + (long)startDayOffset - (long)endDayOffset) / (long)7;

            default:
                // Units without a case report no distance.
                return 0;
        }
    }
    //endregion GetDiff

    //region GetMinMaxBasedOnUnitCount
    private Calendar getMinMaxBasedOnUnitCount()
    {
        // A zero count is treated as forward and gets the maximum.
        return this._unitCount < 0
            ? this._info.getDatePartProvider().getMinSupportedDateTime()
            : this._info.getDatePartProvider().getMaxSupportedDateTime();
    }
    //endregion

    //region GetUnitCount
    public long getUnitDiff(XPlatTickRange range, Calendar start, TimescaleUnit unit, int unitCount)
    {
        // Rounds the distance down to a multiple of unitCount: 7 with a count of 3 gives 6, and -5
        // gives -6. The long is cast to int before the remainder.
        long dateDiff = this.getDiff(range.getStartDate(), start, unit);
        return dateDiff - TimescaleUnitCalculator.getUnitMod((int)dateDiff, unitCount);
    }

    private static int getUnitMod(int dateDiff, int unitCount)
    {
        // Java's remainder keeps the sign of dateDiff, so -5%3 is -2 and adding unitCount turns it
        // into 1, giving 0 to unitCount-1 for a positive count; a count of zero throws
        // ArithmeticException.
        int unitMod = dateDiff % unitCount;
        return unitMod < 0 ? unitMod + unitCount : unitMod;
    }
    //endregion

    //region GetUnitStart
    private Calendar getUnitStartAnchored(Calendar anchorStart, Calendar start)
    {
        // Rounding down to whole groups makes groups count from the anchor rather than from a
        // calendar boundary.
        long dateDiff = this.getDiff(anchorStart, start, this._unit);
        long groupUnitCount = dateDiff - TimescaleUnitCalculator.getUnitMod((int)dateDiff, this._unitCount);;
        XPlatDateWithOffset anchorStartWithOffset = this.getUnitStartImpl(anchorStart);
        // Steps the snapped anchor forward by a whole number of groups, then adds back the offset
        // that snapping produced.
        Calendar result = GanttDateUtilities.addLocal(this._addUnitMethod.invoke(anchorStartWithOffset.date, (int)groupUnitCount), anchorStartWithOffset.extraOffset);
        // cache() is called only after the snapped anchor's date and offset have gone into result.
        anchorStartWithOffset.cache();
        return result;
    }

    private XPlatDateWithOffset getUnitStartImpl(Calendar start)
    {
        IDatePartProvider datePartProvider = this._info.getDatePartProvider();
        switch (this._unit)
        {
            case SECONDS:
                // Seconds, minutes and hours rebuild the date from midnight plus the whole units
                // of the time of day, dropping anything smaller; 14 hours 35 minutes becomes
                // midnight plus 14 hours for HOURS.
                return XPlatDateWithOffset.getOrCreate(datePartProvider.addSeconds(GanttDateUtilities.getLocalDateWithoutTime(start), (int)GanttDateUtilities.getTotalSeconds(GanttDateUtilities.getTimeOfDay(start))));

            case MINUTES:
                return XPlatDateWithOffset.getOrCreate(datePartProvider.addMinutes(GanttDateUtilities.getLocalDateWithoutTime(start), (int)GanttDateUtilities.getTotalMinutes(GanttDateUtilities.getTimeOfDay(start))));

            case HOURS:
                return XPlatDateWithOffset.getOrCreate(datePartProvider.addHours(GanttDateUtilities.getLocalDateWithoutTime(start), (int)GanttDateUtilities.getTotalHours(GanttDateUtilities.getTimeOfDay(start))));

            case DAYS:
                return XPlatDateWithOffset.getOrCreate(GanttDateUtilities.getLocalDateWithoutTime(start));

            case MONTHS:
            case THIRDS_OF_MONTHS:
            case QUARTERS:
            case HALF_YEARS:
            case YEARS:
            {
                // Calendar units start from day 1 of the date's own month at midnight; the inner
                // switch adjusts only month or day.
                int day = 1;
                int year = datePartProvider.getYear(start);
                int month = datePartProvider.getMonth(start);
                switch (this._unit)
                {
                    case MONTHS:
                        if (this._unitCount > 1)
                        {
                            // A count that is a multiple of 12 groups whole years, so the group
                            // starts in January.
                            if (this._unitCount >= 12 && this._unitCount % 12 == 0)
                            {
                                month = 1;
                            }
                            else if (12 % this._unitCount == 0)
                            {
                                // A count that divides 12 (2, 3, 4 or 6) aligns groups with
                                // January: with 4 and month 7, (7-1)%4=2 moves it to month 5,
                                // giving groups 1-4, 5-8, 9-12. Other counts keep the date's own
                                // month.
                                month -= (month - 1) % this._unitCount;
                            }
                        }
                        break;

                    case THIRDS_OF_MONTHS:
                        // Day 1, 11 or 21 for third index 0, 1 or 2.
                        day = XPlatDateCalculator.getThirdOfMonth(datePartProvider, start) * 10 + 1;
                        break;

                    case QUARTERS:
                        // getQuarter is used as 0-based here, so quarter 2 starts in month 7.
                        month = XPlatDateCalculator.getQuarter(datePartProvider, start) * 3 + 1;
                        break;

                    case HALF_YEARS:
                        month = month < 7 ? 1 : 7;
                        break;

                    case YEARS:
                        month = 1;
                        break;
                }
                return XPlatDateWithOffset.getOrCreate(datePartProvider.toDateTime(year, month, day, 0, 0, 0, 0));
            }
            case WEEKS:
                // Weeks return the provider result with its extraOffset intact.
                return XPlatDateCalculator.getFirstDayOfWeekForDate(start, this._info.getDateFormatInfo().getFirstDayOfWeek(), datePartProvider);
        }

        // Units with no case come back unchanged.
        return XPlatDateWithOffset.getOrCreate(start);
    }

    public Calendar addUnits(Calendar date, boolean forward)
    {
        // Steps one whole group: the count is negated when going backward, and _addUnitMethod
        // applies any per-unit multiplier.
        return this._addUnitMethod.invoke(date, this._unitCount * (forward ? 1 : -1));
    }

    public int getIndex(Calendar date)
    {
        switch (this._unit)
        {
            case SECONDS:
                return this._info.getDatePartProvider().getSecond(date);

            case MINUTES:
                return this._info.getDatePartProvider().getMinute(date);

            case HOURS:
                return this._info.getDatePartProvider().getHour(date);

            case THIRDS_OF_MONTHS:
                // Third and quarter indexes are made 1-based; half years below are 1 or 2.
                return XPlatDateCalculator.getThirdOfMonth(this._info.getDatePartProvider(), date) + 1;

            case WEEKS:
                return this._info.getDatePartProvider().getWeek(date, this._info.getDateFormatInfo().getMinDaysInFirstWeek(), this._info.getDateFormatInfo().getFirstDayOfWeek());

            case QUARTERS:
                return XPlatDateCalculator.getQuarter(this._info.getDatePartProvider(), date) + 1;

            case HALF_YEARS:
                return this._info.getDatePartProvider().getMonth(date) < 7 ? 1 : 2;

            case YEARS:
                return this._info.getDatePartProvider().getYear(date);

            case MONTHS:
                return this._info.getDatePartProvider().getMonth(date);

            case DAYS:
            default:
                // Days and any other unit use the day of the month.
                return this._info.getDatePartProvider().getDayOfMonth(date);
        }
    }

    public XPlatDateWithOffset getUnitStart(Calendar anchorStart, Calendar start)
    {
        // With groups larger than one unit, the date first moves to its group's start counted from
        // the anchor, then is snapped to its unit start.
        if (this._unitCount > 1)
        {
            start = this.getUnitStartAnchored(anchorStart, start);
        }

        return this.getUnitStartImpl(start);
    }
    //endregion GetUnitStart

    //region Initialize
    public void initialize(TimescaleUnit unit, int unitCount, TimescaleInfo info)
    {
        // Rebuilds only when something changed; info is compared by reference, so an equal but
        // distinct info object still rebuilds.
        if (this._unit != unit || unitCount != this._unitCount || this._info != info)
        {
            this.initializeImpl(unit, unitCount, info);
        }
    }

    private void initializeImpl(TimescaleUnit unit, int unitCount, TimescaleInfo info)
    {
        // cache off unit, unit count and providers
        this._unit = unit;
        this._unitCount = unitCount;
        this._info = info;
        // Declared final so the anonymous classes below can capture it.
        final IDatePartProvider datePartProvider = info.getDatePartProvider();

        // create calendar perform method from scratch that returns min max
        Func__3<Calendar, Integer, Calendar> addFunc = null;
        // Multiplier from units to provider steps: 7 days per week, 3 months per quarter, 6 months
        // per half year, and 1 otherwise.
        int offsetCount = 1;
        switch (unit)
        {
            case MONTHS:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddMonths")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addMonths(c, offset); }
                };
                break;

            case THIRDS_OF_MONTHS:
                // Thirds skip the wrapper below, since addFunc stays null and addMonthThirds
                // handles its own counts and failures.
                this._addUnitMethod = new Func__3<Calendar, Integer, Calendar>()
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return TimescaleUnitCalculator.this.addMonthThirds(c, offset); }
                };
                break;

            case WEEKS:
                offsetCount = 7;
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddDays")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addDays(c, offset); }
                };
                break;

            case QUARTERS:
                offsetCount = 3;
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddMonths")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addMonths(c, offset); }
                };
                break;

            case HALF_YEARS:
                offsetCount = 6;
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddMonths")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addMonths(c, offset); }
                };
                break;

            case YEARS:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddYears")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addYears(c, offset); }
                };
                break;

            case HOURS:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddHours")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addHours(c, offset); }
                };
                break;

            case MINUTES:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddMinutes")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addMinutes(c, offset); }
                };
                break;

            case SECONDS:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddSeconds")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addSeconds(c, offset); }
                };
                break;

            case DAYS:
            default:
                addFunc = new Func__3<Calendar, Integer, Calendar>(datePartProvider, "Lorvotor.Controls.Core.IDatePartProvider.AddDays")
                {
                    @Override
                    public Calendar invoke(Calendar c, Integer offset) { return datePartProvider.addDays(c, offset); }
                };
                break;
        }

        // Wraps the chosen adder with the multiplier and a fallback; for example, QUARTERS with a
        // count of -2 calls addMonths with -6.
        if (addFunc != null)
        {
            final int offsetCountValue = offsetCount;
            final Func__3<Calendar, Integer, Calendar> addMethod = addFunc;
            this._addUnitMethod = new Func__3<Calendar, Integer, Calendar>()
            {
                @Override
                public Calendar invoke(Calendar anchor, Integer count)
                {
                    int offset = offsetCountValue * count;
                    try
                    {
                        return addMethod.invoke(anchor, offset);
                    }
                    catch (Exception ex)
                    {
                        // A failing addition returns the provider's minimum date for a negative
                        // offset and its maximum otherwise, including a zero offset.
                        return offset < 0 ? datePartProvider.getMinSupportedDateTime() : datePartProvider.getMaxSupportedDateTime();
                    }
                }
            };
        }
    }
    //endregion Initialize
}
