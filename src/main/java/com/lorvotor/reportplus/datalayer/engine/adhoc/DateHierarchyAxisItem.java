/*
 * Represents one member of a date hierarchy axis (a field path, data type, aggregation level,
 * target date and fiscal year start month) and converts it to and from a text key shaped
 * "<field>.<Aggregation>Level&<date>". The parsing constructor splits that key, resolves the
 * aggregation level and parses the date, trying the level's default format first and then an
 * alternative format. For year-level items with a valid fiscal start month, the constructor moves
 * the date to the fiscal year's first day, and toString writes the date back as an "FY" year.
 * areEquivalent compares two items, matching their dates only at the item's aggregation
 * granularity.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.BaseFormattingService;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.FixedDateAggregationFormatter;
import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.Calendar;

public class DateHierarchyAxisItem {

    /**
     * Shared by every instance; toString uses it to format non-fiscal target dates.
     */
    public static FixedDateAggregationFormatter formatter = new FixedDateAggregationFormatter();

    private static NativeDateTimeParser dateTimeParser = new NativeDateTimeParser();

    /**
     * Stores the values as given, with no parsing and no fiscal-year adjustment of the date.
     */
    public DateHierarchyAxisItem(String fieldName, DashboardDataType dataType, DashboardDateAggregationType aggregationLevel, Calendar targetDateValue, int fiscalYearStartMonth)
    {
        setDataType(dataType);
        setAggregationLevel(aggregationLevel);
        setTargetDateValue(targetDateValue);
        setFieldName(fieldName);
        setFiscalYearStartMonth(fiscalYearStartMonth);
    }

    /**
     * Expects a key with text after "&" and an aggregation name ending in "Level"; if either is
     * missing, the array or substring access fails. The data type and aggregation level are set
     * before parseTargetDate runs because that method reads both to choose its formats.
     */
    public DateHierarchyAxisItem(String hierarchyAxisItemName, DashboardDataType dataType, int fiscalYearStartMonth)
    {
        setDataType(dataType);

        String[] fields = NativeStringUtility.split(hierarchyAxisItemName, "&");
        String targetDateName = fields[1];
        boolean isFiscalYear = false;

        String[] fieldNames = NativeStringUtility.split(fields[0], ".");

        // The last dot-separated part is the aggregation name and everything before it is the
        // field path; for example "Sales.OrderDate.MonthLevel" yields field "Sales.OrderDate" and
        // aggregation text "MonthLevel".
        String fieldName = concatenate(fieldNames, ".", 0, fieldNames.length - 1);
        setFieldName(fieldName);
        String aggregationName = fieldNames[fieldNames.length - 1];

        // Only the text before "Level" ("Month" in the example) is handed to the enum reader.
        DashboardDateAggregationType aggregationLevel = DashboardEnumDeserialization.readDateAggregationType(NativeStringUtility.substring(aggregationName, 0, NativeStringUtility.indexOf(aggregationName, "Level")));
        setAggregationLevel(aggregationLevel);

        // An "FY" prefix marks a fiscal year label of the kind toString writes for year-level
        // items.
        if (targetDateName.startsWith("FY"))
        {

            isFiscalYear = true;

            // Strips the two-character "FY" prefix so that only the year is parsed.
            targetDateName = NativeStringUtility.substring(targetDateName, 2, targetDateName.length() - 2);
        }
        else
        {

            isFiscalYear = false;
        }

        setFiscalYearStartMonth(fiscalYearStartMonth);

        Calendar targetDate = parseTargetDate(targetDateName);
        setTargetDateValue(targetDate);

        // Fiscal normalization applies only at YEAR level, and only when FilterUtility accepts the
        // stored start month.
        if (getAggregationLevel() == DashboardDateAggregationType.YEAR && FilterUtility.isValidFiscalYearStartMonth(getFiscalYearStartMonth()))
        {

            int targetYear = NativeDateUtility.getYearForDate(getTargetDateValue(), true);

            if (isFiscalYear)
            {

                // A fiscal label names the year in which the fiscal year ends, so the start is one
                // calendar year earlier: "FY2024" parses to year 2024, and the date becomes day 1
                // of the fiscal start month in 2023.
                targetYear--;
            }

            Calendar dateTime = NativeDateUtility.createUTCDateForYear(targetYear, getFiscalYearStartMonth(), 1, 0, 0, 0, 0, 0);
            // If the UTC date cannot be created, the parsed date is kept unchanged.
            if (!NativeNullableUtility.isNullDateTime(dateTime))
            {


                setTargetDateValue(NativeNullableUtility.unwrapDateTime(dateTime));
            }

        }
    }

    /**
     * endingIndex is exclusive; an empty range, such as a name with a single part, yields "".
     */
    private static String concatenate(String[] fieldNames, String separator, int startingIndex, int endingIndex) {
        String result = "";
        for (int i = startingIndex; i < endingIndex; ++i)
        {
            if (i > startingIndex)
            {
                result += separator;
            }
            result += fieldNames[i];
        }
        return result;
    }

    private DashboardDataType _dataType;

    private DashboardDataType setDataType(DashboardDataType value)
    {
        _dataType = value;
        return value;
    }

    public DashboardDataType getDataType()
    {
        return _dataType;
    }

    private DashboardDateAggregationType _aggregationLevel;

    private DashboardDateAggregationType setAggregationLevel(DashboardDateAggregationType value)
    {
        _aggregationLevel = value;
        return value;
    }

    public DashboardDateAggregationType getAggregationLevel()
    {
        return _aggregationLevel;
    }

    private String _fieldName;

    private String setFieldName(String value)
    {
        _fieldName = value;
        return value;
    }

    public String getFieldName()
    {
        return _fieldName;
    }

    private Calendar _targetDateValue;

    private Calendar setTargetDateValue(Calendar value)
    {
        _targetDateValue = value;
        return value;
    }

    public Calendar getTargetDateValue()
    {
        return _targetDateValue;
    }

    private int _fiscalYearStartMonth;

    private int setFiscalYearStartMonth(int value)
    {
        _fiscalYearStartMonth = value;
        return value;
    }

    public int getFiscalYearStartMonth()
    {
        return _fiscalYearStartMonth;
    }

    /**
     * Returns null when neither the default format nor the alternative format matches.
     */
    private Calendar parseTargetDate(String targetDateString)
    {
        String format = BaseFormattingService.getDefaultDateAggregationFormat(getDataType(), getAggregationLevel());
        // Semester and quarter keys are tried as full dates first; if that fails, the alternative
        // "yyyy-WW" or "yyyy-QQ" format is tried.
        if (this.getAggregationLevel() == DashboardDateAggregationType.SEMESTER || this.getAggregationLevel() == DashboardDateAggregationType.QUARTER)
        {
            format = "yyyy-MM-dd";
        }

        Calendar targetDate = this.tryParseDate(targetDateString, new NativeDateTimeParser(format, format, format));

        // If the default format did not match, try the alternative format
        if (NativeDataLayerUtility.isNull(targetDate))
        {
            String altFormat = DateHierarchyAxisItem.getAlternativeDateAggregationFormat(this.getDataType(), this.getAggregationLevel());
            targetDate = this.tryParseDate(targetDateString, new NativeDateTimeParser(altFormat, altFormat, altFormat));
        }

        if (NativeDataLayerUtility.isNull(targetDate))
        {
            NativeDataLayerUtility.assertTrue(true, "DateHierarchyDataBuilder is unable to parse axis item.");
            return null;
        }
        return NativeNullableUtility.unwrapDateTime(targetDate);
    }

    /**
     * Only DATE, DATE_TIME and TIME are parsed; any other data type yields null, which
     * parseTargetDate then also returns.
     */
    private Calendar tryParseDate(String dateStr, NativeDateTimeParser parser)
    {
        switch (this.getDataType())
        {

            case DATE:
                return parser.parseDate(dateStr);
            case DATE_TIME:
                return parser.parseDateTime(dateStr);
            case TIME:
                return parser.parseTime(dateStr);
        }
        return null;
    }


    /**
     * Writes "<field>.<serialized level>Level&" followed by either "FY" plus the fiscal year (YEAR
     * level with a valid start month) or the shared formatter's text for the date.
     */
    @Override
    public String toString()
    {
        String groupbyField = this.getFieldName() + "." + DashboardEnumSerialization.writeDateAggregationType(this.getAggregationLevel()) + "Level&";
        if (FilterUtility.isValidFiscalYearStartMonth(getFiscalYearStartMonth()) && this.getAggregationLevel() == DashboardDateAggregationType.YEAR)
        {

            String fiscalYearStr = "FY" + NativeExprUtility.getFiscalYear(this.getTargetDateValue(), this.getFiscalYearStartMonth());
            return groupbyField + fiscalYearStr;
        }
        else
        {
            return groupbyField + formatter.formatAggregatedDate(this.getTargetDateValue(), this.getDataType(), this.getAggregationLevel());
        }
    }

    /**
     * The dates are compared through AdHocUtility at this item's aggregation level. Field names
     * are compared with equals, so this item's field name must not be null.
     */
    public boolean areEquivalent(DateHierarchyAxisItem refItem)
    {
        return this.getAggregationLevel() == refItem.getAggregationLevel()
                && this.getFieldName().equals(refItem.getFieldName()) && this.getDataType() == refItem.getDataType()
                && AdHocUtility.areDateTimeValuesMatching(this.getDataType(), this.getAggregationLevel(), this.getTargetDateValue(), refItem.getTargetDateValue());
    }

    /**
     * Returns the fallback parse format for each level. HOUR and MINUTE have time-only patterns
     * for TIME data, and any other level yields null.
     */
    public static String getAlternativeDateAggregationFormat(DashboardDataType dataType, DashboardDateAggregationType aggregationType)
    {
        switch (aggregationType)
        {
            case YEAR:
                return "yyyy";
            case SEMESTER:
                return "yyyy-WW";
            case QUARTER:
                return "yyyy-QQ";
            case MONTH:
                return "yyyy-MM";
            case DAY:
                return "yyyy-MM-dd";
            case HOUR:
                if (dataType == DashboardDataType.TIME)
                {
                    return "HH:00";
                }
                else
                {
                    return "yyyy-MM-dd H";
                }

            case MINUTE:
                if (dataType == DashboardDataType.TIME)
                {
                    return "HH:mm";
                }
                else
                {
                    return "yyyy-MM-dd H:mm";
                }

        }
        return null;
    }
}
