/*
 * Grid data source with one column and a row count set from outside; each row's data object is its
 * own cell path, so cells find their values by row index.
 */
package com.lorvotor.controls;

public class SingleRowDataSourceHelper extends CPGridViewDatasourceHelper
{
    public SingleRowDataSourceHelper(CPGridViewColumnDefinition column)
    {
        super();
        _column = column;
    }
    
    @Override
    public CPColumnWidth getWidthForColumn(int column) {
        return _column.getWidth();
    }

    @Override
    protected CPGridViewColumnDefinition resolveColumnForIndex(int index) {
        return _column;
    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        // Stays 0 until setNumberOfRows is called.
        return _rowCount;
    }

    public void setNumberOfRows(int rowCount) {
        _rowCount = rowCount;
    }

    @Override
    public int getNumberOfColumnsInGrid() {
        return 1;
    }

    @Override
    public Object resolveDataObjectForRow(CPCellPath path) {
        return path;
    }
    
    int _rowCount;
    CPGridViewColumnDefinition _column;
}
