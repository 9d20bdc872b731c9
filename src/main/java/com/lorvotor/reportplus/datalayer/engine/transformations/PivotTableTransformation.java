/*
 * Turns a dataset into a pivot table result asynchronously, always querying a database-backed
 * dataset: an in-memory source is first copied into a new loader, and the transformation then
 * restarts on the copy. Unless the request asks for in-memory aggregation, the dataset's query
 * generator produces summarization queries. If it returns none, only a filters query over the
 * required fields runs, and PivotTableBuilder does all the aggregation. The summarization query
 * runs first, then the row total, column total and grand-total-cell queries run one after another,
 * each filling a shared PivotTableDbResults before the next one starts. Flags kept in
 * TransformState decide whether those results go through the builder or are read directly with a
 * row cap. Either way, date row columns receive formatted hierarchy cells before the handler gets
 * the dataset.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IFormattingService;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.SummarizationQueries;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;
import com.lorvotor.reportplus.datalayer.engine.pivot.PivotTableBuilder;
import com.lorvotor.reportplus.datalayer.engine.pivot.PivotTableDbResults;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PivotTableTransformation implements IDatasetTransformation {
    /**
     * One builder instance serves every transform call on this object; it is configured from the
     * request's data spec right before each in-memory build.
     */
    private PivotTableBuilder builder = new PivotTableBuilder();
    /**
     * Only used when the pivot is built in memory, as the field list for the generated filters
     * query.
     */
    private ArrayList<Field> _requiredFields;

    /**
     * Returns the value it stored, so the call can also be used as an expression; the other
     * setters below behave the same way.
     */
    public ArrayList<Field> setFilters(ArrayList<Field> value) {
        _filters = value;
        return value;
    }

    /**
     * Passed to both the summarization query generator and the filters query generator, so either
     * path applies the same filters.
     */
    private ArrayList<Field> _filters;

    public ArrayList<Field> getFilters() {
        return _filters;
    }

    public ArrayList<Field> setRequiredFields(ArrayList<Field> value) {
        _requiredFields = value;
        return value;
    }

    public ArrayList<Field> getRequiredFields() {
        return _requiredFields;
    }

    /**
     * Raw list forwarded untouched to PivotTableBuilder.configure whenever the pivot is built in
     * memory.
     */
    public ArrayList setNonAggregatableMeasures(ArrayList value) {
        _nonAggregatableMeasures = value;
        return value;
    }

    private ArrayList _nonAggregatableMeasures;

    public ArrayList getNonAggregatableMeasures() {
        return _nonAggregatableMeasures;
    }

    /**
     * Returns a TaskHandle at once; the result arrives later through the success handler, and
     * failures arrive through the error handler.
     */
    @Override
    public TaskHandle transform(IDataLayerContext context, TabularDataServiceRequest request, TransformDataset transformDataset, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // Anonymous callbacks below both read and update these values, and the copy callback
        // re-enters transform with them, so they are kept in one mutable holder instead of in
        // locals.
        final PivotTableTransformation.TransformState state = new PivotTableTransformation.TransformState();
        state.context = context;
        state.request = request;
        state.transformDataset = transformDataset;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.dbDataset = null;
        IQuery filtersQuery = null;
        // An in-memory dataset cannot be queried directly, so it is copied into a new database
        // loader first. The success block then runs the transformation again over the copied
        // dataset, so the rest of this method only runs for a database dataset.
        if (state.transformDataset.getDataset().isMemoryDataset()) {
            //Copy the memory dataset to the database, so we can query it from there
            state.dbLoader = state.context.getDataset().getNewDataLoader(false, false, state.request.getRequestContext().getUserContext());
            ((IInMemoryDataset)state.transformDataset.getDataset()).copyToLoader(state.context, state.dbLoader, new DataLayerSuccessBlock() {
			@Override
			public void invoke() {
				state.transformDataset.setDataset(state.dbLoader.getDataset());
				transform(state.context, state.request, state.transformDataset, state.handler, state.errorHandler);
			}}, state.errorHandler);
            // This handle is not linked to the copy; the restarted transform reports the result
            // through the same handlers.
            return new TaskHandle();
        }
        else {
            // Any dataset that is not a memory dataset must implement IDbDataset, otherwise this
            // cast throws ClassCastException.
            state.dbDataset = (IDbDataset)state.transformDataset.getDataset();
        }

        IQueryGenerator queryGenerator = state.dbDataset.getQueryGenerator();

        SummarizationSpec summarizationSpec = state.request.getDataSpec().getSummarizationSpec();
        // True only when there is at least one column field and some value field sorts or filters.
        // For example, one column field with a sorted value gives true, and the queries are then
        // generated without sorting.
        boolean skipSorting = (summarizationSpec.getColumns().size() > 0) &&
                              (PivotTableBuilder.hasSortingInValues(summarizationSpec.getValues()) || PivotTableBuilder.hasFilteringInValues(summarizationSpec.getValues()));

        SummarizationQueries queries;
        // No queries are generated here, which forces the filters-query path further down.
        if (state.request.getAggregateInMemory()){
            queries = null;
        }
        else{
            //Generate the queries for the operation
            queries = queryGenerator.generateSummarizationQueries(state.context, (WidgetContext)state.request.getRequestContext(), state.request.getDataSpec(), getFilters(), skipSorting);

            // A null result from the generator also falls through to the in-memory path below,
            // just like in-memory aggregation.
            if (queries != null) {
                //Check for errors
                if (queries.getError() != null) {
                    // The error is reported and no query is run.
                    state.errorHandler.invoke(queries.getError());
                    return new TaskHandle();
                }
            }
        }

        state.needsMemoryBuilding = false;
        state.alreadyAggregated = false;

        if (queries == null) {
            //The pivot will be built in memory. In this case, we will generate a query for the filtered and required fields only.
            state.alreadyAggregated = false;
            state.needsMemoryBuilding = true;
            // filtersQuery stays null on the other branch, so runSummarizationQueries runs exactly
            // one of the two starting queries.
            filtersQuery = queryGenerator.generateFiltersQuery(state.context, getRequiredFields(), getFilters());
        }
        else {
            //Results come back aggregated from the database.
            state.alreadyAggregated = true;

            // Row fields are looked up among the transposed fields when the spec is transposed; a
            // single descending row field is enough to force in-memory building.
            boolean needsToReverseOrder = hasDescendingSorting(state.request.getDataSpec().getIsTransposed() ? state.request.getDataSpec().getTransposedFields() : state.request.getDataSpec().getFields(), summarizationSpec.getRows());

            //Slicing, reversed ordering, totals, post calculated and hidden value fields, and value filters that the queries leave out, still require building in memory
            state.needsMemoryBuilding = summarizationSpec.getColumns().size() > 0 ||
                    queries.getPostFiltersMissing() ||
                    needsToReverseOrder ||
                    hasGrandTotals(summarizationSpec) ||
                    DashboardModelUtils.hasPostCalculatedFields(summarizationSpec) ||
                    DashboardModelUtils.hasHiddenValueFields(summarizationSpec.getValues());
        }

        // Totals queries, if any, have already finished when this callback runs, so results holds
        // everything the builder needs.
        runSummarizationQueries(state.context, summarizationSpec, state.dbDataset, queries, filtersQuery, new DataLayerObjectSuccessBlock() {
            @Override
            public void invoke(Object oResults) {
                PivotTableDbResults results = (PivotTableDbResults)oResults;
                IDataset dataTable = results.getDataset();
                if (state.needsMemoryBuilding) {
                    // Building continues only when configure returns true; configure receives the
                    // error handler, and otherwise this branch does nothing more.
                    if (builder.configure(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSpec(), DatasetMetadata.getSchemaFromDatasetFields(dataTable.getMetadata().getFields()), state.alreadyAggregated, getNonAggregatableMeasures(), state.errorHandler)) {
						builder.buildPivotTable(state.context, results, new DataLayerInMemoryTableSuccessBlock() {
						@Override
						public void invoke(InMemoryDataTable dataTableInner) {
							state.transformDataset.setDataset(createResultDataset(state.context, state.request.getDataSpec(), dataTableInner));
							state.handler.invoke(state.transformDataset);
						}}, state.errorHandler);
                    }
                }
                else {
                    int numCols = dataTable.getMetadata().getFields().size();
                    // Without columns the cell budget is forced to 0; otherwise a missing max cell
                    // count unwraps to 0.
                    int maxCells = numCols == 0 ? 0 : NativeDataLayerUtility.unwrapInt(state.request.getMaxCells(), 0);
                    // Allows twice the cell budget spread over the columns, e.g. maxCells 1000
                    // with 4 columns gives 1000 * 2 / 4 = 500 rows; with no columns the limit is
                    // 0.
                    int maxRows = numCols != 0 ? maxCells * 2 / numCols : 0;
                    dataTable.getTabularData(state.context, maxRows, new DataLayerInMemoryTableSuccessBlock() {
                    @Override
                    public void invoke(InMemoryDataTable dataTableInner) {
						state.transformDataset.setDataset(createResultDataset(state.context, state.request.getDataSpec(), dataTableInner));
						state.handler.invoke(state.transformDataset);
					}}, state.errorHandler);
                }
            }
        }, state.errorHandler);

        return new TaskHandle();
    }

    /**
     * Row names with no matching field are skipped, and the search stops at the first field sorted
     * descending.
     */
    private boolean hasDescendingSorting(ArrayList<Field> fields, ArrayList<SummarizationDimensionField> rows) {
        for (SummarizationDimensionField row : rows){
            Field field = DashboardModelUtils.getField(fields, row.getFieldName());
            if (field != null && field.getSorting() == DashboardSortingType.DESC){
                return true;
            }
        }
        return false;
    }

    /**
     * False only when both the grand total column and the grand total row are hidden.
     */
    private boolean hasGrandTotals(SummarizationSpec summarizationSpec) {
        return !summarizationSpec.getHideGrandTotalCol() || !summarizationSpec.getHideGrandTotalRow();
    }

    /**
     * Shared by transform and its callbacks; needsMemoryBuilding and alreadyAggregated are set
     * before the queries run and read once they complete.
     */
    private static class TransformState {
        public IDataLayerContext context;
        public TabularDataServiceRequest request;
        public TransformDataset transformDataset;
        public DataLayerTransformDatasetSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public IDbDataset dbDataset;
        public IDataLoader dbLoader;
        public boolean needsMemoryBuilding;
        public boolean alreadyAggregated;
    }

    /**
     * Data columns are changed in place; only date row columns gain a cells array, and every other
     * column passes through unchanged into the new InMemoryDataset.
     */
    private IDataset createResultDataset(IDataLayerContext context, TabularDataSpec dataSpec, InMemoryDataTable dataTable) {
        final int resultRows = dataTable.getRowCount();

        IFormattingService formatting = context.getFormatting();

        SummarizationSpec summarizationSpec = dataSpec.getSummarizationSpec();

        ArrayList<Field> fields = dataSpec.getIsTransposed() ? dataSpec.getTransposedFields() : dataSpec.getFields();

        //Formatting dates:
        //This transformation will create hierarchy cells for date rows, by using IFormattingService to format aggregated dates.
        if (!DashboardModelUtils.isEmptySummarizationFieldsArray(summarizationSpec.getRows())) {

            boolean offsetRows = false;
            int startRowIndex = 0;
            // With more than one adhoc field, rows before index adhocFields are skipped, and each
            // later row maps to column i - adhocFields + 1. For example, with 3 adhoc fields, row
            // 3 maps to column 1 and row 4 to column 2. With 0 or 1 adhoc field, the row index is
            // used directly.
            int adhocFields = DashboardModelUtils.getAdhocFieldCount(summarizationSpec);
            if (adhocFields > 1) {
                offsetRows = true;
                startRowIndex = adhocFields;
            }

            for (int i = startRowIndex; i < summarizationSpec.getRows().size(); i++) {
                SummarizationDimensionField row = summarizationSpec.getRows().get(i);
                Field field = DashboardModelUtils.getField(fields, row.getFieldName());
                DashboardDataType fieldType = field.getFieldType();

                // Only summarization date fields whose field type is DATE, DATE_TIME or TIME are
                // converted; other rows keep their columns as they are.
                if ((row instanceof SummarizationDateField) &&
                        (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME)) {
                    SummarizationDateField dateField = (SummarizationDateField)row;
                    DashboardDateAggregationType dateAggregation = dateField.getDateAggregationType();

                    int index = offsetRows ? (i - adhocFields + 1) : i;
                    DataColumn dataColumn = dataTable.getDataColumn(index);
                    // Labels are read for each of the resultRows rows, so this array must hold at
                    // least that many entries.
                    Object[] dataValues = dataColumn.labels;
                    ObjectArrayBackedList cells = new ObjectArrayBackedList();

                    for (int j = 0; j < resultRows; j++) {
                        Object oValue = dataValues[j];
                        HierarchyCell cell = new HierarchyCell();
                        // Non-Calendar values produce a cell whose text is empty for null values
                        // and toString otherwise.
                        if (oValue instanceof Calendar) {
                            Calendar value = (Calendar)oValue;
                            // Fiscal formatting applies only to year, semester and quarter
                            // aggregation on a field with a valid fiscal start month; every other
                            // case uses the standard aggregated-date format.
                            if (FilterUtility.fieldHasValidFiscalYearStartMonth(field) && (dateAggregation == DashboardDateAggregationType.YEAR || dateAggregation == DashboardDateAggregationType.SEMESTER || dateAggregation == DashboardDateAggregationType.QUARTER)) {
                                int fiscalStartMonth = ((DateTimeFieldSettings)field.getSettings()).getDateFiscalYearStartMonth();
                                // The fiscal year is computed once and shared by the year,
                                // semester and quarter labels.
                                int value_FY = NativeExprUtility.getFiscalYear(value, fiscalStartMonth);
                                if (dateAggregation == DashboardDateAggregationType.YEAR) {
                                    cell.setFormattedValue(formatting.formatFiscalYear(value_FY));
                                }
                                else if (dateAggregation == DashboardDateAggregationType.SEMESTER) {
                                    int value_FS = NativeExprUtility.getFiscalSemester(value, fiscalStartMonth);
                                    cell.setFormattedValue(formatting.formatFiscalSemester(value_FY, value_FS));
                                }
                                else if (dateAggregation == DashboardDateAggregationType.QUARTER) {
                                    int value_FQ = NativeExprUtility.getFiscalQuarter(value, fiscalStartMonth);
                                    cell.setFormattedValue(formatting.formatFiscalQuarter(value_FY, value_FQ));
                                }
                            }
                            else {
                                cell.setFormattedValue(formatting.formatAggregatedDate(value, field.getFieldType(), dateAggregation, EngineUtility.getDateAggregationFormattingSpec(context, dateField.getDateFormatting(), field.getFieldType(), dateAggregation)));
                            }
                        }
                        else {
                            cell.setFormattedValue(NativeDataLayerUtility.isNull(oValue) ? "" : oValue.toString());
                        }
                        cell.setValue(oValue);
                        // Unique name and caption both equal the formatted text, so two dates that
                        // format alike share a unique name.
                        cell.setUniqueName(cell.getFormattedValue());
                        cell.setCaption(cell.getFormattedValue());
                        // Every date cell belongs to the "_date" hierarchy, and its level comes
                        // from the aggregation type.
                        cell.setHierarchyUniqueName("_date");
                        cell.setLevelUniqueName(getDateLevelUniqueName(dateAggregation));

                        cells.add(cell);
                    }

                    // The column keeps its labels; the new cells array sits beside them.
                    dataColumn.cells = cells.getBackingArray();
                }
            }
        }

        // Row count and the totals-row flag are carried over from the source table.
        return new InMemoryDataset(dataTable.getDataColumns(), dataTable.getRowCount(), dataTable.getHasTotalsRow(), context);
    }

    /**
     * Returns null for any aggregation type not listed, so those cells get no level name.
     */
    private static String getDateLevelUniqueName(DashboardDateAggregationType aggregation) {
        switch (aggregation) {
        case YEAR: return "_year";
        case SEMESTER: return "_semester";
        case QUARTER: return "_quarter";
        case MONTH: return "_month";
        case DAY: return "_day";
        case HOUR: return "_hour";
        case MINUTE: return "_minute";
        default: return null;
        }
    }

    /**
     * Runs the summarization query when queries exist and the filters query otherwise. In the
     * second case the handler receives only the dataset, with no totals loaded.
     */
    private static void runSummarizationQueries(final IDataLayerContext context, final SummarizationSpec summarization, final IDbDataset dbDataset, final SummarizationQueries queries, IQuery filtersQuery, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        dbDataset.runQuery(context, queries != null ? queries.getSummarizationQuery() : filtersQuery, new DataLayerTransformDatasetSuccessBlock() {
            @Override
            public void invoke(Object oSummarizationResult) {
                PivotTableDbResults results = new PivotTableDbResults();
                TransformDataset summarizationResult = (TransformDataset)oSummarizationResult;
                results.setDataset(summarizationResult.getDataset());

                if (queries == null) {
                    handler.invoke(results);
                }
                else {
                    // Totals carried by the main query result are copied in before the separate
                    // totals queries add theirs.
                    results.copyTotals(summarizationResult.getTotalResults());

                    //Run queries for totals
                    runTotalQueries(context, summarization, dbDataset, queries.getTotalRowQuery(), queries.getTotalColumnQuery(), queries.getGrandTotalCellsQuery(), results, handler, errorHandler);
                }
            }
        }, errorHandler);
    }

    /**
     * Runs the row total, column total and grand-cell queries in that order, one at a time. Each
     * step calls this method again with the finished query set to null, and null queries are
     * skipped. For example, with only a column query it runs that query, then finds nothing left
     * and calls the handler.
     */
    private static void runTotalQueries(final IDataLayerContext context, final SummarizationSpec summarization, final IDbDataset dbDataset, IQuery totalRowQuery, final IQuery totalColQuery, final IQuery totalCellsQuery, final PivotTableDbResults results, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        if (totalRowQuery != null) {
            dbDataset.runQuery(context, totalRowQuery, new DataLayerTransformDatasetSuccessBlock() {
            @Override
            public void invoke(Object oTotalRowResults) {
                IDataset dataset = ((TransformDataset)oTotalRowResults).getDataset();
                // Row totals are keyed on as many leading columns as there are column dimensions.
                loadTotalDictionary(context, dataset, summarization.getColumns().size(), new DataLayerObjectSuccessBlock() {
                @Override
                public void invoke(Object oTotals) {
                    HashMap totals = (HashMap)oTotals;
                    results.setTotalRowResult(totals);

                    //Next total
                    runTotalQueries(context, summarization, dbDataset, null, totalColQuery, totalCellsQuery, results, handler, errorHandler);
                }}, errorHandler);
            }}, errorHandler);
        }
        else if (totalColQuery != null) {
            dbDataset.runQuery(context, totalColQuery, new DataLayerTransformDatasetSuccessBlock() {
            @Override
            public void invoke(Object oTotalColResults) {
                IDataset dataset = ((TransformDataset)oTotalColResults).getDataset();
                // Column totals are keyed on as many leading columns as there are row dimensions.
                loadTotalDictionary(context, dataset, summarization.getRows().size(), new DataLayerObjectSuccessBlock() {
                @Override
                public void invoke(Object oTotals) {
                    HashMap totals = (HashMap)oTotals;
                    results.setTotalColumnResult(totals);

                    //Next total
                    runTotalQueries(context, summarization, dbDataset, null, null, totalCellsQuery, results, handler, errorHandler);
                }}, errorHandler);
            }}, errorHandler);
        }
        else if (totalCellsQuery != null) {
            dbDataset.runQuery(context, totalCellsQuery, new DataLayerTransformDatasetSuccessBlock() {
            @Override
            public void invoke(Object oTotalCellsResults) {
                IDataset dataset = ((TransformDataset)oTotalCellsResults).getDataset();
                loadTotalList(context, dataset, new DataLayerObjectSuccessBlock() {
                @Override
                public void invoke(Object oCells) {
                    ArrayList cells = (ArrayList)oCells;
                    // This is the last step, so the handler is called only after all three totals
                    // have been stored.
                    results.setGrandTotalCellsResult(cells);

                    //Handler
                    handler.invoke(results);
                }}, errorHandler);
            }}, errorHandler);
        }
        else
            //Handler
            handler.invoke(results);
    }

    /**
     * Reads the whole totals dataset into a table and then turns it into a key-to-values map.
     */
    private static void loadTotalDictionary(IDataLayerContext context, IDataset dataset, final int dimensionRowsCount, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		dataset.getTabularData(context, 0, new DataLayerInMemoryTableSuccessBlock() {
		@Override
		public void invoke(InMemoryDataTable result) {
			handler.invoke(buildDictionary(result, dimensionRowsCount));
		}}, errorHandler);
    }

    /**
     * Same read as loadTotalDictionary, but only the first row is kept, as a flat list.
     */
    private static void loadTotalList(IDataLayerContext context, IDataset dataset, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		dataset.getTabularData(context, 0, new DataLayerInMemoryTableSuccessBlock() {
		@Override
		public void invoke(InMemoryDataTable result) {
			handler.invoke(buildTotalCells(result));
		}}, errorHandler);
    }

    /**
     * Each row's key is its first dimensionRowsCount column values, each in brackets, e.g. labels
     * East and North give "[East][North]". The value is the list of the remaining columns' values
     * in that row. A repeated key replaces the earlier entry.
     */
    private static HashMap buildDictionary(InMemoryDataTable result, int dimensionRowsCount) {
        HashMap dictionary = new HashMap();

        int rowsCount = result.getRowCount();
        int colsCount = result.getColumnCount() - dimensionRowsCount;

        for (int i = 0; i < rowsCount; i++) {
            StringBuilder key = new StringBuilder();

            // key
            for (int j = 0; j < dimensionRowsCount; j++) {
                key.append("[");
                key.append(valueToString((DataColumn)result.getDataColumns().get(j), i));
                key.append("]");
            }

            // value
            ArrayList value = new ArrayList();
            for (int j = 0; j < colsCount; j++) {
                // These are the values arrays, so every measure column must have values rather
                // than labels only.
                value.add(((DataColumn)result.getDataColumns().get(dimensionRowsCount + j)).values[i]);
            }

            dictionary.put(NativeDataLayerUtility.getStringFromBuilder(key), value);
        }

        return dictionary;
    }

    private static ArrayList buildTotalCells(InMemoryDataTable result) {
        // An empty result gives null instead of an empty list.
        if (result.getRowCount() == 0)
            return null;

        ArrayList cells = new ArrayList();
        int colsCount = result.getColumnCount();

        for (int i = 0; i < colsCount; i++) {
            // Only the first row is read; one value is taken from each column.
            Object value = result.getDataColumn(i).values[0];
            cells.add(value);
        }

        return cells;
    }

    /**
     * Columns with numeric values are formatted through formatDecimal with arguments 0 and 2;
     * label-only columns use the builder's string conversion. Each key must match what the builder
     * produces for the same values.
     */
    private static String valueToString(DataColumn column, int index) {
        if (column.values != null)
            return NativeDataLayerUtility.formatDecimal(column.values[index], 0, 2);
        else
            return PivotTableBuilder.valueToString(column.labels[index]);
    }

    /**
     * Fixed name for this transformation, independent of any configuration.
     */
    @Override
    public String getTransformationName() {
        return "PivotTableTransformation";
    }
}
