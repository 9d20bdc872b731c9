/*
 * Contract for the provider-specific storage behind a database dataset. It covers row loading,
 * loader and CQL queries, column queries, iteration, attaching and merging other storages, and
 * reporting metadata, stats and path. Every query method returns nothing and reports through its
 * success or error handler.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Interface for DbDatasets. Provider specific code is implemented here
/// </summary>
public interface IDbDatasetStorage
{
    boolean supportsSecondaryLoaders();
    IQueryGenerator getQueryGenerator();
    DatasetStats getStats(ArrayList<TableSchemaColumn> columns);

    /**
     * beginLoading, createRow, rowFinished and endLoading are the row-writing calls; the two
     * boolean ones also receive the error block.
     */
    void beginLoading(DataLayerErrorBlock errorBlock);
    IDataRow createRow();
    boolean rowFinished(IDataRow row, DataLayerErrorBlock errorBlock);
    boolean endLoading(DataLayerErrorBlock errorBlock);

    void runLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader dataLoader, IDataRow loadHelperRow, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler);
    /**
     * Same as runLoaderQuery, but it also carries dimensions and a map of measure expressions.
     */
    void runCqlLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader dataLoader, IDataRow loadHelperRow, @SuppressWarnings("rawtypes") ArrayList dimensions, HashMap measureExpressions, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

    void runColumnsQuery(String query, ArrayList<DatasetField> fields, int rowCountLimit, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

    IDatasetIterator iterator(DataLayerErrorBlock errorHandler);

    void attachDataset(IDbDataset mainDataset, String attachedDatasetPath);

    /**
     * Takes another storage of the same interface, such as one belonging to a dataset linked
     * through attachDataset.
     */
    void merge(IDbDatasetStorage attachedStorage);

    DatasetMetadata getMetadata();
    String getPath();

    void closeConnection();

    void keepData();
}
