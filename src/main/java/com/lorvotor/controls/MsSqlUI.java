/*
 * Database UI for the SQL Server provider. It reports that provider's key and opens the SQL data
 * source view controller for creating or editing a data source, passing the validation callback
 * through.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class MsSqlUI extends RVDatabaseUI
{
	public MsSqlUI() { }

	public MsSqlUI(String contextId)
	{
		super(contextId);
	}

	@Override
	protected String getProviderKey()
	{
		return ProviderKeys.sQLServerProviderKey;
	}
	
	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean editMode, ObjectBlock dataSourceValidationCallback)
	{
		return new RPSqlDataSourceViewController(dataSource, editMode, dataSourceValidationCallback);
	}
}
