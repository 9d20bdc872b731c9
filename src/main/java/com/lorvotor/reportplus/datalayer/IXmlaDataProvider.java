/*
 * An IDataProvider whose calls take Xmla request types: it fetches schema datasets as lists and
 * runs data, filter and global filter queries whose results arrive as data tables through success
 * blocks. Every call returns a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IXmlaDataProvider extends IDataProvider
{
	TaskHandle getSchemaDataset(IDataLayerContext context, XmlaSchemaDatasetRequest request, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	TaskHandle executeQuery(IDataLayerContext context, XmlaDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	TaskHandle executeFilterQuery(IDataLayerContext context, XmlaFieldDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	TaskHandle executeGlobalFilterQuery(IDataLayerContext context, XmlaGlobalFilterDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
