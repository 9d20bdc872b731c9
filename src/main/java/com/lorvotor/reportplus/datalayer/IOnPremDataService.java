/*
 * Sends widget, quick filter and global filter data requests for a data source, each with its
 * connection info and a request key. None of the three methods returns a value or takes a success
 * block; the only way back to the caller shown here is the error block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface IOnPremDataService
{
	void requestWidgetData(IDataLayerContext context, WidgetDataRequest widgetRequest, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, String requestKey, DataLayerErrorBlock errorHandler);

	void requestQuickFilterData(IDataLayerContext context, QuickFilterDataRequest quickFilterRequest, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, String requestKey, DataLayerErrorBlock errorHandler);

	void requestGlobalFilterData(IDataLayerContext context, GlobalFilterDataRequest globalFilterRequest, BaseDataSource dataSource, DataSourceConnectionInfo connectionInfo, String requestKey, DataLayerErrorBlock errorHandler);
}
