/*
 * Fields shared by dimension and metric filters: the operator, the compared value, negation, case
 * sensitivity and a list of extra filters.
 */
package com.lorvotor;

import java.util.ArrayList;

public class GoogleAnalyticsFilterObjectBase
{
    private String _operator;
    public String setOperator(String value)
    {
        _operator = value;
        return value;
    }
    public String getOperator(){ return _operator; }

    private String _filterValue;
    public String setFilterValue(String value)
    {
        _filterValue = value;
        return value;
    }
    public String getFilterValue(){ return _filterValue; }

    private boolean _not;
    public boolean setNot(boolean value)
    {
        _not = value;
        return value;
    }
    public boolean getNot(){ return _not; }


    private boolean _caseSensitive;
    public boolean setCaseSensitive(boolean value)
    {
        _caseSensitive = value;
        return value;
    }
    public boolean getCaseSensitive(){ return _caseSensitive; }

    /**
     * Extra filters placed in the same clause. parseFilters emits this filter first, followed by
     * each entry here, in one filters array. Each entry is cast to the owner's subclass, so it
     * must be of that subclass.
     */
    private ArrayList _orFilters;
    public ArrayList setOrFilters(ArrayList value)
    {
        _orFilters = value;
        return value;
    }
    
    public ArrayList getOrFilters(){ return _orFilters; }



    public GoogleAnalyticsFilterObjectBase(boolean not, String operator, String filterValue, boolean isCaseSensitive)
    {
        setOperator(operator);
        setFilterValue(filterValue);
        setNot(not);
        setCaseSensitive(isCaseSensitive);
        // Starts empty, so parseFilters can read its size without a null check.
        setOrFilters(new ArrayList());
    }
}
