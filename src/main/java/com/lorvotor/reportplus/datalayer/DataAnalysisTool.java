/*
 * Suggests chart widgets for a data set from column statistics and then loads their data. Category
 * columns and numeric columns are each ranked by type and name heuristics, where a lower ranking
 * is better, and cut down to the best few. Each surviving category column is then paired with
 * numeric columns to build a widget with a summarization and chart settings. The asynchronous
 * entry point gathers the statistics, builds the widgets and fetches their data one widget at a
 * time. It splits multi-series results into one result per series and hands each to the caller's
 * widget handler before the final success callback.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class DataAnalysisTool {

    //#region Private consts

    private static final int MaxYearsSpan = 20;
    /**
     * The number of ranked columns kept before ties are considered. It is also the column count at
     * or below which a summarized table is not split.
     */
    private static final int MinRankedColumns = 2;

    //#endregion

    //#region GetSuggestedWidgets

    public static ArrayList getSuggestedWidgets(BaseDataSource dataSource,
            BaseDataSourceItem dataSourceItem,
            DatasetStats datasetStats, boolean isComplex)
    {
        // Builds the widgets without loading data. With isComplex, each usable category column
        // gives one widget whose values are all the ranked numeric columns; otherwise it gives one
        // widget per numeric column. For example, 2 category and 3 numeric columns give 2 widgets
        // in the first case and 6 in the second.
        ArrayList widgets = new ArrayList();

        ArrayList rankedCategoryColumns = getRankedCategoryColumns(datasetStats);
        ArrayList rankedNumericColumns = getRankedNumericColumns(datasetStats);

        // The Field list is built once from the whole schema and passed to every widget, so
        // createWidget must not change it in place.
        ArrayList fields = new ArrayList();
        int fSize = datasetStats.getSchema().size();
        for (int m = 0; m < fSize; m++) {
            TableSchemaColumn mCol = (TableSchemaColumn)datasetStats.getSchema().get(m);
            fields.add(getFieldFromSchemaColumn(mCol));
        }

        int rankedCatColsCnt = rankedCategoryColumns.size();

        for (int i = 0;  i < rankedCatColsCnt; i++) {
            CategoryRankedColumn rankedCategoryColumn = (CategoryRankedColumn)rankedCategoryColumns.get(i);
            // Numeric columns can pass category ranking, but they are not used as a widget's
            // category here.
            if (rankedCategoryColumn.getColumnStats().column.getType() == DashboardDataType.NUMBER) {
                continue;
            }
            if (isComplex){
                Widget widget = createWidget(dataSourceItem, fields, rankedCategoryColumn, rankedNumericColumns);
                widgets.add(widget);
            } else {
                int rankedNumCol = rankedNumericColumns.size();

                for (int j = 0; j < rankedNumCol; j++) {
                    NumericRankedColumn rankedNumericColumn = (NumericRankedColumn)rankedNumericColumns.get(j);
                    ArrayList numericColumns = new ArrayList();
                    numericColumns.add(rankedNumericColumn);
                    Widget widget = createWidget(dataSourceItem, fields, rankedCategoryColumn, numericColumns);
                    widgets.add(widget);
                }
            }
        }

        return widgets;
    }

    // <summary>
    // Split the loaded summarization data in several widget results. The first columns are the fields in the series and each
    // result will contain a single column from the series.
    // For ex. if the summarization returns 3 series: XYZ, the method will generate 3 results:
    // X, Y and Z
    // </summary>
    public static ArrayList splitSummarizaredData(IDataLayerContext context, Widget widget, IDataTable table) {
        int seriesCount = table.getColumnCount();
        ArrayList results = new ArrayList();
        // A table with at most two columns holds the category and a single series, so it is
        // returned as is. The list then holds the IDataTable itself rather than a
        // WidgetDataResult, and getWidgetsData tells the two apart with instanceof.
        if (seriesCount <= MinRankedColumns) {
            results.add((Object) table);
            return results;
        }
        // the fields columns with index 0
        TableColumn fieldsColumn = table.getColumn(0);
        // Column 0 is the category, so the remaining count is the number of series. With 4 columns
        // this loop makes 3 results, each pairing column 0 with column i+1.
        seriesCount -= 1;
        int rowsCount = table.getRowCount();
        for (int i=0; i<seriesCount; i++) {
            ArrayList columns = new ArrayList();
            columns.add(fieldsColumn);
            columns.add(table.getColumn(i+1));
            ArrayList datacolumns = new ArrayList();
            datacolumns.add(table.getDataColumn(0));
            datacolumns.add(table.getDataColumn(i+1));
            WidgetDataResult widgetResult = new WidgetDataResult();
            DataTable table1 = new DataTable(context, columns, datacolumns, rowsCount, table.hasTotalsRow());
            // Each result gets its own widget clone whose summarization keeps only value i, whose
            // title is rebuilt from that value, and whose id gets the suffix _i; a widget with id
            // W yields W_0, W_1 and W_2. This relies on value i of the summarization matching
            // table column i+1.
            Widget newWidget = (Widget) widget.clone();
            ((TabularDataSpec)newWidget.getDataSpec()).setSummarizationSpec(createSingleValueSummarizationSpec(((TabularDataSpec)newWidget.getDataSpec()).getSummarizationSpec(), i));
            newWidget.setTitle(getWidgetTitle(((TabularDataSpec) newWidget.getDataSpec()).getSummarizationSpec()));
            newWidget.setId(newWidget.getId() + "_" + i);
            widgetResult.setResult(new DataTableResult(newWidget.getId(), table1, null));
            widgetResult.setWidget(newWidget);
            results.add(widgetResult);
        }
        return results;
    }

    private static SummarizationSpec createSingleValueSummarizationSpec(SummarizationSpec summarizationSpec, int index) {
        // The clone is given a new values list holding only the value at index, so the source
        // spec's values list is left untouched whether or not clone shares it. The index must be
        // within that list.
        SummarizationSpec spec = (SummarizationSpec) summarizationSpec.clone();
        ArrayList summarizationValues = summarizationSpec.getValues();
        spec.setValues(new ArrayList());
        ((ArrayList)spec.getValues()).add(summarizationValues.get(index));
        return spec;
    }

    public static TaskHandle getSuggestedWidgets(final IDataLayerContext context,
            final DataStatsRequest gatherRequest,
            final DataLayerWidgetDataResultSuccessBlock widgetHandler,
            final DataLayerSuccessBlock successCallback,
            final DataLayerErrorBlock errorCallback)
    {
        // The returned handle collects the statistics task and, once the statistics arrive, the
        // data-loading task, so the caller has one handle for the whole chain.
        TaskHandle request = new TaskHandle();

        final DataLayerService service = new DataLayerService();

        TaskHandle getDataStatsRequest = service.getDataStats(context, gatherRequest,
                new DataLayerStatsSuccessBlock() {
                    public void invoke(DatasetStats datasetStats) {
                        // A cancel that happens before the statistics arrive ends the chain here
                        // without calling either callback.
                        if (request.getIsCancelled()) {
                            return;
                        }
                        // The multi-value form is used, so each category column gives one widget
                        // with all numeric columns as values, and the later split gives one result
                        // per value.
                        ArrayList widgets = DataAnalysisTool.getSuggestedWidgets(gatherRequest.getDataSource(),
                                gatherRequest.getDataSourceItem(), datasetStats, true);  // true for multiy select

                        // getWidgetsData reads the widget at position 0, so an empty list must end
                        // the chain here with success.
                        if (widgets.isEmpty()) {
                            successCallback.invoke();
                            return;
                        }

                        // load data tables for the generated widgets; the results are returned with the widgetsHandler
                        TaskHandle getDataRequest = DataAnalysisTool.getWidgetsData(context, service,
                                gatherRequest, widgets, 0, widgetHandler, successCallback, errorCallback);

                        request.addInternalTask(getDataRequest);
                    }
                }, errorCallback
        );

        request.addInternalTask(getDataStatsRequest);

        return request;
    }

    static private TaskHandle getWidgetsData(
            final IDataLayerContext context,
            final IDataLayerService service,
            final DataStatsRequest gatherRequest,
            final ArrayList widgets,
            final int pos, // the position of the widget from which to load the data
            final DataLayerWidgetDataResultSuccessBlock widgetHandler,
            final DataLayerSuccessBlock successCallback,
            final DataLayerErrorBlock errorCallback)
    {
        // Loads the data of the widget at pos, and its success block starts the load for pos+1, so
        // requests run one after another and never in parallel. pos must be a valid index. Each
        // nested handle is added to the handle returned for the previous position, and the next
        // load is started only from the success block.
        TaskHandle request = new TaskHandle();

        final Widget widget = (Widget)widgets.get(pos);

        // The widget context lists only the data source taken from the gather request.
        WidgetContext widgetContext = new WidgetContext();
        widgetContext.getDataSources().add(gatherRequest.getDataSource());

        WidgetDataRequest dataRequest = new WidgetDataRequest(widget, widgetContext);

        // The gather request's cache settings are copied so the widget data follows the same cache
        // policy as the statistics.
        dataRequest.getCacheSettings().setSkipCache(gatherRequest.getCacheSettings().getSkipCache());
        dataRequest.getCacheSettings().setNotOlderThan(gatherRequest.getCacheSettings().getNotOlderThan());

        TaskHandle getDataResult = service.getWidgetData(context, dataRequest, new DataLayerWidgetSuccessBlock() {
            public void invoke(IDataTableResult result) {
                ArrayList tables = splitSummarizaredData(context, widget, result.getTable());
                int size = tables.size();
                // call the widgetHandler even if the call is canceled, so caller will have the possibility to check
                // and cancel the task if it was not canceled already
                for (int i=0; i<size; i++) {
                    Object item = tables.get(i);
                    // Split results already carry their own cloned widget, while an unsplit table
                    // is wrapped with the original widget.
                    WidgetDataResult widgetDataResult = item instanceof WidgetDataResult
                            ? (WidgetDataResult) item
                            : createWidgetDataResult(context, widget, (IDataTable) item);
                    widgetHandler.invoke(widgetDataResult);
                }
                // After the last widget has delivered its results, successCallback is called once.
                if (pos+1 < widgets.size()) {
                    // rerun this method if we didnt finish with all widgets
                    TaskHandle nextRequest = getWidgetsData(context, service, gatherRequest, widgets, pos+1, widgetHandler, successCallback, errorCallback);
                    request.addInternalTask(nextRequest);
                } else {
                    successCallback.invoke();
                }
            }
        }, errorCallback);

        request.addInternalTask(getDataResult);

        return request;
    }

    //#endregion

    //#region Private methods

    private static WidgetDataResult createWidgetDataResult(IDataLayerContext context, Widget widget, IDataTable table) {
        // Copies every column and data column into a new DataTable with the same row count and
        // totals flag, then wraps it in a result under the widget's id.
        ArrayList columns = new ArrayList();
        ArrayList datacolumns = new ArrayList();
        int colsCount = table.getColumnCount();
        for (int j = 0; j < colsCount; j++) {
            columns.add(table.getColumn(j));
            datacolumns.add(table.getDataColumn(j));
        }
        DataTable table1 = new DataTable(context, columns, datacolumns, table.getRowCount(), table.hasTotalsRow());
        WidgetDataResult widgetResult = new WidgetDataResult();
        widgetResult.setResult(new DataTableResult(widget.getId(), table1, null));
        widgetResult.setWidget(widget);
        return widgetResult;
    }

    private static ArrayList getRankedCategoryColumns(DatasetStats datasetStats) {
        // Ignored columns are skipped. Strings are kept, dates are kept unless they span too many
        // years, and numbers are kept only when their stats mark them as categories. Any type not
        // named in the switch falls through and is kept as well. Each kept column's ranking is
        // raised by the name penalty before the best are chosen.
        ArrayList categoryColumns = new ArrayList();
        // columns containing numbers sequence can be categories too
        int colsCount = datasetStats.getColumnCount();

        for (int i=0; i<colsCount; i++) {
            BaseColumnStats columnStats = datasetStats.getColumnStats().get(i);

            if (columnStats.isIgnored) {
                continue;
            }

            TableSchemaColumn schemaColumn = columnStats.column;

            switch (schemaColumn.getType()) {
                case STRING1:
                    break;
                case DATE:
                case DATE_TIME:
                {
                    ColumnDateStats colDateStats = (ColumnDateStats)columnStats;

                    // exclude date columns spanning 20 years or more
                    int maxYear = NativeDataLayerUtility.getYear(colDateStats.maxDate);
                    int minYear = NativeDataLayerUtility.getYear(colDateStats.minDate);
                    // A span of maxYear - minYear equal to 20 or more excludes the column, while a
                    // span of 19 keeps it.
                    if ((maxYear - minYear) >= MaxYearsSpan) {
                        continue;
                    }

                    break;
                }
                case NUMBER:
                {
                    ColumnNumericStats columnNumericStats = (ColumnNumericStats)columnStats;

                    // Inside the switch, continue moves on to the next column, so such a column is
                    // not ranked as a category.
                    if (!columnNumericStats.isCategoryColumn) {
                        // skip measure columns
                        continue;
                    }
                    break;
                }
            }

            CategoryRankedColumn rankedColumn = new CategoryRankedColumn();
            rankedColumn.setColumnStats(columnStats);
            rankedColumn.setRanking(rankedColumn.getRanking() + getRankingForCategoryName(columnStats.column.getName()));
            categoryColumns.add(rankedColumn);
        }

        ArrayList bestCategoryColumns = getColumnsRestrictedByRanking(categoryColumns, MinRankedColumns, true);
        return bestCategoryColumns;
    }

    private static ArrayList getRankedNumericColumns(DatasetStats datasetStats) {
        ArrayList ranked = new ArrayList();

        // A count column without column stats is added first, so the numeric list is never empty
        // and a widget can count rows even when the data has no numeric column.
        NumericRankedColumn rankedColumn = new NumericRankedColumn();
        rankedColumn.setIsCount(true);
        ranked.add(rankedColumn);
        // rank the numeric columns by their names
        int colsCount = datasetStats.getColumnCount();

        for (int i=0; i<colsCount; i++) {
            BaseColumnStats columnStats = datasetStats.getColumnStats().get(i);
            if (columnStats.isIgnored) {
                continue;
            }

            TableSchemaColumn schemaColumn = columnStats.column;
            schemaColumn.getName();
            // Every non-ignored NUMBER column becomes a measure here, whether or not it also
            // qualified as a category.
            if (schemaColumn.getType() != DashboardDataType.NUMBER) {
                continue;
            }

            ColumnNumericStats numericStats = (ColumnNumericStats)columnStats;

            rankedColumn = new NumericRankedColumn();
            rankedColumn.setColumnStats(columnStats);
            rankedColumn.setRanking(rankedColumn.getRanking() + getRankingForNumericName(columnStats.column.getName()));
            ranked.add(rankedColumn);
        }

        ranked = getColumnsRestrictedByRanking(ranked, MinRankedColumns, false);
        return ranked;
    }

    // return a value from 0 to 2: the ranking value
    private static int getRankingForCategoryName(String name) {
        // A higher value means a worse category. A name containing "number" gets 2, and that check
        // comes before digits, so "Number 5" also gets 2. A name with any digit, such as "Q3
        // Sales", gets 1, and all others get 0. The name is lowercased first, so "NUMBER" matches
        // too.
        String lowerCaseName = StringHelper.toLowerCaseInvariant(name);

        if (lowerCaseName.contains("number")) {
            // String as "Phone number" or "Number of employees"
            return 2;
        } else if (lowerCaseName.contains("0") ||
                lowerCaseName.contains("1") ||
                lowerCaseName.contains("2") ||
                lowerCaseName.contains("3") ||
                lowerCaseName.contains("4") ||
                lowerCaseName.contains("5") ||
                lowerCaseName.contains("6") ||
                lowerCaseName.contains("7") ||
                lowerCaseName.contains("8") ||
                lowerCaseName.contains("9") ) {
            // String having a digit
            return 1;
        }

        // all the other columns
        return 0;
    }

    // return a value 0 or 1
    private static int getRankingForNumericName(String name) {
        // The lowercased name is matched by substring for key, id and zip, by prefix for lat and
        // long, and exactly for lng. So "Width" gets 1 through its "id", and "Longitude" gets 1
        // through "long".
        name = StringHelper.toLowerCaseInvariant(name);
        // search for name matching key|id|zip ...
        if (name.contains("key") || name.contains("id") ||
                name.contains("zip") || name.startsWith("lat") ||
                name.startsWith("long") || name.equals("lng")) {
            return 1;
        }
        return 0;
    }

    // need to return the columns with a ranking lower than the column at (minColumns -1) position
    // if there's a column that has the same ranking as the column starting with position minColumns - 1, add that one too
    // Cause of description above, this method is not very generic and depends on the minColumns parameter
    private static ArrayList getColumnsRestrictedByRanking(ArrayList columns, int minColumns, boolean isCategory) {
        // Sorts in place in ascending order so the lowest rankings come first; the caller's list
        // is reordered too.
        NativeDataLayerUtility.sortArray(columns, new DataLayerCompareBlock() {
            public int invoke(Object param1, Object param2) {
                int rnk1 = ((BaseRankedColumn)param1).getRanking();
                int rnk2 = ((BaseRankedColumn)param2).getRanking();
                return rnk1 - rnk2;
            }
        });

        // With no more than minColumns columns, all of them are kept after the sort.
        if (columns.size() <= minColumns)
            return columns;

        ArrayList result = new ArrayList();
        int count = 0;
        int lastRanking = 0;
        int colsSize = columns.size();
        for (int i=0; i<colsSize; i++) {
            BaseRankedColumn rankedColumn = (BaseRankedColumn)columns.get(i);
            // Once minColumns are taken, only columns tied with the last taken ranking are added.
            // With minColumns 2, rankings 0,0,1,1,2 keep two columns, and rankings 0,1,1,2 keep
            // three because the third ties the second.
            if (count >= minColumns && rankedColumn.getRanking() != lastRanking)
                break;
            result.add(rankedColumn);
            lastRanking = rankedColumn.getRanking();
            count++;
        }

        // The ranking order is dropped for categories, and they are reordered by type with strings
        // first.
        if (isCategory) {
            // order category columns by type: string, date, time, others
            NativeDataLayerUtility.sortArray(result, new DataLayerCompareBlock() {
                public int invoke(Object param1, Object param2) {
                    int rnk1 = DataAnalysisTool.getTypeNumValue(((BaseRankedColumn)param1).getColumnStats().column.getType());
                    int rnk2 = DataAnalysisTool.getTypeNumValue(((BaseRankedColumn)param2).getColumnStats().column.getType());
                    return rnk1 - rnk2;
                }
            });
        }

        return result;
    }

    // sort order by type: string columns first, then date and time columns
    private static int getTypeNumValue(DashboardDataType type) {
        // STRING1 maps to 0, DATE to 1 and TIME to 2, while every other type, DATE_TIME and NUMBER
        // included, maps to 3.
        switch (type) {
            case DATE:
                return 1;
            case TIME:
                return 2;
        }

        if (type == DashboardDataType.STRING1) return 0;
        return 3;
    }

    private static Field getFieldFromSchemaColumn(TableSchemaColumn schemaColumn) {
        // Copies only the name, label and type; no filter is set.
        Field field = new Field();
        field.setFieldName(schemaColumn.getName());
        field.setFieldLabel(schemaColumn.getLabel());
        field.setFieldType(schemaColumn.getType());
        return field;
    }

    private static Widget createWidget(BaseDataSourceItem dataSourceItem, ArrayList<Field> fields,
            CategoryRankedColumn categoryColumnRank, ArrayList numericRankedColumns)
    {
        // Starts from an empty widget with grid settings, which are replaced by chart settings at
        // the end.
        Widget widget = createEmptyWidget();

        // The title names only the first numeric column, even when several columns become values;
        // numericRankedColumns must not be empty.
        NumericRankedColumn numericColumnRank = (NumericRankedColumn)numericRankedColumns.get(0);
        widget.setTitle(getWidgetTitle(categoryColumnRank, numericColumnRank));

        TabularDataSpec dataSpec = new TabularDataSpec();
        widget.setDataSpec(dataSpec);

        dataSpec.setDataSourceItem(dataSourceItem);
        dataSpec.setFields(fields);

        SummarizationSpec summarization = new SummarizationSpec();

        // grand totals are not needed
        summarization.setHideGrandTotalCol(true);
        summarization.setHideGrandTotalRow(true);

        dataSpec.setSummarizationSpec(summarization);

        String categoryColumnName = categoryColumnRank.getColumnStats().column.getName();
        Filter filter = null;

        SummarizationDimensionField columnField = null;
        // Dates are grouped by year and limited to non-empty values through a filter, times are
        // grouped by hour, and every other type is grouped by its raw value.
        switch (categoryColumnRank.getColumnStats().column.getType()) {
            case DATE:
            case DATE_TIME: {
                SummarizationDateField dateField = new SummarizationDateField();
                columnField = dateField;
                dateField.setDateAggregationType(DashboardDateAggregationType.YEAR);
                dateField.setFieldName(categoryColumnName);
                // filter out the empty values
                Field field = DashboardModelUtils.getField(fields, categoryColumnName);
                // getFieldsWithFilter attaches the filter to a clone of the field, so the shared
                // field list keeps no filter.
                filter = DashboardModelUtils.createDefaultFilter(field);
                filter.setFilterType(DashboardFilterEnumType.FILTER_EMPTY_VALUES);
                break;
            }
            case TIME: {
                SummarizationDateField dateField = new SummarizationDateField();
                columnField = dateField;
                dateField.setDateAggregationType(DashboardDateAggregationType.HOUR);
                dateField.setFieldName(categoryColumnName);

                break;
            }
            default: {
                SummarizationRegularField regularField = new SummarizationRegularField();
                columnField = regularField;
                regularField.setFieldName(categoryColumnName);
                break;
            }
        }

        summarization.getRows().add(columnField);

        // Only the date case sets a filter, so only date categories get a new field list.
        if (filter != null) {
            dataSpec.setFields(getFieldsWithFilter(fields, categoryColumnName, filter));
        }
        int rankedColsSize = numericRankedColumns.size();
        for (int i = 0; i < rankedColsSize; i++) {
            NumericRankedColumn numericColumnRanked = (NumericRankedColumn)numericRankedColumns.get(i);
            SummarizationValueField valueField = new SummarizationValueField();

            // The count column is never given column stats here, so it counts rows on the category
            // column, while real numeric columns are summed.
            if (numericColumnRanked.getIsCount()) {
                valueField.setFieldName(categoryColumnName);
                valueField.setAggregationType(DashboardAggregationType.COUNT_ROWS);
            } else {
                valueField.setFieldName(numericColumnRanked.getColumnStats().column.getName());
                valueField.setAggregationType(DashboardAggregationType.SUM);
            }

            summarization.getValues().add(valueField);
        }

        // The chart takes its labels from the category column and shows every value as a series.
        ChartVisualizationSettings chartSettings = new ChartVisualizationSettings();
        widget.setVisualizationSettings(chartSettings);
        chartSettings.setLabelField(categoryColumnName);
        chartSettings.setAllSeries(true);

        return widget;
    }

    /**
     * Builds a new list in which the field named fieldName is replaced by a clone carrying the
     * filter, and every other field is the same object. A name that matches nothing leaves all
     * fields as they were.
     */
    static private ArrayList<Field> getFieldsWithFilter(ArrayList<Field> fields, String fieldName, Filter filter) {
        ArrayList<Field> result = new ArrayList<Field>();
        Iterator iterator = fields.iterator();
        while (iterator.hasNext()) {
            Field field = (Field)iterator.next();
            if (fieldName.equals(field.getFieldName())) {
                Field nField = (Field)field.clone();
                nField.setFilter(filter);
                result.add(nField);
            } else {
                result.add(field);
            }
        }

        return result;
    }

    private static Widget createEmptyWidget() {
        // Gives the widget a fresh id from newUuid, a 2 by 2 span, a placeholder title and grid
        // settings, which createWidget then overrides.
        Widget widget = new Widget();
        widget.setTitle("New widget");
        widget.setRowSpan(2);
        widget.setColumnSpan(2);
        widget.setId(NativeDataLayerUtility.newUuid());

        GridVisualizationSettings gridSettings = new GridVisualizationSettings();
        widget.setVisualizationSettings(gridSettings);

        return widget;
    }

    // create a generic widget title based on the rank columns
    private static String getWidgetTitle(CategoryRankedColumn catRankedColumn, NumericRankedColumn rankedColumn) {
        // Count widgets read like "By Region" and others like "Sales by Region", using column
        // names rather than labels.
        String categoryTitle = catRankedColumn.getColumnStats().column.getName();
        if (rankedColumn.getIsCount()) {
            return "By " + categoryTitle;
        }

        return rankedColumn.getColumnStats().column.getName() + " by " + categoryTitle;
    }

    private static String getWidgetTitle(SummarizationSpec summarization) {
        // Used for split results, where each spec holds one value. Without a row, the title is the
        // aggregation label from FilterUtility; otherwise it takes the same form as the
        // ranked-column overload. The values list must not be empty.
        String categoryName = null;
        if (summarization.getRows().size() > 0) {
            categoryName = summarization.getRows().get(0).getFieldName();
        }

        SummarizationValueField valueField = summarization.getValues().get(0);
        String valueLabel = FilterUtility.getAggregationLabel(valueField.getFieldName(), valueField.getAggregationType(), true);

        if (categoryName == null) {
            return valueLabel;
        }

        if (valueField.getAggregationType() == DashboardAggregationType.COUNT_ROWS) {
            return "By " + categoryName;
        }

        return valueField.getFieldName() + " by " + categoryName;
    }

    //#endregion
}
