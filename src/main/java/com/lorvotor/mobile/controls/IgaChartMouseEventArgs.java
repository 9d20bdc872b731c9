package com.lorvotor.mobile.controls;

/**
 * Event arguments for Chart mouse events.
 */
public class IgaChartMouseEventArgs
{
	/**
	 * The getters below need _provideImplementation to have set this.
	 */
	ChartMouseEventArgs _implementation;
	protected ChartMouseEventArgs getChartMouseEventArgs_i()
	{
		return this._implementation;
	}
	
	/**
	 * The cast fails for any other type. Setting the external object lets the internal args find
	 * this wrapper again.
	 */
	protected void _provideImplementation(Object implementation)
	{
	    this._implementation = (ChartMouseEventArgs)implementation;
	    this._implementation.setExternalObject(this);
	    onImplementationCreated();
	}
	
	private void onImplementationCreated()
	{
	
	}
	
	/**
	 * Gets the original source that generated this event.
	 */
	public Object getOriginalSource()
	{
		return this.getChartMouseEventArgs_i().getOriginalSource();
	}
	
	/**
	 * Gets the data item associated with this event.
	 */
	public Object getItem()
	{
		return this.getChartMouseEventArgs_i().getItem();
	}

	public IgaPoint getWorldPosition()
	{
		return ComponentUtil.fromPoint(this.getChartMouseEventArgs_i().getWorldPosition());
	}
	
	/**
	 * Gets the Series object that raised this event.
	 */
	public IgaSeries getSeries()
	{
	    if(this.getChartMouseEventArgs_i().getSeries() == null)
			return null;
		
		// The series wrapper is built on first access and cached on the internal series. If
		// creation gives null, the next call retries.
		if(this.getChartMouseEventArgs_i().getSeries().getExternalObject() == null)
		{
			IgaSeries outInternal = IgaSeries._createFromInternal(this.getChartMouseEventArgs_i().getSeries());
			if (outInternal != null)
				outInternal._implementation = this.getChartMouseEventArgs_i().getSeries();
	
			this.getChartMouseEventArgs_i().getSeries().setExternalObject(outInternal);
		}
	
		return (IgaSeries)this.getChartMouseEventArgs_i().getSeries().getExternalObject();
	}
	
	/**
	 * Gets the IgaSeriesViewer that raised this event.
	 */
	public IgaSeriesViewer getChart()
	{
	    // No wrapper is created here. The result is null when the chart has no external object
	    // attached.
	    if(this.getChartMouseEventArgs_i().getChart() == null)
			return null;
		
		return (IgaSeriesViewer)this.getChartMouseEventArgs_i().getChart().getExternalObject();
	}
	
	/**
	 * Gets the string representation of this object.
	 */
	@Override
	public String toString()
	{
	    return this.getChartMouseEventArgs_i().toString();
	}

}
