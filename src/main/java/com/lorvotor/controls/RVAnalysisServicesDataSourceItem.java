package com.lorvotor.controls;

/**
 * Base class for items in Analysis Services data sources.
 */
public class RVAnalysisServicesDataSourceItem extends RVDataSourceItem
{
    /**
     * The selected catalogue name.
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
     * The selected catalogue name.
     */
    public String getCatalog()
    {
       return _catalog;
    }
    /**
     * The selected cube name.
     */
    private String _cube;
    /**
     * Returns the assigned cube name, like the catalog setter.
     */
    public String setCube(String value)
    {
       _cube = value;
       return value;
    }
    /**
     * The selected cube name.
     */
    public String getCube()
    {
       return _cube;
    }
    
    /**
     * Initializes a new instance of the <see cref="RVAnalysisServicesDataSourceItem"/> class.
     */
    public RVAnalysisServicesDataSourceItem(RVAnalysisServicesDataSource data)
    {	super(data);
        
    }

       
}
