package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/*
Abstract field item for advanced filtering. Handles several kinds of date field cases and is shared by the
date fields, handling these cases for that field:
- no date (not a date at all)
- today
- tomorrow
- this week
- this month
- overdue
- custom range (from date, and optionally to date)

Each of the entity-specific date fields will extend this base class and implement the setter that actually
modifies the resulting filter object; each field defines its own property name within the object for its output.
*/
abstract class EMFilterItemDateBase extends EMFilterItemBase
{
    // Writable Properties
    private static final String _dateTypeKey = "dt";
    /**
     * From and to hold UTC times in seconds; 0 means unset, which is why every range check tests
     * for a value above zero.
     */
    private static final String date_FromKey = "from";
    private static final String date_ToKey = "to";

    // Date types
    public static String dateType_None = "none";
    /**
     * Custom is the only date type that reads the from and to values. Every other type works them
     * out from the current time when the builder is created.
     */
    public static String dateType_Custom = "custom";
    public static String dateType_Today = "today";
    public static String dateType_ThisWeek = "thisWeek";
    public static String dateType_ThisMonth = "thisMonth";
    public static String dateType_Tomorrow = "tomorrow";
    public static String dateType_Overdue = "overdue";

    // Time frames documents are grouped by, in time order. Those a date type has share its id,
    // so a frame can be set as the date type; the others set their range as from and to.
    public static String dateTimeFrame_Overdue = dateType_Overdue;
    public static String dateTimeFrame_Today = dateType_Today;
    public static String dateTimeFrame_Tomorrow = dateType_Tomorrow;
    public static String dateTimeFrame_RestWeek = "restWeek";
    public static String dateTimeFrame_NextWeek = "nextWeek";
    public static String dateTimeFrame_2WeeksPlus = "2weeksPlus";
    public static String dateTimeFrame_Old = "old";
    public static String dateTimeFrame_None = dateType_None;
    public static String dateTimeFrame_AllTime = "allTime";
    public static String dateTimeFrame_Custom = dateType_Custom;
    public static String dateTimeFrame_ThisMonth = dateType_ThisMonth;
    public static String dateTimeFrame_ThisWeek = dateType_ThisWeek;
    public static String dateTimeFrame_Yesterday = "yesterday";
    public static String dateTimeFrame_LastWeek = "lastWeek";
    public static String dateTimeFrame_Last7Days = "last7Days";
    public static String dateTimeFrame_Last30Days = "last30Days";
    public static String dateTimeFrame_Last365Days = "last365Days";
    // These frames take the range of the dashboard date rule at the same place in _ruleTypes.
    public static String dateTimeFrame_NextMonth = "nextMonth";
    public static String dateTimeFrame_LastMonth = "lastMonth";
    public static String dateTimeFrame_MonthToDate = "monthToDate";
    public static String dateTimeFrame_ThisQuarter = "thisQuarter";
    public static String dateTimeFrame_NextQuarter = "nextQuarter";
    public static String dateTimeFrame_LastQuarter = "lastQuarter";
    public static String dateTimeFrame_QuarterToDate = "quarterToDate";
    public static String dateTimeFrame_ThisYear = "thisYear";
    public static String dateTimeFrame_NextYear = "nextYear";
    public static String dateTimeFrame_LastYear = "lastYear";
    public static String dateTimeFrame_YearToDate = "yearToDate";
    public static String dateTimeFrame_Trailing12Months = "trailing12Months";
    private static String[] _ruleTimeFrames = { dateTimeFrame_ThisMonth, dateTimeFrame_NextMonth, dateTimeFrame_LastMonth, dateTimeFrame_MonthToDate, dateTimeFrame_ThisQuarter, dateTimeFrame_NextQuarter, dateTimeFrame_LastQuarter, dateTimeFrame_QuarterToDate, dateTimeFrame_ThisYear, dateTimeFrame_NextYear, dateTimeFrame_LastYear, dateTimeFrame_YearToDate, dateTimeFrame_Trailing12Months };
    private static DashboardDateRuleType[] _ruleTypes = { DashboardDateRuleType.THIS_MONTH, DashboardDateRuleType.NEXT_MONTH, DashboardDateRuleType.PREVIOUS_MONTH, DashboardDateRuleType.MONTH_TO_DATE, DashboardDateRuleType.THIS_QUARTER, DashboardDateRuleType.NEXT_QUARTER, DashboardDateRuleType.PREVIOUS_QUARTER, DashboardDateRuleType.QUARTER_TO_DATE, DashboardDateRuleType.THIS_YEAR, DashboardDateRuleType.NEXT_YEAR, DashboardDateRuleType.PREVIOUS_YEAR, DashboardDateRuleType.YEAR_TO_DATE, DashboardDateRuleType.TRAILING_TWELVE_MONTHS };

    private static DashboardDateRuleType resolveDateRuleType(String timeFrame)
    {
        int index = Arrays.asList(_ruleTimeFrames).indexOf(timeFrame);
        return index < 0 ? null : _ruleTypes[index];
    }

    // How dates are put together when grouped, e.g. in charts
    public static String dateGrouping_Day = "day";
    public static String dateGrouping_Week = "week";
    public static String dateGrouping_Month = "month";
    public static String dateGrouping_Quarter = "quarter";
    public static String dateGrouping_Year = "year";

    /**
     * The localized name of a date grouping; null for an unknown grouping.
     */
    public static String titleForDateGrouping(String dateGrouping) {
        String[] titleKeys = { EMLocalizationKeys.day, EMLocalizationKeys.week, EMLocalizationKeys.month, EMLocalizationKeys.quarter, EMLocalizationKeys.year };
        int index = Arrays.asList(dateGrouping_Day, dateGrouping_Week, dateGrouping_Month, dateGrouping_Quarter, dateGrouping_Year).indexOf(dateGrouping);
        return index < 0 ? null : NativeEMLocalizeUtil.localize(titleKeys[index]);
    }

    /**
     * The span of a frame in UTC seconds from the start of today: Overdue and Old before it,
     * Today, Tomorrow, the rest of this week, next week, and from two weeks on (no end: 0).
     * Other frames give 0 to 0.
     */
    public static CPDateRange resolveDateRange(String timeFrame)
    {
        long day = 24 * 60 * 60;
        Calendar midnight = DateUtility.getMidnightUTCVersionOfLocalDate(DateUtility.now());
        long today = NativeDateUtility.convertDateToTimeInSeconds(midnight);
        long nextWeek = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.getFirstDayOfWeekDate(midnight, DateUtility.getFirstDayOfWeek())) + 7 * day;
        long from = 0;
        long to = 0;
        if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Overdue) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Old))
        {
            from = 1;
            to = today - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Today))
        {
            from = today;
            to = today + day - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Tomorrow))
        {
            from = today + day;
            to = today + 2 * day - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_RestWeek))
        {
            from = today + 2 * day;
            to = nextWeek - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_NextWeek))
        {
            from = Math.max(nextWeek, today + 2 * day);
            to = nextWeek + 7 * day - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_2WeeksPlus))
        {
            from = nextWeek + 7 * day;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Yesterday))
        {
            from = today - day;
            to = today - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_ThisWeek) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_LastWeek))
        {
            from = nextWeek - (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_ThisWeek) ? 7 : 14) * day;
            to = from + 7 * day - 1;
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last7Days) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last30Days) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last365Days))
        {
            // The last N days end with today.
            int days = CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last7Days) ? 7 : CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last30Days) ? 30 : 365;
            from = today - (days - 1) * day;
            to = today + day - 1;
        }
        else if (resolveDateRuleType(timeFrame) != null)
        {
            // The rule's range runs from its first day to the whole of its last day.
            DateRange ruleRange = FiltersUtility.utility().getDateRangeFromRuleType(resolveDateRuleType(timeFrame));
            from = NativeDateUtility.convertDateToTimeInSeconds(ruleRange.getFrom());
            to = NativeDateUtility.convertDateToTimeInSeconds(ruleRange.getTo());
            to = to - to % day + day - 1;
        }
        CPDateRange range = new CPDateRange();
        range.setFrom(CPDateTime.createFromUTCSeconds(from));
        range.setTo(CPDateTime.createFromUTCSeconds(to));
        return range;
    }

    /**
     * The first of the frames whose range holds the time; None for no date (0), null for none.
     */
    public static String getDateTypeForDate(long time, ArrayList timeFrames)
    {
        for (int i = 0; i < timeFrames.size(); i++)
        {
            String timeFrame = (String) timeFrames.get(i);
            CPDateRange range = resolveDateRange(timeFrame);
            if (time <= 0 ? CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_None) : (range.getFromTimeInSeconds() > 0 && time >= range.getFromTimeInSeconds() && (range.getToTimeInSeconds() == 0 || time <= range.getToTimeInSeconds())))
            {
                return timeFrame;
            }
        }
        return null;
    }

    public static String titleForDateTimeFrame(String timeFrame)
    {
        if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_None))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Old))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.older);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_RestWeek))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.laterThisWeek);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_NextWeek))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextWeek);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_2WeeksPlus))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.later);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_AllTime))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Yesterday))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesterday);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_LastWeek))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastWeek);
        }
        else if (CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last7Days) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last30Days) || CPStringUtility.areStringsEqual(timeFrame, dateTimeFrame_Last365Days))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastXDays).replace("{0}", timeFrame.substring(4, timeFrame.length() - 4));
        }
        else if (resolveDateRuleType(timeFrame) != null)
        {
            return FiltersUtility.utility().convertDateRuleTypeToString(resolveDateRuleType(timeFrame));
        }
        return timeFrame == null ? null : titleForDateType(timeFrame);
    }

    /**
     * Label of the group a date id (UTC seconds) starts, by the date grouping; null when the id is
     * no date.
     */
    public static String resolveDateLabel(String dateGrouping, String id, boolean showYear)
    {
        long seconds = (long) NativeStringUtility.convertToDouble(id, 0);
        if (seconds <= 0)
        {
            return null;
        }
        CPDateTime date = CPDateTime.createFromUTCSeconds(seconds);
        if (CPStringUtility.areStringsEqual(dateGrouping, dateGrouping_Year))
        {
            return date.format("yyyy");
        }
        else if (CPStringUtility.areStringsEqual(dateGrouping, dateGrouping_Quarter))
        {
            return "Q" + ((date.getMonth() - 1) / 3 + 1) + " " + date.format("yyyy");
        }
        else if (CPStringUtility.areStringsEqual(dateGrouping, dateGrouping_Month))
        {
            return date.format(showYear ? "MMM yyyy" : "MMM");
        }
        return date.format(showYear ? "MMM d, yyyy" : "MMM d");
    }

    //
    // Set the actual field on the resulting builder
    // so it can be saved out to the server
    //
    protected abstract void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operatorPayload);

    /**
     * Title shown for the "none" date type. Each field supplies its own wording, in this form or
     * in the one given the schemas whose field the item reads (null when not known).
     */
    protected String getNoDateText()
    {
        return noDateText(null);
    }

    protected String noDateText(ArrayList schemas)
    {
        return null;
    }

    //
    // Entity-supported dates- child item classes may override and return false
    // for date types not supported on that entity
    //
    public boolean getSupportsNoDate()
    {
        return supportsNoDate(null);
    }

    public boolean supportsNoDate(ArrayList schemas)
    {
        return true;
    }

    /**
     * Off by default. Subclasses return true where overdue makes sense for their date field.
     */
    public boolean getSupportsOverdue()
    {
        return supportsOverdue(null);
    }

    public boolean supportsOverdue(ArrayList schemas)
    {
        return false;
    }

    public boolean supportsExtraTodayOptions(ArrayList schemas)
    {
        return false;
    }

    //
    // Initialization
    //
    public EMFilterItemDateBase(String docType)
    {
        super(docType);
    }

    public EMFilterItemDateBase(String contextId, String docType)
    {
        this(docType);
    }

    public EMFilterItemDateBase(String docType, CPJSONObject json)
    {
        super(docType,json);
    }

    public EMFilterItemDateBase(String contextId, String docType, CPJSONObject json)
    {
        this(docType, json);
    }

    //
    // Actual type of the date range specified
    // 
    public String setDateType(String dateType)
    {
        // Switching to any type other than custom, null included, zeroes from and to. A stale
        // range therefore never survives a type change.
        setValueForKey(_dateTypeKey, dateType);

        //
        // If we're not using custom date range, reset ranges too...
        //
        if (dateType == null || !dateType.equals(dateType_Custom))
        {
            setFrom(0);
            setTo(0);
        }

        return dateType;
    }

    public String getDateType()
    {
        return resolveStringForKey(_dateTypeKey);
    }

    //
    // Date range if custom range
    //
    public long setFrom(long from)
    {
        setValueForKey(date_FromKey, from);
        return from;
    }

    public long getFrom()
    {
        return resolveLongForKey(date_FromKey);
    }

    public long setTo(long to)
    {
        setValueForKey(date_ToKey, to);
        return to;
    }

    public long getTo()
    {
        return resolveLongForKey(date_ToKey);
    }

    //
    // Default operator for the current date type: "contains" for complete custom
    // ranges, this week and this month, otherwise "equals".
    //
    protected String getDefaultOperator()
    {
        String dateType = getDateType();

        // A custom range counts as complete only when both ends are set. With one end missing, the
        // item behaves like a single-day value and defaults to equals.
        boolean isCustomRange = CPStringUtility.areStringsEqual(dateType, EMFilterItemDateBase.dateType_Custom) && getFrom() > 0 && getTo() > 0;
        boolean isWeekOrMonth = CPStringUtility.areStringsEqual(dateType, EMFilterItemDateBase.dateType_ThisWeek) || CPStringUtility.areStringsEqual(dateType, EMFilterItemDateBase.dateType_ThisMonth);

        if (isCustomRange || isWeekOrMonth)
        {
            return EMFilter.filterOperator_Contains;
        }
        else
        {
            return EMFilter.filterOperator_Equals;
        }
    }

    //
    // Operators offered for the current date type
    //
    public java.util.ArrayList getOperatorList(CancellableObjectBlock block)
    {
        java.util.ArrayList array = new java.util.ArrayList();
        java.util.ArrayList options = new java.util.ArrayList();

        String dateType = getDateType();

        // Expects a date type to be set, since it calls equals on it directly. A custom type
        // missing either end gets the single-date comparison operators.
        boolean isCustomRange = dateType.equals(EMFilterItemDateBase.dateType_Custom) && getFrom() > 0 && getTo() > 0;
        boolean isCustomPartial = dateType.equals(EMFilterItemDateBase.dateType_Custom) && (getFrom() == 0 || getTo() == 0);

        if (isCustomRange)
        {
            array.add(EMFilter.filterOperator_Contains);
            array.add(EMFilter.filterOperator_DoesntContain);
        }
        else if (isCustomPartial || dateType.equals(EMFilterItemDateBase.dateType_Today) || dateType.equals(EMFilterItemDateBase.dateType_Tomorrow))
        {
            array.add(EMFilter.filterOperator_Equals);
            array.add(EMFilter.filterOperator_NotEqual);
            array.add(EMFilter.filterOperator_LessThan);
            array.add(EMFilter.filterOperator_LessThanOrEqualTo);
            array.add(EMFilter.filterOperator_GreaterThan);
            array.add(EMFilter.filterOperator_GreaterThanOrEqualTo);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_None) || dateType.equals(EMFilterItemDateBase.dateType_Overdue))
        {
            array.add(EMFilter.filterOperator_Equals);
            array.add(EMFilter.filterOperator_NotEqual);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_ThisWeek) || dateType.equals(EMFilterItemDateBase.dateType_ThisMonth))
        {
            array.add(EMFilter.filterOperator_Contains);
            array.add(EMFilter.filterOperator_DoesntContain);
        }

        // adapt operators to titles
        int count = array.size();
        for (int i = 0; i < count; i++)
        {
            String op = (String)array.get(i);
            CPPopupListItem item = new CPPopupListItem(null, getOperatorDisplayString(op), op, block);
            options.add(item);
        }

        return options;
    }

    // 
    // Builder for the filter field, which sets the appropriate query operator value 
    // based on the date type (which may result in an "or" or "and" query if it
    // can't be represented with one operator).
    //
    public LinkedDocumentFilterQueryBuilder createBuilder()
    {
        String dateType = getDateType();
        // If no branch below matches, for example custom with no from date, the typed builder is
        // returned with no date condition on it.
        LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

        if (dateType.equals(EMFilterItemDateBase.dateType_Today))
        {
            // Start of today in seconds. It is reused below as the day an equals query expands
            // from.
            long todayStart = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.getMidnightUTCVersionOfLocalDate(DateUtility.now()));

            updateBuilderForTime(builder, getOperator(), todayStart);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Tomorrow))
        {
            long tomorrowStart = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.getMidnightUTCVersionOfLocalDate(DateUtility.now()));
            // Tomorrow is today's midnight plus 24 hours. If today starts at 86400, tomorrow
            // starts at 172800.
            tomorrowStart = DateUtility.addHoursToTimeInSeconds(tomorrowStart, 24);

            updateBuilderForTime(builder, getOperator(), tomorrowStart);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_ThisWeek))
        {
            // round to start day of week
            Calendar aDate = DateUtility.now();
            // Rolls today's midnight back to the configured first day of the week.
            aDate = DateUtility.getFirstDayOfWeekDate(DateUtility.getMidnightUTCVersionOfLocalDate(aDate), DateUtility.getFirstDayOfWeek());

            // start of this week in utc time
            long weekStart = NativeDateUtility.convertDateToTimeInSeconds(aDate);

            // end of this week in utc time, one second less than start of next week
            long weekEnd = DateUtility.addHoursToTimeInSeconds(weekStart, 24 * 7);
            // Seven days is 604800 seconds, minus one so the inclusive end stops before next week.
            // A start of 1000 gives an end of 605799.
            weekEnd--;

            updateBuilderForTimeRange(builder, getOperator(), weekStart, weekEnd);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_ThisMonth))
        {
            // round up to this month, needs year and month
            Calendar aDate = DateUtility.now();
            int theMonth = DateUtility.getMonthForDate(aDate);
            int theYear = DateUtility.getYearForDate(aDate);
            // The day count (28 to 31) gives the last day of the month for the end bound.
            CPMonthInfo theInfo = NativeDateUtility.resolveMonthInfo(theMonth, theYear);
            int numMonthDays = theInfo.numberOfDays;

            // start of this month in utc time
            aDate = NativeDateUtility.createUtcDateForMonth(theMonth, 1, theYear, 0, 0);
            long monthStart = NativeDateUtility.convertDateToTimeInSeconds(aDate);

            // end of this month in utc time
            aDate = NativeDateUtility.createUtcDateForMonth(theMonth, numMonthDays, theYear, 23, 59);
            long monthEnd = NativeDateUtility.convertDateToTimeInSeconds(aDate);

            updateBuilderForTimeRange(builder, getOperator(), monthStart, monthEnd);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_None))
        {
            // "no date, equal" queries for a zero date
            if (getOperator().equals(EMFilter.filterOperator_Contains) || getOperator().equals(EMFilter.filterOperator_Equals))
            {
                // With the none type, an equals or contains operator does not expand into a day
                // range. The query matches exactly 0, the unset date.
                updateBuilderForTime(builder, getOperator(), 0);
            }
            else
            {
                // negation of "no date" queries for dates greater than zero
                updateBuilderForTime(builder, EMFilter.filterOperator_GreaterThan, 0);
            }
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Overdue))
        {
            // overdue means before the start of today
            long beforeDate = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.getMidnightUTCVersionOfLocalDate(DateUtility.now()));

            // "is overdue" is < today, its complement is >= today
            String myOperator = EMFilter.filterOperator_GreaterThanOrEqualTo;
            // "Is overdue" becomes less than today's midnight. The less-than path also requires a
            // value above 0, so unset dates never count as overdue. Any other operator becomes
            // greater than or equal to today.
            if (getOperator().equals(EMFilter.filterOperator_Equals) || getOperator().equals(EMFilter.filterOperator_Contains))
            {
                myOperator = EMFilter.filterOperator_LessThan;
            }

            updateBuilderForTime(builder, myOperator, beforeDate);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Custom) || getFrom() > 0)
        {
            // A time frame without its own date type (see resolveDateRange) is given as from and
            // to; with no end it means from then on.
            long utcFrom = getFrom();

            // A custom type without a from date adds no condition.
            if (utcFrom > 0)
            {
                long utcTo = getTo();

                if (utcTo > 0)
                {
                    // build a range query
                    updateBuilderForTimeRange(builder, getOperator(), utcFrom, utcTo);
                }
                else
                {
                    // With only a from date, it acts as a single day compared using the current
                    // operator.
                    updateBuilderForTime(builder, dateType.equals(EMFilterItemDateBase.dateType_Custom) ? getOperator() : EMFilter.filterOperator_GreaterThanOrEqualTo, utcFrom);
                }
            }
        }

        return builder;
    }
    
    /**
     * Builds a two-sided condition. Any operator other than the four handled here leaves the
     * builder unchanged.
     */
    private void updateBuilderForTimeRange(LinkedDocumentFilterQueryBuilder builder, String operatorBase, long utcStartTime, long utcEndTime)
    {
        // "In range" is start <= t AND t <= end. For example, start 1000 and end 2000 give >= 1000
        // and <= 2000.
        if (operatorBase.equals(EMFilter.filterOperator_Contains) || operatorBase.equals(EMFilter.filterOperator_Equals))
        {
            LinkedDocumentFilterQueryBuilder builderA = createTypedBuilder();
            updateBuilderForTime(builderA, EMFilter.filterOperator_GreaterThanOrEqualTo, utcStartTime);

            LinkedDocumentFilterQueryBuilder builderB = createTypedBuilder();
            updateBuilderForTime(builderB, EMFilter.filterOperator_LessThanOrEqualTo, utcEndTime);

            java.util.ArrayList args = new java.util.ArrayList();
            args.add(builderA.getJSONObject());
            args.add(builderB.getJSONObject());

            builder.setAnd(args);
        }
        else if (operatorBase.equals(EMFilter.filterOperator_DoesntContain) || operatorBase.equals(EMFilter.filterOperator_NotEqual))
        {
            // "Not in range" is t < start OR t > end. The less-than side also requires t > 0, so
            // unset dates match neither side.
            LinkedDocumentFilterQueryBuilder builderA = createTypedBuilder();
            updateBuilderForTime(builderA, EMFilter.filterOperator_LessThan, utcStartTime);

            LinkedDocumentFilterQueryBuilder builderB = createTypedBuilder();
            updateBuilderForTime(builderB, EMFilter.filterOperator_GreaterThan, utcEndTime);

            java.util.ArrayList args = new java.util.ArrayList();
            args.add(builderA.getJSONObject());
            args.add(builderB.getJSONObject());

            builder.setOr(args);
        }

    }

    /**
     * Maps one operator and time onto a LongQueryOperator and hands it to the subclass setter.
     */
    private void updateBuilderForTime(LinkedDocumentFilterQueryBuilder builder,  
                                      String operatorString, 
                                      long utcTime)
    {
        LongQueryOperator operator = null;
        
        // < 
        if (operatorString.equals(EMFilter.filterOperator_LessThan))
        {
            // lower bound of zero excludes unset dates
            operator = new LongQueryOperator();
            // The lower bound of zero keeps unset dates out of "before" comparisons.
            operator.setLessThen(utcTime);
            operator.setGreaterThen(0);
            setPropertyOnBuilder(builder, operator);
        }
        else if (operatorString.equals(EMFilter.filterOperator_LessThanOrEqualTo))
        {
            operator = new LongQueryOperator();
            operator.setLessOrEqual(utcTime);
            operator.setGreaterThen(0);
            setPropertyOnBuilder(builder, operator);
        }
        else
        {
            operator = new LongQueryOperator();
            if (operatorString.equals(EMFilter.filterOperator_Equals) 
                    || operatorString.equals(EMFilter.filterOperator_Contains) )
            {
                // Equals on a real date becomes a range starting at utcTime. The range helper only
                // calls back here with >= and <=, so this cannot recurse again.
                if (!CPStringUtility.areStringsEqual(getDateType(), EMFilterItemDateBase.dateType_None))
                {
                    // exact times aren't supported, so turn the query into a range covering the day

                    // == 
                    CPDateTime toTime = CPDateTime.createFromUTCSeconds(utcTime);
                    toTime.add(0, 0, 0, 23, 59);

                    updateBuilderForTimeRange(builder, operatorString, utcTime, toTime.getTimeInSeconds());
                    return;
                }
                else
                {
                    // Reached only for the none type, where the time is 0.
                    operator.setEqual(utcTime);
                }
            }
            else if (operatorString.equals(EMFilter.filterOperator_NotEqual)
                    || operatorString.equals(EMFilter.filterOperator_DoesntContain))
            {
                if (!CPStringUtility.areStringsEqual(getDateType(), EMFilterItemDateBase.dateType_None))
                {
                    // exact times aren't supported, so exclude the range covering the day
                    CPDateTime toTime = CPDateTime.createFromUTCSeconds(utcTime);
                    toTime.add(0, 0, 0, 23, 59);

                    updateBuilderForTimeRange(builder, operatorString, utcTime, toTime.getTimeInSeconds());
                    return;
                }
                operator.setNotEqual(utcTime);
            }
            else if (operatorString.equals(EMFilter.filterOperator_GreaterThan))
            {
                operator.setGreaterThen(utcTime);
            }
            else if (operatorString.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
            {
                operator.setGreaterOrEqual(utcTime);
            }

            // An operator that matches none of the cases above passes an empty LongQueryOperator
            // to the setter.
            setPropertyOnBuilder(builder, operator);
        }
    
    }
    
    

    //
    // Resolve display value. Returns null if there is no value to show.
    //
    public String resolveDisplayValue()
    {
        // Returns null when the type is unset, or when it is custom with no from date.
        String dateType = getDateType();

        if (dateType != null)
        {
            if (!dateType.equals(EMFilterItemDateBase.dateType_Custom))
            {
                // built-in types are resolved at filter time, so return their title
                return this.resolveTitleForDateType(dateType);
            }
            else
            {
                // custom has date range
                long utcFrom = getFrom();

                if (utcFrom > 0)
                {
                    // Shows "from" alone, or "from - to" once the end is also set.
                    String dateString = DateUtility.getSimpleDateString(NativeDateUtility.convertTimeInSecondsToUTCDate(utcFrom), true);

                    long utcTo = getTo();

                    if (utcTo > 0)
                    {
                        dateString += " - ";
                        dateString += DateUtility.getSimpleDateString(NativeDateUtility.convertTimeInSecondsToUTCDate(utcTo), true);
                    }

                    return dateString;
                }
            }
        }

        return null;
    }

    //
    // Whether is actually set, for minor details like whether to allow setting operator,
    // whether certain menu items are available in row or field menus, etc
    //
    public boolean getHasValue()
    {
        // An unset type has no value.
        if (this.getDateType() == null)
        {
            return false;
        }

        // Every type except custom counts as set. Custom counts only once from or to is non-zero.
        return (!this.getDateType().equals(EMFilterItemDateBase.dateType_Custom) || this.getTo() != 0 || this.getFrom() != 0);
    }

    //
    // Returns associated string for date type, used in display methods
    //
    public String resolveTitleForDateType(String dateType)
    {
        String result = null;

        // "no date" uses the field-specific text
        if (dateType.equals(EMFilterItemDateBase.dateType_None))
        {
            // "None" has no shared label. It uses the field's own text instead.
            result = this.getNoDateText();
        }
        else
        {
            result = EMFilterItemDateBase.titleForDateType(dateType);
        }

        return result;
    }

    //
    // Labels for date types
    //
    public static String titleForDateType(String dateType)
    {
        // Returns null for "none" and for unknown types. Use resolveTitleForDateType to cover
        // "none".
        String result = null;

        if (dateType.equals(EMFilterItemDateBase.dateType_Today))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.today);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_ThisWeek))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisWeek);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_ThisMonth))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisMonth);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Overdue))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Custom))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.custom);
        }
        else if (dateType.equals(EMFilterItemDateBase.dateType_Tomorrow))
        {
            result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.tomorrow);
        }

        return result;
    }

    // keep for updating cache on close...
    ExecutionBlock _updatedBlock;

    //
    // Range control
    //
    public String showEditor(final CPViewBase parentView, 
                             CPView fromRect, 
                             String operatorDisplayString, 
                             ExecutionBlock updateBlock)
    {
        // Holds one pending block. Opening the editor again before the popup closes replaces it.
        _updatedBlock = updateBlock;

        //
        // Create dropdown to pick range
        //
        String popupID = EMCalendarFilterView.show(parentView, this);

        // Cleanup and the update callback run only when the popup closes, not on each change.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupID, new ExecutionBlock()
        {

            public void invoke()
            {
                popupClosed();
            }
        });

        return popupID;
    }

    private void popupClosed()
    {
        // a custom date type without a from date is incomplete, so clear the date type
        if (this.getDateType() != null && this.getDateType().equals(EMFilterItemDateBase.dateType_Custom) && this.getFrom() == 0)
        {
            // A custom type without a from date is incomplete. Setting the type to null also
            // zeroes from and to.
            this.setDateType(null);
        }

        //
        // Handle range change
        //
        if (_updatedBlock != null)
        {
            // Runs once per close. The block is cleared right after, so a later close cannot fire
            // a stale callback.
            _updatedBlock.invoke();
        }

        _updatedBlock = null;
    }

    //
    // Reset operator when the value changes
    //
    public boolean getResetOperatorOnValueChanged()
    {
        return true;
    }

    //
    // Display string for an operator under the current date type
    //
    public String getOperatorDisplayString(String operator)
    {
        String result = null;

        String dateType = getDateType();

        // fall back to the default operator
        if (operator == null)
        {
            // A null operator resolves to this type's default before the label is looked up.
            operator = this.getDefaultOperator();
        }

        // No label can be chosen without a date type.
        if (dateType == null)
        {
            return null;
        }

        boolean isCustomRange = dateType.equals(EMFilterItemDateBase.dateType_Custom) && getFrom() > 0 && getTo() > 0;
        boolean isCustomPartial = dateType.equals(EMFilterItemDateBase.dateType_Custom) && (getFrom() == 0 || getTo() == 0);

        // complete custom range: "is in range" or "is not in range"
        if (isCustomRange)
        {
            // For a complete custom range, any operator other than contains is shown as "not in
            // range".
            result = NativeEMLocalizeUtil.localize(operator.equals(EMFilter.filterOperator_Contains) ? EMLocalizationKeys.isInRange : EMLocalizationKeys.isNotInRange);
        }
        else
        {
            if (isCustomPartial || dateType.equals(EMFilterItemDateBase.dateType_Today) || dateType.equals(EMFilterItemDateBase.dateType_Tomorrow))
            {
                if (operator.equals(EMFilter.filterOperator_Equals))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
                }
                else if (operator.equals(EMFilter.filterOperator_NotEqual))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
                }
                else if (operator.equals(EMFilter.filterOperator_GreaterThan))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isAfter);
                }
                else if (operator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isOnOrAfter);
                }
                else if (operator.equals(EMFilter.filterOperator_LessThan))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isBefore);
                }
                else if (operator.equals(EMFilter.filterOperator_LessThanOrEqualTo))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isOnOrBefore);
                }
            }
                // this month/this week are in or not in, no date and overdue are is/is not
            else if ((dateType.equals(EMFilterItemDateBase.dateType_None) || dateType.equals(EMFilterItemDateBase.dateType_Overdue)))
            {
                if (operator.equals(EMFilter.filterOperator_Equals) || operator.equals(EMFilter.filterOperator_Contains))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
                }
                else if (operator.equals(EMFilter.filterOperator_NotEqual))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
                }
            }
            else if (dateType.equals(EMFilterItemDateBase.dateType_ThisWeek) || dateType.equals(EMFilterItemDateBase.dateType_ThisMonth))
            {
                if (operator.equals(EMFilter.filterOperator_Contains))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isIn);
                }
                else if (operator.equals(EMFilter.filterOperator_DoesntContain))
                {
                    result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNotIn);
                }
            }
        }

        if (result == null)
        {
            // An operator/type pairing with no label is reported, and the method still returns
            // null.
            EMAdvancedFilterView.debugFail("Display string is unresolved.");
        }

        return result;
    }

    //
    // Whether we should only show operators as choices, or allow value editing as well if chosen in list
    //
    public boolean getOperatorRequiresValue()
    {
        return true;
    }

    //
    // Filter description handling 
    //
    public void addToDescription(int level, CPButtonLayoutGuide labelGuide, java.util.ArrayList views)
    {
        // with edit indicator icons
        this.addOpenContainerDescriptionView(level, labelGuide, views);

        // field label
        views.add(this.createLabelTypeDescription(labelGuide));

        // operator view for negation and comparison operators
        String myOperator = this.getOperator();

        // The operator must be non-null. Equals and contains add no operator view, so the value
        // directly follows the field label.
        if (myOperator.equals(EMFilter.filterOperator_DoesntContain))
        {
            views.add(this.createNotDescriptionView(labelGuide));
        }
        else if (myOperator.equals(EMFilter.filterOperator_NotEqual))
        {
            views.add(this.createNotDescriptionView(labelGuide));
        }
        else if (myOperator.equals(EMFilter.filterOperator_LessThan))
        {
            views.add(this.createLessThanDescriptionView(labelGuide));
        }
        else if (myOperator.equals(EMFilter.filterOperator_LessThanOrEqualTo))
        {
            views.add(this.createLessThanEqualDescriptionView(labelGuide));
        }
        else if (myOperator.equals(EMFilter.filterOperator_GreaterThan))
        {
            views.add(this.createGreaterThanDescriptionView(labelGuide));
        }
        else if (myOperator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
        {
            views.add(this.createGreaterThanEqualDescriptionView(labelGuide));
        }

        // show value
        views.add(this.createLabelForGuide(labelGuide, this.resolveDisplayValue()));

        // add ending container views
        this.addCloseContainerDescriptionView(level, labelGuide, views);
    }

    // Nothing cached
    public void resetCachedContent()
    {
    }

}
