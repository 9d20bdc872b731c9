/*
 * Plugs a connector's database metadata provider, SQL dialect and query loader into the
 * SqlBaseProvider framework by overriding its factory hooks. createClient hands back one
 * SqlClientAdapter built in the constructor, and query builders and dataset query visitors are
 * created with the configured dialect. The adapter passes itself into aggregation storage and
 * query generation as both query builder factory and query visitor factory, so those engine parts
 * call back into getNewQueryBuilder and createDatasetQueryVisitor. Schema requests are delegated
 * to a SqlSchemaAdapter, and default data-spec loading to a new SqlDataSpecBlendingBuilder that
 * joins in related tables.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseAggregationDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DefaultSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.IQueryBuilderFactory;
import com.lorvotor.reportplus.datalayer.engine.IQueryVisitorFactory;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.sql.ISqlQueryLoader;
import com.lorvotor.reveal.core.sql.SqlDialect;
import com.lorvotor.reveal.e2adapter.IConnectionVerifier;

import java.util.ArrayList;

public class SqlDataProviderAdapter extends SqlBaseProvider
        implements ITableAggregationDataProvider,
                IServerSideProcessingTransformer, 
                IQueryBuilderFactory, IQueryVisitorFactory {

    /**
     * Shared by the schema adapter and by every blending builder created in
     * loadDefaultsInDataSpec.
     */
    IDatabaseMetadataProvider dbMetadataProvider;
    SqlMetadataProviderAdapter metadataProvider;
    /**
     * One instance serves all data sources and items, because createClient ignores its arguments.
     */
    SqlClientAdapter sqlClientAdapter;    
    SqlSchemaAdapter sqlSchemaAdapter;
    String connectorId;
    /**
     * Passed to every query builder and dataset query visitor this provider creates.
     */
    SqlDialect sqlDialect;
    
    public SqlDataProviderAdapter(IDatabaseMetadataProvider dbMetadataProvider, 
            String connectorId, SqlMetadataProviderAdapter metadataProvider, 
            com.lorvotor.reveal.core.sql.SqlDialect sqlDialect, ISqlQueryLoader sqlQueryLoader,
            IConnectionVerifier connectionVerifier, boolean failIfEmptyCredentials) {
        
        super();
        
        this.dbMetadataProvider = dbMetadataProvider;
        this.metadataProvider = metadataProvider;
        // The verifier and the empty-credentials flag are used only by the client adapter's
        // verifyConnection.
        this.sqlClientAdapter = new SqlClientAdapter(sqlQueryLoader, connectionVerifier, failIfEmptyCredentials);
        this.sqlSchemaAdapter = new SqlSchemaAdapter(dbMetadataProvider);
        this.connectorId = connectorId;
        this.sqlDialect = sqlDialect;
    }

    /**
     * Uses no verifier and false for the flag, so connection checks always succeed without
     * contacting the database.
     */
    public SqlDataProviderAdapter(IDatabaseMetadataProvider dbMetadataProvider, 
            String connectorId, SqlMetadataProviderAdapter metadataProvider, 
            com.lorvotor.reveal.core.sql.SqlDialect sqlDialect, ISqlQueryLoader sqlQueryLoader) {
        this(dbMetadataProvider, connectorId, metadataProvider, sqlDialect, sqlQueryLoader, null, false);
    }

    @Override
    public String getProviderKey() {
        return connectorId; // Needs to reflect the unique ID of the connector for which we are created
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        // Returns the adapter given to the constructor; this class does not build it.
        return metadataProvider;
    }
    
    @Override
    protected  IDbDatasetStorage createAggregationDatasetStorage(
            IDataLayerContext context,
            IDataLayerUserContext userContext, String table,
            ISqlClient sqlClient, DatasetMetadata datasetMetadata, BaseDataSource dataSource,
            BaseDataSourceItem dataSourceItem){
        // The adapter is passed for both of the last two arguments, since it implements both
        // IQueryBuilderFactory and IQueryVisitorFactory.
        return new BaseAggregationDbDatasetStorage(context, dataSource, dataSourceItem, datasetMetadata, sqlClient, this, this);
    }


    @Override
    protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String selectedTable,
            ArrayList<Field> fields, ArrayList<Field> summaryFields) {
        // summaryFields become the builder's constructor fields, with no request context,
        // summarization spec or metadata. The plain fields are then set separately as the selected
        // fields.
        SqlBaseQueryBuilder ret = getNewQueryBuilder(selectedTable, summaryFields, context, null, null, null);
        ret.setSelectedFields(fields);
        return ret;
    }

    @Override
    protected ISqlClient createClient(BaseDataSource dataSource,
            BaseDataSourceItem dataSourceItem) {
        // Both arguments are ignored and the same shared adapter is returned every time.
        return this.sqlClientAdapter;
    }

    @Override
    public SqlBaseQueryBuilder getNewQueryBuilder(String sqlTableName,
            ArrayList<Field> fields, IDataLayerContext context, IDataLayerRequestContext requestContext,
            SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata) {
        // Each call yields a new builder bound to this provider's dialect.
        return new DefaultSqlQueryBuilder(sqlTableName, fields, sqlDialect, context, requestContext, summarizationSpec, datasetMetadata);
    }
    
    @Override
    protected  BaseSqlQueryGenerator createQueryGenerator(String table,
            DatasetMetadata datasetMetadata){
        
        // The adapter is passed twice, once for each of the two factory interfaces it implements.
        return  new DefaultSqlQueryGenerator(table, datasetMetadata, this, this);
    }
    
    @Override
    public BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context) {
        // The visitor gets the dialect, so the generated SQL follows the same dialect as the query
        // builders.
        return new DefaultSqlDatasetQueryVisitor(context, sqlDialect);
    }

    @Override
    public TaskHandle getSchema(IDataLayerContext context,
            ProviderSchemaRequest schemaRequest, DataLayerSchemaSuccessBlock schemaBlock,
            DataLayerErrorBlock errorBlock) {
        // Schema discovery is entirely delegated; this provider adds nothing to the request or the
        // result.
        return this.sqlSchemaAdapter.getSchema(context, schemaRequest, schemaBlock, errorBlock);
    }

    @Override
    public TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, RequestContext requestContext, TabularDataSpec original,
            DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // A new builder is made per call, so its table alias generator starts fresh for each data
        // spec.
        return new SqlDataSpecBlendingBuilder(dbMetadataProvider).extendDataSpecWithAdditionalTables(context, requestContext, original, handler, errorHandler);
    }



    @Override 
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec) {
        // Returns true whatever the data source, item or summarization spec, so aggregation is
        // always attempted on the server side.
        return true;
    }


}
