/*
 * Carries one resolved scroll result: the date, the index in the range, and the scroll, pixel and
 * percent offsets. Only the constructor sets them; the setters are private. In calculateDayOffset,
 * the scroll offset is passed less the pixel adjustment, and the percent is that same pixel
 * adjustment divided by the item's extent with space.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class CalendarDayScrollOffset {
    public CalendarDayScrollOffset(Calendar date, double scrollOffset,
            double percentOffset, int indexInRange, double pixelOffset)
    {
        this.setDate(date);

        this.setIndexInRange(indexInRange);

        this.setPercentOffset(percentOffset);

        this.setScrollOffset(scrollOffset);

        this.setPixelOffset(pixelOffset);
    }

    private Calendar _date;
    private int _indexInRange;
    private double _percentOffset;
    private double _pixelOffset;
    private double _scrollOffset;

    private Calendar setDate(Calendar value)
    {
        this._date = value;
        return value;
    }

    public Calendar getDate() {
        return _date;
    }

    private int setIndexInRange(int value)
    {
        this._indexInRange = value;
        return value;
    }

    public int getIndexInRange()
    {
        return _indexInRange;
    }

    private double setPercentOffset(double value)
    {
        this._percentOffset = value;
        return value;
    }

    public double getPercentOffset()
    {
        return _percentOffset;
    }

    private double setPixelOffset(double value)
    {
        this._pixelOffset = value;
        return value;
    }

    public double getPixelOffset()
    {
        return _pixelOffset;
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
}
