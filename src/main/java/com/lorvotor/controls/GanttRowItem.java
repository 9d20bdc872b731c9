/*
 * Holds the data for one Gantt row: its bars, vertical offset and height, key, background brush, a
 * prompt shown when the row is empty, and two flags. Arrays of these come from
 * GanttItemManager.getRowItemsInView. Each setter returns the value it stored and does no
 * validation, so nulls and any numeric values are accepted.
 */
package com.lorvotor.controls;

class GanttRowItem
{
    public GanttRowItem()
    {
    }
    
    // PROPERTY: Bars
    private GanttBarItem[] _bars;
    
    /**
     * Keeps the caller's array itself, so later changes to that array's elements show through
     * here; the bars start as null until set.
     */
    public GanttBarItem[] setBars( GanttBarItem[] value )
    {
        return _bars = value;
    }
    
    public GanttBarItem[] getBars()
    {
        return _bars;
    }
    
    // PROPERTY: RowOffset
    private double _rowOffset;
    
    /**
     * Presumably in the same vertical units as the offsets passed to getRowItemsInView; the value
     * is not checked against the row height.
     */
    public double setRowOffset( double value )    
    {
        return _rowOffset = value;
    }
    
    public double getRowOffset()
    {
        return _rowOffset;
    }
    
    // PROPERTY: RowKey
    private String _rowKey;
    
    /**
     * The key reported to GanttItemManager.onBarRemoved when this row is removed.
     */
    public String setRowKey( String value )
    {
        return _rowKey = value;
    }
    
    public String getRowKey()
    {
        return _rowKey;
    }
    
    // PROPERTY: RowHeight
    private double _rowHeight;
    
    public double setRowHeight( double value )
    {
        return _rowHeight = value;
    }
    
    public double getRowHeight()
    {
        return _rowHeight;
    }
    
    // PROPERTY: EmptyRowPrompt
    private String _emptyRowPrompt;
    
    /**
     * Stored as is; null and empty are both accepted.
     */
    public String setEmptyRowPrompt( String value )
    {
        return _emptyRowPrompt = value;
    }
    
    public String getEmptyRowPrompt()
    {
        return _emptyRowPrompt;
    }
    
    // PROPERTY: SupportsEmptyRowHover
    private boolean _supportsEmptyRowHover;
    
    public boolean setSupportsEmptyRowHover( boolean value )
    {
        return _supportsEmptyRowHover = value;
    }
    
    public boolean getSupportsEmptyRowHover()
    {
        return _supportsEmptyRowHover;
    }
    
    // PROPERTY: Background
    private XPlatBrush _background;
    
    /**
     * Stores the brush reference as given, with null allowed.
     */
    public XPlatBrush setBackground( XPlatBrush value )
    {
        return _background = value;
    }
    
    public XPlatBrush getBackground()
    {
        return _background;
    }
    
    // PROPERTY: IsFixed
    private boolean _isFixed;
    
    public boolean setIsFixed( boolean value )
    {
        return _isFixed = value;
    }
    
    public boolean getIsFixed()
    {
        return _isFixed;
    }
}
