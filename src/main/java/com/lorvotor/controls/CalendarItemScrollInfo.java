package com.lorvotor.controls;

//
// Scroll information for calendar items.
//
class CalendarItemScrollInfo 
{
    private CalendarItemExtentCache _itemCache;

    private CalendarItemExtentCache setItemCache(CalendarItemExtentCache value)
    {
        this._itemCache = value;
        return value;
    }
    //
    // Gets the item cache to use for this scroll info.
    //
    public CalendarItemExtentCache getItemCache()
    {
        return this._itemCache;
    }
    private int _itemCount;

    private int setItemCount(int value)
    {
        this._itemCount = value;
        return value;
    }
    //
    // Gets the total number of items to show.
    //
    public int getItemCount()
    {
        return this._itemCount;
    }
    private double _extraPixelOffset;

    private double setExtraPixelOffset(double value)
    {
        this._extraPixelOffset = value;
        return value;
    }
    //
    // Gets the number of pixels the first item is offset from being at 0.
    //
    public double getExtraPixelOffset()
    {
        return this._extraPixelOffset;
    }
    private int _extraItemOffset;

    private int setExtraItemOffset(int value)
    {
        this._extraItemOffset = value;
        return value;
    }
    //
    // Gets the number of items "worth" of range the first item is offset from being at 0.
    //
    public int getExtraItemOffset()
    {
        return this._extraItemOffset;
    }
    private int _fullRangeOffset;

    private int setFullRangeOffset(int value)
    {
        this._fullRangeOffset = value;
        return value;
    }
    //
    // Gets the number of full ranges by which the entire set of items has scrolled.
    //
    public int getFullRangeOffset()
    {
        return this._fullRangeOffset;
    }
    private int _rangeCount;

    private int setRangeCount(int value)
    {
        this._rangeCount = value;
        return value;
    }
    //
    // Gets the number of ranges.
    //
    public int getRangeCount()
    {
        return this._rangeCount;
    }

    /**
     * Maps a visible index to a cache index, wrapping past the end. For example, an extra offset
     * of 3 with 5 cached items maps index 4 to 2.
     */
    public int getOffsetItemIndex(int index)
    {
        return (index + this.getExtraItemOffset()) % this.getItemCache().getCount();
    }

    //
    // Initializes the scroll info object.
    //
    // verticalOffset: the scroll offset.
    // rangeCount: the number of total ranges.
    // itemCache: the item extent cache.
    public void initialize(double verticalOffset, int rangeCount, CalendarItemExtentCache itemCache)
    {
        this.setItemCache(itemCache);
        this.setRangeCount(rangeCount);
        //itemCache maps scroll offsets to items, so the item which will scroll
        //into view can be found as a function of the scroll bar value
        double totalScrollableExtent = itemCache.getTotalScrollableItemExtent();

        // The scroll offset repeats every totalScrollableExtent. For example, offset 250 with
        // extent 100 gives 2 full ranges and 50 pixels left over.
        double leftOverScrollOffset = verticalOffset % totalScrollableExtent;
        int actualFullRangeOffset = (int)Math.floor(verticalOffset / totalScrollableExtent);
        int extraItemOffset = itemCache.getOffsetFromPx(leftOverScrollOffset);
        // Pixels into the item that the leftover offset maps to, measured from that item's own
        // offset.
        double extraPixelOffset = leftOverScrollOffset - itemCache.getItemOffset(extraItemOffset);
        int itemCount = itemCache.getCount();
        // Any item or pixel offset adds one to the count. An offset of exactly zero keeps the
        // cache count.
        if (extraItemOffset != 0 || extraPixelOffset != 0.0)
            itemCount = itemCount + 1;


        this.setItemCount(itemCount);
        this.setExtraPixelOffset(extraPixelOffset);
        this.setExtraItemOffset(extraItemOffset);
        this.setFullRangeOffset(actualFullRangeOffset);
    }

  
}
