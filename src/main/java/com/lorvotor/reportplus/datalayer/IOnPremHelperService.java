/*
 * Gets connection info for a data source through a DataLayerConnectionInfoSuccessBlock, and sends
 * widget, quick filter or global filter requests that each take a DataSourceConnectionInfo plus a
 * caller-chosen request id.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface IOnPremHelperService
{
	void getAgentConnectionInfo(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerConnectionInfoSuccessBlock handler, DataLayerErrorBlock errorHandler);

	/**
	 * Unlike IOnPremDataService, these request methods also take a user context and a success
	 * block; they still return nothing, so results arrive only through the blocks.
	 */
	void requestWidgetData(IDataLayerContext context, IDataLayerUserContext userContext, String requestId, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, WidgetDataRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void requestQuickFilterData(IDataLayerContext context, IDataLayerUserContext userContext, String requestId, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, QuickFilterDataRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void requestGlobalFilterData(IDataLayerContext context, IDataLayerUserContext userContext, String requestId, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, GlobalFilterDataRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
