/*
 * Declares a provider that builds a query for a data source, an item and a data spec. It returns a
 * TaskHandle, and the query itself comes back through the success block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface ICustomQueryProvider
{
	TaskHandle getQuery(IDataLayerContext context, BaseDataSource source, BaseDataSourceItem dataSourceItem, DataSpec spec, DataLayerQuerySuccessBlock handler, DataLayerErrorBlock errorHandler);
}
