/*
 * Query generator for the server-side single-query path, where only summarization produces a query
 * object. generateSummarizationQueries wraps the widget, data spec and filters in a
 * ServerSideSingleQuery and sets it as the summarization query. The distinct-values method and
 * both generateQuery overloads report "Not supported" through the error block and return null. The
 * raw-data and filters methods return null with no report.
 */
package com.lorvotor.reportplus.datalayer.providers.serverside;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SummarizationQueries;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayList;

public class ServerSideSingleQueryGenerator implements IQueryGenerator
{
	@Override
	public IQuery generateDistinctValuesQuery(IDataLayerContext context, String aField, DashboardDataType dataType, ArrayList<String> fields, boolean sort, Number limit, ArrayList<Field> filters, DataLayerErrorBlock errorBlock)
	{
		String msg = "Not supported";
		// The error block is called directly, so callers of these three methods must supply a
		// non-null one.
		errorBlock.invoke(new ReportPlusError(msg));
		return null;
	}

	@Override
	public IQuery generateQuery(IDataLayerContext context, DatasetQuery query, DataLayerErrorBlock errorBlock)
	{
		String msg = "Not supported";
		errorBlock.invoke(new ReportPlusError(msg));
		return null;
	}	
	
	@Override
	public IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode query, DataLayerErrorBlock errorBlock)
	{
		String msg = "Not supported";
		errorBlock.invoke(new ReportPlusError(msg));
		return null;
	}

	@Override
	public IQuery generateRawDataQuery(IDataLayerContext context, int rowLimit, boolean isPreview)
	{
		// Not supported.
		return null;
	}

	@Override
	public SummarizationQueries generateSummarizationQueries(IDataLayerContext aContext, WidgetContext aWidget, TabularDataSpec aDataSpec, ArrayList<Field> aFilters, boolean isPreview)
	{
		// Only the summarization query is set; the context and preview flag are not read, so
		// preview and full requests get the same query.
		SummarizationQueries queries = new SummarizationQueries();

		ServerSideSingleQuery summarization = new ServerSideSingleQuery(aWidget, aDataSpec, aFilters);
		queries.setSummarizationQuery(summarization);

		return queries;
	}
	
	@Override
	public IQuery generateFiltersQuery(IDataLayerContext context, ArrayList<Field> fields, ArrayList<Field> filters) {
		return null;
	}
}
