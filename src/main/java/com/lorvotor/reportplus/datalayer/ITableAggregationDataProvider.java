/*
 * A table data provider that can also build an aggregation dataset for a request, with extra
 * calculated fields, delivered through an object success block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import java.util.ArrayList;

public interface ITableAggregationDataProvider extends ITableDataProvider
{
	TaskHandle getAggregationDataset(IDataLayerContext context, ProviderDataRequest request, ArrayList<Field> calculatedFields, DataLayerObjectSuccessBlock block, DataLayerErrorBlock errorHandler);
}
