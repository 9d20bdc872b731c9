/*
 * Adapts the shared SQL aggregation dataset storage to PostgreSQL. The constructor passes every
 * argument to the base class unchanged, and the only added behavior is supplying a PostgreSQL
 * query generator built from the inherited table name and metadata.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseSqlAggregationDatasetStorage;

public class PostgresAggregationDatasetStorage extends BaseSqlAggregationDatasetStorage {

    // Constructor
    public PostgresAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, 
                                             PostgresSqlClient sqlClient, DatasetMetadata datasetMeta, BaseDataSource dataSource, 
                                             BaseDataSourceItem dataSourceItem) {
        super(context, userContext, tableName, sqlClient, datasetMeta, dataSource, dataSourceItem);
    }

    // IQueryGenerator
    public IQueryGenerator getQueryGenerator() {
        // A new generator is built on each call from the inherited _tableName and _metadata fields
        // as they stand at that moment.
        return new PostgresQueryGenerator(_tableName, _metadata);
    }
}
