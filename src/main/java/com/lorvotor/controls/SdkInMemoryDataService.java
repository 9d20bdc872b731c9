/*
 * Serves in-memory data to the data layer by asking a caller-supplied provider for the data behind
 * a source item. getDataIterator hands the success callback the provider's row iterator, and
 * getSchema hands it the table schema. Both convert the model item into an SDK source item and
 * require the provider's result to be an in-memory data provider, reporting an error otherwise.
 * The callbacks run before the method returns, and the TaskHandle it returns is a new one.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IInMemoryDataService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class SdkInMemoryDataService implements IInMemoryDataService {

	private IRVDataProvider _dataProvider;
	
	public SdkInMemoryDataService(IRVDataProvider dataProvider){
		_dataProvider = dataProvider;
	}
	
	@Override
	public TaskHandle getDataIterator(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			BaseDataSourceItem item, final DataLayerObjectSuccessBlock success,
			final DataLayerErrorBlock error) {
		
		// The cast requires the converted item to be an in-memory source item, or it throws
		// ClassCastException.
		RVDataSourceItem sourceItem = DataSourceUtility.createSdkDataSourceItem(item, dataSource, null);
		
		IRVInMemoryData data = _dataProvider.getData((RVInMemoryDataSourceItem)sourceItem);
		continueGetIterator(data, success, error);
		
		// The work is already finished by this point, so the handle is returned after the
		// callbacks have run.
		return new TaskHandle();
	}
	
	/**
	 * Exactly one of the callbacks is invoked: error for a null result or a result that is not an
	 * in-memory data provider, success with its iterator otherwise.
	 */
	private void continueGetIterator(IRVInMemoryData data, DataLayerObjectSuccessBlock success, DataLayerErrorBlock error){
		if (data == null){
			error.invoke(new ReportPlusError("No data provided"));
			return;
		}
		else if (data instanceof IRVInMemoryDataProvider){
			success.invoke(((IRVInMemoryDataProvider)data).getDataIterator());
		}
		else {
			error.invoke(new ReportPlusError("Invalid data returned from IRVDataProvider"));
			return;
		}
	}

	@Override
	public TaskHandle getSchema(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			BaseDataSourceItem item, final DataLayerSchemaSuccessBlock success,
			final DataLayerErrorBlock error) {
		
		RVDataSourceItem sourceItem = DataSourceUtility.createSdkDataSourceItem(item, dataSource, null);
		
		IRVInMemoryData data = _dataProvider.getData((RVInMemoryDataSourceItem)sourceItem);
		continueGetSchema(data, success, error);
		
		return new TaskHandle();
	}
	
	/**
	 * Applies the same checks as continueGetIterator, but the success callback receives the table
	 * schema.
	 */
	private void continueGetSchema(IRVInMemoryData data, DataLayerSchemaSuccessBlock success, DataLayerErrorBlock error)
	{
		if (data == null){
			error.invoke(new ReportPlusError("No data provided"));
			return;
		}
		else if (data instanceof IRVInMemoryDataProvider){
			success.invoke(((IRVInMemoryDataProvider)data).getTableSchema());
		}
		else {
			error.invoke(new ReportPlusError("Invalid data returned from IRVDataProvider"));
		}
	}
}
