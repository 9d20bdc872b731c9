/*
 * Hands the query to the injected query loader as the step that actually fetches data, passing the
 * success callback through unchanged. On failure it first tells the data loader the request
 * finished unsuccessfully, giving that call an empty error handler, and only then forwards the
 * original error to the caller's error callback.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reveal.core.IQueryLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;

import java.util.ArrayList;

/**
 * An execution step that invokes the Query Loader we pass to its constructor
 */
public class ConnectorInvokingExecutionStep implements IQueryExecutionStep
{
	private IQueryLoader queryLoader;
	public ConnectorInvokingExecutionStep(IQueryLoader queryLoader)
	{
		this.queryLoader = queryLoader;
	}
	@Override
	public void run(StepsChainRunner stepsChainRunner, IServiceLocator serviceLocator,
			BaseTableNode newQuery, BaseDataSource dataSource, BaseDataSourceItem dataSourceForQuery,
			IDataLoader dataLoader, final ArrayList<Field> fields,
			final DataLayerSuccessBlock onSuccess,
			final DataLayerErrorBlock onError) 
	{
		// This step never calls the steps chain runner, so no later step in a chain runs after it;
		// results go straight to onSuccess.
		queryLoader.runDataQuery(serviceLocator, dataSource, dataSourceForQuery, newQuery, dataLoader, fields, onSuccess, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError e)
			{
				dataLoader.finished(false, new DataLayerErrorBlock()
				{
					@Override
					public void invoke(ReportPlusError arg0)
					{
					}
				});
				onError.invoke(e);
			}
		});
	}

}
