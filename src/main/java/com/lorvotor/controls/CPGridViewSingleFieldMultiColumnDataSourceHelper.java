/*
 * Wraps a flat list of data rows from a single column definition into a grid that is
 * `numberOfColumns` wide. Grid slot (row r, column c) maps to data row r * columns + c, and
 * deNormalizePath and resolveCellPathForData reverse that mapping. Stretch rows fill a whole grid
 * row and are left out of the wrapping. Slots that fall past the end of the data get a disabled
 * empty cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/// <summary>
///     NOTE: This will wrap the user's indexes and will report
///     collectionGridViewCell(column:0,row:x)
///     instead of
///     collectionGridViewCell(column:x,row:0)
/// </summary>
public class CPGridViewSingleFieldMultiColumnDataSourceHelper extends CPGridViewDatasourceHelper {

//region Members
    CPGridViewColumnDefinition _column;

    /**
     * A value of 0 or less is treated as 1 by getNumberOfColumnsInGrid.
     */
    public int numberOfColumns;

//endregion

//region Constructor
    public CPGridViewSingleFieldMultiColumnDataSourceHelper(CPGridViewColumnDefinition column) {
        _column = column;
        this.numberOfColumns = 1;
    }

    public CPGridViewSingleFieldMultiColumnDataSourceHelper(CPGridViewColumnDefinition column, int columns) {
        _column = column;
        this.numberOfColumns = columns;
    }

    public CPGridViewSingleFieldMultiColumnDataSourceHelper(String contextId, CPGridViewColumnDefinition column, int columns) {
        this(column, columns);
        _contextId = contextId;
    }
//endregion

//region Methods
    protected void setColumn(CPGridViewColumnDefinition value) {
        _column = value;
    }

    public CPGridViewColumnDefinition getColumn() {
        return _column;
    }

    @Override
    public void invalidateData() {
        this.autoGenerateColumns = false;
        this.getColumnDefinitions().clear();

        if (_column != null) {
            this.getColumnDefinitions().add(_column);
        }

        super.invalidateData();
    }

    @Override
    protected CPGridViewColumnDefinition resolveColumnForIndex(int index) {
        return _column;
    }

    @Override
    public int getNumberOfColumnsInGrid() {
        int columns = this.numberOfColumns;
        if (columns <= 0) {
            columns = 1;
        }

        return columns;
    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        int rows = this.resolveRowCount(section);
        return this.transformRowCount(rows);
    }

    /**
     * Stretch rows are taken out, the rest are divided into grid rows rounded up, and the stretch
     * rows are added back. For example, 10 rows with 2 stretch rows and 3 columns give 8/3 = 2.67,
     * rounded up to 3, plus 2 for a total of 5.
     */
    protected int transformRowCount(int rowCount) {
        int stretchCount = 0;
        //STRETCHING
        ArrayList stretchIndexs = this.getStretchPaths();

        if (stretchIndexs != null) {
            stretchCount = stretchIndexs.size();
            rowCount -= stretchCount;
        }

        //Get the row count
        int columns = this.getNumberOfColumnsInGrid();

        float roundingValue = (float) rowCount / columns;

        int floor = (int) roundingValue;

        // A fractional result is rounded up, so a partly filled last grid row still counts as a
        // row.
        if (roundingValue > floor) {
            roundingValue = ++floor;
        }

        rowCount = (int) roundingValue + stretchCount;

        return rowCount;
    }


    @Override
    public CPCellPath normalizePath(CPCellPath path) {
        // Stretch rows are only mapped from column 0 on non-fixed paths, and they return their
        // precomputed path directly without wrapping.
        if (this.getStretchPaths() != null && path.columnIndex == 0 && path.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE) {
            if (this.isStretchRow(path.rowIndex, path.sectionIndex)) {
                int stretchRowIndex = this.resolveStretchRowIndex(path.rowIndex, path.sectionIndex);
                if (stretchRowIndex >= 0) {
                    ArrayList mappedStretchPaths = this.getMappedStretchPaths();
                    return (CPCellPath) mappedStretchPaths.get(stretchRowIndex);
                }
            }
        }

        int columns = this.getNumberOfColumnsInGrid();

        // With one column, the grid path matches the data path, with the column forced to 0.
        if (columns == 1) {
            return new CPCellPath(path.rowIndex, path.sectionIndex, 0, path.fixedColumnDirection);
        }

        // For example, row 2, column 1 with 3 columns gives data row 7. If the section holds only
        // 7 rows, that index is past the end and the path is null.
        int newRow = (path.rowIndex * columns) + path.columnIndex;

        int rows = this.resolveRowCount(path.sectionIndex);
        if (newRow >= rows) {
            return null;
        }

        return new CPCellPath(newRow, path.sectionIndex, 0, path.fixedColumnDirection);
    }

    @Override
    public CPCellPath deNormalizePath(CPCellPath path) {
        int columns = this.getNumberOfColumnsInGrid();

        // For example, row index 7 with 3 columns gives 7/3 = 2.333, so i = 2, and 0.333 * 3
        // rounds to column 1, which yields (2, 1). The rounding absorbs float error in the
        // fraction.
        float nrc = (float) path.rowIndex / columns;
        int i = (int) nrc;

        nrc -= i;
        nrc *= columns;

        nrc = Math.round(nrc);

        return new CPCellPath(i, path.sectionIndex, (int) nrc, path.fixedColumnDirection);
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path) {

        CPGridViewCellBase cell = null;

        // When the path maps past the data, a placeholder cell is dequeued by its identifier. Only
        // a newly created placeholder is disabled here.
        if (this.normalizePath(path) != null) {
            cell = super.getCell(grid, path);
        } else {
            cell = grid.dequeueReusableCellWithIdentifier("SIMPLEEMPTYCELL");
            if (cell == null) {
                cell = new CPGridViewCellBase("SIMPLEEMPTYCELL");
                cell.disable();
            }

        }
        return cell;
    }

    @Override
    public CPColumnWidth getWidthForColumn(int index) {
        return _column.getWidth();
    }

    @Override
    public CPCellPath resolveCellPathForData(Object data) {
        CPCellPath cellPathForData = super.resolveCellPathForData(data);

        if (cellPathForData != null) {
            int c = cellPathForData.columnIndex;
            int r = cellPathForData.rowIndex;

            // Splits the flat data row into a grid row and column the same way deNormalizePath
            // does. For example, 7 with 3 columns gives row 2, column 1. The path is then updated
            // in place.
            int nr = (int) (cellPathForData.rowIndex / (float) this.getNumberOfColumnsInGrid());
            int nc = r - (this.getNumberOfColumnsInGrid() * nr);
            cellPathForData.rowIndex = nr;
            cellPathForData.columnIndex = nc;
            cellPathForData.update();
        }
        return cellPathForData;


    }

    @Override
    public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath path){
        // Every header comes from the single column definition, whatever the path's column.
        return _column.getHeaderCell(gridView, path);
    }

//endregion


}
