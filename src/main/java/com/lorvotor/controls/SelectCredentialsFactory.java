/*
 * Picks the credential-selection model that matches a data source's cloud provider type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class SelectCredentialsFactory 
{
	private IAccountManager _accountManager;

	public SelectCredentialsFactory(IAccountManager accountManager)
	{
		_accountManager = accountManager;
	}
	
	public SelectCredentialsForDatasource createModel(BaseDataSource dataSource)
	{
		CloudProviderType provider = RPDatasourceHelper.getCloudProviderType(dataSource.getProvider(), dataSource);

		// NOT_SET and REST_API use stored accounts through the account manager. Every other
		// provider type gets an OAuth model built from that type alone, with no account manager.
		switch (provider)
		{
			case NOT_SET:
			case REST_API:
				{
					return new SelectCredentialsForDatasource(dataSource, _accountManager);
				}
	
			default:
				{
					return new SelectOAuthCredentials(dataSource, provider);
				}
		}
	}
}
