/*
 * Builds SQL query text and result-field lists for one table described by a DatasetMetadata, for
 * filter lookups, distinct values, raw rows, dataset-query trees and pivot summarizations. Most
 * methods get a dialect-specific SqlBaseQueryBuilder from the abstract getNewQueryBuilder, pass it
 * the stored tableName and metadata, and wrap its text and result fields in a SqlQuery.
 * Dataset-query trees are instead turned into clauses by a BaseSqlDatasetQueryVisitor. That
 * visitor is given whatever field reference producer is set on this generator at the time of the
 * call. Errors go either to a DataLayerErrorBlock callback or onto the returned
 * SummarizationQueries, and null is returned when generation stops.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.SummarizationQueries;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryNode;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

public abstract class BaseSqlQueryGenerator implements IQueryGenerator {
	/**
	 * Table name and column metadata shared by every generator method; generateRawDataQuery may
	 * swap in an extended copy of the metadata, but these fields are never reassigned after
	 * construction.
	 */
	protected String tableName;
	protected DatasetMetadata metadata;
	
	public BaseSqlQueryGenerator(String tableName, DatasetMetadata metadata)
	{
		this.tableName = tableName;
		this.metadata = metadata;
	}

	/**
	 * Handed to each visitor in createAndSetupDatasetQueryVisitor, so changing it affects only
	 * visitors created afterwards.
	 */
	private ISqlFieldReferenceProducer _sqlFieldReferenceProducer;
	
	public ISqlFieldReferenceProducer setSqlFieldReferenceProducer(ISqlFieldReferenceProducer value){
		_sqlFieldReferenceProducer = value;
		return value;
	}
	
	public ISqlFieldReferenceProducer getSqlFieldReferenceProducer (){
		return _sqlFieldReferenceProducer;
	}

	
	public IQuery generateFiltersQuery(IDataLayerContext context, ArrayList<Field> selectedFields, ArrayList<Field> filters) {
		SqlBaseQueryBuilder builder = this.getNewQueryBuilder(context, tableName, filters, null, metadata);
		
		// The builder gets the filters at creation but the projected columns only through this
		// setter, before getQuery reads them.
		builder.setSelectedFields(selectedFields);

		
		// Passes 0 as the row count, as generateSummarizationQueries also does;
		// generateRawDataQuery is the only method here that passes a caller-supplied count.
		String queryText = builder.getQuery(0);
		
		return new SqlQuery(queryText, builder.getResultMetadata().getFields());
	}

	public IQuery generateDistinctValuesQuery(IDataLayerContext context, String field, DashboardDataType fieldDataType, ArrayList<String> selectedFields, boolean ignoreFilter, Number maxCount, ArrayList<Field> extraFilters, DataLayerErrorBlock errorCallback) {
		
		
		SqlBaseQueryBuilder builder = this.getNewQueryBuilder(context, tableName, extraFilters, null, metadata);
		String queryText = builder.getDistinctValuesQuery(field, fieldDataType, null, selectedFields, NativeDataLayerUtility.unwrapInt(maxCount, 0), true, ignoreFilter);
		
		// The result's first column is always the distinct field itself, so an unknown name stops
		// with an error instead of producing a field list that does not match the query.
		DatasetField datasetField = metadata.getFieldWithName(field);
		if (datasetField == null) {
			errorCallback.invoke(new ReportPlusError("Field not found: " + field));
			return null;
		}
		
		ArrayList<DatasetField> resultFields = new ArrayList<DatasetField>();
		resultFields.add(datasetField);
		
		// Selected field names not found in the metadata are skipped without error, so the result
		// list can be shorter than selectedFields plus one.
		if (selectedFields != null) {
			for(String selectedField : selectedFields) {
				DatasetField f = metadata.getFieldWithName(selectedField);
				if (f != null)
					resultFields.add(f);
			}
		}
		
		return new SqlQuery(queryText, resultFields);
	}
	
	public IQuery generateRawDataQuery(IDataLayerContext context, int maxRows, boolean includeRowId) {
		DatasetMetadata newMetadata;
		if (includeRowId)
			newMetadata = getMetadataWithRowId();
		else
			newMetadata = metadata;
			
		SqlBaseQueryBuilder builder = this.getNewQueryBuilder(context, tableName, null, null, newMetadata);
		String queryText = builder.getQuery(maxRows);
		
		ArrayList<DatasetField> resultFields = newMetadata.getFields();
		
		return new SqlQuery(queryText, resultFields);
	}
	
	private DatasetMetadata getMetadataWithRowId () {
		ArrayList<DatasetField> fields = metadata.getFields();
		DatasetMetadata newMetadata = new DatasetMetadata(metadata.getTableName());

		// The synthetic row id column is added ahead of the table's columns, making it the first
		// result field; example: columns A and B give _rp_rowid, A, B.
		DatasetField rowId = new DatasetField("_rp_rowid", DashboardDataType.NUMBER);
		newMetadata.addField(rowId);

		for(DatasetField field : fields) {
			newMetadata.addField(field);
		}

		return newMetadata;
	}

	
	/**
	 * Subclasses supply the dialect builder; generateRawDataQuery passes no filters and no
	 * summarization spec, and only generateSummarizationQueries passes a spec.
	 */
	protected abstract SqlBaseQueryBuilder getNewQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> filter, SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata);

	
	/**
	 * Overridable factory; createAndSetupDatasetQueryVisitor always attaches the field reference
	 * producer afterwards, so an override does not need to do it.
	 */
	protected BaseSqlDatasetQueryVisitor createDatasetQueryVisitor(IDataLayerContext context, DatasetQuery datasetQuery) {
		return new BaseSqlDatasetQueryVisitor(context);
	}
	
	private BaseSqlDatasetQueryVisitor createAndSetupDatasetQueryVisitor(IDataLayerContext context, DatasetQuery datasetQuery) {
		BaseSqlDatasetQueryVisitor visitor = createDatasetQueryVisitor(context, datasetQuery);
		
		visitor.setSqlFieldReferenceProducer(getSqlFieldReferenceProducer());
		
		return visitor;
	}
	
	/**
	 * No DatasetQuery exists here, so the factory receives null.
	 */
	public String getSelectClause(IDataLayerContext context, ArrayList selectNodes, DataLayerErrorBlock errorCallback) {
		BaseSqlDatasetQueryVisitor visitor = createAndSetupDatasetQueryVisitor(context, null);
		return getSqlClause(visitor, selectNodes, errorCallback);
	}
	
	public IQuery generateQuery(IDataLayerContext context, DatasetQuery datasetQuery, DataLayerErrorBlock errorCallback) {
		BaseSqlDatasetQueryVisitor visitor = createAndSetupDatasetQueryVisitor(context, datasetQuery);
		
		String selectPart;
		
		// A query without select nodes becomes a row count.
		if (datasetQuery.getSelectNodes() == null)
			selectPart = "COUNT(*)";
		else
		{
			selectPart = getSqlClause(visitor, datasetQuery.getSelectNodes(), errorCallback);
			if (selectPart == null)
				return null;
		}
				
		String wherePart = null;
		
		if (datasetQuery.getConditionNodes() != null)
		{
			wherePart = getSqlClause(visitor, datasetQuery.getConditionNodes(), errorCallback);
			if (wherePart == null)
				return null;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(selectPart);

		sb.append(" FROM ");
		sb.append(this.tableName);
		
		// An empty WHERE clause is dropped, so a condition list that renders to "" produces a
		// plain SELECT ... FROM query.
		if (wherePart != null && wherePart.length() > 0)
		{
			sb.append(NativeDataLayerUtility.platformIndependentNewLine());
			sb.append(" WHERE ");
			sb.append(wherePart);
		}

		String queryText = NativeDataLayerUtility.getStringFromBuilder(sb);
		
		// Result fields come from the dataset query as given, not from the metadata.
		return new SqlQuery(queryText, datasetQuery.getResultFields());
	}
	
	/**
	 * Pushes the nodes onto a stack in list order and visits starting from the last node.
	 */
	private String getSqlClause(BaseSqlDatasetQueryVisitor visitor, ArrayList nodes, DataLayerErrorBlock errorCallback)
	{
		// push adds to the head, so after the loop the last node is on top; example: nodes [a, b,
		// c] pop c first and leave b then a for the visitor to consume.
		ArrayDeque stack = new ArrayDeque();
		int customFieldCount = nodes.size();
		if (customFieldCount == 0) {
			errorCallback.invoke(new ReportPlusError("Empty Dataset Query"));
			return null;
		}
		for (int i = 0; i < customFieldCount; i++) {
			stack.push(nodes.get(i));
		}
		return visitor.visit((DatasetQueryNode) stack.pop(), stack, errorCallback);
	}

	/**
	 * Dialect-specific generation from a parsed CQL SELECT statement, provided by each subclass.
	 */
	public abstract IQuery generateQuery(IDataLayerContext context, CqlSelectStatementNode statement, DataLayerErrorBlock errorCallback) ;
	
	
	private boolean areAggregationsSupported(SummarizationSpec specification) {
		// Calculated values are skipped because they are not passed through supportsAggregation;
		// any other value with an unsupported aggregation makes the whole spec unsupported.
		for(SummarizationValueField valueField : specification.getValues()) {
			if (valueField.getIsCalculated())
				continue;
			
			boolean supported = supportsAggregation(valueField.getAggregationType());
			
			if (!supported)
				return false;
		}
		
		return true;
	}
	
	public SummarizationQueries generateSummarizationQueries(IDataLayerContext context, WidgetContext widgetContext, TabularDataSpec tabularDataSpec, ArrayList<Field> filters, boolean includeMainColumn) {
		SummarizationSpec specification = tabularDataSpec.getSummarizationSpec();
		boolean aggregationsSupported = this.areAggregationsSupported(specification);
	
		// A null result, unlike a result holding an error, means no summarization queries are
		// generated for this spec.
		if (!aggregationsSupported)
		{
			return null;
		}
		if (specification.isSortByFieldUsed())
			return null;
		
		SqlBaseQueryBuilder builder = this.getNewQueryBuilder(context, tableName, filters, specification, metadata);
		
		String sql = builder.getQuery(0);
		
		SummarizationQueries result = new SummarizationQueries();
		// An error from building the main query is returned on its own, before any total queries
		// are requested.
		if (builder.getLastError() != null)
		{
			result.setError(builder.getLastError());
			return result;
		}
		
		result.setSummarizationQuery(new SqlQuery(sql, builder.getResultMetadata().getFields()));
				
		// A total row is built when rows exist and the grand total row is shown, or when there are
		// no rows but at least one value; example: zero rows and two values gets a total row even
		// with hideGrandTotalRow set.
		if ((!specification.getHideGrandTotalRow() && specification.getRows().size() > 0) || (specification.getRows().size() == 0 && specification.getValues().size() > 0))
		{
			result.setTotalRowQuery(builder.getQueryForTotalRow());
			
			// Grand total cells are requested only inside the total-row case, and only when there
			// are no columns or the grand total column is shown.
			if (specification.getColumns().size() == 0 || !specification.getHideGrandTotalCol())
			{
				result.setGrandTotalCellsQuery(builder.getQueryForGrandTotalCells());
			}
		}
		
		// includeMainColumn forces the total column query even when the grand total column is
		// hidden.
		if (!specification.getHideGrandTotalCol() || includeMainColumn)
		{
			result.setTotalColumnQuery(builder.getQueryForTotalColumn());
		}
		
		// Picks up any error raised while building the total queries after the main query
		// succeeded.
		result.setError(builder.getLastError());
		return result;
	}
	
	/**
	 * Default accepts every aggregation type; a subclass returning false for a type makes
	 * generateSummarizationQueries return null for specs using it.
	 */
	protected boolean supportsAggregation(DashboardAggregationType aggregationType)
	{
		return true;
	}
	
	private static Field getFieldWithName (String fieldName, TabularDataSpec tabularDataSpec) {
		ArrayList<Field> fields = tabularDataSpec.getFields();
		
		for(Field field : fields) {
			if (field.getFieldName().equals(fieldName))
				return field;
		}
		
		return null;
	}
	
	protected abstract String getSafeIdentifier(String identifier) ;
	
}
