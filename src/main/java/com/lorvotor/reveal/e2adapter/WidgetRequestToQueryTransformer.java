/*
 * Turns a dashboard widget request into a query tree: a SummarizationNode for pivot-style
 * summaries built from axis fields, value fields and filters, or a TableNode for flat row
 * listings. Each public transform first builds a FieldReferenceToQueryNodeTransformer over all
 * fields, and every field reference goes through it. The transform then fills instance lists of
 * projections, search conditions and sort specifications in a fixed order and wraps them in the
 * result node. Calculated fields are emitted as defines ahead of the query. Filter rules become
 * comparisons, IN-lists, FIND-based string tests or subqueries for average, top N and percent
 * thresholds. The lists are not reset between calls, so entries from one transform remain for the
 * next on the same instance.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsDataLoader;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.query.AndOperationNode;
import com.lorvotor.reveal.core.query.CollationType;
import com.lorvotor.reveal.core.query.ComparisonNode;
import com.lorvotor.reveal.core.query.ComparisonOperator;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.DefineNode;
import com.lorvotor.reveal.core.query.DefinesListNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.IsNotNullNode;
import com.lorvotor.reveal.core.query.NotNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.ProjectionNode;
import com.lorvotor.reveal.core.query.ScalarSubQueryNode;
import com.lorvotor.reveal.core.query.SortSpecificationListNode;
import com.lorvotor.reveal.core.query.SortSpecificationNode;
import com.lorvotor.reveal.core.query.SummarizationNode;
import com.lorvotor.reveal.core.query.TableNode;
import com.lorvotor.reveal.core.query.TableSubQueryNode;
import com.lorvotor.reveal.core.query.ValueInListNode;

import java.util.ArrayList;

public class WidgetRequestToQueryTransformer {


	/**
	 * Passed to the field-reference transformer, to calculated-expression parsing and to
	 * date-range computation for date filters.
	 */
	private IDataLayerContext dataLayerContext;
	/**
	 * Used only when the range of a date filter is computed.
	 */
	private IDataLayerRequestContext requestContext;
	/**
	 * Columns of the query being built; for summaries, row fields come first, then column fields,
	 * then values. ensureSorting reads it to derive a default ordering.
	 */
	private ArrayList<ExpressionNode> projectionList = new ArrayList<>();
	/**
	 * Conditions from field filters, combined by createSearchExpr into the query's search
	 * expression.
	 */
	private ArrayList<ExpressionNode> searchConditions = new ArrayList<>();
	private ArrayList<ExpressionNode> postSummarizationSearchConditions = new ArrayList<>();
	/**
	 * Sort specifications gathered from axis fields, value fields and, for table queries, filter
	 * fields, in the order they are met.
	 */
	private ArrayList<SortSpecificationNode> sortList = new ArrayList<>();
	/**
	 * Created by initFieldRefToQueryNodeTransformer; calling referenceField before it is set
	 * throws NullPointerException.
	 */
	private FieldReferenceToQueryNodeTransformer fieldRefToQueryNodeTransformer;

	/**
	 * Calculated fields in the order CalculatedFieldsDataLoader.sortedCalculatedFields returns,
	 * set by prepareDefines and walked by createDefinesListNode.
	 */
	private ArrayList<Field> sortedCalculatedFields;
	/**
	 * When true, hidden value fields, calculated value fields and axis sorting are left out of
	 * summary queries; the flag is also passed to the field-reference transformer and the
	 * expression parser.
	 */
	private boolean forTabularQueryPlanner;


	public WidgetRequestToQueryTransformer(IDataLayerContext dataLayerContext, IDataLayerRequestContext requestContext, boolean forTabularQueryPlanner)
	{
		this.dataLayerContext = dataLayerContext;
		this.requestContext = requestContext;
		this.forTabularQueryPlanner = forTabularQueryPlanner;
	}

	/**
	 * Builds a summary query from row fields, then column fields, then values, followed by filter
	 * conditions and sort order. schemaColumns gets one appended entry for each projection, in the
	 * same order, so each column describes one projected expression. The field-reference
	 * transformer must exist before any axis, value or filter step. prepareDefines must run before
	 * createDefinesListNode reads the sorted calculated fields.
	 */
	public SummarizationNode transform(SummarizationSpec spec, ArrayList<Field> allFields, ArrayList<Field> appliedFields, Number limit, ArrayList<TableSchemaColumn> schemaColumns) {
		initFieldRefToQueryNodeTransformer(allFields);

		prepareDefines(allFields);

		// add rows and columns as projection
		ArrayList<String> addedFieldNames = new ArrayList<>();
		// Rows and columns share addedFieldNames, so a field placed on both axes is projected
		// once, at its row position.
		transformAxisFields(allFields, spec.getRows(), schemaColumns, addedFieldNames);
		transformAxisFields(allFields, spec.getColumns(), schemaColumns, addedFieldNames);

		// add values as projection
		transformValues(allFields, spec.getValues(), schemaColumns);

		// add search conditions
		transformFilters(appliedFields, searchConditions, true);

		// without explicit sorting, sort by the non-aggregated projections
		ensureSorting();

		// The post-summarization list is always wrapped in an AND, while the main search
		// expression may be null.
		ExpressionNode searchCond = createSearchExpr();
		return new SummarizationNode(createDefinesListNode(), new ProjectionNode(projectionList), searchCond, new AndOperationNode(postSummarizationSearchConditions), new SortSpecificationListNode(sortList), limit, null);
	}

	/**
	 * Returns null when there are no conditions and the lone condition unwrapped when there is
	 * one; otherwise it returns an AND of all conditions, so filters on Region and Year give
	 * AND(cond1, cond2).
	 */
	private ExpressionNode createSearchExpr() {
		ExpressionNode searchCond = null;
		if (searchConditions.size() == 1) {
			searchCond = searchConditions.get(0);
		} else if (searchConditions.size() > 1) {
			searchCond = new AndOperationNode(searchConditions);
		}
		return searchCond;
	}

	/**
	 * Recreated on each transform so references resolve against that call's field list.
	 */
	private void initFieldRefToQueryNodeTransformer(ArrayList<Field> allFields) {
		this.fieldRefToQueryNodeTransformer = new FieldReferenceToQueryNodeTransformer(dataLayerContext, allFields, forTabularQueryPlanner);
	}



	/**
	 * Adds a default ordering only when neither the axis step nor the value step added a sort.
	 * Each non-aggregated projection is sorted ascending and case-insensitively, in projection
	 * order. Aggregates such as SUM(x) are skipped, so rows Region and Year with one SUM value
	 * sort by Region, then Year.
	 */
	private void ensureSorting() {
		if (sortList.size() <= 0) {
			for (int i = 0; i < projectionList.size(); i++) {
				ExpressionNode prop = projectionList.get(i);
				if (!prop.hasAggregateFunction()) {
					sortList.add(new SortSpecificationNode(prop, false, CollationType.NO_CASE));
				}
			}
		}
	}

	private void prepareDefines(ArrayList<Field> allFields) {

		sortedCalculatedFields = CalculatedFieldsDataLoader.sortedCalculatedFields(allFields);
		// A null result aborts the whole transform with a RuntimeException about calculated-field
		// dependencies.
		if (sortedCalculatedFields == null) {
			throw new RuntimeException("Calculated fields dependencies issue");
		}

	}

	/**
	 * Adds one projection and one NUMBER schema column per value field that is kept. Plain values
	 * are wrapped in their aggregate function and may add a sort on that aggregate. Calculated
	 * values are built from their expression by transformCalculatedPost and add no sort.
	 */
	private void transformValues(ArrayList<Field> allFields, ArrayList<SummarizationValueField> values, ArrayList<TableSchemaColumn> schemaColumns) {
		for (SummarizationValueField val : values) {

			// If current query will be executed by the Tabular Query Planner, hidden metrics should not be added to projection.

			if (val.getIsHidden() && forTabularQueryPlanner) {
				// Skipping before either list is touched keeps projections and schema columns
				// aligned.
				continue;
			}

			if (val.getIsCalculated()) {
				// For tabular queries, ignore calculated metrics.
				if (forTabularQueryPlanner) {
					continue;
				}
				ExpressionNode expr = transformCalculatedPost(allFields, values, val);

				// Calculated values use their raw field name as the column name, while plain
				// values take theirs from the aggregation label.
				schemaColumns.add(new TableSchemaColumn(val.getFieldName(), val.getFieldLabel(), DashboardDataType.NUMBER));
				projectionList.add(expr);
			} else {
				// The source field is found by name in allFields and referenced through the shared
				// transformer.
				ExpressionNode valField = referenceField(DashboardModelUtils.getField(allFields, (val.getFieldName())));
				FunctionNode aggrExpr;

				// COUNT_ROWS gets a function node with no argument, so valField is not used for
				// it.
				if (val.getAggregationType() == DashboardAggregationType.COUNT_ROWS) {
					aggrExpr = new FunctionNode(Functions.getAggregateFunction(DashboardAggregationType.COUNT_ROWS));
				} else {
					aggrExpr = new FunctionNode(Functions.getAggregateFunction(val.getAggregationType()), valField);
				}

				projectionList.add(aggrExpr);
				// if sorted add to sort list
				if (val.getSorting() != DashboardSortingType.NONE) {
					// The flag is true only for DESC, giving descending order; every other
					// non-NONE sorting sorts ascending.
					sortList.add(new SortSpecificationNode(aggrExpr, val.getSorting() == DashboardSortingType.DESC, CollationType.NO_CASE));
				}

				// The column name is derived from both the field name and the aggregation type,
				// and the caption from the value field's display caption.
				String fieldName = FilterUtility.getAggregationLabel(val.getFieldName(), val.getAggregationType(), false);
				String caption = DashboardModelUtils.getSummarizationValueFieldDisplayCaption(val);
				schemaColumns.add(new TableSchemaColumn(fieldName, caption, DashboardDataType.NUMBER));
			}
		}
	}



	/**
	 * Builds a calculated value's expression by parsing its formula and resolving each name in it
	 * through the callback. Names are tried in this order. First, a field in allFields is
	 * referenced directly. Second, a value field from findAggregationForFieldName is aggregated
	 * with its own aggregation type, over its field or, when calculated, over its recursively
	 * built expression. Third, a value field from getValueField is inlined recursively. Any other
	 * name throws.
	 */
	private ExpressionNode transformCalculatedPost(ArrayList<Field> allFields, ArrayList<SummarizationValueField> values, SummarizationValueField val) {
		ExpressionNode expr = FieldReferenceToQueryNodeTransformer.transformExpression(val.getExpression(), allFields, forTabularQueryPlanner, dataLayerContext, new Func__2<String, ExpressionNode>(){@Override
			public ExpressionNode invoke(String fn) {

				Field referenceField = DashboardModelUtils.getField(allFields, fn);

				if (referenceField != null) {
					return referenceField(referenceField);
				}

				SummarizationValueField refGroupBy = DashboardModelUtils.findAggregationForFieldName(values, fn);

				if (refGroupBy != null) {
					ExpressionNode refExpr;
					if (refGroupBy.getIsCalculated()) {
						refExpr = transformCalculatedPost(allFields, values, refGroupBy);
					} else {
						Field refField = DashboardModelUtils.getField(allFields, refGroupBy.getFieldName());
						// A matched aggregation whose source field is missing throws, naming both
						// that field and the name that implied it.
						if (refField == null) {
							throw new RuntimeException("Field '" + refGroupBy.getFieldName() + "' implied by '" + fn + "' not found");
						}
						refExpr = referenceField(refField); // reference the field name
					}

					return new FunctionNode(Functions.getAggregateFunction(refGroupBy.getAggregationType()), refExpr); // aggregate the referenced expression
				}

				SummarizationValueField calcClm = DashboardModelUtils.getValueField(values, fn);
				if (calcClm != null) {
					return transformCalculatedPost(allFields, values, calcClm); // inline calc field

				} else {
					throw new RuntimeException("Unknown field: " + fn);
				}
			}}
		);
		return expr;
	}

	/**
	 * Projects each distinct dimension field once, turns date fields into truncated date buckets
	 * and records axis sort orders. Each projected field also appends a schema column. An unknown
	 * field name throws.
	 */
	private void transformAxisFields(ArrayList<Field> allFields, ArrayList<SummarizationDimensionField> dimensionFields, ArrayList<TableSchemaColumn> schemaColumns, ArrayList<String> addedFieldNames) {

		for (int i = 0; i < dimensionFields.size(); i++) {
			SummarizationDimensionField prop = dimensionFields.get(i);

			// A repeated name is skipped before any projection, sort or schema column is added for
			// it.
			if(!EngineUtility.stringListContains(addedFieldNames, prop.getFieldName()))
			{
				addedFieldNames.add(prop.getFieldName());
			}
			else
			{
				continue; // field already added
			}

			Field sourceField = DashboardModelUtils.getField(allFields, prop.getFieldName());
			if (sourceField == null) {
				throw new RuntimeException("Field not found: " + prop.getFieldName());
			}

			ExpressionNode dimensionExpression = referenceField(sourceField); // reference the field name

			if (prop instanceof SummarizationDateField) {
				SummarizationDateField dateField = (SummarizationDateField)prop;

				// A positive fiscal start month moves year and quarter buckets to fiscal
				// boundaries; zero or less keeps plain calendar truncation for every level.
				int fiscalYearStartMonth = FilterUtility.getFiscalYearStartMonth(sourceField);
				DashboardDateAggregationType dateAggregationType = dateField.getDateAggregationType();
				if (fiscalYearStartMonth > 0) {
					switch (dateAggregationType)
					{
					// With fiscal start month 4, a date in February 2023 has month 2 < 4 and so
					// falls in bucket DATE(2022, 4, 1). A date in May 2023 gives DATE(2023, 4, 1).
					case YEAR:
						// sourceField = date_trunc('year', sourceField) ->
						// date(if(mONTH(sourceField) >= fiscalYearStartMonth, yEAR(sourceField), yEAR(sourceField) - 1), fiscalYearStartMonth, 1)
						dimensionExpression =
						new FunctionNode(Functions.dATE,
								new FunctionNode(Functions.iF,
										new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL, new FunctionNode(Functions.mONTH,dimensionExpression),
												new ConstantNode(fiscalYearStartMonth)
												),
												new FunctionNode(Functions.yEAR,dimensionExpression),
												new NumericBinaryOperationNode(NumericOperator.SUBTRACTION, new FunctionNode(Functions.yEAR,dimensionExpression), new ConstantNode(1))
										),
										new ConstantNode(fiscalYearStartMonth),
										new ConstantNode(1)
								)
								;
						break;

					case QUARTER:
						// The start month becomes a shift, so start month 4 shifts by 3. A date in
						// May 2023 moves back to February 2023 and truncates to the January 2023
						// quarter start. It then moves forward 3 months to April 2023, the start
						// of its fiscal quarter.
						fiscalYearStartMonth -= 1;
						dimensionExpression =
						new FunctionNode(Functions.DATEADD,
								FunctionNode.dateTrunc(dateAggregationType, new FunctionNode(Functions.DATEADD, dimensionExpression, new ConstantNode("month"), new ConstantNode(-fiscalYearStartMonth)))
								,
								new ConstantNode("month")
								,new ConstantNode(fiscalYearStartMonth)
								);

						break;
					case SEMESTER:
						throw new RuntimeException("Semester not implemented");

					// These finer levels use plain truncation whether or not a fiscal start month
					// is set.
					case MONTH:
					case DAY:
					case HOUR:
					case MINUTE:
						dimensionExpression = FunctionNode.dateTrunc(dateAggregationType, dimensionExpression);
						break;
					default:
						throw new RuntimeException("Unsupported date aggregation type "+dateAggregationType);
					}	
				} else {
					// no fiscal year offset - use plain date_trunc
					dimensionExpression = FunctionNode.dateTrunc(dateAggregationType, dimensionExpression);
				}
			}

			// The sort order comes from the source Field rather than the axis entry, and
			// tabular-planner queries skip it.
			if (!forTabularQueryPlanner) {
				if (sourceField.getSorting() != DashboardSortingType.NONE) {
					SortSpecificationNode ss = new SortSpecificationNode(dimensionExpression, sourceField.getSorting() == DashboardSortingType.DESC, CollationType.NO_CASE);
					sortList.add(ss);
				}
			}

			// add field name to projection.
			projectionList.add(dimensionExpression);

			// The schema type is the source field's own type, even when the projection is a
			// truncated date.
			schemaColumns.add(new TableSchemaColumn(sourceField.getFieldName(), sourceField.getFieldLabel(), sourceField.getFieldType()));
		}
	}

	/**
	 * Builds a flat row query over the visible fields only. Schema columns are appended from the
	 * same visible list that is projected, so they stay aligned. Filter fields may add sorts here
	 * because the filter step runs in non-summary mode. No default ordering is added.
	 */
	public TableNode transform(ArrayList<Field> allFields, ArrayList<Field> appliedFields, ArrayList<TableSchemaColumn> schemaColumns, Number limit, Number offset) {

		ArrayList<Field> visibleFields = TabularQueryPlanner.getVisibleFields(allFields);

		schemaColumns.addAll(EngineUtility.tableSchemaColumnList(visibleFields));
		// prepareDefines does not use the field-reference transformer, so it can run first; both
		// must run before createDefinesListNode.
		prepareDefines(allFields);
		initFieldRefToQueryNodeTransformer(allFields);
		transformSelectedFields(visibleFields);
		transformFilters(appliedFields, searchConditions, false);
		ExpressionNode searchCond = createSearchExpr();
		return new TableNode(createDefinesListNode(), new ProjectionNode(projectionList), searchCond, new SortSpecificationListNode(sortList), limit, offset);
	}


	// used for converting no summarization queries (ie. using all (hidden+visible) fields)
	public TableNode transform(ArrayList<Field> allFields, ArrayList<Field> appliedFields, Number limit, Number offset)
	{
		// Unlike the visible-fields overload, this path appends no schema columns, does not call
		// prepareDefines and emits an empty defines list.
		initFieldRefToQueryNodeTransformer(allFields);
		transformSelectedFields(allFields);
		transformFilters(appliedFields, searchConditions, false);
		ExpressionNode searchCond = createSearchExpr();
		return new TableNode(new DefinesListNode(new ArrayList<>()), new ProjectionNode(projectionList), searchCond, new SortSpecificationListNode(sortList), limit, offset);
	}

	/**
	 * Walks every applied field. In non-summary mode, a sorted field adds a sort spec even when it
	 * has no filter. Any field with a filter adds its conditions to the given list; fields without
	 * one add none.
	 */
	private void transformFilters(ArrayList<Field> filters, ArrayList<ExpressionNode> conditions, boolean isSummarization) {
		for (int i = 0; i < filters.size(); i++) {
			Field _filterField = filters.get(i);

			if (!isSummarization && _filterField.getSorting() != DashboardSortingType.NONE) {
				SortSpecificationNode ss =  new SortSpecificationNode(referenceField(_filterField), _filterField.getSorting() == DashboardSortingType.DESC, CollationType.NO_CASE);

				sortList.add(ss);
			}

			Filter filterGroup = _filterField.getFilter();

			if (filterGroup != null) {
				transformFilter(conditions, _filterField, filterGroup);
			}
		}
	}

	/**
	 * Dispatches on the filter type; types not listed here add nothing.
	 */
	private void transformFilter(ArrayList<ExpressionNode> conditions, Field _filterField, Filter filterGroup) {
		DashboardFilterEnumType filterType = filterGroup.getFilterType();

		switch (filterType) {
		case FILTER_BY_RULE:
		{
			ExpressionNode filterExpr = referenceField(_filterField);
			transformFilterByRule(filterExpr, _filterField, conditions);
		} break;
		case SELECTED_VALUES:
		{
			boolean hasEmpty = false;
			// Values are copied into a new list, so the removals below leave the filter's own
			// FilterValue list untouched.
			ArrayList selectedValues = getAllValues(filterGroup.getSelectedValues());

			// remove nulls - is empty must be used in place of null, generally null != null. Also remove empty string.
			for (int i = 0; i < selectedValues.size(); i++) {
				Object val = selectedValues.get(i);
				if (val == null || (val instanceof String && ((String)val).equals(""))) {
					// Decrementing i after a removal re-checks the element that shifted into slot
					// i, so [null, null, "A"] removes both nulls and keeps "A".
					selectedValues.remove(i);
					i--;
					hasEmpty = true;
					continue;
				}

				// numeric strings are converted to numbers for numeric fields
				if (_filterField.getFieldType() == DashboardDataType.NUMBER && val instanceof String) {
					String valAsString = (String)val;
					// Only strings that NativeStringUtility reports as numeric are converted, so
					// "42" becomes a number for a NUMBER field; other strings stay as they are.
					if (NativeStringUtility.isNumeric(valAsString)) {
						selectedValues.set(i, NativeStringUtility.parseNumber(valAsString));
					}
				}
			}

			ExpressionNode filterExpr = referenceField(_filterField);

			ExpressionNode emptyExpr = null;
			// Selections ["A", "", "B"] give OR(ISEMPTY(field), field IN ("A", "B")). Empty
			// selections alone give only ISEMPTY(field), and a fully empty list adds no condition.
			if (hasEmpty) {
				emptyExpr = new FunctionNode(Functions.ISEMPTY, filterExpr);
			}

			ExpressionNode expr = null;
			if (selectedValues.size() > 0) {

				ValueInListNode vcmp = new ValueInListNode(filterExpr, selectedValues);

				if (emptyExpr != null) {
					expr = new FunctionNode(Functions.oR, emptyExpr, vcmp);
				} else {
					expr = vcmp;
				}
			} else if (emptyExpr != null) {
				expr = emptyExpr;
			}

			if (expr != null) {
				conditions.add(expr);
			}
		} break;
		// Every field gets IS NOT NULL, and STRING1 fields also get <> "". They are added as two
		// separate conditions, which createSearchExpr then ANDs.
		case FILTER_EMPTY_VALUES:
		{
			ExpressionNode expression = referenceField(_filterField);
			ExpressionNode isNullNode = new IsNotNullNode(expression);
			conditions.add(isNullNode);

			if (_filterField.getFieldType() == DashboardDataType.STRING1) {
				ExpressionNode isEmpty = new ComparisonNode(ComparisonOperator.NOT_EQUALS, expression, new ConstantNode(""));
				conditions.add(isEmpty);
			}
		} break;
		default:
			break;
		}
	}

	/**
	 * Projects each given field as a plain reference, in list order, adding no schema columns or
	 * sorts.
	 */
	private void transformSelectedFields(ArrayList<Field> visibleFields) {
		for (int i = 0; i < visibleFields.size(); i++) {
			Field sourceField = visibleFields.get(i);

			ExpressionNode expr = referenceField(sourceField);
			projectionList.add(expr);

		}
	}

	/**
	 * Unwraps each FilterValue to its raw value and keeps nulls, so the caller can detect empty
	 * selections.
	 */
	private static ArrayList getAllValues(ArrayList<FilterValue> selectedValues) {

		ArrayList result = new ArrayList();
		for (int i = 0; i < selectedValues.size(); i++) {
			result.add(selectedValues.get(i).getValue());
		}
		return result;
	}





	/**
	 * Reads the rule from the field's own filter and dispatches on its concrete class; any other
	 * class throws.
	 */
	private void transformFilterByRule(ExpressionNode filterExpr, Field field, ArrayList<ExpressionNode> conditions) {
		Filter filter = field.getFilter();

		if (filter instanceof NumberFilter)
		{
			transformNumberFilter(filterExpr, (NumberFilter)filter, conditions);

		} else if (filter instanceof DateTimeFilter)
		{
			transformDateTimeFilter(filterExpr, (DateTimeFilter)filter, field, conditions);
		}
		else if (filter instanceof StringFilter)
		{
			transformStringFilter(filterExpr, (StringFilter)filter, conditions);
		} else
		{
			throw new RuntimeException("Uknown filter " + filter);
		}
	}

	/**
	 * Compares the field with the filter value, or with a subquery over the same field for the
	 * average, top/bottom and percent rules. unwrapDouble turns a missing value into 0 for the
	 * count and percent rules. NONE adds nothing.
	 */
	private static void transformNumberFilter(ExpressionNode filterExpr, NumberFilter filter, ArrayList<ExpressionNode> conditions) {

		ExpressionNode fNode = null;
		ExpressionNode val = new ConstantNode(filter.getValue());
		switch (filter.getRuleType()) {
		case ABOVE_VALUE:
		{
			fNode = new ComparisonNode(ComparisonOperator.GREATER_THAN, filterExpr, val);
		} break;
		case BELOW_VALUE:
		{
			fNode = new ComparisonNode(ComparisonOperator.LESS_THAN, filterExpr, val);
		} break;
		case ABOVE_EQUALS_VALUE:
		{
			fNode = new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL, filterExpr, val);
		} break;
		case BELOW_EQUALS_VALUE:
		{
			fNode = new ComparisonNode(ComparisonOperator.LESS_THAN_OR_EQUAL, filterExpr, val);
		} break;

		case ABOVE_AVERAGE:
		{
			ExpressionNode avg = null;
			avg = createAvgSubQueryNode(filterExpr);

			fNode = new ComparisonNode(ComparisonOperator.GREATER_THAN, filterExpr, avg);

		} break;

		case BELOW_AVERAGE:
		{
			ExpressionNode avg;
			avg = createAvgSubQueryNode(filterExpr);

			fNode = new ComparisonNode(ComparisonOperator.LESS_THAN, filterExpr, avg);
		}
		break;

		case TOP_ITEMS:
		{
			// The value is truncated to an int count, so 5.7 becomes 5. The field must then be IN
			// the subquery's first N non-null values.
			TableSubQueryNode subQueryNode = createTopNItemsSubQueryNode(filterExpr, (int)NativeNullableUtility.unwrapDouble(filter.getValue(), 0d), true);
			fNode = new ValueInListNode(filterExpr, subQueryNode);
		} break;

		case BOTTOM_ITEMS:
		{
			TableSubQueryNode subQueryNode = createTopNItemsSubQueryNode(filterExpr, (int)NativeNullableUtility.unwrapDouble(filter.getValue(), 0d), false);
			fNode = new ValueInListNode(filterExpr, subQueryNode);
		} break;

		case TOP_PERCENT:
		{
			// The ratio is 1 - p/100, so TOP 10 percent gives 0.9. With min 0 and max 200 the
			// threshold is 180, and values >= 180 pass.
			ExpressionNode subQueryNode = createPercentThresholdQueryNode(filterExpr, 1d - NativeNullableUtility.unwrapDouble(filter.getValue(), 0d) / 100d);
			fNode = new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL, filterExpr, subQueryNode);
		} break;
		case BOTTOM_PERCENT:
		{
			// The ratio is p/100, so BOTTOM 10 percent with min 0 and max 200 gives a threshold of
			// 20, and values <= 20 pass.
			ExpressionNode subQueryNode = createPercentThresholdQueryNode(filterExpr, NativeNullableUtility.unwrapDouble(filter.getValue(), 0d) / 100d);
			fNode = new ComparisonNode(ComparisonOperator.LESS_THAN_OR_EQUAL, filterExpr, subQueryNode);
		} break;

		case NONE:
			break;

		default:
			throw new RuntimeException("Unknown ruleType " + filter.getRuleType());
		}

		if (fNode != null) {
			conditions.add(fNode);
		}
	}


	/**
	 * Computes min + (max - min) * ratio in a scalar subquery over the field, with no condition,
	 * defines or sorting. The threshold is therefore linear between min and max, not a percentile
	 * of the values.
	 */
	private static ScalarSubQueryNode createPercentThresholdQueryNode(ExpressionNode filterExpr, double ratio) {
		// threshold = min + (max - min) * ratio, as a scalar subquery
		ExpressionNode min = new FunctionNode(Functions.getAggregateFunction(DashboardAggregationType.MIN), filterExpr);
		ExpressionNode max = new FunctionNode(Functions.getAggregateFunction(DashboardAggregationType.MAX), filterExpr);

		ExpressionNode min2 = new FunctionNode(Functions.getAggregateFunction(DashboardAggregationType.MIN), filterExpr);

		ExpressionNode sub = new NumericBinaryOperationNode(NumericOperator.SUBTRACTION, max, min);
		ExpressionNode mult = new NumericBinaryOperationNode(NumericOperator.MULTIPLICATION, sub, new ConstantNode(ratio));
		ExpressionNode thresh = new NumericBinaryOperationNode(NumericOperator.ADDITION, min2, mult);

		ArrayList<ExpressionNode> cols = new ArrayList<ExpressionNode>();
		cols.add(thresh);
		ProjectionNode projectionNode =new ProjectionNode(cols);
		SummarizationNode sq = new SummarizationNode(new DefinesListNode(new ArrayList<DefineNode>()), projectionNode, null, new AndOperationNode(new ArrayList<ExpressionNode>()),  new SortSpecificationListNode(new ArrayList<SortSpecificationNode>()), null, null ) ;
		return new ScalarSubQueryNode(sq);
	}

	/**
	 * Subquery listing the field's non-null values, sorted descending when isTop is true and
	 * ascending otherwise, and limited to topCount rows.
	 */
	private static TableSubQueryNode createTopNItemsSubQueryNode(ExpressionNode filterExpr, int topCount, boolean isTop) {
		ArrayList<ExpressionNode> subq_cols = new ArrayList<ExpressionNode>();
		subq_cols.add(filterExpr);
		ProjectionNode projectionNode = new ProjectionNode(subq_cols);
		ExpressionNode subq_cond = new IsNotNullNode(filterExpr);
		ArrayList<SortSpecificationNode> sorting = new ArrayList<SortSpecificationNode>();
		sorting.add(new SortSpecificationNode(filterExpr, isTop, CollationType.NO_CASE));
		TableNode sq = new TableNode(new DefinesListNode(new ArrayList<DefineNode>()), projectionNode, subq_cond, new SortSpecificationListNode(sorting), topCount, null);
		return new TableSubQueryNode(sq);
	}

	/**
	 * Scalar subquery projecting AVG of the field, built with no search condition, defines or
	 * sorting.
	 */
	private static ScalarSubQueryNode createAvgSubQueryNode(ExpressionNode filterExpr) {


		// add subquery as constant to compare to
		ExpressionNode aggr = new FunctionNode(Functions.getAggregateFunction(DashboardAggregationType.AVG), filterExpr); // avg


		ArrayList<ExpressionNode> cols = new ArrayList<ExpressionNode>();
		cols.add(aggr);
		ProjectionNode projectionNode =new ProjectionNode(cols);
		SummarizationNode sq = new SummarizationNode(new DefinesListNode(new ArrayList<DefineNode>()), projectionNode, null, new AndOperationNode(new ArrayList<ExpressionNode>()),  new SortSpecificationListNode(new ArrayList<SortSpecificationNode>()), null, null ) ;// avg(mycolumn)


		return new ScalarSubQueryNode(sq);
	}

	/**
	 * Turns the computed range into a half-open interval, with from inclusive (>=) and to
	 * exclusive (<). A null range adds no condition, and a null end adds none for its side.
	 */
	private void transformDateTimeFilter(ExpressionNode filterExpr, DateTimeFilter filter, Field field, ArrayList<ExpressionNode> conditions) {
		DateRange range = FilterUtility.computeDateTimeRange(field, filter, dataLayerContext, requestContext);

		if (range != null) {
			if (!NativeNullableUtility.isNullDateTime(range.getFrom())) {
				ExpressionNode fNode = new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL, filterExpr, new ConstantNode(range.getFrom()));
				conditions.add(fNode);
			}

			if (!NativeNullableUtility.isNullDateTime(range.getTo())) {
				ExpressionNode fNode = new ComparisonNode(ComparisonOperator.LESS_THAN, filterExpr, new ConstantNode(range.getTo()));
				conditions.add(fNode);
			}
		}
	}

	/**
	 * Each rule compares case-insensitively by lowering both sides; NOT_EQUALS and NOT_CONTAINS
	 * wrap the positive test in NOT.
	 */
	private static void transformStringFilter(ExpressionNode filterExpr, StringFilter filter, ArrayList<ExpressionNode> conditions) {
		ConstantNode constant = new ConstantNode(filter.getValue());
		ExpressionNode fNode= null;
		switch (filter.getRuleType()) {
		case EQUALS:
			fNode = stringEqualsCaseInsensitiveExpression(filterExpr, constant); break;
		case NOT_EQUALS:
			fNode =new NotNode(stringEqualsCaseInsensitiveExpression(filterExpr, constant)); break;
		case CONTAINS:
			fNode = stringContainsCaseInsensitiveExpression(constant, filterExpr); break;
		case NOT_CONTAINS:
			fNode = new NotNode(stringContainsCaseInsensitiveExpression(constant, filterExpr)); break;
		case ENDS_WITH:
			fNode = stringEndsWithCaseInsensitiveExpression(constant, filterExpr); break;
		case STARTS_WITH:
			fNode = stringStartsWithCaseInsensitiveExpression(constant, filterExpr); break;
		case NONE:
			fNode = null; break;
		default:
			throw new RuntimeException("unknown string rule: " + filter.getRuleType());
		}

		if (fNode != null) {
			conditions.add(fNode);
		}
	}
	private static ComparisonNode stringEqualsCaseInsensitiveExpression(ExpressionNode expression, ExpressionNode exprValue) {


		return new ComparisonNode(ComparisonOperator.EQUALS,
			new FunctionNode(Functions.LOWER, expression),
			new FunctionNode(Functions.LOWER, exprValue));

	}

	/**
	 * At the call site FIND gets the lowered filter value first and the lowered field second, and
	 * a result of 1 or more counts as contained.
	 */
	private static ComparisonNode stringContainsCaseInsensitiveExpression(ExpressionNode constant, ExpressionNode expression) {

		return new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL,
			indexOfCaseInsensitive(constant, expression, null),
			new ConstantNode(1));

	}

	/**
	 * At the call site the first argument is the filter value and the second the field, and a FIND
	 * result of exactly 1 counts as starting with it.
	 */
	private static ComparisonNode stringStartsWithCaseInsensitiveExpression(ExpressionNode expression, ExpressionNode exprValue) {

		return new ComparisonNode(ComparisonOperator.EQUALS,
			indexOfCaseInsensitive(expression, exprValue, null),
			new ConstantNode(1));

	}

	/**
	 * Requires len(value) <= len(field) and runs FIND on the value from position len(field) -
	 * len(value) + 1. For "ing" in "testing" the search starts at 7 - 3 + 1 = 5. A non-string
	 * filter value yields a null constant.
	 */
	private static ExpressionNode stringEndsWithCaseInsensitiveExpression(ConstantNode filterValue, ExpressionNode filterExpr) {
		ExpressionNode baseExpression;
		if (filterValue.getValue() instanceof String)
		{
			String value = (String)filterValue.getValue();

			// value fits in the text and is found at its last len(value) characters
			baseExpression = new FunctionNode(Functions.AND,

				new ComparisonNode(ComparisonOperator.LESS_THAN_OR_EQUAL,
					new ConstantNode(value.length()),
					new FunctionNode(Functions.LEN, filterExpr)
					),
					new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL,
						indexOfCaseInsensitive(filterValue, filterExpr, new NumericBinaryOperationNode(NumericOperator.ADDITION,
							new NumericBinaryOperationNode(NumericOperator.SUBTRACTION, new FunctionNode(Functions.LEN, filterExpr), new ConstantNode(value.length())), new ConstantNode(1))),
							new ConstantNode(1))
					);

		} else
		{
			baseExpression = new ConstantNode(null);
		}
		return baseExpression;
	}

	/**
	 * Builds FIND(LOWER(child), LOWER(child2)); the optional third start-position argument is
	 * appended without lowering.
	 */
	private static FunctionNode indexOfCaseInsensitive(ExpressionNode child, ExpressionNode child2, ExpressionNode optionalChild) {
		ArrayList<ExpressionNode> args = new ArrayList<ExpressionNode>();
		args.add(new FunctionNode(Functions.LOWER, child));
		args.add(new FunctionNode(Functions.LOWER, child2));
		if (optionalChild != null) {
			args.add(optionalChild);
		}
		return new FunctionNode(Functions.FIND, args );
	}
	/**
	 * Every field reference in this class goes through the shared transformer, so it must be
	 * initialised first.
	 */
	private ExpressionNode referenceField(Field field)
	{
		return fieldRefToQueryNodeTransformer.referenceField(field);
	}

	/**
	 * Collects a define for each sorted calculated field, in order, and skips fields for which the
	 * transformer returns no define.
	 */
	private DefinesListNode createDefinesListNode() {

		ArrayList<DefineNode> included_defines = new ArrayList<DefineNode>();

		for (int i = 0; i < sortedCalculatedFields.size(); i++) {
			Field _field = sortedCalculatedFields.get(i);
			DefineNode dn = fieldRefToQueryNodeTransformer.getQueryNodeForCalculatedField(_field.getFieldName());
			if (dn != null) {

				included_defines.add(dn);
			}
		}

		return new DefinesListNode(included_defines);
	}
}
