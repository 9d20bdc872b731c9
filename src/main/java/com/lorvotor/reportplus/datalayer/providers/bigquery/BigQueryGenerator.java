/*
 * Generates BigQuery SQL for dataset queries against one table. Builders are created as
 * BigQueryBuilder objects carrying the row cap, and expressions are rendered by
 * BigQueryDatasetQueryVisitor. Blended CQL statements are rejected with an error.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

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

/**
 * A query generator for BigQuery
 */
public class BigQueryGenerator extends BaseSqlQueryGenerator {

	/**
	 * Passed to every builder created here; the builder then takes the minimum of positive
	 * per-call limits.
	 */
	private int maxRows;
	
	public BigQueryGenerator(String tableName, DatasetMetadata md, int maxRows) {
		super(tableName, md);
		this.maxRows = maxRows;
	}
	
	@Override
	public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode cqlNode, DataLayerErrorBlock errorBlock) {
		// The error is reported first, then null is returned, so callers must check the result.
		errorBlock.invoke(new ReportPlusError("Data Blending not supported"));
		return null;
	}

	@Override
	protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec summarization, DatasetMetadata md) {
		// Summarization and metadata are forwarded, which the provider's own builder path does not
		// do.
		return new BigQueryBuilder(context, tableName, fields, maxRows, summarization, md);
	}

	@Override
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery cqlNode) {
		return new BigQueryDatasetQueryVisitor(context);
	}

	@Override
	protected String getSafeIdentifier(String fieldName) {
		return null;
	}
}
