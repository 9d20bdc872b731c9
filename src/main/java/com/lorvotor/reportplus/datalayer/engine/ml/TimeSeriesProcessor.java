/*
 * Extends a data table with predicted rows and columns, using seasonal triple exponential
 * smoothing for time-series forecasts or linear regression. Both paths run on the context's task
 * executor, count history rows without the totals row, and compute one result per column from
 * index 1 that has a numeric values array and is not a totals column. createTableWithForecast then
 * rebuilds every column with the history rows followed by the extension rows, and inserts
 * Forecast, Lower and Upper columns after each processed measure. When the input cannot be used,
 * the original table is passed to the success block unchanged. For scatter and bubble charts, the
 * regression takes x from a measure column and re-sorts the output by it; otherwise each y column
 * is regressed with no x column and extended by the requested periods.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotAdhocColumn;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.XmlaHierarchyColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Inherits createResultNumericColumn and createNewHierarchyCell from BaseDataTableProcessor, which
 * are used below to build the result column metadata and hierarchy cells.
 */
public class TimeSeriesProcessor extends BaseDataTableProcessor
{
    /**
     * Only forecasting is dispatched; any other transformation subtype reports an error through
     * errorBlock and returns a new handle.
     */
    public TaskHandle transformTimeSeries(IDataLayerContext context, IDataTable table, TimeSeriesTransformation transformation, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        if (transformation instanceof ForecastingTransformation)
            return executeForecast(context, table, (ForecastingTransformation)transformation, successBlock, errorBlock);

        errorBlock.invoke(new ReportPlusError("Time Series transformation not supported"));
        return new TaskHandle();
    }

    /**
     * The chart settings decide the regression mode. A non-null input list (scatter or bubble)
     * regresses y on a measure x column, while null makes executeLinearRegression regress each
     * measure column without x and extend it.
     */
    public TaskHandle transformLinearRegression(IDataLayerContext context, IDataTable table, LinearRegressionTransformation transformation, VisualizationSettings visualizationSettings, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        ArrayList inputColumnsForLinearRegression = getInputColumnsForLinearRegression(visualizationSettings, table);
        return executeLinearRegression(context, table, transformation, inputColumnsForLinearRegression, successBlock, errorBlock);
    }

    /**
     * Returns null for every chart type other than scatter or bubble. For those two types, column
     * 0 is the dimension and the measures follow in groups of two (scatter) or three (bubble), and
     * the first group's first two columns become x and y. Example: a bubble table with columns
     * 0..4 yields x=1, y=2. The list comes back empty when there is no column 2 or column 1 is a
     * totals column, and then every column is skipped later.
     */
    private static ArrayList getInputColumnsForLinearRegression(VisualizationSettings visualizationSettings, final IDataTable table)
    {
        final int columnCount = table.getColumnCount();
        if (visualizationSettings instanceof ChartVisualizationSettings)
        {
            ChartVisualizationSettings cvs = (ChartVisualizationSettings)visualizationSettings;
            if (cvs.getChartType() == DashboardChartType.SCATTER || cvs.getChartType() == DashboardChartType.BUBBLE)
            {
                final int dimensionCount = 1;
                final int measureCounts = cvs.getChartType() == DashboardChartType.SCATTER ? 2 : 3;

                ArrayList inputs = new ArrayList();
                // Starts after the single dimension column.
                for (int columnIndex = dimensionCount; columnIndex < columnCount; columnIndex++)
                {
                    final DataColumn dataColumn = table.getDataColumn(columnIndex);
                    // A totals column ends the measure area, so nothing at or after it is paired.
                    if (dataColumn.getIsTotalColumn())
                        break;

                    int relativeIndex = columnIndex - dimensionCount;
                    // Only the first column of a measure group can start a pair; because of the
                    // break below, this is column 1 in practice.
                    if (relativeIndex % measureCounts != 0)
                        continue;

                    final int nextColumnIndex = columnIndex + 1;
                    // A group with no following column cannot supply a y column.
                    if (nextColumnIndex >= columnCount)
                        break;

                    LinearRegressionInput input = new LinearRegressionInput(columnIndex, nextColumnIndex);
                    inputs.add(input);
                    // Only the first x/y pair is used.
                    break;
                }

                return inputs;
            }
        }

        return null;
    }

    /**
     * Decides whether the dimension column holds dates, which seasonal forecasting requires. XMLA
     * hierarchy columns are judged by their source element's dimension type and are false when
     * they have no element; other columns are judged by their data type. A table with no columns
     * is not date based.
     */
    private static boolean isFirstColumnDateBased(IDataTable table) {
        final int columnCount = table.getColumnCount();
        if (columnCount == 0)
            return false;

        final TableColumn column = table.getColumn(0);
        if (column instanceof XmlaHierarchyColumn) {
            XmlaDimensionElement sourceElement = ((XmlaHierarchyColumn)column).getSourceElement();
            return sourceElement != null && sourceElement.getDimensionType() == DashboardXmlaDimensionEnumType.DATE;
        }

        return DashboardModelUtils.isDateBasedDataType(column.getType());
    }

    /**
     * Returns the handle at once while the forecast runs on the context's task executor and
     * reports through the blocks. When the season is shorter than 4 or column 0 is not date based,
     * the unchanged table is delivered synchronously before this method returns.
     */
    private TaskHandle executeForecast(final IDataLayerContext context, final IDataTable table, ForecastingTransformation transformation, final DataLayerDataTableSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        TaskHandle handle = new TaskHandle();

        final int seasonLength = transformation.getSeasonLength();
        if (seasonLength < 4 || !isFirstColumnDateBased(table)) {
            successBlock.invoke(table);
            return handle;
        }

        // A zero or negative period count is raised to 1, so at least one period is always
        // requested.
        final int periodsToForecast = Math.max(1, transformation.getPeriodsToForecast());

        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {
                // Find out the number of rows that do not include a possible totals row.
                int rowCount = table.getRowCount();
                // The totals row is the last row, so subtracting one leaves the history count that
                // is used as the series length everywhere below.
                if (table.hasTotalsRow())
                    rowCount--;

                // Skip forecasting if not enough source data is available.
                if (rowCount < seasonLength * 2) {
                    // Two full seasons are required; for example, seasonLength 12 needs at least
                    // 24 history rows.
                    successBlock.invoke(table);
                    return;
                }

                // Find the forecast for each numeric column.
                final int columnCount = table.getColumnCount();
                ArrayList forecasts = new ArrayList();
                // Column 0 is the date dimension and is never forecast.
                for (int columnIndex = 1; columnIndex < columnCount; columnIndex++) {
                    final DataColumn dataColumn = table.getDataColumn(columnIndex);
                    final double[] values = dataColumn == null ? null : dataColumn.values;

                    // Columns without a numeric values array, and totals columns, get no forecast
                    // columns.
                    if (values == null || dataColumn.getIsTotalColumn())
                        continue;

                    HWResult result = ForecastingETS.tripleExponentialSmoothing(values, rowCount, seasonLength, periodsToForecast);
                    double[] forecast = result.data;
                    // 1.96 residual standard deviations is the half-width of a two-sided 95%
                    // normal interval; getForecastBound then widens it per row and enforces
                    // minimum widths.
                    double sigma = 1.96 * result.residualsStdDev;
                    double[] lowerBounds = getForecastBound(forecast, sigma, rowCount, true);
                    double[] upperBounds = getForecastBound(forecast, sigma, rowCount, false);

                    ForecastResult forecastResult = new ForecastResult(columnIndex, forecast, lowerBounds, upperBounds);
                    forecasts.add(forecastResult);
                }

                // Passing isRegression false leaves the history rows of the forecast columns NaN,
                // except the last one, which repeats the actual value.
                IDataTable output = createTableWithForecast(context, table, forecasts, rowCount, false);
                successBlock.invoke(output);
            }
        }, errorBlock);

        return handle;
    }

    /**
     * Regression counterpart of executeForecast. It always runs asynchronously, needs only two
     * history rows, and sorts the result ascending by the x column when inputs came from a scatter
     * or bubble chart.
     */
    private TaskHandle executeLinearRegression(final IDataLayerContext context, final IDataTable table, final LinearRegressionTransformation transformation, final ArrayList inputs, final DataLayerDataTableSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        TaskHandle handle = new TaskHandle();

        DataLayerAsyncBlock taskBlock = new DataLayerAsyncBlock() {
            public void invoke() {
                // Find out the number of rows that do not include a possible totals row.
                int rowCount = table.getRowCount();
                if (table.hasTotalsRow())
                    --rowCount;

                // Skip forecasting if not enough source data is available.
                if (rowCount < 2) {
                    successBlock.invoke(table);
                    return;
                }

                // Only the no-x mode extends the series into future rows; x/y pairs get fitted
                // values for existing rows only. A negative period count becomes 0.
                int periodsToExtend = inputs == null ? Math.max(0, transformation.getPeriodsToForecast()) : 0;

                // Find the forecast for each numeric column.
                final int columnCount = table.getColumnCount();
                ArrayList results = new ArrayList();
                int sortByColumn = -1;
                for (int columnIndex = 1; columnIndex < columnCount; columnIndex++) {
                    // In no-x mode every column gets an input with x index -1. In pair mode only a
                    // column named as a y column proceeds, so the x column is not regressed on its
                    // own.
                    LinearRegressionInput input = inputs == null ? new LinearRegressionInput(-1, columnIndex) : getLinearRegressionInputForColumn(inputs, columnIndex);
                    if (input == null)
                        continue;

                    final DataColumn yValuesColumn = table.getDataColumn(columnIndex);
                    final double[] yValues = yValuesColumn == null ? null : yValuesColumn.values;

                    if (yValues == null || yValuesColumn.getIsTotalColumn())
                        continue;

                    final DataColumn xValueColumn = input.xValuesColumnIndex < 0 ? null : table.getDataColumn(input.xValuesColumnIndex);
                    // The sort column is taken from the first input reached, before validation, so
                    // it is set even if that column's regression is later skipped. In no-x mode it
                    // stays -1, and no sort happens.
                    if (sortByColumn < 0)
                        sortByColumn = input.xValuesColumnIndex;

                    // A null xValues array is passed on to linearRegression when there is no x
                    // column.
                    final double[] xValues = xValueColumn == null ? null : xValueColumn.values;
                    // A series with fewer than two usable points is skipped, and its column gets
                    // no forecast columns.
                    if (!isValidRegressionInput(xValues, yValues, rowCount))
                        continue;

                    LinearRegressionResult regResult = LinearRegressionSupport.linearRegression(xValues, yValues, rowCount, periodsToExtend);
                    ForecastResult result = new ForecastResult(columnIndex, regResult.values, regResult.lowerValues, regResult.upperValues);
                    results.add(result);
                }

                // Passing isRegression true keeps the fitted values in the history rows of the
                // Forecast column.
                IDataTable output = createTableWithForecast(context, table, results, rowCount, true);
                if (sortByColumn >= 0)
                    output = sortDataTableByColumn(output, sortByColumn, DashboardSortingType.ASC);

                successBlock.invoke(output);
            }
        };

        context.getTaskExecutor().executeAsync(taskBlock, errorBlock);

        return handle;
    }

    /**
     * Builds the per-column sort codes passed to sortedTable: 0 for every other column, and 1
     * (ascending) or 2 for the chosen column. The chosen index is the only entry in the
     * sorted-column list.
     */
    private static IDataTable sortDataTableByColumn(IDataTable table, int sortByColumnIndex, DashboardSortingType sortingByColumn) {
        int[] sortingColumnsOrder = new int[table.getColumnCount()];
        int[] sortedColumns = new int[1];
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (i != sortByColumnIndex) {
                sortingColumnsOrder[i] = 0; //set all other sorting to none
                continue;
            }

            sortingColumnsOrder[i] = sortingByColumn == DashboardSortingType.ASC ? 1 : 2;
            sortedColumns[0] = sortByColumnIndex;
        }

        return table.sortedTable(sortingColumnsOrder, sortedColumns);
    }

    /**
     * Counts rows where neither x nor y is NaN and stops once two are found. Without an x column,
     * x counts as 0, so only y is checked; for example, y = [NaN, 3, NaN, 5] becomes valid at
     * index 3.
     */
    private boolean isValidRegressionInput(double[] xValues, double[] yValues, int rowCount) {
        int validCount = 0;
        for (int i = 0; i < rowCount; i++) {
            double x = xValues == null ? 0 : xValues[i];
            double y = yValues[i];

            if (Double.isNaN(x) || Double.isNaN(y))
                continue;

            validCount++;
            if (validCount == 2) //early exit
                break;
        }

        return validCount == 2;
    }

    /**
     * Linear search for the pair whose y column is columnIndex. The first match wins, and null
     * means the column is not regressed.
     */
    private static LinearRegressionInput getLinearRegressionInputForColumn(ArrayList inputs, int columnIndex) {
        for (int i = 0, size = inputs.size(); i < size; i++) {
            LinearRegressionInput input = (LinearRegressionInput)inputs.get(i);
            if (input.yValuesColumnIndex == columnIndex)
                return input;
        }

        return null;
    }

    /**
     * Copies each non-totals history row, then appends rows historyRows up to the forecast array
     * length. Both callers pass historyRows equal to the non-totals row count, so the result has
     * exactly forecastRows rows and drops the totals row. For example, 24 history rows and a
     * 30-entry forecast give 30 rows, 6 of them new.
     */
    private static IDataTable createTableWithForecast(IDataLayerContext context, IDataTable table, ArrayList forecasts, int historyRows, boolean isRegression) {
        // Don't do anything if no forecast data was calculated.
        if (forecasts.size() == 0)
            return table;

        // The first result's length sets the row count, and every result array is indexed up to
        // it.
        final int forecastRows = ((ForecastResult)forecasts.get(0)).forecast.length;
        final int rowCount = table.getRowCount();
        final int nonTotalsRowsInOldTable = table.hasTotalsRow() ? rowCount - 1 : rowCount;

        ArrayList newDataColumns = new ArrayList();
        ArrayList newTableColumns = new ArrayList();
        final int forecastSeriesPerColumnCount = forecasts.size();

        final int columnCount = table.getColumnCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            final TableColumn tableColumn = table.getColumn(columnIndex);
            final DashboardDataType columnType = tableColumn.getType();

            // Any column that is not NUMBER, including the date dimension, is copied as a category
            // column; only column 0 can get generated labels in the new rows.
            if (columnType != DashboardDataType.NUMBER) {
                addExistingCategoryColumn(context, newTableColumns, newDataColumns, table, columnIndex, nonTotalsRowsInOldTable, historyRows, forecastRows);
            } else {
                addExistingNumericColumn(context, newTableColumns, newDataColumns, table, columnIndex, nonTotalsRowsInOldTable, historyRows, forecastRows);

                // Forecast columns are inserted directly after their source measure, so output
                // column indices shift relative to the input once any forecast is added.
                ForecastResult forecastResult = getForecastResultForColumn(forecasts, columnIndex);
                if (forecastResult != null) {
                    // With a single forecast series the columns are named Forecast, Lower and
                    // Upper. With several, a dot and the source column name are appended, for
                    // example Forecast.Sales.
                    String columnLabel = forecastSeriesPerColumnCount == 1 ? "" : "." + tableColumn.getName();

                    addForecastColumn(context, newTableColumns, newDataColumns, table, forecastResult, columnLabel, nonTotalsRowsInOldTable, historyRows, forecastRows, isRegression);
                }
            }
        }

        // Each column list built above received nonTotals + (forecastRows - historyRows) entries,
        // which matches the row count given here.
        DataTable output = new DataTable(context, newTableColumns, newDataColumns, nonTotalsRowsInOldTable + forecastRows - historyRows, false);
        output.setTruncated(table.getTruncated());
        return output;
    }

    private static ForecastResult getForecastResultForColumn(ArrayList forecasts, int columnIndex) {
        for (int i = 0, size = forecasts.size(); i < size; i++) {
            ForecastResult f = (ForecastResult)forecasts.get(i);
            if (f.inputColumn == columnIndex)
                return f;
        }

        return null;
    }

    private static void addExistingNumericColumn(IDataLayerContext context, ArrayList<TableColumn> newTableColumns, ArrayList newDataColumns, IDataTable table, int columnIndex, int actualRows, int historyRows, int forecastRows) {
        final TableColumn tableColumn = table.getColumn(columnIndex);
        final DataColumn dataColumn = table.getDataColumn(columnIndex);

        DoubleArrayBackedList values = new DoubleArrayBackedList();
        for (int row = 0; row < actualRows; row++) {
            final Object value = table.getValue(row, columnIndex);
            values.add(NativeDataLayerUtility.toDouble(value));
        }

        // Runs forecastRows - historyRows times; with 24 and 30 it adds 6 NaN entries.
        for (int row = historyRows; row < forecastRows; row++)
            values.add(Double.NaN);

        TableSchemaColumn tableSchemaColumn = new TableSchemaColumn(dataColumn.name, dataColumn.label, dataColumn.type);
        DataColumn newDataColumn = new DataColumn(tableSchemaColumn, values.getBackingArray());
        newDataColumns.add(newDataColumn);
        newTableColumns.add(tableColumn);
    }

    /**
     * Builds the Forecast column and, when both bound arrays exist, the Lower and Upper columns.
     * In the history rows the bounds equal the forecast value, so the band has zero width there
     * and opens only in the extension rows.
     */
    private static void addForecastColumn(IDataLayerContext context, ArrayList<TableColumn> newTableColumns, ArrayList newDataColumns, IDataTable table, ForecastResult forecastResult, String columnLabel, int actualRows, int historyRows, int forecastRows, boolean isRegression) {
        int baseColumnIndex = forecastResult.inputColumn;
        double[] forecastValues = forecastResult.forecast;
        double[] lowerBound = forecastResult.lower;
        double[] upperBound = forecastResult.upper;

        final TableColumn tableColumn = table.getColumn(baseColumnIndex);

        DoubleArrayBackedList forecast = new DoubleArrayBackedList();
        DoubleArrayBackedList lower = new DoubleArrayBackedList();
        DoubleArrayBackedList upper = new DoubleArrayBackedList();

        String forecastColumnName = "Forecast" + columnLabel;
        String lowerColumnName = "Lower" + columnLabel;
        String upperColumnName = "Upper" + columnLabel;

        // If either bound array is null, only the Forecast column is added.
        boolean hasBounds = lowerBound != null && upperBound != null;
        int lastHistoricRow = actualRows - 1;
        for (int row = 0; row < actualRows; row++) {
            double value;
            // For time-series forecasts only the last history row holds a value, the actual one,
            // so the forecast line joins the last real point; earlier rows are NaN. Regression
            // shows its fitted value on every history row.
            if (row == lastHistoricRow && !isRegression) {
                Object cellValue = table.getValue(row, baseColumnIndex);
                value = NativeDataLayerUtility.toDouble(cellValue);
            } else {
                value = isRegression ? forecastValues[row] : Double.NaN;
            }

            forecast.add(value);
            if (hasBounds) {
                upper.add(value);
                lower.add(value);
            }
        }

        // Extension rows take the result arrays' entries from index historyRows onward.
        for (int row = historyRows; row < forecastRows; row++) {
            forecast.add(forecastValues[row]);
            if (hasBounds) {
                lower.add(lowerBound[row]);
                upper.add(upperBound[row]);
            }
        }

        // Data columns and table columns are appended in the same Forecast, Lower, Upper order, so
        // both lists stay aligned by index.
        newDataColumns.add(new DataColumn(new TableSchemaColumn(forecastColumnName, forecastColumnName, DashboardDataType.NUMBER), forecast.getBackingArray()));
        if (hasBounds) {
            newDataColumns.add(new DataColumn(new TableSchemaColumn(lowerColumnName, lowerColumnName, DashboardDataType.NUMBER), lower.getBackingArray()));
            newDataColumns.add(new DataColumn(new TableSchemaColumn(upperColumnName, upperColumnName, DashboardDataType.NUMBER), upper.getBackingArray()));
        }

        newTableColumns.add(createResultNumericColumn(tableColumn, forecastColumnName, forecastColumnName, "FeatureForecastValue", tableColumn.getName()));
        if (hasBounds) {
            newTableColumns.add(createResultNumericColumn(tableColumn, lowerColumnName, lowerColumnName, "FeatureForecastLower", tableColumn.getName()));
            newTableColumns.add(createResultNumericColumn(tableColumn, upperColumnName, upperColumnName, "FeatureForecastUpper", tableColumn.getName()));
        }
    }

    /**
     * Copies the history values and, when the source column stores cells, the cells too. Extension
     * rows get a date label from getForecastCell in column 0, and empty strings in every other
     * category column.
     */
    private static void addExistingCategoryColumn(IDataLayerContext context, ArrayList<TableColumn> newTableColumns, ArrayList newDataColumns, IDataTable table, int columnIndex, int actualRows, int historyRows, int forecastRows) {
        final DataColumn dataColumn = table.getDataColumn(columnIndex);

        ObjectArrayBackedList values = new ObjectArrayBackedList();
        final ObjectArrayBackedList listToCopyCellsFrom = dataColumn.cells == null ? null : new ObjectArrayBackedList();
        for (int row = 0; row < actualRows; row++) {
            final Object value = table.getValue(row, columnIndex);
            values.add(value);

            if (listToCopyCellsFrom != null) {
                final TableCell cell = table.getCell(row, columnIndex);
                listToCopyCellsFrom.add(cell);
            }
        }

        // The first history cell decides how extension cells are built. Both paths require at
        // least two history rows, so index 0 exists.
        Object firstCell = listToCopyCellsFrom == null ? null : listToCopyCellsFrom.getBackingArray()[0];

        for (int row = historyRows; row < forecastRows; row++) {
            final TableCell forecastCell = columnIndex == 0 ? getForecastCell(context, table, row) : null;

            values.add(forecastCell == null ? "" : forecastCell.getValue());
            if (listToCopyCellsFrom != null) {
                // For hierarchy columns, each new row gets a HierarchyCell derived from the first
                // cell. It carries the generated value and label, or empty strings when there is
                // none.
                if (firstCell instanceof HierarchyCell) {
                    Object value = forecastCell == null ? "" : forecastCell.getValue();
                    String formattedValue = forecastCell == null ? "" : forecastCell.getFormattedValue();
                    final HierarchyCell cell = (HierarchyCell)firstCell;
                    final HierarchyCell newHCell = createNewHierarchyCell(value, formattedValue, cell);
                    listToCopyCellsFrom.add(newHCell);
                } else if (forecastCell != null)
                    listToCopyCellsFrom.add(forecastCell);
                else
                    listToCopyCellsFrom.add(new TableCell());
            }
        }

        TableSchemaColumn tableSchemaColumn = new TableSchemaColumn(dataColumn.name, dataColumn.label, dataColumn.type);
        DataColumn newDataColumn = new DataColumn(tableSchemaColumn, values.getBackingArray());
        newDataColumns.add(newDataColumn);
        // Cells are attached only when the source column had them, so cell-less columns stay
        // value-only.
        if (listToCopyCellsFrom != null)
            newDataColumn.cells = listToCopyCellsFrom.getBackingArray();
        newTableColumns.add(table.getColumn(columnIndex));
    }

    /**
     * Produces the dimension label for an extension row, but only when column 0 is a
     * PivotAdhocColumn over a SummarizationDateField. In any other case, or when the last history
     * date is null, it returns null and the caller writes an empty value.
     */
    private static TableCell getForecastCell(IDataLayerContext context, IDataTable table, int forecastRow)
    {
        TableColumn column = table.getColumn(0);
        if (column instanceof PivotAdhocColumn) {
            PivotAdhocColumn pac = (PivotAdhocColumn)column;
            if (pac.getDimensionField() instanceof SummarizationDateField) {
                DashboardDateAggregationType dateAggregationType = ((SummarizationDateField)pac.getDimensionField()).getDateAggregationType();
                DateFormattingSpec formatting = ((SummarizationDateField)pac.getDimensionField()).getDateFormatting();
                // Without explicit formatting, the context's default for the column type and
                // aggregation is used.
                if (formatting == null)
                    formatting = context.getFormatting().getDefaultDateAggregationFormattingSpec(pac.getType(), dateAggregationType);

                // Index of the last non-totals row; for example, 23 for 25 rows that include a
                // totals row.
                int lastRowWithData = table.hasTotalsRow() ? table.getRowCount() - 2 : table.getRowCount() - 1;
                Calendar lastDate = (Calendar)table.getValue(lastRowWithData, 0);
                if (!NativeNullableUtility.isNullDateTime(lastDate)) {
                    // Offsets the last date by the row distance in aggregation units. With monthly
                    // aggregation and last row 23, row 24 is one month later and row 26 three
                    // months later.
                    Calendar date = NativeDateFilterUtility.addDateComponent(lastDate, dateAggregationType, forecastRow - lastRowWithData);
                    String formattedValue = context.getFormatting().formatAggregatedDate(date, column.getType(), dateAggregationType, formatting);

                    TableCell cell = new TableCell();
                    cell.setValue(date);
                    cell.setFormattedValue(formattedValue);

                    return cell;
                }
            }
        }

        return null;
    }

    /**
     * Turns the forecast into one bound. Rows before the last history row are NaN, and that row
     * takes the forecast value itself so the band starts from a point. Later rows take the
     * forecast plus or minus the corrected half-width, scaled by sqrt(row/(row-1)). Example:
     * historicRows 24, row 24, sigma 10 and value 100 give a corrected 40 times 1.0215, so the
     * bounds are 59.14 and 140.86. executeForecast calls this only with at least 8 history rows,
     * so row - 1 is never zero.
     */
    private static double[] getForecastBound(double[] data, double sigma, int historicRows, boolean subtract) {
        int dataRowsCount = data.length;
        double[] result = new double[dataRowsCount];
        if (subtract)
            sigma = -sigma;

        for (int row = 0; row < dataRowsCount; row++) {
            if (row < historicRows - 1) {
                result[row] = Double.NaN;
            } else if (row == historicRows - 1) {
                result[row] = data[row];
            } else {
                double noise = getCorrectedDiff(sigma, data[row]) * Math.sqrt((double)row / (row - 1));
                result[row] = data[row] + noise;
            }
        }

        return result;
    }

    /**
     * Enforces widths relative to the value while keeping diff's sign. Below 4% of |value| it
     * becomes 4%, from 4% up to under 40% it becomes 40%, and 40% or more is kept. With value 100:
     * 3 becomes 4, 10 becomes 40, -10 becomes -40, and 50 stays 50. A value of 0 leaves diff
     * unchanged.
     */
    private static double getCorrectedDiff(double diff, double value) {
        if (Math.abs(diff) < Math.abs(0.04 * value))
            return diff < 0 ? -Math.abs(0.04 * value) : Math.abs(0.04 * value);
        if (Math.abs(diff) < Math.abs(0.4 * value))
            return diff < 0 ? -Math.abs(0.4 * value) : Math.abs(0.4 * value);

        return diff;
    }
}
