/*
 * Runs the load step of a tabular plan: createProviderRequest builds a ProviderDataRequest from
 * the tabular request and this step's field and filter lists, and transform has the request's
 * provider fill a fresh loader, then wraps the loaded dataset for the next step. Subclasses reuse
 * createProviderRequest and override transform.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

import java.util.ArrayList;

/**
 * The first step of a tabular plan: loads the selected fields, with the filters the provider
 * applies itself, from the request's provider into a new dataset. The incoming dataset is
 * ignored.
 */
public class GetDataTransformation implements IDatasetTransformation
{
	private ArrayList<Field> _selectedFields;
	private ArrayList<Field> _filters;
	private boolean _ignoreMaxRows;

	public ArrayList<Field> setSelectedFields(ArrayList<Field> value) { return this._selectedFields = value; }
	public ArrayList<Field> getSelectedFields() { return this._selectedFields; }

	public ArrayList<Field> setFilters(ArrayList<Field> value) { return this._filters = value; }
	public ArrayList<Field> getFilters() { return this._filters; }

	public boolean setIgnoreMaxRows(boolean value) { return this._ignoreMaxRows = value; }
	public boolean getIgnoreMaxRows() { return this._ignoreMaxRows; }

	/**
	 * The provider request for this step; the request's row limit is passed on unless the plan
	 * asked to ignore it.
	 */
	protected ProviderDataRequest createProviderRequest(TabularDataServiceRequest request)
	{
		ProviderDataRequest providerRequest = new ProviderDataRequest(request.getRequestContext(), request.getWidgetId(), request.getDataSource(),
				request.getDataSpec().getDataSourceItem(), request.getCacheSettings(), getSelectedFields(), getFilters());
		// The summarization spec goes on every provider request, whether or not the row limit
		// does.
		providerRequest.setSummarization(request.getDataSpec().getSummarizationSpec());
		if (!getIgnoreMaxRows())
			providerRequest.setMaxRows(request.getMaxRows());
		return providerRequest;
	}

	/**
	 * Returns the provider's handle unchanged, and errorHandler is passed to the provider as it
	 * is.
	 */
	public TaskHandle transform(IDataLayerContext context, final TabularDataServiceRequest request, TransformDataset transformDataset, final DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// The loader comes from the context's dataset, not from transformDataset, with both flags
		// false; it is final so the success callback can read the dataset it filled.
		final IDataLoader loader = context.getDataset().getNewDataLoader(false, false, request.getRequestContext().getUserContext());
		return request.getDataProvider().loadData(context, createProviderRequest(request), loader, new DataLayerSuccessBlock()
		{
			public void invoke()
			{
				// Runs only when loadData reports success; the dataset is read from the same
				// loader the provider filled, and the spec's transposed fields travel with it.
				handler.invoke(new TransformDataset(loader.getDataset(), request.getDataSpec().getTransposedFields()));
			}
		}, errorHandler);
	}

	public String getTransformationName()
	{
		return "GetDataTransformation";
	}
}
