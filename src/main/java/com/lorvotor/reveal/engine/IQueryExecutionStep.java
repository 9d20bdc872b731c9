package com.lorvotor.reveal.engine;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;

import java.util.ArrayList;

/**
 * A step in an execution chain for a given query
 */
public interface IQueryExecutionStep
{
	/**
	 * Run a step on a query. It's the responsability of the step to pass the running of the chain to the next step through the stepsChainRunner
	 * 
	 * @param stepsChainRunner The runner that will execute the chain we're part of. Use this to execute a different chain or to invoke the next step in this chain
	 * @param serviceLocator The service locator of the current request
	 * @param newQuery The query we're working on
	 * @param dataSource The item we're running queries through
	 * @param dataSourceForQuery The data source query we're interested in
	 * @param dataLoader The data loader handling the request of which we're a part
	 * @param fields The list of fields we're looking up
	 * @param onSuccess The function to call when everything's rosy
	 * @param onError The function to call when there's been an error
	 */
	void run(StepsChainRunner stepsChainRunner, IServiceLocator serviceLocator,
			BaseTableNode newQuery, BaseDataSource dataSource, BaseDataSourceItem dataSourceForQuery,
			IDataLoader dataLoader, final ArrayList<Field> fields,
			final DataLayerSuccessBlock onSuccess,
			final DataLayerErrorBlock onError);

}
