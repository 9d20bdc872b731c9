package com.lorvotor.mobile.controls;

import java.util.Calendar;

/*
*
* Represents a time axis that measures DateTime categories.
*
*/
public class IgaCategoryDateTimeXAxis extends IgaTimeAxisBase
{
    /**
     * getCategoryDateTimeXAxis_i casts to CategoryDateTimeXAxis, so an override must return that
     * type or the accessors throw ClassCastException.
     */
    @Override
    protected CategoryDateTimeXAxis createImplementation()
    {
        return new CategoryDateTimeXAxis();
    }

    protected CategoryDateTimeXAxis getCategoryDateTimeXAxis_i()
    {
        return (CategoryDateTimeXAxis) super._implementation;
    }

    /*
    *
    * Gets a value indicating whether the axis is continuous.
    *
    */
    @Override
    public boolean getIsContinuous() { return getCategoryDateTimeXAxis_i().getIsContinuous(); }

    /*
    *
    * Gets or sets a value representing the way the axis will display time.
    *
    */
    public TimeAxisDisplayType getDisplayType() { return getCategoryDateTimeXAxis_i().getDisplayType(); }

    public void setDisplayType(TimeAxisDisplayType value) { getCategoryDateTimeXAxis_i().setDisplayType(value); }

    /*
    *
    * Gets or sets the interval to display in the axis.
    *
    */
    public long getInterval() { return getCategoryDateTimeXAxis_i().getInterval(); }

    /**
     * Intervals on this axis are long values, not the double used by the angle axis. All four
     * interval properties are passed through unchanged.
     */
    public void setInterval(long value) { getCategoryDateTimeXAxis_i().setInterval(value); }

    /*
    *
    * Gets or sets the current interval of the axis.
    *
    */
    public long getActualInterval() { return getCategoryDateTimeXAxis_i().getActualInterval(); }

    public void setActualInterval(long value) { getCategoryDateTimeXAxis_i().setActualInterval(value); }

    /*
    *
    * Gets or sets the minor interval to display in the axis.
    *
    */
    public long getMinorInterval() { return getCategoryDateTimeXAxis_i().getMinorInterval(); }

    public void setMinorInterval(long value) { getCategoryDateTimeXAxis_i().setMinorInterval(value); }

    /*
    *
    * Gets or sets the current minor interval of the axis.
    *
    */
    public long getActualMinorInterval() { return getCategoryDateTimeXAxis_i().getActualMinorInterval(); }

    public void setActualMinorInterval(long value) { getCategoryDateTimeXAxis_i().setActualMinorInterval(value); }

    /*
    *
    * Gets a value indicating whether the axis is category datetime X axis.
    *
    */
    @Override
    public boolean getIsCategoryDateTime() { return getCategoryDateTimeXAxis_i().getIsCategoryDateTime(); }

    /*
    *
    * Scrolls a date range into view.
    *
    *@param minimum The date for the minimum value of the range.
    *@param maximum The date for the maximum value of the range.
    *
    */
    public void scrollIntoView(Calendar minimum, Calendar maximum)
    {
        // Both Calendar values go to the internal axis as they are, with no conversion in this
        // wrapper.
        getCategoryDateTimeXAxis_i().scrollIntoView(minimum, maximum);
    }

}
