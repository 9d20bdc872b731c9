/*
 * Adapts a SQL source to the dataset storage interface for aggregation queries. Each query method
 * logs the SQL and hands it to the JDBC client, together with the context, user context, data
 * source and item stored at construction; the client then invokes the success or error callback.
 * Row loading is not supported: loading, iteration and row members report an error, return a fixed
 * value or do nothing.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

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
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.UserSettings;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseSqlAggregationDatasetStorage implements IDbDatasetStorage {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("BaseSqlAggregationDatasetStorage");
	protected IDataLayerContext _context;
	protected IDataLayerUserContext _userContext;
	protected String _tableName;
	protected BaseJdbcClient _client; 
	protected DatasetMetadata _metadata;
    protected BaseDataSource _ds;
    protected BaseDataSourceItem _dsItem;
    private final UserSettings _userSettings;

	public BaseSqlAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, BaseJdbcClient client, DatasetMetadata metadata, BaseDataSource ds, BaseDataSourceItem dsItem) {
		_context = context;
		_userContext = userContext;
		_tableName = tableName;
		_client = client;
		_metadata = metadata;
		_ds = ds;
		_dsItem = dsItem;
        // Looked up once here; null when the context has no settings service, which turns off the
        // per-column cell cap in runColumnsQuery.
        _userSettings = _context.getUserSettingsService() != null ? _context.getUserSettingsService().getUserSettings(userContext) : null;
	}

	/**
	 * The table name also serves as the storage path.
	 */
	public String getPath() {
		return _tableName;
	}

	
	public DatasetMetadata getMetadata() {
		return _metadata;
	}


	public boolean supportsSecondaryLoaders() {
		return false;
	}


	/**
	 * Both loading hooks always report a Not implemented error through the callback, and
	 * endLoading also returns false.
	 */
	public void beginLoading(DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
	}


	public boolean endLoading(DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return false;
	}


	public void runColumnsQuery(String query, ArrayList<DatasetField> columns, int limit, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        logger.debug("Running query: " + query);
        // Splits the user's in-memory cell budget evenly across the requested columns with integer
        // division: 1,000,000 cells over 3 columns gives 333,333 per column. Null means no cap.
        // When a budget is set, columns must not be empty, because its size is the divisor.
        Long maxCellsPerColumn = _userSettings != null && _userSettings.getMaxInMemoryCells() != null ? Long.valueOf(_userSettings.getMaxInMemoryCells().longValue() / columns.size()) : null;
		_client.runColumnsQuery(_context, _userContext, _ds, _dsItem, columns, query, limit, maxCellsPerColumn, successBlock, errorBlock);
	}

	/**
	 * Unlike runColumnsQuery, no cell cap is computed; the loader and row are passed to the client
	 * unchanged.
	 */
	public void runLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader loader, IDataRow row, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        logger.debug("Running query: " + query);
		_client.runLoaderQuery(_context, _userContext, _ds, _dsItem, query, fields, loader, row, successBlock, errorBlock);
	}

	public void runCqlLoaderQuery(String cqlQuery, ArrayList<DatasetField> fields,	IDataLoader loader, IDataRow partialRow, ArrayList cqlParameters, HashMap cqlValues, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
	}

	/**
	 * Reports the error and then returns null, so callers learn of the failure only through the
	 * callback.
	 */
	public IDatasetIterator iterator(DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Iterator not implemented for aggregation dataset storage"));
		return null;
	}

	
	/**
	 * This storage keeps no row objects: createRow yields null, and rowFinished accepts every row
	 * by returning true.
	 */
	public IDataRow createRow() {
		return null;
	}

	
	public void keepData() {
		// do nothing
	}

	
	public boolean rowFinished(IDataRow row, DataLayerErrorBlock errorBlock) {
		return true;
	}

	
	/**
	 * No statistics are computed; callers always get null.
	 */
	public DatasetStats getStats(ArrayList<TableSchemaColumn> fields) {
		return null;
	}

	
	public void merge(IDbDatasetStorage other) {
		
	}

	public void closeConnection() {
		// Do nothing
	}

    public void attachDataset(IDbDataset dataset, String propertyName) {
    }
}
