/*
 * Turns a scroll position into the data needed to lay out a cyclic strip of calendar items. It
 * uses a CalendarItemExtentCache, which holds the item sizes and spacing for one cycle.
 * initialize(scrollOffset, ...) stores the cache, range count and scroll offset. It then finds
 * which item the scroll falls in, and the pixel offset into that item. setAnchor records an anchor
 * date with its offsets and recomputes the item and pixel offsets from the anchor index. The
 * getters then read these stored values, so one of the two entry points has to run before them.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CalendarDayScrollInfo {
    private Calendar _anchorDate;
    private double _anchorDatePercentOffset;
    private double _anchorDatePixelOffset;
    private double _anchorDateScrollOffset;
    private int _anchorIndexInRange;
    private double _anchorTotalExtent;
    private CalendarItemExtentCache _itemCache;
    private double _scrollOffset;
    private double _extraPixelOffset;
    private int _extraItemOffset;
    private int _itemCount;
    private int _rangeCount;

    private CalendarItemExtentCache setItemCache(CalendarItemExtentCache value)
    {
        this._itemCache = value;
        return value;
    }

    public CalendarItemExtentCache getItemCache()
    {
        return _itemCache;
    }

    private double setScrollOffset(double value)
    {
        this._scrollOffset = value;
        return value;
    }

    public double getScrollOffset()
    {
        return _scrollOffset;
    }

    private int setItemCount(int value)
    {
        this._itemCount = value;
        return value;
    }

    public int getItemCount()
    {
        return _itemCount;
    }

    private double setExtraPixelOffset(double value)
    {
        this._extraPixelOffset = value;
        return value;
    }

    public double getExtraPixelOffset()
    {
        return _extraPixelOffset;
    }

    private int setExtraItemOffset(int value)
    {
        this._extraItemOffset = value;
        return value;
    }

    public int getExtraItemOffset()
    {
        return _extraItemOffset;
    }

    private int setRangeCount(int value)
    {
        this._rangeCount = value;
        return value;
    }

    public int getRangeCount()
    {
        return _rangeCount;
    }

    /**
     * Maps a visible slot to an item in the cache by shifting it by the extra item offset and
     * wrapping at the cache count. For example, with a count of 7, an extra offset of 5 and an
     * itemIndex of 3, (3 + 5) % 7 = 1.
     */
    public int getOffsetItemIndex(int itemIndex)
    {
        return (itemIndex + this.getExtraItemOffset())
                % this.getItemCache().getCount();
    }

    public void initialize(double scrollOffset, int rangeCount,
            CalendarItemExtentCache itemCache)
    {
        // The cache must be stored first, because the private initialize below and
        // getOffsetItemIndex read it through getItemCache.
        this.setItemCache(itemCache);
        this.setRangeCount(rangeCount);
        this.setScrollOffset(scrollOffset);

        // get the pixel offset we're at
        double pixelOffset = scrollOffset
                % itemCache.getTotalScrollableItemExtent();

        // get the index we're at and the offset into that index we're at
        int index = itemCache.getOffsetFromPx(pixelOffset);
        double indexOffset = pixelOffset - itemCache.getItemOffset(index);

        // A remainder past the item's own extent lies in the gap after it. It is then expressed as
        // a negative offset into the next item. For example, with an extent of 40, an extent with
        // space of 44 and an offset of 42, the result is -(44 - 42) = -2 on the next index.
        // Stepping past the last item wraps to index 0.
        if (indexOffset >= itemCache.getExtent(index)) {
            indexOffset = -(itemCache.getExtentWithSpace(index) - indexOffset);
            index = index + 1;

            if (index == itemCache.getCount())
                index = 0;
        }

        this.initialize(index, indexOffset);
    }

    /**
     * Records where the first shown item starts and how far it is shifted. From that it derives
     * how many items must be laid out.
     */
    private void initialize(int offsetItemIndex, double offsetPixelIndex)
    {
        int count = this.getItemCache().getCount();

        this.setExtraPixelOffset(offsetPixelIndex);
        this.setExtraItemOffset(offsetItemIndex);

        // one more item is needed when a partial item shows beyond the intra-item space
        boolean needsExtraItem = this.getExtraPixelOffset() > this.getItemCache().getIntraItemSpace() || offsetPixelIndex < -this.getItemCache().getIntraItemSpace();
        this.setItemCount(needsExtraItem ? count + 1 : count);
    }

    /**
     * Stores the anchor values and then re-runs initialize from the anchor index and pixel offset.
     * This replaces any extra offsets set earlier by initialize(scrollOffset, ...), so the call
     * that comes last decides the layout.
     */
    public void setAnchor(Calendar anchorDate, double anchorDateScrollOffset,
            double anchorDatePercentOffset, double anchorDatePixelOffset,
            int anchorIndexInRange, double anchorTotalExtent)
    {
        this.setAnchorDate(anchorDate);
        this.setAnchorDateScrollOffset(anchorDateScrollOffset);
        this.setAnchorDatePercentOffset(anchorDatePercentOffset);
        this.setAnchorDatePixelOffset(anchorDatePixelOffset);
        this.setAnchorIndexInRange(anchorIndexInRange);
        this.setAnchorTotalExtent(anchorTotalExtent);

        this.initialize(anchorIndexInRange, anchorDatePixelOffset);
    }

    private Calendar setAnchorDate(Calendar value)
    {
        this._anchorDate = value;
        return value;
    }

    public Calendar getAnchorDate()
    {
        return _anchorDate;
    }

    private int setAnchorIndexInRange(int value)
    {
        this._anchorIndexInRange = value;
        return value;
    }

    public int getAnchorIndexInRange()
    {
        return _anchorIndexInRange;
    }

    private double setAnchorDatePercentOffset(double value)
    {
        this._anchorDatePercentOffset = value;
        return value;
    }

    public double getAnchorDatePercentOffset()
    {
        return _anchorDatePercentOffset;
    }

    private double setAnchorDatePixelOffset(double value)
    {
        this._anchorDatePixelOffset = value;
        return value;
    }

    public double getAnchorDatePixelOffset()
    {
        return _anchorDatePixelOffset;
    }

    private double setAnchorDateScrollOffset(double value)
    {
        this._anchorDateScrollOffset = value;
        return value;
    }

    public double getAnchorDateScrollOffset()
    {
        return _anchorDateScrollOffset;
    }

    private double setAnchorTotalExtent(double value)
    {
        this._anchorTotalExtent = value;
        return value;
    }

    public double getAnchorTotalExtent()
    {
        return _anchorTotalExtent;
    }


    public String getDebugInfo()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("ScrollOffset: ");
        sb.append(this.getScrollOffset());
        sb.append(" ");
        sb.append("Anchor Date:");
        sb.append(GanttDateUtilities.getSimpleDateString(this.getAnchorDate()));
        sb.append(" at ");
        sb.append(this.getAnchorDateScrollOffset());
        sb.append(" with ");
        sb.append(this.getAnchorIndexInRange());
        sb.append(" and ");
        sb.append(this.getAnchorDatePercentOffset());
        sb.append(" = ");
        // Turns the stored percent offset back into pixels, using the anchor item's extent
        // including spacing.
        sb.append(this.getAnchorDatePercentOffset() *
                this.getItemCache().getExtentWithSpace(this.getAnchorIndexInRange()));
        sb.append(" IntraSpace:");
        sb.append(this.getItemCache().getIntraItemSpace());

        return sb.toString();
    }

}
