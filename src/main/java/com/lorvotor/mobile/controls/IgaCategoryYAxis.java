package com.lorvotor.mobile.controls;

/**
 * Thin wrapper over CategoryYAxis. Every member forwards to the implementation.
 */
public class IgaCategoryYAxis extends IgaCategoryAxisBase
{
	@Override
	protected CategoryYAxis createImplementation()
	{
		return new CategoryYAxis();
	}
	
    protected CategoryYAxis getCategoryYAxis_i()
    {
        return (CategoryYAxis)this._implementation;
    }

    /**
     * Gets whether the axis is of vertical orientation.
     */
    @Override
    public boolean getIsVertical()
    {
        return getCategoryYAxis_i().getIsVertical();
    }
    
    /**
     * Gets or sets the interval of labels on the axis, if the axis is discrete.
     */
    public double getInterval()
    {
        return this.getCategoryYAxis_i().getInterval();
    }
    public void setInterval(double value)
    {
        this.getCategoryYAxis_i().setInterval(value);
    }
    
    /**
     * Returns the interval of labels, if the axis is discrete.
     */
    public double getActualInterval()
    {
        return this.getCategoryYAxis_i().getActualInterval();
    }
    public void setActualInterval(double value)
    {
        this.getCategoryYAxis_i().setActualInterval(value);
    }
    
    /**
     * Gets or sets the interval of minor ticks on the axis, if the axis is discrete.
     */
    public double getMinorInterval()
    {
        return this.getCategoryYAxis_i().getMinorInterval();
    }
    public void setMinorInterval(double value)
    {
        this.getCategoryYAxis_i().setMinorInterval(value);
    }
    
    /**
     * Returns the interval of minor ticks, if the axis is discrete.
     */
    public double getActualMinorInterval()
    {
        return this.getCategoryYAxis_i().getActualMinorInterval();
    }
    /**
     * Written straight to the implementation. No check here keeps it consistent with
     * getMinorInterval.
     */
    public void setActualMinorInterval(double value)
    {
        this.getCategoryYAxis_i().setActualMinorInterval(value);
    }
    
    /**
     * The render point is converted to the internal point type and the result back to IgaRect.
     * includeTickMarks and tickMarkPadding pass through unchanged.
     */
    @Override
    public IgaRect getCategoryBoundingBox(IgaPoint renderPoint, boolean includeTickMarks, double tickMarkPadding)
    {
        return ComponentUtil.fromRect(this.getCategoryYAxis_i().getCategoryBoundingBox(ComponentUtil.toPoint(renderPoint), includeTickMarks, tickMarkPadding));
    }
    
    /**
     * Start and end are forwarded as given. Nothing here checks that start is at most end.
     */
    public void scrollRangeIntoView(double start, double end)
    {
    	this.getCategoryYAxis_i().scrollRangeIntoView(start, end);
    }
    
    public void scrollIntoView(Object item)
    {
    	this.getCategoryYAxis_i().scrollIntoView(item);
    }
}
