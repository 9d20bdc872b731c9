/*
 * Computes calendar boundaries for dashboard date filters. It truncates dates to an aggregation
 * bucket, finds the start and end of preset ranges relative to today, widens custom and time
 * ranges, and steps a date by an aggregation unit. Each public method works on a clone, so the
 * caller's Calendar is not changed; the private set helpers mutate in place and are called only on
 * such clones. The private helpers treat a fiscal start month of 2 to 12 as shifting year and
 * quarter boundaries, and any other value as the calendar year.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.Calendar;
import java.util.TimeZone;

public class NativeDateFilterUtility {
    private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");

    //region [Adjustments]
    public static Calendar adjustAggregationDate(Calendar date, DashboardDateAggregationType aggregationLevel, int financialYearStartMonth) {
        // Truncates a copy of date to the start of its YEAR, SEMESTER, QUARTER, MONTH, DAY, HOUR
        // or MINUTE bucket.
        Calendar copy = (Calendar)date.clone();

        // With a fiscal start month the date is shifted so that the fiscal year lines up with the
        // calendar year, then truncated, then shifted back. For YEAR with start month 4 the shift
        // is 9: 15 Feb 2024 becomes 15 Nov 2024, then 1 Jan 2024, then 1 Apr 2023.
        int fiscalShift = 0;
        if (FilterUtility.isValidFiscalYearStartMonth(financialYearStartMonth)) {
            switch (aggregationLevel) {
                case YEAR:
                    fiscalShift = 13 - financialYearStartMonth;

                    break;
                case SEMESTER:
                case QUARTER:
                    fiscalShift = -(financialYearStartMonth - 1);

                    break;
            }

            if (fiscalShift != 0) {
                copy.add(Calendar.MONTH, fiscalShift);
            }
        }

        switch (aggregationLevel) {
            case YEAR:
                copy.set(Calendar.MONTH, 0);

                break;
            case SEMESTER:
                // Integer division maps months 0 to 5 to 0 and months 6 to 11 to 6; the quarter
                // case does the same in steps of 3.
                copy.set(Calendar.MONTH, copy.get(Calendar.MONTH) / 6 * 6);

                break;
            case QUARTER:
                copy.set(Calendar.MONTH, copy.get(Calendar.MONTH) / 3 * 3);

                break;
        }

        // These cases fall through without break, so each coarser level also clears every finer
        // field. MONTH sets day 1, hour 0, minute 0 and second 0, while MINUTE clears only
        // seconds; milliseconds are left as they are.
        switch (aggregationLevel) {
            case YEAR:
            case SEMESTER:
            case QUARTER:
            case MONTH:
                copy.set(Calendar.DATE, 1);
            case DAY:
                copy.set(Calendar.HOUR_OF_DAY, 0);
            case HOUR:
                copy.set(Calendar.MINUTE, 0);

            case MINUTE:
                copy.set(Calendar.SECOND, 0);

                break;
        }

        // Undoing the shift puts the bucket start back in real calendar time, so with start month
        // 4 a QUARTER date of 15 May goes to 15 Feb, truncates to 1 Jan, and returns as 1 Apr.
        if (fiscalShift != 0) {
            copy.add(Calendar.MONTH, -fiscalShift);
        }

        return copy;
    }
    //endregion [Adjustments]

    //region [From part]
    public static Calendar getFromDateForDateRangeType(IDataLayerContext context, DashboardDateRuleType ruleType, int firstDayInMonth, boolean includeToday) {
        // Works on a clone of the context's today. When includeToday is false the reference day
        // becomes yesterday, and every rule below counts from that shifted day.
        Calendar today = (Calendar)context.getDateTime().getToday().clone();

        if (!includeToday) {
            today.add(Calendar.DATE, -1);
        }

        switch (ruleType) {
            case TODAY:
                return today;

            case YESTERDAY:
                today.add(Calendar.DATE, -1);

                return today;

            case LAST_WEEK:
                // Subtracting one WEEK_OF_MONTH moves the date back seven days.
                today.add(Calendar.WEEK_OF_MONTH, -1);

                return today;

            case LAST_MONTH:
                today.add(Calendar.MONTH, -1);

                return today;

            case LAST_YEAR:
                today.add(Calendar.YEAR, -1);

                return today;

            // The to-date and this-period rule pairs give the same start here, because they use
            // the same helper on the same reference day.
            case YEAR_TO_DATE:
                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                return today;

            case QUARTER_TO_DATE:
                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                return today;

            case MONTH_TO_DATE:
                setFirstDateOfTheMonthForDate(today);

                return today;

            case THIS_MONTH:
                setFirstDateOfTheMonthForDate(today);

                return today;

            case THIS_QUARTER:
                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                return today;

            case THIS_YEAR:
                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                return today;

            case PREVIOUS_MONTH:
                today.add(Calendar.MONTH, -1);
                today.set(Calendar.DATE, 1);

                return today;

            case PREVIOUS_QUARTER:
                // Stepping back three months lands inside the prior quarter, and the helper then
                // snaps to that quarter's first day.
                today.add(Calendar.MONTH, -3);

                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                return today;

            case PREVIOUS_YEAR:
                today.add(Calendar.YEAR, -1);

                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                return today;

            case NEXT_MONTH:
                today.add(Calendar.MONTH, 1);

                setFirstDateOfTheMonthForDate(today);

                return today;

            case NEXT_QUARTER:
                today.add(Calendar.MONTH, 3);

                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                return today;

            case NEXT_YEAR:
                today.add(Calendar.YEAR, 1);

                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                return today;

            case TRAILING_TWELVE_MONTHS:
                // Gives the first of the same month one year earlier, so 17 Mar 2024 yields 1 Mar
                // 2023.
                today.add(Calendar.YEAR, -1);

                setFirstDateOfTheMonthForDate(today);

                return today;

            // Custom and unrecognised rule types yield null rather than a date.
            case CUSTOM_RANGE:
            default:
                return null;
        }
    }
    //endregion [From part]

    //region [To part]
    public static Calendar getToDateForDateRangeType(IDataLayerContext context, DashboardDateRuleType ruleType, int firstDayInMonth, boolean includeToday) {
        // Starts from the same reference day as getFromDateForDateRangeType, shifted back one day
        // when includeToday is false.
        Calendar today = (Calendar)context.getDateTime().getToday().clone();

        if (!includeToday) {
            today.add(Calendar.DATE, -1);
        }

        // Cases are ordinals of DashboardDateRuleType
        switch (ruleType.ordinal()) {
            // Ordinal 9 keeps the reference day itself, time of day included, as the end.
            case 9:
                break;

            case 11:
                // The forward-stepping cases move ahead and then snap to a period start. Here 15
                // Jun becomes 15 Jul and then 1 Jul, the first day after the current month.
                today.add(Calendar.MONTH, 1);

                setFirstDateOfTheMonthForDate(today);

                break;

            case 12:
                today.add(Calendar.MONTH, 3);

                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                break;

            case 13:
                today.add(Calendar.YEAR, 1);

                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                break;

            case 14:
            // Ordinals 14 and 20 end on the first of the reference day's own month.
            case 20:
                today.set(Calendar.DAY_OF_MONTH, 1);

                break;

            case 15:
                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                break;

            case 16:
                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                break;

            case 17:
                today.add(Calendar.MONTH, 2);

                setFirstDateOfTheMonthForDate(today);

                break;

            case 18:
                today.add(Calendar.MONTH, 6);

                setFirstDateOfTheQuarterForDate(today, firstDayInMonth);

                break;

            case 19:
                today.add(Calendar.YEAR, 2);

                setFirstDateOfTheYearForDate(today, firstDayInMonth);

                break;

            default:
                // Any other ordinal ends one day after the reference day with the time kept, so 10
                // Mar 09:00 gives 11 Mar 09:00.
                Calendar toDate = (Calendar)today.clone();
                toDate.add(Calendar.DATE, 1);

                return toDate;
        }

        return today;
    }
    //endregion [To part]

    public static Calendar adjustTimeRangeEnd(Calendar time) {
        if (time == null) {
            return null;
        }

        Calendar copy = (Calendar)time.clone();
        // Moves the end one minute later. If that reaches 00:00 the range runs to midnight and
        // null is returned, so 23:59 yields null while 17:30 yields 17:31.
        copy.add(Calendar.MINUTE, 1);

        if (copy.get(Calendar.HOUR_OF_DAY) == 0 && copy.get(Calendar.MINUTE) == 0) {
            return null;
        }

        return copy;
    }

    public static Calendar adjustCustomRangeFrom(Calendar from) {
        if (from == null) {
            return null;
        }

        Calendar copy = (Calendar)from.clone();
        copy.set(Calendar.HOUR_OF_DAY, 0);
        copy.set(Calendar.MINUTE, 0);
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);

        return copy;
    }

    public static Calendar adjustCustomRangeTo(Calendar to) {
        if (to == null) {
            return null;
        }

        Calendar copy = (Calendar)to.clone();
        // Moves to midnight at the start of the next day, so 10 Mar 14:20 becomes 11 Mar 00:00 and
        // all of 10 Mar falls before it.
        copy.add(Calendar.DATE, 1);
        copy.set(Calendar.HOUR_OF_DAY, 0);
        copy.set(Calendar.MINUTE, 0);
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);

        return copy;
    }

    public static Calendar addDateComponent(Calendar date, DashboardDateAggregationType unit, int delta) {
        if (date == null) {
            return null;
        }

        Calendar copy = (Calendar)date.clone();

        // QUARTER and SEMESTER count as 3 and 6 months, and unlisted units return the copy
        // unchanged. Month arithmetic clamps the day, so 31 Jan plus one month gives the last day
        // of February.
        switch (unit) {
            case MINUTE:
                copy.add(Calendar.MINUTE, delta);

                break;

            case HOUR:
                copy.add(Calendar.HOUR_OF_DAY, delta);

                break;

            case DAY:
                copy.add(Calendar.DATE, delta);

                break;

            case MONTH:
                copy.add(Calendar.MONTH, delta);

                break;

            case QUARTER:
                copy.add(Calendar.MONTH, 3 * delta);

                break;

            case SEMESTER:
                copy.add(Calendar.MONTH, 6 * delta);

                break;

            case YEAR:
                copy.add(Calendar.YEAR, delta);

                break;
        }

        return copy;
    }

    //region [First dates]
    public static Calendar getFirstDateOfTheMonthForDate(Calendar firstDate) {
        Calendar copy = (Calendar)firstDate.clone();
        setFirstDateOfTheMonthForDate(copy);

        return copy;
    }

    public static Calendar getFirstDateOfTheMonth(IDataLayerContext context) {
        // Passes today from the context uncloned, and the ForDate variant makes the copy before
        // mutating.
        return getFirstDateOfTheMonthForDate(context.getDateTime().getToday());
    }

    public static Calendar getFirstDateOfTheQuarterForDate(Calendar firstDate, int firstDayOfFiscalYear) {
        Calendar copy = (Calendar)firstDate.clone();
        setFirstDateOfTheQuarterForDate(copy, firstDayOfFiscalYear);

        return copy;
    }

    public static Calendar getFirstDateOfTheQuarter(IDataLayerContext context, int firstDayOfFiscalYear) {
        return getFirstDateOfTheQuarterForDate(context.getDateTime().getToday(), firstDayOfFiscalYear);
    }

    public static Calendar getFirstDateOfTheYearForDate(Calendar firstDate, int firstDayOfFiscalYear) {
        Calendar copy = (Calendar)firstDate.clone();
        setFirstDateOfTheYearForDate(copy, firstDayOfFiscalYear);

        return copy;
    }

    public static Calendar getFirstDateOfTheYear(IDataLayerContext context, int firstDayOfFiscalYear) {
        return getFirstDateOfTheYearForDate(context.getDateTime().getToday(), firstDayOfFiscalYear);
    }
    //endregion [First dates]

    public static Calendar truncateToMinute(Calendar date) {
        // Drops only seconds and milliseconds; hour and minute stay.
        Calendar copy = (Calendar)date.clone();

        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);

        return copy;
    }

    public static Calendar truncateToHour(Calendar date) {
        Calendar copy = (Calendar)date.clone();

        copy.set(Calendar.MINUTE, 0);
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);

        return copy;
    }

    private static void setFirstDateOfTheMonthForDate(Calendar today) {
        today.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * firstDayOfFiscalYear is read as a 1-based month. A date whose month comes before it belongs
     * to the fiscal year that began in the previous calendar year, so with 4 the date 10 Feb 2024
     * gives 1 Apr 2023 and 10 May 2024 gives 1 Apr 2024.
     */
    private static void setFirstDateOfTheYearForDate(Calendar today, int firstDayOfFiscalYear) {
        if (isValidFiscalYearStartMonth(firstDayOfFiscalYear)) {
            if (today.get(Calendar.MONTH) + 1 < firstDayOfFiscalYear) {
                today.add(Calendar.YEAR, -1);
            }

            today.set(Calendar.MONTH, firstDayOfFiscalYear - 1);
        } else {
            today.set(Calendar.MONTH, 0);
        }

        today.set(Calendar.DATE, 1);
    }

    private static void setFirstDateOfTheQuarterForDate(Calendar today, int firstDayOfFiscalYear) {
        // The day is set to 1 before any month or year move, so those moves never clamp a late day
        // such as the 31st.
        today.set(Calendar.DATE, 1);

        int currentMonth = today.get(Calendar.MONTH) + 1;

        if (isValidFiscalYearStartMonth(firstDayOfFiscalYear)) {
            // Months are counted from the fiscal start, with 12 added when earlier in the year,
            // and rounded down to a multiple of 3. With start 4, 20 Feb 2024 gives year 2023 and
            // currentMonth 14, so diff 10 becomes 9, and Apr 2023 plus 9 months is 1 Jan 2024.
            if (currentMonth < firstDayOfFiscalYear) {
                today.add(Calendar.YEAR, -1);

                currentMonth += 12;
            }

            int diff = currentMonth - firstDayOfFiscalYear;

            today.set(Calendar.MONTH, firstDayOfFiscalYear - 1);

            diff = diff / 3 * 3;

            if (diff > 0) {
                today.add(Calendar.MONTH, diff);
            }

            return;
        }

        today.set(Calendar.MONTH, (currentMonth - 1) / 3 * 3);
    }

    /**
     * A start month of 1 is rejected, and the calendar-year branches then give the same result a
     * January fiscal start would.
     */
    private static boolean isValidFiscalYearStartMonth(int firstDayInMonth) {
        return firstDayInMonth > 1 && firstDayInMonth < 13;
    }
}
