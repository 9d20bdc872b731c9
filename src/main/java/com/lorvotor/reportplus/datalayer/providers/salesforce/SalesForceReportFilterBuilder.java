/*
 * Turns dashboard field filters into a list of filter maps (column, operator, value) plus a
 * boolean-logic string that refers to those filters by their 1-based position. processFilters
 * resets both outputs, then sends each field down one path by filter type: empty values, selected
 * values, or rule filters, which split further into number, string, date and time rules. Each
 * filter map is appended together with its position number, so the list and the string stay
 * aligned. The static isFilterSupported check decides per field whether its column is filterable
 * and its rule has an operator here. Both getters depend on state that processFilters creates.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SalesForceReportFilterBuilder
{
	/**
	 * Boolean logic over filter positions, for example "1 AND (2 OR 3)".
	 */
	private StringBuilder _reportBooleanFilter;
	public String getReportBooleanFilter()
	{
		return _reportBooleanFilter.toString();
	}

	/**
	 * Raw list of HashMap filters; the entry at index i is the one written as i+1 in the boolean
	 * string.
	 */
	private ArrayList _reportFilters;
	public ArrayList getReportFilters()
	{
		return _reportFilters;
	}

	private IDataLayerContext _context;
	NativeSqlBaseDateTimeFormatter _dateTimeFormatter;

	public SalesForceReportFilterBuilder(IDataLayerContext context)
	{
		_context = context;
		_dateTimeFormatter = new NativeSqlBaseDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", "HH:mm");
	}

	/**
	 * Rejects a field when its columnInfo marks it not filterable, when a number rule targets a
	 * boolean column, when the number rule is a ranking or average rule, or when the string rule
	 * is ENDS_WITH. Every other filter passes, including any filter type other than rule filters.
	 * columnInfo must be a map holding a Boolean under "filterable".
	 */
	public static boolean isFilterSupported(Field field, Filter filter)
	{
		HashMap columnInfo = (HashMap)field.getProperties().getObjectValue("columnInfo");
		if (!(Boolean)columnInfo.get("filterable"))
		{
			return false;
		}

		if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
		{
			if (filter instanceof NumberFilter)
			{
				if ((new String((String)columnInfo.get("dataType"))).equals(("boolean")))
				{
					//cannot apply numeric rule
					return false;
				}
				DashboardNumberRuleType rt = ((NumberFilter)filter).getRuleType();
				// These rules have no operator in getOperatorForNumberRuleType.
				switch (rt)
				{
					case TOP_ITEMS:
					case TOP_PERCENT:
					case ABOVE_AVERAGE:
					case BELOW_AVERAGE:
					case BOTTOM_ITEMS:
					case BOTTOM_PERCENT:
						return false;
				}
			}
			else if (filter instanceof StringFilter)
			{
				DashboardStringRuleType rt = ((StringFilter)filter).getRuleType();
				// ENDS_WITH has no operator in getOperatorForStringRuleType.
				if (rt == DashboardStringRuleType.ENDS_WITH)
				{
					return false;
				}
			}
		}

		return true;
	}

	public void processFilters(ArrayList<Field> fields)
	{
		// Both outputs are recreated, so each call replaces what the previous call produced.
		_reportBooleanFilter = new StringBuilder();
		_reportFilters = new ArrayList();

		for (int i = 0; i < fields.size(); i++)
		{
			Field field = fields.get(i);
			HashMap columnInfo = (HashMap)field.getProperties().getObjectValue("columnInfo");
			String dataType = (String)columnInfo.get("dataType");
			// Filter types other than these three add nothing to either output.
			switch (field.getFilter().getFilterType())
			{
				case FILTER_EMPTY_VALUES:
					processEmptyValuesRule(field.getFieldName());
					break;
				case SELECTED_VALUES:
					processSelectedValuesRule(field.getFieldName(), field.getFieldType(), field.getFilter().getSelectedValues(), dataType);
					break;
				case FILTER_BY_RULE:
					processFilterRule(field.getFieldName(), field.getFieldType(), field.getFilter(), field);
					break;
			}
		}
	}

	private HashMap createFilter(String field, String filterType, Object value)
	{
		HashMap result = new HashMap();
		result.put("column", field);
		result.put("operator", filterType);
		result.put("value", value);

		return result;
	}

	private void addFilter(String field, String filterType, Object value)
	{
		HashMap filter = createFilter(field, filterType, value);
		_reportFilters.add(filter);

		// The first filter opens the string with no leading AND; the third filter added after "1
		// AND 2" gives "1 AND 2 AND 3".
		if (!NativeDataLayerUtility.isStringBuilderEmpty(_reportBooleanFilter))
		{
			_reportBooleanFilter.append(" AND ");
		}
		// The list size right after the add is this filter's 1-based position.
		_reportBooleanFilter.append(Integer.toString(_reportFilters.size()));
	}

	private void processEmptyValuesRule(String field)
	{
		final String noValue = "";

		addFilter(field, "notEqual", noValue);
	}

	private void processSelectedValuesRule(String field, DashboardDataType fieldType, ArrayList<FilterValue> values, String dataType)
	{
		// The selected values form one parenthesized OR group, joined to earlier filters by AND.
		// With two earlier filters and values a and b, the string becomes "1 AND 2 AND (3 OR 4)".
		// An empty values list still appends "()".
		if (!NativeDataLayerUtility.isStringBuilderEmpty(_reportBooleanFilter))
		{
			_reportBooleanFilter.append(" AND ");
		}
		_reportBooleanFilter.append("(");
		for (int i = 0; i < values.size(); i++)
		{
			// Non-temporal values pass through unchanged, except on boolean columns, where a
			// Double equal to 1 becomes true and any other number false. TIME values become
			// formatted time text, and DATE and DATE_TIME values become date text.
			Object boxedObj = fieldType != DashboardDataType.DATE && fieldType != DashboardDataType.DATE_TIME && fieldType != DashboardDataType.TIME ? (dataType.equals("boolean") ? ((Double)values.get(i).getValue() == 1 ? Boolean.valueOf(true) : Boolean.valueOf(false)) : values.get(i).getValue()) : fieldType == DashboardDataType.TIME ? _dateTimeFormatter.formatTime((Calendar)values.get(i).getValue()) : serializeDateTimeValue((Calendar)values.get(i).getValue());
			HashMap filter = createFilter(field, "equals", boxedObj);
			_reportFilters.add(filter);

			// Separates values inside the group, so the first value gets no OR.
			if (i > 0)
			{
				_reportBooleanFilter.append(" OR ");
			}
			_reportBooleanFilter.append(Integer.toString(_reportFilters.size()));
		}

		_reportBooleanFilter.append(")");
	}

	private void processFilterRule(String field, DashboardDataType fieldType, Filter filter, Field queryField)
	{
		// Each branch needs the filter class and the field type to match; on a mismatch, no filter
		// is added.
		if (filter instanceof NumberFilter && fieldType == DashboardDataType.NUMBER)
		{
			processNumericFilter((NumberFilter)filter, field);
		}
		else if (filter instanceof StringFilter && fieldType == DashboardDataType.STRING1)
		{
			processStringFilter((StringFilter)filter, field);
		}
		else if (filter instanceof DateTimeFilter && (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME))
		{
			processDateFilter((DateTimeFilter)filter, field, queryField);
		}
		else if (filter instanceof TimeFilter && fieldType == DashboardDataType.TIME)
		{
			processTimeFilter((TimeFilter)filter, field);
		}
	}

	private void processNumericFilter(NumberFilter filter, String field)
	{
		DashboardNumberRuleType rt = filter.getRuleType();
		// Only the four comparison rules add a filter; ranking and average rules fall through with
		// no effect.
		switch (rt)
		{
			case BELOW_VALUE:
			case BELOW_EQUALS_VALUE:
			case ABOVE_VALUE:
			case ABOVE_EQUALS_VALUE:
				processNumberRuleTypeCondition(field, filter.getRuleType(), filter.getValue());
				break;
		}
	}

	private void processNumberRuleTypeCondition(String field, DashboardNumberRuleType rt, Number value)
	{
		// No filter is added when isNullDouble reports the value as missing.
		if (!NativeDataLayerUtility.isNullDouble(value))
		{
			addFilter(field, getOperatorForNumberRuleType(rt), value);
		}
	}

	private String getOperatorForNumberRuleType(DashboardNumberRuleType rt)
	{
		String result = null;
		switch (rt)
		{
			case BELOW_VALUE:
				result = "lessThan";
				break;
			case BELOW_EQUALS_VALUE:
				result = "lessOrEqual";
				break;
			case ABOVE_VALUE:
				result = "greaterThan";
				break;
			case ABOVE_EQUALS_VALUE:
				result = "greaterOrEqual";
				break;
		}

		return result;
	}

	private void processStringFilter(StringFilter filter, String field)
	{
		// getOperatorForStringRuleType returns null for rules it does not map.
		String operator = getOperatorForStringRuleType(filter.getRuleType());

		addFilter(field, operator, filter.getValue());
	}

	private String getOperatorForStringRuleType(DashboardStringRuleType rt)
	{
		String result = null;
		switch (rt)
		{
			case EQUALS:
				result = "equals";
				break;
			case NOT_EQUALS:
				result = "notEqual";
				break;
			case CONTAINS:
				result = "contains";
				break;
			case NOT_CONTAINS:
				result = "notContain";
				break;
			case STARTS_WITH:
				result = "startsWith";
				break;
		}

		return result;
	}

	private void processDateFilter(DateTimeFilter filter, String field, Field queryField)
	{
		// NONE, ALL_TIME, and a custom range with no range object add no filter.
		boolean isCustomRule = filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE;
		boolean shouldProcess = filter.getRuleType() != DashboardDateRuleType.NONE && filter.getRuleType() != DashboardDateRuleType.ALL_TIME && !(isCustomRule && filter.getCustomDateRange() == null);

		if (!shouldProcess)
		{
			return;
		}

		// FilterUtility computes the bounds from the field, the filter and the data layer context.
		// The start becomes an inclusive greaterOrEqual filter and the end an exclusive lessThan
		// filter, and a null bound is skipped.
		Calendar rangeStart = FilterUtility.computeDateTimeFilterFromDate(queryField, filter, _context);
		Calendar rangeEnd = FilterUtility.computeDateTimeFilterToDate(queryField, filter, _context);

		if (!NativeNullableUtility.isNullDateTime(rangeStart))
		{
			addFilter(field, "greaterOrEqual", serializeDateTimeValue(NativeNullableUtility.unwrapDateTime(rangeStart)));
		}
		if (!NativeNullableUtility.isNullDateTime(rangeEnd))
		{
			addFilter(field, "lessThan", serializeDateTimeValue(NativeNullableUtility.unwrapDateTime(rangeEnd)));
		}
	}

	private void processTimeFilter(TimeFilter filter, String field)
	{
		boolean isCustomRule = filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE;
		// Only custom time ranges add filters; every other time rule adds nothing.
		if (isCustomRule && filter.getCustomTimeRange() != null)
		{
			Calendar valueFrom = filter.getCustomTimeRange().getFrom();
			// The end passes through adjustTimeRangeEnd and is then used as an exclusive lessThan
			// bound, while the start stays inclusive.
			Calendar valueTo = NativeDateFilterUtility.adjustTimeRangeEnd(filter.getCustomTimeRange().getTo());

			if (!NativeNullableUtility.isNullDateTime(valueFrom))
			{
				addFilter(field, "greaterOrEqual", _dateTimeFormatter.formatTime(NativeNullableUtility.unwrapDateTime(valueFrom)));
			}
			if (!NativeNullableUtility.isNullDateTime(valueTo))
			{
				addFilter(field, "lessThan", _dateTimeFormatter.formatTime(NativeNullableUtility.unwrapDateTime(valueTo)));
			}
		}
	}

	/**
	 * Selected date values and date rule bounds both pass through formatDate, so DATE and
	 * DATE_TIME fields are serialized the same way.
	 */
	private String serializeDateTimeValue(Calendar value)
	{
		return _dateTimeFormatter.formatDate(value);
	}
}
