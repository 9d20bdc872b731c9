/*
 * Supplies the SQL Server query generator to the shared SQL aggregation storage. The constructor
 * only forwards its arguments, including the MsSqlClient, to the base class, which keeps the table
 * name and metadata used below.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseSqlAggregationDatasetStorage;

public class MsSqlAggregationDatasetStorage extends BaseSqlAggregationDatasetStorage {
    public MsSqlAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, MsSqlClient client, DatasetMetadata metadata, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        super(context, userContext, tableName, client, metadata, dataSource, dataSourceItem);
    }

    @Override
    public IQueryGenerator getQueryGenerator() {
		return new MsSqlQueryGenerator(_tableName, _metadata);
	}
}
