package com.lorvotor.mobile.controls;

/**
 * Defines data for events that are raised when the mouse is used.
*/
public class IgaLegendMouseButtonEventArgs {
	/**
	 * The EventArgs for this item.
	*/
	LegendMouseButtonEventArgs _implementation;
	
	protected LegendMouseButtonEventArgs getLegendMouseButtonEventArgs_i()
	{
		return _implementation;
	}

	/**
	 * Create a wrapper for a given implementation.
	 */
	protected void _provideImplementation(Object implementation)
	{
		// Throws ClassCastException unless given a LegendMouseButtonEventArgs. Until this runs,
		// _implementation is null and every getter throws NullPointerException.
		_implementation = (LegendMouseButtonEventArgs)implementation;
		// Links the internal args back to this wrapper before the creation hook runs.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Get a boolean value indicating whether the event was handled.
	*/
	public boolean getHandled(){  
return getLegendMouseButtonEventArgs_i().getHandled();
}
	/**
	 * Set a boolean value indicating whether the event was handled.
	*/
	public void setHandled(boolean value)
	{
// Writes through to the wrapped args, so the code that raised the event sees the change.
getLegendMouseButtonEventArgs_i().setHandled(value); 
	}
	/**
	 * Get the mouse event source object.
	*/
	public Object getOriginalSource(){  
return getLegendMouseButtonEventArgs_i().getOriginalSource();
}
	/**
	 * Get the underlying data item.
	*/
	public Object getItem(){  
return getLegendMouseButtonEventArgs_i().getItem();
}
	/**
	 * Get the series for this legend item.
	*/
	public ILegendSeries getSeries(){  
return getLegendMouseButtonEventArgs_i().getSeries();
}
	/**
	 * Get the chart this event is coming from.
	*/
	public ILegendOwner getChart(){  
return getLegendMouseButtonEventArgs_i().getChart();
}
	/**
	 * Gets the corresponding legend item visual.
	*/
	public Object getLegendItem(){  
return getLegendMouseButtonEventArgs_i().getLegendItem();
}
	/**
	 * Returns a string representation of the item.
	*/
	public String toString(){  
return getLegendMouseButtonEventArgs_i().toString();
}


	private void onImplementationCreated() {}}
