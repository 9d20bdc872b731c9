package com.lorvotor.controls;

/**
 * Base class for Analysis Services data sources.
 */
public abstract class RVAnalysisServicesDataSource extends RVDashboardDataSource
{
    /**
     * The selected catalog name.
     */
    private String _catalog;
    /**
     * Returns the value it was given, so the assignment can be used as an expression.
     */
    public String setCatalog(String value)
    {
       _catalog = value;
       return value;
    }
    /**
     * The selected catalog name.
     */
    public String getCatalog()
    {
       return _catalog;
    }

}
