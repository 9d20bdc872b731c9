/*
 * Steps a PivotPostCalculator through an inclusive range of rows. Each successful moveNext points
 * the calculator at the next row before expressions read values through getColumnValue.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;

public class PivotPostDataIterator implements IExprDataIterator
{
    public PivotPostDataIterator(int rowCount, PivotPostCalculator calculator, int row, int startColumn, boolean hasTotalRow, int lastRow)
    {
        this.rowCount = rowCount;
        this.calculator = calculator;

        this.startColumn = startColumn;
        this.row = row;
        this.lastRow = lastRow;

        // The end is raised to the start, so an empty or inverted range still yields the start row
        // once.
        if (this.lastRow < row)
        {
            this.lastRow = row;
        }
    }

    // IExprDataIterator members

    public Object getColumnValue(String columnName)
    {
        return calculator.getColumnValue(columnName);
    }

    /**
     * The calculator is positioned before row is incremented. Starting at row 3 with lastRow 4,
     * two calls return true for rows 3 and 4, and the third returns false.
     */
    public boolean moveNext()
    {
        if (row <= lastRow)
        {
            calculator.setCurrentPosition(row, startColumn, false, lastRow);
            row++;
            return true;
        }

        return false;
    }

    // private members

    private int row;
    private int startColumn;
    private int lastRow;

    // privates readonly members

    private int rowCount;
    private PivotPostCalculator calculator;
}
