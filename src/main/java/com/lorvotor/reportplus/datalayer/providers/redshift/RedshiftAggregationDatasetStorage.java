/*
 * Reuses the Postgres aggregation dataset storage for Redshift. It passes every constructor
 * argument through unchanged and replaces only the query generator, so queries over the stored
 * table come from a RedshiftQueryGenerator built from the same table name and metadata.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresAggregationDatasetStorage;

public class RedshiftAggregationDatasetStorage extends PostgresAggregationDatasetStorage{

	public RedshiftAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, RedshiftClient client, DatasetMetadata metadata, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		super(context, userContext, tableName, client, metadata, dataSource, dataSourceItem);
	}
	
	@Override
    public IQueryGenerator getQueryGenerator() {
		// A new generator is built on each call from the table name and metadata fields held by
		// the base class.
		return new RedshiftQueryGenerator(_tableName, _metadata);
    }
	
}
