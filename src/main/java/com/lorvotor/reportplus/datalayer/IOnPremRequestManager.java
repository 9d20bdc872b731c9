/*
 * Accepts widget, quick filter and global filter requests, each with a data source, a request key
 * and connection info. Every method takes two string callbacks, one for the request and one for
 * tracking, plus an error block, and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface IOnPremRequestManager
{
	/**
	 * The argument order differs from IOnPremDataService: here the request key comes before the
	 * connection info.
	 */
	void addWidgetRequest(IDataLayerContext context, IDataLayerUserContext userContext, WidgetDataRequest request, BaseDataSource dataSource, String requestKey, DataSourceConnectionInfo connectionInfo, DataLayerStringSuccessBlock requestHandler, DataLayerStringSuccessBlock trackingHandler, DataLayerErrorBlock errorHandler);

	void addQuickFilterRequest(IDataLayerContext context, IDataLayerUserContext userContext, QuickFilterDataRequest request, BaseDataSource dataSource, String requestKey, DataSourceConnectionInfo connectionInfo, DataLayerStringSuccessBlock requestHandler, DataLayerStringSuccessBlock trackingHandler, DataLayerErrorBlock errorHandler);

	void addGlobalFilterRequest(IDataLayerContext context, IDataLayerUserContext userContext, GlobalFilterDataRequest request, BaseDataSource dataSource, String requestKey, DataSourceConnectionInfo connectionInfo, DataLayerStringSuccessBlock requestHandler, DataLayerStringSuccessBlock trackingHandler, DataLayerErrorBlock errorHandler);
}
