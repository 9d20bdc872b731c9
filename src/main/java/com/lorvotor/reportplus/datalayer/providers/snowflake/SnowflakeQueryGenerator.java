/*
 * Dataset query generator for Snowflake. It plugs into the shared SQL generator by creating
 * SnowflakeQueryBuilder instances and a Snowflake dataset query visitor. Identifiers are quoted
 * with double quotes.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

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

public class SnowflakeQueryGenerator extends BaseSqlQueryGenerator {


	public SnowflakeQueryGenerator(String tableName, DatasetMetadata datasetMetadata) {
		super(tableName, datasetMetadata);
	}

	@Override
	protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String contextTableName,
			ArrayList<Field> mergedFieldsMetadata, SummarizationSpec snapshotSummarizationSpec,
			DatasetMetadata datasetMetadata) {
		// Unlike the provider's builder factory, this passes the summarization spec and dataset
		// metadata through to the full builder constructor.
		return new SnowflakeQueryBuilder(context, contextTableName, mergedFieldsMetadata, snapshotSummarizationSpec,
				datasetMetadata);
	}

	@Override
	protected String getSafeIdentifier(String name) {
		// Wraps the name in double quotes as given, without altering its contents.
		return "\"" + name + "\"";
	}

	@Override
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery query) {
		return new SnowflakeDatasetQueryVisitor(context);
	}

	// CQL

    @Override
    public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode cqlStatement, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Not implemented"));
        return null;
    }
	
}
