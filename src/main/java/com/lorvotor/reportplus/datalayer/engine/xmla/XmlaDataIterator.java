/*
 * Steps a column provider through a row range for the expression engine, each moveNext placing the
 * provider on the next row at a fixed startColumn.
 */
package com.lorvotor.reportplus.datalayer.engine.xmla;

import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;

public class XmlaDataIterator implements IExprDataIterator {
    private XmlaColumnDataProvider columnProvider;
    private int row;
    private int lastRow;
    private int startColumn;

    public XmlaDataIterator(XmlaColumnDataProvider columnProvider, int startRow, int startColumn, boolean hasTotalRow, int lastRow)
    {
        this.columnProvider = columnProvider;
        this.startColumn = startColumn;
        this.row = startRow;
        this.lastRow = lastRow;
        // Clamps the range so at least one row is visited: start 3 with last 1 visits row 3 only.
        if (this.lastRow < startRow) {
            this.lastRow = startRow;
        }
    }

    @Override
    public Object getColumnValue(String name) {
        return this.columnProvider.getColumnValue(name);
    }

    @Override
    public boolean moveNext() {
        // moveNext must be called before the first read, since it positions the provider and only
        // then advances row.
        if (this.row <= this.lastRow) {
            this.columnProvider.setCurrentPosition(this.row, this.startColumn, false, this.lastRow);
            this.row++;
            return true;
        }
        return false;
    }
}
