/*
 * Abstract base that keeps a data source entry's id, title, subtitle, description and default
 * refresh rate around the RVDashboardDataSource given at construction. Setters return the value
 * they assign, and the data source setter is protected so outside callers cannot replace it.
 */
package com.lorvotor.controls;

public abstract class RVDataSourceItem 
{
    private String _id;	
    public String setId( String value)
    {
    	return _id = value;
    }
    public String getId()
    {
    	return _id;
    }
    
    private String _title;
    public String setTitle( String value)
    {
    	return _title = value;
    }
    public String getTitle()
    {
    	return _title;
    }

	private String _subtitle;
	public String setSubtitle( String value)
    {
    	return _subtitle = value;
    }
    public String getSubtitle()
    {
    	return _subtitle;
    }
    
    private String _description;
    public String setDescription( String value)
    {
    	return _description = value;
    }
    public String getDescription()
    {
    	return _description;
    }
    
    private RVDashboardDataSource _dataSource;
    protected RVDashboardDataSource setDataSource( RVDashboardDataSource value)
    {
    	return _dataSource = value;
    }
    public RVDashboardDataSource getDataSource()
    {
    	return _dataSource;
    }
    
    /**
     * Being a Number rather than a primitive, the refresh rate stays null until it is set.
     */
    private Number _defaultRefreshRate;
    public Number setDefaultRefreshRate( Number value)
    {
    	return _defaultRefreshRate = value;
    }
    public Number getDefaultRefreshRate()
    {
    	return _defaultRefreshRate;
    }    
    
    public RVDataSourceItem(RVDashboardDataSource dataSource)
    {
    	this.setDataSource(dataSource);
    }
}
