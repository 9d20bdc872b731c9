/*
 * Supplies the filter editor with one shared instance that converts filter rule enums to and from
 * localized menu text, turns date rules into concrete date ranges and subtitles, and decides which
 * filter values count as selected. It also builds popup menu item lists, edits filter, binding and
 * snapshot model objects in place, and forwards asynchronous data requests to the data layer. The
 * only state is five ordered rule-type arrays, filled once by utility() and shared by every
 * caller. Their order fixes the menu order, and the date popup's spacer positions depend on the
 * date array's indices. Most request methods hand their results to the caller's blocks through
 * NativeRPUIUtility.executeOnMainThread, so callers get them on the main thread; a few error paths
 * call the block directly.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.GlobalFilterContext;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.WidgetResourceRequest;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Apart from the rule arrays filled in utility(), instances hold no state, so each method's result
 * depends only on its arguments, the localized strings and the model objects it is given.
 */
public class FiltersUtility {
	
	/**
	 * Created on the first utility() call and then reused. Nothing here clears it, so the arrays
	 * are built once per process.
	 */
	static FiltersUtility _utility;
	/**
	 * Holds the twenty date rules in menu order. getRuleByPopupItemsForFilter relies on these
	 * positions: its spacer indices and its "select values" insertion at index 2 assume ALL_TIME
	 * is at 0, CUSTOM_RANGE at 1 and TODAY at 2.
	 */
	private DashboardDateRuleType []_dateRuleTypeValues;
	private DashboardTimeRuleType []_timeRuleTypeValues;
	private DashboardNumberRuleType []_numberRuleTypeValues;
	/**
	 * Holds the subset of number rules offered for XMLA number filters: NONE plus the four top and
	 * bottom rules, without the average and value comparisons.
	 */
	private DashboardNumberRuleType []_ssasNumberRuleTypeValues;
	private DashboardStringRuleType []_stringRuleTypeValues;
	public static String dateGlobalFilterId = "_date";
	
	/**
	 * The contextId argument is ignored, so every context gets the same shared instance.
	 */
	public static FiltersUtility utility(String contextId) { return utility(); }

	public static FiltersUtility utility()
	{
		// Filling the arrays right after construction means no getter can see a null array once
		// utility() has returned.
		if (_utility == null)
		{
			_utility = new FiltersUtility();
			// The array order below is the order the date popup lists the rules in. Inserting or
			// moving an entry shifts the spacer indices used in getRuleByPopupItemsForFilter.
			_utility._dateRuleTypeValues = new DashboardDateRuleType[20];
			_utility._dateRuleTypeValues[0] = DashboardDateRuleType.ALL_TIME;
			_utility._dateRuleTypeValues[1] = DashboardDateRuleType.CUSTOM_RANGE;
			_utility._dateRuleTypeValues[2] = DashboardDateRuleType.TODAY;
			_utility._dateRuleTypeValues[3] = DashboardDateRuleType.YESTERDAY;
			_utility._dateRuleTypeValues[4] = DashboardDateRuleType.LAST_WEEK;
			_utility._dateRuleTypeValues[5] = DashboardDateRuleType.LAST_MONTH;
			_utility._dateRuleTypeValues[6] = DashboardDateRuleType.LAST_YEAR;
			_utility._dateRuleTypeValues[7] = DashboardDateRuleType.THIS_MONTH;
			_utility._dateRuleTypeValues[8] = DashboardDateRuleType.NEXT_MONTH;
			_utility._dateRuleTypeValues[9] = DashboardDateRuleType.PREVIOUS_MONTH;
			_utility._dateRuleTypeValues[10] = DashboardDateRuleType.MONTH_TO_DATE;
			_utility._dateRuleTypeValues[11] = DashboardDateRuleType.THIS_QUARTER;
			_utility._dateRuleTypeValues[12] = DashboardDateRuleType.NEXT_QUARTER;
			_utility._dateRuleTypeValues[13] = DashboardDateRuleType.PREVIOUS_QUARTER;
			_utility._dateRuleTypeValues[14] = DashboardDateRuleType.QUARTER_TO_DATE;
			_utility._dateRuleTypeValues[15] = DashboardDateRuleType.THIS_YEAR;
			_utility._dateRuleTypeValues[16] = DashboardDateRuleType.NEXT_YEAR;
			_utility._dateRuleTypeValues[17] = DashboardDateRuleType.PREVIOUS_YEAR;
			_utility._dateRuleTypeValues[18] = DashboardDateRuleType.YEAR_TO_DATE;
			_utility._dateRuleTypeValues[19] = DashboardDateRuleType.TRAILING_TWELVE_MONTHS;
			
			// The time popup offers only ALL_TIME and CUSTOM_RANGE; NONE exists as an enum value
			// but is left out of the menu list.
			_utility._timeRuleTypeValues = new DashboardTimeRuleType[2];
			_utility._timeRuleTypeValues[0] = DashboardTimeRuleType.ALL_TIME;
			_utility._timeRuleTypeValues[1] = DashboardTimeRuleType.CUSTOM_RANGE;
			
			// NONE comes first so the rule popup for plain number filters starts with the empty
			// choice.
			_utility._numberRuleTypeValues = new DashboardNumberRuleType[11];
			_utility._numberRuleTypeValues[0] = DashboardNumberRuleType.NONE;
			_utility._numberRuleTypeValues[1] = DashboardNumberRuleType.ABOVE_AVERAGE;
			_utility._numberRuleTypeValues[2] = DashboardNumberRuleType.ABOVE_EQUALS_VALUE;
			_utility._numberRuleTypeValues[3] = DashboardNumberRuleType.ABOVE_VALUE;
			_utility._numberRuleTypeValues[4] = DashboardNumberRuleType.BELOW_AVERAGE;
			_utility._numberRuleTypeValues[5] = DashboardNumberRuleType.BELOW_EQUALS_VALUE;
			_utility._numberRuleTypeValues[6] = DashboardNumberRuleType.BELOW_VALUE;
			_utility._numberRuleTypeValues[7] = DashboardNumberRuleType.BOTTOM_ITEMS;
			_utility._numberRuleTypeValues[8] = DashboardNumberRuleType.BOTTOM_PERCENT;
			_utility._numberRuleTypeValues[9] = DashboardNumberRuleType.TOP_ITEMS;
			_utility._numberRuleTypeValues[10] = DashboardNumberRuleType.TOP_PERCENT;
			
			// getRuleByPopupItemsForSsasDimensionFilter skips NONE when it walks this array,
			// because it adds its own single NONE entry at the top.
			_utility._ssasNumberRuleTypeValues = new DashboardNumberRuleType[5];
			_utility._ssasNumberRuleTypeValues[0] = DashboardNumberRuleType.NONE;
			_utility._ssasNumberRuleTypeValues[1] = DashboardNumberRuleType.BOTTOM_ITEMS;
			_utility._ssasNumberRuleTypeValues[2] = DashboardNumberRuleType.BOTTOM_PERCENT;
			_utility._ssasNumberRuleTypeValues[3] = DashboardNumberRuleType.TOP_ITEMS;
			_utility._ssasNumberRuleTypeValues[4] = DashboardNumberRuleType.TOP_PERCENT;
			
			// The same string array serves tabular string filters and XMLA string rules.
			_utility._stringRuleTypeValues = new DashboardStringRuleType[7];
			_utility._stringRuleTypeValues[0] = DashboardStringRuleType.NONE;
			_utility._stringRuleTypeValues[1] = DashboardStringRuleType.CONTAINS;
			_utility._stringRuleTypeValues[2] = DashboardStringRuleType.ENDS_WITH;
			_utility._stringRuleTypeValues[3] = DashboardStringRuleType.EQUALS;
			_utility._stringRuleTypeValues[4] = DashboardStringRuleType.NOT_CONTAINS;
			_utility._stringRuleTypeValues[5] = DashboardStringRuleType.NOT_EQUALS;
			_utility._stringRuleTypeValues[6] = DashboardStringRuleType.STARTS_WITH;
		}
		
		return _utility;
	}
	
	/**
	 * Returns the internal array itself, not a copy, so a caller that writes into it changes every
	 * later popup built from it.
	 */
	public DashboardDateRuleType[] getDateRuleTypeValues()
	{
		return _dateRuleTypeValues;
	}
	
	public DashboardTimeRuleType[] getTimeRuleTypeValues()
	{
		return _timeRuleTypeValues;
	}
	
	public DashboardNumberRuleType[] getNumberRuleTypeValues()
	{
		return _numberRuleTypeValues;
	}
	
	public DashboardNumberRuleType[] getSsasNumberRuleTypeValues()
	{
		return _ssasNumberRuleTypeValues;
	}
	
	public DashboardStringRuleType[] getStringRuleTypeValues()
	{
		return _stringRuleTypeValues;
	}
	
	/**
	 * Reverses convertDateRuleTypeToString: the text is compared with each localized rule name in
	 * turn, so it must be the exact string the menu showed. A null value throws
	 * NullPointerException on the first equals call.
	 */
	public DashboardDateRuleType convertStringToDateRuleType(String value)
	{
		if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime)))
			return DashboardDateRuleType.ALL_TIME;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customDateRange)))
			return DashboardDateRuleType.CUSTOM_RANGE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastMonth)))
			return DashboardDateRuleType.LAST_MONTH;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastWeek)))
			return DashboardDateRuleType.LAST_WEEK;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastYear)))
			return DashboardDateRuleType.LAST_YEAR;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.monthToDate)))
			return DashboardDateRuleType.MONTH_TO_DATE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextMonth)))
			return DashboardDateRuleType.NEXT_MONTH;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextQuarter)))
			return DashboardDateRuleType.NEXT_QUARTER;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextYear)))
			return DashboardDateRuleType.NEXT_YEAR;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none)))
			return DashboardDateRuleType.NONE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousMonth)))
			return DashboardDateRuleType.PREVIOUS_MONTH;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousQuarter)))
			return DashboardDateRuleType.PREVIOUS_QUARTER;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousYear)))
			return DashboardDateRuleType.PREVIOUS_YEAR;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.quarterToDate)))
			return DashboardDateRuleType.QUARTER_TO_DATE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisMonth)))
			return DashboardDateRuleType.THIS_MONTH;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisQuarter)))
			return DashboardDateRuleType.THIS_QUARTER;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisYear)))
			return DashboardDateRuleType.THIS_YEAR;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today)))
			return DashboardDateRuleType.TODAY;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.yearToDate)))
			return DashboardDateRuleType.YEAR_TO_DATE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesterday)))
			return DashboardDateRuleType.YESTERDAY;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.trailingTwelveMonths)))
			return DashboardDateRuleType.TRAILING_TWELVE_MONTHS;
		
		// Text that matches no localized rule name falls back to TODAY rather than NONE, so a
		// misspelled or differently localized string silently becomes a one-day rule.
		return DashboardDateRuleType.TODAY;
	}
	
	/**
	 * Compares against the localized names used by convertTimeRuleTypeToString (CUSTOM_RANGE
	 * matches the timeRange text, not customDateRange). Unknown text falls back to ALL_TIME.
	 */
	public DashboardTimeRuleType convertStringToTimeRuleType(String value)
	{
		if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime)))
			return DashboardTimeRuleType.ALL_TIME;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeRange)))
			return DashboardTimeRuleType.CUSTOM_RANGE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none)))
			return DashboardTimeRuleType.NONE;
		else
			return DashboardTimeRuleType.ALL_TIME;
	}
	
	/**
	 * Matches the localized number rule names. Any other text, including a date or string rule
	 * name, yields NONE, which setRuleTypeToFilter uses to tell number rules from string rules.
	 */
	public DashboardNumberRuleType convertStringToNumberRuleType(String value)
	{
		if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveAverage)))
			return DashboardNumberRuleType.ABOVE_AVERAGE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveEqualsValue)))
			return DashboardNumberRuleType.ABOVE_EQUALS_VALUE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveValue)))
			return DashboardNumberRuleType.ABOVE_VALUE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowAverage)))
			return DashboardNumberRuleType.BELOW_AVERAGE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowEqualsValue)))
			return DashboardNumberRuleType.BELOW_EQUALS_VALUE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowValue)))
			return DashboardNumberRuleType.BELOW_VALUE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bottomItems)))
			return DashboardNumberRuleType.BOTTOM_ITEMS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bottomPercent)))
			return DashboardNumberRuleType.BOTTOM_PERCENT;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none)))
			return DashboardNumberRuleType.NONE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.topItems)))
			return DashboardNumberRuleType.TOP_ITEMS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.topPercent)))
			return DashboardNumberRuleType.TOP_PERCENT;
		
		// NONE doubles as the "not a number rule" answer for callers that try several parsers in a
		// row.
		return DashboardNumberRuleType.NONE;
	}
	
	/**
	 * The EQUALS rule is matched against the isEqual key, the same key
	 * convertStringRuleTypeToString and convertBindingOperatorToString use. Unmatched text yields
	 * NONE.
	 */
	public DashboardStringRuleType convertStringToStringRuleType(String value)
	{
		if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains)))
			return DashboardStringRuleType.CONTAINS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.endsWith)))
			return DashboardStringRuleType.ENDS_WITH;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isEqual)))
			return DashboardStringRuleType.EQUALS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none)))
			return DashboardStringRuleType.NONE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notContains)))
			return DashboardStringRuleType.NOT_CONTAINS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notEquals)))
			return DashboardStringRuleType.NOT_EQUALS;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startsWith)))
			return DashboardStringRuleType.STARTS_WITH;
		
		return DashboardStringRuleType.NONE;
	}
	
	/**
	 * Formats both calendars as local clock times and joins them, e.g. "09:00 AM : 05:30 PM".
	 */
	public String getLocalizedTextForTimeRange(Calendar startDate, Calendar endDate)
	{
		Calendar now = DateUtility.now();
		
		return createLocalizedTimeStringHelper(startDate, endDate);
	}
	
	/**
	 * The error message text is parsed as JSON, and the "TrackingId" entry is read from it and
	 * cast to String.
	 */
	public String getOnPremTrackingId(ReportPlusError cpError)
	{
		String cpErrorMessage = cpError.getErrorMessage();
		CPJSONObject jsonErrorObject = CPJSONObject.createFromString(cpErrorMessage);
		
		String trackingId = (String)jsonErrorObject.resolveObjectForKey("TrackingId");
		
		return trackingId;
	}
	
	/**
	 * Requests the values a global filter can take, optionally narrowed by search text and the
	 * children of parentObj; the selectedValues flag passed on is false.
	 */
	public void getGlobalFilterData(DashboardDocument dashboard, ArrayList globalFilters, GlobalFilter filter, String searchText, HierarchicalGlobalFilterValue parentObj, Calendar timeLimit, ObjectBlock dataReceiveCompleted, DataLayerErrorBlock dataReceiveError)
	{
		getGlobalFilterDataInternal(dashboard, globalFilters, filter, searchText, false, parentObj, timeLimit, dataReceiveCompleted, dataReceiveError);
	}
	
	/**
	 * Same request path as getGlobalFilterData, but asks only for the currently selected values,
	 * so it passes no search text and no parent node.
	 */
	public void getGlobalFilterSelectedValues(DashboardDocument dashboard, ArrayList globalFilters, GlobalFilter filter, Calendar timeLimit, ObjectBlock dataReceiveCompleted, DataLayerErrorBlock dataReceiveError)
	{
		getGlobalFilterDataInternal(dashboard, globalFilters, filter, null, true, null, timeLimit, dataReceiveCompleted, dataReceiveError);
	}
	
	/**
	 * Turns a preset date rule into concrete bounds. Times are taken from the UTC-converted
	 * current moment, while the month, quarter and year boundaries are built with createUtcDate,
	 * so those bounds fall on the first of a period in UTC.
	 */
	public DateRange getDateRangeFromRuleType(DashboardDateRuleType ruleType)
	{
		Calendar now = DateUtility.now();
		// Every case below works from this UTC value, so the text built by
		// getLocalizedTextForDateRuleType, which uses local now, can differ near midnight.
		Calendar utcNow = NativeDateUtility.convertLocalTimeToUTC(now);
		DateRange resultRange = new DateRange();
		switch (ruleType)
		{
		case TODAY:
			resultRange.setFrom(utcNow);
			resultRange.setTo(utcNow);
			break;
		case YESTERDAY:
			// One day back from now, used as both ends, so the range is that single day at the
			// current time of day.
			Calendar d2 = NativeDateUtility.addToUTCDate(utcNow, 0, 0, -1, 0, 0, 0);
			resultRange.setFrom(d2);
			resultRange.setTo(d2);
			break;
		case LAST_WEEK:
			// The week, month and year "last" rules span back from now to now: LAST_WEEK on Feb 11
			// covers Feb 4 to Feb 11, both ends keeping the current time of day.
			resultRange.setFrom(NativeDateUtility.addToUTCDate(utcNow, 0, 0, -7, 0, 0, 0));
			resultRange.setTo(utcNow);
			break;
		case LAST_MONTH:
			resultRange.setFrom(NativeDateUtility.addToUTCDate(utcNow, 0, -1, 0, 0, 0, 0));
			resultRange.setTo(utcNow);
			break;
		case LAST_YEAR:
			resultRange.setFrom(NativeDateUtility.addToUTCDate(utcNow, -1, 0, 0, 0, 0, 0));
			resultRange.setTo(utcNow);
			break;
		case MONTH_TO_DATE:
			// input is 2/11/2015 result is 2/1/2015 - 2/11/2015
			
			resultRange.setFrom(DateUtility.createUtcDate(DateUtility.getMonthForDate(utcNow), 1, DateUtility.getYearForDate(utcNow)));
			resultRange.setTo(utcNow);
			break;
		case QUARTER_TO_DATE:
			// input is 2/11/2015 result is 1/1/2015 - 2/11/2015
			int inputMonth = DateUtility.getMonthForDate(utcNow);
			// Rounds the month down to the first month of its quarter: month 5 gives ((4 / 3) * 3)
			// + 1 = 4, and month 12 gives (3 * 3) + 1 = 10. Integer division does the flooring.
			int monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			resultRange.setFrom(DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(utcNow)));
			resultRange.setTo(utcNow);
			break;
		case YEAR_TO_DATE:
			// input is 2/11/2015 result is 1/1/2015 - 2/11/2015
			resultRange.setFrom(DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(utcNow)));
			resultRange.setTo(utcNow);
			break;
		case NEXT_MONTH:
			// Starts from the first of the current month and moves one month on; the end is one
			// month later minus a day. On Feb 11 2015 this yields Mar 1 2015 to Mar 31 2015.
			Calendar fromDate = DateUtility.createUtcDate(DateUtility.getMonthForDate(utcNow), 1, DateUtility.getYearForDate(utcNow));
			resultRange.setFrom(NativeDateUtility.addToUTCDate(fromDate, 0, 1, 0, 0, 0, 0));
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case NEXT_QUARTER:
			// The quarter start is moved forward three months and the end is three more months
			// minus a day. In February this yields Apr 1 to Jun 30.
			inputMonth = DateUtility.getMonthForDate(utcNow);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			resultRange.setFrom(NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(utcNow)), 0, 3, 0, 0, 0, 0));
			d2 = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			resultRange.setTo(d2);
			break;
		case NEXT_YEAR:
			// Jan 1 of next year up to one year later minus a day, i.e. Dec 31 of next year.
			d2 = NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(utcNow)), 1, 0, 0, 0, 0, 0);
			resultRange.setFrom(d2);
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case PREVIOUS_MONTH:
			// The first of the current month moved back one month; the end is one month later
			// minus a day. On May 20 this yields Apr 1 to Apr 30.
			d2 = NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(DateUtility.getMonthForDate(utcNow), 1, DateUtility.getYearForDate(utcNow)), 0, -1, 0, 0, 0, 0);
			resultRange.setFrom(d2);
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case PREVIOUS_QUARTER:
			// Moves the quarter start back three months. On May 20 2015 the quarter starts Apr 1,
			// so the range is Jan 1 2015 to Mar 31 2015.
			inputMonth = DateUtility.getMonthForDate(utcNow);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			resultRange.setFrom(NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(utcNow)), 0, -3, 0, 0, 0, 0));
			d2 = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			resultRange.setTo(d2);
			break;
		case PREVIOUS_YEAR:
			// Jan 1 of last year to Dec 31 of last year, using the same one-year-minus-a-day end
			// as the other year rules.
			d2 = NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(utcNow)), -1, 0, 0, 0, 0, 0);
			resultRange.setFrom(d2);
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case THIS_MONTH:
			// First of the current month to the day before the next first, so February 2015 ends
			// on Feb 28.
			fromDate = DateUtility.createUtcDate(DateUtility.getMonthForDate(utcNow), 1, DateUtility.getYearForDate(utcNow));
			resultRange.setFrom(fromDate);
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case THIS_QUARTER:
			// The whole current quarter: in May this is Apr 1 to Jun 30, regardless of today's
			// day.
			inputMonth = DateUtility.getMonthForDate(utcNow);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			resultRange.setFrom(DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(utcNow)));
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		case THIS_YEAR:
			// The whole calendar year, Jan 1 to Dec 31, not a fiscal year.
			resultRange.setFrom(DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(utcNow)));
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
			
		case TRAILING_TWELVE_MONTHS:
			// Trailing 12 months means from the 1st of the current month 
			// of a year ago until the last day of the previous month
			fromDate = DateUtility.createUtcDate(DateUtility.getMonthForDate(utcNow), 1, DateUtility.getYearForDate(utcNow) - 1);
			// On Feb 11 2015 the start is Feb 1 2014 and the end is Feb 1 2015 minus a day, i.e.
			// Jan 31 2015, which excludes the current month.
			resultRange.setFrom(fromDate);
			resultRange.setTo(NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(resultRange.getFrom(), 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0));
			break;
		}
		
		// ALL_TIME, CUSTOM_RANGE and NONE have no case here, so for them the range comes back as a
		// new DateRange on which neither setter was called.
		return resultRange;
	}
	
	/**
	 * Static wrapper that routes through the shared instance, with no custom dates.
	 */
	public static String getLocalizedTextForLegacyDateRule(DashboardDateRuleType ruleType)
	{
		return utility().getLocalizedTextForDateRuleType(ruleType);
	}

	/**
	 * Shows any range as a custom range, so a range with only one end set shows just that date.
	 */
	public static String getLocalizedTextForDateRange(com.lorvotor.reportplus.dashboardmodel.DateRange range)
	{
		return utility().getLocalizedTextForDateRuleType(DashboardDateRuleType.CUSTOM_RANGE, range.getFrom(), range.getTo());
	}

	/**
	 * A rule with a legacy preset shows the preset's text; any other shows the dates it covers today.
	 */
	public static String getLocalizedTextForDateRule(com.lorvotor.reportplus.dashboardmodel.DateRule rule)
	{
		DashboardDateRuleType legacyRule = rule.toLegacyRule();
		return legacyRule != null ? getLocalizedTextForLegacyDateRule(legacyRule) : getLocalizedTextForDateRange(rule.getRange(DateUtility.now()));
	}

	/**
	 * With null from and to, a CUSTOM_RANGE rule produces empty text.
	 */
	public String getLocalizedTextForDateRuleType(DashboardDateRuleType ruleType)
	{
		return getLocalizedTextForDateRuleType(ruleType, null, null);
	}
	
	/**
	 * Mirrors the case arithmetic of getDateRangeFromRuleType but starts from local now and
	 * returns display text, so a new preset needs a case in both methods to keep the range and its
	 * label in step.
	 */
	public String getLocalizedTextForDateRuleType(DashboardDateRuleType ruleType, Calendar from, Calendar to)
	{
		Calendar now = DateUtility.now();
		String resultText;
		// Localized date pattern used for the single-day rules and for a custom range with only
		// one end set.
		String filterSubtitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilterSubtitleFormat);
		switch (ruleType)
		{
		case TODAY:
			// TODAY is formatted as a local date, unlike the range rules, which go through
			// createLocalizedDateStringHelper and format as UTC.
			resultText = DateUtility.getStringForLocalDate(now, filterSubtitle);
			break;
		case YESTERDAY:
			// Yesterday is derived with the UTC add helper but printed with the local formatter,
			// giving a single date rather than a range.
			Calendar yesterday = NativeDateUtility.addToUTCDate(now, 0, 0, -1, 0, 0, 0);
			resultText = DateUtility.getStringForLocalDate(yesterday, filterSubtitle);
			
			break;
		case LAST_WEEK:
			// From a week before now to now, printed as a "from ... to ..." pair.
			Calendar lastWeek = NativeDateUtility.addToUTCDate(now, 0, 0, -7, 0, 0, 0);
			resultText = createLocalizedDateStringHelper(lastWeek, now);
			break;
		case LAST_MONTH:
			Calendar lastMonth = NativeDateUtility.addToUTCDate(now, 0, -1, 0, 0, 0, 0);
			resultText = createLocalizedDateStringHelper(lastMonth, now);
			break;
		case LAST_YEAR:
			Calendar lastYear = NativeDateUtility.addToUTCDate(now, -1, 0, 0, 0, 0, 0);
			resultText = createLocalizedDateStringHelper(lastYear, now);
			break;
		case MONTH_TO_DATE:
			// input is 2/11/2015 result is 2/1/2015 - 2/11/2015
			Calendar firstOfMonth = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), 1, DateUtility.getYearForDate(now));
			resultText = createLocalizedDateStringHelper(firstOfMonth, now);
			break;
		case QUARTER_TO_DATE:
			// input is 2/11/2015 result is 1/1/2015 - 2/11/2015
			int inputMonth = DateUtility.getMonthForDate(now);
			// Same quarter rounding as in getDateRangeFromRuleType; month 8 gives 7, so the text
			// starts on Jul 1.
			int monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			Calendar firstOfQuarter = DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(now));
			resultText = createLocalizedDateStringHelper(firstOfQuarter, now);
			break;
		case YEAR_TO_DATE:
			// input is 2/11/2015 result is 1/1/2015 - 2/11/2015
			Calendar firstOfYear = DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(now));
			resultText = createLocalizedDateStringHelper(firstOfYear, now);
			break;
		case NEXT_MONTH:
			// The first of the current month, one month on, gives nextFirst; one further month
			// minus a day gives the last day of next month.
			Calendar newFirst = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), 1, DateUtility.getYearForDate(now));
			Calendar nextFirst = NativeDateUtility.addToUTCDate(newFirst, 0, 1, 0, 0, 0, 0);
			Calendar newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(nextFirst, 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(nextFirst, newLast);
			break;
		case NEXT_QUARTER:
			// The first of the next quarter through the day before the quarter after it; in August
			// this prints Oct 1 to Dec 31.
			inputMonth = DateUtility.getMonthForDate(now);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			firstOfQuarter = DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(now));
			nextFirst = NativeDateUtility.addToUTCDate(firstOfQuarter, 0, 3, 0, 0, 0, 0);
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(nextFirst, 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(nextFirst, newLast);
			break;
		case NEXT_YEAR:
			// Jan 1 to Dec 31 of next year.
			firstOfYear = DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(now));
			nextFirst = NativeDateUtility.addToUTCDate(firstOfYear, 1, 0, 0, 0, 0, 0);
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(nextFirst, 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(nextFirst, newLast);
			break;
		case PREVIOUS_MONTH:
			// On May 20 this prints Apr 1 to Apr 30.
			newFirst = NativeDateUtility.addToUTCDate(DateUtility.createUtcDate(DateUtility.getMonthForDate(now), 1, DateUtility.getYearForDate(now)), 0, -1, 0, 0, 0, 0);
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(newFirst, 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(newFirst, newLast);
			break;
		case PREVIOUS_QUARTER:
			// Despite its name, nextFirst here holds the first day of the previous quarter; in May
			// it is Jan 1, and newLast is Mar 31.
			inputMonth = DateUtility.getMonthForDate(now);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			firstOfQuarter = DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(now));
			nextFirst = NativeDateUtility.addToUTCDate(firstOfQuarter, 0, -3, 0, 0, 0, 0);
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(nextFirst, 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(nextFirst, newLast);
			break;
		case PREVIOUS_YEAR:
			// Jan 1 to Dec 31 of last year.
			firstOfYear = DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(now));
			nextFirst = NativeDateUtility.addToUTCDate(firstOfYear, -1, 0, 0, 0, 0, 0);
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(nextFirst, 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(nextFirst, newLast);
			break;
		case THIS_MONTH:
			// Covers the whole current month, including days still to come.
			newFirst = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), 1, DateUtility.getYearForDate(now));
			newLast = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(newFirst, 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(newFirst, newLast);
			break;
		case THIS_QUARTER:
			// Covers the whole current quarter, start to end.
			inputMonth = DateUtility.getMonthForDate(now);
			monthValue = ((((inputMonth - 1) / 3) * 3) + 1);
			firstOfQuarter = DateUtility.createUtcDate(monthValue, 1, DateUtility.getYearForDate(now));
			Calendar lastNewFirst = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(firstOfQuarter, 0, 3, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(firstOfQuarter, lastNewFirst);
			break;
		case THIS_YEAR:
			// Covers the whole calendar year.
			firstOfYear = DateUtility.createUtcDate(1, 1, DateUtility.getYearForDate(now));
			lastNewFirst = NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(firstOfYear, 1, 0, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(firstOfYear, lastNewFirst);
			break;
		case TRAILING_TWELVE_MONTHS:
			// Trailing 12 months means from the 1st of the current month 
			// of a year ago until the last day of the previous month
			Calendar startRange = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), 1, DateUtility.getYearForDate(now) - 1);
			// Same arithmetic as the range method: on Feb 11 2015 the text spans Feb 1 2014 to Jan
			// 31 2015.
			Calendar endRange = NativeDateUtility.addToUTCDate(startRange, 1, 0, 0, 0, 0, 0);
			endRange = NativeDateUtility.addToUTCDate(endRange, 0, 0, -1, 0, 0, 0);
			
			resultText = createLocalizedDateStringHelper(startRange, endRange);
			break;
		case CUSTOM_RANGE:
			// With no dates set nothing is shown; when only one date is set, that date is shown on its own.
			if(from == null && to == null)
				resultText = "";
			else if (from == null)
				resultText = DateUtility.getStringForUTCDate(to, filterSubtitle);
			else if (to == null)
				resultText = DateUtility.getStringForUTCDate(from, filterSubtitle);
			else
				resultText = createLocalizedDateStringHelper(from, to);
			break;
		// Reached for ALL_TIME and NONE, which have no dates to show, so the subtitle is empty.
		default:
			resultText = "";
			break;
		}
		
		return resultText;
	}
	
	/**
	 * Joins the localized "from" and lower-case "to" words with two UTC-formatted dates, giving
	 * for example "From Feb 1 2015 to Feb 11 2015" in English.
	 */
	private String createLocalizedDateStringHelper(Calendar from, Calendar to)
	{
		String fromString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.from);
		String toString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerTo);
		
		// A fixed pattern, not a localized one, so month abbreviations follow the formatter's
		// locale but the field order never changes.
		String reportFormat = "MMM d yyyy";
		String fromDateString = DateUtility.getStringForUTCDate(from, reportFormat);
		String toDateString = DateUtility.getStringForUTCDate(to, reportFormat);
		
		return fromString + " " + fromDateString + " "  + toString + " " + toDateString;
	}
	
	private String createLocalizedTimeStringHelper(Calendar from, Calendar to)
	{
		// A 12-hour clock with an AM/PM marker, e.g. "02:05 PM".
		String reportFormat = "hh:mm a";
		String fromDateString = DateUtility.getStringForLocalDate(from, reportFormat);
		String toDateString = DateUtility.getStringForLocalDate(to, reportFormat);
		
		return fromDateString + " : " + toDateString;
	}
	
	/**
	 * Returns an empty string when the range or its start is null; otherwise the start is
	 * converted to local time by getLocalDateRange and then formatted.
	 */
	public String getLocalizedTextForStartDate(DateRange dateRange)
	{
		String startDate = "";
		if (dateRange != null && dateRange.getFrom() != null)
		{
			// The stored range is converted before formatting, so the shown day matches what the
			// user picked locally.
			DateRange localDateRange = NativeDataLayerUtility.getLocalDateRange(dateRange);
			String format = "MMM d yyyy";
			startDate = DateUtility.getStringForUTCDate(localDateRange.getFrom(), format);
		}
		
		return startDate;
	}
	
	/**
	 * Same as getLocalizedTextForStartDate but for the end; a range with only a start gives empty
	 * text here.
	 */
	public String getLocalizedTextForEndDate(DateRange dateRange)
	{
		String endDate = "";
		if (dateRange != null && dateRange.getTo() != null)
		{
			DateRange localDateRange = NativeDataLayerUtility.getLocalDateRange(dateRange);
			String format = "MMM d yyyy";
			endDate = DateUtility.getStringForUTCDate(localDateRange.getTo(), format);
		}
		
		return endDate;
	}
	
	/**
	 * Reads the custom range from the three filter kinds that carry one. TimeFilter uses its time
	 * range, and any other filter gives an empty string.
	 */
	public String getLocalizedTextForStartDateFromFilter(Filter filter)
	{
		
		if (filter instanceof DateTimeFilter)
		{
			DateRange filterRange = ((DateTimeFilter)filter).getCustomDateRange();
			return getLocalizedTextForStartDate(filterRange);
		}
		else if (filter instanceof TimeFilter)
		{
			DateRange filterRange = ((TimeFilter)filter).getCustomTimeRange();
			return getLocalizedTextForStartDate(filterRange);
		}
		else if (filter instanceof XmlaDateFilter)
		{
			DateRange filterRange = ((XmlaDateFilter)filter).getCustomDateRange();
			return getLocalizedTextForStartDate(filterRange);
		}
		
		return "";
	}
	
	/**
	 * End-date counterpart of getLocalizedTextForStartDateFromFilter, with the same three filter
	 * kinds and the same empty fallback.
	 */
	public String getLocalizedTextForEndDateFromFilter(Filter filter)
	{
		
		if (filter instanceof DateTimeFilter)
		{
			DateRange filterRange = ((DateTimeFilter)filter).getCustomDateRange();
			return getLocalizedTextForEndDate(filterRange);
		}
		else if (filter instanceof TimeFilter)
		{
			DateRange filterRange = ((TimeFilter)filter).getCustomTimeRange();
			return getLocalizedTextForEndDate(filterRange);
		}
		else if (filter instanceof XmlaDateFilter)
		{
			DateRange filterRange = ((XmlaDateFilter)filter).getCustomDateRange();
			return getLocalizedTextForEndDate(filterRange);
		}
		
		return "";
	}
	
	/**
	 * Changes only an empty or null display string, so text already set by the caller is kept.
	 */
	public void setDateFilterCellAppearance(RPEditorSettingsInfo settingsInfo)
	{
		if (settingsInfo.displayString == null || settingsInfo.displayString.equals(""))
		{
			// Set default text when it's empty
			settingsInfo.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectADate);
		}
	}
	
	/**
	 * Inverse of convertStringToDateRuleType for all twenty-two rules. The two must use the same
	 * localization keys, or a rule picked from a menu would parse back as TODAY.
	 */
	public String convertDateRuleTypeToString(DashboardDateRuleType rule)
	{
		switch(rule)
		{
			case TODAY:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.today);
			case YESTERDAY:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesterday);
			case LAST_WEEK:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastWeek);
			case LAST_MONTH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastMonth);
			case LAST_YEAR:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastYear);
			case MONTH_TO_DATE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.monthToDate);
			case QUARTER_TO_DATE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.quarterToDate);
			case YEAR_TO_DATE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yearToDate);
			case NEXT_MONTH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextMonth);
			case NEXT_QUARTER:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextQuarter);
			case NEXT_YEAR:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextYear);
			case PREVIOUS_MONTH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousMonth);
			case PREVIOUS_QUARTER:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousQuarter);
			case PREVIOUS_YEAR:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousYear);
			case THIS_MONTH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisMonth);
			case THIS_QUARTER:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisQuarter);
			case THIS_YEAR:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisYear);
			case TRAILING_TWELVE_MONTHS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.trailingTwelveMonths);
			case CUSTOM_RANGE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.customDateRange);
			case ALL_TIME:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime);
			case NONE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			default:
				return "";
		}
	}
	
	/**
	 * CUSTOM_RANGE is shown with the timeRange text, matching what convertStringToTimeRuleType
	 * expects.
	 */
	public String convertTimeRuleTypeToString(DashboardTimeRuleType rule)
	{
		switch(rule)
		{
			case ALL_TIME:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime);
			case CUSTOM_RANGE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeRange);
			case NONE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			default:
				return "";
		}
	}
	
	/**
	 * Labels for number rules; the same text list feeds both the tabular and the SSAS number
	 * menus.
	 */
	public String convertNumberRuleTypeToString(DashboardNumberRuleType rule)
	{
		switch(rule)
		{
			case ABOVE_AVERAGE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveAverage);
			case ABOVE_EQUALS_VALUE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveEqualsValue);
			case ABOVE_VALUE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboveValue);
			case BELOW_AVERAGE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowAverage);
			case BELOW_EQUALS_VALUE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowEqualsValue);
			case BELOW_VALUE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.belowValue);
			case BOTTOM_ITEMS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bottomItems);
			case BOTTOM_PERCENT:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bottomPercent);
			case NONE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			case TOP_ITEMS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.topItems);
			case TOP_PERCENT:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.topPercent);
			default:
				return "";
		}
	}
	
	/**
	 * EQUALS uses the isEqual key, which convertBindingOperatorToString also uses for the EQUALS
	 * binding operator.
	 */
	public String convertStringRuleTypeToString(DashboardStringRuleType rule)
	{
		switch(rule)
		{
			case CONTAINS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains);
			case ENDS_WITH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.endsWith);
			case EQUALS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isEqual);
			case NONE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
			case NOT_CONTAINS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notContains);
			case NOT_EQUALS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notEquals);
			case STARTS_WITH:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startsWith);
			default:
				return "";
		}
	}
	
	/**
	 * Parses a filter-mode menu label; unknown text falls back to ALL_VALUES, which leaves the
	 * filter unrestricted.
	 */
	public DashboardFilterEnumType convertStringToFilterRuleType(String value)
	{
		if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all)))
			return DashboardFilterEnumType.ALL_VALUES;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByRule)))
			return DashboardFilterEnumType.FILTER_BY_RULE;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterEmptyValues)))
			return DashboardFilterEnumType.FILTER_EMPTY_VALUES;
		else if (value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues)))
			return DashboardFilterEnumType.SELECTED_VALUES;
		
		return DashboardFilterEnumType.ALL_VALUES;
	}
	
	/**
	 * Unknown or future enum values show the "all" label, matching the parser's fallback.
	 */
	public String convertFilterRuleTypeToString(DashboardFilterEnumType rule)
	{
		switch (rule)
		{
			case ALL_VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
			case FILTER_BY_RULE:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByRule);
			case FILTER_EMPTY_VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterEmptyValues);
			case SELECTED_VALUES:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues);
			default:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
		}
	}
	
	/**
	 * XMLA filters are keyed by the member unique name column, tabular filters by their selected
	 * field. Any other filter gives null, which callers treat as "cannot match".
	 */
	public String getKeyFieldName(DataSourceBasedGlobalFilter globalFilter)
	{
		if (globalFilter instanceof XmlaGlobalFilter)
			return "MEMBER_UNIQUE_NAME";
		else if (globalFilter instanceof TabularGlobalFilter)
			return ((TabularGlobalFilter)globalFilter).getSelectedFieldName();
		
		return null;
	}
	
	/**
	 * XMLA filters display the member caption while matching on the unique name; tabular filters
	 * show and match the same field.
	 */
	public String getDisplayFieldName(DataSourceBasedGlobalFilter globalFilter)
	{
		if (globalFilter instanceof XmlaGlobalFilter)
			return "MEMBER_CAPTION";
		else
			return getKeyFieldName(globalFilter);
	}
	
	/**
	 * Matches on the key field: the filter value's key is compared with each selected object's
	 * key, and the first equal pair answers true. Objects whose key cannot be read give null and
	 * are skipped.
	 */
	public boolean isHierarchicalGlobalFilterValueSelected(DataSourceBasedGlobalFilter globalFilter, GlobalFilterValue filterValue, ArrayList selectedObjects)
	{
		String keyField = this.getKeyFieldName(globalFilter);
		// Without a key field no comparison is possible, so nothing is reported as selected.
		if (keyField == null)
			return false;
		
		Object filterValueObj;
		Object selectedValueObj;
		for (int i = 0; i < selectedObjects.size(); i++)
		{
			// Selected objects may be plain values, stored selected items or hierarchy tree nodes;
			// getGlobalFilterValue reads the key from whichever it is.
			filterValueObj = getGlobalFilterValue(selectedObjects.get(i), keyField);
			selectedValueObj = filterValue.getValues().getObjectValue(keyField);
			
			if (filterValueObj != null && CPMathUtility.isObjectEqualToObject(filterValueObj, selectedValueObj))
            {
                return true;
            }
		}
		
		return false;
	}
	
	/**
	 * Reads one field from the three shapes a selection can take. Any other object gives null.
	 * Later checks would overwrite earlier ones, but an object is expected to be only one of these
	 * types.
	 */
	private Object getGlobalFilterValue(Object selectedObject, String keyField)
	{
		Object selectedValue = null;
		if (selectedObject instanceof GlobalFilterValue)
			selectedValue = ((GlobalFilterValue)selectedObject).getValues().getObjectValue(keyField);
		
		if (selectedObject instanceof GlobalFilterSelectedItem)
			selectedValue = ((GlobalFilterSelectedItem)selectedObject).getFieldValues().getObjectValue(keyField);
		
		if (selectedObject instanceof GlobalFilterHierarchyDataModel)
			selectedValue = ((GlobalFilterHierarchyDataModel)selectedObject).filterValue.getValues().getObjectValue(keyField);
		
		return selectedValue;
	}
	
	/**
	 * Decides whether a stored selection still appears among freshly loaded values. The selection
	 * must carry every field the result includes; its display text then must equal a result's
	 * label or its display field value.
	 */
	public boolean valueExistsInFilterResults(DataSourceBasedGlobalFilter globalFilter, Object selectedObject, GlobalFilterValuesResult filterResults)
	{
		String displayField = getDisplayFieldName(globalFilter);
		if (displayField == null)
			return false;
		
		// The cast requires a GlobalFilterSelectedItem; any other object throws ClassCastException
		// here.
		GlobalFilterSelectedItem selectedItem = (GlobalFilterSelectedItem)selectedObject;
		Object selectedItemKey = getGlobalFilterValue(selectedObject, displayField);
		if (selectedItemKey == null)
			return false;
		
		// A selection saved before the result gained extra fields fails this check and is reported
		// as missing, even if its text matches.
		if (!globalFilterSelectionContainsRequiredFields(selectedItem.getFieldValues().getAllKeys(), filterResults.getIncludedFields()))
			return false;
		
		for (int i = 0; i < filterResults.getValues().size(); i++)
		{
			GlobalFilterValue filterValue = filterResults.getValues().get(i);
			Object filterValueKey = filterValue.getValues().getObjectValue(displayField);
			
			if (filterValueKey != null)
			{
				// The selected value is compared as text, so a stored number 5 matches a label "5"
				// but not "5.0".
				String selectedItemText = selectedItemKey.toString();
				
				if (selectedItemText.equals(filterValue.getLabel()))
					return true;
				
				if (selectedItemText.equals(filterValueKey.toString()))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Like valueExistsInFilterResults, but returns the item to keep: the stored selection if it
	 * already has all required fields, otherwise a new item built from the matching result's
	 * values. Null means no usable match.
	 */
	public GlobalFilterSelectedItem getSelectedItemFromFilterResults(DataSourceBasedGlobalFilter globalFilter, Object selectedObject, GlobalFilterValuesResult filterResults)
	{
		String displayField = getDisplayFieldName(globalFilter);
		if (displayField == null)
			return null;
		
		GlobalFilterSelectedItem selectedItem = (GlobalFilterSelectedItem)selectedObject;
		Object selectedItemKey = getGlobalFilterValue(selectedObject, displayField);
		if (selectedItemKey == null)
			return null;
		
		for (int i = 0; i < filterResults.getValues().size(); i++)
		{
			GlobalFilterValue filterValue = filterResults.getValues().get(i);
			Object filterValueKey = filterValue.getValues().getObjectValue(displayField);
			
			if (filterValueKey != null)
			{
				// Date values are formatted with the field's type first, so a stored Calendar can
				// match the label the data layer produced.
				String selectedItemText = getFilterValueText(globalFilter, displayField, selectedItemKey);
				boolean found = selectedItemText.equals(filterValue.getLabel());
				if (!found)
					found = selectedItemText.equals(filterValueKey.toString());
				
				if (found)
				{
					// the selected item already has all the required fields
					if (globalFilterSelectionContainsRequiredFields(selectedItem.getFieldValues().getAllKeys(), filterResults.getIncludedFields()))
						return selectedItem;
					
					// The stored selection lacks fields, so the matching result row is used
					// instead, provided that row has them all; otherwise the search goes on to
					// later rows.
					if (globalFilterSelectionContainsRequiredFields(filterValue.getValues().getAllKeys(), filterResults.getIncludedFields()))
					{
						GlobalFilterSelectedItem newItem = new GlobalFilterSelectedItem();
						newItem.setFieldValues(filterValue.getValues());
						return newItem;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Calendar values are turned into display text through the shared formatting service; null
	 * gives an empty string and anything else uses toString.
	 */
	public String getFilterValueText(DataSourceBasedGlobalFilter globalFilter, String fieldName, Object selectedItem)
	{
		if (selectedItem instanceof Calendar)
		{
			DashboardDataType fieldType = getFieldType(globalFilter, fieldName, DashboardDataType.DATE);
			
			return DataLayerContextManager.context().getFormatting().formatDate((Calendar)selectedItem, fieldType, null, false);
		}
		
		if (selectedItem == null)
			return "";
		
		return selectedItem.toString();
	}
	
	/**
	 * Only tabular filters carry field metadata here. Missing spec or field, or any other filter
	 * type, returns the given default.
	 */
	private static DashboardDataType getFieldType(DataSourceBasedGlobalFilter globalFilter, String fieldName, DashboardDataType defaultType)
	{
		if (globalFilter instanceof TabularGlobalFilter)
		{
			TabularGlobalFilter tabularFilter = (TabularGlobalFilter)globalFilter;
			TabularDataSpec spec = tabularFilter.getDataSpec();
			if (spec != null)
			{
				Field field = DashboardModelUtils.getField(spec.getFields(), fieldName);
				if (field != null)
					return field.getFieldType();
			}
		}
		
		return defaultType;
	}
	
	/**
	 * Checks that every required name appears among the selected keys. With selected {A, B, C} and
	 * required {A, C} the result is true; with required {A, D} it is false. An empty required list
	 * passes.
	 */
	private boolean globalFilterSelectionContainsRequiredFields(ArrayList<String> selectedKeys, ArrayList<String> requiredFields)
	{
		// More required names than selected keys cannot all be present, so this returns early
		// without scanning.
		if (selectedKeys == null || requiredFields == null || requiredFields.size() > selectedKeys.size())
			return false;
		
		for (int i = 0; i < requiredFields.size(); i++)
		{
			String requiredField = requiredFields.get(i);
			boolean found = false;
			for (int j = 0; j < selectedKeys.size(); j++)
			{
				if (requiredField.equals(selectedKeys.get(j)))
				{
					found = true;
					break;
				}
			}
			
			// we have a required field that cannot be found
			if (!found)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Delegates using the node's own value.
	 */
	public boolean isHierarchicalGlobalFilterModelObjectSelected(DataSourceBasedGlobalFilter globalFilter, GlobalFilterHierarchyDataModel modelObject, ArrayList selectedObjects)
	{
		return isHierarchicalGlobalFilterValueSelected(globalFilter, modelObject.filterValue, selectedObjects);
	}
	
	/**
	 * A value counts as selected when its key equals a selected item's key, when both are numbers
	 * with the same double value (Integer 5 and Double 5.0 match), or when the key is missing from
	 * both.
	 */
	public boolean isGlobalFilterValueSelected(GlobalFilterValue filterValue, ArrayList<GlobalFilterSelectedItem> selectedObjects, String keyField)
	{
		for (int i = 0; i < selectedObjects.size(); i++)
		{
			GlobalFilterSelectedItem selectedObject = selectedObjects.get(i);
			Object filterValueObj = filterValue.getValues().getObjectValue(keyField);
			Object selectedValueObj = selectedObject.getFieldValues().getObjectValue(keyField);
			
			if (filterValueObj != null && selectedValueObj != null)
			{
				if (CPMathUtility.isObjectEqualToObject(filterValueObj, selectedValueObj))
	            {
	                return true;
	            }
				else if (NativeDataLayerUtility.isNumber(filterValueObj) && NativeDataLayerUtility.isNumber(selectedValueObj))
				{
					if (NativeDataLayerUtility.toDouble(filterValueObj) == NativeDataLayerUtility.toDouble(selectedValueObj))
						return true;
				}
			}
			else if (filterValueObj == null && selectedValueObj == null)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Selections may be tree nodes or plain filter values. Anything else is compared as null.
	 */
	public boolean isHierarchicalQuickFilterValueSelected(HierarchicalFilterValue filterValue, ArrayList selectedObjects)
	{
		for (int i = 0; i < selectedObjects.size(); i++)
		{
			Object selectedValue = selectedObjects.get(i);
			Object selectedValueValue = null;
			if (selectedValue instanceof QuickFilterHierarchyDataModel)
			{
				selectedValueValue = ((QuickFilterHierarchyDataModel) selectedObjects.get(i)).filterValue.getValue();
			}
			else if (selectedValue instanceof FilterValue)
				selectedValueValue =  ((FilterValue)selectedValue).getValue();
			
            if (CPMathUtility.isObjectEqualToObject(filterValue.getValue(), selectedValueValue))
            {
                return true;
            }
		}
		
		return false;
	}
	
	/**
	 * Delegates using the node's own filter value.
	 */
	public boolean isHierarchicalQuickFilterModelObjectSelected(QuickFilterHierarchyDataModel modelObject, ArrayList selectedObjects)
	{
		return isHierarchicalQuickFilterValueSelected(modelObject.filterValue, selectedObjects);
	}
	
	/**
	 * Compares raw values only; unlike isGlobalFilterValueSelected there is no numeric fallback.
	 */
	public boolean isQuickFilterValueSelected(FilterValue filterValue, ArrayList<FilterValue> selectedObjects)
	{
		for (int i = 0; i < selectedObjects.size(); i++)
		{
			FilterValue selectedObject = selectedObjects.get(i);
			if (CPMathUtility.isObjectEqualToObject(filterValue.getValue(), selectedObject.getValue()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Copies every key of the value into a new item, but only if the filter's selected field
	 * exists in its data spec. With no such field or a null value the item comes back with no
	 * field values.
	 */
	public GlobalFilterSelectedItem createGlobalFilterSelectedItem(TabularGlobalFilter globalFilter, GlobalFilterValue filterValue)
	{
		// add the item to the selected items
		GlobalFilterSelectedItem selectedItem = new GlobalFilterSelectedItem();
		for (int i = 0; i < globalFilter.getDataSpec().getFields().size(); i++)
		{
			if (globalFilter.getDataSpec().getFields().get(i).getFieldName().equals(globalFilter.getSelectedFieldName()) && filterValue != null)
			{
				ArrayList<String> allKeys = filterValue.getValues().getAllKeys();
				for (int j = 0; j < allKeys.size(); j++)
				{
					String key = allKeys.get(j);
					selectedItem.getFieldValues().setObjectValue(key, filterValue.getValues().getObjectValue(key));
				}
			}
		}
		
		return selectedItem;
	}
	
	/**
	 * Copies every field of the hierarchical value into a new item; a null value gives an item
	 * with no field values.
	 */
	public GlobalFilterSelectedItem createGlobalFilterSelectedItem(HierarchicalGlobalFilterValue filterValue)
	{
		// add the item to the selected items
		GlobalFilterSelectedItem selectedItem = new GlobalFilterSelectedItem();
		if (filterValue != null)
		{
			ArrayList<String> allKeys = filterValue.getValues().getAllKeys();
			for (int j = 0; j < allKeys.size(); j++)
			{
				String key = allKeys.get(j);
				selectedItem.getFieldValues().setObjectValue(key, filterValue.getValues().getObjectValue(key));
			}
		}
		
		return selectedItem;
	}
	
	/**
	 * Collects selected nodes below root; the root itself is never checked or added.
	 */
	public ArrayList getSelectedItemsInHierarchy(HierarchyDataModel root)
	{
		ArrayList selectedItems = new ArrayList();
		
		if (root != null)
			addSelectedItemsInHierarchyToList(root, selectedItems);
		
		return selectedItems;
	}
	
	/**
	 * A selected node is added whole and its children are not visited. An unselected node is
	 * descended into only when its hasSelectedItems flag is set, which prunes untouched branches.
	 */
	private void addSelectedItemsInHierarchyToList(HierarchyDataModel root, ArrayList selectedItems)
	{
		for (int i = 0; i < root.children.size(); i++)
		{
			HierarchyDataModel child = (HierarchyDataModel)root.children.get(i);
			if (child.isSelected)
				selectedItems.add(child);
			else if (child.hasSelectedItems)
				addSelectedItemsInHierarchyToList(child, selectedItems);
		}
	}
	
	/**
	 * Collects quick filters for tabular specs and dimension filters for XMLA specs; both checks
	 * run, so a spec reporting both kinds contributes both lists.
	 */
	public ArrayList getWidgetFilters(Widget widget)
	{
		// build list of the filters associated with the widget
		ArrayList widgetFilters = new ArrayList();
		
		if (widget.getDataSpec().getIsTabular())
		{
			TabularDataSpec tabularSpec = (TabularDataSpec)widget.getDataSpec();
			for (int i = 0; i < tabularSpec.getQuickFilters().size(); i++)
			{
				widgetFilters.add(tabularSpec.getQuickFilters().get(i));
			}
		}
		
		if (widget.getDataSpec().getIsXmla())
		{
			XmlaDataSpec xmlaSpec = (XmlaDataSpec)widget.getDataSpec();
			for (int i = 0; i < xmlaSpec.getFilters().size(); i++)
			{
				widgetFilters.add(xmlaSpec.getFilters().get(i));
			}
		}
		
		return widgetFilters;
	}
	
	/**
	 * Quick filters are named by field, XMLA elements by unique name; any other object gives an
	 * empty string.
	 */
	public String getWidgetFilterName(Object widgetFilter)
	{
		if (widgetFilter instanceof QuickFilter)
			return ((QuickFilter)widgetFilter).getFieldName();
		else if (widgetFilter instanceof XmlaDimensionElement)
			return ((XmlaDimensionElement)widgetFilter).getUniqueName();
		
		return "";
	}
	
	/**
	 * Picks the icon by type group and sets its color from the theme. Types other than date,
	 * number and string give null.
	 */
	public PathIcon getIconForDataType(DashboardDataType fieldType)
	{
		PathIcon icon = null;
		if (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME)
		{
			icon = EMIcons.icons().getDateIcon();
			icon.color = ThemeManager.theme().getDateTypeColor().getColor();
		}
		else if (fieldType == DashboardDataType.NUMBER)
		{
			icon = EMIcons.icons().getNumericIcon();
			icon.color = ThemeManager.theme().getNumericTypeColor().getColor();
		}
		else if (fieldType == DashboardDataType.STRING1)
		{
			icon = EMIcons.icons().getStringIcon();
			icon.color = ThemeManager.theme().getTextTypeColor().getColor();
		}
		
		return icon;
	}
	
	/**
	 * Same grouping as getIconForDataType; other types give 0.
	 */
	public int getIconColorForDataType(DashboardDataType fieldType)
	{
		if (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME)
			return ThemeManager.theme().getDateTypeColor().getColor();
		else if (fieldType == DashboardDataType.NUMBER)
			return ThemeManager.theme().getNumericTypeColor().getColor();
		else if (fieldType == DashboardDataType.STRING1)
			return ThemeManager.theme().getTextTypeColor().getColor();
		
		return 0;
	}
	
	/**
	 * Default form that keeps the ALL_TIME entry in date menus.
	 */
	public ArrayList getRuleByPopupItemsForFilter(Object rbFilter, CancellableObjectBlock actionBlock, boolean doesFilterHaveSelectableValues)
	{
		return getRuleByPopupItemsForFilter(rbFilter, actionBlock, doesFilterHaveSelectableValues, true);
	}
	
	/**
	 * Builds the rule menu for the filter's kind, checking the entry that matches its current
	 * rule. Date filters also get spacers and an optional "select values" entry; objects of
	 * unsupported types give an empty list.
	 */
	public ArrayList getRuleByPopupItemsForFilter(Object rbFilter, CancellableObjectBlock actionBlock, boolean doesFilterHaveSelectableValues, boolean showAllTimeOption)
	{
		ArrayList menuItems = new ArrayList();
		// ALL_TIME is only a default; for non-date filters this value is never read.
		DashboardDateRuleType currentRuleType = DashboardDateRuleType.ALL_TIME;
		boolean dateFilter = false;
		DateGlobalFilter dateGlobalFilter = null;
		if (rbFilter instanceof DateGlobalFilter)
		{
			dateGlobalFilter = (DateGlobalFilter)rbFilter;
			currentRuleType = dateGlobalFilter.getRuleType();
			dateFilter = true;
		}
		else if (rbFilter instanceof DateTimeFilter)
		{
			DateTimeFilter dtFilter = (DateTimeFilter)rbFilter;
			currentRuleType = dtFilter.getRuleType();
			
			dateFilter = true;
		}
		else if (rbFilter instanceof XmlaDateFilter)
		{
			XmlaDateFilter xdFilter = (XmlaDateFilter)rbFilter;
			currentRuleType = xdFilter.getRuleType();
			
			dateFilter = true;
		}
		
		if (dateFilter)
		{
			CPPopupListItemSpacer subspacer;
			// indices of the rule values that get a spacer before them; -1 ends the list
			int []insertGaps = {1, 2, 4, 7, 11, 15, -1 };
			// Points to the next gap in insertGaps. Gaps are consumed in ascending order, so each
			// index must be larger than the one before.
			int spacerCounter = 0;
			boolean selectedValuesRuleType = false;
			// When the filter is in selected-values mode, that entry is checked and no date rule
			// is checked.
			if (rbFilter instanceof Filter && ((Filter)rbFilter).getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
			{
				selectedValuesRuleType = true;
			}
			DashboardDateRuleType []values = getDateRuleTypeValues();
			for (int i = 0; i < values.length; i++)
			{
				DashboardDateRuleType itemType = values[i];
				
				// Placed just before index 2 (TODAY), after ALL_TIME and CUSTOM_RANGE, with its
				// own spacer. Only Filter objects get it, not DateGlobalFilter.
				if (rbFilter instanceof Filter && i == 2 && doesFilterHaveSelectableValues)
				{
					String selectValuesText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues);
					menuItems.add(new CPPopupListItemSpacer());
					menuItems.add(new CPPopupListItem(null, 0, selectValuesText, selectedValuesRuleType, selectValuesText, actionBlock));
				}
				
				// ALL_TIME sits at index 0, which is not a gap index, so hiding it does not
				// disturb the spacer sequence.
				if (itemType != DashboardDateRuleType.ALL_TIME || showAllTimeOption)
				{
					CPPopupListItem item;
					String itemText = convertDateRuleTypeToString(itemType);
					// The -1 sentinel never equals a loop index, so after the last real gap no
					// more spacers are added.
					if (i == insertGaps[spacerCounter])
					{
						spacerCounter++;
						subspacer = new CPPopupListItemSpacer();
						menuItems.add(subspacer);
					}
					
					// Entries carry their own text as the payload, which setRuleTypeToFilter later
					// parses back into a rule.
					item = new CPPopupListItem(null, 0, itemText, currentRuleType == itemType && !selectedValuesRuleType, itemText, actionBlock);
					menuItems.add(item);
				}
				
			}
		}
		else if (rbFilter instanceof TimeFilter)
		{
			// One entry per time rule, with the filter's current rule checked.
			TimeFilter tFilter = (TimeFilter)rbFilter;
			CPPopupListItem item;
			DashboardTimeRuleType []values = getTimeRuleTypeValues();
			
			for (int i = 0; i < values.length; i++)
			{
				String itemText = convertTimeRuleTypeToString(values[i]);
				item = new CPPopupListItem(null, 0, itemText, tFilter.getRuleType() == values[i], itemText, actionBlock);
				menuItems.add(item);
			}
		}
		else if (rbFilter instanceof NumberFilter)
		{
			// Lists every number rule, including the average comparisons.
			NumberFilter nFilter = (NumberFilter)rbFilter;
			CPPopupListItem item;
			DashboardNumberRuleType []values = getNumberRuleTypeValues();
			
			for (int i = 0; i < values.length; i++)
			{
				String itemText = convertNumberRuleTypeToString(values[i]);
				item = new CPPopupListItem(null, 0, itemText, nFilter.getRuleType() == values[i], itemText, actionBlock);
				menuItems.add(item);
			}
		}
		else if (rbFilter instanceof StringFilter)
		{
			// Lists every string rule, NONE first.
			StringFilter sFilter = (StringFilter)rbFilter;
			CPPopupListItem item;
			DashboardStringRuleType []values = getStringRuleTypeValues();
			
			for (int i = 0; i < values.length; i++)
			{
				String itemText = convertStringRuleTypeToString(values[i]);
				item = new CPPopupListItem(null, 0, itemText, sFilter.getRuleType() == values[i], itemText, actionBlock);
				menuItems.add(item);
			}
		}
		else if (rbFilter instanceof XmlaRegularFilter)
		{
			// An XMLA filter shows number or string rules depending on the rule object it already
			// has.
			XmlaRegularFilter xFilter = (XmlaRegularFilter)rbFilter;
			if (xFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberFilterRule = (XmlaNumberFilterRule)xFilter.getFilterRule();
				
				CPPopupListItem item;
				// Number rules for XMLA use the reduced SSAS list.
				DashboardNumberRuleType []values = getSsasNumberRuleTypeValues();
				
				for (int i = 0; i < values.length; i++)
				{
					String itemText = convertNumberRuleTypeToString(values[i]);
					item = new CPPopupListItem(null, 0, itemText, numberFilterRule.getRuleType() == values[i], itemText, actionBlock);
					menuItems.add(item);
				}
			}
			else if (xFilter.getFilterRule() instanceof XmlaStringFilterRule || xFilter.getFilterRule() == null)
			{
				// A missing rule is treated as a string filter with NONE checked; casting null to
				// the rule type does not throw.
				XmlaStringFilterRule stringFilterRule = (XmlaStringFilterRule)xFilter.getFilterRule();
				
				CPPopupListItem item;
				DashboardStringRuleType []values = getStringRuleTypeValues();
				DashboardStringRuleType filterRuleType = stringFilterRule == null ? DashboardStringRuleType.NONE : stringFilterRule.getRuleType();
				
				for (int i = 0; i < values.length; i++)
				{
					String itemText = convertStringRuleTypeToString(values[i]);
					item = new CPPopupListItem(null, 0, itemText, filterRuleType == values[i], itemText, actionBlock);
					menuItems.add(item);
				}
			}
		}
		
		return menuItems;
	}
	
	/**
	 * Builds one combined menu: a single NONE entry, a "text" header with the string rules, and a
	 * "number" header with the SSAS number rules. Each section skips its own NONE. Non-XMLA
	 * objects give an empty list.
	 */
	public ArrayList getRuleByPopupItemsForSsasDimensionFilter(Object selectedObject, CancellableObjectBlock actionBlock)
	{
		ArrayList menuItems = new ArrayList();
		
		if (selectedObject instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter filterRules = (XmlaRegularFilter)selectedObject;
			
			DashboardStringRuleType ssasStringRuleType = DashboardStringRuleType.NONE;
			DashboardNumberRuleType ssasNumberRuleType = DashboardNumberRuleType.NONE;
			if (filterRules.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberRule = (XmlaNumberFilterRule)filterRules.getFilterRule();
				ssasNumberRuleType = numberRule.getRuleType();
			}
			else if (filterRules.getFilterRule() instanceof XmlaStringFilterRule || filterRules.getFilterRule() == null)
			{
				XmlaStringFilterRule stringRule = (XmlaStringFilterRule)filterRules.getFilterRule();
				ssasStringRuleType = stringRule == null ? DashboardStringRuleType.NONE : stringRule.getRuleType();
			}
			
			// NONE is checked only when neither the number rule nor the string rule is set.
			boolean noneSelected = ssasNumberRuleType == DashboardNumberRuleType.NONE && ssasStringRuleType == DashboardStringRuleType.NONE;
			DashboardNumberRuleType []numberRuleTypes = getSsasNumberRuleTypeValues();
			DashboardStringRuleType []stringRuleTypes = getStringRuleTypeValues();
			
			String item = convertStringRuleTypeToString(DashboardStringRuleType.NONE);
			CPPopupListItem menuItem = new CPPopupListItem(null, 0, item, noneSelected, item, actionBlock);
			menuItems.add(menuItem);
			
			CPPopupListItemLabel textHeaderItem = new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.text));
			menuItems.add(textHeaderItem);
			for (int i = 0; i < stringRuleTypes.length; i++)
			{
				if (stringRuleTypes[i] != DashboardStringRuleType.NONE)
				{
					item = convertStringRuleTypeToString(stringRuleTypes[i]);
					menuItem = new CPPopupListItem(null, 0, item, ssasStringRuleType == stringRuleTypes[i], item, actionBlock);
					menuItems.add(menuItem);
				}
			}
			
			CPPopupListItemLabel numberHeaderItem = new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.number));
			menuItems.add(numberHeaderItem);
			for (int i = 0; i < numberRuleTypes.length; i++)
			{
				if (numberRuleTypes[i] != DashboardNumberRuleType.NONE)
				{
					item = convertNumberRuleTypeToString(numberRuleTypes[i]);
					menuItem = new CPPopupListItem(null, 0, item, ssasNumberRuleType == numberRuleTypes[i], item, actionBlock);
					menuItems.add(menuItem);
				}
			}
		}
		
		return menuItems;
	}
	
	/**
	 * Shows the current rule label for any filter kind. XMLA filters without a rule object, and
	 * unsupported filters, give null.
	 */
	public String convertRuleTypeToString(Filter filter)
	{
		if (filter instanceof DateTimeFilter)
		{
			DateTimeFilter filterCast = (DateTimeFilter)filter;
			return convertDateRuleTypeToString(filterCast.getRuleType());
		}
		else if (filter instanceof TimeFilter)
		{
			TimeFilter filterCast = (TimeFilter)filter;
			return convertTimeRuleTypeToString(filterCast.getRuleType());
		}
		else if (filter instanceof XmlaDateFilter)
		{
			XmlaDateFilter filterCast = (XmlaDateFilter)filter;
			return convertDateRuleTypeToString(filterCast.getRuleType());
		}
		else if (filter instanceof NumberFilter)
		{
			NumberFilter filterCast = (NumberFilter)filter;
			return convertNumberRuleTypeToString(filterCast.getRuleType());
		}
		else if (filter instanceof StringFilter)
		{
			StringFilter filterCast = (StringFilter)filter;
			return convertStringRuleTypeToString(filterCast.getRuleType());
		}
		else if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter filterCast = (XmlaRegularFilter)filter;
			if (filterCast.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberCast = (XmlaNumberFilterRule)filterCast.getFilterRule();
				return convertNumberRuleTypeToString(numberCast.getRuleType());
			}
			else if (filterCast.getFilterRule() instanceof XmlaStringFilterRule)
			{
				XmlaStringFilterRule stringCast = (XmlaStringFilterRule)filterCast.getFilterRule();
				return convertStringRuleTypeToString(stringCast.getRuleType());
			}
		}
		
		return null;
	}
	
	/**
	 * Date rule of a date-capable filter; anything else reports NONE.
	 */
	public DashboardDateRuleType getDateRuleTypeFromFilter(Object rbFilter)
	{
		if (rbFilter instanceof DateGlobalFilter)
		{
			DateGlobalFilter dateGlobalFilter = (DateGlobalFilter)rbFilter;
			return dateGlobalFilter.getRuleType();
		}
		else if (rbFilter instanceof DateTimeFilter)
		{
			DateTimeFilter dtFilter = (DateTimeFilter)rbFilter;
			return dtFilter.getRuleType();
		}
		else if (rbFilter instanceof XmlaDateFilter)
		{
			XmlaDateFilter xdFilter = (XmlaDateFilter)rbFilter;
			return xdFilter.getRuleType();
		}
		
		return DashboardDateRuleType.NONE;
	}
	
	/**
	 * Parses a menu label back into a rule and stores it. Every kind except DateGlobalFilter is
	 * also switched to FILTER_BY_RULE so the rule takes effect.
	 */
	public void setRuleTypeToFilter(Object rbFilter, String value)
	{
		if (rbFilter instanceof DateGlobalFilter)
		{
			DateGlobalFilter dateGlobalFilter = (DateGlobalFilter)rbFilter;
			dateGlobalFilter.setRuleType(convertStringToDateRuleType(value));
		}
		else if (rbFilter instanceof DateTimeFilter)
		{
			DateTimeFilter dtFilter = (DateTimeFilter)rbFilter;
			dtFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			dtFilter.setRuleType(convertStringToDateRuleType(value));
		}
		else if (rbFilter instanceof TimeFilter)
		{
			TimeFilter tFilter = (TimeFilter)rbFilter;
			tFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			tFilter.setRuleType(convertStringToTimeRuleType(value));
		}
		else if (rbFilter instanceof XmlaDateFilter)
		{
			XmlaDateFilter xdFilter = (XmlaDateFilter)rbFilter;
			xdFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			xdFilter.setRuleType(convertStringToDateRuleType(value));
		}
		else if (rbFilter instanceof NumberFilter)
		{
			NumberFilter nFilter = (NumberFilter)rbFilter;
			nFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			nFilter.setRuleType(convertStringToNumberRuleType(value));
		}
		else if (rbFilter instanceof StringFilter)
		{
			StringFilter sFilter = (StringFilter)rbFilter;
			sFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			sFilter.setRuleType(convertStringToStringRuleType(value));
		}
		else if (rbFilter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)rbFilter;
			xFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			
			// XMLA filters accept both string and number labels. The text is tried as a string
			// rule first, and only if that yields NONE is it tried as a number rule.
			DashboardStringRuleType stringRuleType = convertStringToStringRuleType(value);
			DashboardNumberRuleType numberRuleType = DashboardNumberRuleType.NONE;
			if (stringRuleType == DashboardStringRuleType.NONE)
			{
				numberRuleType = convertStringToNumberRuleType(value);
			}
			
			// A number rule replaces any string rule object. Otherwise a string rule is kept or
			// created, even when the parsed rule is NONE, e.g. for the "none" label.
			if (numberRuleType != DashboardNumberRuleType.NONE)
			{
				if (!(xFilter.getFilterRule() instanceof XmlaNumberFilterRule))
				{
					xFilter.setFilterRule(new XmlaNumberFilterRule());
				}
				XmlaNumberFilterRule rule = (XmlaNumberFilterRule)xFilter.getFilterRule();
				rule.setRuleType(numberRuleType);
			}
			else
			{
				if (!(xFilter.getFilterRule() instanceof XmlaStringFilterRule))
				{
					xFilter.setFilterRule(new XmlaStringFilterRule());
				}
				((XmlaStringFilterRule)xFilter.getFilterRule()).setRuleType(stringRuleType);
			}
		}
	}
	
	/**
	 * Replaces the rule with a fresh one of the requested kind whose type is NONE and value null;
	 * other objects are left unchanged.
	 */
	public void setEmptyXmlaFilter(Object xmlaFilter, boolean isNumeric)
	{
		if (xmlaFilter instanceof XmlaRegularFilter)
		{
			if (isNumeric)
			{
				XmlaNumberFilterRule numberRule = new XmlaNumberFilterRule();
				numberRule.setRuleType(DashboardNumberRuleType.NONE);
				numberRule.setValue(null);
				((XmlaRegularFilter)xmlaFilter).setFilterRule(numberRule);
			}
			else
			{
				XmlaStringFilterRule stringRule = new XmlaStringFilterRule();
				stringRule.setRuleType(DashboardStringRuleType.NONE);
				stringRule.setValue(null);
				((XmlaRegularFilter)xmlaFilter).setFilterRule(stringRule);
			}
		}
	}
	
	/**
	 * Only CUSTOM_RANGE needs date pickers, for date, time and XMLA date filters alike.
	 */
	public boolean doesFilterRuleHaveDateInput(Filter filter, String ruleTypeString)
	{
		if (filter instanceof DateTimeFilter)
		{
			DateTimeFilter dtFilter = (DateTimeFilter)filter;
			if (convertStringToDateRuleType(ruleTypeString) == DashboardDateRuleType.CUSTOM_RANGE)
			{
				return true;
			}
		}
		
		if (filter instanceof TimeFilter)
		{
			TimeFilter tFilter = (TimeFilter)filter;
			if (convertStringToTimeRuleType(ruleTypeString) == DashboardTimeRuleType.CUSTOM_RANGE)
			{
				return true;
			}
		}
		
		if (filter instanceof XmlaDateFilter)
		{
			XmlaDateFilter dtFilter = (XmlaDateFilter)filter;
			if (convertStringToDateRuleType(ruleTypeString) == DashboardDateRuleType.CUSTOM_RANGE)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Number rules that compare against a value or count need input; NONE and the above- and
	 * below-average rules do not. Any non-NONE string rule needs text input.
	 */
	public boolean doesFilterRuleHaveNonDateInput(Filter filter, String ruleTypeString)
	{
		if (isNumericFilter(filter))
		{
			DashboardNumberRuleType rule = convertStringToNumberRuleType(ruleTypeString);
			if (rule == DashboardNumberRuleType.ABOVE_EQUALS_VALUE || 
				rule == DashboardNumberRuleType.ABOVE_VALUE ||
				rule == DashboardNumberRuleType.BELOW_EQUALS_VALUE ||
				rule == DashboardNumberRuleType.BELOW_VALUE ||
				rule == DashboardNumberRuleType.TOP_ITEMS ||
				rule == DashboardNumberRuleType.TOP_PERCENT ||
				rule == DashboardNumberRuleType.BOTTOM_ITEMS ||
				rule == DashboardNumberRuleType.BOTTOM_PERCENT)
			{
				return true;
			}
		}
		
		// XMLA filters are also tested as string filters, so a label that parses as a string rule
		// reports input needed even when the filter currently holds a number rule.
		if (filter instanceof StringFilter || filter instanceof XmlaRegularFilter)
		{
			DashboardStringRuleType rule = convertStringToStringRuleType(ruleTypeString);
			if (rule != DashboardStringRuleType.NONE)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the rule value as editable text: numbers are formatted, a missing number gives "",
	 * string values are returned as stored. Unsupported filters, and XMLA filters without a rule,
	 * give null.
	 */
	public String getFilterRuleValue(Filter filter)
	{
		if (filter instanceof NumberFilter)
		{
			NumberFilter nFilter = (NumberFilter)filter;
			if (!NativeNullableUtility.isNullDouble(nFilter.getValue()))
			{
				return NativeStringUtility.convertNumberToString(NativeNullableUtility.unwrapDouble(nFilter.getValue()));
			}
			else
			{
				return "";
			}
		}
		
		if (filter instanceof StringFilter)
			return ((StringFilter)filter).getValue();
		
		if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)filter;
			if (xFilter.getFilterRule() instanceof XmlaStringFilterRule)
				return ((XmlaStringFilterRule)xFilter.getFilterRule()).getValue();
			
			if (xFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberFilter = (XmlaNumberFilterRule)xFilter.getFilterRule();
				if (!NativeNullableUtility.isNullDouble(numberFilter.getValue()))
				{
					return NativeStringUtility.convertNumberToString(NativeNullableUtility.unwrapDouble(numberFilter.getValue()));
				}
				else
				{
					return "";
				}
			}
		}
		
		return null;
	}
	
	// returns null if there is no value in the filter rule
	public Number getNumericFilterRuleValue(Filter filter)
	{
		// XMLA string rules are not numeric, so they fall through to null like unsupported
		// filters.
		if (filter instanceof NumberFilter)
		{
			NumberFilter nFilter = (NumberFilter)filter;
			return nFilter.getValue();
		}
		
		if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)filter;
			if (xFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberFilter = (XmlaNumberFilterRule)xFilter.getFilterRule();
				return numberFilter.getValue();
			}
		}
		
		return null;
	}
	
	/**
	 * XMLA filters count as numeric only while they hold a number rule object.
	 */
	public boolean isNumericFilter(Filter filter)
	{
		if (filter instanceof NumberFilter)
			return true;
		
		if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)filter;
			return xFilter.getFilterRule() instanceof XmlaNumberFilterRule;
		}
		
		return false;
	}
	
	/**
	 * Stores text from the value editor. For number targets, empty or null text clears the value
	 * and other text is converted with convertToDouble. The three type checks are independent if
	 * statements, not an else chain.
	 */
	public void setFilterRuleValue(Filter filter, String value)
	{
		if (filter instanceof NumberFilter)
		{
			NumberFilter nFilter = (NumberFilter)filter;
			if (value == null || value.length() == 0)
				nFilter.setValue(null);
			else
				nFilter.setValue(NativeStringUtility.convertToDouble(value));
		}
		if (filter instanceof StringFilter)
			((StringFilter)filter).setValue(value);
		if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)filter;
			// Without a filter rule yet, the value is treated as a string rule value.
			if (xFilter.getFilterRule() == null)
				xFilter.setFilterRule(new XmlaStringFilterRule());
			
			if (xFilter.getFilterRule() instanceof XmlaStringFilterRule)
				((XmlaStringFilterRule)xFilter.getFilterRule()).setValue(value);
			else if (xFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberFilterRule = (XmlaNumberFilterRule)xFilter.getFilterRule();
				if (value == null || value.length() == 0)
					numberFilterRule.setValue(null);
				else
					numberFilterRule.setValue(NativeStringUtility.convertToDouble(value));
			}
		}
	}
	
	/**
	 * XMLA filters only take the number when they already hold a number rule; otherwise the call
	 * has no effect.
	 */
	public void setNumericFilterRuleValue(Filter filter, Number value)
	{
		if (filter instanceof NumberFilter)
		{
			NumberFilter nFilter = (NumberFilter)filter;
			nFilter.setValue(value);
		}
		
		if (filter instanceof XmlaRegularFilter)
		{
			XmlaRegularFilter xFilter = (XmlaRegularFilter)filter;
			if (xFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				((XmlaNumberFilterRule)xFilter.getFilterRule()).setValue(value);
			}
		}
	}
	
	/**
	 * Both ends are converted to UTC and put in a new DateRange. Of the types below, only the
	 * first match receives it, and other objects are left unchanged.
	 */
	public void setDateRangeToFilter(Object filter, Calendar from, Calendar to)
	{
		DateRange customRange = new DateRange();
		customRange.setFrom(NativeDataLayerUtility.getUTCDateTime(from));
		customRange.setTo(NativeDataLayerUtility.getUTCDateTime(to));
		
		if (filter instanceof DateGlobalFilter)
		{
			DateGlobalFilter dateGlobalFilter = (DateGlobalFilter)filter;
			dateGlobalFilter.setCustomDateRange(customRange);
		}
		else if (filter instanceof DateTimeFilter)
		{
			DateTimeFilter dateFilter = (DateTimeFilter)filter;
			dateFilter.setCustomDateRange(customRange);
		}
		else if (filter instanceof TimeFilter)
		{
			TimeFilter timeFilter = (TimeFilter)filter;
			timeFilter.setCustomTimeRange(customRange);
		}
		else if (filter instanceof XmlaDateFilter)
		{
			XmlaDateFilter xmlaDateFilter = (XmlaDateFilter)filter;
			xmlaDateFilter.setCustomDateRange(customRange);
		}
	}
	
	/**
	 * Custom ranges come back converted to local time; preset rules are evaluated now through
	 * getDateRangeFromRuleType. Unsupported objects use NONE, which returns an empty DateRange.
	 */
	public DateRange getDateRangeFromFilter(Object filter)
	{
		DashboardDateRuleType ruleType = DashboardDateRuleType.NONE;
		DateRange customRange = null;
		
		if (filter instanceof DateGlobalFilter)
		{
			DateGlobalFilter dateGlobalFilter = (DateGlobalFilter)filter;
			customRange = dateGlobalFilter.getCustomDateRange();
			ruleType = dateGlobalFilter.getRuleType();
		}
		else if (filter instanceof DateTimeFilter)
		{
			DateTimeFilter dateFilter = (DateTimeFilter)filter;
			customRange = dateFilter.getCustomDateRange();
			ruleType = dateFilter.getRuleType();
		}
		else if (filter instanceof TimeFilter)
		{
			TimeFilter timeFilter = (TimeFilter)filter;
			// Time filters return their stored range only for CUSTOM_RANGE, without local
			// conversion, and null for any other rule.
			if (timeFilter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE)
				return timeFilter.getCustomTimeRange();
			
			return null;
		}
		else if (filter instanceof XmlaDateFilter)
		{
			XmlaDateFilter xmlaDateFilter = (XmlaDateFilter)filter;
			customRange = xmlaDateFilter.getCustomDateRange();
			ruleType = xmlaDateFilter.getRuleType();
		}
		
		if (ruleType == DashboardDateRuleType.CUSTOM_RANGE)
		{
			return NativeDataLayerUtility.getLocalDateRange(customRange);
		}
		
		return getDateRangeFromRuleType(ruleType);
	}
	
	/**
	 * For tabular specs, a field with this name must exist and have a filter attached. For XMLA
	 * specs the name is looked up among the data filters, so any element found counts.
	 */
	public boolean dataSpecContainsFilterForFieldName(DataSpec dataSpec, String fieldName)
	{
		ArrayList<Field> allFields = null;
		if (dataSpec.getIsTabular())
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			allFields = tabularDataSpec.getFields();
		}
		else if (dataSpec.getIsXmla())
		{
			XmlaDataSpec xmlaDataSpec = (XmlaDataSpec)dataSpec;
			return DashboardModelUtils.getXmlaElement(xmlaDataSpec.getDataFilters(), fieldName) != null;
		}
		
		if (allFields != null)
		{
			for (int i = 0; i < allFields.size(); i++)
			{
				Field col = allFields.get(i);
				if (col.getFieldName().equals(fieldName))
				{
					if (col.getFilter() != null)
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Searches only the active fields of a tabular spec. XMLA specs and a null spec give null.
	 */
	public Field getFieldForNameFromSpec(DataSpec dataSpec, String fieldName)
	{
		if (dataSpec == null)
			return null;
		
		if (dataSpec.getIsTabular())
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			ArrayList<Field> allFields = DashboardModelUtils.getActiveFields(tabularDataSpec);
			for (int i = 0; i < allFields.size(); i++)
			{
				Field col = allFields.get(i);
				if (col.getFieldName().equals(fieldName))
				{
					return col;
				}
			}
		}
		else if (dataSpec.getIsXmla())
		{
			
		}
		
		return null;
	}
	
	/**
	 * Removes the first quick filter whose field name matches; later duplicates stay. A null list
	 * is treated as empty.
	 */
	public void removeQuickFilter(TabularDataSpec dataSpec, String quickFilterElementName)
	{
		int quickFilterIndex = -1;
		int filtersLength = dataSpec.getQuickFilters() == null ? 0 : dataSpec.getQuickFilters().size();
		
		for (int i = 0; i < filtersLength; i++)
		{
			QuickFilter filter = dataSpec.getQuickFilters().get(i);
			if (filter.getFieldName() != null && filter.getFieldName().equals(quickFilterElementName))
			{
				quickFilterIndex = i;
				break;
			}
		}
		
		if (quickFilterIndex >= 0)
			dataSpec.getQuickFilters().remove(quickFilterIndex);
	}
	
	/**
	 * Looks up an XMLA filter element by unique name; non-XMLA or null specs give null.
	 */
	public XmlaDimensionElement getXmlaFilteredElementFromSpec(DataSpec dataSpec, String elementName)
	{
		if (dataSpec == null)
			return null;
		
		if (dataSpec.getIsXmla())
		{
			XmlaDataSpec xmlaDataSpec = (XmlaDataSpec)dataSpec;
			return getXmlaElement(xmlaDataSpec.getFilters(), elementName);
		}
		
		return null;
	}
	
	/**
	 * Same as getXmlaFilteredElementFromSpec but searches the data filters list.
	 */
	public XmlaDimensionElement getXmlaDataFilterFromSpec(DataSpec dataSpec, String elementName)
	{
		if (dataSpec == null)
			return null;
		
		if (dataSpec.getIsXmla())
		{
			XmlaDataSpec xmlaDataSpec = (XmlaDataSpec)dataSpec;
			return getXmlaElement(xmlaDataSpec.getDataFilters(), elementName);
		}
		
		return null;
	}
	
	/**
	 * Linear search returning the first element whose unique name matches; a null list counts as
	 * empty.
	 */
	private static XmlaDimensionElement getXmlaElement(ArrayList<XmlaDimensionElement> allElements, String elementName)
	{
		int elementsCount = allElements == null ? 0 : allElements.size();
		for (int i = 0; i < elementsCount; i++)
		{
			XmlaDimensionElement dimensionElement = allElements.get(i);
			if (dimensionElement.getUniqueName().equals(elementName))
			{
				return dimensionElement;
			}
		}
		
		return null;
	}
	
	/**
	 * Only tabular global filters have fields to look up here.
	 */
	public Field getFieldForNameFromFilter(GlobalFilter filter, String fieldName)
	{
		if (filter instanceof TabularGlobalFilter)
			return getFieldForNameFromSpec(((TabularGlobalFilter)filter).getDataSpec(), fieldName);
		
		return null;
	}
	
	/**
	 * Tabular filters report their selected field, XMLA filters their dimension unique name,
	 * others null.
	 */
	public String getFilterFieldName(GlobalFilter filter)
	{
		if (filter instanceof TabularGlobalFilter)
			return ((TabularGlobalFilter)filter).getSelectedFieldName();
		
		if (filter instanceof XmlaGlobalFilter)
			return ((XmlaGlobalFilter)filter).getDimensionUniqueName();
		
		return null;
	}
	
	/**
	 * Unlike getFieldForNameFromSpec this returns every field, not just the active ones, and
	 * returns null for XMLA specs.
	 */
	public ArrayList<Field> getFieldsFromSpec(DataSpec dataSpec)
	{
		if (dataSpec.getIsTabular())
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			return tabularDataSpec.getFields();
		}
		else if (dataSpec.getIsXmla())
		{
		}
		
		return null;
	}
	
	/**
	 * Lists only date, date-time and time fields, each with its type icon and with its checked
	 * state taken from itemIsSelectedBlock. A null field list gives an empty list.
	 */
	public ArrayList getDateFilterFieldsForPopup(ArrayList<Field> dataSourceFields, final CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock, boolean showFullFieldNames)
	{
		ArrayList menuItems = new ArrayList();
		if (dataSourceFields != null)
		{
			for (int i = 0; i < dataSourceFields.size(); i++)
			{
				CPPopupListItem item;

				Field field = dataSourceFields.get(i);
				if ((field.getFieldType() == DashboardDataType.DATE ||
					 field.getFieldType() == DashboardDataType.DATE_TIME ||
					 field.getFieldType() == DashboardDataType.TIME))
				{
					PathIcon icon = FiltersUtility.utility().getIconForDataType(field.getFieldType());
					
					boolean isSelected = false;
					if (itemIsSelectedBlock != null)
						isSelected = itemIsSelectedBlock.invoke(field);
					
					// The label is used only when one is set and either full names are requested
					// or the field has a table alias; otherwise the raw field name is shown.
					String itemText = (!showFullFieldNames && field.getTableAlias() == null) || field.getFieldLabel() == null ? field.getFieldName() : field.getFieldLabel();
					// The entry carries the Field as its payload; the wrapper passes it to
					// itemSelectedBlock and returns true when no block is set.
					item = new CPPopupListItem(icon, 0, itemText, isSelected, field, ThemeManager.theme().getMediumHitSize(), new CancellableObjectBlock() {
	
						@Override
						public boolean invoke(Object param1) {
							if (itemSelectedBlock != null)
							{
								return itemSelectedBlock.invoke((Field)param1);
							}
							return true;
						}
						});
					
					menuItems.add(item);
				}
			}
		}
		
		return menuItems;
	}
	
	/**
	 * Lists every field, with an icon that reflects its type and display formatting and a label
	 * from getFieldDisplayName.
	 */
	public ArrayList getFilterFieldsForPopup(ArrayList<Field> dataSourceFields, final CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock)
	{
		ArrayList menuItems = new ArrayList();
		if (dataSourceFields != null)
		{
			for (int i = 0; i < dataSourceFields.size(); i++)
			{
				CPPopupListItem item;
	
				Field field = dataSourceFields.get(i);
				PathIcon icon = RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(field.getFieldType(), RVCatalogMetadataHelper.getFieldDisplayFormatting(field));
				
				boolean isSelected = false;
				if (itemIsSelectedBlock != null)
					isSelected = itemIsSelectedBlock.invoke(field);
				
				String itemText = DashboardModelUtils.getFieldDisplayName(field);
				item = new CPPopupListItem(icon, 0, itemText, isSelected, field, ThemeManager.theme().getMediumHitSize(), new CancellableObjectBlock() {
	
					@Override
					public boolean invoke(Object param1) {
						if (itemSelectedBlock != null)
						{
							return itemSelectedBlock.invoke((Field)param1);
						}
						return true;
					}
					});
				
				menuItems.add(item);
			}
		}
		
		return menuItems;
	}
	
	/**
	 * Builds entries from parameter descriptors. With mustBeDateBased set, parameters whose mapped
	 * type is not date-based are skipped.
	 */
	public ArrayList getFilterParametersForPopup(ArrayList params, boolean mustBeDateBased, final CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock)
	{
		ArrayList menuItems = new ArrayList();
		if (params != null)
		{
			for (int i = 0; i < params.size(); i++)
			{
				CPPopupListItem item;
	
				PropertyDescriptor param = (PropertyDescriptor)params.get(i);
				DashboardDataType type = mapParameterType(param.getType());
				if (mustBeDateBased && !DashboardModelUtils.isDateBasedDataType(type))
					continue;
					
				PathIcon icon = FiltersUtility.utility().getIconForDataType(type);
				
				boolean isSelected = false;
				if (itemIsSelectedBlock != null)
					isSelected = itemIsSelectedBlock.invoke(param);
				
				String itemText = param.getName();
				item = new CPPopupListItem(icon, 0, itemText, isSelected, param, ThemeManager.theme().getMediumHitSize(), new CancellableObjectBlock() {
	
					@Override
					public boolean invoke(Object param1) {
						if (itemSelectedBlock != null)
						{
							return itemSelectedBlock.invoke(param1);
						}
						return true;
					}
					});
				
				menuItems.add(item);
			}
		}
		
		return menuItems;
	}
	
	/**
	 * Booleans and both numeric kinds map to NUMBER; unknown descriptor types fall back to
	 * STRING1.
	 */
	public DashboardDataType mapParameterType(PropertyDescriptorType descriptorType)
	{
		DashboardDataType type = DashboardDataType.STRING1;
		switch (descriptorType)
		{
			case DATE_TIME :
				type = DashboardDataType.DATE_TIME;
				break;
				
			case DATE :
				type = DashboardDataType.DATE;
				break;
				
			case DOUBLE1 :
			case INT :
			case BOOL :
				type = DashboardDataType.NUMBER;
				break;
				
			case TIME :
				type = DashboardDataType.TIME;
				break;
				
			case STRING1 :
			default :
				type = DashboardDataType.STRING1;
				break;
		}
	
		return type;
	}
	
	/**
	 * Only tabular specs produce a list; other specs give null, not an empty list.
	 */
	public ArrayList getFilterFieldsForPopupFromSpec(DataSpec dataSpec, CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			return getFilterFieldsForPopup(tabularDataSpec.getFields(), itemSelectedBlock, itemIsSelectedBlock);
		}
		
		if (dataSpec instanceof XmlaDataSpec)
		{
		}
		
		return null;
	}
	
	/**
	 * Uses short field names (showFullFieldNames false); non-tabular specs give null.
	 */
	public ArrayList getDateFilterFieldsForPopupFromSpec(DataSpec dataSpec, CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			return getDateFilterFieldsForPopup(tabularDataSpec.getFields(), itemSelectedBlock, itemIsSelectedBlock, false);
		}
		
		if (dataSpec instanceof XmlaDataSpec)
		{
		}
		
		return null;
	}
	
	/**
	 * Filters of other kinds leave fieldsList null, which getFilterFieldsForPopup turns into an
	 * empty list.
	 */
	public ArrayList getFilterFieldsForPopupFromFilter(GlobalFilter filter, CancellableObjectBlock itemSelectedBlock, CancellableObjectBlock itemIsSelectedBlock)
	{
		ArrayList<Field> fieldsList = null;
		if (filter instanceof TabularGlobalFilter)
		{
			TabularGlobalFilter tabularFilter = (TabularGlobalFilter)filter;
			fieldsList = tabularFilter.getDataSpec().getFields();
		}
		
		if (filter instanceof XmlaGlobalFilter)
		{
			// XMLA filters expose two fixed string columns that match the names returned by
			// getDisplayFieldName and getKeyFieldName.
			Field memberCaptionField = new Field();
			Field memberUniqueNameField = new Field();
			
			memberCaptionField.setFieldName("MEMBER_CAPTION");
			memberCaptionField.setFieldType(DashboardDataType.STRING1);
			
			memberUniqueNameField.setFieldName("MEMBER_UNIQUE_NAME");
			memberUniqueNameField.setFieldType(DashboardDataType.STRING1);
			
			fieldsList = new ArrayList<Field>();
			fieldsList.add(memberCaptionField);
			fieldsList.add(memberUniqueNameField);
		}
		
		return getFilterFieldsForPopup(fieldsList, itemSelectedBlock, itemIsSelectedBlock);
	}
	
	/**
	 * Lists the fields of a tabular filter's spec, or only those with a filter when
	 * onlyEnabledFilters is set. Any other filter kind gives an empty list.
	 */
	public ArrayList getGlobalFilterFields(GlobalFilter filter, boolean onlyEnabledFilters)
	{
		ArrayList<Field> fieldsList = new ArrayList<Field>();
		if (filter instanceof TabularGlobalFilter)
		{
			TabularGlobalFilter tabularFilter = (TabularGlobalFilter)filter;
			// A tabular filter without a data spec returns null rather than an empty list.
			if (tabularFilter.getDataSpec() == null)
				return null;
			fieldsList = tabularFilter.getDataSpec().getFields();
		}
		
		if (filter instanceof XmlaGlobalFilter)
		{
		}
		
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < fieldsList.size(); i++)
		{
			Field field = fieldsList.get(i);
			if (!onlyEnabledFilters || field.getFilter() != null)
				returnList.add(field);
		}
		
		return returnList;
	}
	
	/**
	 * Only tabular filters store a selected field; other kinds ignore the call.
	 */
	public void setSelectedFieldToGlobalFilter(GlobalFilter filter, Field field)
	{
		if (filter instanceof TabularGlobalFilter)
		{
			((TabularGlobalFilter)filter).setSelectedFieldName(field.getFieldName());
		}
	}
	
	/**
	 * A filter with no selected field never reports a field as selected.
	 */
	public boolean isGlobalFilterFieldSelected(GlobalFilter filter, Field field)
	{
		if (filter instanceof TabularGlobalFilter)
		{
			TabularGlobalFilter tabularFilter = (TabularGlobalFilter)filter;
			if (tabularFilter.getSelectedFieldName() == null)
				return false;
			
			return tabularFilter.getSelectedFieldName().equals(field.getFieldName());
		}
		
		return false;
	}
	
	/**
	 * Null values on either side never match, so an empty value is not reported as selected here.
	 */
	public boolean isFilterValueSelected(Filter filter, FilterValue filterValue)
	{
		for (int i = 0; i < filter.getSelectedValues().size(); i++)
		{
			FilterValue selectedValue = filter.getSelectedValues().get(i);
			if (selectedValue.getValue() != null && filterValue.getValue() != null)
			{
				if (CPMathUtility.isObjectEqualToObject(selectedValue.getValue(), filterValue.getValue()))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Builds a new binding that links the widget to the global filter, or returns null when it
	 * cannot be made. The binding is not added to the widget.
	 */
	public Binding createWidgetToGlobalFilterBinding(Widget widget, GlobalFilter globalFilter)
	{
		// Resource widgets show no data fields, so they cannot be bound.
		if (widget.getDataSpec() instanceof ResourceDataSpec)
			return null;
		
		if (globalFilter instanceof TabularGlobalFilter)
		{
			Binding newBinding = new Binding();
			
			DataBasedGlobalFilterBindingTarget newBindingTarget = new DataBasedGlobalFilterBindingTarget();
			// Data-based targets carry both the field name and the filter id, which getBinding
			// later matches on.
			newBindingTarget.setGlobalFilterFieldName(((TabularGlobalFilter)globalFilter).getSelectedFieldName());
			newBindingTarget.setGlobalFilterId(globalFilter.getId());
			newBinding.setTarget(newBindingTarget);
		
			newBinding.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);
			
			// The widget must have an active field with the same name as the global filter's
			// field; otherwise no binding is made.
			Field boundField = getFieldForNameFromSpec(widget.getDataSpec(), newBindingTarget.getGlobalFilterFieldName());
			if (boundField == null)
				return null;
			
			FieldBindingSource newBindingSource = new FieldBindingSource();
			newBindingSource.setFieldName(boundField.getFieldName());
			newBinding.setSource(newBindingSource);
			
			return newBinding;
		}
		else if (globalFilter instanceof DateGlobalFilter)
		{
			Binding newBinding = new Binding();
			
			DateGlobalFilterBindingTarget newBindingTarget = new DateGlobalFilterBindingTarget();
			// Date targets store the filter's title as their field name and carry no id, so
			// getBinding matches them by type alone.
			newBindingTarget.setGlobalFilterFieldName(((DateGlobalFilter)globalFilter).getTitle());
			newBinding.setTarget(newBindingTarget);
		
			newBinding.setOperator(DashboardGlobalFilterBindingOperatorType.BETWEEN);
			
			FieldBindingSource newBindingSource = new FieldBindingSource();
			
			// The first visualization column displayed as a date, date-time or time and backed by
			// a tabular field wins.
			ArrayList allCols = widget.getVisualizationDataSpec().getAllColumns();
			Field boundField = null;
			
			for (int i = 0; i < allCols.size(); i++)
			{
				BaseColumnSpec col = (BaseColumnSpec)allCols.get(i);
				if ((col.getDisplayType() == DashboardDataType.DATE || col.getDisplayType() == DashboardDataType.DATE_TIME || col.getDisplayType() == DashboardDataType.TIME) &&
					col.getTabularField() != null)
				{
					boundField = col.getTabularField();
					newBindingSource.setFieldName(boundField.getFieldName());
					break;
				}
			}
			
			// If no column qualifies, the first DATE or DATE_TIME field of a tabular spec is used;
			// TIME fields are not taken in this fallback.
			if (boundField == null && widget.getDataSpec().getIsTabular())
			{
				ArrayList<Field> allFields = getFieldsFromSpec(widget.getDataSpec());
				for (int i = 0; i < allFields.size(); i++)
				{
					Field fieldCol = allFields.get(i);
					if (fieldCol.getFieldType() == DashboardDataType.DATE || fieldCol.getFieldType() == DashboardDataType.DATE_TIME)
					{
						boundField = fieldCol;
						newBindingSource.setFieldName(boundField.getFieldName());
						break;
					}
				}
			}
			
			if (boundField == null)
				return null;
			
			newBinding.setSource(newBindingSource);
			
			return newBinding;
		}
		
		return null;
	}
	
	/**
	 * Replaces the widget's binding list with one that no longer refers to this filter.
	 */
	public void disconnectWidgetFromGlobalFilter(Widget widget, GlobalFilter globalFilter)
	{
		ArrayList<Binding> noBindings = DashboardModelUtils.getBindingsExcludingFilter(widget.getDataSpec().getBindings().getBindings(), globalFilter);
		widget.getDataSpec().getBindings().setBindings(noBindings);
	}
	
	/**
	 * Creates an empty bindings holder when the spec has none, so calling this can change the
	 * widget's spec.
	 */
	public Binding getBinding(Widget widget, GlobalFilter filter)
	{
		if (widget.getDataSpec().getBindings() == null)
			widget.getDataSpec().setBindings(new DataSpecBindings());
		
		ArrayList<Binding> bindings = widget.getDataSpec().getBindings().getBindings();
					
		for (int i = 0; i < bindings.size(); i++)
		{
			Binding currentBinding = bindings.get(i);
			BindingTarget currentBindingTarget = currentBinding.getTarget();
			
			// Any date target matches a date filter, so with several date bindings the first one
			// is returned.
			if (filter instanceof DateGlobalFilter)
			{
				if (currentBindingTarget instanceof DateGlobalFilterBindingTarget)
					return currentBinding;
			}
			else if (filter instanceof DataSourceBasedGlobalFilter)
			{
				if (currentBindingTarget instanceof DataBasedGlobalFilterBindingTarget)
				{
					DataBasedGlobalFilterBindingTarget targetCast = (DataBasedGlobalFilterBindingTarget)currentBindingTarget;
					// Targets without an id cannot belong to a data-source filter and are skipped.
					if (targetCast.getGlobalFilterId() == null)
						continue;
					
					if (targetCast.getGlobalFilterId().equals(filter.getId()))
						return currentBinding;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same matching rules as getBinding but returns the second match, or null when there
	 * are fewer than two. Unlike getBinding it does not create a missing bindings holder.
	 */
	public Binding getSecondBinding(Widget widget, GlobalFilter filter)
	{
		if (widget.getDataSpec().getBindings() == null)
			return null;
		
		ArrayList<Binding> bindings = widget.getDataSpec().getBindings().getBindings();
		int foundCounter = 0;
		
		for (int i = 0; i < bindings.size(); i++)
		{
			Binding currentBinding = bindings.get(i);
			BindingTarget currentBindingTarget = currentBinding.getTarget();
			
			if (filter instanceof DateGlobalFilter)
			{
				if (currentBindingTarget instanceof DateGlobalFilterBindingTarget)
				{
					// The first match only bumps the counter; the next match is returned.
					if (foundCounter > 0)
						return currentBinding;
					
					foundCounter++;
				}
			}
			else if (filter instanceof DataSourceBasedGlobalFilter)
			{
				if (currentBindingTarget instanceof DataBasedGlobalFilterBindingTarget)
				{
					DataBasedGlobalFilterBindingTarget targetCast = (DataBasedGlobalFilterBindingTarget)currentBindingTarget;
					if (targetCast.getGlobalFilterId() == null)
						continue;
					
					if (targetCast.getGlobalFilterId().equals(filter.getId()))
					{
						if (foundCounter > 0)
							return currentBinding;
						
						foundCounter++;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Icons exist for three operators; others give null.
	 */
	public PathIcon getIconForBindingOperator(DashboardGlobalFilterBindingOperatorType operatorType)
	{
		if (operatorType == DashboardGlobalFilterBindingOperatorType.BETWEEN)
			return EMIcons.icons().getBetweenIcon();
		if (operatorType == DashboardGlobalFilterBindingOperatorType.CONTAINS)
			return EMIcons.icons().getContainsIcon();
		if (operatorType == DashboardGlobalFilterBindingOperatorType.EQUALS)
			return EMIcons.icons().getEqualsIcon();
		
		return null;
	}
	
	/**
	 * Labels exist for three operators; others give null.
	 */
	public String convertBindingOperatorToString(DashboardGlobalFilterBindingOperatorType operatorType)
	{
		if (operatorType == DashboardGlobalFilterBindingOperatorType.BETWEEN)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.between);
		if (operatorType == DashboardGlobalFilterBindingOperatorType.CONTAINS)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains);
		if (operatorType == DashboardGlobalFilterBindingOperatorType.EQUALS)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isEqual);
			
		return null;
	}
	
	/**
	 * Clones through the model object interface; filters that do not implement it give null.
	 */
	public GlobalFilter cloneGlobalFilter(GlobalFilter filter)
	{
		if (filter instanceof IDashboardModelObject)
		{
			return (GlobalFilter)((IDashboardModelObject)filter).clone();
		}
		
		return null;
	}
	
	/**
	 * Copies through each type's copy constructor. The checks run in this order, so an object of
	 * several matching types uses the first constructor listed; unsupported filters give null.
	 */
	public Filter cloneFilter(Filter filter)
	{
		if (filter instanceof DateTimeFilter)
		{
			return new DateTimeFilter((DateTimeFilter)filter);
		}
		else if (filter instanceof TimeFilter)
		{
			return new TimeFilter((TimeFilter)filter);
		}
		else if (filter instanceof XmlaDateFilter)
		{
			return new XmlaDateFilter((XmlaDateFilter)filter);
		}
		else if (filter instanceof StringFilter)
		{
			return new StringFilter((StringFilter)filter);
		}
		else if (filter instanceof NumberFilter)
		{
			return new NumberFilter((NumberFilter)filter);
		}
		else if (filter instanceof XmlaRegularFilter)
		{
			return new XmlaRegularFilter((XmlaRegularFilter)filter);
		}
		
		return null;
	}
	
	/**
	 * Quick filters and four XMLA element kinds are copied through copy constructors, checked in
	 * this order; any other object gives null.
	 */
	public Object cloneFilterRef(Object filter)
	{
		if (filter instanceof QuickFilter)
		{
			return new QuickFilter((QuickFilter)filter);
		}
		else if (filter instanceof XmlaDimensionElement)
		{
			XmlaDimensionElement xmlaElement = (XmlaDimensionElement)filter;
			if (xmlaElement instanceof XmlaDimension)
				return new XmlaDimension((XmlaDimension)filter);
			else if (xmlaElement instanceof XmlaHierarchyLevel)
				return new XmlaHierarchyLevel((XmlaHierarchyLevel)filter);
			else if (xmlaElement instanceof XmlaHierarchy)
				return new XmlaHierarchy((XmlaHierarchy)filter);
			else if (xmlaElement instanceof XmlaSet)
				return new XmlaSet((XmlaSet)filter);
		}
		
		return null;
	}
	
	/**
	 * Copies the Binding references into an untyped list; the bindings themselves are shared.
	 */
	public ArrayList convertNativeBindingsToList(ArrayList<Binding> bindings)
	{
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < bindings.size(); i++)
		{
			returnList.add(bindings.get(i));
		}
		
		return returnList;
	}
	
	/**
	 * Each element must be a Binding, or the cast throws ClassCastException.
	 */
	public ArrayList<Binding> convertBindingsToNativeList(ArrayList bindings)
	{
		ArrayList<Binding> returnList = new ArrayList<Binding>();
		for (int i = 0; i < bindings.size(); i++)
		{
			returnList.add((Binding)bindings.get(i));
		}
		
		return returnList;
	}
	
	/**
	 * Makes a new array holding the same Binding references, so changing a binding changes it in
	 * both arrays.
	 */
	public Binding []cloneWidgetBindings(Binding []bindings)
	{
		if (bindings == null)
			return null;
		
		Binding []clonedBindings = new Binding[bindings.length];
		for (int i = 0; i < bindings.length; i++)
		{
			clonedBindings[i] = bindings[i];
		}
		
		return clonedBindings;
	}
	
	/**
	 * Loads a data result into the snapshot. The filter must be data-source based and data must be
	 * a GlobalFilterValuesResult, or the casts throw. Hierarchical snapshots get a tree, flat ones
	 * a value list, and flat ones also have their stored selections reconciled.
	 */
	public void setDataToGlobalFilter(FilterInfoSnapshot snapshot, Object data)
	{
		DataSourceBasedGlobalFilter globalFilter = (DataSourceBasedGlobalFilter)snapshot.getFilter();
		GlobalFilterValuesResult filterResult = (GlobalFilterValuesResult)data;
		
		// Old values are dropped first, so the snapshot holds only this result.
		snapshot.values.clear();
		
		if (snapshot.hasHierarchy)
		{
			GlobalHierarchicalFilterSnapshot hierarchicalSnapshot = (GlobalHierarchicalFilterSnapshot)snapshot;
			// The root node has no value and no parent; it becomes both the single list entry and
			// the hierarchyNode.
			GlobalFilterHierarchyDataModel root = new GlobalFilterHierarchyDataModel(null, null);
			root.isLastHierarchyLevel = filterResult.getIsHierarchyLastLevel();
			hierarchicalSnapshot.values.add(root);
			hierarchicalSnapshot.hierarchyNode = root;
			ArrayList selectedItems = new ArrayList();
			String keyField = FiltersUtility.utility().getDisplayFieldName(globalFilter);
			for (int j = 0; j < globalFilter.getSelectedItems().size(); j++)
			{
				selectedItems.add(globalFilter.getSelectedItems().get(j));
			}
			
			// Counts how many loaded values are already selected; allItemsSelected is set only
			// when every value is, so an empty result also reports true (0 equals 0).
			int selectedCounter = 0;
			for (int i = 0; i < filterResult.getValues().size(); i++)
			{
				boolean isSelected = FiltersUtility.utility().isHierarchicalGlobalFilterValueSelected(globalFilter, filterResult.getValues().get(i), selectedItems);
				if (isSelected)
					selectedCounter++;
			}
			
			snapshot.allItemsSelected = filterResult.getValues().size() == selectedCounter;
			
			// Each value must be a HierarchicalGlobalFilterValue or the cast throws; each becomes
			// a child node of the root.
			for (int i = 0; i < filterResult.getValues().size(); i++)
			{
				HierarchicalGlobalFilterValue item = (HierarchicalGlobalFilterValue)filterResult.getValues().get(i); 
				GlobalFilterHierarchyDataModel modelObject = new GlobalFilterHierarchyDataModel(item, root);
				root.children.add(modelObject);
			}
			
			root.isLoaded = true;
		}
		else
		{
			// A flat filter counts as "all selected" by comparing counts only, e.g. 10 values and
			// 10 selections.
			snapshot.allItemsSelected = filterResult.getValues().size() == globalFilter.getSelectedItems().size();
			if (!snapshot.allItemsSelected)
			{
				String keyField = FiltersUtility.utility().getDisplayFieldName(globalFilter);
				// Walks backwards so that removing entry n does not shift the indexes still to be
				// visited. Each entry is either replaced by its up-to-date match or removed when
				// it is no longer among the loaded values.
				for (int n = globalFilter.getSelectedItems().size() - 1; n >= 0; n--)
				{
					Object obj = globalFilter.getSelectedItems().get(n);
					GlobalFilterSelectedItem selectedItem = FiltersUtility.utility().getSelectedItemFromFilterResults(globalFilter, obj, filterResult);
                    if (selectedItem != null)
                    {
                    	globalFilter.getSelectedItems().set(n, selectedItem);
                    }
                    else
                    {
                    	// just remove it from filter since its not being displayed
                    	globalFilter.getSelectedItems().remove(n);
                    }
				}
			}
			
			for (int i = 0; i < filterResult.getValues().size(); i++)
			{
				snapshot.values.add(filterResult.getValues().get(i));
			}
		}
	}
	
	/**
	 * Returns, in dashboard order, the widgets that DashboardModelUtils reports as bound to the
	 * filter.
	 */
	public ArrayList getConnectedWidgetsForFilter(GlobalFilter globalFilter, DashboardDocument dashboard)
	{
		ArrayList widgetsArr = new ArrayList();
		for (int i = 0; i < dashboard.getWidgets().size(); i++)
		{
			Widget widget = (Widget)dashboard.getWidgets().get(i);
			if (DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, globalFilter))
			{
				widgetsArr.add(widget);
			}
		}
		
		return widgetsArr;
	}
	
	/**
	 * Copies the shared fields into a new hierarchical snapshot; the tree itself is not built
	 * here.
	 */
	public GlobalHierarchicalFilterSnapshot convertToHierarchicalSnapshot(GlobalFilterSnapshot nonHierarchicalSnapshot)
	{
		GlobalHierarchicalFilterSnapshot hierarchicalSnapshot = new GlobalHierarchicalFilterSnapshot();
		copySnapshotProperties(nonHierarchicalSnapshot, hierarchicalSnapshot);
		
		return hierarchicalSnapshot;
	}
	
	/**
	 * Copies the shared fields into a new flat snapshot.
	 */
	public GlobalFilterSnapshot convertToNonHierarchicalSnapshot(GlobalHierarchicalFilterSnapshot hierarchicalSnapshot)
	{
		GlobalFilterSnapshot nonHierarchicalSnapshot = new GlobalFilterSnapshot();
		copySnapshotProperties(hierarchicalSnapshot, nonHierarchicalSnapshot);
		
		return nonHierarchicalSnapshot;
	}
	
	/**
	 * Copies field references, so both snapshots share the same filter, value lists and widget
	 * afterwards. Fields not listed, such as identifier, keep the target's own values.
	 */
	public void copySnapshotProperties(FilterInfoSnapshot sourceSnapshot, FilterInfoSnapshot targetSnapshot)
	{
		targetSnapshot.allItemsSelected = sourceSnapshot.allItemsSelected;
		targetSnapshot.allowEmptySelection = sourceSnapshot.allowEmptySelection;
		targetSnapshot.allowMultipleSelection = sourceSnapshot.allowMultipleSelection;
		targetSnapshot.colSpec = sourceSnapshot.colSpec;
		targetSnapshot.dashboard = sourceSnapshot.dashboard;
		targetSnapshot.dateRange = sourceSnapshot.dateRange;
		targetSnapshot.setFilter(sourceSnapshot.getFilter());
		targetSnapshot.filterIndex = sourceSnapshot.filterIndex;
		targetSnapshot.originalIndex = sourceSnapshot.originalIndex;
		targetSnapshot.filterName = sourceSnapshot.filterName;
		targetSnapshot.filterRangeText = sourceSnapshot.filterRangeText;
		targetSnapshot.hasHierarchy = sourceSnapshot.hasHierarchy;
		targetSnapshot.isDateFilter = sourceSnapshot.isDateFilter;
		targetSnapshot.isTimeFilter = sourceSnapshot.isTimeFilter;
		targetSnapshot.isDynamic = sourceSnapshot.isDynamic;
		targetSnapshot.isGlobalFilter = sourceSnapshot.isGlobalFilter;
		targetSnapshot.isInEditMode = sourceSnapshot.isInEditMode;
		targetSnapshot.previouslySelectedItem = sourceSnapshot.previouslySelectedItem;
		targetSnapshot.selectedFilterValues = sourceSnapshot.selectedFilterValues;
		targetSnapshot.showSelectedItemsOnly = sourceSnapshot.showSelectedItemsOnly;
		targetSnapshot.themeId = sourceSnapshot.themeId;
		targetSnapshot.useApplicationTheme = sourceSnapshot.useApplicationTheme;
		targetSnapshot.useDashboardBackground = sourceSnapshot.useDashboardBackground;
		targetSnapshot.values = sourceSnapshot.values;
		targetSnapshot.isLoaded = sourceSnapshot.isLoaded;
		targetSnapshot.isTruncated = sourceSnapshot.isTruncated;
		targetSnapshot.widget = sourceSnapshot.widget;
	}
	
	/**
	 * The column spec takes precedence; otherwise a quick filter snapshot's date-time filter
	 * supplies the month. With neither, 0 is returned.
	 */
	public int getDateFiscalYearStartMonth(FilterInfoSnapshot snapshot)
	{
		if (snapshot.colSpec != null)
		{
			return snapshot.colSpec.getDateFiscalYearStartMonth();
		}
		else if (snapshot instanceof QuickFilterSnapshot)
		{
			QuickFilterSnapshot quickFilterSnapshot = (QuickFilterSnapshot)snapshot;
			if (quickFilterSnapshot.filterField != null && quickFilterSnapshot.filterField.getFilter() != null && quickFilterSnapshot.filterField.getFilter() instanceof DateTimeFilter)
			{
				DateTimeFilter dtFilter = (DateTimeFilter)quickFilterSnapshot.filterField.getFilter();
				return dtFilter.getDateFiscalYearStartMonth();
			}
		}
		
		return 0;
	}
	
	/**
	 * Unlike the getter, both places are updated when both exist, keeping column spec and quick
	 * filter in step.
	 */
	public void setDateFiscalYearStartMonth(FilterInfoSnapshot snapshot, int month)
	{
		if (snapshot.colSpec != null)
		{
			snapshot.colSpec.setDateFiscalYearStartMonth(month);
		}
		
		if (snapshot instanceof QuickFilterSnapshot)
		{
			QuickFilterSnapshot quickFilterSnapshot = (QuickFilterSnapshot)snapshot;
			if (quickFilterSnapshot.filterField != null && quickFilterSnapshot.filterField.getFilter() != null && quickFilterSnapshot.filterField.getFilter() instanceof DateTimeFilter)
			{
				DateTimeFilter dtFilter = (DateTimeFilter)quickFilterSnapshot.filterField.getFilter();
				dtFilter.setDateFiscalYearStartMonth(month);
			}
		}
	}
	
	/**
	 * Unknown aggregations are labelled "auto".
	 */
	public String convertAggregationToString(DashboardAggregationType aggregation)
	{
		switch (aggregation)
		{
		case AVG:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.avg);
		case COUNT_DISTINCT:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.countDistinct);
		case COUNT_NON_EMPTY:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.countNonEmpty);
		case COUNT_ROWS:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.countRows);
		case MAX:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.max);
		case MIN:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.min);
		case ST_DEV:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.stDev);
		case SUM:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sum);
		case VARIANCE:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.variance);
		default:
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.auto);
		}
	}
	
	/**
	 * Removes the first snapshot with the same identifier and returns its index, or -1. Snapshots
	 * with a null identifier never match.
	 */
	public int removeSnapshot(FilterInfoSnapshot snapshotToRemove, ArrayList snapshots)
	{
		int removedIndex = -1;
		for (int i = 0; i < snapshots.size(); i++)
		{
			FilterInfoSnapshot filter = (FilterInfoSnapshot)snapshots.get(i);
			if (filter.identifier != null && filter.identifier.equals(snapshotToRemove.identifier))
			{
				removedIndex = i;
				break;
			}
		}
		
		if (removedIndex >= 0)
			snapshots.remove(removedIndex);
		
		return removedIndex;
	}
	
	/**
	 * Removes the first filter element whose unique name matches.
	 */
	public void removeXmlaFilter(XmlaDataSpec dataSpec, XmlaDimensionElement element)
	{
		ArrayList<XmlaDimensionElement> allFilters = dataSpec.getFilters();
		removeXmlaElement(allFilters, element);
	}
	
	/**
	 * Same as removeXmlaFilter but on the data filters list.
	 */
	public void removeXmlaDataFilter(XmlaDataSpec dataSpec, XmlaDimensionElement element)
	{
		ArrayList<XmlaDimensionElement> allFilters = dataSpec.getDataFilters();
		removeXmlaElement(allFilters, element);
	}
	
	/**
	 * Puts a clone, not the element itself, in the matching slot, so later edits to the element do
	 * not reach the spec. No match means no change.
	 */
	public void replaceXmlaDataFilter(XmlaDataSpec dataSpec, XmlaDimensionElement element)
	{
		ArrayList<XmlaDimensionElement> allFilters = dataSpec.getDataFilters();
		int elementIndex = getXmlaElementIndex(allFilters, element);
		if (elementIndex >= 0)
			allFilters.set(elementIndex, (XmlaDimensionElement)((IDashboardModelObject)element).clone());
	}
	
	/**
	 * Removes only the first match; a missing element is ignored.
	 */
	private static void removeXmlaElement(ArrayList<XmlaDimensionElement> allFilters, XmlaDimensionElement element)
	{
		int elementIndex = getXmlaElementIndex(allFilters, element);
		
		if (elementIndex >= 0)
			allFilters.remove(elementIndex);
	}
	
	/**
	 * Compares unique names, skipping entries whose name is null; returns -1 when nothing matches.
	 */
	private static int getXmlaElementIndex(ArrayList<XmlaDimensionElement> containerList, XmlaDimensionElement element)
	{
		int filtersLength = containerList.size();
		for (int i = 0; i < filtersLength; i++)
		{
			XmlaDimensionElement filter = containerList.get(i);
			if (filter.getUniqueName() != null && filter.getUniqueName().equals(element.getUniqueName()))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Replaces the first filter with the same id in place. Filters with a null id never match, and
	 * an unknown id leaves the list unchanged.
	 */
	public void replaceGlobalFilter(ArrayList globalFilters, GlobalFilter globalFilter)
	{
		int removedIndex = -1;
		for (int i = 0; i < globalFilters.size(); i++)
		{
			GlobalFilter filter = (GlobalFilter)globalFilters.get(i);
			if (filter.getId() != null && filter.getId().equals(globalFilter.getId()))
			{
				removedIndex = i;
				break;
			}
		}
		
		if (removedIndex != -1)
			globalFilters.set(removedIndex, globalFilter);
	}
	
	/**
	 * Replaces the first snapshot with the same identifier and returns its index, or -1 when none
	 * matches.
	 */
	public int replaceSnapshot(FilterInfoSnapshot snapshotToReplace, ArrayList snapshots)
	{
		int replaceIndex = -1;
		for (int i = 0; i < snapshots.size(); i++)
		{
			FilterInfoSnapshot filter = (FilterInfoSnapshot)snapshots.get(i);
			if (filter.identifier != null && filter.identifier.equals(snapshotToReplace.identifier))
			{
				replaceIndex = i;
				break;
			}
		}
		
		if (replaceIndex != -1)
			snapshots.set(replaceIndex, snapshotToReplace);
		
		return replaceIndex;
	}
	
	/**
	 * Resets every dynamic snapshot at or after index level and returns them in order. Static ones
	 * are skipped, and a level at or beyond the size gives an empty list.
	 */
	public ArrayList resetDynamicFilters(ArrayList filters, int level)
	{
		ArrayList dynamicFilters = new ArrayList();
		int filtersCount = filters.size();
		for (int i = level; i < filtersCount; i++)
		{
			FilterInfoSnapshot filter = (FilterInfoSnapshot)filters.get(i);
			if (!filter.isDynamic)
				continue;
			
			filter.resetFilter();
			dynamicFilters.add(filter);
		}
		
		return dynamicFilters;
	}
	
	/**
	 * Collects measure columns that carry a filter; a null spec gives an empty list.
	 */
	public ArrayList getAggregatedFields(VisualizationDataSpec visualizationDataSpec)
	{
		ArrayList aggregatedFields = new ArrayList();
		if (visualizationDataSpec != null)
		{
			ArrayList allMeasures = visualizationDataSpec.getAllMeasureColumns();
			for (int i = 0; i < allMeasures.size(); i++)
			{
				MeasureColumnSpec col = (MeasureColumnSpec)allMeasures.get(i);
				if (col.getFilter() != null)
					aggregatedFields.add(col);
			}
		}
		
		return aggregatedFields;
	}
	
	/**
	 * Sets the snapshot's one-line summary: the rule label or custom dates for date filters,
	 * otherwise "all", "no selection", the single selected name, or a count.
	 */
	public void updateFilterRangeText(FilterInfoSnapshot filterSnapshot, XmlaDataSpec xmlaDataSpec)
	{
		Filter filter = (Filter)filterSnapshot.getFilter();
		
		boolean dateFilter = false;
		if (filterSnapshot.isDateFilter && filter != null)
		{
			// Date filters in selected-values mode fall through to the value-count branch below.
			if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE || filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES)
				dateFilter = true;
		}
		
		if (dateFilter)
		{
			String ruleText = FiltersUtility.utility().convertRuleTypeToString(filter);
			// Custom ranges show their dates instead of the rule label. For date filters
			// convertRuleTypeToString gives a label for both filter kinds it handles.
			if (ruleText.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customDateRange)))
			{
				// Both ends must be set; a half-open custom range shows empty text.
				if (filterSnapshot.dateRange != null && NullUtil.nullableNotEquals(filterSnapshot.dateRange.getFrom(), null) && NullUtil.nullableNotEquals(filterSnapshot.dateRange.getTo(), null))
				{
					String filterSubtitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilterSubtitleFormat);
					String from = DateUtility.getStringForUTCDate(filterSnapshot.dateRange.getFrom(), filterSubtitle);
					String to = DateUtility.getStringForUTCDate(filterSnapshot.dateRange.getTo(), filterSubtitle);
					
					// The localized template has {0} and {1} placeholders, replaced by the start
					// and end dates.
					String filterFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilterCustomRangeSubtitle);
					filterFormat = NativeStringUtility.replace(filterFormat, "{0}", from);
					filterFormat = NativeStringUtility.replace(filterFormat, "{1}", to);
					
					filterSnapshot.filterRangeText = filterFormat;
				}
				else
					filterSnapshot.filterRangeText = "";
			}
			else
			{
				filterSnapshot.filterRangeText = ruleText;
			}
		}
		else
		{
			// Hierarchical and XMLA snapshots read selections from the filter itself; other
			// snapshots read them from the quick filter's field, which the cast assumes is a
			// QuickFilterSnapshot.
			int filterValuesLength = 0;
			if (filter != null)
			{
				if (filterSnapshot.hasHierarchy)
					filterValuesLength = filter.getSelectedValues().size();
				else if (xmlaDataSpec != null)
					filterValuesLength = filter.getSelectedValues().size();
				else
				{
					QuickFilterSnapshot quickSnapshot = (QuickFilterSnapshot)filterSnapshot;
					filterValuesLength = quickSnapshot.filterField.getFilter().getSelectedValues().size();
				}
			}
			// allItemsSelected wins over the count, so a full selection shows "all" even when
			// values are listed.
			if (filterSnapshot.allItemsSelected) 
				filterSnapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
			else if (filterValuesLength == 0)
				filterSnapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noSelection);
			else if (filterValuesLength == 1)
			{
				String filterText;
				if (filterSnapshot.hasHierarchy)
					filterText = filter.getSelectedValues().get(0).getName();
				else if (xmlaDataSpec != null)
					filterText = filter.getSelectedValues().get(0).getName();
				else
				{
					QuickFilterSnapshot quickSnapshot = (QuickFilterSnapshot)filterSnapshot;
					filterText = quickSnapshot.filterField.getFilter().getSelectedValues().get(0).getName();
				}
				
				filterSnapshot.filterRangeText = filterText;
			}
			else
			{
				// More than one value shows a count, e.g. "3 selected" in English.
				filterSnapshot.filterRangeText = filterValuesLength + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected);
			}
		}
	}
	
	/**
	 * Exactly one gives "1 item" with no plus sign even when hasMore is set; otherwise e.g. 25
	 * with more gives "25+ items".
	 */
	public String getHeaderCellValueCountString(int filterValuesCount, boolean hasMore)
	{
		if (filterValuesCount == 1)
			return "1 " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItem);
		
		return filterValuesCount + (hasMore ? "+" : "") + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItems);
	}
	
	/**
	 * When not all are selected, the text is either the "show all" toggle label or a count of the
	 * snapshot's selected values.
	 */
	public String getHeaderCellSelectedItemsCountString(FilterInfoSnapshot filterSnapshot)
	{
		if (filterSnapshot.allItemsSelected)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerAllSelected);
		
		return filterSnapshot.showSelectedItemsOnly ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerShowAll) : 
			filterSnapshot.selectedFilterValues.size() + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected);
	}
	
	/**
	 * Only tabular filters name a data source; others give null, which is passed on to
	 * DataClientFactory as is.
	 */
	private BaseDataSource getDataSource(DashboardDocument dashboard, GlobalFilter filter)
	{
		if (!(filter instanceof TabularGlobalFilter))
			return null;
		
		TabularGlobalFilter tabularFilter = (TabularGlobalFilter)filter;
		BaseDataSourceItem item = tabularFilter.getDataSpec().getDataSourceItem();
		String dataSourceId = item.getDataSourceId();
		return dashboard.getDataSource(dataSourceId);
	}
	
	/**
	 * Picks the data client from the filter's data source and lets it run the request and call the
	 * blocks.
	 */
	private void getGlobalFilterDataInternal(final DashboardDocument dashboard, ArrayList globalFilters, GlobalFilter globalFilter, String searchText, boolean selectedValues, HierarchicalGlobalFilterValue parentObj, Calendar timeLimit, ObjectBlock dataReceiveCompleted, DataLayerErrorBlock dataReceiveError)
	{
		BaseDataSource rvds = getDataSource(dashboard, globalFilter);
		
		DataClientFactory.dataClient(rvds).getGlobalFilterData(dashboard, globalFilters, globalFilter, searchText, selectedValues, parentObj, timeLimit, dataReceiveCompleted, dataReceiveError);
	}
	
	/**
	 * Default form that does not ask for filtered fields.
	 */
	public void getFilterSchema(DashboardDocument dashboard, BaseDataSourceItem filterItem, ObjectBlock dataReady, DataLayerErrorBlock dataError)
    {
		getFilterSchema(dashboard, filterItem, false, dataReady, dataError);
    }
	
	public void getFilterSchema(DashboardDocument dashboard, BaseDataSourceItem filterItem, boolean getFilteredFields, ObjectBlock dataReady, DataLayerErrorBlock dataError)
    {
		String dataSourceId = filterItem.getDataSourceId();
		BaseDataSource rvds = dashboard.getDataSource(dataSourceId);
		// The client is chosen by the source's provider, or by null when the dashboard has no
		// source with that id.
		DataClientFactory.dataClient(rvds != null ? rvds.getProvider() : null).getFilterSchema(dashboard, filterItem, getFilteredFields, dataReady, dataError);
    }
	
	/**
	 * The data client is chosen from the dashboard and widget; it runs the request and calls the
	 * blocks.
	 */
	public void getFilterFieldValues(Widget widget, DashboardDocument dashboard, String fieldName, boolean isQuickFilter, ObjectBlock dataReady, DataLayerErrorBlock dataError)
    {
		DataClientFactory.dataClient(dashboard, widget).getFilterFieldValues(widget, dashboard, fieldName, isQuickFilter, dataReady, dataError);
    }
	
	/**
	 * With useDateHierarchies, the date dimension names are fetched first and only those
	 * dimensions are loaded; otherwise all dimensions and measures are loaded.
	 */
	public void loadXmlaSchema(final BaseDataSource dataSource, final BaseDataSourceItem dataItem, boolean useDateHierarchies, final ObjectBlock dataReady, final ObjectBlock dataError)
	{
		if (useDateHierarchies)
		{
			// The nested call runs only after the hierarchy request succeeds; a failure goes to
			// dataError and the schema is not loaded.
			getDimensionsWithDateHierarchies(dataSource, dataItem, new ObjectBlock() {
				
				@Override
				public void invoke(Object result) {
					
					HashMap dateDimensions = (HashMap)result;
					loadXmlaSchema(dataSource, dataItem, dateDimensions, dataReady, dataError);
				}
			}, dataError);
		}
		else
		{
			loadXmlaSchema(dataSource, dataItem, null, dataReady, dataError);
		}
	}
	
	/**
	 * Requests dimensions, then measures, one after the other, and gives the caller a single list
	 * of field wrappers with dimensions first and measures after.
	 */
	private void loadXmlaSchema(final BaseDataSource dataSource, final BaseDataSourceItem dataItem, final HashMap dimensionDateFilters, final ObjectBlock dataReady, final ObjectBlock dataError)
	{
		// Either request can fail; this shared block sends the error to the caller on the main
		// thread.
		final DataLayerErrorBlock dlErrorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(final ReportPlusError err) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						dataError.invoke(err);
					}
				});
				
			}
		};
		
		// Filled by both callbacks in turn and handed to dataReady only after the measures have
		// arrived.
		final ArrayList dimensionsAndMeasures = new ArrayList();
		DataLayerContextManager.editorService().getDimensions(DataLayerContextManager.context(), null, dataSource, dataItem, new DataLayerXmlaDimensionListSuccessBlock() {
			
			@Override
			public void invoke(ArrayList<XmlaDimension> dimensions) {
				
				// A null map means no filtering; otherwise only dimensions named in the map are
				// kept.
				ArrayList<XmlaDimension> filteredDimensions = dimensions;
				if (dimensionDateFilters != null)
					filteredDimensions = filterDimensions(dimensions, dimensionDateFilters);
				
				addDimensions(dimensionsAndMeasures, filteredDimensions, dataSource);
				
				DataLayerContextManager.editorService().getMeasures(DataLayerContextManager.context(), null, dataSource, dataItem, null, new DataLayerXmlaMeasureListSuccessBlock() {
					
					@Override
					public void invoke(ArrayList<XmlaMeasure> measures) {
						
						addMeasures(dimensionsAndMeasures, measures, dataSource);
						
						// Results reach the caller on the main thread, while the list was filled
						// on the service's callback thread.
						NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
							
							@Override
							public void invoke() {
								
								dataReady.invoke(dimensionsAndMeasures);								
							}
						});
						
					}}, dlErrorBlock);
				
			}}, dlErrorBlock);		
	}
	
	/**
	 * Keeps dimensions whose unique name is a key in the map; map values are not read.
	 */
	private static ArrayList<XmlaDimension> filterDimensions(ArrayList<XmlaDimension> allDimensions, HashMap dateDimensionFilter)
	{
		int dimensionsCount = allDimensions.size();
		
		ArrayList<XmlaDimension> filteredDimensions = new ArrayList<XmlaDimension>();
		
		for (int i = 0; i < dimensionsCount; i++)
		{
			XmlaDimension dim = allDimensions.get(i);
			if (dateDimensionFilter.containsKey(dim.getUniqueName()))
			{
				filteredDimensions.add(dim);
			}
		}
		
		return filteredDimensions;
	}
	
	/**
	 * Collects the names of dimensions that have at least one date-type hierarchy. Its success and
	 * error blocks are called directly, not moved to the main thread.
	 */
	private void getDimensionsWithDateHierarchies(BaseDataSource dataSource, BaseDataSourceItem dataItem, final ObjectBlock dataReady, final ObjectBlock dataError)
	{
		DataLayerErrorBlock dlErrorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(final ReportPlusError err) {
				
				dataError.invoke(err);
				
			}
		};
		
		DataLayerContextManager.editorService().getHierarchies(DataLayerContextManager.context(), null, dataSource, dataItem, null, new DataLayerXmlaHierarchyListSuccessBlock() {
			
			@Override
			public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
				
				// Used as a set: both key and value are the dimension unique name, so several date
				// hierarchies in one dimension give one entry.
				HashMap dateDimensions = new HashMap();
				int hierarchiesCount = hierarchies.size();
				
				for (int i = 0; i < hierarchiesCount; i++)
				{
					XmlaHierarchy hierarchy = hierarchies.get(i);
					if (hierarchy.getDimensionType() == DashboardXmlaDimensionEnumType.DATE)
					{
						dateDimensions.put(hierarchy.getDimensionUniqueName(), hierarchy.getDimensionUniqueName());
					}
				}
				
				dataReady.invoke(dateDimensions);
				
			}}, dlErrorBlock);
	}
	
	/**
	 * Wraps each dimension with the source's provider so the editor can list it as a field.
	 */
	private static void addDimensions(ArrayList existingDimensions, ArrayList<XmlaDimension> dimensions, BaseDataSource dataSource)
	{
		int dimensionsCount = dimensions.size();
		
		for (int i = 0; i < dimensionsCount; i++)
		{
			RPEditorXMLADimensionFieldWrapper fieldWrapper = new RPEditorXMLADimensionFieldWrapper(dimensions.get(i), dataSource.getProvider());
			existingDimensions.add(fieldWrapper);
		}
	}
	
	/**
	 * Wraps each measure with the source's provider, matching addDimensions.
	 */
	private static void addMeasures(ArrayList existingMeasures, ArrayList<XmlaMeasure> measures, BaseDataSource dataSource)
	{
		int measuresCount = measures.size();
		
		for (int i = 0; i < measuresCount; i++)
		{
			RPEditorXMLAMeasureFieldWrapper fieldWrapper = new RPEditorXMLAMeasureFieldWrapper(measures.get(i), dataSource.getProvider());
			existingMeasures.add(fieldWrapper);
		}
	}
	
	/**
	 * Asks the service for the selected values of a data-source based global filter; the cast
	 * throws for other filter kinds. Both blocks are optional and are called on the main thread.
	 */
	public void getGlobalFilterSelectedPaths(DashboardDocument dashboard, GlobalFilter filter, HierarchicalGlobalFilterValue parentValue, final ObjectBlock dataReady, final ObjectBlock dataError)
	{
		DataLayerGlobalFilterSuccessBlock dlResultReady = new DataLayerGlobalFilterSuccessBlock() {
			
			@Override
			public void invoke(final GlobalFilterValuesResult result) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataReady != null)
						{
							dataReady.invoke(result);
						}						
					}
				});
			}
		};
		
		DataLayerErrorBlock dlErrorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(final ReportPlusError err) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataError != null)
						{
							dataError.invoke(err);
						}						
					}
				});
				
			}
		};
		
		GlobalFilterContext ctx = DashboardDocumentUtils.createGlobalFilterContext(dashboard);
		GlobalFilterDataRequest data = new GlobalFilterDataRequest((DataSourceBasedGlobalFilter)filter, ctx);
		// The fields that bound widgets need from this filter are requested too, so the returned
		// selections carry them.
		ArrayList requiredFields = DashboardDocumentUtils.getGlobalFilterRequiredFields(dashboard, filter.getId()); 
		data.setRequiredFields(requiredFields);
		
		// With a parent value only that branch is expanded; without one the top level is
		// requested.
		if (parentValue != null)
		{
			ArrayList expansionPath = new ArrayList();
			expansionPath.add(parentValue);
			data.setExpansionPath(expansionPath);
		}
		
		DataLayerContextManager.service().getGlobalFilterSelectedPaths(DataLayerContextManager.context(), data, dlResultReady, dlErrorBlock);
	}
	
	/**
	 * Requests the values of a widget quick filter, which must be a QuickFilter or an XMLA
	 * dimension element; both blocks are optional and are called on the main thread.
	 */
	public void getQuickFilterData(DashboardDocument dashboard, Widget widget, Object filter, String searchText, HierarchicalFilterValue parentQuickFilterValue, Calendar timeLimit, final ObjectBlock dataReady, final DataLayerErrorBlock dataError)
	{
		DataLayerQuickFilterSuccessBlock dlResultReady = new DataLayerQuickFilterSuccessBlock() {
			
			@Override
			public void invoke(final ValuesResult result) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataReady != null)
						{
							dataReady.invoke(result);
						}						
					}
				});
			}
		};
		
		DataLayerErrorBlock dlErrorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(final ReportPlusError err) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataError != null)
						{
							dataError.invoke(err);
						}						
					}
				});
			}
		};
		
		WidgetContext ctx = DashboardDocumentUtils.createWidgetContext(dashboard);
		QuickFilterDataRequest data = null;
		if (filter instanceof QuickFilter)
			data = new QuickFilterDataRequest(widget, (QuickFilter)filter, ctx);
		else if (filter instanceof XmlaDimensionElement)
			data = new QuickFilterDataRequest(widget, (XmlaDimensionElement)filter, ctx);
		
		// A search term narrows the values; without one all values are requested.
		if (searchText != null)
		{
			data.setSearchTerm(searchText);
		}
		
		// The parent's value is passed as a String, so hierarchical quick filter values are
		// expected to be strings.
		if (parentQuickFilterValue != null)
		{
			data.setValueToExpand((String)parentQuickFilterValue.getValue());
		}
		
		// A time limit makes the cache refuse data older than it; a null date-time limit leaves
		// cache settings as they are.
		if (!NativeNullableUtility.isNullDateTime(timeLimit))
		{
			data.getCacheSettings().setNotOlderThan(timeLimit);
		}
		
		DataLayerContextManager.service().getQuickFilterData(DataLayerContextManager.context(), data, dlResultReady, dlErrorBlock);
	}
	
	/**
	 * Like getQuickFilterData but returns the selected paths, with no search term or time limit.
	 */
	public void getQuickFilterSelectedPaths(DashboardDocument dashboard, Widget widget, Object filter, HierarchicalFilterValue parentQuickFilterValue, final ObjectBlock dataReady, final ObjectBlock dataError)
	{
		DataLayerQuickFilterSuccessBlock dlResultReady = new DataLayerQuickFilterSuccessBlock() {
			
			@Override
			public void invoke(final ValuesResult result) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataReady != null)
						{
							dataReady.invoke(result);
						}						
					}
				});
			}
		};
		
		DataLayerErrorBlock dlErrorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(final ReportPlusError err) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (dataError != null)
						{
							dataError.invoke(err);
						}						
					}
				});
			}
		};
		
		WidgetContext ctx = DashboardDocumentUtils.createWidgetContext(dashboard);
		QuickFilterDataRequest data = null;
		if (filter instanceof QuickFilter)
			data = new QuickFilterDataRequest(widget, (QuickFilter)filter, ctx);
		
		if (filter instanceof XmlaDimensionElement)
			data = new QuickFilterDataRequest(widget, (XmlaDimensionElement)filter, ctx);
		
		if (parentQuickFilterValue != null)
		{
			data.setValueToExpand((String)parentQuickFilterValue.getValue());
		}
		
		DataLayerContextManager.service().getQuickFilterSelectedPaths(DataLayerContextManager.context(), data, dlResultReady, dlErrorBlock);
	}
	
	/**
	 * Works out the fields synchronously and calls dataReady before returning; dataError is not
	 * called.
	 */
	public void getReferencedFields(Widget widget, ObjectBlock dataReady, StringBlock dataError)
	{
		ArrayList fields = DashboardModelUtils.getReferencedFields(widget);
		dataReady.invoke(fields);
	}
	
	/**
	 * Loads a widget's data. Asset widgets have their resource fetched in a second request, and
	 * results reach the caller with the widget as first argument.
	 */
	public void loadWidgetData(final Widget widget, final DashboardDocument dashboard, final Calendar timeLimit, final DoubleObjectBlock widgetDataReceived, final DoubleObjectBlock widgetDataError)
	{
		WidgetContext ctx = DashboardDocumentUtils.createWidgetContext(dashboard);
		
		final WidgetDataRequest data = new WidgetDataRequest(widget, ctx);
		// The app-wide cell cap limits how much data one request can return.
		data.setMaxCells(RPAppUtility.maxCellsRestriction);
		
		if (!NativeNullableUtility.isNullDateTime(timeLimit))
		{
			data.getCacheSettings().setNotOlderThan(timeLimit);
		}
		
		DataLayerContextManager.service().getWidgetData(DataLayerContextManager.context(), data, new DataLayerWidgetSuccessBlock() {

			@Override
			public void invoke(final IDataTableResult widgetData) {
				
				// For asset widgets the data result describes a resource to load, so a second
				// request fetches the resource itself.
				if (widget.getVisualizationSettings() instanceof AssetVisualizationSettings)
				{
					final DashboardModel assetDashboard = DashboardModelUtils.getDashboardForAssetVisualization(widgetData, widget);
					// When no asset dashboard can be derived, the method returns and neither
					// callback is called.
					if (assetDashboard == null)
						return;
					
					final ResourceContext ctx = DashboardDocumentUtils.createResourceContext(dashboard);
					// The asset URL is read from the "Url" property of the first widget's data
					// source item and passed back with the resource stream.
					String url = (String)(assetDashboard.getWidgets().get(0)).getDataSpec().getDataSourceItem().getProperties().getObjectValue("Url");
					if (!NativeNullableUtility.isNullDateTime(timeLimit))
					{
						data.getCacheSettings().setNotOlderThan(timeLimit);
					}
					WidgetResourceRequest resRequest = new WidgetResourceRequest(assetDashboard.getWidgets().get(0), ctx);
					final String assetUrl = url;
					// On success the caller receives a ResourceResult holding the stream, its
					// content type and the asset URL, on the main thread.
					DataLayerContextManager.service().loadResource(DataLayerContextManager.context(), resRequest, new DataLayerResourceSuccessBlock() {
						
						@Override
						public void invoke(ResourceInfo resourceInfo, InputStream resourceStream) {
							
							final ResourceResult res = new ResourceResult();
							res.setStream(resourceStream);
							res.setContentType(resourceInfo.getContentType());
							res.setAssetUrl(assetUrl);
							
							NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
								
								@Override
								public void invoke() {
									
									if (widgetDataReceived != null)
									{
										widgetDataReceived.invoke(widget, res);
									}
								}
							});
							
						}
					}, new DataLayerErrorBlock() {
						
						// This error block calls widgetDataError directly, not through
						// executeOnMainThread.
						@Override
						public void invoke(ReportPlusError err) {
							
							if (widgetDataError != null)
							{
								widgetDataError.invoke(widget, err);
							}
						}
					});
				}
				else
				{
					// Ordinary widgets get the table result on the main thread.
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
						
						@Override
						public void invoke() {
							
							if (widgetDataReceived != null)
							{
								widgetDataReceived.invoke(widget, widgetData);
							}
						}
					});
				}
			}
		}, new DataLayerErrorBlock() {
			
			// Failures of the main data request reach widgetDataError on the main thread.
			@Override
			public void invoke(final ReportPlusError err) {
				
				NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
					
					@Override
					public void invoke() {
						if (widgetDataError != null)
						{
							widgetDataError.invoke(widget, err);
						}						
					}
				});
			}
		});
	}
}
