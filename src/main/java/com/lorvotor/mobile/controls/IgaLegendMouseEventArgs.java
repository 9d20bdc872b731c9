package com.lorvotor.mobile.controls;

/**
 * Defines data for events that are raised when the mouse is used.
*/
public class IgaLegendMouseEventArgs {
	/**
	 * The EventArgs for this item.
	*/
	LegendMouseEventArgs _implementation;
	
	protected LegendMouseEventArgs getLegendMouseEventArgs_i()
	{
		return _implementation;
	}

	/**
	 * Create a wrapper for a given implementation.
	 */
	protected void _provideImplementation(Object implementation)
	{
		// Throws ClassCastException unless given a LegendMouseEventArgs. Until this runs,
		// _implementation is null and every getter throws NullPointerException.
		_implementation = (LegendMouseEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Get the mouse event source object.
	*/
	public Object getOriginalSource(){  
return getLegendMouseEventArgs_i().getOriginalSource();
}
	/**
	 * Get the underlying data item.
	*/
	public Object getItem(){  
return getLegendMouseEventArgs_i().getItem();
}
	/**
	 * Get the series for this legend item.
	*/
	public ILegendSeries getSeries(){  
return getLegendMouseEventArgs_i().getSeries();
}
	/**
	 * Get the chart this event is coming from.
	*/
	public ILegendOwner getChart(){  
return getLegendMouseEventArgs_i().getChart();
}
	/**
	 * Gets the corresponding legend item visual.
	*/
	public Object getLegendItem(){  
return getLegendMouseEventArgs_i().getLegendItem();
}
	/**
	 * Returns a string representation of the item.
	*/
	public String toString(){  
// Delegates to the wrapped args, so the text comes from the internal object, not from this
// wrapper.
return getLegendMouseEventArgs_i().toString();
}


	private void onImplementationCreated() {}}
