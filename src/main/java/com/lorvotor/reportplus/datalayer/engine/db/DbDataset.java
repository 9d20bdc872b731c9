/*
 * Gives a database-backed dataset its query entry points, passing metadata, paths, loading and
 * iteration through to the IDbDatasetStorage given to the constructor. Raw-data and distinct-value
 * requests build an IQuery with the storage's query generator and send it through
 * internalRunColumnsQuery, which chooses the storage's IQuery path or its plain-SQL path. A column
 * result comes back either as an InMemoryQueryResult, which already holds a table, or as a
 * QueryResult of per-column lists. A QueryResult is matched by position with the query's result
 * fields to build DataColumn objects. runQuery wraps the columns in a TransformDataset,
 * runTabularDataQuery wraps them in an InMemoryDataTable, and runLoaderQuery streams rows into an
 * IDataLoader instead.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetQueryStorage;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reportplus.datalayer.engine.InMemoryQueryResult;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.QueryResult;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

import java.util.ArrayList;

public class DbDataset implements IDbDataset {

    // NOTE: storage fields
    private IDbDatasetStorage storage;

    /**
     * Every metadata, generator, path, loader, keep-data and iterator call dereferences this
     * storage without a check, so it must be non-null before any of them run.
     */
    public DbDataset(IDbDatasetStorage storage) {
        this.storage = storage;
    }

    private String _cacheKey;
    /**
     * Returns the value just assigned, so a caller can set the key and use it in one expression.
     */
    public String setCacheKey(String value) { return _cacheKey = value; }
    public String getCacheKey() { return _cacheKey; }

    public DatasetMetadata getMetadata() {
        return storage.getMetadata();
    }
    public IQueryGenerator getQueryGenerator() {
        return storage.getQueryGenerator();
    }
    public String getFilePath() { return storage.getPath(); }

    @Override
    public boolean isMemoryDataset() {
        return false;
    }

    // NOTE: limit - maxRowsCount
    public void getTabularData(IDataLayerContext context, int limit, DataLayerInMemoryTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // NOTE: select * from table
        IQuery query = getQueryGenerator().generateRawDataQuery(context, limit > 0 ? limit + 1 : 0, false);
        // The query above asks for one row more than a positive limit (limit 100 gives 101) and
        // for no limit when the limit is 0 or less, while the unchanged limit is what reaches the
        // storage run.
        runTabularDataQuery(context, query, limit, successBlock, errorBlock);
    }

    @Override
    public void getFieldDistinctValues(IDataLayerContext context, String fieldId, DashboardDataType fieldType, ArrayList<String> filters, boolean applyAxisFilters, Number limit, DataLayerInMemoryTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // The generator receives errorBlock; when it returns a null query, this method returns
        // without calling successBlock.
        IQuery query = getQueryGenerator().generateDistinctValuesQuery(context, fieldId, fieldType, filters, applyAxisFilters,
                limit, null, errorBlock);
        if (query == null) {
            return;
        }

        // The distinct-value run always passes limit 0 to the storage; any row cap is the limit
        // given to the generator.
        runTabularDataQuery(context, query, 0, successBlock, errorBlock);
    }
	
    public void runQuery(IDataLayerContext context, IQuery query, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        this.internalRunColumnsQuery(query, 0, new DataLayerObjectSuccessBlock() {
            @Override
            public void invoke(Object param) {
                // An in-memory result already holds a table, so its columns and row count are
                // reused directly and its totals are carried into the TransformDataset.
                if (param instanceof InMemoryQueryResult) {
                    InMemoryQueryResult localResult = (InMemoryQueryResult)param;
                    InMemoryDataTable result = localResult.getTable();
                    InMemoryDataset transformed = new InMemoryDataset(result.getDataColumns(), result.getRowCount(), context);
                    handler.invoke(new TransformDataset(transformed, null, localResult.getTotals()));
                    return;
                } else {
                    QueryResult queryResult = (QueryResult)param;
                    ArrayList<Object> rawColumns = queryResult.getResult();
                    int size = rawColumns.size();

                    // Schema entries are matched to raw columns by index, so the query's result
                    // fields must list at least as many fields as the result has columns, in the
                    // same order.
                    ArrayList<TableSchemaColumn> schemaFromDatasetFields = DatasetMetadata.getSchemaFromDatasetFields(query.getResultFields());
                    ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();

                    int rowCount = 0;
                    for (int i = 0; i < size; i++)
                    {
                        TableSchemaColumn currentColumn = schemaFromDatasetFields.get(i);
                        Object rawColumnData = rawColumns.get(i);

                        // NUMBER columns need a double array; if the storage returned an object
                        // list instead, an error is logged only when the list has elements and the
                        // column becomes a zero-filled array of the same length, so 3 objects
                        // become {0.0, 0.0, 0.0}.
                        if (currentColumn.getType() == DashboardDataType.NUMBER)
                        {
                            double[] result;
                            if (rawColumnData instanceof DoubleArrayBackedList) {
                                DoubleArrayBackedList list = (DoubleArrayBackedList) rawColumnData;
                                result = list.getBackingArray();
                            } else {
                                ObjectArrayBackedList list = (ObjectArrayBackedList) rawColumnData;
                                if (list.getSize() > 0) {
                                    logger.error("Column was expected to be of type numeric but instead an object was found. {}", i);
                                }
                                result = new double[list.getSize()];
                            }
                            dataColumns.add(new DataColumn(currentColumn, result));
                            // rowCount takes the length of the first column whose length is
                            // non-zero: column lengths 0, 4, 4 give 4, because a length of 0
                            // leaves the check open for the next column.
                            if (rowCount == 0) {
                                rowCount = result.length;
                            }
                        }
                        else
                        {
                            Object[] result;
                            // Non-numeric columns need an object array; a double list found here
                            // is replaced by an all-null array of its size, and the error is
                            // logged only if that list has elements.
                            if (rawColumnData instanceof ObjectArrayBackedList) {
                                ObjectArrayBackedList list = (ObjectArrayBackedList)rawColumnData;
                                result = list.getBackingArray();
                            } else {
                                DoubleArrayBackedList list = (DoubleArrayBackedList)rawColumnData;
                                int listSize = list.getSize();
                                if (listSize > 0)
                                {
                                    logger.error("Column was expected to be of type date(time)/string but instead a number was found. {}", i);
                                }
                                result = new Object[listSize];
                            }
                            dataColumns.add(new DataColumn(currentColumn, result));
                            if (rowCount == 0) {
                                rowCount = result.length;
                            }
                        }
                    }
                    InMemoryDataset transformed = new InMemoryDataset(dataColumns, rowCount, context);
                    // Unlike the in-memory branch, no totals are passed to the TransformDataset on
                    // this path.
                    handler.invoke(new TransformDataset(transformed, null));
                }
            }
        }, errorHandler);
    }

    /**
     * Shared by all instances and used in this class only to report column type mismatches in
     * runQuery.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DbDataset");

    /**
     * Builds the same columns as runQuery but hands back an InMemoryDataTable and applies no
     * fallback: each raw column is cast to the list type its schema entry expects, so a list of
     * the other type throws ClassCastException.
     */
    public void runTabularDataQuery(IDataLayerContext context, IQuery query, int limit, DataLayerInMemoryTableSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        internalRunColumnsQuery(query, limit, new DataLayerObjectSuccessBlock() {

            @Override
            public void invoke(Object param) {
                if (param instanceof InMemoryQueryResult) {
                    InMemoryQueryResult localResult = (InMemoryQueryResult)param;
                    handler.invoke(localResult.getTable());
                    return;
                } else {
                    QueryResult queryResult = (QueryResult)param;
                    // A null result or a null column list ends the call with neither handler nor
                    // errorHandler invoked.
                    ArrayList<Object> rawColumns = queryResult != null ? queryResult.getResult() : null;
                    if (rawColumns == null) {
                        return;
                    }
                    ArrayList<TableSchemaColumn> schemaFromDatasetFields = DatasetMetadata.getSchemaFromDatasetFields(query.getResultFields());
                    // Here the loop bound is the schema size rather than the raw column count, so
                    // the result must hold a column for each result field.
                    int size = schemaFromDatasetFields.size();
                    ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();

                    int rowCount = 0;
                    for (int i = 0; i < size; i++)
                    {
                        TableSchemaColumn currentColumn = schemaFromDatasetFields.get(i);

                        if (currentColumn.getType() == DashboardDataType.NUMBER)
                        {
                            DoubleArrayBackedList list = (DoubleArrayBackedList)rawColumns.get(i);
                            // The row count comes from column 0 alone; an empty schema leaves it
                            // at 0.
                            if (i == 0) {
                                rowCount = list.getSize();
                            }
                            dataColumns.add(new DataColumn(currentColumn, list.getBackingArray()));
                        }
                        else
                        {
                            ObjectArrayBackedList list = (ObjectArrayBackedList)rawColumns.get(i);
                            if (i == 0) {
                                rowCount = list.getSize();
                            }
                            dataColumns.add(new DataColumn(currentColumn, list.getBackingArray()));
                        }
                    }

                    // The truncated flag from the storage's result is passed through unchanged,
                    // and the third argument is the literal false on this path.
                    handler.invoke(new InMemoryDataTable(dataColumns, rowCount, false, queryResult.getTruncated()));
                }
            }

        }, errorHandler);
    }

    /**
     * Storages that implement IDbDatasetQueryStorage receive the IQuery object itself; all others
     * receive its SQL text and result fields, so for them the query must be a SqlQuery or the cast
     * throws.
     */
    private void internalRunColumnsQuery(IQuery query, int limit, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        if (storage instanceof IDbDatasetQueryStorage) {
            ((IDbDatasetQueryStorage)storage).runColumnsQuery(query, limit, handler, errorHandler);
        } else {
            SqlQuery q = (SqlQuery)query;
            storage.runColumnsQuery(q.getQuery(), query.getResultFields(), limit, handler, errorHandler);
        }
    }

    public void copyToLoader(IDataLayerContext context, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // Limit 0 asks for every row, so the loader receives the full raw data.
        IQuery query = getQueryGenerator().generateRawDataQuery(context, 0, false);
        runLoaderQuery(context, query, loader, successBlock, errorBlock);
    }

    public void runLoaderQuery(IDataLayerContext context, IQuery query, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // The cast means only SqlQuery instances can be loaded through this method.
        SqlQuery sqlQuery = (SqlQuery)query;
        // A row the loader has already prepared is reused; otherwise the loader is prepared from
        // the query's schema, and a null row ends the call before any storage work starts.
        IDataRow dataRow = loader.getPreparedRow();
        if (dataRow == null)
        {
            dataRow = loader.prepare(DatasetMetadata.getSchemaFromDatasetFields(query.getResultFields()), context, errorHandler);
            if (dataRow == null) {
                return;
            }
        }
        storage.runLoaderQuery(sqlQuery.getQuery(), query.getResultFields(), loader, dataRow, handler, errorHandler);
    }
	
    public void keepData()
    {
        storage.keepData();
    }

    public IDatasetIterator iterator(DataLayerErrorBlock errorHandler) {
        return storage.iterator(errorHandler);
    }
}
