/*
 * Describes a relative date window, such as this month or the previous twelve months, as a
 * relation, a period type, a count and an optional include-today flag, and turns it into a
 * DateRange for a given current date. evaluateDateRange picks a base end date from now and the
 * flag, derives the start with addTime, firstDayOf and firstDayOfNext, replaces the end with
 * lastDayOf for some relations, then moves the end one day forward except for ALL. Rules can be
 * validated through initialize, copied, read from and written to a JSON map, and converted to and
 * from the DashboardDateRuleType presets.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

/**
 * Only initialize checks how relation, count and includeToday combine; the copy, no-arg and JSON
 * constructors and fromLegacyRule assign fields directly, so a rule can hold a combination
 * initialize would refuse.
 */
public class DateRule  implements com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject {

    /**
     * Selects the kind of window; ALL makes evaluateDateRange ignore the period, the count and the
     * period helpers.
     */
    private com.lorvotor.reportplus.dashboardmodel.PeriodRelation _relation;


    /**
     * Produces the ALL rule with the period left at __DEFAULT, count 0 and includeToday null; that
     * period is never used because evaluateDateRange calls no period helper for ALL.
     */
    public DateRule(){
        _relation = com.lorvotor.reportplus.dashboardmodel.PeriodRelation.__DEFAULT;
        _period = com.lorvotor.reportplus.dashboardmodel.PeriodType.__DEFAULT;
        setRelation(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.ALL);

    }

    /**
     * Copies all four fields as they are, without passing them through initialize.
     */
    public DateRule(com.lorvotor.reportplus.dashboardmodel.DateRule other){

        _relation = com.lorvotor.reportplus.dashboardmodel.PeriodRelation.__DEFAULT;
        _period = com.lorvotor.reportplus.dashboardmodel.PeriodType.__DEFAULT;
        setRelation(other.getRelation());
        setPeriod(other.getPeriod());
        setCount(other.getCount());
        setIncludeToday(other.getIncludeToday());

    }

    /**
     * Goes through initialize with includeToday null, which the include-today check always allows,
     * so only the count rules apply here.
     */
    public DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation relation, int periodCount, com.lorvotor.reportplus.dashboardmodel.PeriodType type){
        _relation = com.lorvotor.reportplus.dashboardmodel.PeriodRelation.__DEFAULT;
        _period = com.lorvotor.reportplus.dashboardmodel.PeriodType.__DEFAULT;
        initialize(relation, periodCount, type, null);

    }

    /**
     * Same as the public three-argument constructor but also passes includeToday through
     * initialize's checks.
     */
    private DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation relation, int periodCount, com.lorvotor.reportplus.dashboardmodel.PeriodType type, Boolean includeToday){
        _relation = com.lorvotor.reportplus.dashboardmodel.PeriodRelation.__DEFAULT;
        _period = com.lorvotor.reportplus.dashboardmodel.PeriodType.__DEFAULT;
        initialize(relation, periodCount, type, includeToday);

    }

    /**
     * Reads the keys toJson writes (Relation, Period, Count, IncludeToday); enum names go through
     * toString and the DashboardEnumDeserialization readers, and the values are assigned without
     * initialize's checks.
     */
    public DateRule(HashMap obj) {
        _relation = com.lorvotor.reportplus.dashboardmodel.PeriodRelation.__DEFAULT;
        _period = com.lorvotor.reportplus.dashboardmodel.PeriodType.__DEFAULT;
        setRelation(com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization.readPeriodRelation(com.lorvotor.reportplus.datalayer.JsonUtility.loadObject(obj, "Relation").toString()));
        setPeriod(com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization.readPeriodType(com.lorvotor.reportplus.datalayer.JsonUtility.loadObject(obj, "Period").toString()));
        setCount(com.lorvotor.reportplus.datalayer.JsonUtility.loadInt(obj, "Count"));
        setIncludeToday(com.lorvotor.reportplus.datalayer.JsonUtility.loadOptionalBool(obj, "IncludeToday"));
    }

    /**
     * The setters are private and return the value assigned; outside this class a rule's fields
     * change only through constructors and the package-private initialize.
     */
    private com.lorvotor.reportplus.dashboardmodel.PeriodRelation setRelation(com.lorvotor.reportplus.dashboardmodel.PeriodRelation value){
        _relation = value;
        return value;
    }

    public com.lorvotor.reportplus.dashboardmodel.PeriodRelation getRelation(){
        return _relation;
    }

    private com.lorvotor.reportplus.dashboardmodel.PeriodType _period;

    private com.lorvotor.reportplus.dashboardmodel.PeriodType setPeriod(com.lorvotor.reportplus.dashboardmodel.PeriodType value){
        _period = value;
        return value;
    }

    public com.lorvotor.reportplus.dashboardmodel.PeriodType getPeriod(){
        return _period;
    }

    private int _count;

    private int setCount(int value){
        _count = value;
        return value;
    }

    public int getCount(){
        return _count;
    }

    /**
     * Null means the flag was not given; evaluateDateRange treats null the same as true and keeps
     * now as the base date.
     */
    private Boolean _includeToday;

    private Boolean setIncludeToday(Boolean value){
        _includeToday = value;
        return value;
    }

    public Boolean getIncludeToday(){
        return _includeToday;
    }


    /**
     * Uses January (1) as the fiscal year start, so quarters, semesters and years follow the
     * calendar.
     */
    public com.lorvotor.reportplus.dashboardmodel.DateRange getRange(java.util.Calendar now){
        return evaluateDateRange(now, 1);
    }


    /**
     * fiscalYearStartMonth must lie between 0 and 12, and 0 is treated as January.
     */
    public com.lorvotor.reportplus.dashboardmodel.DateRange getRange(java.util.Calendar now, int fiscalYearStartMonth){
        return evaluateDateRange(now, fiscalYearStartMonth);
    }


    /**
     * Shorthand for a count of 1, the only count THIS and TO_DATE accept.
     */
    public DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation relation, com.lorvotor.reportplus.dashboardmodel.PeriodType type){
        this(relation, 1, type);
    }


    /**
     * All checks run before any field is assigned, so a rejected call leaves the rule unchanged.
     * For example (THIS, 2, MONTH, null) throws because THIS and TO_DATE need a count of exactly
     * 1, and (NEXT, 3, MONTH, true) throws because only LAST and TO_DATE may carry a non-null
     * includeToday.
     */
    void initialize(com.lorvotor.reportplus.dashboardmodel.PeriodRelation relation, int periodCount, com.lorvotor.reportplus.dashboardmodel.PeriodType type, Boolean includeToday){
        if ((periodCount < 0)) {
            throw new RuntimeException("periodCount must be > 0.");
        }
        if (((periodCount != 1)
                    && ((relation == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.TO_DATE)
                    || (relation == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.THIS)))) {
            throw new RuntimeException("periodCount cannot be specified when Relation = ToDate or This.");
        }
        if (((com.lorvotor.controls.NativeNullableUtility.isNullBool(includeToday) == false)
                    && ((relation != com.lorvotor.reportplus.dashboardmodel.PeriodRelation.LAST)
                    && (relation != com.lorvotor.reportplus.dashboardmodel.PeriodRelation.TO_DATE)))) {
            throw new RuntimeException("IncludeToday can only be specified when Relation = Last or ToDate.");
        }
        setRelation(relation);
        setPeriod(type);
        setCount(periodCount);
        setIncludeToday(includeToday);
    }


    /**
     * Example: PREVIOUS, MONTH, count 1, now 15 March 2024, includeToday null. The base stays 15
     * March, start is firstDayOf(MONTH, 15 February) = 1 February, end becomes lastDayOf(MONTH, 15
     * February) = 29 February and then 1 March, giving the range 1 February to 1 March.
     */
    com.lorvotor.reportplus.dashboardmodel.DateRange evaluateDateRange(java.util.Calendar now, int fiscalYearStartMonth){
        if (((fiscalYearStartMonth < 0)
                || (fiscalYearStartMonth > 12))) {
            throw new RuntimeException((("Invalid value for fiscalYearStartMonth (" + Integer.toString(fiscalYearStartMonth))
                            + ")."));
        }
        // 0 is accepted as another way of saying January.
        if ((fiscalYearStartMonth == 0)) {
            fiscalYearStartMonth = 1;
        }
        // The base date is now unless includeToday is false, in which case it is one day earlier;
        // every later step starts from this value.
        java.util.Calendar end = (((com.lorvotor.controls.NativeNullableUtility.isNullBool(getIncludeToday()) == true)
                    || (com.lorvotor.controls.NativeNullableUtility.unwrapBool(getIncludeToday()) == true)) ?
                now :
                com.lorvotor.controls.NativeDateUtility.addToDate(now, 0, 0, -1, 0, 0));
        java.util.Calendar start;
        // ALL, and any relation without a case below, sets start to the base date.
        switch(getRelation()){
            case PREVIOUS:
                // Steps back count periods and snaps to the start of that period: with count 12,
                // MONTH and a base of 15 March 2024 the start is 1 March 2023.
                start = firstDayOf(getPeriod(), addTime(end, getPeriod(), (-getCount())), fiscalYearStartMonth); 
                break;

            case LAST:
                // LAST counts back from the base date without snapping to a period boundary. For
                // DAY and WEEK one day is added so the window holds exactly count days or weeks
                // ending on the base: LAST 1 WEEK from Wednesday 13 March 2024 starts Thursday 7
                // March.
                start = addTime(end, getPeriod(), (-getCount()));
                if (((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.DAY)
                            || (getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.WEEK))) {
                    start = addDays(start, 1);
                }
                break;

            case THIS:
            case TO_DATE:
                // THIS and TO_DATE share the start of the period holding the base date; they
                // differ only in the end, which THIS moves to the period's last day while TO_DATE
                // keeps the base date.
                start = firstDayOf(getPeriod(), end, fiscalYearStartMonth);
                break;

            case NEXT:
                // NEXT starts at the first day of the period after the base date whatever the
                // count; the count only moves the end.
                start = firstDayOfNext(getPeriod(), end, fiscalYearStartMonth);
                break;

            default:
                start = end;
                break;

        }
        // LAST, TO_DATE and ALL have no case here and keep the base date as end.
        switch(getRelation()){
            case PREVIOUS:
                // Ends on the last day of the period before the base date's period, so PREVIOUS
                // with any count stops just before the current period.
                end = lastDayOf(getPeriod(), addTime(end, getPeriod(), -1), fiscalYearStartMonth);
                break;

            case THIS:
                end = lastDayOf(getPeriod(), end, fiscalYearStartMonth);
                break;

            case NEXT:
                // With count 2, MONTH and a base of 15 March, this is lastDayOf(MONTH, 15 May) =
                // 31 May, so the window covers April and May.
                end = lastDayOf(getPeriod(), addTime(end, getPeriod(), getCount()), fiscalYearStartMonth);
                break;

        }
        // For every relation except ALL the end moves one day past the last day selected, so 29
        // February becomes 1 March; for ALL start and end both stay at the base date.
        if (((getRelation() == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.ALL)
                    || com.lorvotor.controls.NativeNullableUtility.isNullDateTime(end))) {
            end = end;
        }
        else {
            end = addDays(com.lorvotor.controls.NativeNullableUtility.unwrapDateTime(end), 1);
        }
        return new com.lorvotor.reportplus.dashboardmodel.DateRange(start, end);
    }


    /**
     * Shifts a date by count periods, negative counts moving back. Weeks are 7 days, quarters 3
     * months and semesters 6 months; any other period type, __DEFAULT included, throws.
     */
    static java.util.Calendar addTime(java.util.Calendar dateTime, com.lorvotor.reportplus.dashboardmodel.PeriodType period, int count){
        switch(period){
            case DAY:
                return addDays(dateTime, count);

            case WEEK:
                return addDays(dateTime, count * 7);

            case MONTH:
                return addMonths(dateTime, count);

            case QUARTER:
                return addMonths(dateTime, count * 3);

            case SEMESTER:
                return addMonths(dateTime, count * 6);

            case YEAR:
                return addYears(dateTime, count);

            default:
                throw new RuntimeException("Unhandled PeriodType.");

        }
    }


    /**
     * Moves one period forward before snapping, so 15 March with QUARTER and fiscal start 1 gives
     * 1 April.
     */
    static java.util.Calendar firstDayOfNext(com.lorvotor.reportplus.dashboardmodel.PeriodType period, java.util.Calendar now, int fiscalYearStartMonth){
        now = addTime(now, period, 1);
        return firstDayOf(period, now, fiscalYearStartMonth);
    }


    /**
     * DAY returns the date as given and WEEK keeps its time of day, while MONTH, QUARTER, SEMESTER
     * and YEAR build a new date through createUtcDateForMonth on day 1 of the chosen month.
     */
    static java.util.Calendar firstDayOf(com.lorvotor.reportplus.dashboardmodel.PeriodType period, java.util.Calendar now, int fiscalYearStartMonth){
        switch(period){
            case DAY:
                return now;

            case WEEK:
                // Steps back to Monday, because dayOfWeek numbers Monday 1: Wednesday 13 March
                // 2024 has dayOfWeek 3, so 2 days are subtracted, giving 11 March.
                return addDays(now, -(dayOfWeek(now) - 1));

            case MONTH:
                return com.lorvotor.controls.NativeDateUtility.createUtcDateForMonth(com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getMonth(now), 1, com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getYear(now), 0, 0);

            case QUARTER:
            case SEMESTER:
                // x is the period length in months.
                int x = 0;
                if ((period == com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER)) {
                    x = 3;
                }
                else {
                    x = 6;
                }
                int openingMonth = 0;
                int month = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getMonth(now);
                int year = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getYear(now);
                // openingMonth receives the calendar year in which the fiscal year holding now
                // began.
                if ((month < fiscalYearStartMonth)) {
                    openingMonth = (year - 1);
                }
                else {
                    openingMonth = year;
                }
                // Example with fiscal start 4 and now 15 February 2024: openingMonth is 2023,
                // startRelMonth = (2 - 4) + 12 = 10, offsetFromStart = 10 / 3 = 3 whole quarters,
                // and 1 April 2023 plus 9 months gives 1 January 2024. startRelMonth is never
                // negative, so the division rounds down.
                int startRelMonth = ((month - fiscalYearStartMonth) + ((year - openingMonth) * 12));
                int offsetFromStart = (startRelMonth / x);
                year = openingMonth;
                month = fiscalYearStartMonth;
                java.util.Calendar openingPointDate = com.lorvotor.controls.NativeDateUtility.createUtcDateForMonth(month, 1, year, 0, 0);
                int addMonths = (offsetFromStart * x);
                java.util.Calendar ddd = com.lorvotor.controls.NativeDateUtility.addToDate(openingPointDate, 0, addMonths, 0, 0, 0);
                return ddd;

            case YEAR:
                year = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getYear(now);
                month = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getMonth(now);
                // Months before the fiscal start belong to the fiscal year that began in the
                // previous calendar year: fiscal start 7 and now 15 March 2024 give 1 July 2023.
                if ((month < fiscalYearStartMonth)) {
                    year--;
                }
                return com.lorvotor.controls.NativeDateUtility.createUtcDateForMonth(fiscalYearStartMonth, 1, year, 0, 0);

            default:
                throw new RuntimeException("Unhandled PeriodType.");

        }
    }


    /**
     * Takes the first day of the following period and steps back one day: MONTH and 15 February
     * 2024 give 1 March minus a day, 29 February. DAY returns the date itself and WEEK the Sunday
     * of its week.
     */
    static java.util.Calendar lastDayOf(com.lorvotor.reportplus.dashboardmodel.PeriodType period, java.util.Calendar now, int fiscalYearStartMonth){
        java.util.Calendar firstDay = firstDayOf(period, addTime(now, period, 1), fiscalYearStartMonth);
        return addDays(firstDay, -1);
    }


    /**
     * Months run 1 to 12. It finds the first day of the next month, rolling December into January
     * of the following year, and steps back a day, so (2024, 2) gives 29 and (2023, 12) reads 31
     * December 2023.
     */
    public static int daysInMonth(int year, int month){
        if ((month < 12)) {
            month++;
        }
        else {
            year++;
            month = 1;
        }
        java.util.Calendar utcDate = com.lorvotor.controls.NativeDateUtility.createUtcDateForMonth(month, 1, year, 0, 0);
        java.util.Calendar lastDate = com.lorvotor.controls.NativeDateUtility.addToUTCDate(utcDate, 0, 0, -1, 0, 0, 0);
        return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getDay(lastDate);
    }


    // Zeller's congruence, mapped so that Monday is 1 and Sunday is 7.
    public static int dayOfWeek(java.util.Calendar date){
        int year = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getYear(date);
        int month = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getMonth(date);
        int day = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getDay(date);
        // January and February count as months 13 and 14 of the previous year, as the congruence
        // requires.
        if ((month < 3)) {
            month = (month + 12);
            year = (year - 1);
        }
        int k = (year % 100);
        int j = (year / 100);
        month = (month + 1);
        // Example for Wednesday 13 March 2024: k = 24, j = 20, month becomes 4, 13 * 4 / 5 = 10,
        // so the sum is 13 + 10 + 24 + 6 + 5 - 40 = 18 and 18 % 7 = 4.
        int dow = ((((((day + ((13 * month) / 5))
                    + k)
                    + (k / 4))
                    + (j / 4))
                    - (2 * j))
                    % 7);
        // Java's % keeps the sign of the dividend, so a negative sum is brought back into 0 to 6.
        if ((dow < 0)) {
            dow = (dow + 7);
        }
        // The congruence gives 0 for Saturday up to 6 for Friday; adding 5 modulo 7 and then 1
        // moves Monday to 1, so the example's 4 becomes 3.
        return (((dow + 5) % 7 + 1));
    }


    /**
     * Returns a new DateRule built by the copy constructor, so all four fields carry over.
     */
    @Override
    public java.lang.Object clone() {
        return new com.lorvotor.reportplus.dashboardmodel.DateRule(this);
    }


    /**
     * Writes the keys the HashMap constructor reads, plus _type; enum values go through
     * DashboardEnumSerialization.
     */
    @Override
    public HashMap toJson(){
        java.util.HashMap obj = new HashMap();
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "_type", com.lorvotor.reportplus.datalayer.JsonUtility.getClassTypeName(this));
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Relation", com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization.writePeriodRelation(this.getRelation()));
        com.lorvotor.reportplus.datalayer.JsonUtility.saveInt(obj, "Count", this.getCount());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Period", com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization.writePeriodType(this.getPeriod()));
        com.lorvotor.reportplus.datalayer.JsonUtility.saveOptionalBool(obj, "IncludeToday", this.getIncludeToday());
        return obj;
    }


    /**
     * A null other gives false. Two ALL rules are equal whatever their period, count and flag; for
     * other relations period, count and includeToday must match as well.
     */
    public boolean isEqual(com.lorvotor.reportplus.dashboardmodel.DateRule other){
        return ((com.lorvotor.controls.NativeNullableUtility.isNull(other) == false)
                    && ((getRelation() == other.getRelation())
                    && ((getRelation() == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.ALL)
                    || ((getPeriod() == other.getPeriod())
                    && ((getCount() == other.getCount())
                    && (getIncludeToday() == other.getIncludeToday()))))));
    }


    /**
     * Uses true for includeToday.
     */
    public static com.lorvotor.reportplus.dashboardmodel.DateRule fromLegacyRule(com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType rule){
        return fromLegacyRule(rule, true);
    }


    /**
     * Each preset uses a count of 1 through the validated constructors, except
     * TRAILING_TWELVE_MONTHS, which is PREVIOUS, 12, MONTH; ALL_TIME and NONE both give the ALL
     * rule, and CUSTOM_RULE throws.
     */
    public static com.lorvotor.reportplus.dashboardmodel.DateRule fromLegacyRule(com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType rule, boolean includeToday){
        com.lorvotor.reportplus.dashboardmodel.DateRule dateRule = null;

        switch(rule) {
            case TODAY:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.THIS, com.lorvotor.reportplus.dashboardmodel.PeriodType.DAY);
                break;
            case YESTERDAY:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS, com.lorvotor.reportplus.dashboardmodel.PeriodType.DAY);
                break;
            case LAST_WEEK:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.LAST, com.lorvotor.reportplus.dashboardmodel.PeriodType.WEEK);
                break;
            case LAST_MONTH:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.LAST, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case LAST_YEAR:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.LAST, com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR);
                break;
            case THIS_MONTH:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.THIS, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case PREVIOUS_MONTH:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case NEXT_MONTH:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.NEXT, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case MONTH_TO_DATE:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.TO_DATE, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case THIS_QUARTER:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.THIS, com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER);
                break;
            case NEXT_QUARTER:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.NEXT, com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER);
                break;
            case PREVIOUS_QUARTER:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS, com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER);
                break;
            case QUARTER_TO_DATE:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.TO_DATE, com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER);
                break;
            case THIS_YEAR:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.THIS, com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR);
                break;
            case NEXT_YEAR:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.NEXT, com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR);
                break;
            case PREVIOUS_YEAR:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS, com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR);
                break;
            case YEAR_TO_DATE:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.TO_DATE, com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR);
                break;
            case TRAILING_TWELVE_MONTHS:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule(com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS, 12, com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH);
                break;
            case ALL_TIME:
            case NONE:
                dateRule = new com.lorvotor.reportplus.dashboardmodel.DateRule();
                break;
            case CUSTOM_RULE:
                throw new RuntimeException("Unhandled date rule type.");
        }

        // includeToday is assigned after construction without initialize's check, so it is stored
        // even for relations such as THIS in TODAY. A rule type with no case leaves dateRule null,
        // and null is returned.
        if (dateRule != null) dateRule.setIncludeToday(includeToday);

        return dateRule;
    }


    /**
     * Maps a rule back to a preset without looking at includeToday: ALL gives ALL_TIME, so a rule
     * built from NONE returns ALL_TIME; count 1 picks by relation and period; PREVIOUS, 12, MONTH
     * gives TRAILING_TWELVE_MONTHS. Combinations with no preset, such as LAST DAY, THIS WEEK or
     * any other count, return null.
     */
    public com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType toLegacyRule(){
        if ((getRelation() == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.ALL)) {
            return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.ALL_TIME;
        }
        else
            if ((getCount() == 1)) {
            switch(getRelation()){
                case THIS:
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.DAY)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.TODAY;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.THIS_MONTH;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.THIS_QUARTER;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.THIS_YEAR;
                    }
                    return null;
                case PREVIOUS:
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.DAY)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.YESTERDAY;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.PREVIOUS_MONTH;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.PREVIOUS_QUARTER;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.PREVIOUS_YEAR;
                    }
                    return null;
                case LAST:
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.WEEK)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.LAST_WEEK;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.LAST_MONTH;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.LAST_YEAR;
                    }
                    return null;
                case NEXT:
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.NEXT_MONTH;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.NEXT_QUARTER;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.NEXT_YEAR;
                    }
                    return null;
                case TO_DATE:
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.MONTH_TO_DATE;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.QUARTER)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.QUARTER_TO_DATE;
                    }
                    if ((getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.YEAR)) {
                        return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.YEAR_TO_DATE;
                    }
                    return null;
            }
            // Reached only for a count-1 rule whose relation is not ALL, THIS, PREVIOUS, LAST,
            // NEXT or TO_DATE.
            throw new RuntimeException("Unhandled date rule.");
        }
        else
            if (((getCount() == 12)
                        && ((getRelation() == com.lorvotor.reportplus.dashboardmodel.PeriodRelation.PREVIOUS)
                        && (getPeriod() == com.lorvotor.reportplus.dashboardmodel.PeriodType.MONTH)))) {
            return com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType.TRAILING_TWELVE_MONTHS;
        }
        else {
            return null;
        }

    }


    /**
     * These helpers unwrap the nullable date and call addToUTCDate, whose arguments after the date
     * take years, months and days in that order, followed by three more zero fields.
     */
    static java.util.Calendar addDays(java.util.Calendar dateTime, int days){
        return com.lorvotor.controls.NativeDateUtility.addToUTCDate(com.lorvotor.controls.NativeNullableUtility.unwrapDateTime(dateTime), 0, 0, days, 0, 0, 0);
    }


    static java.util.Calendar addMonths(java.util.Calendar dateTime, int months){
        return com.lorvotor.controls.NativeDateUtility.addToUTCDate(com.lorvotor.controls.NativeNullableUtility.unwrapDateTime(dateTime), 0, months, 0, 0, 0, 0);
    }


    static java.util.Calendar addYears(java.util.Calendar dateTime, int years){
        return com.lorvotor.controls.NativeDateUtility.addToUTCDate(com.lorvotor.controls.NativeNullableUtility.unwrapDateTime(dateTime), years, 0, 0, 0, 0, 0);
    }
}
