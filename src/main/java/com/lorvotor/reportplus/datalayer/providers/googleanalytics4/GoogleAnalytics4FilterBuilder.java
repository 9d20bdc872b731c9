/*
 * Translates dashboard filters into a Google Analytics 4 dimension filter expression.
 * processFilters turns each supported filter into one expression and keeps them in a list, and
 * getDimensionFilterJson must be called afterwards to combine them. Filters it cannot translate
 * are dropped without an error.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAnalytics4FilterBuilder
{
    /**
     * Expressions from the latest processFilters call; null until the first call.
     */
    private ArrayList _dimensionFilters;

    public HashMap getDimensionFilterJson()
    {
        // Returns null when there are no expressions and the lone expression itself when there is
        // one; otherwise it returns an AND of all of them. Example: two field filters produce
        // {"andGroup":{"expressions":[first, second]}}.
        if (_dimensionFilters != null && _dimensionFilters.size() > 0)
        {
            if (_dimensionFilters.size() == 1)
                return (HashMap)_dimensionFilters.get(0);

            HashMap andGroup = new HashMap();
            andGroup.put("expressions", _dimensionFilters);
            HashMap ret = new HashMap();
            ret.put("andGroup", andGroup);
            return ret;
        }

        return null;
    }

    public void processFilters(HashMap filtersMap)
    {
        // The list is replaced on every call, so expressions from an earlier call do not carry
        // over.
        _dimensionFilters = new ArrayList();
        ArrayList<String> fieldNames = NativeDataLayerUtility.getCPDictionaryKeys(filtersMap);
        for (String fieldName : fieldNames)
        {
            Filter filter = (Filter)filtersMap.get(fieldName);

            HashMap dimensionFilter;
            // A selected-values filter needs a non-null value list. Rule filters are translated
            // only when they are string filters, and every other case adds nothing.
            if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && filter.getSelectedValues() != null)
                dimensionFilter = processSelectedValuesRule(filter.getSelectedValues(), fieldName);
            else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
                dimensionFilter = processFilterRule(filter, fieldName);
            else
                dimensionFilter = null;

            if (dimensionFilter != null)
                _dimensionFilters.add(dimensionFilter);
        }
    }

    /**
     * Builds an in-list filter with each selected value converted through toString, so values are
     * matched as text. The in-list object keeps its case-insensitive default.
     */
    private HashMap processSelectedValuesRule(ArrayList<FilterValue> values, String fieldName)
    {
        GoogleAnalytics4InListFilterObject filterBuilder = new GoogleAnalytics4InListFilterObject(fieldName);
        ArrayList valuesToExport = new ArrayList();
        for (int i = 0; i < values.size(); i++)
            valuesToExport.add(values.get(i).getValue().toString());

        filterBuilder.setValues(valuesToExport);
        return filterBuilder.toJson();
    }

    /**
     * Non-string rule filters, such as date-time rules, yield null and are left out of the
     * expression.
     */
    private HashMap processFilterRule(Filter filter, String fieldName)
    {
        if (filter instanceof StringFilter)
            return processStringFilter((StringFilter)filter, fieldName);

        return null;
    }

    /**
     * Maps string rules to match types: equals and not-equals use EXACT, contains and not-contains
     * use CONTAINS, starts-with uses BEGINS_WITH and ends-with uses ENDS_WITH. The negated rules
     * wrap the positive filter, so not-contains becomes {"notExpression": <contains filter>}. Any
     * other rule returns null.
     */
    private HashMap processStringFilter(StringFilter filter, String fieldName)
    {
        if (filter.getRuleType() == DashboardStringRuleType.EQUALS)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("EXACT");
            return filterBuilder.toJson();
        }
        else if (filter.getRuleType() == DashboardStringRuleType.NOT_EQUALS)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("EXACT");
            HashMap notEquals = new HashMap();
            notEquals.put("notExpression", filterBuilder.toJson());
            return notEquals;
        }
        if (filter.getRuleType() == DashboardStringRuleType.CONTAINS)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("CONTAINS");
            return filterBuilder.toJson();
        }
        else if (filter.getRuleType() == DashboardStringRuleType.NOT_CONTAINS)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("CONTAINS");
            HashMap notContains = new HashMap();
            notContains.put("notExpression", filterBuilder.toJson());
            return notContains;
        }
        else if (filter.getRuleType() == DashboardStringRuleType.STARTS_WITH)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("BEGINS_WITH");
            return filterBuilder.toJson();
        }
        else if (filter.getRuleType() == DashboardStringRuleType.ENDS_WITH)
        {
            GoogleAnalytics4StringFilterObject filterBuilder = new GoogleAnalytics4StringFilterObject(fieldName);
            filterBuilder.setValue(filter.getValue());
            filterBuilder.setMatchType("ENDS_WITH");
            return filterBuilder.toJson();
        }

        return null;
    }
}
