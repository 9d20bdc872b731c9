/*
 * Turns dashboard model enum constants into fixed PascalCase name strings, with one static method
 * for each enum type. The methods share no state and can be called in any order. Each one is a
 * single switch whose cases return string literals. Each default returns the same string as the
 * first case, so a constant without a case of its own is written as that first value. A null
 * argument throws NullPointerException, because a switch on a null enum reference does.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.api.DashboardElementType;

public class DashboardEnumSerialization {

    /**
     * Writes where an action parameter gets its value as "Column", "Literal" or "GlobalFilter".
     * The default also writes "Column", so a constant without a case comes out looking like
     * COLUMN.
     */
    public static String writeActionParameterSourceType(
            DashboardActionParameterSourceType enumValue) {
        switch (enumValue) {
            case COLUMN:
                return "Column";
            case LITERAL:
                return "Literal";
            case GLOBAL_FILTER:
                return "GlobalFilter";
            default:
                return "Column";
        }
    }

    /**
     * Writes "OpenDashboard" or "OpenUrl". Anything without a case falls to the default and is
     * also written as "OpenDashboard".
     */
    public static String writeActionTargetType(DashboardActionTargetType enumValue) {
        switch (enumValue) {
            case OPEN_DASHBOARD:
                return "OpenDashboard";
            case OPEN_URL:
                return "OpenUrl";
            default:
                return "OpenDashboard";
        }
    }

    /**
     * Writes "SelectRow" or "Maximize". The default gives "SelectRow", the same as the first case.
     */
    public static String writeActionTriggerType(DashboardActionTriggerType enumValue) {
        switch (enumValue) {
            case SELECT_ROW:
                return "SelectRow";
            case MAXIMIZE:
                return "Maximize";
            default:
                return "SelectRow";
        }
    }

    /**
     * Underscores mark word boundaries, so COUNT_NON_EMPTY gives "CountNonEmpty" and ST_DEV gives
     * "StDev". Abbreviations stay short: AVG gives "Avg", not a longer word. Unmatched constants
     * write "Auto".
     */
    public static String writeAggregationType(DashboardAggregationType enumValue) {
        switch (enumValue) {
            case AUTO:
                return "Auto";
            case COUNT_ROWS:
                return "CountRows";
            case COUNT_NON_EMPTY:
                return "CountNonEmpty";
            case COUNT_DISTINCT:
                return "CountDistinct";
            case MIN:
                return "Min";
            case MAX:
                return "Max";
            case SUM:
                return "Sum";
            case AVG:
                return "Avg";
            case ST_DEV:
                return "StDev";
            case VARIANCE:
                return "Variance";
            default:
                return "Auto";
        }
    }

    /**
     * The seven colour names, "None" among them, are written in title case. The default returns
     * "Blue", not "None", so an unmatched constant reads as a colour rather than as no colour.
     */
    public static String writeBandColorType(DashboardBandColorType enumValue) {
        switch (enumValue) {
            case BLUE:
                return "Blue";
            case GREEN:
                return "Green";
            case RED:
                return "Red";
            case YELLOW:
                return "Yellow";
            case GRAY:
                return "Gray";
            case WHITE:
                return "White";
            case NONE:
                return "None";
            default:
                return "Blue";
        }
    }

    /**
     * There are only two cases. The default writes "Percentage", the first case's string.
     */
    public static String writeBandType(DashboardBandType enumValue) {
        switch (enumValue) {
            case PERCENTAGE:
                return "Percentage";
            case NUMBER_VALUE:
                return "NumberValue";
            default:
                return "Percentage";
        }
    }

    /**
     * NUMBER_VALUE writes "NumberValue", the same string that writeBandType and
     * writeConditionalFormattingInputType give for their own NUMBER_VALUE, so the string alone
     * does not show which enum produced it. The default also gives "NumberValue".
     */
    public static String writeBoundValueType(DashboardBoundValueType enumValue) {
        switch (enumValue) {
            case NUMBER_VALUE:
                return "NumberValue";
            case LOWEST_VALUE:
                return "LowestValue";
            case HIGHEST_VALUE:
                return "HighestValue";
            default:
                return "NumberValue";
        }
    }

    /**
     * This is the largest switch here, with one case for each chart kind. For example, STEP_AREA
     * gives "StepArea", SPLINE_AREA gives "SplineArea" and STACKED_BAR gives "StackedBar". An
     * unmatched constant falls back to "Column".
     */
    public static String writeChartType(DashboardChartType enumValue) {
        switch (enumValue) {
            case COLUMN:
                return "Column";
            case LINE:
                return "Line";
            case BAR:
                return "Bar";
            case AREA:
                return "Area";
            case SPLINE:
                return "Spline";
            case SPLINE_AREA:
                return "SplineArea";
            case STEP_AREA:
                return "StepArea";
            case STEP_LINE:
                return "StepLine";
            case COMPOSITE:
                return "Composite";
            case BUBBLE:
                return "Bubble";
            case CANDLESTICK:
                return "Candlestick";
            // The letters stay upper case, giving "OHLC", where the pattern of the other cases
            // would give "Ohlc".
            case OHLC:
                return "OHLC";
            case PIE:
                return "Pie";
            case RADIAL_LINES:
                return "RadialLines";
            case RADIAL_COLUMNS:
                return "RadialColumns";
            case RADIAL_PIE:
                return "RadialPie";
            case SCATTER:
                return "Scatter";
            case POLAR_AREA:
                return "PolarArea";
            case POLAR_LINES:
                return "PolarLines";
            case POLAR_SCATTER:
                return "PolarScatter";
            case STACKED_COLUMN:
                return "StackedColumn";
            case STACKED_AREA:
                return "StackedArea";
            case STACKED_BAR:
                return "StackedBar";
            case DOUGHNUT:
                return "Doughnut";
            case FUNNEL:
                return "Funnel";
            case TIME_SERIES:
                return "TimeSeries";
            default:
                return "Column";
        }
    }

    /**
     * Two cases; the default writes "Highest", the same as the first case.
     */
    public static String writeChoroplethMapColorType(DashboardChoroplethMapColorType enumValue) {
        switch (enumValue) {
            case HIGHEST:
                return "Highest";
            case LOWEST:
                return "Lowest";
            default:
                return "Highest";
        }
    }

    /**
     * ASPECT_FIT writes "AspectFit", and the default repeats it for any unmatched constant.
     */
    public static String writeContentModeType(DashboardContentModeType enumValue) {
        switch (enumValue) {
            case ASPECT_FIT:
                return "AspectFit";
            case ASPECT_FILL:
                return "AspectFill";
            case FULL_SIZE:
                return "FullSize";
            default:
                return "AspectFit";
        }
    }

    /**
     * Writes the name of a data type. Unmatched constants write "String", the same as the first
     * case.
     */
    public static String writeDataType(DashboardDataType enumValue) {
        switch (enumValue) {
            // The constant is named STRING1 but writes plain "String".
            // writeGlobalVariableValueType has the same pairing.
            case STRING1:
                return "String";
            case NUMBER:
                return "Number";
            case DATE:
                return "Date";
            case DATE_TIME:
                return "DateTime";
            case TIME:
                return "Time";
            default:
                return "String";
        }
    }

    /**
     * Grouping levels run from "Year" down to "Minute". The default writes "Year".
     */
    public static String writeDateAggregationType(DashboardDateAggregationType enumValue) {
        switch (enumValue) {
            case YEAR:
                return "Year";
            case SEMESTER:
                return "Semester";
            case QUARTER:
                return "Quarter";
            case MONTH:
                return "Month";
            case DAY:
                return "Day";
            case HOUR:
                return "Hour";
            case MINUTE:
                return "Minute";
            default:
                return "Year";
        }
    }

    /**
     * There are 21 cases, NONE among them. For example, TRAILING_TWELVE_MONTHS writes
     * "TrailingTwelveMonths" and QUARTER_TO_DATE writes "QuarterToDate". Several of these strings
     * are the same as ones writeIndicatorTargetDateFilterType produces. Unmatched constants write
     * "None".
     */
    public static String writeDateRuleType(DashboardDateRuleType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case CUSTOM_RANGE:
                return "CustomRange";
            case LAST_WEEK:
                return "LastWeek";
            case LAST_MONTH:
                return "LastMonth";
            case LAST_YEAR:
                return "LastYear";
            case YEAR_TO_DATE:
                return "YearToDate";
            case QUARTER_TO_DATE:
                return "QuarterToDate";
            case MONTH_TO_DATE:
                return "MonthToDate";
            case ALL_TIME:
                return "AllTime";
            case YESTERDAY:
                return "Yesterday";
            case TODAY:
                return "Today";
            case THIS_MONTH:
                return "ThisMonth";
            case THIS_QUARTER:
                return "ThisQuarter";
            case THIS_YEAR:
                return "ThisYear";
            case PREVIOUS_MONTH:
                return "PreviousMonth";
            case PREVIOUS_QUARTER:
                return "PreviousQuarter";
            case PREVIOUS_YEAR:
                return "PreviousYear";
            case NEXT_MONTH:
                return "NextMonth";
            case NEXT_QUARTER:
                return "NextQuarter";
            case NEXT_YEAR:
                return "NextYear";
            case TRAILING_TWELVE_MONTHS:
                return "TrailingTwelveMonths";
            default:
                return "None";
        }
    }

    /**
     * FILTER_BY_RULE writes "FilterByRule". Unmatched constants write "AllValues", the first case.
     */
    public static String writeFilterEnumType(DashboardFilterEnumType enumValue) {
        switch (enumValue) {
            case ALL_VALUES:
                return "AllValues";
            case FILTER_EMPTY_VALUES:
                return "FilterEmptyValues";
            case SELECTED_VALUES:
                return "SelectedValues";
            case FILTER_BY_RULE:
                return "FilterByRule";
            default:
                return "AllValues";
        }
    }

    /**
     * Three sizes; the default gives "Small".
     */
    public static String writeFontSizeType(DashboardFontSizeType enumValue) {
        switch (enumValue) {
            case SMALL:
                return "Small";
            case MEDIUM:
                return "Medium";
            case LARGE:
                return "Large";
            default:
                return "Small";
        }
    }

    /**
     * BULLET_GRAPH writes "BulletGraph" and SINGLE_VALUE writes "SingleValue". The default writes
     * "Circular".
     */
    public static String writeGaugeViewType(DashboardGaugeViewType enumValue) {
        switch (enumValue) {
            case CIRCULAR:
                return "Circular";
            case LINEAR:
                return "Linear";
            case SINGLE_VALUE:
                return "SingleValue";
            case BULLET_GRAPH:
                return "BulletGraph";
            default:
                return "Circular";
        }
    }

    /**
     * Three operator names; unmatched constants write "Equals".
     */
    public static String writeGlobalFilterBindingOperatorType(
            DashboardGlobalFilterBindingOperatorType enumValue) {
        switch (enumValue) {
            case EQUALS:
                return "Equals";
            case CONTAINS:
                return "Contains";
            case BETWEEN:
                return "Between";
            default:
                return "Equals";
        }
    }

    /**
     * Only STRING1, NUMBER and DATE_TIME are matched, and they write "String", "Number" and
     * "DateTime". Anything else writes "String".
     */
    public static String writeGlobalVariableValueType(DashboardGlobalVariableValueType enumValue) {
        switch (enumValue) {
            case STRING1:
                return "String";
            case NUMBER:
                return "Number";
            case DATE_TIME:
                return "DateTime";
            default:
                return "String";
        }
    }

    /**
     * Both constants of DashboardHeatMapLocationType have a case. The default writes the
     * single-field string.
     */
    public static String writeHeatMapLocationType(DashboardHeatMapLocationType enumValue) {
        switch (enumValue) {
            case LATITUDE_LONGITUDE_SINGLE_FIELD:
                return "LatitudeLongitudeSingleField";
            case LATITUDE_LONGITUDE_FIELDS:
                return "LatitudeLongitudeFields";
            default:
                return "LatitudeLongitudeSingleField";
        }
    }

    /**
     * Gives the same three strings as writeLabelDisplayMode does for its constants of the same
     * names, and the same "Percentage" default.
     */
    public static String writeIndicatorDifferenceMode(DashboardIndicatorDifferenceMode enumValue) {
        switch (enumValue) {
            case PERCENTAGE:
                return "Percentage";
            case VALUE:
                return "Value";
            case VALUE_AND_PERCENTAGE:
                return "ValueAndPercentage";
            default:
                return "Percentage";
        }
    }

    /**
     * Each of the eight constants of DashboardIndicatorTargetDateFilterType has its own case. For
     * example, PREVIOUS_QUARTER writes "PreviousQuarter". The default is "AllTime".
     */
    public static String writeIndicatorTargetDateFilterType(
            DashboardIndicatorTargetDateFilterType enumValue) {
        switch (enumValue) {
            case ALL_TIME:
                return "AllTime";
            case CUSTOM_RANGE:
                return "CustomRange";
            case YEAR_TO_DATE:
                return "YearToDate";
            case QUARTER_TO_DATE:
                return "QuarterToDate";
            case MONTH_TO_DATE:
                return "MonthToDate";
            case PREVIOUS_YEAR:
                return "PreviousYear";
            case PREVIOUS_QUARTER:
                return "PreviousQuarter";
            case PREVIOUS_MONTH:
                return "PreviousMonth";
            default:
                return "AllTime";
        }
    }

    /**
     * Each of the eleven constants of DashboardIndicatorVisualizationType has a case. For
     * instance, QUARTER_TO_DATE_PREVIOUS_YEAR writes "QuarterToDatePreviousYear" and LAST_MINUTES
     * writes "LastMinutes".
     */
    public static String writeIndicatorVisualizationType(DashboardIndicatorVisualizationType enumValue) {
        switch (enumValue) {
            case YEAR_TO_DATE_PREVIOUS_YEAR:
                return "YearToDatePreviousYear";
            case QUARTER_TO_DATE_PREVIOUS_QUARTER:
                return "QuarterToDatePreviousQuarter";
            case QUARTER_TO_DATE_PREVIOUS_YEAR:
                return "QuarterToDatePreviousYear";
            case MONTH_TO_DATE_PREVIOUS_MONTH:
                return "MonthToDatePreviousMonth";
            case MONTH_TO_DATE_PREVIOUS_YEAR:
                return "MonthToDatePreviousYear";
            case LAST_YEARS:
                return "LastYears";
            case LAST_QUARTERS:
                return "LastQuarters";
            case LAST_MONTHS:
                return "LastMonths";
            case LAST_DAYS:
                return "LastDays";
            case LAST_HOURS:
                return "LastHours";
            case LAST_MINUTES:
                return "LastMinutes";
            default:
                return "YearToDatePreviousYear";
        }
    }

    /**
     * VALUE_AND_PERCENTAGE writes "ValueAndPercentage". The default is "Percentage".
     */
    public static String writeLabelDisplayMode(DashboardLabelDisplayMode enumValue) {
        switch (enumValue) {
            case PERCENTAGE:
                return "Percentage";
            case VALUE:
                return "Value";
            case VALUE_AND_PERCENTAGE:
                return "ValueAndPercentage";
            default:
                return "Percentage";
        }
    }

    /**
     * GEOCODING, plus the same two latitude/longitude strings that writeHeatMapLocationType
     * produces. The default here is "Geocoding", not a latitude/longitude form.
     */
    public static String writeMapLocationType(DashboardMapLocationType enumValue) {
        switch (enumValue) {
            case GEOCODING:
                return "Geocoding";
            case LATITUDE_LONGITUDE_SINGLE_FIELD:
                return "LatitudeLongitudeSingleField";
            case LATITUDE_LONGITUDE_FIELDS:
                return "LatitudeLongitudeFields";
            default:
                return "Geocoding";
        }
    }

    /**
     * Three map styles; the default writes "Standard".
     */
    public static String writeMapVisualizationType(DashboardMapVisualizationType enumValue) {
        switch (enumValue) {
            case STANDARD:
                return "Standard";
            case SATELLITE:
                return "Satellite";
            case HYBRID:
                return "Hybrid";
            default:
                return "Standard";
        }
    }

    /**
     * EMPTY writes "Empty", which is also the default, so unmatched constants cannot be told apart
     * from EMPTY.
     */
    public static String writeNegativeFormatType(DashboardNegativeFormatType enumValue) {
        switch (enumValue) {
            case EMPTY:
                return "Empty";
            case MINUS_SIGN:
                return "MinusSign";
            case PARENTHESIS:
                return "Parenthesis";
            default:
                return "Empty";
        }
    }

    /**
     * Four formatting kinds; unmatched constants write "None".
     */
    public static String writeNumberFormattingType(DashboardNumberFormattingType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case NUMBER:
                return "Number";
            case PERCENT:
                return "Percent";
            case CURRENCY:
                return "Currency";
            default:
                return "None";
        }
    }

    /**
     * There are eleven cases, NONE among them. For example, ABOVE_EQUALS_VALUE writes
     * "AboveEqualsValue" and BOTTOM_PERCENT writes "BottomPercent". The default is "None".
     */
    public static String writeNumberRuleType(DashboardNumberRuleType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case TOP_ITEMS:
                return "TopItems";
            case TOP_PERCENT:
                return "TopPercent";
            case BOTTOM_ITEMS:
                return "BottomItems";
            case BOTTOM_PERCENT:
                return "BottomPercent";
            case ABOVE_AVERAGE:
                return "AboveAverage";
            case ABOVE_VALUE:
                return "AboveValue";
            case BELOW_AVERAGE:
                return "BelowAverage";
            case BELOW_VALUE:
                return "BelowValue";
            case ABOVE_EQUALS_VALUE:
                return "AboveEqualsValue";
            case BELOW_EQUALS_VALUE:
                return "BelowEqualsValue";
            default:
                return "None";
        }
    }

    /**
     * CONDITIONAL_FORMATTING writes "ConditionalFormatting". The default is "Single".
     */
    public static String writeScatterMapColorizationModeType(
            DashboardScatterMapColorizationModeType enumValue) {
        switch (enumValue) {
            case SINGLE:
                return "Single";
            case RANGE:
                return "Range";
            case CONDITIONAL_FORMATTING:
                return "ConditionalFormatting";
            default:
                return "Single";
        }
    }

    /**
     * ARROW_LEFT gives "ArrowLeft" and DASH gives "Dash". Unmatched constants write "None".
     */
    public static String writeShapeType(DashboardShapeType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case CIRCLE:
                return "Circle";
            case ARROW_UP:
                return "ArrowUp";
            case ARROW_RIGHT:
                return "ArrowRight";
            case ARROW_DOWN:
                return "ArrowDown";
            case ARROW_LEFT:
                return "ArrowLeft";
            case DASH:
                return "Dash";
            default:
                return "None";
        }
    }

    /**
     * ASC and DESC keep their short forms as "Asc" and "Desc". The default is "None".
     */
    public static String writeSortingType(DashboardSortingType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case ASC:
                return "Asc";
            case DESC:
                return "Desc";
            default:
                return "None";
        }
    }

    /**
     * Unlike writeDashboardStringRuleOperator, this has a NONE case and no EMPTY or NOT_EMPTY
     * case, and its default is "None" rather than "Equals".
     */
    public static String writeStringRuleType(DashboardStringRuleType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case EQUALS:
                return "Equals";
            case NOT_EQUALS:
                return "NotEquals";
            case CONTAINS:
                return "Contains";
            case NOT_CONTAINS:
                return "NotContains";
            case STARTS_WITH:
                return "StartsWith";
            case ENDS_WITH:
                return "EndsWith";
            default:
                return "None";
        }
    }

    /**
     * Four alignments; the default writes "Inherit".
     */
    public static String writeTextAlignment(DashboardTextAlignment enumValue) {
        switch (enumValue) {
            case INHERIT:
                return "Inherit";
            case LEFT:
                return "Left";
            case CENTER:
                return "Center";
            case RIGHT:
                return "Right";
            default:
                return "Inherit";
        }
    }

    /**
     * Three rules; unmatched constants write "None".
     */
    public static String writeTimeRuleType(DashboardTimeRuleType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case CUSTOM_RANGE:
                return "CustomRange";
            case ALL_TIME:
                return "AllTime";
            default:
                return "None";
        }
    }

    /**
     * GREEN or RED; the default writes "Green".
     */
    public static String writeTreeMapBoundColorType(DashboardTreeMapBoundColorType enumValue) {
        switch (enumValue) {
            case GREEN:
                return "Green";
            case RED:
                return "Red";
            default:
                return "Green";
        }
    }

    /**
     * Two colour modes; the default writes "SingleColor".
     */
    public static String writeTreeMapColorType(DashboardTreeMapColorType enumValue) {
        switch (enumValue) {
            case SINGLE_COLOR:
                return "SingleColor";
            case GRADIENT:
                return "Gradient";
            default:
                return "SingleColor";
        }
    }

    /**
     * SLICE_AND_DICE writes "SliceAndDice". The default is "Squarified".
     */
    public static String writeTreeMapLayoutEnumType(DashboardTreeMapLayoutEnumType enumValue) {
        switch (enumValue) {
            case SQUARIFIED:
                return "Squarified";
            case SLICE_AND_DICE:
                return "SliceAndDice";
            case STRIP:
                return "Strip";
            default:
                return "Squarified";
        }
    }

    /**
     * For example, POWER_LAW_FIT gives "PowerLawFit" and EXPONENTIAL_AVERAGE gives
     * "ExponentialAverage". Unmatched constants write "None".
     */
    public static String writeTrendlineType(DashboardTrendlineType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case LINEAR_FIT:
                return "LinearFit";
            case QUADRATIC_FIT:
                return "QuadraticFit";
            case CUBIC_FIT:
                return "CubicFit";
            case QUARTIC_FIT:
                return "QuarticFit";
            case LOGARITHMIC_FIT:
                return "LogarithmicFit";
            case EXPONENTIAL_FIT:
                return "ExponentialFit";
            case POWER_LAW_FIT:
                return "PowerLawFit";
            case SIMPLE_AVERAGE:
                return "SimpleAverage";
            case EXPONENTIAL_AVERAGE:
                return "ExponentialAverage";
            case MODIFIED_AVERAGE:
                return "ModifiedAverage";
            case CUMULATIVE_AVERAGE:
                return "CumulativeAverage";
            case WEIGHTED_AVERAGE:
                return "WeightedAverage";
            default:
                return "None";
        }
    }

    /**
     * Two dimension kinds; the default writes "Regular".
     */
    public static String writeXmlaDimensionEnumType(DashboardXmlaDimensionEnumType enumValue) {
        switch (enumValue) {
            case REGULAR:
                return "Regular";
            case DATE:
                return "Date";
            default:
                return "Regular";
        }
    }

    /**
     * Five element kinds; the default writes "Dimension".
     */
    public static String writeXmlaElementType(DashboardXmlaElementType enumValue) {
        switch (enumValue) {
            case DIMENSION:
                return "Dimension";
            case LEVEL:
                return "Level";
            case HIERARCHY:
                return "Hierarchy";
            case MEMBER:
                return "Member";
            case SET:
                return "Set";
            default:
                return "Dimension";
        }
    }

    /**
     * The parameter type has no Dashboard prefix, unlike most here. FIELD writes "Field", and the
     * default is "Percentage".
     */
    public static String writeConditionalFormattingInputType(ConditionalFormattingInputType enumValue) {
        switch (enumValue) {
            case PERCENTAGE:
                return "Percentage";
            case NUMBER_VALUE:
                return "NumberValue";
            case STRING_VALUE:
                return "StringValue";
            case DATE_VALUE:
                return "DateValue";
            case FIELD:
                return "Field";
            default:
                return "Percentage";
        }
    }

    /**
     * The default is "Dashed", the first case, not "Solid".
     */
    public static String writeDashboardChartLineStyle(DashboardChartLineStyle enumValue) {
        switch (enumValue) {
            case DASHED:
                return "Dashed";
            case SOLID:
                return "Solid";
            case DOTTED:
                return "Dotted";
            case DASH_DOT:
                return "DashDot";
            case DASH_DOT_DOT:
                return "DashDotDot";
            default:
                return "Dashed";
        }
    }

    /**
     * FIXED_VALUE writes "FixedValue". Unmatched constants write "None".
     */
    public static String writeDashboardChartLineType(DashboardChartLineType enumValue) {
        switch (enumValue) {
            case NONE:
                return "None";
            case DATA:
                return "Data";
            case FIXED_VALUE:
                return "FixedValue";
            case AVERAGE:
                return "Average";
            case HIGHEST:
                return "Highest";
            case LOWEST:
                return "Lowest";
            default:
                return "None";
        }
    }

    /**
     * This is the one method whose enum comes from the datalayer.api package, by way of the
     * import. SERVICE_ADDITIONAL_TABLE writes "ServiceAdditionalTable", and the default is
     * "Field".
     */
    public static String writeDashboardElementType(DashboardElementType enumValue) {
        switch (enumValue) {
            case FIELD:
                return "Field";
            case ADDITIONAL_TABLE:
                return "AdditionalTable";
            case SERVICE_ADDITIONAL_TABLE:
                return "ServiceAdditionalTable";
            case BINDING:
                return "Binding";
            case MEASURE_COLUMN:
                return "MeasureColumn";
            default:
                return "Field";
        }
    }

    /**
     * Only GREATER_THAN has a case, and the default writes the same "GreaterThan", so every
     * non-null argument gives that string.
     */
    public static String writeDashboardNumericRuleOperator(DashboardNumericRuleOperator enumValue) {
        switch (enumValue) {
            case GREATER_THAN:
                return "GreaterThan";
            default:
                return "GreaterThan";
        }
    }

    /**
     * Eight operators; NOT_EMPTY writes "NotEmpty". The default is "Equals".
     */
    public static String writeDashboardStringRuleOperator(DashboardStringRuleOperator enumValue) {
        switch (enumValue) {
            case EQUALS:
                return "Equals";
            case NOT_EQUALS:
                return "NotEquals";
            case CONTAINS:
                return "Contains";
            case NOT_CONTAINS:
                return "NotContains";
            case STARTS_WITH:
                return "StartsWith";
            case ENDS_WITH:
                return "EndsWith";
            case EMPTY:
                return "Empty";
            case NOT_EMPTY:
                return "NotEmpty";
            default:
                return "Equals";
        }
    }

    /**
     * TO_DATE writes "ToDate". The default is "Previous".
     */
    public static String writePeriodRelation(PeriodRelation enumValue) {
        switch (enumValue) {
            case PREVIOUS:
                return "Previous";
            case LAST:
                return "Last";
            case THIS:
                return "This";
            case TO_DATE:
                return "ToDate";
            case NEXT:
                return "Next";
            case ALL:
                return "All";
            default:
                return "Previous";
        }
    }

    /**
     * Period lengths run from "Day" to "Year". The default is "Day".
     */
    public static String writePeriodType(PeriodType enumValue) {
        switch (enumValue) {
            case DAY:
                return "Day";
            case WEEK:
                return "Week";
            case MONTH:
                return "Month";
            case QUARTER:
                return "Quarter";
            case SEMESTER:
                return "Semester";
            case YEAR:
                return "Year";
            default:
                return "Day";
        }
    }

    /**
     * BLANK or SELF; the default writes "Blank".
     */
    public static String writeUrlTargetType(DashboardUrlTargetType enumValue) {
        switch (enumValue) {
            case BLANK:
                return "Blank";
            case SELF:
                return "Self";
            default:
                return "Blank";
        }
    }
}
