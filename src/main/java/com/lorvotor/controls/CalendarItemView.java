/*
 * Wraps one calendar item for display. It carries the item's range, a view range that may differ,
 * start and end offsets set during layout, and the island and stack slot that layout assigns.
 * overlaps compares only the offsets, so they must be set before stacking uses it.
 */
package com.lorvotor.controls;

class CalendarItemView 
{
    public CalendarItemView(CalendarItem calendarItem, String key)

    {
        this.setItem(calendarItem);
        this.setCalendarItemKey(calendarItem.getKey());
        // The view key joins the caller's key and the item key with "!", so "r1" and item "42"
        // give "r1!42". One item can then have distinct views under different keys.
        this.setKey(key + "!" + calendarItem.getKey());
    }


    private XPlatTickRange _itemRange;

    //
    // Returns the range of the original item.
    //
    public XPlatTickRange setItemRange(XPlatTickRange value)
    {
        _itemRange = value;
        return value;
    }
    public XPlatTickRange getItemRange()
    {
        return _itemRange;
    }

    private CalendarItemIsland _island;

    public CalendarItemIsland setIsland(CalendarItemIsland value)
    {
        this._island = value;
        return value;
    }
    //
    // Gets the island this view belongs to.
    //
    public CalendarItemIsland getIsland()
    {
        return this._island;
    }
    /**
     * CalendarItemRange.performLayout resets this to -1 while it searches, then stores the chosen
     * stack index.
     */
    private int _islandStack;

    public int setIslandStack(int value)
    {
        this._islandStack = value;
        return value;
    }
    public int getIslandStack()
    {
        return this._islandStack;
    }
    private CalendarItem _item;

    private CalendarItem setItem(CalendarItem value)
    {
        this._item = value;
        return value;
    }
    //
    // Returns the underlying calendar item that this view is based on.
    //
    public CalendarItem getItem()
    {
        return this._item;
    }
    private String _key;

    private String setKey(String value)
    {
        this._key = value;
        return value;
    }
    public String getKey()
    {
        return this._key;
    }
    /**
     * Offsets are written by range layout from dates, or by the list visibility engine as 0 and
     * the padded width.
     */
    private double _endOffset;

    public double setEndOffset(double value)
    {
        this._endOffset = value;
        return value;
    }

    public double getEndOffset()
    {
        return this._endOffset;
    }
    private double _startOffset;

    public double setStartOffset(double value)
    {
        this._startOffset = value;
        return value;
    }

    public double getStartOffset()
    {
        return this._startOffset;
    }
    private String _calendarItemKey;

    private String setCalendarItemKey(String value)
    {
        this._calendarItemKey = value;
        return value;
    }
    public String getCalendarItemKey()
    {
        return this._calendarItemKey;
    }
    private XPlatTickRange _viewRange;

    public XPlatTickRange setViewRange(XPlatTickRange value)
    {
        this._viewRange = value;
        return value;
    }
    //
    // Gets the view range; this may differ from the item range.
    //
    public XPlatTickRange getViewRange()
    {
        return _viewRange;
    }

    /**
     * Treats offsets as half-open, so views that only touch do not overlap: 0 to 10 against 10 to
     * 20 gives false, and 0 to 10 against 9 to 20 gives true. A null view never overlaps.
     */
    public boolean overlaps(CalendarItemView ci)
    {
        return (ci != null) && !(this.getEndOffset() <= ci.getStartOffset() || this.getStartOffset() >= ci.getEndOffset());
    }
}
