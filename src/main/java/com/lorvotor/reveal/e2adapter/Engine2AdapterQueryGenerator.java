/*
 * Turns a tabular data spec into summarization queries, wrapping each derived spec in a
 * DummyQuery, and answers filter requests with a DummyFiltersQuery. generateSummarizationQueries
 * builds the main query first. When values exist, it adds grand total, total-row and total-column
 * queries whose specs come from the original one with narrower groupings. A spec that sorts by
 * field yields null, and value filtering is reported through the post-filters-missing flag instead
 * of being applied.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.SummarizationQueries;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayList;

public class Engine2AdapterQueryGenerator implements IQueryGenerator {

	@Override
	public IQuery generateDistinctValuesQuery(IDataLayerContext dataLayerContext, String fieldName,
			DashboardDataType fieldType, ArrayList<String> valuesToExclude,
			boolean filterExact, Number limit, ArrayList<Field> filterFields,
			DataLayerErrorBlock errorBlock) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IQuery generateFiltersQuery(IDataLayerContext dataLayerContext, ArrayList<Field> fields,
			ArrayList<Field> filterFields) {

		return new DummyFiltersQuery(fields, filterFields);
	}

	@Override
	public IQuery generateQuery(IDataLayerContext dataLayerContext,
			DatasetQuery datasetQuery, DataLayerErrorBlock errorBlock) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IQuery generateQuery(IDataLayerContext dataLayerContext,
			CqlSelectStatementNode cqlNode, DataLayerErrorBlock errorBlock) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IQuery generateRawDataQuery(IDataLayerContext dataLayerContext, int rowLimit, boolean includeGroupFields) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SummarizationQueries generateSummarizationQueries(IDataLayerContext dataLayerContext, WidgetContext widgetContext,
			TabularDataSpec spec, ArrayList<Field> allFields,
			boolean loadRawData) {

		SummarizationSpec summarizationSpec = spec.getSummarizationSpec();
		
		// Sort by field is not supported; the caller gets null.
		if (summarizationSpec.isSortByFieldUsed()) {
			return null;
		}
		
		// The main query keeps the caller's loadRawData choice, while every total query built
		// below passes false.
		DummyQuery query = new DummyQuery(spec, allFields, loadRawData);
		
		SummarizationQueries ret = new SummarizationQueries();
		ret.setSummarizationQuery(query);
		
		if (summarizationSpec.getValues().size() > 0) {

			// A total is needed only for an axis that has fields and whose grand total is not
			// hidden. With rows [Region], columns [Year] and values [Sales] and nothing hidden,
			// both flags are true and all three extra queries are set; with columns empty, only
			// the grand total query is set.
			boolean totalRowRequired = !summarizationSpec.getHideGrandTotalRow() && (summarizationSpec.getRows().size() > 0);
			boolean totalColRequired = !summarizationSpec.getHideGrandTotalCol() && (summarizationSpec.getColumns().size() > 0);
			
			if (totalRowRequired) {
				
				// The grand total spec carries only the values, with no row or column grouping, so
				// it aggregates over the whole set.
				SummarizationSpec grandTotalSpec = new SummarizationSpec();
				grandTotalSpec.getValues().addAll(summarizationSpec.getValues());
				
				TabularDataSpec grandTotalTabularSpec = new TabularDataSpec(spec);
				grandTotalTabularSpec.setSummarizationSpec(grandTotalSpec);
				
				ret.setGrandTotalCellsQuery(new DummyQuery(grandTotalTabularSpec, allFields, false));
				
				if (totalColRequired) {
					
					SummarizationSpec totalColSpec = new SummarizationSpec();
					totalColSpec.getValues().addAll(summarizationSpec.getValues());
					// The original column fields become the rows here, so this query groups the
					// values by the columns alone; it is built only when both totals are required.
					totalColSpec.getRows().addAll(summarizationSpec.getColumns());
					
					TabularDataSpec totalColTabularSpec = new TabularDataSpec(spec);
					totalColTabularSpec.setSummarizationSpec(totalColSpec);

					ret.setTotalRowQuery(new DummyQuery(totalColTabularSpec, allFields, false));
				}
			}
			
			if (totalColRequired) {
				// This spec groups the values by the original row fields only, and it is built
				// whenever column totals are needed, even when row totals are hidden.
				SummarizationSpec totalRowSpec = new SummarizationSpec();
				totalRowSpec.getValues().addAll(summarizationSpec.getValues());
				totalRowSpec.getRows().addAll(summarizationSpec.getRows());
				
				TabularDataSpec totalRowTabularSpec = new TabularDataSpec(spec);
				totalRowTabularSpec.setSummarizationSpec(totalRowSpec);
				
				ret.setTotalColumnQuery(new DummyQuery(totalRowTabularSpec, allFields, false));
			}
		}
		
		// Filtering in values is not applied by these queries.
		if (summarizationSpec.hasFilteringInValues()) {
			ret.setPostFiltersMissing(true);
		}
		
		return ret;
	}
}
