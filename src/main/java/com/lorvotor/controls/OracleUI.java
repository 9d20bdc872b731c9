/*
 * Database provider UI that supplies its own data source view controller and provider key to
 * RVDatabaseUI, which provides the remaining behavior.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class OracleUI extends RVDatabaseUI
{
	public OracleUI() { }

	/**
	 * The context id is passed to the base class.
	 */
	public OracleUI(String contextId)
	{
		super(contextId);
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource cloudDataSource, boolean isEditable, ObjectBlock completion)
	{
		return new RPOracleDataSourceViewController(cloudDataSource, isEditable, completion);
	}

	@Override
	protected String getProviderKey()
	{
		return ProviderKeys.oracleProviderKey;
	}

}
