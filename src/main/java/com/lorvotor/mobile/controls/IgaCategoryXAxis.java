package com.lorvotor.mobile.controls;

/**
 * Thin wrapper over CategoryXAxis. Every member forwards to the implementation unchanged.
 */
public class IgaCategoryXAxis extends IgaCategoryAxisBase
{
	@Override
	protected CategoryXAxis createImplementation()
	{
		return new CategoryXAxis();
	}
	
    protected CategoryXAxis getCategoryXAxis_i()
    {
        return (CategoryXAxis)this._implementation;
    }
    
    /**
     * Gets or sets the interval of labels on the axis, if the axis is discrete.
     */
    public double getInterval()
    {
        return getCategoryXAxis_i().getInterval();
    }
    public void setInterval(double value)
    {
        getCategoryXAxis_i().setInterval(value);
    }
    
    /**
     * Returns the interval of labels, if the axis is discrete.
     */
    public double getActualInterval()
    {
        return getCategoryXAxis_i().getActualInterval();
    }
    /**
     * Writes go straight to the implementation. No check here stops this from disagreeing with
     * getInterval.
     */
    public void setActualInterval(double value)
    {
        getCategoryXAxis_i().setActualInterval(value);
    }
    
    /**
     * Gets or sets the interval of minor ticks on the axis, if the axis is discrete.
     */
    public double getMinorInterval()
    {
        return getCategoryXAxis_i().getMinorInterval();
    }
    public void setMinorInterval(double value)
    {
        getCategoryXAxis_i().setMinorInterval( value);
    }
    
    /**
     * Returns the interval of minor ticks, if the axis is discrete.
     */
    public double getActualMinorInterval()
    {
        return getCategoryXAxis_i().getActualMinorInterval();
    }
    public void setActualMinorInterval(double value)
    {
        getCategoryXAxis_i().setActualMinorInterval(value);
    }
    
    public void scrollIntoView(Object item)
    {
    	// The item is passed as is. Matching it to a category is left to the implementation.
    	getCategoryXAxis_i().scrollIntoView(item);
    }
    
    public void scrollRangeIntoView(double start, double end)
    {
    	// Start and end are forwarded unchanged, with no ordering or range check here.
    	getCategoryXAxis_i().scrollRangeIntoView(start, end);
    }
}
