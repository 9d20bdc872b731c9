/*
 * Serves BigQuery aggregation requests by generating SQL and sending it to the remote table,
 * without loading or holding any rows locally. Construction fixes the context, user context, table
 * name, metadata, data source, item and row cap, and none of these change afterwards.
 * getQueryGenerator turns the table name, metadata and row cap into a BigQuery generator.
 * runColumnsQuery runs the resulting SQL through BigQueryClient and hands the collected result to
 * the caller. The loading, iterator and loader-query entry points report an error through the
 * supplied block, and the other dataset hooks do nothing or return null.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.LoaderToQueryResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dataset storage for BigQuery that runs aggregation queries against the remote table.
 */
public class BigQueryAggregationDatasetStorage implements IDbDatasetStorage {
	private static ILogger logger = LoggerFactory.getInstance().getLogger(BigQueryAggregationDatasetStorage.class.getSimpleName());
	
	private IDataLayerContext _context;
	private IDataLayerUserContext _userContext;
	private String _tableName;
	private DatasetMetadata _metadata;
	private BaseDataSource _ds;
	private BaseDataSourceItem _dsItem;
	/**
	 * Row cap given to each generator; BigQueryBuilder keeps the smaller of this and a positive
	 * per-query limit.
	 */
	private int _maxRows;
	
	/**
	 * Arguments are stored as given, without null checks.
	 */
	public BigQueryAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, DatasetMetadata metadata, BaseDataSource ds, BaseDataSourceItem dsItem, int maxRows)
	{
		_context = context;
		_userContext = userContext;
		_tableName = tableName;
		_metadata = metadata;
		_ds = ds;
		_dsItem = dsItem;
		_maxRows = maxRows;
	}
	
	@Override
	public void attachDataset(IDbDataset dataset, String path) {

	}

	@Override
	public void beginLoading(DataLayerErrorBlock block) {
		// Rows are never loaded into this storage, so every load attempt reports an error instead
		// of starting.
		block.invoke(new ReportPlusError("Data loading not supported"));
	}

	@Override
	public void closeConnection() {

	}

	@Override
	public IDataRow createRow() {
		return null;
	}

	@Override
	public boolean endLoading(DataLayerErrorBlock block) {
		// Reports the same error, then returns false so the caller sees the load as failed.
		block.invoke(new ReportPlusError("Data loading not supported"));
		return false;
	}

	@Override
	public DatasetMetadata getMetadata() {
		return _metadata;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public IQueryGenerator getQueryGenerator() {
		// A fresh generator is built on each call, so generators share only the values fixed at
		// construction.
		return new BigQueryGenerator(_tableName, _metadata, _maxRows);
	}

	@Override
	public DatasetStats getStats(ArrayList<TableSchemaColumn> columns) {
		return null;
	}

	@Override
	public IDatasetIterator iterator(DataLayerErrorBlock block) {
		// The error is raised before returning null, so callers must check for a null iterator.
		block.invoke(new ReportPlusError("Iterator not implemented for BigQuery storage"));
		return null;
	}

	@Override
	public void keepData() {

	}

	@Override
	public void merge(IDbDatasetStorage storage) {

	}

	@Override
	public boolean rowFinished(IDataRow row, DataLayerErrorBlock block) {
		// Accepts every row without storing it, which matches there being no local row store.
		return true;
	}

	@Override
	public boolean supportsSecondaryLoaders() {
		return false;
	}

	@Override
	public void runColumnsQuery(String sql, ArrayList<DatasetField> columns,
			int iteratorMode, final DataLayerObjectSuccessBlock handler,
			DataLayerErrorBlock errorBlock) {

		// The adapter is the loader that BigQueryClient fills with the query output.
		final LoaderToQueryResultAdapter loader = new LoaderToQueryResultAdapter();

		BigQueryClient.runQuery(sql, _ds, _dsItem, loader, _context, _userContext, new DataLayerSuccessBlock() {
			@Override
			public void invoke() {
				
				// The result is read only inside the success callback, after the client signals
				// completion, not right after runQuery returns.
				handler.invoke(loader.getQueryResult());
			}
		},errorBlock);
	}

	@Override
	public void runCqlLoaderQuery(String query,
			ArrayList<DatasetField> columns, IDataLoader loader, IDataRow row,
			ArrayList parameters, HashMap parameterToSegmentIndexMap,
			DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The error block is always invoked and the success block never is, so callers must not
		// wait on success here.
		errorBlock.invoke(new ReportPlusError("Not implemented"));

	}

	@Override
	public void runLoaderQuery(String query, ArrayList<DatasetField> columns,
			IDataLoader loader, IDataRow row, DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not implemented"));

	}

}
