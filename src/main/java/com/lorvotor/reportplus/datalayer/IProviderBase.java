/*
 * Members shared by provider types such as IResourceProvider: a provider key, a metadata provider,
 * connection and data source checks, and cache clearing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IProviderBase
{
	String getProviderKey();

	IMetadataProvider getMetadataProvider();

	/**
	 * The authentication cache key is produced through the string success block rather than
	 * returned.
	 */
	void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerStringSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/**
	 * Both verify calls return a TaskHandle and report only success or failure, with no result
	 * value.
	 */
	TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/**
	 * clearCache takes no argument, while clearDataSourceCache takes the one data source
	 * concerned.
	 */
	void clearCache();

	void clearDataSourceCache(BaseDataSource dataSource);
}
