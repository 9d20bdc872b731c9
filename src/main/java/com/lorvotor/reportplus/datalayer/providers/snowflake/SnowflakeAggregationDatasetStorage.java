/*
 * Snowflake form of the SQL aggregation dataset storage. The constructor passes every argument to
 * the base class. The only override swaps in SnowflakeQueryGenerator, built from the inherited
 * table name and dataset metadata, so aggregation queries are written in Snowflake SQL.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseSqlAggregationDatasetStorage;

public class SnowflakeAggregationDatasetStorage extends BaseSqlAggregationDatasetStorage
{
	public SnowflakeAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, BaseJdbcClient sqlClient, DatasetMetadata metadata, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		super(context, userContext, tableName, sqlClient, metadata, dataSource, dataSourceItem);
	}
	
	@Override
	public IQueryGenerator getQueryGenerator()
	{
		// A new generator is created on each call, so no generator state carries over between
		// queries.
		return new SnowflakeQueryGenerator(_tableName, _metadata);
	}
}
