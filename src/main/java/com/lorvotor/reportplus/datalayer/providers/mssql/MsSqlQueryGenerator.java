/*
 * Produces SQL Server queries for dataset storage. It hands MsSqlQueryBuilder and
 * MsSqlDatasetQueryVisitor instances to the shared generator, quotes identifiers and turns off
 * variance and standard deviation. It also translates a CQL select statement to SQL through
 * MsSqlCqlQueryGenerator inside a guarded block.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.MsSqlCqlQueryGenerator;

import java.util.ArrayList;

public class MsSqlQueryGenerator extends BaseSqlQueryGenerator {
    public MsSqlQueryGenerator(String tableName, DatasetMetadata metadata){
        super(tableName, metadata);
    }

    @Override
    protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec aggregation, DatasetMetadata metadata){
    	return new MsSqlQueryBuilder(context, tableName, fields, aggregation, metadata);
    }

    @Override
    protected String getSafeIdentifier(String identifier){
    	// A single trailing space is replaced by %20
    	if (identifier.endsWith(" ")) {
    		// Only one space is replaced: "Total " gives [Total%20] and "a  " gives [a %20].
    		// Embedded ] characters are doubled afterward.
    		identifier = NativeStringUtility.substring(identifier, 0, identifier.length() - 1) + "%20";
		}
    	return "[" + identifier.replace("]", "]]") + "]";
    }

    @Override
    protected boolean supportsAggregation(DashboardAggregationType aggregationType){
        // VARIANCE and ST_DEV are refused here; every other aggregation falls back to the base
        // class rule.
        switch (aggregationType) {
            case VARIANCE :
            case ST_DEV:
                return false ;
            default :
                return super.supportsAggregation(aggregationType);
        }
    }
    
    @Override
    protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery query) {
        // A new visitor is built per call; the query argument is not passed on.
        return new MsSqlDatasetQueryVisitor(context);
    }

    /**
     * Mutable holder that lets the anonymous ExecutionBlock, which can only capture final locals,
     * hand its result back to generateQuery.
     */
    class GenerateQueryState{
    	public CqlSelectStatementNode cqlStatement;
		public SqlQuery result;
    }
    
    @Override
    public IQuery generateQuery(IDataLayerContext context, final CqlSelectStatementNode cqlStatement, DataLayerErrorBlock errorBlock) {
    	final GenerateQueryState state = new GenerateQueryState();
        state.cqlStatement = cqlStatement;
        // The result starts as null, so the method returns null if the block never reaches its
        // assignment, for example when buildQuery throws.
        state.result = null;

        ExecutionBlock block = new ExecutionBlock(){
            @Override
			public void invoke() {
                MsSqlCqlQueryGenerator generator = new MsSqlCqlQueryGenerator();
            	String querySql = generator.buildQuery(state.cqlStatement);
            	// The SqlQuery pairs the generated text with the field list from the dataset
            	// metadata held by the base generator.
            	state.result = new SqlQuery(querySql, metadata.getFields());
            }
        };
        
        NativeDataLayerUtility.tryCatch(block, errorBlock);
        
        return state.result;
    }
}
