/*
 * Asynchronous access to a data source item's row iterator or schema: each call takes the data
 * layer and user contexts plus the source and item, returns a TaskHandle, and reports through
 * success or error blocks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IInMemoryDataService
{
	TaskHandle getDataIterator(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem item, DataLayerObjectSuccessBlock success, DataLayerErrorBlock error);

	TaskHandle getSchema(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem item, DataLayerSchemaSuccessBlock success, DataLayerErrorBlock error);
}
