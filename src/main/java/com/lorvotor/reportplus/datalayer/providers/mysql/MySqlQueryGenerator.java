/*
 * Supplies the MySQL pieces the generic SQL query generator needs: a MySqlQueryBuilder for each
 * builder request, backtick identifier quoting, and a MySqlDatasetQueryVisitor for dataset
 * queries.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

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

public class MySqlQueryGenerator  extends BaseSqlQueryGenerator
{
	//region Constructors

	public MySqlQueryGenerator(String name, DatasetMetadata datasetMetadata)
	{
		super(name, datasetMetadata);
	}

	//endregion

	//region Overrides

	@Override
	protected SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String name, ArrayList<Field> selectedFields, SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata)
	{
		// Each call creates a new builder and passes the summarization spec and dataset metadata
		// through, so builders are not shared between queries.
		return new MySqlQueryBuilder(context, name, selectedFields, summarizationSpec, datasetMetadata);
	}

	@Override
	protected String getSafeIdentifier(String elementId)
	{
		// Uses the same quoting as MySqlQueryBuilder, with backticks around the name and inner
		// backticks doubled, so both classes produce matching identifiers.
		return "`" + elementId.replace("`", "``") + "`";
	}

	//endregion

	@Override
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery datasetQuery)
	{
		// The dataset query is not passed on; the visitor receives only the context.
		return new MySqlDatasetQueryVisitor(context);
	}

	@Override
	public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode selectStatementNode, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return null;
	}
}
