/*
 * Turns the filters attached to dashboard fields into one XML filter string for a Marketing Cloud
 * request. processFilters walks the fields and maps each active filter kind (empty values,
 * selected values or a typed rule) to a simple or complex filter object; fields that yield nothing
 * are dropped. appendFilters then folds the resulting list into a single AND chain and renders it
 * through the XML builder. The shared value serializer converts values to text, and date rules use
 * the context to resolve their bounds.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.SalesForceMarketingCloudXmlBuilder;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class SalesForceMarketingCloudFilterBuilder
{
    /**
     * Passed to FilterUtility when resolving the bounds of date rules.
     */
    private IDataLayerContext _context;
    private SalesForceMarketingCloudValueSerializer _valueSerializer;

    public SalesForceMarketingCloudFilterBuilder(IDataLayerContext context)
    {
        this._context = context;
        this._valueSerializer = new SalesForceMarketingCloudValueSerializer();
    }

    /**
     * Returns null when fields is null or when no field produces a filter. Otherwise it returns
     * the XML of all field filters joined with AND. errorHandler is only handed to the value
     * serializer for selected values.
     */
    public String processFilters(ArrayList<Field> fields, DataLayerErrorBlock errorHandler)
    {
        if (fields == null)
        {
            return null;
        }

        ArrayList filters = new ArrayList();

        for (Field f : fields)
        {
            Filter fieldFilter = f.getFilter();
            if (fieldFilter == null)
            {
                continue;
            }

            // ALL_VALUES places no restriction on the field, so such fields are skipped entirely.
            if (fieldFilter.getFilterType() != DashboardFilterEnumType.ALL_VALUES)
            {

                String fieldName = f.getFieldName();
                SalesForceMarketingCloudFilter filter = null;

                // Filter types other than the three handled below leave filter null, so the field
                // adds no condition. So does SELECTED_VALUES with a null list.
                if (fieldFilter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
                {
                    filter = processEmptyValuesRule(fieldName, f.getFieldType());
                }
                else if (fieldFilter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && fieldFilter.getSelectedValues() != null)
                {
                    filter = processSelectedValuesRule(fieldFilter.getSelectedValues(), fieldName, f.getFieldType(), errorHandler);
                }
                else if (fieldFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
                {
                    filter = processFilterRule(f, fieldFilter, fieldName, f.getFieldType());
                }

                if (filter != null)
                {
                    filters.add(filter);
                }
            }
        }

        return this.appendFilters(filters);
    }

    private String appendFilters(ArrayList filters)
    {
        // With filters A, B and C, the loop builds Complex(B, A) and then Complex(C, Complex(B,
        // A)). The newest filter is always the left operand, and the whole chain renders as nested
        // AND parts under one Filter root. A single filter is rendered on its own.
        if (filters.size() > 0)
        {
            SalesForceMarketingCloudXmlBuilder builder = new SalesForceMarketingCloudXmlBuilder();
            SalesForceMarketingCloudFilter previous = (SalesForceMarketingCloudFilter)filters.get(0);
            for (int i = 1; i < filters.size(); i++)
            {
                SalesForceMarketingCloudFilter complex = new SalesForceMarketingCloudComplexFilter((SalesForceMarketingCloudFilter)filters.get(i), previous);
                previous = complex;
            }

            previous.buildXml(builder);
            return builder.getString();
        }

        // An empty list yields null, the same result as a field list with no usable filters.
        return null;
    }

    /**
     * Produces an IS_NOT_NULL condition on the field, whatever its data type.
     */
    private SalesForceMarketingCloudFilter processEmptyValuesRule(String field, DashboardDataType type)
    {
        return new SalesForceMarketingCloudSimpleFilter(field, SalesForceMarketingCloudSimpleOperator.IS_NOT_NULL);
    }

    private SalesForceMarketingCloudFilter processSelectedValuesRule(ArrayList<FilterValue> selectedValues, String field, DashboardDataType type, DataLayerErrorBlock errorHandler)
    {
        // Date, date-time and time fields are marked on the simple filter through
        // setHasDateValues, in both branches below.
        boolean date = (type == DashboardDataType.DATE_TIME || type == DashboardDataType.DATE || type == DashboardDataType.TIME);
        // Exactly one value becomes an EQUALS test; any other count becomes an IN test over the
        // listed values.
        if (selectedValues.size() == 1)
        {
            FilterValue selectedValue = selectedValues.get(0);
            SalesForceMarketingCloudSimpleFilter cloudFilter = new SalesForceMarketingCloudSimpleFilter(field, SalesForceMarketingCloudSimpleOperator.EQUALS);
            cloudFilter.setHasDateValues(date);
            cloudFilter.addValue(this._valueSerializer.serializeValue(selectedValue.getValue(), type, errorHandler));
            return cloudFilter;
        }
        else
        {
            SalesForceMarketingCloudSimpleFilter cloudFilter = new SalesForceMarketingCloudSimpleFilter(field, SalesForceMarketingCloudSimpleOperator.IN);
            cloudFilter.setHasDateValues(date);
            for (int i = 0; i < selectedValues.size(); i++)
            {
                FilterValue filterValue = selectedValues.get(i);
                String value = this._valueSerializer.serializeValue(filterValue.getValue(), type, errorHandler);
                // Values that the serializer returns as null are left out of the IN list.
                if (value != null)
                {
                    cloudFilter.addValue(value);
                }
            }

            return cloudFilter;
        }
    }

    private SalesForceMarketingCloudFilter processFilterRule(Field field, Filter filter, String filterName, DashboardDataType type)
    {
        SalesForceMarketingCloudFilter cloudFilter = null;
        // Each branch needs the filter subclass and the field's data type to agree. A mismatch,
        // such as a NumberFilter on a STRING1 field, returns null, and the field adds no
        // condition.
        if (filter instanceof NumberFilter && type == DashboardDataType.NUMBER)
        {
            cloudFilter = this.processNumericFilter((NumberFilter)filter, filterName);
        }
        else if (filter instanceof StringFilter && type == DashboardDataType.STRING1)
        {
            cloudFilter = this.processStringFilter((StringFilter)filter, filterName);
        }
        else if (filter instanceof DateTimeFilter && (type == DashboardDataType.DATE || type == DashboardDataType.DATE_TIME || type == DashboardDataType.TIME))
        {
            cloudFilter = this.processDateFilter(field, (DateTimeFilter)filter, filterName);
        }

        return cloudFilter;
    }

    private SalesForceMarketingCloudFilter processNumericFilter(NumberFilter filter, String field)
    {
        SalesForceMarketingCloudSimpleOperator operator;
        // Only the four comparison rules map to an operator; any other rule returns null.
        switch (filter.getRuleType())
        {
            case BELOW_VALUE:
                operator = SalesForceMarketingCloudSimpleOperator.LESS_THAN;
                break;
            case BELOW_EQUALS_VALUE:
                operator = SalesForceMarketingCloudSimpleOperator.LESS_THAN_OR_EQUAL;
                break;
            case ABOVE_VALUE:
                operator = SalesForceMarketingCloudSimpleOperator.GREATER_THAN;
                break;
            case ABOVE_EQUALS_VALUE:
                operator = SalesForceMarketingCloudSimpleOperator.GREATER_THAN_OR_EQUAL;
                break;
            default:
                return null;
        }

        SalesForceMarketingCloudSimpleFilter cloudFilter = new SalesForceMarketingCloudSimpleFilter(field, operator);
        // The numeric value is unwrapped to a double before serialization.
        cloudFilter.addValue(this._valueSerializer.serializeDoubleValue(NativeDataLayerUtility.unwrapDouble(filter.getValue())));
        return cloudFilter;
    }

    private SalesForceMarketingCloudFilter processStringFilter(StringFilter filter, String field)
    {
        SalesForceMarketingCloudSimpleOperator operator;
        // CONTAINS maps to LIKE, and any other string rule returns null. The value is added as
        // given, without passing through the serializer.
        switch (filter.getRuleType())
        {
            case EQUALS:
                operator = SalesForceMarketingCloudSimpleOperator.EQUALS;
                break;
            case NOT_EQUALS:
                operator = SalesForceMarketingCloudSimpleOperator.NOT_EQUALS;
                break;
            case CONTAINS:
                operator = SalesForceMarketingCloudSimpleOperator.LIKE;
                break;
            default:
                return null;
        }

        SalesForceMarketingCloudSimpleFilter cloudFilter = new SalesForceMarketingCloudSimpleFilter(field, operator);
        cloudFilter.addValue(filter.getValue());
        return cloudFilter;
    }

    private SalesForceMarketingCloudFilter processDateFilter(Field field, DateTimeFilter filter, String filterName)
    {
        // NONE, ALL_TIME and a custom range with no range set place no bound on the field, so each
        // returns null.
        boolean customRangeRule = filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE;
        if (filter.getRuleType() == DashboardDateRuleType.NONE)
        {
            return null;
        }
        if (filter.getRuleType() == DashboardDateRuleType.ALL_TIME)
        {
            return null;
        }
        if (customRangeRule && filter.getCustomDateRange() == null)
        {
            return null;
        }

        // FilterUtility resolves both bounds from the field, the rule and the context. Either
        // bound may come back as a null date.
        Calendar fromDate = FilterUtility.computeDateTimeFilterFromDate(field, filter, this._context);
        Calendar toDate = FilterUtility.computeDateTimeFilterToDate(field, filter, this._context);
        boolean displayInLocalTimeZone = FilterUtility.computeDisplayInLocalTimeZone(field);

        SalesForceMarketingCloudSimpleFilter lowerFilter = null;
        if (!NativeNullableUtility.isNullDateTime(fromDate))
        {
            // The lower bound is inclusive and the upper bound below is exclusive. Bounds D and
            // D+1 therefore give field >= D AND field < D+1.
            lowerFilter = new SalesForceMarketingCloudSimpleFilter(filterName, SalesForceMarketingCloudSimpleOperator.GREATER_THAN_OR_EQUAL);
            lowerFilter.addValue(this.serializeDateValue(NativeNullableUtility.unwrapDateTime(fromDate), displayInLocalTimeZone));
        }

        SalesForceMarketingCloudSimpleFilter upperFilter = null;
        if (!NativeNullableUtility.isNullDateTime(toDate))
        {
            upperFilter = new SalesForceMarketingCloudSimpleFilter(filterName, SalesForceMarketingCloudSimpleOperator.LESS_THAN);
            upperFilter.addValue(this.serializeDateValue(NativeNullableUtility.unwrapDateTime(toDate), displayInLocalTimeZone));
        }

        // Both bounds give an AND of the two filters, one bound gives that filter alone, and no
        // bound gives null.
        if (lowerFilter != null && upperFilter != null)
        {
            return new SalesForceMarketingCloudComplexFilter(lowerFilter, upperFilter);
        }
        else if (lowerFilter != null)
        {
            return lowerFilter;
        }
        else if (upperFilter != null)
        {
            return upperFilter;
        }

        return null;
    }

    /**
     * Passes the date to the value serializer together with the field's local time zone setting.
     */
    private String serializeDateValue(Calendar date, boolean displayInLocalTimeZone)
    {
        return this._valueSerializer.serializeDateValue(date, displayInLocalTimeZone);
    }
}
