/*
 * Turns dashboard field filters into the dimension filter conditions of a search query.
 * processFilters walks the fields, first rewriting a country-name filter into a selected-values
 * filter on country codes. It then turns selected values into one anchored regex and string rules
 * into a single operator condition. Each condition is a map of dimension, operator and expression,
 * appended to the shared _filters list. getDimensionFilterGroupsJson wraps that list in one AND
 * group, so it must run after processFilters, and conditions from every earlier call stay in the
 * list because nothing clears it.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleSearchFilterBuilder
{
    /**
     * Condition maps built by addCondition, in the order the fields were processed;
     * getDimensionFilterGroupsJson puts this same list into its result rather than a copy.
     */
    ArrayList _filters = new ArrayList();
    
    /**
     * A null list adds nothing. A field adds no condition when its filter is null or ALL_VALUES,
     * when a selected-values filter has a null list, or when a rule filter is not a StringFilter.
     */
    public void processFilters(ArrayList<Field> filters)
    {
        if (filters == null) return;
        for (Field f : filters)
        {
            Filter filter;
            String fieldName;
            // Country names are not filtered directly: the filter is rewritten into country codes,
            // and the condition goes on the country code dimension instead.
            if (f.getFieldName().equals(GoogleSearchProviderModel.COUNTRY_NAME_FIELD))
            {
                filter = convertCountryNameFilter(f.getFilter());
                fieldName = GoogleSearchProviderModel.COUNTRY_CODE_FIELD;
            }
            else
            {
                filter = f.getFilter();
                fieldName = f.getFieldName();
            }
            
            if (filter == null || filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES) continue;
            if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && filter.getSelectedValues() != null)
            {
                GoogleSearchConditionType conditionType = GoogleSearchConditionType.SELECT_VALUES;
                // Each value is escaped, anchored and followed by a separator. For values a+b and
                // c the loop builds ^a\+b$|^c$| and the trim below drops the final bar, giving
                // ^a\+b$|^c$.
                String filterValue = "";
                for (int i = 0; i < filter.getSelectedValues().size(); i++)
                {
                    String val = (String)(filter.getSelectedValues().get(i)).getValue();
                    filterValue += getExactMatchString(val == null ? val : escapeSpecialCharacters(val)) + "|";
                }
                // Guarded so an empty selection keeps the empty string instead of having one
                // character cut from it.
                if (filter.getSelectedValues().size() > 0)
                    filterValue = NativeDataLayerUtility.stringSubstring(filterValue, 0, filterValue.length() - 1);
                addCondition(fieldName, conditionType, filterValue);
            }
            else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE && filter instanceof StringFilter)
            {
                StringFilter stringFilter = (StringFilter)filter;
                // The rule value is passed unescaped; addCondition escapes it only for the
                // starts-with and ends-with regex forms.
                GoogleSearchConditionType googleSearchConditionType = this.getConditionType(stringFilter.getRuleType());
                addCondition(fieldName, googleSearchConditionType, stringFilter.getValue());
            }
        }
    }
    
    /**
     * Returns a SELECTED_VALUES StringFilter of country codes, or null when there is nothing to
     * filter or the rule type has no case below; null makes processFilters skip the field. Both
     * input kinds come out as selected values, so the caller builds a single regex from the codes.
     */
    private Filter convertCountryNameFilter(Filter source)
    {
        if (source == null || source.getFilterType() == DashboardFilterEnumType.ALL_VALUES) return null;
        if (source.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES && source.getSelectedValues() != null)
        {
            StringFilter result = new StringFilter();
            result.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
            result.setSelectedValues(new ArrayList());
            
            for (int i = 0; i < source.getSelectedValues().size(); i++)
            {
                String name = (String)(source.getSelectedValues().get(i)).getValue();
                // Each selected name is mapped to its code through the country helper, and the
                // code serves as both the value and the display of the new entry.
                String code = GoogleSearchCountryHelper.getCountryCode(name);
                
                result.getSelectedValues().add(new FilterValue(code, code));
            }
            
            return result;
        }
        else if (source.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE && source instanceof StringFilter)
        {
            StringFilter sourceStringFilter = (StringFilter)source;
            StringFilter result = new StringFilter();
            result.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
            result.setSelectedValues(new ArrayList());
            
            DataLayerCompareBlock compare = null;
            // Each block returns 0 for a country name that should be kept and nonzero otherwise,
            // so the loop below can test every rule the same way. For example, CONTAINS returns 0
            // when the name contains the value and 1 when it does not. Rule types with no case
            // leave compare null.
            switch(sourceStringFilter.getRuleType())
            {
                case EQUALS:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return NativeStringUtility.compare((String)item1, (String)item2);
                        }
                    };
                    
                    break;
                case NOT_EQUALS:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return NativeStringUtility.compare((String)item1, (String)item2) == 0 ? 1 : 0;
                        }
                    };
                    break;
                case CONTAINS:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return !NativeStringUtility.contains((String)item1, (String)item2) ? 1 : 0;
                        }
                    };
                    break;
                case NOT_CONTAINS:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return NativeStringUtility.contains((String)item1, (String)item2) ? 1 : 0;
                        }
                    };
                    break;
                case STARTS_WITH:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return !NativeStringUtility.startsWith((String)item1, (String)item2) ? 1 : 0;
                        }
                    };
                    break;
                case ENDS_WITH:
                    compare = new DataLayerCompareBlock()
                    {
                        public int invoke(Object item1, Object item2)
                        {
                            return !NativeStringUtility.endsWith((String)item1, (String)item2) ? 1 : 0;
                        }
                    };
                    break;
            }
            
            if (compare != null)
            {
                // The rule is evaluated here against the full country list rather than sent as a
                // rule, because the target dimension holds codes, not names.
                ArrayList countries = GoogleSearchCountryHelper.allCountries();
                for (int i = 0; i < countries.size(); i++)
                {
                    GoogleSearchCountry country = (GoogleSearchCountry)countries.get(i);
                    // Both sides are lowercased, so matching ignores case: a STARTS_WITH value of
                    // NOR keeps any name that begins with nor in any mix of cases.
                    String countryNameLower = NativeStringUtility.toLowerInvariant(country.getName());
                    String sourceFilterValueLower = NativeStringUtility.toLowerInvariant(sourceStringFilter.getValue());
                    if (compare.invoke(countryNameLower, sourceFilterValueLower) == 0)
                    {
                        result.getSelectedValues().add(new FilterValue(country.getCode(), country.getCode()));
                    }
                }
                
                // When no country matches, a single 0 code is added. The later expression then
                // becomes ^0$ rather than an empty string, so the rule does not turn into a filter
                // with no values.
                if (result.getSelectedValues().size() == 0) result.getSelectedValues().add(new FilterValue("0", "0"));
                return result;
            }
        }
        return null;
    }

    /**
     * Returns null when no condition was added. Otherwise it returns a one-element list holding a
     * map with groupType and filters keys, with every condition combined by and.
     */
    public ArrayList getDimensionFilterGroupsJson()
    {
        if (_filters.size() == 0) return null;
        
        HashMap hash = new HashMap();
        hash.put("groupType", "and");
        hash.put("filters", _filters);
        ArrayList array = new ArrayList();
        array.add(hash);
        return array;
    }
    
    /**
     * Maps a condition type to an operator string. SELECT_VALUES is not escaped again, because
     * processFilters already escaped each value and the bar separators between them must stay
     * active. Types with no case, such as NONE, add nothing.
     */
    private void addCondition(String dimension, GoogleSearchConditionType conditionType, String filterValue)
    {
        switch(conditionType)
        {
            case STARTS_WITH:
                // The value is escaped, then wrapped in ^( ); for a value of a+b this gives
                // ^(a\+b).
                _filters.add(createCondition(dimension, "includingRegex", "^(" + escapeSpecialCharacters(filterValue) + ")"));
                break;
            case ENDS_WITH:
                _filters.add(createCondition(dimension, "includingRegex", "(" + escapeSpecialCharacters(filterValue) + ")$"));
                break;
            case SELECT_VALUES:
                _filters.add(createCondition(dimension, "includingRegex", filterValue));
                break;
            case EQUALS:
                _filters.add(createCondition(dimension, "equals", filterValue));
                break;
            case DOES_NOT_EQUAL:
                _filters.add(createCondition(dimension, "notEquals", filterValue));
                break;
            case CONTAINS:
                _filters.add(createCondition(dimension, "contains", filterValue));
                break;
            case DOES_NOT_CONTAIN:
                _filters.add(createCondition(dimension, "notContains", filterValue));
                break;
        }
    }
    
    private HashMap createCondition(String dimension, String operator, String expression)
    {
        HashMap hash = new HashMap();
        hash.put("dimension", dimension);
        hash.put("operator", operator);
        hash.put("expression", expression);
        return hash;
    }
    
    /**
     * Anchors the value at both ends, so a selected value matches only the whole dimension value,
     * not part of it.
     */
    private String getExactMatchString(String val)
    {
        return "^" + val + "$";
    }
    
    /**
     * Backslash-escapes only + * ? ( ) and |, and other characters pass through unchanged. Each
     * replace works on the result of the one before.
     */
    private String escapeSpecialCharacters(String val)
    {
        return val.replace("+", "\\+").replace("*", "\\*").replace("?", "\\?").replace("(", "\\(").replace(")", "\\)").replace("|", "\\|");
    }
    
    /**
     * Unknown rule types fall back to CONTAINS. NONE maps to a condition type that addCondition
     * ignores, so such a rule adds no condition.
     */
    private GoogleSearchConditionType getConditionType(DashboardStringRuleType ruleType)
    {
        switch(ruleType)
        {
            case EQUALS:
                return GoogleSearchConditionType.EQUALS;
            case NOT_EQUALS:
                return GoogleSearchConditionType.DOES_NOT_EQUAL;
            case CONTAINS:
                return GoogleSearchConditionType.CONTAINS;
            case NOT_CONTAINS:
                return GoogleSearchConditionType.DOES_NOT_CONTAIN;
            case STARTS_WITH:
                return GoogleSearchConditionType.STARTS_WITH;
            case ENDS_WITH:
                return GoogleSearchConditionType.ENDS_WITH;
            case NONE:
                return GoogleSearchConditionType.NONE;
            default:
                return GoogleSearchConditionType.CONTAINS;
        }
    }
}
