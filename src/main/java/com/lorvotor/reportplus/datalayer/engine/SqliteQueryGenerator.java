/*
 * Specializes BaseSqlQueryGenerator for SQLite, using the table name "dataset". It gives the base
 * class a SqliteQueryBuilder, SQLite identifier escaping and a check for supported aggregations.
 * generateQuery turns a CQL select tree into SQL text with SqliteCqlQueryGenerator and pairs that
 * text with the metadata's fields in a SqlQuery.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.SqliteQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.SqliteCqlQueryGenerator;

import java.util.ArrayList;

public class SqliteQueryGenerator extends BaseSqlQueryGenerator {
	
	public SqliteQueryGenerator(DatasetMetadata datasetMetadata) {
		// "dataset" is passed to the base class as the dataset name shared by all queries built
		// here.
		super("dataset", datasetMetadata);
	}

	public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode selectStatement, DataLayerErrorBlock errorBlock) {
		// build query
        String sql = new SqliteCqlQueryGenerator().buildQuery(selectStatement);
            
        // The query keeps every metadata field, not only the ones the select statement uses.
        return new SqlQuery(sql, this.metadata.getFields());
	}
	
	protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String datasetName, 
			ArrayList<Field> fields, SummarizationSpec aggregations, 
			DatasetMetadata metadata) {
		// Called by the base class whenever it needs a builder, so the SQLite-specific SQL comes
		// from SqliteQueryBuilder.
		return new SqliteQueryBuilder(context, datasetName, fields, aggregations, metadata);
	}
	

	protected String getSafeIdentifier(String name) {
		return NativeDataLayerUtility.getSafeSqliteIdentifier(name);
	}
	
	/**
	 * Every aggregation is reported as supported except ST_DEV and VARIANCE. For example, SUM
	 * returns true and VARIANCE returns false.
	 */
	protected boolean supportsAggregation(DashboardAggregationType aggregation) {
		boolean supports = true;
		
		// check if aggregation type is not supported
		switch (aggregation) {
			case ST_DEV:
			case VARIANCE:
				supports = false;
				break;
		}
		
		return supports;
	}    
	
}
