/*
 * A filter on one dimension. createJsonFilterObject serialises it with dimensionName, operator, a
 * one-element expressions array, not and caseSensitive.
 */
package com.lorvotor;

public class GoogleAnalyticsDimensionFilterObject extends GoogleAnalyticsFilterObjectBase
{
    private String _dimensionName;
    public String setDimensionName(String value) {
        _dimensionName = value;
        return value;
    }
    public String getDimensionName() { return _dimensionName; }

    public GoogleAnalyticsDimensionFilterObject(String dimName, boolean not, String operator, String filterValue, boolean isCaseSensitive)
    {
        super(not, operator, filterValue, isCaseSensitive);
        setDimensionName(dimName);
    }
}
