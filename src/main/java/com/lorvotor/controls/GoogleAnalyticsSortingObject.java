package com.lorvotor.controls;

import com.lorvotor.GoogleAnalyticsSortDirection;

/**
 * Represents the sort direction and field of a query
 */
public class GoogleAnalyticsSortingObject {
    

    /**
     * The stored field name is never checked, so null or empty values are kept as given.
     */
    private String _fieldName;
    
    /**
     * Field on which to sort.
     * @param value
     * @return
     */
    public String setFieldName(String value)
    {
        // The setter returns the value it stored so the call can be used inside an expression.
        _fieldName = value;
        return value;
    }
    
    public String getFieldName()
    {
        return _fieldName;
    }

    private GoogleAnalyticsSortDirection _sortDirection;
    
    /**
     * Sorting direction.
     * @param value
     * @return
     */
    public GoogleAnalyticsSortDirection setSortDirection(GoogleAnalyticsSortDirection value)
    {
        _sortDirection = value;
        return value;
    }
    
    public GoogleAnalyticsSortDirection getSortDirection()
    {
        return _sortDirection;
    }
    /**
     * Ctor. Use this instead of an object initializer.
     * 
     * @param field Field on which to sort.
     * @param sortDirection Sorting direction.
     */
    public GoogleAnalyticsSortingObject(String field, GoogleAnalyticsSortDirection sortDirection)
    {
        // The constructor goes through the setters, so any logic added to them also applies on
        // construction.
        setFieldName(field);
        setSortDirection(sortDirection);
    }
    
}
