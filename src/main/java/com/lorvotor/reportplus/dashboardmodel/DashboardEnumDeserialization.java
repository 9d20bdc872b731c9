/*
 * Converts stored string names into enum constants for the dashboard model, with one static method
 * per enum type, each taking a name that may be null and returning a constant. Every method runs
 * the same chain: a null check, then exact, case-sensitive String.equals tests in a fixed order,
 * then a fallback return. A null or an unlisted name both produce the fallback, which is also the
 * constant for the first name tested, so no method here throws or returns null. The methods share
 * no state, need no call order and never call one another. The caller must pick the method for the
 * field being read, because one string such as "Percentage" maps to a different type in each
 * method.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.api.DashboardElementType;

/**
 * Helper class for reading enumeration values from their string names.
 */
public class DashboardEnumDeserialization
{
	/**
	 * Maps "Column", "Literal" and "GlobalFilter" to their constants; null and every other string
	 * give COLUMN. The same three-step shape is repeated by each method below, so a change to
	 * matching rules has to be made in each method separately.
	 */
	public static DashboardActionParameterSourceType readActionParameterSourceType(String name)
	{
		// The null test must come before any name.equals call, since calling equals on a null
		// reference throws NullPointerException; here null simply yields the default instead.
		if (name == null) {
			return DashboardActionParameterSourceType.COLUMN;
		} else if (name.equals("Column")) {
			return DashboardActionParameterSourceType.COLUMN;
		} else if (name.equals("Literal")) {
			return DashboardActionParameterSourceType.LITERAL;
		} else if (name.equals("GlobalFilter")) {
			return DashboardActionParameterSourceType.GLOBAL_FILTER;
		}
		// Reached for a non-null name that matched none of the literals. For example, "literal" in
		// lower case or "Literal " with a trailing space returns COLUMN, because equals neither
		// ignores case nor trims.
		return DashboardActionParameterSourceType.COLUMN;
	}

	/**
	 * Only "OpenDashboard" and "OpenUrl" are recognised. Because null and unknown names also give
	 * OPEN_DASHBOARD, a missing value and an explicit "OpenDashboard" produce the same constant
	 * after reading.
	 */
	public static DashboardActionTargetType readActionTargetType(String name)
	{
		if (name == null) {
			return DashboardActionTargetType.OPEN_DASHBOARD;
		} else if (name.equals("OpenDashboard")) {
			return DashboardActionTargetType.OPEN_DASHBOARD;
		} else if (name.equals("OpenUrl")) {
			return DashboardActionTargetType.OPEN_URL;
		}
		return DashboardActionTargetType.OPEN_DASHBOARD;
	}

	/**
	 * Recognises "SelectRow" and "Maximize". Any other input, including "maximize" in lower case,
	 * falls through to SELECT_ROW.
	 */
	public static DashboardActionTriggerType readActionTriggerType(String name)
	{
		if (name == null) {
			return DashboardActionTriggerType.SELECT_ROW;
		} else if (name.equals("SelectRow")) {
			return DashboardActionTriggerType.SELECT_ROW;
		} else if (name.equals("Maximize")) {
			return DashboardActionTriggerType.MAXIMIZE;
		}
		return DashboardActionTriggerType.SELECT_ROW;
	}

	/**
	 * Ten names map one to one onto the constants. Matching is exact, so "sum" or "SUM" returns
	 * AUTO rather than SUM, and "StDev" must keep its mixed case to give ST_DEV.
	 */
	public static DashboardAggregationType readAggregationType(String name)
	{
		if (name == null) {
			return DashboardAggregationType.AUTO;
		} else if (name.equals("Auto")) {
			return DashboardAggregationType.AUTO;
		} else if (name.equals("CountRows")) {
			return DashboardAggregationType.COUNT_ROWS;
		} else if (name.equals("CountNonEmpty")) {
			return DashboardAggregationType.COUNT_NON_EMPTY;
		} else if (name.equals("CountDistinct")) {
			return DashboardAggregationType.COUNT_DISTINCT;
		} else if (name.equals("Min")) {
			return DashboardAggregationType.MIN;
		} else if (name.equals("Max")) {
			return DashboardAggregationType.MAX;
		} else if (name.equals("Sum")) {
			return DashboardAggregationType.SUM;
		} else if (name.equals("Avg")) {
			return DashboardAggregationType.AVG;
		} else if (name.equals("StDev")) {
			return DashboardAggregationType.ST_DEV;
		} else if (name.equals("Variance")) {
			return DashboardAggregationType.VARIANCE;
		}
		return DashboardAggregationType.AUTO;
	}

	/**
	 * Null falls back to BLUE while the explicit name "None" gives NONE. An absent colour and a
	 * colour set to none therefore come out as different constants, unlike readSortingType, where
	 * both give NONE.
	 */
	public static DashboardBandColorType readBandColorType(String name)
	{
		if (name == null) {
			return DashboardBandColorType.BLUE;
		} else if (name.equals("Blue")) {
			return DashboardBandColorType.BLUE;
		} else if (name.equals("Green")) {
			return DashboardBandColorType.GREEN;
		} else if (name.equals("Red")) {
			return DashboardBandColorType.RED;
		} else if (name.equals("Yellow")) {
			return DashboardBandColorType.YELLOW;
		} else if (name.equals("Gray")) {
			return DashboardBandColorType.GRAY;
		} else if (name.equals("White")) {
			return DashboardBandColorType.WHITE;
		} else if (name.equals("None")) {
			return DashboardBandColorType.NONE;
		}
		return DashboardBandColorType.BLUE;
	}

	/**
	 * Only "Percentage" and "NumberValue" are recognised, with PERCENTAGE as the fallback. The
	 * same "NumberValue" string is read by readBoundValueType and
	 * readConditionalFormattingInputType into their own types.
	 */
	public static DashboardBandType readBandType(String name)
	{
		if (name == null) {
			return DashboardBandType.PERCENTAGE;
		} else if (name.equals("Percentage")) {
			return DashboardBandType.PERCENTAGE;
		} else if (name.equals("NumberValue")) {
			return DashboardBandType.NUMBER_VALUE;
		}
		return DashboardBandType.PERCENTAGE;
	}

	/**
	 * Three names map to bound kinds. Anything unrecognised, such as "MiddleValue", becomes
	 * NUMBER_VALUE, so a malformed bound reads as a numeric one.
	 */
	public static DashboardBoundValueType readBoundValueType(String name)
	{
		if (name == null) {
			return DashboardBoundValueType.NUMBER_VALUE;
		} else if (name.equals("NumberValue")) {
			return DashboardBoundValueType.NUMBER_VALUE;
		} else if (name.equals("LowestValue")) {
			return DashboardBoundValueType.LOWEST_VALUE;
		} else if (name.equals("HighestValue")) {
			return DashboardBoundValueType.HIGHEST_VALUE;
		}
		return DashboardBoundValueType.NUMBER_VALUE;
	}

	/**
	 * Tests 26 chart names inside an extra else block. The block changes nothing about the result:
	 * a null name returns before it, and a non-null unmatched name drops out of it to the final
	 * COLUMN return.
	 */
	public static DashboardChartType readChartType(String name)
	{
		if (name == null) {
			return DashboardChartType.COLUMN;
		}
		else
		{
			// Each branch returns, so the first equal literal wins. The literals are all distinct,
			// so the order only sets the number of comparisons: "Column" costs one equals call,
			// while "TimeSeries" is the 26th test and costs 26.
			if (name.equals("Column")) {
				return DashboardChartType.COLUMN;
			}
			else if (name.equals("Line")) {
				return DashboardChartType.LINE;
			}
			else if (name.equals("Bar")) {
				return DashboardChartType.BAR;
			}
			else if (name.equals("Area")) {
				return DashboardChartType.AREA;
			}
			else if (name.equals("Spline")) {
				return DashboardChartType.SPLINE;
			}
			else if (name.equals("SplineArea")) {
				// Because equals compares whole strings, "SplineArea" was not taken by the earlier
				// "Spline" test and reaches this branch. The same holds for "StepArea" and
				// "StepLine" and for the Radial, Polar and Stacked families.
				return DashboardChartType.SPLINE_AREA;
			}
			else if (name.equals("StepArea")) {
				return DashboardChartType.STEP_AREA;
			}
			else if (name.equals("StepLine")) {
				return DashboardChartType.STEP_LINE;
			}
			else if (name.equals("Composite")) {
				return DashboardChartType.COMPOSITE;
			}
			else if (name.equals("Bubble")) {
				return DashboardChartType.BUBBLE;
			}
			else if (name.equals("Candlestick")) {
				return DashboardChartType.CANDLESTICK;
			}
			else if (name.equals("OHLC")) {
				return DashboardChartType.OHLC;
			}
			else if (name.equals("Pie")) {
				return DashboardChartType.PIE;
			}
			else if (name.equals("RadialLines")) {
				return DashboardChartType.RADIAL_LINES;
			}
			else if (name.equals("RadialColumns")) {
				return DashboardChartType.RADIAL_COLUMNS;
			}
			else if (name.equals("RadialPie")) {
				return DashboardChartType.RADIAL_PIE;
			}
			else if (name.equals("Scatter")) {
				return DashboardChartType.SCATTER;
			}
			else if (name.equals("PolarArea")) {
				return DashboardChartType.POLAR_AREA;
			}
			else if (name.equals("PolarLines")) {
				return DashboardChartType.POLAR_LINES;
			}
			else if (name.equals("PolarScatter")) {
				return DashboardChartType.POLAR_SCATTER;
			}
			else if (name.equals("StackedColumn")) {
				return DashboardChartType.STACKED_COLUMN;
			}
			else if (name.equals("StackedArea")) {
				return DashboardChartType.STACKED_AREA;
			}
			else if (name.equals("StackedBar")) {
				return DashboardChartType.STACKED_BAR;
			}
			else if (name.equals("Doughnut")) {
				return DashboardChartType.DOUGHNUT;
			}
			else if (name.equals("Funnel")) {
				return DashboardChartType.FUNNEL;
			}
			else if (name.equals("TimeSeries")) {
				return DashboardChartType.TIME_SERIES;
			}
		}
		// Reached only by a non-null name that matched none of the 26 literals. For example, "pie"
		// in lower case returns COLUMN here, not PIE.
		return DashboardChartType.COLUMN;
	}

	/**
	 * Recognises "Highest" and "Lowest", with HIGHEST as the fallback for null and for any other
	 * string.
	 */
	public static DashboardChoroplethMapColorType readChoroplethMapColorType(String name)
	{
		if (name == null) {
			return DashboardChoroplethMapColorType.HIGHEST;
		} else if (name.equals("Highest")) {
			return DashboardChoroplethMapColorType.HIGHEST;
		} else if (name.equals("Lowest")) {
			return DashboardChoroplethMapColorType.LOWEST;
		}
		return DashboardChoroplethMapColorType.HIGHEST;
	}

	/**
	 * Three names map to content modes. An unknown mode, such as "Stretch", reads as ASPECT_FIT.
	 */
	public static DashboardContentModeType readContentModeType(String name)
	{
		if (name == null) {
			return DashboardContentModeType.ASPECT_FIT;
		} else if (name.equals("AspectFit")) {
			return DashboardContentModeType.ASPECT_FIT;
		} else if (name.equals("AspectFill")) {
			return DashboardContentModeType.ASPECT_FILL;
		} else if (name.equals("FullSize")) {
			return DashboardContentModeType.FULL_SIZE;
		}
		return DashboardContentModeType.ASPECT_FIT;
	}

	/**
	 * The name "String" maps to the constant STRING1, which is also the fallback. "Date",
	 * "DateTime" and "Time" are separate exact matches, so "Datetime" with a lower-case t returns
	 * STRING1.
	 */
	public static DashboardDataType readDataType(String name)
	{
		if (name == null) {
			return DashboardDataType.STRING1;
		} else if (name.equals("String")) {
			return DashboardDataType.STRING1;
		} else if (name.equals("Number")) {
			return DashboardDataType.NUMBER;
		} else if (name.equals("Date")) {
			return DashboardDataType.DATE;
		} else if (name.equals("DateTime")) {
			return DashboardDataType.DATE_TIME;
		} else if (name.equals("Time")) {
			return DashboardDataType.TIME;
		}
		return DashboardDataType.STRING1;
	}

	/**
	 * Seven grouping levels from "Year" down to "Minute". "Week" is not among them, so
	 * readDateAggregationType("Week") returns YEAR, while readPeriodType("Week") returns WEEK.
	 */
	public static DashboardDateAggregationType readDateAggregationType(String name)
	{
		if (name == null) {
			return DashboardDateAggregationType.YEAR;
		} else if (name.equals("Year")) {
			return DashboardDateAggregationType.YEAR;
		} else if (name.equals("Semester")) {
			return DashboardDateAggregationType.SEMESTER;
		} else if (name.equals("Quarter")) {
			return DashboardDateAggregationType.QUARTER;
		} else if (name.equals("Month")) {
			return DashboardDateAggregationType.MONTH;
		} else if (name.equals("Day")) {
			return DashboardDateAggregationType.DAY;
		} else if (name.equals("Hour")) {
			return DashboardDateAggregationType.HOUR;
		} else if (name.equals("Minute")) {
			return DashboardDateAggregationType.MINUTE;
		}
		return DashboardDateAggregationType.YEAR;
	}

	/**
	 * Twenty-one names map to date rules, and NONE serves both as the "None" match and as the
	 * fallback. "TrailingTwelveMonths" is the last test, so it costs 21 equals calls before it
	 * matches.
	 */
	public static DashboardDateRuleType readDateRuleType(String name)
	{
		if (name == null) {
			return DashboardDateRuleType.NONE;
		} else if (name.equals("None")) {
			return DashboardDateRuleType.NONE;
		} else if (name.equals("CustomRange")) {
			return DashboardDateRuleType.CUSTOM_RANGE;
		} else if (name.equals("LastWeek")) {
			return DashboardDateRuleType.LAST_WEEK;
		} else if (name.equals("LastMonth")) {
			return DashboardDateRuleType.LAST_MONTH;
		} else if (name.equals("LastYear")) {
			return DashboardDateRuleType.LAST_YEAR;
		} else if (name.equals("YearToDate")) {
			return DashboardDateRuleType.YEAR_TO_DATE;
		} else if (name.equals("QuarterToDate")) {
			return DashboardDateRuleType.QUARTER_TO_DATE;
		} else if (name.equals("MonthToDate")) {
			return DashboardDateRuleType.MONTH_TO_DATE;
		} else if (name.equals("AllTime")) {
			return DashboardDateRuleType.ALL_TIME;
		} else if (name.equals("Yesterday")) {
			return DashboardDateRuleType.YESTERDAY;
		} else if (name.equals("Today")) {
			return DashboardDateRuleType.TODAY;
		} else if (name.equals("ThisMonth")) {
			return DashboardDateRuleType.THIS_MONTH;
		} else if (name.equals("ThisQuarter")) {
			return DashboardDateRuleType.THIS_QUARTER;
		} else if (name.equals("ThisYear")) {
			return DashboardDateRuleType.THIS_YEAR;
		} else if (name.equals("PreviousMonth")) {
			return DashboardDateRuleType.PREVIOUS_MONTH;
		} else if (name.equals("PreviousQuarter")) {
			return DashboardDateRuleType.PREVIOUS_QUARTER;
		} else if (name.equals("PreviousYear")) {
			return DashboardDateRuleType.PREVIOUS_YEAR;
		} else if (name.equals("NextMonth")) {
			return DashboardDateRuleType.NEXT_MONTH;
		} else if (name.equals("NextQuarter")) {
			return DashboardDateRuleType.NEXT_QUARTER;
		} else if (name.equals("NextYear")) {
			return DashboardDateRuleType.NEXT_YEAR;
		} else if (name.equals("TrailingTwelveMonths")) {
			return DashboardDateRuleType.TRAILING_TWELVE_MONTHS;
		}
		// Any unlisted rule name, such as "LastQuarter", which is not in the chain, returns NONE
		// here.
		return DashboardDateRuleType.NONE;
	}

	/**
	 * Four filter modes are recognised, and ALL_VALUES is the fallback. A missing or unknown
	 * filter mode therefore reads as the mode named "AllValues".
	 */
	public static DashboardFilterEnumType readFilterEnumType(String name)
	{
		if (name == null) {
			return DashboardFilterEnumType.ALL_VALUES;
		} else if (name.equals("AllValues")) {
			return DashboardFilterEnumType.ALL_VALUES;
		} else if (name.equals("FilterEmptyValues")) {
			return DashboardFilterEnumType.FILTER_EMPTY_VALUES;
		} else if (name.equals("SelectedValues")) {
			return DashboardFilterEnumType.SELECTED_VALUES;
		} else if (name.equals("FilterByRule")) {
			return DashboardFilterEnumType.FILTER_BY_RULE;
		}
		return DashboardFilterEnumType.ALL_VALUES;
	}

	/**
	 * Recognises "Small", "Medium" and "Large". Anything else, such as "ExtraLarge", becomes
	 * SMALL.
	 */
	public static DashboardFontSizeType readFontSizeType(String name)
	{
		if (name == null) {
			return DashboardFontSizeType.SMALL;
		} else if (name.equals("Small")) {
			return DashboardFontSizeType.SMALL;
		} else if (name.equals("Medium")) {
			return DashboardFontSizeType.MEDIUM;
		} else if (name.equals("Large")) {
			return DashboardFontSizeType.LARGE;
		}
		return DashboardFontSizeType.SMALL;
	}

	/**
	 * Four gauge views are recognised, and CIRCULAR covers null and unknown names.
	 */
	public static DashboardGaugeViewType readGaugeViewType(String name)
	{
		if (name == null) {
			return DashboardGaugeViewType.CIRCULAR;
		} else if (name.equals("Circular")) {
			return DashboardGaugeViewType.CIRCULAR;
		} else if (name.equals("Linear")) {
			return DashboardGaugeViewType.LINEAR;
		} else if (name.equals("SingleValue")) {
			return DashboardGaugeViewType.SINGLE_VALUE;
		} else if (name.equals("BulletGraph")) {
			return DashboardGaugeViewType.BULLET_GRAPH;
		}
		return DashboardGaugeViewType.CIRCULAR;
	}

	/**
	 * Maps "Equals", "Contains" and "Between" to their operators, with EQUALS as the fallback.
	 * "NotEquals" is not listed here, so it reads as EQUALS.
	 */
	public static DashboardGlobalFilterBindingOperatorType readGlobalFilterBindingOperatorType(String name)
	{
		if (name == null) {
			return DashboardGlobalFilterBindingOperatorType.EQUALS;
		} else if (name.equals("Equals")) {
			return DashboardGlobalFilterBindingOperatorType.EQUALS;
		} else if (name.equals("Contains")) {
			return DashboardGlobalFilterBindingOperatorType.CONTAINS;
		} else if (name.equals("Between")) {
			return DashboardGlobalFilterBindingOperatorType.BETWEEN;
		}
		return DashboardGlobalFilterBindingOperatorType.EQUALS;
	}

	/**
	 * Recognises "String", "Number" and "DateTime". "Date" alone is not listed, so
	 * readGlobalVariableValueType("Date") returns STRING1, while readDataType("Date") returns
	 * DATE.
	 */
	public static DashboardGlobalVariableValueType readGlobalVariableValueType(String name)
	{
		if (name == null) {
			return DashboardGlobalVariableValueType.STRING1;
		} else if (name.equals("String")) {
			return DashboardGlobalVariableValueType.STRING1;
		} else if (name.equals("Number")) {
			return DashboardGlobalVariableValueType.NUMBER;
		} else if (name.equals("DateTime")) {
			return DashboardGlobalVariableValueType.DATE_TIME;
		}
		return DashboardGlobalVariableValueType.STRING1;
	}

	/**
	 * Accepts only the two latitude/longitude names. "Geocoding", which readMapLocationType
	 * accepts, is unknown here and returns LATITUDE_LONGITUDE_SINGLE_FIELD.
	 */
	public static DashboardHeatMapLocationType readHeatMapLocationType(String name)
	{
		if (name == null) {
			return DashboardHeatMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD;
		} else if (name.equals("LatitudeLongitudeSingleField")) {
			return DashboardHeatMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD;
		} else if (name.equals("LatitudeLongitudeFields")) {
			return DashboardHeatMapLocationType.LATITUDE_LONGITUDE_FIELDS;
		}
		return DashboardHeatMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD;
	}

	/**
	 * Uses the same three strings as readLabelDisplayMode but returns
	 * DashboardIndicatorDifferenceMode constants. The fallback is PERCENTAGE in both methods.
	 */
	public static DashboardIndicatorDifferenceMode readIndicatorDifferenceMode(String name)
	{
		if (name == null) {
			return DashboardIndicatorDifferenceMode.PERCENTAGE;
		} else if (name.equals("Percentage")) {
			return DashboardIndicatorDifferenceMode.PERCENTAGE;
		} else if (name.equals("Value")) {
			return DashboardIndicatorDifferenceMode.VALUE;
		} else if (name.equals("ValueAndPercentage")) {
			return DashboardIndicatorDifferenceMode.VALUE_AND_PERCENTAGE;
		}
		return DashboardIndicatorDifferenceMode.PERCENTAGE;
	}

	/**
	 * Accepts eight names that also appear in readDateRuleType, but its fallback is ALL_TIME
	 * rather than NONE. A date-rule name missing from this list, such as "LastWeek", therefore
	 * reads as ALL_TIME.
	 */
	public static DashboardIndicatorTargetDateFilterType readIndicatorTargetDateFilterType(String name)
	{
		if (name == null) {
			return DashboardIndicatorTargetDateFilterType.ALL_TIME;
		} else if (name.equals("AllTime")) {
			return DashboardIndicatorTargetDateFilterType.ALL_TIME;
		} else if (name.equals("CustomRange")) {
			return DashboardIndicatorTargetDateFilterType.CUSTOM_RANGE;
		} else if (name.equals("YearToDate")) {
			return DashboardIndicatorTargetDateFilterType.YEAR_TO_DATE;
		} else if (name.equals("QuarterToDate")) {
			return DashboardIndicatorTargetDateFilterType.QUARTER_TO_DATE;
		} else if (name.equals("MonthToDate")) {
			return DashboardIndicatorTargetDateFilterType.MONTH_TO_DATE;
		} else if (name.equals("PreviousYear")) {
			return DashboardIndicatorTargetDateFilterType.PREVIOUS_YEAR;
		} else if (name.equals("PreviousQuarter")) {
			return DashboardIndicatorTargetDateFilterType.PREVIOUS_QUARTER;
		} else if (name.equals("PreviousMonth")) {
			return DashboardIndicatorTargetDateFilterType.PREVIOUS_MONTH;
		}
		return DashboardIndicatorTargetDateFilterType.ALL_TIME;
	}

	/**
	 * Eleven visualization names are recognised. Each must match in full, so "LastYear" in the
	 * singular returns the fallback YEAR_TO_DATE_PREVIOUS_YEAR, not LAST_YEARS.
	 */
	public static DashboardIndicatorVisualizationType readIndicatorVisualizationType(String name)
	{
		if (name == null) {
			return DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR;
		} else if (name.equals("YearToDatePreviousYear")) {
			return DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR;
		} else if (name.equals("QuarterToDatePreviousQuarter")) {
			return DashboardIndicatorVisualizationType.QUARTER_TO_DATE_PREVIOUS_QUARTER;
		} else if (name.equals("QuarterToDatePreviousYear")) {
			return DashboardIndicatorVisualizationType.QUARTER_TO_DATE_PREVIOUS_YEAR;
		} else if (name.equals("MonthToDatePreviousMonth")) {
			return DashboardIndicatorVisualizationType.MONTH_TO_DATE_PREVIOUS_MONTH;
		} else if (name.equals("MonthToDatePreviousYear")) {
			return DashboardIndicatorVisualizationType.MONTH_TO_DATE_PREVIOUS_YEAR;
		} else if (name.equals("LastYears")) {
			return DashboardIndicatorVisualizationType.LAST_YEARS;
		} else if (name.equals("LastQuarters")) {
			return DashboardIndicatorVisualizationType.LAST_QUARTERS;
		} else if (name.equals("LastMonths")) {
			return DashboardIndicatorVisualizationType.LAST_MONTHS;
		} else if (name.equals("LastDays")) {
			return DashboardIndicatorVisualizationType.LAST_DAYS;
		} else if (name.equals("LastHours")) {
			return DashboardIndicatorVisualizationType.LAST_HOURS;
		} else if (name.equals("LastMinutes")) {
			return DashboardIndicatorVisualizationType.LAST_MINUTES;
		}
		return DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR;
	}

	/**
	 * Recognises "Percentage", "Value" and "ValueAndPercentage", each matched whole.
	 * "ValueAndPercentage" is therefore not caught by the earlier "Value" test.
	 */
	public static DashboardLabelDisplayMode readLabelDisplayMode(String name)
	{
		if (name == null) {
			return DashboardLabelDisplayMode.PERCENTAGE;
		} else if (name.equals("Percentage")) {
			return DashboardLabelDisplayMode.PERCENTAGE;
		} else if (name.equals("Value")) {
			return DashboardLabelDisplayMode.VALUE;
		} else if (name.equals("ValueAndPercentage")) {
			return DashboardLabelDisplayMode.VALUE_AND_PERCENTAGE;
		}
		return DashboardLabelDisplayMode.PERCENTAGE;
	}

	/**
	 * Three location sources are recognised, with GEOCODING as the fallback. Compare
	 * readHeatMapLocationType, which lacks "Geocoding".
	 */
	public static DashboardMapLocationType readMapLocationType(String name)
	{
		if (name == null) {
			return DashboardMapLocationType.GEOCODING;
		} else if (name.equals("Geocoding")) {
			return DashboardMapLocationType.GEOCODING;
		} else if (name.equals("LatitudeLongitudeSingleField")) {
			return DashboardMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD;
		} else if (name.equals("LatitudeLongitudeFields")) {
			return DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS;
		}
		return DashboardMapLocationType.GEOCODING;
	}

	/**
	 * Recognises "Standard", "Satellite" and "Hybrid", and falls back to STANDARD.
	 */
	public static DashboardMapVisualizationType readMapVisualizationType(String name)
	{
		if (name == null) {
			return DashboardMapVisualizationType.STANDARD;
		} else if (name.equals("Standard")) {
			return DashboardMapVisualizationType.STANDARD;
		} else if (name.equals("Satellite")) {
			return DashboardMapVisualizationType.SATELLITE;
		} else if (name.equals("Hybrid")) {
			return DashboardMapVisualizationType.HYBRID;
		}
		return DashboardMapVisualizationType.STANDARD;
	}

	/**
	 * The fallback is EMPTY, the constant for the name "Empty", so a missing or unknown negative
	 * format reads the same as that named format.
	 */
	public static DashboardNegativeFormatType readNegativeFormatType(String name)
	{
		if (name == null) {
			return DashboardNegativeFormatType.EMPTY;
		} else if (name.equals("Empty")) {
			return DashboardNegativeFormatType.EMPTY;
		} else if (name.equals("MinusSign")) {
			return DashboardNegativeFormatType.MINUS_SIGN;
		} else if (name.equals("Parenthesis")) {
			return DashboardNegativeFormatType.PARENTHESIS;
		}
		return DashboardNegativeFormatType.EMPTY;
	}

	/**
	 * Four formatting kinds are recognised, and NONE covers null and unknown names. The string
	 * "Number" maps to the constant NUMBER here, while readDataType maps "Number" to its own
	 * NUMBER constant.
	 */
	public static DashboardNumberFormattingType readNumberFormattingType(String name)
	{
		if (name == null) {
			return DashboardNumberFormattingType.NONE;
		} else if (name.equals("None")) {
			return DashboardNumberFormattingType.NONE;
		} else if (name.equals("Number")) {
			return DashboardNumberFormattingType.NUMBER;
		} else if (name.equals("Percent")) {
			return DashboardNumberFormattingType.PERCENT;
		} else if (name.equals("Currency")) {
			return DashboardNumberFormattingType.CURRENCY;
		}
		return DashboardNumberFormattingType.NONE;
	}

	/**
	 * Eleven rules are recognised. "AboveValue" and "AboveEqualsValue" are separate whole-string
	 * matches, as are "BelowValue" and "BelowEqualsValue", so neither of the shorter names absorbs
	 * the longer one.
	 */
	public static DashboardNumberRuleType readNumberRuleType(String name)
	{
		if (name == null) {
			return DashboardNumberRuleType.NONE;
		} else if (name.equals("None")) {
			return DashboardNumberRuleType.NONE;
		} else if (name.equals("TopItems")) {
			return DashboardNumberRuleType.TOP_ITEMS;
		} else if (name.equals("TopPercent")) {
			return DashboardNumberRuleType.TOP_PERCENT;
		} else if (name.equals("BottomItems")) {
			return DashboardNumberRuleType.BOTTOM_ITEMS;
		} else if (name.equals("BottomPercent")) {
			return DashboardNumberRuleType.BOTTOM_PERCENT;
		} else if (name.equals("AboveAverage")) {
			return DashboardNumberRuleType.ABOVE_AVERAGE;
		} else if (name.equals("AboveValue")) {
			return DashboardNumberRuleType.ABOVE_VALUE;
		} else if (name.equals("BelowAverage")) {
			return DashboardNumberRuleType.BELOW_AVERAGE;
		} else if (name.equals("BelowValue")) {
			return DashboardNumberRuleType.BELOW_VALUE;
		} else if (name.equals("AboveEqualsValue")) {
			return DashboardNumberRuleType.ABOVE_EQUALS_VALUE;
		} else if (name.equals("BelowEqualsValue")) {
			return DashboardNumberRuleType.BELOW_EQUALS_VALUE;
		}
		return DashboardNumberRuleType.NONE;
	}

	/**
	 * Recognises "Single", "Range" and "ConditionalFormatting", and falls back to SINGLE.
	 */
	public static DashboardScatterMapColorizationModeType readScatterMapColorizationModeType(String name)
	{
		if (name == null) {
			return DashboardScatterMapColorizationModeType.SINGLE;
		} else if (name.equals("Single")) {
			return DashboardScatterMapColorizationModeType.SINGLE;
		} else if (name.equals("Range")) {
			return DashboardScatterMapColorizationModeType.RANGE;
		} else if (name.equals("ConditionalFormatting")) {
			return DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING;
		}
		return DashboardScatterMapColorizationModeType.SINGLE;
	}

	/**
	 * Seven shape names are recognised, and NONE is both the "None" match and the fallback. An
	 * unlisted shape, such as "Square", reads as NONE.
	 */
	public static DashboardShapeType readShapeType(String name)
	{
		if (name == null) {
			return DashboardShapeType.NONE;
		} else if (name.equals("None")) {
			return DashboardShapeType.NONE;
		} else if (name.equals("Circle")) {
			return DashboardShapeType.CIRCLE;
		} else if (name.equals("ArrowUp")) {
			return DashboardShapeType.ARROW_UP;
		} else if (name.equals("ArrowRight")) {
			return DashboardShapeType.ARROW_RIGHT;
		} else if (name.equals("ArrowDown")) {
			return DashboardShapeType.ARROW_DOWN;
		} else if (name.equals("ArrowLeft")) {
			return DashboardShapeType.ARROW_LEFT;
		} else if (name.equals("Dash")) {
			return DashboardShapeType.DASH;
		}
		return DashboardShapeType.NONE;
	}

	/**
	 * Only the abbreviated forms "Asc" and "Desc" are recognised. "Ascending" or "asc" returns
	 * NONE, the same as a missing value.
	 */
	public static DashboardSortingType readSortingType(String name)
	{
		if (name == null) {
			return DashboardSortingType.NONE;
		} else if (name.equals("None")) {
			return DashboardSortingType.NONE;
		} else if (name.equals("Asc")) {
			return DashboardSortingType.ASC;
		} else if (name.equals("Desc")) {
			return DashboardSortingType.DESC;
		}
		return DashboardSortingType.NONE;
	}

	/**
	 * Same extra else block as readChartType, with no effect on the result. Only six operators
	 * besides "None" are listed, so readStringRuleType("Empty") returns NONE, while
	 * readDashboardStringRuleOperator("Empty") returns EMPTY.
	 */
	public static DashboardStringRuleType readStringRuleType(String name)
	{
		if (name == null) {
			return DashboardStringRuleType.NONE;
		}
		else
		{
			if (name.equals("None")) {
			return DashboardStringRuleType.NONE;
			}
			else if (name.equals("Equals")) {
				return DashboardStringRuleType.EQUALS;
			}
			else if (name.equals("NotEquals")) {
				return DashboardStringRuleType.NOT_EQUALS;
			}
			else if (name.equals("Contains")) {
				return DashboardStringRuleType.CONTAINS;
			}
			else if (name.equals("NotContains")) {
				return DashboardStringRuleType.NOT_CONTAINS;
			}
			else if (name.equals("StartsWith")) {
				return DashboardStringRuleType.STARTS_WITH;
			}
			else if (name.equals("EndsWith")) {
				return DashboardStringRuleType.ENDS_WITH;
			}
		}
		return DashboardStringRuleType.NONE;
	}

	/**
	 * Recognises "Inherit", "Left", "Center" and "Right". The fallback is INHERIT, so a spelling
	 * such as "Centre" reads as INHERIT, not CENTER.
	 */
	public static DashboardTextAlignment readTextAlignment(String name)
	{
		if (name == null) {
			return DashboardTextAlignment.INHERIT;
		} else if (name.equals("Inherit")) {
			return DashboardTextAlignment.INHERIT;
		} else if (name.equals("Left")) {
			return DashboardTextAlignment.LEFT;
		} else if (name.equals("Center")) {
			return DashboardTextAlignment.CENTER;
		} else if (name.equals("Right")) {
			return DashboardTextAlignment.RIGHT;
		}
		return DashboardTextAlignment.INHERIT;
	}

	/**
	 * Accepts only "None", "CustomRange" and "AllTime". Other relative names, such as "Today",
	 * return NONE here even though readDateRuleType accepts them.
	 */
	public static DashboardTimeRuleType readTimeRuleType(String name)
	{
		if (name == null) {
			return DashboardTimeRuleType.NONE;
		} else if (name.equals("None")) {
			return DashboardTimeRuleType.NONE;
		} else if (name.equals("CustomRange")) {
			return DashboardTimeRuleType.CUSTOM_RANGE;
		} else if (name.equals("AllTime")) {
			return DashboardTimeRuleType.ALL_TIME;
		}
		return DashboardTimeRuleType.NONE;
	}

	/**
	 * Two bound colours are recognised, and GREEN covers null and unknown names.
	 */
	public static DashboardTreeMapBoundColorType readTreeMapBoundColorType(String name)
	{
		if (name == null) {
			return DashboardTreeMapBoundColorType.GREEN;
		} else if (name.equals("Green")) {
			return DashboardTreeMapBoundColorType.GREEN;
		} else if (name.equals("Red")) {
			return DashboardTreeMapBoundColorType.RED;
		}
		return DashboardTreeMapBoundColorType.GREEN;
	}

	/**
	 * Recognises "SingleColor" and "Gradient", and falls back to SINGLE_COLOR.
	 */
	public static DashboardTreeMapColorType readTreeMapColorType(String name)
	{
		if (name == null) {
			return DashboardTreeMapColorType.SINGLE_COLOR;
		} else if (name.equals("SingleColor")) {
			return DashboardTreeMapColorType.SINGLE_COLOR;
		} else if (name.equals("Gradient")) {
			return DashboardTreeMapColorType.GRADIENT;
		}
		return DashboardTreeMapColorType.SINGLE_COLOR;
	}

	/**
	 * Three layout names are recognised, and SQUARIFIED is the fallback for any other input.
	 */
	public static DashboardTreeMapLayoutEnumType readTreeMapLayoutEnumType(String name)
	{
		if (name == null) {
			return DashboardTreeMapLayoutEnumType.SQUARIFIED;
		} else if (name.equals("Squarified")) {
			return DashboardTreeMapLayoutEnumType.SQUARIFIED;
		} else if (name.equals("SliceAndDice")) {
			return DashboardTreeMapLayoutEnumType.SLICE_AND_DICE;
		} else if (name.equals("Strip")) {
			return DashboardTreeMapLayoutEnumType.STRIP;
		}
		return DashboardTreeMapLayoutEnumType.SQUARIFIED;
	}

	/**
	 * Thirteen trendline names are recognised, and NONE is the fallback. "WeightedAverage" is the
	 * last test and costs thirteen comparisons. A misspelt fit name therefore turns the trendline
	 * off rather than failing.
	 */
	public static DashboardTrendlineType readTrendlineType(String name)
	{
		if (name == null) {
			return DashboardTrendlineType.NONE;
		} else if (name.equals("None")) {
			return DashboardTrendlineType.NONE;
		} else if (name.equals("LinearFit")) {
			return DashboardTrendlineType.LINEAR_FIT;
		} else if (name.equals("QuadraticFit")) {
			return DashboardTrendlineType.QUADRATIC_FIT;
		} else if (name.equals("CubicFit")) {
			return DashboardTrendlineType.CUBIC_FIT;
		} else if (name.equals("QuarticFit")) {
			return DashboardTrendlineType.QUARTIC_FIT;
		} else if (name.equals("LogarithmicFit")) {
			return DashboardTrendlineType.LOGARITHMIC_FIT;
		} else if (name.equals("ExponentialFit")) {
			return DashboardTrendlineType.EXPONENTIAL_FIT;
		} else if (name.equals("PowerLawFit")) {
			return DashboardTrendlineType.POWER_LAW_FIT;
		} else if (name.equals("SimpleAverage")) {
			return DashboardTrendlineType.SIMPLE_AVERAGE;
		} else if (name.equals("ExponentialAverage")) {
			return DashboardTrendlineType.EXPONENTIAL_AVERAGE;
		} else if (name.equals("ModifiedAverage")) {
			return DashboardTrendlineType.MODIFIED_AVERAGE;
		} else if (name.equals("CumulativeAverage")) {
			return DashboardTrendlineType.CUMULATIVE_AVERAGE;
		}  else if (name.equals("WeightedAverage")) {
			return DashboardTrendlineType.WEIGHTED_AVERAGE;
		}
		return DashboardTrendlineType.NONE;
	}

	/**
	 * Recognises "Regular" and "Date", and falls back to REGULAR.
	 */
	public static DashboardXmlaDimensionEnumType readXmlaDimensionEnumType(String name)
	{
		if (name == null) {
			return DashboardXmlaDimensionEnumType.REGULAR;
		} else if (name.equals("Regular")) {
			return DashboardXmlaDimensionEnumType.REGULAR;
		} else if (name.equals("Date")) {
			return DashboardXmlaDimensionEnumType.DATE;
		}
		return DashboardXmlaDimensionEnumType.REGULAR;
	}

	/**
	 * Five element kinds are recognised, and DIMENSION covers null and unknown names such as
	 * "Measure".
	 */
	public static DashboardXmlaElementType readXmlaElementType(String name)
	{
		if (name == null) {
			return DashboardXmlaElementType.DIMENSION;
		} else if (name.equals("Dimension")) {
			return DashboardXmlaElementType.DIMENSION;
		} else if (name.equals("Level")) {
			return DashboardXmlaElementType.LEVEL;
		} else if (name.equals("Hierarchy")) {
			return DashboardXmlaElementType.HIERARCHY;
		} else if (name.equals("Member")) {
			return DashboardXmlaElementType.MEMBER;
		} else if (name.equals("Set")) {
			return DashboardXmlaElementType.SET;
		}
		return DashboardXmlaElementType.DIMENSION;
	}

	/**
	 * Five input kinds are recognised, and the fallback is PERCENTAGE. A misspelt "FieldValue",
	 * for example, reads as a percentage input.
	 */
	public static ConditionalFormattingInputType readConditionalFormattingInputType(String name)
	{
		if (name == null) {
			return ConditionalFormattingInputType.PERCENTAGE;
		} else if (name.equals("Percentage")) {
			return ConditionalFormattingInputType.PERCENTAGE;
		} else if (name.equals("NumberValue")) {
			return ConditionalFormattingInputType.NUMBER_VALUE;
		} else if (name.equals("StringValue")) {
			return ConditionalFormattingInputType.STRING_VALUE;
		} else if (name.equals("DateValue")) {
			return ConditionalFormattingInputType.DATE_VALUE;
		} else if (name.equals("Field")) {
			return ConditionalFormattingInputType.FIELD;
		}
		return ConditionalFormattingInputType.PERCENTAGE;
	}

	/**
	 * The fallback is DASHED rather than SOLID, so a missing or unknown line style yields a dashed
	 * line.
	 */
	public static DashboardChartLineStyle readDashboardChartLineStyle(String name)
	{
		if (name == null) {
			return DashboardChartLineStyle.DASHED;
		} else if (name.equals("Dashed")) {
			return DashboardChartLineStyle.DASHED;
		} else if (name.equals("Solid")) {
			return DashboardChartLineStyle.SOLID;
		} else if (name.equals("Dotted")) {
			return DashboardChartLineStyle.DOTTED;
		} else if (name.equals("DashDot")) {
			return DashboardChartLineStyle.DASH_DOT;
		} else if (name.equals("DashDotDot")) {
			return DashboardChartLineStyle.DASH_DOT_DOT;
		}
		return DashboardChartLineStyle.DASHED;
	}

	/**
	 * Returns a type imported from the datalayer.api package, while the other return types here
	 * resolve without an import. Five element kinds are recognised, and FIELD is the fallback.
	 */
	public static DashboardElementType readDashboardElementType(String name)
	{
		if (name == null) {
			return DashboardElementType.FIELD;
		} else if (name.equals("Field")) {
			return DashboardElementType.FIELD;
		} else if (name.equals("AdditionalTable")) {
			return DashboardElementType.ADDITIONAL_TABLE;
		} else if (name.equals("ServiceAdditionalTable")) {
			return DashboardElementType.SERVICE_ADDITIONAL_TABLE;
		} else if (name.equals("Binding")) {
			return DashboardElementType.BINDING;
		} else if (name.equals("MeasureColumn")) {
			return DashboardElementType.MEASURE_COLUMN;
		}
		return DashboardElementType.FIELD;
	}

	public static DashboardNumericRuleOperator readDashboardNumericRuleOperator(String name)
	{
		if (name == null) {
			return DashboardNumericRuleOperator.GREATER_THAN;
		} else if (name.equals("GreaterThan")) {
			return DashboardNumericRuleOperator.GREATER_THAN;
		}
		return DashboardNumericRuleOperator.GREATER_THAN;
	}

	/**
	 * Eight operators are recognised, including "Empty" and "NotEmpty", which readStringRuleType
	 * lacks. EQUALS is the fallback for null and unknown names.
	 */
	public static DashboardStringRuleOperator readDashboardStringRuleOperator(String name)
	{
		if (name == null) {
			return DashboardStringRuleOperator.EQUALS;
		} else if (name.equals("Equals")) {
			return DashboardStringRuleOperator.EQUALS;
		} else if (name.equals("NotEquals")) {
			return DashboardStringRuleOperator.NOT_EQUALS;
		} else if (name.equals("Contains")) {
			return DashboardStringRuleOperator.CONTAINS;
		} else if (name.equals("NotContains")) {
			return DashboardStringRuleOperator.NOT_CONTAINS;
		} else if (name.equals("StartsWith")) {
			return DashboardStringRuleOperator.STARTS_WITH;
		} else if (name.equals("EndsWith")) {
			return DashboardStringRuleOperator.ENDS_WITH;
		} else if (name.equals("Empty")) {
			return DashboardStringRuleOperator.EMPTY;
		} else if (name.equals("NotEmpty")) {
			return DashboardStringRuleOperator.NOT_EMPTY;
		}
		return DashboardStringRuleOperator.EQUALS;
	}

	/**
	 * Six relations are recognised, and PREVIOUS covers null and unknown names. For example,
	 * "Current" is not listed and reads as PREVIOUS.
	 */
	public static PeriodRelation readPeriodRelation(String name)
	{
		if (name == null) {
			return PeriodRelation.PREVIOUS;
		} else if (name.equals("Previous")) {
			return PeriodRelation.PREVIOUS;
		} else if (name.equals("Last")) {
			return PeriodRelation.LAST;
		} else if (name.equals("This")) {
			return PeriodRelation.THIS;
		} else if (name.equals("ToDate")) {
			return PeriodRelation.TO_DATE;
		} else if (name.equals("Next")) {
			return PeriodRelation.NEXT;
		} else if (name.equals("All")) {
			return PeriodRelation.ALL;
		}
		return PeriodRelation.PREVIOUS;
	}

	/**
	 * Six period lengths from "Day" to "Year" are recognised, and the fallback is DAY. "Hour",
	 * which readDateAggregationType accepts, reads as DAY here.
	 */
	public static PeriodType readPeriodType(String name)
	{
		if (name == null) {
			return PeriodType.DAY;
		} else if (name.equals("Day")) {
			return PeriodType.DAY;
		} else if (name.equals("Week")) {
			return PeriodType.WEEK;
		} else if (name.equals("Month")) {
			return PeriodType.MONTH;
		} else if (name.equals("Quarter")) {
			return PeriodType.QUARTER;
		} else if (name.equals("Semester")) {
			return PeriodType.SEMESTER;
		} else if (name.equals("Year")) {
			return PeriodType.YEAR;
		}
		return PeriodType.DAY;
	}

	/**
	 * Recognises only "Blank" and "Self", and falls back to BLANK. Any other target name therefore
	 * reads as BLANK.
	 */
	public static DashboardUrlTargetType readUrlTargetType(String name)
	{
		if (name == null) {
			return DashboardUrlTargetType.BLANK;
		} else if (name.equals("Blank")) {
			return DashboardUrlTargetType.BLANK;
		} else if (name.equals("Self")) {
			return DashboardUrlTargetType.SELF;
		}
		return DashboardUrlTargetType.BLANK;
	}
}
