/*
 * Replaces the load step with one that asks the request's provider for an aggregation dataset
 * instead of filling a loader. It reuses the parent's createProviderRequest, so selected fields,
 * filters, summarization and row limit reach the provider the same way, and it passes the sorted
 * calculated fields as well.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

import java.util.ArrayList;

/**
 * GetDataTransformation for providers that aggregate themselves: the provider hands back a
 * dataset that it queries when the pivot asks, with the calculated fields computed on its side.
 */
public class GetAggregatedDataTransformation extends GetDataTransformation
{
	/**
	 * The selected list is stored, but transform hands only the sorted list to the provider.
	 */
	private ArrayList<Field> _selectedCalculatedFields;
	private ArrayList<Field> _sortedCalculatedFields;

	public ArrayList<Field> setSelectedCalculatedFields(ArrayList<Field> value) { return this._selectedCalculatedFields = value; }
	public ArrayList<Field> getSelectedCalculatedFields() { return this._selectedCalculatedFields; }

	public ArrayList<Field> setSortedCalculatedFields(ArrayList<Field> value) { return this._sortedCalculatedFields = value; }
	public ArrayList<Field> getSortedCalculatedFields() { return this._sortedCalculatedFields; }

	@Override
	public TaskHandle transform(IDataLayerContext context, final TabularDataServiceRequest request, TransformDataset transformDataset, final DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// The cast throws ClassCastException when the request's provider does not implement
		// ITableAggregationDataProvider, so this step fits only plans for such providers.
		ITableAggregationDataProvider provider = (ITableAggregationDataProvider)request.getDataProvider();
		return provider.getAggregationDataset(context, createProviderRequest(request), getSortedCalculatedFields(), new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object dataset)
			{
				// The provider's result is cast to IDataset and paired with the spec's transposed
				// fields, as the parent does with its loader's dataset.
				handler.invoke(new TransformDataset((IDataset)dataset, request.getDataSpec().getTransposedFields()));
			}
		}, errorHandler);
	}

	@Override
	public String getTransformationName()
	{
		return "GetAggregatedDataTransformation";
	}
}
