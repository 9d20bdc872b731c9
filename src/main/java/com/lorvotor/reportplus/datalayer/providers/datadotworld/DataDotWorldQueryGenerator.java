/*
 * Builds data.world SQL for one table. The inherited generator drives query building, and this
 * subclass supplies a DataDotWorldQueryBuilder that carries the row limit. Identifiers in plain
 * fields and in calculated-field references go through the same safeName quoting. Blended (CQL)
 * queries are refused through the error block.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Generates the data.world SQL that the aggregation storage sends for a table.
 */
public class DataDotWorldQueryGenerator extends BaseSqlQueryGenerator {

	/**
	 * Row cap given unchanged to each builder made by getNewQueryBuilder; it is set only in the
	 * constructor.
	 */
	private int maxRows;

	public DataDotWorldQueryGenerator(String tableName, DatasetMetadata md, int maxRows) {
		super(tableName, md);
		this.maxRows = maxRows;
	}

	@Override
	public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode cqlNode, DataLayerErrorBlock errorBlock) {
		// The error is reported before null is returned, so callers learn of the failure from the
		// error block, not from the return value.
		errorBlock.invoke(new ReportPlusError("Data Blending not supported"));
		return null;
	}

	@Override
	protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec summarization, DatasetMetadata md) {
		return new DataDotWorldQueryBuilder(context, tableName, fields, maxRows, summarization, md);
	}

	/**
	 * Field references in calculated fields are quoted the way the builder quotes columns.
	 */
	@Override
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery datasetQuery) {
		// The anonymous visitor overrides only field references, and every other node keeps the
		// base visitor's SQL.
		return new BaseSqlDatasetQueryVisitor(context) {
			@Override
			protected String visitFieldReference(DatasetQueryFieldReferenceNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
				return DataDotWorldQueryBuilder.safeName(node.getFieldName());
			}
		};
	}

	@Override
	protected String getSafeIdentifier(String fieldName) {
		// This uses the same quoting as the visitor above, so a column yields identical SQL text
		// whether it is named as a plain field or inside a calculated expression.
		return DataDotWorldQueryBuilder.safeName(fieldName);
	}
}
