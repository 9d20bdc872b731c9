/*
 * Plugs Athena into the shared SQL query generator. Datasets are visited by
 * AthenaDatasetQueryVisitor, and SQL is built by AthenaQueryBuilder, which receives this
 * generator's row limit. Blended statements are rejected through the error handler.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayList;

public class AthenaQueryGenerator extends BaseSqlQueryGenerator {	
    
    /**
     * Row limit passed to every AthenaQueryBuilder this generator creates.
     */
    private int maxRows;
    
    public
    AthenaQueryGenerator(String tableName, DatasetMetadata metadata, int maxRows) {
        super(tableName, metadata);
        this.maxRows = maxRows;
    }    
	
    protected
    BaseSqlDatasetQueryVisitor
    createDatasetQueryVisitor(final IDataLayerContext context, final DatasetQuery dsQuery) {
        // The dataset query argument is not used; the visitor receives only the context.
        return new AthenaDatasetQueryVisitor(context);
    }
    
    protected
    SqlBaseQueryBuilder
    getNewQueryBuilder(final IDataLayerContext context, final String tableName,final ArrayList<Field> finalFields, final SummarizationSpec summarization, final DatasetMetadata metadata) {
        // Each builder gets the same maxRows, which it later combines with the limit passed to
        // getQuery.
        return new AthenaQueryBuilder(context, tableName, finalFields, maxRows, summarization, metadata);
    }    

    protected
    String
    getSafeIdentifier(String id) {
       return null;
    }
    
    /**
     * Blended statements are rejected: the error goes to errorHandler and null is returned, so
     * callers must check for null rather than expect a query. This matches the false blending flag
     * in AthenaProviderModel.
     */
    @Override
    public
    IQuery
    generateQuery(IDataLayerContext context, CqlSelectStatementNode selectStmt, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Data Blending not supported"));
        return null;
    }
    
}
