/*
 * Records what kind of legend row this is and its series index, and carries two mutable layout
 * flags: visibility and vertical orientation. The row kind is fixed at construction through
 * private setters. A row counts as a series row exactly when it is none of header, summary or
 * group. Subclasses such as DataLegendRowCell read these flags to choose their default styling.
 */
package com.lorvotor.mobile.controls;

class DataLegendRowBase
{
    private int _seriesIndex;
    private boolean _isSeriesRow;
    private boolean _isHeaderRow;
    private boolean _isGroupRow;
    private boolean _isSummaryRow;
    private boolean _isRowVisible;
    private boolean _isVerticalRow;
    
    /**
     * The owner argument is not used in this constructor. Subclasses receive it as well.
     */
    public DataLegendRowBase(DataLegendViewImplementation owner, boolean isSummaryRow, boolean isHeaderRow, boolean isGroupRow, int seriesIndex)
    {
        this.setSeriesIndex(seriesIndex);
        this.setIsSummaryRow(isSummaryRow);
        this.setIsHeaderRow(isHeaderRow);
        this.setIsGroupRow(isGroupRow);
        // Derived, not passed in. For example, (summary=false, header=false, group=false) makes a
        // series row, and any true flag among the three makes it a non-series row.
        this.setIsSeriesRow(!isHeaderRow && !isSummaryRow && !isGroupRow);
        // Rows start visible and horizontal. Only these two flags have public setters, so only
        // they can change after construction.
        this.setIsRowVisible(true);
        this.setIsVerticalRow(false);
    }
    
    private int setSeriesIndex(int value)
    {
        this._seriesIndex = value; return value;
    }
    
    public int getSeriesIndex()
    {
        return this._seriesIndex;
    }
    
    public boolean setIsRowVisible(boolean value)
    {
        this._isRowVisible = value; return value;
    }
    
    public boolean getIsRowVisible()
    {
        return this._isRowVisible;
    }
    
    private boolean setIsSummaryRow(boolean value)
    {
        this._isSummaryRow = value; return value;
    }
    
    public boolean getIsSummaryRow()
    {
        return this._isSummaryRow;
    }
    
    private boolean setIsGroupRow(boolean value)
    {
        this._isGroupRow = value; return value;
    }
    
    public boolean getIsGroupRow()
    {
        return this._isGroupRow;
    }
    
    private boolean setIsHeaderRow(boolean value)
    {
        this._isHeaderRow = value; return value;
    }
    
    public boolean getIsHeaderRow()
    {
        return this._isHeaderRow;
    }
    
    private boolean setIsSeriesRow(boolean value)
    {
        this._isSeriesRow = value; return value;
    }
    
    public boolean getIsSeriesRow()
    {
        return this._isSeriesRow;
    }
    
    public boolean setIsVerticalRow(boolean value)
    {
        this._isVerticalRow = value; return value;
    }
    
    public boolean getIsVerticalRow()
    {
        return this._isVerticalRow;
    }
}
