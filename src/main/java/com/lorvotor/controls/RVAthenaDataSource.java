/*
 * Plain holder for an Athena data source's region, data catalog, database, workgroup and output
 * location, each with a public getter and setter.
 */
package com.lorvotor.controls;

public class RVAthenaDataSource extends RVDashboardDataSource
{
	private String _region;
	/**
	 * Each setter returns its argument, so a call can also be used as a value.
	 */
	public String setRegion(String value)
	{
	   _region = value;
	   return value;
	}
	public String getRegion()
	{
	   return _region;
	}
	
	private String _dataCatalog;
	public String setDataCatalog(String value)
	{
	   _dataCatalog = value;
	   return value;
	}
	public String getDataCatalog()
	{
	   return _dataCatalog;
	}
	
	private String _database;
	public String setDatabase(String value)
	{
	   _database = value;
	   return value;
	}
	public String getDatabase()
	{
	   return _database;
	}
	
    private String _workgroup;
    public String setWorkgroup(String value)
	{
	   _workgroup = value;
	   return value;
	}
    public String getWorkgroup()
    {
    	return _workgroup;
    }
     
    private String _outputLocation;
    public String setOutputLocation(String value)
    {
    	 _outputLocation = value;
    	 return value;
    }
    public String getOutputLocation()
    {
    	return _outputLocation;
    }
	
}
