/*
 * Wraps the event args of the value-resolving event and passes Value through to the inner args
 * object, so a handler that sets Value changes what the inner event sees.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesLayerPropertyOverlayValueResolvingEventArgs  {

	SeriesLayerPropertyOverlayValueResolvingEventArgs		_implementation;
	protected 			SeriesLayerPropertyOverlayValueResolvingEventArgs		createImplementation()
	{
		return new 
		SeriesLayerPropertyOverlayValueResolvingEventArgs();
	}
	protected SeriesLayerPropertyOverlayValueResolvingEventArgs getSeriesLayerPropertyOverlayValueResolvingEventArgs_i()
	{ 
		return _implementation;
	}


	public IgaSeriesLayerPropertyOverlayValueResolvingEventArgs() 
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * The overlay's event adapter calls this for each event with the inner args; the cast throws
	 * if it gets another type.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SeriesLayerPropertyOverlayValueResolvingEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}


	public Object getValue()
	{
		return getSeriesLayerPropertyOverlayValueResolvingEventArgs_i().getValue();
	}

	/**
	 * Writes to the inner args object at once; nothing is cached in the wrapper.
	 */
	public void setValue(Object value)
	{
		getSeriesLayerPropertyOverlayValueResolvingEventArgs_i().setValue(value);
	}


}
