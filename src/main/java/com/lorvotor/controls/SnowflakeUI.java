/*
 * Connects Snowflake to the shared database data source UI by giving the Snowflake provider key
 * and the view controller used to edit a Snowflake data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SnowflakeUI extends RVDatabaseUI 
{
	public SnowflakeUI() { }

	public SnowflakeUI(String contextId)
	{
		super(contextId);
	}


	/**
	 * Passes the source, flag and callback to the controller unchanged.
	 */
	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean fromLevel, ObjectBlock callback)
	{
		return new RPSnowflakeDataSourceViewController(dataSource, fromLevel, callback);
	}
	
	@Override
	protected String getProviderKey() 
	{
		return ProviderKeys.snowflakeProviderKey;
	}
}
