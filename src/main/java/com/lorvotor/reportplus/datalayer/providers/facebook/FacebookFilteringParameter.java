/*
 * Turns the dashboard filters of a REST request into one URL parameter that holds a Facebook-style
 * filtering array. The class serves both as a factory, whose no-argument instance creates
 * configured copies, and as the parameter itself. process walks the request's filters by field. It
 * keeps only fields set to use the default filtering parameter, and only while this parameter is
 * that default. Each kept filter becomes a {'field', 'operator', 'value'} text object, and the
 * objects are joined into one array. Only selected-value filters and string rule filters produce
 * an expression; other filters are skipped.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class FacebookFilteringParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory {

    /**
     * Maps serialized string rule types to the operator names written into the filter text; the
     * static block fills it once.
     */
    private static HashMap operatorMap = new HashMap();

    /**
     * Factory entry point: the unconfigured instance registered by the insights provider produces
     * a configured parameter for each configuration map.
     */
    @Override
    public RestApiRequestParameter restApiRequestParameter(HashMap configuration) {
        return new FacebookFilteringParameter(configuration);
    }

    public FacebookFilteringParameter(HashMap configuration) {
        super(configuration);
    }
    
    public FacebookFilteringParameter() {
    }

    @Override
    public boolean process(BuildUrlContext context, DataLayerErrorBlock errorCallback) {
        ArrayList filtersExprsForFiltersParameter = new ArrayList();
        for (String requestFieldName : NativeDataLayerUtility.getCPDictionaryKeys(context.getFiltersByFieldName())) {
            RestApiProviderField restApiProviderField = context.getConfiguration().field(requestFieldName);
            // The second check does not depend on the field, so when this parameter is not the
            // configured default filtering parameter, no field contributes.
            if (restApiProviderField.getUseDefaultFilteringParameterName() && getParameterName().equals(context.getConfiguration().getDefaultFilteringParameterName())) {
                Filter filter = (Filter) context.getFiltersByFieldName().get(requestFieldName);
                String filterExpr = filterExpression(restApiProviderField.getFilteringName(), filter);
                if (filterExpr != null) {
                    filtersExprsForFiltersParameter.add(filterExpr);
                }
            }
        }

        // With no usable filters the parameter is left out of the URL rather than sent as an empty
        // array; process returns true in either case.
        if (filtersExprsForFiltersParameter.size() > 0) {
            context.getUrlParameterValues().put(getParameterName(), allFiltersExpression(filtersExprsForFiltersParameter));
        }

        return true;
    }

    private String filterExpression(String fieldName, Filter filter) {
        if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) {
            ArrayList<String> valuesList = new ArrayList<String>();
            for (FilterValue value : filter.getSelectedValues()) {
                // Selected values must be strings; the cast fails for any other value type.
                valuesList.add((String)value.getValue());
            }
            return filterSelectedValuesExpression(fieldName, valuesList);
        } else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE && filter instanceof StringFilter) {
            StringFilter sFilter = (StringFilter) filter;
            // A string rule filter set to NONE yields no expression, and its field is skipped.
            if (sFilter.getRuleType() != DashboardStringRuleType.NONE) {
                return filterStringFieldExpression(fieldName, sFilter.getRuleType(), sFilter.getValue());
            }
        }

        return null;
    }

    private String filterStringFieldExpression(String fieldName, DashboardStringRuleType operator, String value) {
        return filterExpression(fieldName, (String) operatorMap.get(DashboardEnumSerialization.writeStringRuleType(operator)), valueExpression(value));
    }

    /**
     * Each value is quoted and the list becomes an IN expression, so values a and b give {'field':
     * 'f', 'operator': 'IN', 'value': ['a', 'b']}.
     */
    private String filterSelectedValuesExpression(String fieldName, ArrayList<String> valuesList) {
        ArrayList<String> selectedValues = new ArrayList<String>();
        for (int i = 0; i < valuesList.size(); i++) {
            selectedValues.add(valueExpression(valuesList.get(i)));
        }
        return filterExpression(fieldName, "IN", arrayExpression(selectedValues));
    }

    private String filterExpression(String fieldName, String operator, String value) {
        return "{'field': '" + fieldName + "', 'operator': '" + operator + "', 'value': " + value + "}";
    }

    private String allFiltersExpression(ArrayList<String> filterExpressions) {
        return arrayExpression(filterExpressions);
    }

    private String arrayExpression(ArrayList<String> values) {
        return "[" + ArrayUtility.join(values, ", ") + "]";
    }

    /**
     * Escapes single quotes with a backslash before quoting, so it's becomes 'it\'s'.
     */
    private String valueExpression(String value) {
        return "'" + NativeStringUtility.replace(value, "'", "\\'") + "'";
    }

    static {
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.CONTAINS), "CONTAIN");
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.ENDS_WITH), "ENDS_WITH");
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.EQUALS), "EQUAL");
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.NOT_CONTAINS), "NOT_CONTAIN");
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.NOT_EQUALS), "NOT_EQUAL");
        operatorMap.put(DashboardEnumSerialization.writeStringRuleType(DashboardStringRuleType.STARTS_WITH), "STARTS_WITH");
    }

}
