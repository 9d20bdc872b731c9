/*
 * Serves column values to the expression engine from an XMLA result table, resolving names by
 * caption. Row-dimension captions map to fixed table columns, measure captions map to offsets
 * added to a movable startColumn, and calculated columns map to their own DataColumn.
 * setCurrentPosition picks the row and column block that later getColumnValue and getColumnType
 * calls read. getIterator hands a copy of this provider to an XmlaDataIterator, which steps the
 * copy through the current scope's rows.
 */
package com.lorvotor.reportplus.datalayer.engine.xmla;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprColumnDataProvider;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;

import java.util.HashMap;

public class XmlaColumnDataProvider implements IExprColumnDataProvider {
    /**
     * Row-dimension caption to absolute column index, in the order of spec.getRows().
     */
    private HashMap rowColumnMapping;
    /**
     * Measure caption to either an Integer offset from startColumn or, after addCalculatedColumn,
     * a DataColumn; lookups branch on which of the two is stored.
     */
    private HashMap columnMapping;
    private IDataTable table;
    private int row;
    private int startColumn;
    private int scopeStartRow;
    private int scopeLastRow;
    private boolean hasTotalRow;
    private int colCount;

    public XmlaColumnDataProvider(XmlaDataSpec spec, IDataTable report)
    {
        this.hasTotalRow = report.hasTotalsRow();
        this.table = report;
        this.scopeStartRow = 0;
        this.scopeLastRow = report.getRowCount() -1;
        this.rowColumnMapping = new HashMap();
        this.columnMapping = new HashMap();
        this.colCount = report.getColumnCount();
        for (int i = 0; i < spec.getRows().size(); i++) {
            XmlaDimensionElement subTotal = spec.getRows().get(i);
            this.rowColumnMapping.put(subTotal.getCaption(), i);
        }
        // Offsets count only non-calculated measures: for measures A, B (calculated) and C, A maps
        // to 0 and C to 1.
        int counter = 0;
        for (XmlaMeasure xmlaMeasure : spec.getMeasures()) {

            if (!xmlaMeasure.getIsCalculated())
            {
                this.columnMapping.put(xmlaMeasure.getCaption(), counter);
                counter++;
            }
        }
    }

    /**
     * The maps are shared, not copied, so addCalculatedColumn on either provider is seen by both.
     * The scope fields are not copied and stay zero until setCurrentPosition sets them.
     */
    public XmlaColumnDataProvider(XmlaColumnDataProvider provider)
    {
        this.colCount = provider.colCount;
        this.columnMapping  = provider.columnMapping;
        this.rowColumnMapping = provider.rowColumnMapping;
        this.hasTotalRow = provider.hasTotalRow;
        this.row = provider.row;
        this.startColumn = provider.startColumn;
        this.table = provider.table;
    }

    /**
     * Any earlier entry for the name, including a measure's Integer offset, is replaced, so later
     * lookups read the DataColumn values instead.
     */
    public void addCalculatedColumn(String name, DataColumn data){

        if (this.columnMapping.containsKey(name)){
            this.columnMapping.remove(name);
        }

        this.columnMapping.put(name, data);
    }

    /**
     * isScopeStart marks row as the first of the current scope, which getCurrentRow measures from;
     * lastRow is stored on every call.
     */
    public void setCurrentPosition(int row, int startColumn, boolean isScopeStart, int lastRow)
    {
        this.row = row;
        this.startColumn = startColumn;
        if (isScopeStart) {
            this.scopeStartRow = row;
        }
        this.scopeLastRow = lastRow;
    }

    @Override
    public DashboardDataType getColumnType(String columnName) {
        // Calculated columns report NUMBER and unknown names report STRING1. Measure columns take
        // the table column's type unless that column is an XmlaEmptyColumn.
        if (this.columnMapping.containsKey(columnName)){
            if (this.columnMapping.get(columnName) instanceof  Integer) {
                int colIndex = this.startColumn + (Integer) this.columnMapping.get(columnName);

                if (this.table.getColumn(colIndex) instanceof  XmlaEmptyColumn){
                    return DashboardDataType.STRING1;
                }

                return this.table.getColumn(this.startColumn + (Integer) this.columnMapping.get(columnName)).getType();
            } else {
                return DashboardDataType.NUMBER;
            }
        }

        return DashboardDataType.STRING1;
    }

    @Override
    public Object getColumnValue(String columnName) {
        // Measure and calculated names are checked before row-dimension captions, so a caption
        // present in both resolves to the measure; unknown names give null.
        if (this.columnMapping.containsKey(columnName)){

            if (this.columnMapping.get(columnName) instanceof  Integer) {

                int column = this.startColumn + (int)this.columnMapping.get(columnName);

                if (this.table.getColumn(column) instanceof  XmlaEmptyColumn){
                    return null;
                }

                DataColumn dataColumn = this.table.getDataColumn(column);

                switch (this.table.getColumn(column).getType()) {
                    case NUMBER:
                        // Numeric cells are read straight from the values array at the current row
                        // and wrapped by NativeDataLayerUtility.wrapDouble; other types go through
                        // getObjectValue.
                        return NativeDataLayerUtility.wrapDouble(dataColumn.values[this.row]);
                    default:
                        return dataColumn.getObjectValue(this.row);
                }
            } else {
                return NativeDataLayerUtility.wrapDouble(
                        ((DataColumn) this.columnMapping.get(columnName)).values[this.row]
                );
            }
        } else if (this.rowColumnMapping.containsKey(columnName)) {

            int column = (int)this.rowColumnMapping.get(columnName);

            return this.table.getDataColumn(column).getObjectValue(this.row);
        }

        return null;
    }

    @Override
    public int getCurrentRow() {
        // Row index relative to the scope start: with the scope starting at 4 and the current row
        // at 6, this gives 2.
        return this.row - this.scopeStartRow;
    }

    @Override
    public IExprDataIterator getIterator() {
        // Iterating a copy leaves this provider's row and startColumn unchanged while the iterator
        // walks rows scopeStartRow through scopeLastRow.
        return new XmlaDataIterator(
                new XmlaColumnDataProvider(this),
                this.scopeStartRow,
                this.startColumn,
                this.hasTotalRow,
                this.scopeLastRow);
    }
}
