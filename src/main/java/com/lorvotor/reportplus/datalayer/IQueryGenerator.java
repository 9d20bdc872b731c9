/*
 * Builds IQuery objects for filters, distinct values, raw rows and dataset or CQL statements, plus
 * summarization queries for a widget's tabular data spec. Every method returns its result
 * directly, and only some of them take an error block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;
import java.util.ArrayList;

public interface IQueryGenerator
{
	IQuery generateFiltersQuery(IDataLayerContext context, ArrayList<Field> fields, ArrayList<Field> filters);

	/**
	 * The limit is a boxed Number here, unlike the int rowLimit of generateRawDataQuery.
	 */
	IQuery generateDistinctValuesQuery(IDataLayerContext context, String fieldName, DashboardDataType fieldType, ArrayList<String> excludedFields, boolean ignoreFilter, Number limit, ArrayList<Field> filters, DataLayerErrorBlock errorBlock);

	IQuery generateRawDataQuery(IDataLayerContext context, int rowLimit, boolean includeRowId);

	/**
	 * Two overloads: one builds from a DatasetQuery, the other from a CqlSelectStatementNode.
	 */
	IQuery generateQuery(IDataLayerContext context, DatasetQuery query, DataLayerErrorBlock errorBlock);

	IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode statement, DataLayerErrorBlock errorBlock);

	SummarizationQueries generateSummarizationQueries(IDataLayerContext context, WidgetContext widgetContext, TabularDataSpec dataSpec, ArrayList<Field> filters, boolean isPreview);
}
