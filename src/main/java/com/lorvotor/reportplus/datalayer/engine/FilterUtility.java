/*
 * Decides whether dashboard fields carry a filter that actually narrows data or a sort, and
 * computes the values that filtering needs: fiscal-year start months, date ranges for date rules
 * and aggregation labels. fieldIsFiltered and specIsFilteredOrSorted go through isFilterFiltering,
 * which dispatches on the filter type and hands FILTER_BY_RULE to isFilteredByRule, which checks
 * each concrete filter class for a usable rule. The date helpers read the fiscal month and
 * time-zone flag from DateTimeFieldSettings and pass the rule to NativeDateFilterUtility. Every
 * method is static and keeps no state between calls.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class FilterUtility
{
	/**
	 * Scans either the transposed fields or the regular fields and stops at the first field that
	 * is filtered or sorted; an empty list gives false.
	 */
	public static boolean specIsFilteredOrSorted(TabularDataSpec spec, boolean isRowSet)
	{
		boolean filtered = false;
		ArrayList<Field> fields = isRowSet ? spec.getTransposedFields() : spec.getFields();

		for (int i = 0, size=fields.size(); i < size; i++ )
		{
			Field field = fields.get(i);
			if ( FilterUtility.fieldIsFiltered(field) || FilterUtility.fieldIsSorted(field) )
			{
				filtered = true;
				break;
			}
		}

		return filtered;
	}

	/**
	 * A null filter, an ALL_VALUES filter, or any filter that isFilterFiltering rejects as
	 * incomplete all count as unfiltered.
	 */
	public static boolean fieldIsFiltered(Field field)
	{
		Filter filter = field.getFilter();
		return filter != null && filter.getFilterType() != DashboardFilterEnumType.ALL_VALUES
				&& isFilterFiltering(filter);
	}

	/**
	 * Keeps the input order and holds only the fields that pass fieldIsFiltered; the input list is
	 * not changed.
	 */
	public static ArrayList<Field> getFilteredFields(ArrayList<Field> fields)
	{
		ArrayList<Field> filteredFields = new ArrayList<Field>();

		for (int i = 0, size=fields.size(); i < size; i++ )
		{
			Field field = fields.get(i);
			if ( FilterUtility.fieldIsFiltered(field) )
			{
				filteredFields.add(field);
			}
		}

		return filteredFields;
	}

	public static boolean fieldIsSorted(Field field)
	{
		return field.getSorting() != DashboardSortingType.NONE;
	}

	/**
	 * Fields without DateTimeFieldSettings have no fiscal year, so they report false rather than
	 * failing on the cast.
	 */
	public static boolean fieldHasValidFiscalYearStartMonth(Field field)
	{
		if ( field.getSettings() instanceof DateTimeFieldSettings )
		{
			DateTimeFieldSettings dateTimeFieldSettings = (DateTimeFieldSettings)field.getSettings();
			return isValidFiscalYearStartMonth( dateTimeFieldSettings.getDateFiscalYearStartMonth() );
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the configured month only when isValidFiscalYearStartMonth accepts it, otherwise 0;
	 * for example, a stored 4 gives 4, while a stored 1 or 13 gives 0.
	 */
	public static int getFiscalYearStartMonth(Field field)
	{
		if ( field.getSettings() instanceof DateTimeFieldSettings )
		{
			DateTimeFieldSettings dateTimeFieldSettings = (DateTimeFieldSettings)field.getSettings();
			int fiscalYearStartMonth = dateTimeFieldSettings.getDateFiscalYearStartMonth();
			return isValidFiscalYearStartMonth( fiscalYearStartMonth ) ? fiscalYearStartMonth : 0;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * The range that a rule filter keeps, from inclusive to exclusive; null for a filter by
	 * selected values, which has no range.
	 */
	public static DateRange computeDateTimeRange(Field field, DateTimeFilter filter, IDataLayerContext context, IDataLayerRequestContext requestContext)
	{
		if (filter.getFilterType() != DashboardFilterEnumType.FILTER_BY_RULE)
		{
			return null;
		}
		return new DateRange(filter.filterByRuleDateRangeFrom(context), filter.filterByRuleDateRangeTo(context));
	}

	/**
	 * With suppressLabelPrefixes the bare field name is returned for every aggregation; otherwise
	 * the prefix is chosen by aggregation, so SUM on "Amount" gives "Sum of Amount".
	 */
	public static String getAggregationLabel(String fieldName, DashboardAggregationType aggregation,
			boolean suppressLabelPrefixes)
	{
		if ( suppressLabelPrefixes )
		{
			return fieldName;
		}

		switch ( aggregation )
		{
			case SUM:
				return "Sum of " + fieldName;
			case VARIANCE:
				return "Var of " + fieldName;
			case ST_DEV:
				return "StDev of " + fieldName;
			case MIN:
				return "Min of " + fieldName;
			case MAX:
				return "Max of " + fieldName;
			// COUNT_NON_EMPTY and COUNT_ROWS produce the same "Count of" label, so the label alone
			// cannot tell them apart.
			case COUNT_NON_EMPTY:
				return "Count of " + fieldName;
			case COUNT_DISTINCT:
				return "Count Distinct of " + fieldName;
			case COUNT_ROWS:
				return "Count of " + fieldName;
			case AVG:
				return "Avg of " + fieldName;
			// Aggregation values not listed here get "?" instead of a prefixed name.
			default:
				return "?";
		}
	}

	/**
	 * A filter can be in an invalid state (e.g. FILTER_BY_RULE with top items
	 * selected but no value specified). This method ensures such filters are
	 * treated as ALL_VALUES.
	 */
	public static boolean isFilterFiltering(Filter filter)
	{
		switch ( filter.getFilterType() )
		{
			case ALL_VALUES:
				return false;
			case SELECTED_VALUES:
				// A null or empty selection list selects nothing to filter on, so it is treated
				// like ALL_VALUES.
				return filter.getSelectedValues() != null && filter.getSelectedValues().size() > 0;
			case FILTER_EMPTY_VALUES:
				return true;
			case FILTER_BY_RULE:
				return isFilteredByRule(filter);
			default:
				return false;
		}
	}

	/**
	 * Checks that a rule filter has what its rule needs in order to narrow data; filter classes
	 * not tested here, and XML/A rules of other classes, give false.
	 */
	public static boolean isFilteredByRule(Filter filter)
	{
		if ( filter instanceof StringFilter )
		{
			StringFilter stringFilter = (StringFilter)filter;
			return stringFilter.getRuleType() != DashboardStringRuleType.NONE && stringFilter.getValue() != null
					&& stringFilter.getValue().length() > 0;
		}

		if ( filter instanceof NumberFilter )
		{
			NumberFilter numberFilter = (NumberFilter)filter;

			switch ( numberFilter.getRuleType() )
			{
				case TOP_ITEMS:
				case BOTTOM_ITEMS:
				case TOP_PERCENT:
				case BOTTOM_PERCENT:
				case ABOVE_VALUE:
				case BELOW_VALUE:
				case ABOVE_EQUALS_VALUE:
				case BELOW_EQUALS_VALUE:
					// These rules compare against a number, so they filter only when a value has
					// been set.
					return !NativeDataLayerUtility.isNullDouble(numberFilter.getValue());
				// Average rules compute their threshold from the data and need no value.
				case ABOVE_AVERAGE:
				case BELOW_AVERAGE:
					return true;
				default:
					return false;
			}
		}

		if ( filter instanceof DateTimeFilter )
		{
			DateTimeFilter dateTimeFilter = (DateTimeFilter)filter;

			switch ( dateTimeFilter.getRuleType() )
			{
				case ALL_TIME:
				case NONE:
					return false;
				case CUSTOM_RANGE:
					// A custom range with no range object, or with both ends null, keeps
					// everything; one set end is enough to filter.
					if ( dateTimeFilter.getCustomDateRange() == null )
					{
						return false;
					}
					return !NativeNullableUtility.isNullDateTime(dateTimeFilter.getCustomDateRange().getFrom())
							|| !NativeNullableUtility.isNullDateTime(dateTimeFilter.getCustomDateRange().getTo());
				// Every other date rule is a relative period resolved later by
				// NativeDateFilterUtility, so it always counts as filtering.
				default:
					return true;
			}
		}

		if ( filter instanceof TimeFilter )
		{
			TimeFilter timeFilter = (TimeFilter)filter;

			// A time filter narrows data only through a custom range with at least one set end;
			// all other time rules give false.
			switch ( timeFilter.getRuleType() )
			{
				case CUSTOM_RANGE:
					if ( timeFilter.getCustomTimeRange() == null )
					{
						return false;
					}
					return !NativeNullableUtility.isNullDateTime(timeFilter.getCustomTimeRange().getFrom())
							|| !NativeNullableUtility.isNullDateTime(timeFilter.getCustomTimeRange().getTo());
				default:
					return false;
			}
		}

		if ( filter instanceof XmlaDateFilter )
		{
			XmlaDateFilter xmlaDateFilter = (XmlaDateFilter)filter;

			switch ( xmlaDateFilter.getRuleType() )
			{
				case ALL_TIME:
				case NONE:
					return false;
				case CUSTOM_RANGE:
					if ( xmlaDateFilter.getCustomDateRange() == null )
					{
						return false;
					}
					return !NativeNullableUtility.isNullDateTime(xmlaDateFilter.getCustomDateRange().getFrom())
							|| !NativeNullableUtility.isNullDateTime(xmlaDateFilter.getCustomDateRange().getTo());
				default:
					return true;
			}
		}

		if ( filter instanceof XmlaRegularFilter )
		{
			XmlaRegularFilter xmlaRegularFilter = (XmlaRegularFilter)filter;

			XmlaFilterRule rule = xmlaRegularFilter.getFilterRule();

			// XML/A regular filters hold a separate rule object, checked with the same tests as
			// StringFilter and NumberFilter.
			if ( rule instanceof XmlaStringFilterRule )
			{
				XmlaStringFilterRule xmlaStringFilterRule = (XmlaStringFilterRule)rule;

				return xmlaStringFilterRule.getRuleType() != DashboardStringRuleType.NONE
						&& xmlaStringFilterRule.getValue() != null && xmlaStringFilterRule.getValue().length() > 0;
			}

			if ( rule instanceof XmlaNumberFilterRule )
			{
				XmlaNumberFilterRule xmlaNumberFilterRule = (XmlaNumberFilterRule)rule;

				switch ( xmlaNumberFilterRule.getRuleType() )
				{
					case TOP_ITEMS:
					case BOTTOM_ITEMS:
					case TOP_PERCENT:
					case BOTTOM_PERCENT:
					case ABOVE_VALUE:
					case BELOW_VALUE:
					case ABOVE_EQUALS_VALUE:
					case BELOW_EQUALS_VALUE:
						return !NativeDataLayerUtility.isNullDouble(xmlaNumberFilterRule.getValue());
					case ABOVE_AVERAGE:
					case BELOW_AVERAGE:
						return true;
					default:
						return false;
				}
			}

			return false;
		}

		return false;
	}

	/**
	 * For a custom range the stored start is returned as is when the range is a date-time filter,
	 * or adjusted by NativeDateFilterUtility for a date-only range; other rules derive the start
	 * from the context and the fiscal month.
	 */
	public static Calendar computeDateTimeFilterFromDate(Field field, DateTimeFilter dateTimeFilter,
			IDataLayerContext context)
	{
		// The month is read straight from the settings without the validity check used by
		// getFiscalYearStartMonth; a null field or other settings give 0.
		int fiscalYearStartMonth = field != null && field.getSettings() instanceof DateTimeFieldSettings
				? ( (DateTimeFieldSettings)field.getSettings() ).getDateFiscalYearStartMonth() : 0;

		if ( dateTimeFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE )
		{
			return dateTimeFilter.getCustomDateRange().getIsDateTimeFilter()
					? dateTimeFilter.getCustomDateRange().getFrom()
					: NativeDateFilterUtility.adjustCustomRangeFrom(dateTimeFilter.getCustomDateRange().getFrom());
		}
		else
		{
			return NativeDateFilterUtility.getFromDateForDateRangeType(context, dateTimeFilter.getRuleType(),
					fiscalYearStartMonth, dateTimeFilter.getIncludeToday());
		}
	}

	/**
	 * Mirrors computeDateTimeFilterFromDate for the end of the range, using the custom range's end
	 * or the relative rule's end date.
	 */
	public static Calendar computeDateTimeFilterToDate(Field field, DateTimeFilter dateTimeFilter,
			IDataLayerContext context)
	{
		int fiscalYearStartMonth = field != null && field.getSettings() instanceof DateTimeFieldSettings
				? ( (DateTimeFieldSettings)field.getSettings() ).getDateFiscalYearStartMonth() : 0;

		if ( dateTimeFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE )
		{
			return dateTimeFilter.getCustomDateRange().getIsDateTimeFilter()
					? dateTimeFilter.getCustomDateRange().getTo()
					: NativeDateFilterUtility.adjustCustomRangeTo(dateTimeFilter.getCustomDateRange().getTo());
		}
		else
		{
			return NativeDateFilterUtility.getToDateForDateRangeType(context, dateTimeFilter.getRuleType(),
					fiscalYearStartMonth, dateTimeFilter.getIncludeToday());
		}
	}

	/**
	 * A null field or a field without DateTimeFieldSettings gives false.
	 */
	public static boolean computeDisplayInLocalTimeZone(Field field)
	{
		return field != null && field.getSettings() instanceof DateTimeFieldSettings
				? ( (DateTimeFieldSettings)field.getSettings() ).getDisplayInLocalTimeZone() : false;
	}

	/**
	 * Accepts only 2 through 12, so 0, 1 and anything above 12 are rejected.
	 */
	public static boolean isValidFiscalYearStartMonth(int month)
	{
		return month > 1 && month < 13;
	}
}
