/*
 * Table data provider contract in two parts. Synchronous checks let a caller ask whether filters,
 * distinct values, distinct values with extra fields, aggregation, totals or column selection work
 * for a source. Asynchronous operations load defaults into a data spec, fetch a schema, or
 * preload, load and list distinct data. Each asynchronous method returns a TaskHandle and reports
 * through success and error blocks. The three loading methods also take a caller-supplied
 * IDataLoader, and their success block is the plain DataLayerSuccessBlock.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import java.util.ArrayList;

public interface ITableDataProvider extends IDataProvider
{
	boolean isFilterSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter);

	boolean isDistinctSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem);

	boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem);

	boolean isAggregationSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec);

	/**
	 * Unlike the other checks, this one takes a tabular data spec and a field list instead of a
	 * data source item, plus an error block for failures.
	 */
	boolean areTotalsSupported(BaseDataSource baseDataSource, TabularDataSpec spec, ArrayList<Field> fields, DataLayerErrorBlock failHandler);

	boolean isColumnSelectionSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem);

	TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, RequestContext requestContext, TabularDataSpec spec, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle preLoadData(IDataLayerContext context, ProviderDataRequest providerDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler);

	TaskHandle loadData(IDataLayerContext context, ProviderDataRequest providerDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler);

	TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest providerFieldDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler);
}
