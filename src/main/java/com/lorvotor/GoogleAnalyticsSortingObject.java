/*
 * Pairs a field name with a sort direction, for use by parseSorts.
 */
package com.lorvotor;

public class GoogleAnalyticsSortingObject
{
    private String _fieldName;
    public String setFieldName(String value)
    {
        _fieldName = value;
        return value;
    }
    public String getFieldName(){ return _fieldName; }

    public GoogleAnalyticsSortingObject(String fieldname, GoogleAnalyticsSortDirection sortDirection)
    {
        setFieldName(fieldname);
        setSortDirection(sortDirection);
    }

    /**
     * The initializer runs first and the constructor then overwrites it, so ASCENDING survives
     * only if it is passed in. A null direction is stored as given, and parseSorts sends it as
     * DESCENDING.
     */
    private GoogleAnalyticsSortDirection _sortDirection = GoogleAnalyticsSortDirection.__DEFAULT;
    public GoogleAnalyticsSortDirection setSortDirection(GoogleAnalyticsSortDirection value)
    {
        _sortDirection = value;
        return value;
    }
    public GoogleAnalyticsSortDirection getSortDirection(){ return _sortDirection; }
}
