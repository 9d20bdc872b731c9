/*
 * Redshift data provider built on the Postgres provider. It keeps the Postgres flow but swaps in
 * Redshift pieces for the provider key, metadata, query building, query generation and the SQL
 * client. Each factory method returns a new instance on every call.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresProvider;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresSqlClient;

import java.util.ArrayList;

public class RedshiftProvider extends PostgresProvider {
    @Override
    public String getProviderKey() {
        return ProviderKeys.redshiftProviderKey;
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        return new RedshiftMetadataProvider();
    }

    @Override
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec kpiFunc) {
        // Aggregation is allowed for every summarization as long as the item is not a stored
        // procedure; neither the data source nor kpiFunc is consulted.
        return !this.isStoredProcedure(dataSourceItem);
    }

    @Override
    protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String source, ArrayList<Field> dimensions, ArrayList<Field> measures) {
        // Measures go through the constructor, and dimensions are set afterwards as the selected
        // fields.
        RedshiftQueryBuilder builder = new RedshiftQueryBuilder(context, source, measures);
        builder.setSelectedFields(dimensions);
        return builder;
    }

    @Override
    protected BaseSqlQueryGenerator createQueryGenerator(String queryText, DatasetMetadata metadata) {
        // This generator in turn creates the Redshift visitor, which emits the Redshift SQL
        // functions.
        return new RedshiftQueryGenerator(queryText, metadata);
    }

    @Override
    protected PostgresSqlClient createPostgresClient() {
        return new RedshiftClient();
    }

}
