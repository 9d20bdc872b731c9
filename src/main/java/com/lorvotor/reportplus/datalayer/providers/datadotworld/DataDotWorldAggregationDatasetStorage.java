/*
 * Acts as dataset storage that holds no rows of its own: loading, row creation, iteration, stats
 * and loader queries are either empty or report an error through the given handler. The useful
 * paths are getMetadata, getQueryGenerator and runColumnsQuery. The generator is built from the
 * table name, metadata and row limit fixed at construction. runColumnsQuery sends query text to
 * the remote service through DataDotWorldClient and passes the CSV-parsed result to the caller.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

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
import com.lorvotor.reportplus.datalayer.providers.LoaderToQueryResultAdapterForCSV;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All fields are assigned only in the constructor and never changed, so one instance always
 * queries the same data source item with the same limits.
 */
public class DataDotWorldAggregationDatasetStorage implements IDbDatasetStorage {

    private static ILogger logger = LoggerFactory.getInstance().getLogger(DataDotWorldAggregationDatasetStorage.class.getSimpleName());

    private IDataLayerContext _context;
    private IDataLayerUserContext _userContext;
    private String _tableName;
    private DatasetMetadata _metadata;
    private BaseDataSource _ds;
    private BaseDataSourceItem _dsItem;
    /**
     * Row cap handed to every DataDotWorldQueryGenerator this storage creates.
     */
    private int _maxRows;


    public DataDotWorldAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, DatasetMetadata metadata, BaseDataSource ds, BaseDataSourceItem dsItem, int maxRows)
    {
        _context = context;
        _userContext = userContext;
        _tableName = tableName;
        _metadata = metadata;
        _ds = ds;
        _dsItem = dsItem;
        _maxRows = maxRows;
    }

    public void attachDataset(IDbDataset dataset, String tableName) {
    }

    /**
     * Always reports an error, so callers cannot fill this storage with rows.
     */
    public void beginLoading(DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Data loading not supported"));
    }

    /**
     * Reports the error and also returns false, so a caller that checks only the return value
     * still sees the failure.
     */
    public boolean endLoading(DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Data loading not supported"));
        return false;
    }

    public void closeConnection() {}

    /**
     * No row objects exist here; callers receive null.
     */
    public IDataRow createRow() {
        return null;
    }

    public DatasetMetadata getMetadata()
    {
        return _metadata;
    }

    /**
     * Builds a new generator on every call, all from the same constructor values.
     */
    public IQueryGenerator getQueryGenerator() {
        return new DataDotWorldQueryGenerator(_tableName, _metadata, _maxRows);
    }

    public String getPath() {
        return null;
    }

    /**
     * No statistics are kept, so null is returned for any column list.
     */
    public DatasetStats getStats(ArrayList<TableSchemaColumn> columns) {
        return null;
    }

    public void keepData() {
    }

    public void merge(IDbDatasetStorage storage) {
    }

    public boolean supportsSecondaryLoaders() {
        return false;
    }

    /**
     * The failure goes to errorHandler and successHandler is never called.
     */
    public void runCqlLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader loader, IDataRow row, ArrayList parameters, HashMap options, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Not implemented"));
    }

    /**
     * Same as the CQL variant: only the error handler is invoked.
     */
    public void runLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader loader, IDataRow row, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Not implemented"));
    }

    /**
     * A fresh CSV adapter collects the parsed rows for this one query. When DataDotWorldClient
     * reports success, the adapter's query result is passed to handler. Failures reach
     * errorHandler directly.
     */
    public void runColumnsQuery(String query, ArrayList<DatasetField> fields, int maxRows, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        RunColumnsQueryClosure closure = new RunColumnsQueryClosure();
        closure.handler = handler;
        closure.loader = new LoaderToQueryResultAdapterForCSV();
        DataDotWorldClient.runQuery(query, _ds, _dsItem, closure.loader, this._context, this._userContext, new DataLayerSuccessBlock() {

            public void invoke() {
                closure.handler.invoke(closure.loader.getQueryResult());
            }}, errorHandler);
    }

    /**
     * Invokes the error handler first, then returns null, so a caller must not use the return
     * value.
     */
    public IDatasetIterator iterator(DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Iterator not implemented for Data.World storage"));
        return null;
    }

    /**
     * Returns true without looking at the row.
     */
    public boolean rowFinished(IDataRow dr, DataLayerErrorBlock errorHandler) {
        return true;
    }

    /**
     * Lets the anonymous success block reach the handler and adapter through one shared object.
     */
    class RunColumnsQueryClosure {
        public DataLayerObjectSuccessBlock handler;
        public LoaderToQueryResultAdapterForCSV loader;
    }
}
