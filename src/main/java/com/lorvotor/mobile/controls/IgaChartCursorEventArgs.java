/*
 * Wraps an internal chart cursor event argument object and exposes its item, series and series
 * viewer. _provideImplementation must run before any getter, since every getter reads the stored
 * implementation. The series and viewer are returned as the wrapper objects stored on their
 * internal counterparts through the external-object link.
 */
package com.lorvotor.mobile.controls;

public class IgaChartCursorEventArgs
{
	ChartCursorEventArgs _implementation;
	protected ChartCursorEventArgs getChartCursorEventArgs_i()
	{
		return this._implementation;
	}
	
	protected void _provideImplementation(Object implementation)
	{
	    this._implementation = (ChartCursorEventArgs)implementation;
	    // The back-link lets code holding the implementation reach this wrapper through
	    // getExternalObject.
	    this._implementation.setExternalObject(this);
	    onImplementationCreated();
	}
	
	private void onImplementationCreated()
	{
	
	}
	
	/**
	 * Gets the data item associated with this event.
	 */
	public Object getItem()
	{
		return this.getChartCursorEventArgs_i().getItem();
	}
	
	/**
	 * Gets the Series object that raised this event.
	 */
	public IgaSeries getSeries()
	{
	    if(this.getChartCursorEventArgs_i().getSeries() == null)
			return null;
		
		// When the internal series has no wrapper yet, one is created, linked both ways and
		// stored, so later calls return that same IgaSeries instance.
		if(this.getChartCursorEventArgs_i().getSeries().getExternalObject() == null)
		{
			IgaSeries outInternal = IgaSeries._createFromInternal(this.getChartCursorEventArgs_i().getSeries());
			if (outInternal != null)
				outInternal._implementation = this.getChartCursorEventArgs_i().getSeries();
	
			this.getChartCursorEventArgs_i().getSeries().setExternalObject(outInternal);
		}
	
		return (IgaSeries)this.getChartCursorEventArgs_i().getSeries().getExternalObject();
	}
	
	/**
	 * Gets the IgaSeriesViewer that raised this event.
	 */
	public IgaSeriesViewer getSeriesViewer()
	{
	    if(this.getChartCursorEventArgs_i().getSeriesViewer() == null)
			return null;
		
		// No wrapper is created here; the result is whatever external object the viewer carries,
		// which may be null.
		return (IgaSeriesViewer)this.getChartCursorEventArgs_i().getSeriesViewer().getExternalObject();
	}
	
	/**
	 * Gets the string representation of this object.
	 */
	@Override
	public String toString()
	{
	    return this.getChartCursorEventArgs_i().toString();
	}

}
