/*
 * Mutable row and column pair. Each setter stores its argument and also returns it, so a set can
 * be used as an expression.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxCellCoordinate
{
    private int _row;

    public int setRow(int value)
    {
        _row = value;
        
        return value;
    }

    public int getRow()
    {
        return _row;
    }

    private int _column;

    public int setColumn(int value)
    {
        _column = value;
        
        return value;
    }

    public int getColumn()
    {
        return _column;
    }
}
