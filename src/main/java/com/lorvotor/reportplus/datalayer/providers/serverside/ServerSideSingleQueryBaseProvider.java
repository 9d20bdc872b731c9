/*
 * Base for providers whose aggregation runs on the server as a single query. getAggregationDataset
 * returns a DbDataset backed by a ServerSideSingleQueryStorage, built from the context, this
 * provider and the request. loadData delegates to the subclass's loadDataWithTotals. Subclasses
 * fill totals with loadTotalResults and pick the fields that need totals with
 * getRequiredTotalFields.
 */
package com.lorvotor.reportplus.datalayer.providers.serverside;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.ProviderTotalResults;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataset;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ServerSideSingleQueryBaseProvider extends BaseDataProvider implements ITableAggregationDataProvider
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("ServerSideSingleQueryBaseProvider");

	protected ServerSideSingleQueryBaseProvider()
	{
	}

	@Override
	public TaskHandle getAggregationDataset(IDataLayerContext context, ProviderDataRequest dataRequest, ArrayList<Field> filters,
			final DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// The success block runs synchronously before this method returns, and the TaskHandle
		// returned is a new one with nothing attached.
		ServerSideSingleQueryStorage queryStorage = new ServerSideSingleQueryStorage(context, this, dataRequest);

		DbDataset dbDataset = new DbDataset(queryStorage);
		successBlock.invoke(dbDataset);

		TaskHandle task = new TaskHandle();
		return task;
	}

	@Override
	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest dataRequest, IDataLoader loader,
			final DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Adapts the object-carrying callback of loadDataWithTotals to the no-argument success
		// block, so the result object is dropped here.
		return loadDataWithTotals(context, dataRequest, loader, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object result)
			{
				successBlock.invoke();
			}
		}, errorBlock);
	}

	public abstract TaskHandle loadDataWithTotals(IDataLayerContext context, ProviderDataRequest dataRequest, IDataLoader loader,
			DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	protected void loadTotalResults(ProviderTotalResults totalResults, SummarizationSpec summarizationSpec, ArrayList result)
	{
		// When the grand total row is hidden, totalResults is left untouched.
		if (summarizationSpec != null && summarizationSpec.getHideGrandTotalRow())
		{
			return;
		}

		totalResults.setGrandTotalCellsResult(result);
		// Row and column totals are set only when the summarization has column fields, and then
		// they start as empty maps; with a null spec only the grand total cells are set.
		if (summarizationSpec != null && summarizationSpec.getColumns().size() > 0)
		{
			HashMap columnFields = new HashMap();
			HashMap rowFields = new HashMap();
			totalResults.setTotalRowResult(rowFields);
			totalResults.setTotalColumnResult(columnFields);
		}
	}

	protected ArrayList<String> getRequiredTotalFields(ProviderDataRequest dataRequest)
	{
		ArrayList<String> totalsQueryFields = new ArrayList<String>();

		SummarizationSpec summarizationSpec = dataRequest.getSummarization();
		if (summarizationSpec != null && summarizationSpec.getValues() != null)
		{
			for (SummarizationValueField field : DashboardModelUtils.getNonCalculatedValueFields(summarizationSpec))
			{
				totalsQueryFields.add(field.getFieldName());
			}
		}

		// Returns null rather than an empty list when no field names were collected, so callers
		// must check for null. Otherwise the names keep the order given by
		// DashboardModelUtils.getNonCalculatedValueFields.
		return totalsQueryFields.size() == 0 ? null : totalsQueryFields;
	}

    @Override
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem item, SummarizationSpec aggregation) {
        return true;
    }
}
