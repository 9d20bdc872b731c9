/*
 * Generates SQL for dataset queries by filling the hooks of BaseSqlQueryGenerator with two
 * injected factories. The query builder factory picks the builder for each table, field list and
 * summarization, and the visitor factory supplies the visitor used for a DatasetQuery. Queries
 * given as a CQL select statement are refused through the error block.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayList;

/**
 * Default query generator for SQL-based data sources.
 */
public class DefaultSqlQueryGenerator extends BaseSqlQueryGenerator {
    /**
     * Both are set once in the constructor and used on every builder or visitor request.
     */
    private IQueryBuilderFactory queryBuilderFactory;
    private IQueryVisitorFactory queryVisitorFactory;

    public DefaultSqlQueryGenerator(String tableName, DatasetMetadata datasetMetadata, IQueryBuilderFactory queryBuilderFactory, IQueryVisitorFactory queryVisitorFactory) {
        super(tableName, datasetMetadata);

        this.queryBuilderFactory = queryBuilderFactory;
        this.queryVisitorFactory = queryVisitorFactory;
    }

    /**
     * Generating a query from a CqlSelectStatementNode is not supported here;
     * reports an error and returns null.
     */
    @Override
    public IQuery generateQuery(IDataLayerContext dataLayerContext, CqlSelectStatementNode cqlQuery, DataLayerErrorBlock error) {
        // The caller has to check for the null result, since the error block is the only other
        // sign of the refusal.
        error.invoke(new ReportPlusError("Generate CQL query invoked, but it is not supported in this context."));
        return null;
    }

    @Override
    protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext dataLayerContext, String sqlTableName, ArrayList<Field> fields,
                                                     SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata) {
        // All arguments are passed through unchanged (the generator has no request context), so
        // the factory alone decides which builder subclass is used.
        return queryBuilderFactory.getNewQueryBuilder(sqlTableName, fields, dataLayerContext, null, summarizationSpec, datasetMetadata);
    }

    @Override
    protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext dataLayerContext, DatasetQuery query) {
        // Only the context reaches the factory; the query argument is not forwarded, so the
        // visitor cannot depend on the query here.
        return queryVisitorFactory.createDatasetQueryVisitor(dataLayerContext);
    }

    @Override
    protected String getSafeIdentifier(String identifier) {
        return null;
    }
}
