package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Time-based category axis. All values, including the Calendar limits, are read and written on the
 * TimeAxisBase implementation, so this wrapper holds no state.
 */
public abstract class IgaTimeAxisBase extends IgaCategoryAxisBase
{
    protected TimeAxisBase getTimeAxisBase_i()
    {
        TimeAxisBase ret = (TimeAxisBase)_implementation;
        return ret;
    }


    /**
    Gets or sets the item property path to obtain time values for the time axes to plot
     */
    public String getDateTimeMemberPath()
    {
        return this.getTimeAxisBase_i().getDateTimeMemberPath();
    }

    
    public void setDateTimeMemberPath(String value)
    {
        // The path is forwarded as given, null included.
        this.getTimeAxisBase_i().setDateTimeMemberPath(value);
    }


    /**
    Indicates if the data source is expected to be sorted by the data value.
     */
    public boolean getIsDataPreSorted()
    {
        return this.getTimeAxisBase_i().getIsDataPreSorted();
    }

    public void setIsDataPreSorted(boolean value)
    {
        this.getTimeAxisBase_i().setIsDataPreSorted(value);
    }



    /**
    The minimum date/time value that is shown on the axis. The value may be different than MinimumValue
    if unit axis is used. 
     */
    public Calendar getActualMinimumValue()
    {
        // The actual limits can differ from MinimumValue and MaximumValue. Read these for the
        // range the axis really shows.
        return this.getTimeAxisBase_i().getActualMinimumValue();
    }

    
    public void setActualMinimumValue(Calendar value)
    {
        this.getTimeAxisBase_i().setActualMinimumValue(value);
    }

    /**
    The maximum date/time value that is shown on the axis. The value may be different than MaximumValue
    if unit axis is used. 
     */
    public Calendar getActualMaximumValue()
    {
        return this.getTimeAxisBase_i().getActualMaximumValue();
    }

    
    public void setActualMaximumValue(Calendar value)
    {
        this.getTimeAxisBase_i().setActualMaximumValue(value);
    }


    /**
    Gets or sets the minimum value for the axes.
     */
    public Calendar getMinimumValue()
    {
        return this.getTimeAxisBase_i().getMinimumValue();
    }

    public void setMinimumValue(Calendar value)
    {
        this.getTimeAxisBase_i().setMinimumValue(value);
    }


    /**
    Gets or sets the maximum value for the axes.
     */
    public Calendar getMaximumValue()
    {
        return this.getTimeAxisBase_i().getMaximumValue();
    }

    public void setMaximumValue(Calendar value)
    {
        this.getTimeAxisBase_i().setMaximumValue(value);
    }



    /**
    Returns true if the value type is Date Time.
     */
    @Override
    public boolean getIsDateTime()
    {
        return this.getTimeAxisBase_i().getIsDateTime();
    }

    /**
    Returns value indicating whether dates should be sorted
     */
    @Override
    public boolean getIsSorting()
    {
        return this.getTimeAxisBase_i().getIsSorting();
    }



    /**
    Gets the item value via the selected property path.
     */
    @Override
    public Object getItemValue(Object item, String path)
    {
        return this.getTimeAxisBase_i().getItemValue(item, path);
    }

    /**
     Gets the index of the item closest to the specified unscaled value.
     */
    public int getIndexClosestToUnscaledValue( double pixel)
    {
        // Returns an item index, not a value. The lookup is done by the implementation.
        return this.getTimeAxisBase_i().getIndexClosestToUnscaledValue(pixel);
    }


    /**
    Detects data change triggered outside the axis.
     */
    public void notifyDataChanged()
    {
        // Call this after data changes made outside the axis, so the implementation picks them up.
        this.getTimeAxisBase_i().notifyDataChanged();
    }


}
