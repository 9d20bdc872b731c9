/*
 * Turns raw tabular data into schema and range suggestions by calling InferTypesTool and
 * FindTablesTool and converting what they return. inferTypes pairs each inferred column with the
 * data's column name at the same index. It also maps the inferred date aggregation onto the
 * dashboard's aggregation enum. The range methods wrap each FindTablesCellsRange in a CellsRange.
 * The class keeps no state, so one instance can serve any number of calls.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;

import java.util.ArrayList;

public class RawDataAnalyzer {
    public RawDataAnalyzer() {
    }

    /**
     * Null data, or data with no columns, returns an empty list without calling the inference
     * tool. Otherwise there is one entry per inferred column, named from data.getColumnName(i), so
     * the tool's columns must come back in the data's column order.
     */
    public ArrayList<TableSchemaColumn> inferTypes(IRawData data, int cultureCode, String locale) {
        if (data == null || data.getColumnCount() <= 0) {
            return new ArrayList<TableSchemaColumn>();
        }

        ArrayList<TableSchemaColumn> returnVal = new ArrayList<TableSchemaColumn>();
        InferTypesResult result = InferTypesTool.inferTypes(data, cultureCode, locale);
        ArrayList<InferTypesResultColumn> resultColumns = result.getColumns();
        int count = resultColumns.size();
        for (int i = 0; i < count; i++) {
            InferTypesResultColumn resultColumn = resultColumns.get(i);
            returnVal.add(RawDataAnalyzer.getColumn(resultColumn, data.getColumnName(i)));
        }
        return returnVal;
    }

    /**
     * Returns a raw list with one CellsRange per range found in the sheet, in the order
     * FindTablesTool reports them; a sheet with no ranges gives an empty list.
     */
    public ArrayList getDataRanges(IRawData rawData) {
        ArrayList<FindTablesCellsRange> dataRanges = FindTablesTool.getDataRangesInSheet(rawData);

        int count = dataRanges.size();
        ArrayList suggestedRanges = new ArrayList();

        for (int i = 0; i < count; i++) {
            FindTablesCellsRange dataRange = dataRanges.get(i);
            CellsRange suggestedRange = RawDataAnalyzer.getCellsRange(dataRange);
            suggestedRanges.add(suggestedRange);
        }
        return suggestedRanges;
    }

    public CellsRange getSuggestedRange(IRawData rawData, int worksheetIndex) {
        FindTablesCellsRange cellsRange = FindTablesTool.getSuggestedRangeFromSheet(rawData, worksheetIndex);
        return RawDataAnalyzer.getCellsRange(cellsRange);
    }

    /**
     * Works like the two-argument form, but passes the caller's current selection on to the tool.
     */
    public CellsRange getSuggestedRange(IRawData rawData, int worksheetIndex, FindTablesCellsRange currentSelection) {
        FindTablesCellsRange cellsRange = FindTablesTool.getSuggestedRangeFromSheet(rawData, worksheetIndex, currentSelection);
        return RawDataAnalyzer.getCellsRange(cellsRange);
    }

    private static TableSchemaColumn getColumn(InferTypesResultColumn resultColumn, String name) {
        TableSchemaColumn column = new TableSchemaColumn();
        column.setName(name);
        column.setType(resultColumn.getType());
        column.setDateFormat(resultColumn.getDateFormat());
        column.setDateAggregation(RawDataAnalyzer.getAggregationType(resultColumn));
        return column;
    }

    private static CellsRange getCellsRange(FindTablesCellsRange range) {
        CellsRange cellsRange = new CellsRange(range);
        return cellsRange;
    }

    /**
     * An inferred HOUR, DAY, MONTH or YEAR is copied across directly. Any other inferred value
     * falls to type-based defaults: TIME gets HOUR, while DATE_TIME, DATE and every other type get
     * YEAR. For example, a TIME column with no inferred aggregation ends with HOUR.
     */
    private static DashboardDateAggregationType getAggregationType(InferTypesResultColumn resultColumn) {
        InferTypesDateAggregationType aggregation = resultColumn.getDateAggregationType();
        switch (aggregation) {
            case HOUR:
                return DashboardDateAggregationType.HOUR;

            case DAY:
                return DashboardDateAggregationType.DAY;

            case MONTH:
                return DashboardDateAggregationType.MONTH;

            case YEAR:
                return DashboardDateAggregationType.YEAR;
        }

        // no inferred aggregation: fall back on the column type
        DashboardDataType type = resultColumn.getType();
        switch (type) {
            case DATE_TIME:
                return DashboardDateAggregationType.YEAR;

            case DATE:
                return DashboardDateAggregationType.YEAR;

            case TIME:
                return DashboardDateAggregationType.HOUR;
        }

        return DashboardDateAggregationType.YEAR;
    }
}
