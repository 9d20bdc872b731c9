/*
 * Sends the raw rows of a database-backed dataset, up to a fixed cap, to an external processing
 * service and replaces the dataset with what the service returns. transform runs the raw-data
 * query, rejects truncated results, extracts the task's input columns through MLProcessor and
 * dispatches through executeDataTask, which only handles Azure ML tasks. processResult then turns
 * the service output into an InMemoryDataset. Cancellation is checked after the query and after
 * the service call, and a cancelled task delivers nothing.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureTaskExecutor;
import com.lorvotor.reportplus.datalayer.engine.ml.MLProcessor;

import java.util.ArrayList;

public class ExternalServiceTransformation implements IDatasetTransformation {
	/**
	 * Used both as the query row limit and as the truncation threshold, so an input over this size
	 * fails instead of being sent partly.
	 */
	private static final int MaxServiceCallInputRows = 5000;
		
	private ServiceAdditionalTable _serviceSpec;
	/**
	 * Each transformation instance creates its own executor.
	 */
	private AzureTaskExecutor _azureExecutor;
	
	public ExternalServiceTransformation(ServiceAdditionalTable serviceSpec) {
		_serviceSpec = serviceSpec;
		_azureExecutor = new AzureTaskExecutor();
	}
	
	public DataProcessingTask getDataProcessingTask() { 
		return _serviceSpec.getDataProcessingTask();
	}
	
	public String getTableAlias() {
		return _serviceSpec.getAlias();
	}
	
	@Override
	public TaskHandle transform(final IDataLayerContext context, final TabularDataServiceRequest request, final TransformDataset transformDataset, final DataLayerTransformDatasetSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final TaskHandle task = new TaskHandle();
		final IDataset d = transformDataset.getDataset();
		
		// Only database datasets can produce the raw query; any other kind reports an error, and
		// the handle returned carries no work.
		if (d instanceof IDbDataset == false)
		{
			errorHandler.invoke(new ReportPlusError("Invalid dataset in External transformation, expected db"));
			return task;
		}
		
		IDbDataset dbDataset = (IDbDataset)d;
		IQuery query = dbDataset.getQueryGenerator().generateRawDataQuery(context, MaxServiceCallInputRows, true);
		
		dbDataset.runTabularDataQuery(context, query, MaxServiceCallInputRows, new DataLayerInMemoryTableSuccessBlock() {
			@Override
			public void invoke(final InMemoryDataTable param) {
				if (task.getIsCancelled()) {
					return;
				}
				
				// A truncated table means the source had more rows than the cap, so the call is
				// refused rather than made with incomplete input.
				if (param.getTruncated()) {
					errorHandler.invoke(new ReportPlusError("Number of rows exceed the limit to call an external service: " + MaxServiceCallInputRows));
					return;
				}
				
				//perform the service call
				final DataProcessingTask dataTask = _serviceSpec.getDataProcessingTask();
				// Selects the columns named by the task's input fields and passes the totals-row
				// flag so that row can be handled.
				ArrayList inputDataColumns = MLProcessor.getInputData(param.getDataColumns(), param.getRowCount(), param.getHasTotalsRow(), dataTask.getInputFields(), errorHandler);
				
				// addInternalTask links the service call to the returned handle.
				task.addInternalTask(executeDataTask(context, dataTask, inputDataColumns, dataTask.getParameters(),
					dataTask.getOutputFields(), new DataLayerObjectSuccessBlock() {
							@Override
							public void invoke(Object result) {
								if (task.getIsCancelled()) {
									return;
								}
								// The queried input table is passed on so the result columns can
								// be built against it.
								processResult(context, param, dataTask, (ArrayList<Object>)result, _serviceSpec.getAlias(), handler, errorHandler); 
							}
						}, errorHandler));
			}	
		}, errorHandler);
		
		return task;
	}
	
	public TaskHandle executeDataTask(IDataLayerContext context, DataProcessingTask dataTask, ArrayList data, NativeTypedDictionary parameters,
		ArrayList<DataProcessingOutputField> outputFields, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {		
		// Only Azure ML tasks are dispatched; any other task type reports "ML provider not
		// supported" and gets a handle with no work.
		if (dataTask instanceof AzureMLDataProcessingTask)
			return _azureExecutor.executeDataTask(context, (AzureMLDataProcessingTask) dataTask, data, parameters,
					outputFields, successHandler, errorHandler);
		errorHandler.invoke(new ReportPlusError("ML provider not supported"));
		return new TaskHandle();
	}

	private void processResult(IDataLayerContext context, InMemoryDataTable inputTable, DataProcessingTask dataTask, ArrayList<Object> serviceResult, String tableAlias,
		DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// The first element of the service result sets the row count; an empty list or a null
		// first element is reported as an empty result.
		Object serviceResultObj = serviceResult.size() == 0 ? null : serviceResult.get(0);
		
		if (serviceResultObj == null) {
			errorHandler.invoke(new ReportPlusError("Empty result from service"));
			return;
		}
		
		int nResultRows;
		
		// The row count comes from whichever list type the service returned; any other type fails
		// the cast in the else branch.
		if (serviceResultObj instanceof DoubleArrayBackedList) {
			nResultRows =  ((DoubleArrayBackedList)serviceResultObj).getSize();
		} else {
			ObjectArrayBackedList list = (ObjectArrayBackedList)serviceResultObj;
			nResultRows = list.getSize();
		}
		
		int nInputRows = inputTable.getRowCount();
		
		// The totals row is not counted as input; 101 rows with a totals row count as 100.
		if (inputTable.getHasTotalsRow()) {
			nInputRows--;
		}
		
		// Builds the output columns from the input columns and the service result, using both row
		// counts.
		ArrayList resultDataColumns = MLProcessor.getResultDataColumns(context, inputTable.getDataColumns(), dataTask, serviceResult, tableAlias, nInputRows, nResultRows, errorHandler);
		
		// A null result means column building failed; this method then returns without calling the
		// success handler.
		if (resultDataColumns == null) {
			return;
		}
		
		InMemoryDataset res = new InMemoryDataset(resultDataColumns, nResultRows, context);
		// The result replaces the input entirely, as a new TransformDataset wrapping the in-memory
		// data.
		handler.invoke(new TransformDataset(res, null));
	}

	@Override
	public String getTransformationName() {
		return "ExternalService";
	}
}
