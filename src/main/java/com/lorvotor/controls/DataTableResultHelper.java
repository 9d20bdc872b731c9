/*
 * Static helpers that read an IDataTableResult for charts, grids, gauges and conditional
 * formatting. They locate columns by name, type or feature, pull per-row labels and numbers,
 * compute min/max ranges and pick a three-level band for a value. A second group handles tables
 * that carry statistical columns. These columns are tagged with the "FeatureOutliers" or
 * "FeatureForecast…" features and tied to their source column through a "ReferencedColumn"
 * attribute. processStatisticalResultForGrid either folds them into highlighted cells of the
 * source column or strips them, and each path builds a new ClientDataTable. The validate methods
 * return a localized error string, or null when the input passes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotDimensionColumn;
import com.lorvotor.reportplus.datalayer.PivotMeasureColumn;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.XmlaHierarchyColumn;
import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class DataTableResultHelper
{
    /**
     * Tries an exact match on labelColumn first, then the first non-numeric column, then the first
     * numeric one. Since every column is either NUMBER or not, -1 comes back only when the name
     * does not match and the table has no columns at all.
     */
    public static int resolveLabelColumnIndex(IDataTableResult result, String labelColumn)
    {
        int labelColumnIndex = resolveColumnIndexForFieldName(result, labelColumn);

        if (labelColumnIndex == -1) {
            labelColumnIndex = resolveFirstNonNumericColumn(result);
            if (labelColumnIndex == -1) {
                labelColumnIndex = resolveFirstNumericColumn(result);
            }
        }

        return labelColumnIndex;
    }

    public static Object[] resolveLabels(IDataTableResult result, int columnIndex)
    {
        return DataTableResultHelper.resolveLabels((Widget)null, result, columnIndex, false);
    }

    /**
     * When returnAllRows is true, the count comes from getSourceRowCount, which already leaves out
     * the totals row and any forecast rows, so the totals decrement below applies only to the
     * other branch. Example: 10 rows with a totals row give 9 labels; with returnAllRows and 3
     * forecast periods, they give 9 - 3 = 6.
     */
    public static Object[] resolveLabels(Widget widget, IDataTableResult result, int columnIndex, boolean returnAllRows)
    {
        boolean hasTotalsRow = DataTableResultHelper.hasTotalsRow(result);
        int rowCount = returnAllRows ? DataTableResultHelper.getSourceRowCount(widget, result.getTable()) : DataTableResultHelper.getRowCount(result);

        if (!returnAllRows) {
            if (hasTotalsRow) {
                rowCount--;
            }
        }

        Object[] labels = new Object[rowCount];

        for (int i = 0; i < rowCount; i++) {
            String fv = DataTableResultHelper.getCellFormattedValue(result, i, columnIndex);
            // A missing formatted value becomes an empty string, so every slot in the returned
            // array is a String.
            if (fv == null) {
                fv = "";
            }

            labels[i] = fv;
        }

        return labels;
    }

    public static double[] resolveValues(IDataTableResult result, int columnIndex)
    {
        return DataTableResultHelper.resolveValues((Widget)null, result, columnIndex, false);
    }

    /**
     * Reads numbers from the column's values array when it exists, and otherwise converts its
     * labels. When addForecastedRows is true, the row count comes from getSourceRowCount and the
     * totals row is not subtracted a second time.
     */
    public static double[] resolveValues(Widget widget, IDataTableResult result, int columnIndex, boolean addForecastedRows)
    {
        DataColumn column = DataTableResultHelper.getDataColumnForIndex(result, columnIndex);

        Object[] cachedLabels = column.labels;

        int rowCount = addForecastedRows ? DataTableResultHelper.getSourceRowCount(widget, result.getTable()) : DataTableResultHelper.getRowCount(result);
        if (!addForecastedRows && DataTableResultHelper.hasTotalsRow(result))
            --rowCount;

        int i;
        double[] values = new double[rowCount];

        double[] columnValues = column.values;
        // Without a values array, the labels array must hold at least rowCount entries. A String
        // is parsed and a Double is unwrapped; any other label type leaves that slot at the array
        // default of 0.0.
        if (columnValues == null) {
            for (i = 0; i < rowCount; i++) {
                if (cachedLabels[i] instanceof String)
                    values[i] = NativeStringUtility.convertToDouble((String)cachedLabels[i]);

                else if (cachedLabels[i] instanceof Double)
                    values[i] = ((Double)cachedLabels[i]).doubleValue();
            }
        }
        else {
            for (i = 0; i < rowCount; i++) {
                values[i] = column.values[i];
            }
        }

        return values;
    }

    /**
     * Returns the first column, in column order, that matches. A match is the column name, or for
     * a measure column the unique name of its source measure or the name of its source field. With
     * measureColumnOnly, measure columns not flagged as totals are skipped, while non-measure
     * columns still go through the normal name checks. Returns -1 when name is null or nothing
     * matches.
     */
    public static int resolveColumnIndexForFieldName(IDataTableResult result, String name, boolean measureColumnOnly)
    {
        int rv = -1;

        if (name != null) {

            int columnCount = result.getTable().getColumns().size();
            String columnName;

            for (int i = 0; i < columnCount; i++)
            {
                TableColumn column = DataTableResultHelper.getColumnAtIndex(result, i);

                if (measureColumnOnly) {
                    if (column instanceof PivotMeasureColumn) {
                        PivotMeasureColumn measureColumn = (PivotMeasureColumn)column;
                        if (!measureColumn.getIsTotalColumn())
                            continue;
                    }
                    else if (column instanceof XmlaMeasureColumn) {
                        XmlaMeasureColumn measureColumn = (XmlaMeasureColumn)column;
                        if (!measureColumn.getIsTotalColumn())
                            continue;

                        // the grand total column matches whatever the requested name is
                        if (column.getName().equals("Grand Total"))
                            return i;

                        if (NativeStringUtility.endsWith(column.getName(),name))
                            return i;
                    }
                }
                if (column.getName().equals(name))
                    return i;

                if (column instanceof XmlaMeasureColumn)
                {
                    columnName = null;
                    XmlaMeasureColumn measureColumn = (XmlaMeasureColumn)column;
                    if (measureColumn.getSourceMeasure() != null)
                        columnName = measureColumn.getSourceMeasure().getUniqueName();
                    if (columnName != null && columnName.equals(name))
                        return i;
                }
                else if (column instanceof PivotMeasureColumn) {
                    PivotMeasureColumn measureColumn = (PivotMeasureColumn)column;
                    columnName = null;
                    if (measureColumn.getSourceField() != null)
                        columnName = measureColumn.getSourceField().getFieldName();
                    if (columnName != null && columnName.equals(name))
                        return i;
                }
            }
        }

        return rv;
    }

    /**
     * Scans from the last column backward, so when several measure columns are flagged as totals,
     * the rightmost one is returned; -1 means there is none.
     */
    public static int resolveTotalColumnIndex(IDataTableResult result)
    {
        TableColumn column;
        int columnCount = result.getTable().getColumns().size();

        for (int i = columnCount - 1; i >= 0; i--) {
            column = DataTableResultHelper.getColumnAtIndex(result, i);
            if ((column instanceof PivotMeasureColumn && ((PivotMeasureColumn)column).getIsTotalColumn())
                    || (column instanceof XmlaMeasureColumn && ((XmlaMeasureColumn)column).getIsTotalColumn())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Collects the NUMBER-typed column objects themselves, not their indices.
     */
    public static ArrayList resolveNumericColumns(IDataTableResult result)
    {
        ArrayList columns = new ArrayList();

        int columnCount = result.getTable().getColumns().size();
        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = result.getTable().getColumns().get(i);

            if (column.getType() == DashboardDataType.NUMBER)
                columns.add(column);
        }

        return columns;
    }

    /**
     * Keeps every column that is not a PivotMeasureColumn, so XMLA measure columns and other
     * numeric columns are still offered as label candidates.
     */
    public static ArrayList resolvePossibleLabelColumns(IDataTableResult result)
    {
        ArrayList columns = new ArrayList();

        int columnCount = result.getTable().getColumns().size();
        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = result.getTable().getColumns().get(i);

            if (!(column instanceof PivotMeasureColumn))
                columns.add(column);
        }

        return columns;
    }

    public static int resolveColumnIndexForFieldName(IDataTableResult result, String name)
    {
        return DataTableResultHelper.resolveColumnIndexForFieldName(result, name, false);
    }

    /**
     * Falls back to a case-insensitive substring search when the exact field-name lookup fails.
     * Example: "sales" matches a column named "Total Sales"; the first such column in order wins.
     */
    public static int resolveColumnIndexForDashboardLinking(IDataTableResult result, String name)
    {
        int rv = -1;

        if (name == null)
            return rv;
        rv = DataTableResultHelper.resolveColumnIndexForFieldName(result, name);
        if (rv < 0) {
            String columnName;
            int columnCount = result.getTable().getColumns().size();
            for (int i = 0; i < columnCount; i++) {
                columnName = DataTableResultHelper.getColumnAtIndex(result, i).getName().toLowerCase();
                if (!columnName.contains(name.toLowerCase()))
                    continue;
                return i;
            }
        }

        return rv;
    }

    public static int resolveFirstNonNumericColumn(IDataTableResult result)
    {
        int columnCount = result.getTable().getColumns().size();
        for (int i = 0; i < columnCount; i++) {
            TableColumn col = result.getTable().getColumns().get(i);
            if (col.getType() != DashboardDataType.NUMBER) {
                return i;
            }
        }
        return -1;
    }

    public static int resolveFirstNumericColumn(IDataTableResult result)
    {
        int columnCount = result.getTable().getColumns().size();
        for (int i = 0; i < columnCount; i++) {
            TableColumn col = result.getTable().getColumns().get(i);
            if (col.getType() == DashboardDataType.NUMBER) {
                return i;
            }
        }
        return -1;
    }

    public static int resolveNextNumericColumn(IDataTableResult result, int startIndex)
    {
        return DataTableResultHelper.resolveNextNumericColumn(result, startIndex, false);
    }

    /**
     * startIndex itself is checked, so passing the index of a numeric column returns that same
     * index. With skipForecasted, columns carrying any of the three forecast features are passed
     * over.
     */
    public static int resolveNextNumericColumn(IDataTableResult result, int startIndex, boolean skipForecasted)
    {
        ArrayList columns = result.getTable().getColumns();
        int columnCount = columns.size();
        for (int i = startIndex; i < columnCount; i++)
        {
            TableColumn column = (TableColumn)columns.get(i);
            if (skipForecasted && DataTableResultHelper.isForecastColumn(column))
                continue;
            if (column.getType() == DashboardDataType.NUMBER)
                return i;
        }
        return -1;
    }

    public static MinMaxRange findMinMax(IDataTableResult result, int columnIndex, boolean skipTotalsRow)
    {
        if (DataTableResultHelper.getColumnCount(result) <= columnIndex) {
            return null;
        }
        TableColumn column = result.getTable().getColumns().get(columnIndex);
        DashboardDataType type = column.getType();
        if (type != DashboardDataType.NUMBER) {
            return null;
        }
        double min = Double.MAX_VALUE;
        double max = -1.7976931348623157E308;
        double currentValue = 1.7976931348623157E308;

        int rowCount = result.getTable().getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            // skipTotalsRow drops the last row, since the totals row is taken to be the final one.
            if (skipTotalsRow && i == rowCount - 1) continue;

            Object value = result.getTable().getValue(i, columnIndex);

            if (value instanceof Double) {
                currentValue = (Double)value;
            } else {
                currentValue = NativeDataLayerUtility.toDouble(value);
            }

            if (Double.isNaN(currentValue))
                continue;

            min = Math.min(currentValue, min);
            max = Math.max(currentValue, max);
        }

        // A constant positive column gets a zero-based range so that bands and axes have width.
        // Example: all rows equal to 5 give (0, 5), while all rows equal to -3 stay (-3, -3). If
        // every row is skipped, min stays Double.MAX_VALUE and max stays its negative.
        if (min == max && min > 0.0) {
            min = 0.0;
        }

        return new MinMaxRange(min, max);
    }

    /**
     * Combines optional user bounds with the scanned column range. A bound counts as automatic
     * when it is null or its value is a null double.
     */
    public static MinMaxRange findMinMaxWithBounds(IDataTableResult result, Bound minBound, Bound maxBound, int columnIndex)
    {
        if (DataTableResultHelper.getColumnCount(result) <= columnIndex) {
            return null;
        }
        DashboardDataType type = DataTableResultHelper.getColumnTypeAtIndex(result, columnIndex);
        if (type != DashboardDataType.NUMBER) {
            return null;
        }
        double min = 0.0,
                max = 0.0;
        double minBoundValue = 0.0,
                maxBoundValue = 0.0;

        boolean minAuto = minBound == null || NativeDataLayerUtility.isNullDouble(minBound.getValue());
        boolean maxAuto = maxBound == null || NativeDataLayerUtility.isNullDouble(maxBound.getValue());

        minBoundValue = minAuto ? min : NativeDataLayerUtility.unwrapDouble(minBound.getValue());
        maxBoundValue = maxAuto ? max : NativeDataLayerUtility.unwrapDouble(maxBound.getValue());

        // Two fixed bounds with the same value are treated like two automatic ones, so a
        // degenerate range such as 5..5 falls back to the scanned data.
        boolean auto = (minAuto && maxAuto) || (!minAuto && !maxAuto && minBoundValue == maxBoundValue);


        // Two different fixed numeric bounds are returned directly, and the column is not scanned.
        if (!minAuto && minBound.getValueType() == DashboardBoundValueType.NUMBER_VALUE && !maxAuto && maxBound.getValueType() == DashboardBoundValueType.NUMBER_VALUE && !auto) {
            min = minBoundValue;
            max = maxBoundValue;
            return new MinMaxRange(min, max);
        }

        boolean skipTotalsRow = result.getTable().hasTotalsRow();
        // rv is not null here, because findMinMax returns null only for the index and type cases
        // already rejected above.
        MinMaxRange rv = DataTableResultHelper.findMinMax(result, columnIndex, skipTotalsRow);
        if (auto) {
            return rv;
        }
        // Only a fixed bound of NUMBER_VALUE type overrides its side; a bound of any other value
        // type keeps the scanned value. Example: min bound 10, max automatic, data from 3 to 50
        // gives (10, 50).
        if (!minAuto && minBound.getValueType() == DashboardBoundValueType.NUMBER_VALUE) {
            rv.min = minBoundValue;
        }
        if (!maxAuto && maxBound.getValueType() == DashboardBoundValueType.NUMBER_VALUE) {
            rv.max = maxBoundValue;
        }

        return rv;
    }

    public static NumberFormattingSpec resolveNumberSpec(TableColumn column)
    {
        // The column's own formatting is used only for NUMBER columns and is cast to
        // NumberFormattingSpec. In every other case, the default number spec from
        // DashboardModelUtils is returned.
        NumberFormattingSpec rv = column != null && column.getFormatting() != null && column.getType() == DashboardDataType.NUMBER ? (NumberFormattingSpec)column.getFormatting() : null;

        if (rv == null) {
            return (NumberFormattingSpec)DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
        }

        return rv;
    }

    /**
     * Copies the band references into an untyped list so that findBandInList can treat conditional
     * and gauge bands alike through BandBase.
     */
    public static ArrayList getConditionalBandList(ArrayList<ConditionalFormattingBand> nativeBands)
    {
        ArrayList bands = new ArrayList();

        for (int i = 0; i < nativeBands.size(); i++)
        {
            ConditionalFormattingBand band = nativeBands.get(i);
            bands.add(band);
        }

        return bands;
    }

    public static ArrayList getGaugeBandList(ArrayList<GaugeBand> nativeBands)
    {
        ArrayList bands = new ArrayList();

        for (int i = 0; i < nativeBands.size(); i++)
        {
            GaugeBand band = nativeBands.get(i);
            bands.add(band);
        }

        return bands;
    }

    public static BandBase findBandInNativeBandList(ArrayList<GaugeBand> nativeBands, double value, MinMaxRange range)
    {
        return DataTableResultHelper.findBandInList(DataTableResultHelper.getGaugeBandList(nativeBands), value, range);
    }

    /**
     * Needs at least three bands and a range, otherwise returns null. Band 0 supplies the high
     * threshold, band 1 the medium threshold, and band 2 is the low band whose own value is not
     * read; extra bands are ignored. Example: range 0..100, band 0 at 70 percent and band 1 at 40
     * percent give high 70..100 and medium 40..70. A value of 55 picks band 1, 20 picks band 2 and
     * 85 picks band 0.
     */
    public static BandBase findBandInList(ArrayList bands, double value, MinMaxRange range)
    {
        if (bands == null || range == null || bands.size() < 3) {
            return null;
        }

        double min = range.min;

        BandBase low = (BandBase)bands.get(0);
        BandBase bandMedium = (BandBase)bands.get(1);

        MinMaxRange rangeHigh = DataTableResultHelper.resolveRangeForBand(low, range, range);
        // The medium range is capped at the start of the high range, so the two never overlap.
        MinMaxRange rangeMedium = DataTableResultHelper.resolveRangeForBand(bandMedium, new MinMaxRange(min, rangeHigh.min), range);
        MinMaxRange rangeLow = new MinMaxRange(min, rangeMedium.min);

        // rangeLow.max equals rangeMedium.min, so this is the test for a value below the medium
        // threshold.
        if (value < rangeLow.max) {
            return (BandBase)bands.get(2);
        }

        if (value < rangeMedium.max) {
            return (BandBase)bands.get(1);
        }

        return (BandBase)bands.get(0);
    }

    /**
     * Returns the range from the band's start to range.max. A band with a null value leaves range
     * unchanged, which makes an empty band reach down to range.min.
     */
    public static MinMaxRange resolveRangeForBand(BandBase band, MinMaxRange range, MinMaxRange fullRange)
    {
        double high = range.max;
        double low = range.min;
        double high2 = fullRange.max;
        double low2 = fullRange.min;
        double allRange = high2 - low2;

        if (NativeDataLayerUtility.isNullDouble(band.getValue())) {
            return new MinMaxRange(low, high);
        }

        double bandStart;
        // A percentage is taken of the full range width but offset from range.min. Example: full
        // range 20..120 and 25 percent give a start of 20 + 25 = 45. Any other band type uses its
        // value as an absolute start.
        if (band.getType() == DashboardBandType.PERCENTAGE) {
            double lowBandPercentage = NativeDataLayerUtility.unwrapDouble(band.getValue());
            double percentToValue = allRange * lowBandPercentage / 100.0;
            bandStart = low + percentToValue;
        } else {
            bandStart = NativeDataLayerUtility.unwrapDouble(band.getValue());
        }

        return new MinMaxRange(bandStart, high);
    }

    private static DataColumn getDataColumnForIndex(IDataTableResult result, int index)
    {
        return result.getTable().getDataColumn(index);
    }

    public static String getLabelForColumnAtIndex(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getColumnAtIndex(result, index).getLabel();
    }

    /**
     * Unlike the neighbouring accessors, this one calls ensureDataColumnCells on the table before
     * it reads the column's cells array.
     */
    public static Object[] getCellsForColumnAtIndex(IDataTableResult result, int index)
    {
        DashboardModelUtils.ensureDataColumnCells(result.getTable(), index);
        return DataTableResultHelper.getDataColumnForIndex(result, index).cells;
    }

    public static Object[] getLabelsForColumnAtIndex(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getDataColumnForIndex(result, index).labels;
    }

    public static String getNameForColumnAtIndex(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getDataColumnForIndex(result, index).name;
    }

    /**
     * Counts both pivot and XMLA measure columns that are flagged as total columns.
     */
    public static int getGrandTotalsColumnCount(IDataTableResult result)
    {
        int count = 0;
        IDataTable table = result.getTable();
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++)
        {
            TableColumn col = table.getColumn(i);

            PivotMeasureColumn pmc = col instanceof PivotMeasureColumn ? (PivotMeasureColumn)col : null;
            if (pmc != null && pmc.getIsTotalColumn()) {
                count++;
                continue;
            }

            XmlaMeasureColumn xmc = col instanceof XmlaMeasureColumn ? (XmlaMeasureColumn)col : null;
            if (xmc != null && xmc.getIsTotalColumn()) {
                count++;
            }

        }
        return count;
    }

    public static double[] getValuesForColumnAtIndex(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getDataColumnForIndex(result, index).values;
    }

    public static String getCellFormattedValue(IDataTableResult result, int rowIndex, int columnIndex)
    {
        return result.getTable().getFormattedValue(rowIndex, columnIndex);
    }

    /**
     * True when this dimension cell and every cell to its left share their hierarchy unique names
     * with the row above. Example: row 3, column 1 compares (2,0) with (3,0) and then (2,1) with
     * (3,1). Row 0, non-dimension columns, null cells and cells that are not HierarchyCell always
     * give false.
     */
    public static boolean isDuplicatedCell(IDataTableResult result, int row, int column)
    {
        if (row == 0) {
            return false;
        }

        IDataTable table = result.getTable();
        TableColumn col = table.getColumn(column);

        if (!(col instanceof XmlaHierarchyColumn) && !(col instanceof PivotDimensionColumn)) {
            return false;
        }

        int priorRow = row - 1;

        for (int i = 0; i <= column; i++) {
            TableCell prevCell = table.getCell(priorRow, i);
            TableCell currentCell = table.getCell(row, i);

            if (prevCell == null || currentCell == null) {
                return false;
            }

            String docId1 = getCellUniqueName(prevCell);
            String docId2 = getCellUniqueName(currentCell);
            if (docId1 == null || docId2 == null || !docId1.equals(docId2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only HierarchyCell carries a unique name; any other cell yields null, and the duplicate
     * check then returns false.
     */
    private static String getCellUniqueName(TableCell cell)
    {
        if (cell instanceof HierarchyCell) {
            return ((HierarchyCell)cell).getUniqueName();
        } else {
            return null;
        }
    }

    public static Object getCellValue(IDataTableResult result, int rowIndex, int columnIndex)
    {
        // Expects a cell at this position; unlike the highlight checks below, a null cell is not
        // tolerated here.
        return result.getTable().getCell(rowIndex, columnIndex).getValue();
    }

    public static boolean isHighlightedCellInRow(IDataTableResult result, int rowIndex)
    {
        int cc = result.getTable().getColumnCount();
        for (int i = 0; i < cc; i++) {
            TableCell cell = result.getTable().getCell(rowIndex, i);
            if (cell == null || !cell.getIsHighlighted())
                continue;
            return true;
        }
        return false;
    }

    public static boolean isHighlightedCell(IDataTableResult result, int rowIndex, int columnIndex)
    {
        TableCell cell = result.getTable().getCell(rowIndex, columnIndex);
        return cell != null && cell.getIsHighlighted();
    }

    /**
     * An index outside 0..columnCount-1 returns false instead of being passed to getColumn.
     */
    public static boolean isOutliersColumn(IDataTableResult result, int index)
    {
        IDataTable table = result.getTable();
        int colCount = table.getColumnCount();

        return index >= 0 && index < colCount && table.getColumn(index).hasFeature("FeatureOutliers");
    }

    public static boolean isForecastColumn(TableColumn column)
    {
        return column.hasFeature("FeatureForecastValue") || column.hasFeature("FeatureForecastLower") || column.hasFeature("FeatureForecastUpper");
    }

    public static double[] getForecastValues(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getStatisticalFunctionValues(result, index, "FeatureForecastValue");
    }

    public static double[] getOutliersValues(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getStatisticalFunctionValues(result, index, "FeatureOutliers");
    }

    /**
     * Finds the first column that has the given feature and whose ReferencedColumn attribute
     * equals the name of the column at index, then returns that column's values array. Returns
     * null when no such column exists.
     */
    private static double[] getStatisticalFunctionValues(IDataTableResult result, int index, String feature)
    {
        IDataTable table = result.getTable();
        String columnName = table.getColumn(index).getName();

        int colCount = table.getColumnCount();

        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            if (!column.hasFeature(feature)) {
                continue;
            }

            String referencedColumn = (String)column.getAttributes().getObjectValue("ReferencedColumn");
            if (referencedColumn == null || !referencedColumn.equals(columnName)) {
                continue;
            }

            return table.getDataColumn(i).values;
        }

        return null;
    }

    private static boolean isStatisticalFunctionColumn(TableColumn column)
    {
        return DataTableResultHelper.isForecastColumn(column) || column.hasFeature("FeatureOutliers");
    }

    /**
     * Needs both things: a statistical option enabled on the widget, and at least one outlier or
     * forecast column present in the table.
     */
    public static boolean isResultWithStatisticalFunctions(Widget widget, IDataTableResult result)
    {
        if (result == null) {
            return false;
        }

        if (DataSpecHelper.isOutliersEnabled(widget) || DataSpecHelper.isForecastingEnabled(widget) || DataSpecHelper.isLinearRegressionWithForecastEnabled(widget)) {
            IDataTable table = result.getTable();
            int colCount = table.getColumnCount();

            for (int i = 0; i < colCount; i++) {
                TableColumn column = table.getColumn(i);

                if (DataTableResultHelper.isStatisticalFunctionColumn(column)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isResultWithForecast(Widget widget, IDataTableResult result)
    {
        if (result == null) {
            return false;
        }

        // The column test is the same one used above, so once forecasting or linear-regression
        // forecasting is enabled, any outliers column also makes this return true.
        if (DataSpecHelper.isForecastingEnabled(widget) || DataSpecHelper.isLinearRegressionWithForecastEnabled(widget)) {
            IDataTable table = result.getTable();
            int colCount = table.getColumnCount();

            for (int i = 0; i < colCount; i++) {
                TableColumn column = table.getColumn(i);

                if (DataTableResultHelper.isStatisticalFunctionColumn(column)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gives the number of real data rows: the totals row and the trailing forecast periods are
     * removed, and the result is clamped at 0. Example: 25 rows with totals and 6 forecast periods
     * give 24 - 6 = 18. A null table gives 0.
     */
    public static int getSourceRowCount(Widget widget, IDataTable table)
    {
        if (table == null) {
            return 0;
        }

        int rowCount = table.getRowCount();
        int noTotalRowCount = table.hasTotalsRow() ? rowCount - 1 : rowCount;

        int forecastedPeriods = 0;
        // Forecasting is checked before linear regression. Both branches expect the first
        // post-transformation of the widget to be of the matching class, because it is cast
        // directly.
        if (DataSpecHelper.isForecastingEnabled(widget)) {
            ForecastingTransformation forecasting = (ForecastingTransformation)widget.getPostTransformations().get(0);
            forecastedPeriods = forecasting.getPeriodsToForecast();
        } else if (DataSpecHelper.isLinearRegressionWithForecastEnabled(widget)) {
            LinearRegressionTransformation linearRegression = (LinearRegressionTransformation)widget.getPostTransformations().get(0);
            forecastedPeriods = linearRegression.getPeriodsToForecast();
        }

        return Math.max(0, noTotalRowCount - forecastedPeriods);
    }

    /**
     * Whichever statistical column appears first in column order decides between the outliers path
     * and the forecast path. If the visualization type supports that option, the statistical data
     * is folded into highlighted cells; otherwise it is removed. Tables with neither kind of
     * column are returned unchanged.
     */
    public static IDataTableResult processStatisticalResultForGrid(Widget widget, IDataTableResult result, VisualizationSettings s, VisualizationType visualizationType)
    {
        IDataTable table = result.getTable();
        if (DataTableResultHelper.isResultWithOutliers(table)) {
            if (VisualizationHelper.isOutliersOptionAvailableForVisualizationType(visualizationType, visualizationType)) {
                return DataTableResultHelper.processOutliersResultForGrid(result);
            }
            return DataTableResultHelper.removeOutliersColumn(result);
        } else if (DataTableResultHelper.isResultWithForecast(table)) {
            if (VisualizationHelper.isForecastingOptionAvailableForVisualizationType(visualizationType, visualizationType)
                    || VisualizationHelper.isLinearRegressionOptionAvailableForVisualizationType(visualizationType, visualizationType)) {
                return DataTableResultHelper.processForecastResultForGrid(widget, result, s);
            }
            return DataTableResultHelper.removeForecastData(widget, result);
        } else {
            return result;
        }
    }

    /**
     * RAW_DATA accepts every result. Otherwise the support check uses the same first-feature
     * choice as processStatisticalResultForGrid.
     */
    public static boolean isResultSupportedByVisualization(IDataTableResult result, VisualizationType visualizationType)
    {
        if (visualizationType == VisualizationType.RAW_DATA) {
            return true;
        }

        IDataTable table = result.getTable();
        if (DataTableResultHelper.isResultWithOutliers(table)) {
            return VisualizationHelper.isOutliersOptionAvailableForVisualizationType(visualizationType, visualizationType);
        } else if (DataTableResultHelper.isResultWithForecast(table)) {
            return VisualizationHelper.isForecastingOptionAvailableForVisualizationType(visualizationType, visualizationType)
                    || VisualizationHelper.isLinearRegressionOptionAvailableForVisualizationType(visualizationType, visualizationType);
        }

        return true;
    }

    /**
     * The first outlier or forecast column in column order decides. This makes the check exclusive
     * with isResultWithForecast: for a given table, at most one of the two returns true.
     */
    private static boolean isResultWithOutliers(IDataTable table)
    {
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            if (column.hasFeature("FeatureOutliers")) {
                return true;
            } else if (DataTableResultHelper.isForecastColumn(column)) {
                return false;
            }
        }

        return false;
    }

    private static boolean isResultWithForecast(IDataTable table)
    {
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            if (column.hasFeature("FeatureOutliers")) {
                return false;
            } else if (DataTableResultHelper.isForecastColumn(column)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Leaves out the outlier columns. Every remaining column that an outlier column references
     * gets a rebuilt data column whose cells are highlighted for outlier rows. The row count,
     * totals flag, widget id and max cells are carried over.
     */
    private static IDataTableResult processOutliersResultForGrid(IDataTableResult result)
    {

        IDataTable table = result.getTable();
        ArrayList columns = new ArrayList();
        ArrayList dataColumns = new ArrayList();

        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            // Ignore the column with the outliers values
            if (column.hasFeature("FeatureOutliers")) {
                continue;
            }

            columns.add(column);
            int outliersIndex = DataTableResultHelper.getColumnWithOutliersForColumn(table, column.getName());
            if (outliersIndex < 0) {
                dataColumns.add(table.getDataColumn(i));
                continue;
            }

            dataColumns.add(DataTableResultHelper.getDataColumnWithOutliersHighlighted(table, i, outliersIndex, table.getRowCount()));
        }

        ClientDataTable outliersTable = new ClientDataTable(columns, dataColumns, table.getRowCount(), table.hasTotalsRow());
        return new DataTableResult(result.getWidgetId(), outliersTable, result.getMaxCells());
    }

    public static IDataTable createEmptyDataTable()
    {
        return new ClientDataTable(new ArrayList(), new ArrayList(), 0, false);
    }

    /**
     * Keeps the original data columns as they are and only leaves out the outlier columns.
     */
    private static IDataTableResult removeOutliersColumn(IDataTableResult result)
    {

        IDataTable table = result.getTable();
        ArrayList columns = new ArrayList();
        ArrayList dataColumns = new ArrayList();

        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            // Ignore the column with the outliers values
            if (column.hasFeature("FeatureOutliers")) {
                continue;
            }

            columns.add(column);
            dataColumns.add(table.getDataColumn(i));
        }

        ClientDataTable newTable = new ClientDataTable(columns, dataColumns, table.getRowCount(), table.hasTotalsRow());
        return new DataTableResult(result.getWidgetId(), newTable, result.getMaxCells());
    }

    /**
     * Besides dropping the forecast columns, it declares the new table with the source row count
     * and no totals row. The trailing forecast rows and the totals row therefore fall outside the
     * reported row count. Example: 25 rows with totals and 6 periods give a table of 18 rows.
     */
    private static IDataTableResult removeForecastData(Widget widget, IDataTableResult result)
    {

        IDataTable table = result.getTable();
        ArrayList columns = new ArrayList();
        ArrayList dataColumns = new ArrayList();

        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            // Ignore the column with the forecast values
            if (DataTableResultHelper.isForecastColumn(column)) {
                continue;
            }

            columns.add(column);
            dataColumns.add(table.getDataColumn(i));
        }

        ClientDataTable noForecastTable = new ClientDataTable(columns, dataColumns, DataTableResultHelper.getSourceRowCount(widget, table), false);
        return new DataTableResult(result.getWidgetId(), noForecastTable, result.getMaxCells());
    }

    /**
     * Returns the first outliers column whose ReferencedColumn names this column, or -1.
     */
    private static int getColumnWithOutliersForColumn(IDataTable table, String columnName)
    {
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            if (!column.hasFeature("FeatureOutliers")) {
                continue;
            }

            String referencedColumn = (String)column.getAttributes().getObjectValue("ReferencedColumn");
            if (referencedColumn != null && referencedColumn.equals(columnName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A row counts as an outlier when its value in the outliers column is not NaN. If either
     * values array is null, the source column is returned with no highlighting. The values array
     * is reused, and only the cells are new.
     */
    private static DataColumn getDataColumnWithOutliersHighlighted(IDataTable table, int columnIndex, int outliersIndex, int rowCount)
    {
        DataColumn column = table.getDataColumn(columnIndex);
        DataColumn outliersColumn = table.getDataColumn(outliersIndex);
        double[] values = column.values;
        double[] outliersValues = outliersColumn.values;

        if (values == null || outliersValues == null) {
            return column;
        }

        Object[] outliersCells = new Object[rowCount];

        for (int row = 0; row < rowCount; row++) {
            // Cells are cloned so that setting the highlight flag does not change the cells held
            // by the source table. This requires a non-null cell in every row.
            TableCell cell = DataTableResultHelper.cloneCell(table.getCell(row, columnIndex));
            cell.setIsHighlighted(!Double.isNaN(outliersValues[row]));
            outliersCells[row] = cell;
        }

        DataColumn newColumn = new DataColumn(column.name, column.label, column.type);
        newColumn.values = values;
        newColumn.cells = outliersCells;

        return newColumn;
    }

    /**
     * Round-trips the cell through its JSON map and keeps the HierarchyCell subtype, so
     * getCellUniqueName still works on the copy.
     */
    private static TableCell cloneCell(TableCell cell)
    {
        HashMap cellMap = cell.toJson();
        return (cell instanceof HierarchyCell) ? new HierarchyCell(cellMap) : new TableCell(cellMap);
    }

    /**
     * Only FeatureForecastValue columns are merged into their source column. The lower and upper
     * forecast columns are dropped like every other forecast column, because the lookup below
     * matches the value feature alone.
     */
    private static IDataTableResult processForecastResultForGrid(Widget widget, IDataTableResult result, VisualizationSettings s)
    {

        int forecastedPeriods = DataSpecHelper.getForecastedPeriods(widget, s);
        IDataTable table = result.getTable();
        ArrayList columns = new ArrayList();
        ArrayList dataColumns = new ArrayList();

        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            // Ignore the columns with the forecast values
            if (DataTableResultHelper.isForecastColumn(column)) {
                continue;
            }

            columns.add(column);
            int forecastIndex = DataTableResultHelper.getColumnWithForecastForColumn(table, column.getName());
            if (forecastIndex < 0) {
                dataColumns.add(table.getDataColumn(i));
                continue;
            }

            // The number of forecast periods comes from DataSpecHelper.getForecastedPeriods for
            // this widget and settings, and it marks how many trailing rows take forecast data.
            dataColumns.add(DataTableResultHelper.getDataColumnWithForecastHighlighted(table, i, forecastIndex, table.getRowCount(), forecastedPeriods));
        }

        ClientDataTable forecastTable = new ClientDataTable(columns, dataColumns, table.getRowCount(), table.hasTotalsRow());
        return new DataTableResult(result.getWidgetId(), forecastTable, result.getMaxCells());
    }

    private static int getColumnWithForecastForColumn(IDataTable table, String columnName)
    {
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = table.getColumn(i);

            if (!column.hasFeature("FeatureForecastValue")) {
                continue;
            }

            String referencedColumn = (String)column.getAttributes().getObjectValue("ReferencedColumn");
            if (referencedColumn != null && referencedColumn.equals(columnName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rows from rowCount - forecastedPeriods onward take their value, cell value and formatted
     * text from the forecast column, and those rows are highlighted. Earlier rows keep their own
     * values. Example: 20 rows and 5 periods replace rows 15 to 19; with 0 periods nothing is
     * replaced.
     */
    private static DataColumn getDataColumnWithForecastHighlighted(IDataTable table, int columnIndex, int forecastIndex, int rowCount, int forecastedPeriods)
    {
        DataColumn column = table.getDataColumn(columnIndex);
        DataColumn forecastColumn = table.getDataColumn(forecastIndex);
        double[] values = column.values;
        double[] forecastValues = forecastColumn.values;

        if (values == null || forecastValues == null) {
            return column;
        }

        double[] newValues = new double[rowCount];
        int firstForecastedRow = rowCount - forecastedPeriods;
        Object[] newCells = new Object[rowCount];

        for (int row = 0; row < rowCount; row++) {
            TableCell cell = DataTableResultHelper.cloneCell(table.getCell(row, columnIndex));

            if (row >= firstForecastedRow) {
                cell.setIsHighlighted(true);
                newValues[row] = forecastValues[row];
                cell.setValue(Double.valueOf(forecastValues[row]));
                TableCell forecastCell = table.getCell(row, forecastIndex);
                // When the forecast column has no cell for the row, the value is formatted here
                // with formatDecimal using the arguments 0 and 2.
                String formattedValue = forecastCell == null ?
                    NativeDataLayerUtility.formatDecimal(forecastValues[row], 0, 2) :
                    forecastCell.getFormattedValue();

                cell.setFormattedValue(formattedValue);
            } else {
                newValues[row] = values[row];
            }

            newCells[row] = cell;
        }

        DataColumn newColumn = new DataColumn(column.name, column.label, column.type);
        newColumn.values = newValues;
        newColumn.cells = newCells;

        return newColumn;
    }

    public static HierarchyCell getHierarchyCell(IDataTableResult result, int rowIndex, int columnIndex)
    {
        TableCell cell = result.getTable().getCell(rowIndex, columnIndex);
        return cell instanceof HierarchyCell ? (HierarchyCell)cell : null;
    }

    public static TableColumn getColumnAtIndex(IDataTableResult result, int index)
    {
        return result.getTable().getColumns().get(index);
    }

    public static XmlaHierarchyColumn getHierarchyColumnAtIndex(IDataTableResult result, int index)
    {
        TableColumn col = result.getTable().getColumn(index);
        return col instanceof XmlaHierarchyColumn ? (XmlaHierarchyColumn)col : null;
    }

    public static DashboardDataType getColumnTypeAtIndex(IDataTableResult result, int index)
    {
        return DataTableResultHelper.getColumnAtIndex(result, index).getType();
    }

    public static ConditionalFormattingBand getConditionalFormattingBand(IDataTableResult result, int rowIndex, int columnIndex)
    {
        ConditionalFormattingSpec conditionalFormatting = result.getTable().getColumns().get(columnIndex).getConditionalFormatting();
        if (conditionalFormatting == null) {
            return null;
        }

        // Each call works out the column range again through findMinMaxWithBounds, which scans the
        // whole column unless both bounds are fixed numbers.
        MinMaxRange range = DataTableResultHelper.findMinMaxWithBounds(result, conditionalFormatting.getMinimum(), conditionalFormatting.getMaximum(), columnIndex);
        ArrayList bands = DataTableResultHelper.getConditionalBandList(conditionalFormatting.getBands());
        Object value = result.getTable().getCell(rowIndex, columnIndex).getValue();

        // Only Double cell values can be placed in a band; any other value, or fewer than three
        // bands, gives null.
        if (value instanceof Double) {
            return (ConditionalFormattingBand)DataTableResultHelper.findBandInList(bands, (Double)value, range);
        }

        return null;
    }

    public static int getRowCount(IDataTableResult result)
    {
        return result.getTable().getRowCount();
    }

    public static int getColumnCount(IDataTableResult result)
    {
        return result.getTable().getColumnCount();
    }

    public static boolean hasTotalsRow(IDataTableResult result)
    {
        return result.getTable().hasTotalsRow();
    }

    public static int getDimensionColumnCount(IDataTableResult result)
    {
        // Dimension columns lead the table; the first number column starts the values.
        com.lorvotor.reportplus.datalayer.IDataTable table = result.getTable();
        int count = 0;
        // When no column is numeric, the count equals the column count.
        while (count < table.getColumnCount() && table.getColumn(count).getType() != com.lorvotor.reportplus.dashboardmodel.DashboardDataType.NUMBER)
        {
            count++;
        }
        return count;
    }

    /**
     * null means the transformation passed. Only forecasting and outliers are checked; any other
     * PostTransformation subclass passes without checks.
     */
    public static String validatePostTransformation(Widget widget, IDataTable tableResult, PostTransformation postTransformation)
    {
        if (postTransformation instanceof ForecastingTransformation) {
            return DataTableResultHelper.validateForecasting(widget, tableResult, (ForecastingTransformation)postTransformation);
        } else if (postTransformation instanceof OutliersTransformation) {
            return DataTableResultHelper.validateOutliers(widget, tableResult, (OutliersTransformation)postTransformation);
        }

        return null;
    }

    private static String validateForecasting(Widget widget, IDataTable tableResult, ForecastingTransformation forecastingTransformation)
    {

        String validationError = DataTableResultHelper.validateSingleMeasureTransformation(widget, tableResult);
        if (validationError != null) {
            return validationError;
        }

        // The checks run in order: a single measure is required, then a season length of at least
        // 4, then at least two full seasons of data rows with the totals row left out. The message
        // placeholder "%@" is replaced with minSeasonLength - 1, which is 3.
        int seasonLength = forecastingTransformation.getSeasonLength();
        int minSeasonLength = 4;

        if (seasonLength < minSeasonLength) {
            validationError = NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastingMinSeasonLength);
            return NativeStringUtility.replace(validationError, "%@", String.valueOf(minSeasonLength - 1));
        }

        int rowCount = tableResult.getRowCount();
        if (tableResult.hasTotalsRow()) {
            rowCount--;
        }

        // Example: a season length of 12 needs 24 data rows, so 23 data rows plus a totals row
        // fail this check.
        if (rowCount < seasonLength * 2) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastingNotEnoughValues);
        }

        return null;
    }

    private static String validateOutliers(Widget widget, IDataTable tableResult, OutliersTransformation outliersTransformation)
    {
        String validationError = DataTableResultHelper.validateSingleMeasureTransformation(widget, tableResult);
        if (validationError != null) {
            return validationError;
        }

        return null;
    }

    /**
     * A null or zero-row table is reported as an empty result before the widget is examined. The
     * widget then needs a visualization data spec with exactly one measure column.
     */
    private static String validateSingleMeasureTransformation(Widget widget, IDataTable tableResult)
    {
        if (tableResult == null || tableResult.getRowCount() == 0) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.postTransformationEmptyResult);
        }

        VisualizationDataSpec visualizationDataSpec = widget.getVisualizationDataSpec();
        if (visualizationDataSpec == null) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.postTransformationInvalidVisualization);
        }

        ArrayList measures = visualizationDataSpec.getAllMeasureColumns();
        if (measures == null || measures.size() != 1) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.postTransformationSingleMeasureRequired);
        }

        return null;
    }
}
