/*
 * Turns dashboard field filters into a single OData filter expression string. processFilters
 * visits each field and picks a rule handler by filter kind; each handler returns a condition
 * string, or null when the filter adds nothing. Non-null conditions are joined with " and " and
 * kept for getFilterValue. Value formatting is left to the serializer given at construction, and
 * subclasses override the protected string-rule method to add operators for their OData version.
 * The stored result reflects only the latest processFilters call.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.StringHelper;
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
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class ODataFilterBuilder
{
    /**
     * Used only by the date rule, to compute range bounds relative to this context.
     */
    private IDataLayerContext _context;
    private ODataValueSerializer _valueSerializer;

    public ODataFilterBuilder(IDataLayerContext context, ODataValueSerializer valueSerializer)
    {
        _context = context;
        _valueSerializer = valueSerializer;
        _filterValue = null;
    }

    
    /**
     * Null until processFilters produces at least one condition; it is reset on every call, so a
     * run with no conditions does not keep an earlier expression.
     */
    private String _filterValue;
    
    public String getFilterValue()
    {
        return _filterValue;
    }
    
    public void processFilters(ArrayList<Field> fields, DataLayerErrorBlock errorBlock)
    {
        _filterValue = null;
        
        if (fields == null)
        {
            return;
        }
        
        ArrayList<String> conditions = new ArrayList<String>();
        for (Field field : fields)
        {
            // Filter is not applied if:
            // * no filtering is applied on it
            // * if it has "All Values" filter, which means that nothing would be excluded anyway
            Filter filter = field.getFilter();
            if (filter == null || filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES)
            {
                continue;
            }
            
            String fieldNameWithSlashes = getFieldPath(field.getFieldName());
            
            String condition = null;
            
            // Empty values filter: field is not null and not empty string
            if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
            {
                condition = processEmptyValuesRule(fieldNameWithSlashes, field.getFieldType());
            }
            else if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && filter.getSelectedValues() != null)
            {
                condition = processSelectedValuesRule(filter.getSelectedValues(), fieldNameWithSlashes, field.getFieldType(), errorBlock);
            }
            else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
            {
                condition = processFilterRule(field, filter, fieldNameWithSlashes, field.getFieldType());
            }
            
            // A null condition leaves the field out of the expression instead of failing. This
            // happens for an unsupported rule, a missing value, or a SELECTED_VALUES filter whose
            // list is null.
            if (condition != null)
            {
                conditions.add(condition);
            }
        }
        
        if (conditions.size() > 0)
        {
            // Example: a selected-values filter on Region with CA and WA, plus a rule Amount above
            // 100, gives "(Region eq 'CA' or Region eq 'WA') and Amount gt 100", provided the
            // serializer writes the values that way.
            _filterValue = appendConditions(conditions, " and ");
        }
    }

    /**
     * Dotted names become OData paths, e.g. "Customer.Address.City" becomes
     * "Customer/Address/City".
     */
    private String getFieldPath(String fieldName)
    {
        return fieldName.replace(".", "/");
    }
    
    /**
     * Puts the separator only between items, so a single condition comes back unchanged and an
     * empty list gives an empty string.
     */
    private String appendConditions(ArrayList conditions, String andOr)
    {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<conditions.size(); i++)
        {
            String strCondition = (String) conditions.get(i);
            
            if (i > 0)
            {
                // Add the AND or OR operator between expressions.
                sb.append(andOr);
            }
            
            sb.append(strCondition);   
        }
        
        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }
    

    /**
     * Strings must also exclude the empty string, while other types only need a null check.
     */
    private String processEmptyValuesRule(String fieldNameWithSlashes, DashboardDataType fieldType)
    {
        if (fieldType == DashboardDataType.STRING1)
        {
            //Region ne null and Region ne ''
            return fieldNameWithSlashes + " ne null and " + fieldNameWithSlashes + " ne ''";
        }
        //propertyName ne null
        return fieldNameWithSlashes + " ne null";
    }
    
    // Expected result sample: (Region eq 'CA' or Region eq 'WA')
    private String processSelectedValuesRule(ArrayList<FilterValue> filterValues, String fieldNameWithSlashes, DashboardDataType fieldType, DataLayerErrorBlock errorBlock)
    {
        StringBuilder sb = new StringBuilder();
        boolean appendOr = false;
        
        for (int i = 0; i < filterValues.size(); i++)
        {
            FilterValue filterValue = filterValues.get(i);
            // A value the serializer returns as null is skipped and adds no term.
            String strValue = _valueSerializer.serializeValue(filterValue.getValue(), fieldType, errorBlock);
            
            if (strValue != null)
            {
                if (!NativeDataLayerUtility.isStringBuilderEmpty(sb))
                {
                    // Add an OR operator between expressions.
                    sb.append(" or ");
                    // Set only once a second value is written, so a single value is returned
                    // without parentheses.
                    appendOr = true;
                }
    
                // Region eq 'Red'
                sb.append(fieldNameWithSlashes);
                sb.append(" eq ");
                sb.append(strValue);
            }
        }
    
        if (!NativeDataLayerUtility.isStringBuilderEmpty(sb))
        {
            // If there are two or more selected values, we need to surround the entire
            // expression set in parentheses ().
            String condition = NativeDataLayerUtility.getStringFromBuilder(sb);
            // The parentheses keep the or-group together when processFilters joins it with and,
            // which binds tighter in OData.
            return appendOr ? "(" + condition + ")" : condition;
        }
        
        // Either every value failed to serialize or the list was empty, so the field adds no
        // condition.
        return null;
    }
    
    
    /**
     * The filter class must match the field's data type. Any mismatch, such as a NumberFilter on a
     * string field, returns null and leaves the field unfiltered.
     */
    private String processFilterRule(Field field, Filter filter, String fieldNameWithSlashes, DashboardDataType fieldType)
    {
        if (filter instanceof NumberFilter && fieldType == DashboardDataType.NUMBER)
        {
            return processNumericFilter((NumberFilter)filter, fieldNameWithSlashes);
        }
        else if (filter instanceof StringFilter && fieldType == DashboardDataType.STRING1)
        {
            return processStringFilter((StringFilter)filter, fieldNameWithSlashes);
        }
        else if ((filter instanceof DateTimeFilter) && (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME))
        {
            return processDateFilter(field, (DateTimeFilter)filter, fieldNameWithSlashes);
        }
        else if (filter instanceof TimeFilter && fieldType == DashboardDataType.TIME)
        {
            return processTimeFilter((TimeFilter)filter, fieldNameWithSlashes);
        }
        
        return null;
    }
    
	/**
	 * Maps the four comparison rules to OData operators; any other rule gives null.
	 */
	private String getOperandForNumberRuleType(DashboardNumberRuleType type)
    {
        switch (type)
        {
            case BELOW_VALUE:
                return "lt";
            case BELOW_EQUALS_VALUE:
                return "le";
            case ABOVE_VALUE:
                return "gt";
            case ABOVE_EQUALS_VALUE:
                return "ge";
        }
        return null;
    }

    /**
     * Only the four comparison rules produce a condition; other number rules return null.
     */
    private String processNumericFilter(NumberFilter filter, String fieldNameWithSlashes)
    {
        String condition = null;
        switch (filter.getRuleType())
        {
            case BELOW_VALUE:
            case BELOW_EQUALS_VALUE:
            case ABOVE_VALUE:
            case ABOVE_EQUALS_VALUE:
            {
                condition = createNumberRuleTypeCondition(fieldNameWithSlashes, filter.getRuleType(), filter.getValue());
                break;
            }
        }
        
        return condition;
    }
    
    /**
     * A null number yields no condition. For Amount, ABOVE_VALUE and 100, the result is "Amount gt
     * " followed by the serializer's text for 100.
     */
    private String createNumberRuleTypeCondition(String fieldNameWithSlashes, DashboardNumberRuleType ruleType, Number value)
    {
        String conditionString = null;
        if (!NativeDataLayerUtility.isNullDouble(value))
        {
            conditionString = fieldNameWithSlashes + " " + getOperandForNumberRuleType(ruleType) + " " + getFormatedDouble(value);
        }

        return conditionString;
    }
    
    private String getFormatedDouble(Number value)
    {
        return _valueSerializer.serializeDoubleValue(NativeDataLayerUtility.unwrapDouble(value));
    }
    

    /**
     * Compares without regard to case by lower-casing the value here and wrapping the field in
     * tolower(). So STARTS_WITH "North" on Region becomes "startswith(tolower(Region), 'north')",
     * provided the encoder leaves that text unchanged.
     */
    private String processStringFilter(StringFilter filter, String fieldNameWithSlashes)
    {
        if (filter.getValue() == null)
        {
            return null;
        }
        
        String lowerCaseValue = StringHelper.toLowerCaseInvariant(filter.getValue());
        String value = _valueSerializer.encodeString(lowerCaseValue);
        
        String path = "tolower(" + fieldNameWithSlashes + ")";
        
        return processStringFilter(filter.getRuleType(), path, value);
    }
    
    /**
     * Handles only EQUALS, NOT_EQUALS, STARTS_WITH and ENDS_WITH and returns null for any other
     * rule; the fieldName passed in is already the tolower() expression.
     */
    protected String processStringFilter(DashboardStringRuleType type, String fieldName, String value)
    {
        String condition = null;
        switch (type)
        {
            case EQUALS:
                condition = fieldName + " eq '" + value + "'";
                break;
            case NOT_EQUALS:
                condition = fieldName + " ne '" + value + "'";
                break;
            case STARTS_WITH:
                //startswith(propertyName,'v2')
                condition = "startswith(" + fieldName + ", '" + value + "')";
                break;
            case ENDS_WITH:
                condition = "endswith(" + fieldName + ", '" + value + "')";
                break;
        }

        return condition;
    }
    
    /**
     * Skips NONE, ALL_TIME, and a custom range with no range set. The bounds form a half-open
     * interval, field ge from and field lt to. A missing bound leaves a one-sided condition, and
     * if both are missing the result is null.
     */
    private String processDateFilter(Field field, DateTimeFilter dateTimeFilter, String fieldNameWithSlashes)
    {
        String condition = null;
        boolean isCustomRange = (dateTimeFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE);
        if (dateTimeFilter.getRuleType() != DashboardDateRuleType.NONE && dateTimeFilter.getRuleType() != DashboardDateRuleType.ALL_TIME && (!isCustomRange || dateTimeFilter.getCustomDateRange() != null))
        {
            // Filter from and filter to are relative to time zone.
            Calendar filterFrom = FilterUtility.computeDateTimeFilterFromDate(field, dateTimeFilter, _context);
            Calendar filterTo = FilterUtility.computeDateTimeFilterToDate(field, dateTimeFilter, _context);
            boolean displayInLocalTimeZone = FilterUtility.computeDisplayInLocalTimeZone(field);
                
            String fromString = null;
            String toString = null;
            
            if (!NativeNullableUtility.isNullDateTime(filterFrom))
            {
                fromString = fieldNameWithSlashes + " ge " + serializeDateToDateType(NativeNullableUtility.unwrapDateTime(filterFrom), field.getFieldType(), displayInLocalTimeZone);
            }
            if (!NativeNullableUtility.isNullDateTime(filterTo))
            {
                toString = fieldNameWithSlashes + " lt " + serializeDateToDateType(NativeNullableUtility.unwrapDateTime(filterTo), field.getFieldType(), displayInLocalTimeZone);
            }
            
            if (fromString != null && toString != null)
            {
                // Parenthesised so the pair stays grouped when it is joined with other conditions.
                condition = "(" + fromString + " and " + toString + ")";
            }
            else if (fromString != null)
            {
                condition = fromString;
            }
            else if (toString != null)
            {
                condition = toString;
            }
        }
        
        return condition;
    }
    
    /**
     * Chooses date-only or date-time formatting from the field type; other types give null.
     */
    private String serializeDateToDateType(Calendar calendar, DashboardDataType dataType, boolean displayInLocalTimeZone)
    {
        if (dataType == DashboardDataType.DATE)
        {
            return _valueSerializer.serializeDateValue(calendar, displayInLocalTimeZone);
        }
        else if (dataType == DashboardDataType.DATE_TIME)
        {
            return _valueSerializer.serializeDateTimeValue(calendar, displayInLocalTimeZone);
        }
        return null;
    }
    
    
    /**
     * Only a custom range that has a range set becomes a condition; other time rules give null.
     * The end bound is adjusted before it is used with lt, and either bound may be missing.
     */
    private String processTimeFilter(TimeFilter timeFilter, String fieldNameWithSlashes)
    {
        String condition = null;
        if (timeFilter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE && timeFilter.getCustomTimeRange() != null)
        {
            Calendar from = timeFilter.getCustomTimeRange().getFrom();
            Calendar to = NativeDateFilterUtility.adjustTimeRangeEnd(timeFilter.getCustomTimeRange().getTo());
            
            String fromString = null;
            String toString = null;
            if (!NativeNullableUtility.isNullDateTime(from))
            {
                fromString = fieldNameWithSlashes + " ge " + _valueSerializer.serializeTimeValue(NativeNullableUtility.unwrapDateTime(from));
            }
            if (!NativeNullableUtility.isNullDateTime(to))
            {
                toString = fieldNameWithSlashes + " lt " + _valueSerializer.serializeTimeValue(NativeNullableUtility.unwrapDateTime(to));
            }
            
            if (fromString != null && toString != null)
            {
                condition = "(" + fromString + " and " + toString + ")";
            }
            else if (fromString != null)
            {
                condition = fromString;
            }
            else if (toString != null)
            {
                condition = toString;
            }
        }
        
        return condition;
    }
}
