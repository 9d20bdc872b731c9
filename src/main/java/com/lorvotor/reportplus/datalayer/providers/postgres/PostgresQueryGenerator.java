/*
 * Supplies the Postgres-specific parts of the shared SQL query generator: PostgresQueryBuilder
 * instances for the queries it builds, double-quoted table identifiers, and a Postgres dataset
 * query visitor.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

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

public class PostgresQueryGenerator extends BaseSqlQueryGenerator {

	public PostgresQueryGenerator(String tableName, DatasetMetadata fieldMetadata) {
		super(tableName, fieldMetadata);
	}

	@Override
	protected SqlBaseQueryBuilder getNewQueryBuilder(
			IDataLayerContext context, String table, ArrayList<Field> dimensions,
			SummarizationSpec aggregations, DatasetMetadata fieldMetadata) {
		// The builder receives the aggregation spec and field metadata, which the shorter
		// constructor used by PostgresProvider leaves null.
		return new PostgresQueryBuilder(context, table, dimensions, aggregations, fieldMetadata);
	}

	@Override
	protected String getSafeIdentifier(String source) {
		// The source name is wrapped in double quotes, so sales becomes "sales".
		return "\"" + source + "\"";
	}
	
	@Override
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery query) {
	    // The visitor is built from the context alone; the query argument is not passed on.
	    return new PostgresDatasetQueryVisitor(context);
	}

	@Override
	public IQuery generateQuery(IDataLayerContext context,
			CqlSelectStatementNode root, DataLayerErrorBlock error) {
        error.invoke(new ReportPlusError("Not implemented"));
        return null;
	}
}
