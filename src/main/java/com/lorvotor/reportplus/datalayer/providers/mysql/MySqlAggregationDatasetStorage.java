/*
 * Aggregation storage for MySQL sources: everything is passed to the shared SQL aggregation base,
 * and only the MySQL query generator is supplied here.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseSqlAggregationDatasetStorage;

public class MySqlAggregationDatasetStorage extends BaseSqlAggregationDatasetStorage
{
	public MySqlAggregationDatasetStorage(IDataLayerContext context,
			IDataLayerUserContext userContext, String tableName, MySqlClient client,
			DatasetMetadata metadata, BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem)
	{
		super(context, userContext, tableName, client, metadata, dataSource, dataSourceItem);
	}
	
	public IQueryGenerator getQueryGenerator(){
		// A new generator is created on each call from the table name and metadata held by the
		// base class.
		return new MySqlQueryGenerator(this._tableName, this._metadata);
	}
}
