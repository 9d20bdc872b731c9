package com.lorvotor.controls;

/// <summary>
///     A specialized data source helper that is used to present a grid with dynamic number of columns,
///     based upon a target column width and the width of the grid itself.
///     NOTE: This helper is intended to be used as the data source for a grid that is hosting a series of cells.
///     As the width changes the grid will appear to flow across the horizontal axes like a wrapping grid.
/// </summary>
public class CPGridViewSingleFieldDynamicColumnDataSourceHelper extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
//region Members
    private double _minWidthThreshold;

    public int forcedNumberOfColumns;

    /**
     * Row height as a multiple of the effective column width. It is used only when _rowHeight is
     * not positive.
     */
    double _rowHeightApsect;

    int _rowHeight;

    int _targetColumnWidth;

    int _maxNumberOfColumns;
//endregion

//region Constructor

    public CPGridViewSingleFieldDynamicColumnDataSourceHelper(CPGridViewColumnDefinition column) {
        super(column);
        // Uses a fixed row height from the large button guide, so _rowHeightApsect stays 0 and is
        // unused.
        _targetColumnWidth = NativeUIUtility.utility().densify(250);
        _rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.buttonGuideStyleLarge).getHeight();
        // -1 means there is no upper limit on the column count.
        _maxNumberOfColumns = -1;
        this.setMinWidthThreshold(0.7);
    }

    public CPGridViewSingleFieldDynamicColumnDataSourceHelper(CPGridViewColumnDefinition column,
                                                        int targetColumnWidth) {
        super(column);
        _targetColumnWidth = targetColumnWidth;
        _rowHeightApsect = 1;
        _rowHeight = -1;
        _maxNumberOfColumns = -1;
        this.setMinWidthThreshold(0.7);
    }

    public CPGridViewSingleFieldDynamicColumnDataSourceHelper(CPGridViewColumnDefinition column,
                                                              int targetColumnWidth,
                                                              double rowHeightAspect) {
        super(column);
        _targetColumnWidth = targetColumnWidth;
        _rowHeightApsect = rowHeightAspect;
        _rowHeight = -1;
        _maxNumberOfColumns = -1;
        this.setMinWidthThreshold(0.7);
    }


    public CPGridViewSingleFieldDynamicColumnDataSourceHelper(CPGridViewColumnDefinition column,
                                                              int targetColumnWidth,
                                                              double rowHeightAspect,
                                                              int maxNumberOfColumns) {
        super(column);
        _targetColumnWidth = targetColumnWidth;
        _rowHeightApsect = rowHeightAspect;
        _rowHeight = -1;
        _maxNumberOfColumns = maxNumberOfColumns;
        this.setMinWidthThreshold(0.7);

    }

    public CPGridViewSingleFieldDynamicColumnDataSourceHelper(String contextId, CPGridViewColumnDefinition column, int targetColumnWidth, double rowHeightAspect, int maxNumberOfColumns) {
        this(column, targetColumnWidth, rowHeightAspect, maxNumberOfColumns);
        _contextId = contextId;
    }
//endregion

//region Properties
    // Gets the target width of a column in the grid.
    protected int getTargetColumnWidth() {
        return _targetColumnWidth;
    }

    /**
     * NOTE: Sets the fixed height of the cell. `rowHeightAspect` is ignored when this property is set.
     * @param value
     */
    public int setRowHeight(int value) {
        _rowHeight = value;
        return value;
    }

    public int getRowHeight() {
        return _rowHeight;
    }

//endregion

//region Methods
    @Override
    public void onSizeChanged(CPGridView grid, int width, int height) {
        super.onSizeChanged(grid, width, height);
        // A target width of zero or less turns off automatic column sizing. The grid reloads only
        // if the column count or row height changed.
        if (_targetColumnWidth > 0) {
            if (this.updateSizes(grid, width, height)) {
                grid.updateData(true);
            }
        }
    }

    /// <summary>
    ///     Tweaks how hard it will push widths to make columns larger.
    /// </summary>
    public double setMinWidthThreshold(double value) {
        _minWidthThreshold = value;
        return value;
    }

    public double getMinWidthThreshold() {
        return _minWidthThreshold;
    }


    /**
     * Example: width 900 with target 250 gives 3.6. The floor is 3 and the fraction 0.6 is below
     * the default 0.7, so the result is 3. Width 930 gives 3.72, so the result is 4. The result is
     * at least 1 and then capped by _maxNumberOfColumns.
     */
    public int calculateNumberOfColumns(int gridWidth, int gridHeight) {
        double targetWidthSize = gridWidth / (double) _targetColumnWidth;
        int previousWidthSize = (int) Math.floor(targetWidthSize);

        double delta = targetWidthSize - previousWidthSize;

        if (delta >= this.getMinWidthThreshold()) {
            ++previousWidthSize;
        }

        if (previousWidthSize <= 0) {
            previousWidthSize = 1;
        }

        if (_maxNumberOfColumns != -1) {
            previousWidthSize = Math.min(_maxNumberOfColumns, previousWidthSize);
        }

        return previousWidthSize;
    }

    protected boolean updateSizes(CPGridView grid, int gridWidth, int gridHeight) {
        //Calculate the column count and cell height
        //and return if it changed or not
        int oldCol = this.numberOfColumns;
        int orgRowHeight = grid.rowHeight;
        int newCol;
        // A positive forcedNumberOfColumns replaces the calculated count.
        if (this.forcedNumberOfColumns > 0)
            newCol = this.forcedNumberOfColumns;
        else
            newCol = this.calculateNumberOfColumns(gridWidth, gridHeight);
        this.numberOfColumns = newCol;
        // A fixed positive row height wins over the aspect ratio.
        if (_rowHeight > 0)
            grid.rowHeight = _rowHeight;
        else {
            int columnSpacing = grid.columnSpacing;
            // With side spacing there are newCol + 1 gaps, including both edges. Without it there
            // are newCol - 1 gaps, between columns only.
            int sideSpacing = grid.neverUseSideSpacing ? -1 : 1;

            int effectiveWidth = (gridWidth - (columnSpacing * (newCol + sideSpacing)));

            int effectiveColumnWidth = effectiveWidth / newCol;

            // Example: width 1000, 3 columns, spacing 10 and side spacing give 1000 - 40 = 960.
            // That is 320 per column, and aspect 1.5 gives row height 480.
            grid.rowHeight = (int) (_rowHeightApsect * effectiveColumnWidth);
        }
        return !(newCol == oldCol && orgRowHeight == grid.rowHeight);

    }

}
