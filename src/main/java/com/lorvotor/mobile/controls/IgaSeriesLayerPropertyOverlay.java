/*
 * Wraps a SeriesLayerPropertyOverlay held in _implementation, passing every property get and set
 * straight through to it. The wrapper registers itself as the inner object's external object, so
 * code that holds only the inner object can find this wrapper again. The inner object comes either
 * from the public constructor, which builds a fresh one, or from _provideImplementation, which
 * adopts an existing one. Two events are bridged: assigning a public handler installs an adapter
 * on the inner object, and the adapter wraps each inner event args object in its outer type before
 * calling the public handler with this wrapper as sender.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesLayerPropertyOverlay  {

	/**
	 * Every accessor below reads this field on each call, so replacing it through
	 * _provideImplementation redirects all later calls to the new inner object.
	 */
	SeriesLayerPropertyOverlay		_implementation;
	protected 			SeriesLayerPropertyOverlay		createImplementation()
	{
		return new 
		SeriesLayerPropertyOverlay();
	}
	protected SeriesLayerPropertyOverlay getSeriesLayerPropertyOverlay_i()
	{ 
		return _implementation;
	}


	public IgaSeriesLayerPropertyOverlay() 
	{
		// The inner object is created first so that setExternalObject links it back to this
		// wrapper before any property is touched.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Adopts an existing inner object in place of the one the constructor built; the cast throws
	 * ClassCastException if the argument is not a SeriesLayerPropertyOverlay.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SeriesLayerPropertyOverlay)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}


	public boolean getIsSourceOverlay()
	{
		return getSeriesLayerPropertyOverlay_i().getIsSourceOverlay();
	}

	public void setIsSourceOverlay(boolean value)
	{
		getSeriesLayerPropertyOverlay_i().setIsSourceOverlay(value);
	}

	public boolean getIsAlwaysApplied()
	{
		return getSeriesLayerPropertyOverlay_i().getIsAlwaysApplied();
	}

	public void setIsAlwaysApplied(boolean value)
	{
		getSeriesLayerPropertyOverlay_i().setIsAlwaysApplied(value);
	}

	public String getInternalPropertyName()
	{
		return getSeriesLayerPropertyOverlay_i().getInternalPropertyName();
	}

	public String getPropertyName()
	{
		return getSeriesLayerPropertyOverlay_i().getPropertyName();
	}

	public void setPropertyName(String value)
	{
		getSeriesLayerPropertyOverlay_i().setPropertyName(value);
	}

	public String getCurrentValuePropertyName()
	{
		return getSeriesLayerPropertyOverlay_i().getCurrentValuePropertyName();
	}

	public void setCurrentValuePropertyName(String value)
	{
		getSeriesLayerPropertyOverlay_i().setCurrentValuePropertyName(value);
	}

	public Object getValue()
	{
		return getSeriesLayerPropertyOverlay_i().getValue();
	}

	public void setValue(Object value)
	{
		getSeriesLayerPropertyOverlay_i().setValue(value);
	}

	/**
	 * Holds the handler the caller assigned, while the next field holds the adapter registered on
	 * the inner object, which is the one that must later be removed from it.
	 */
	private IEventHandler<IgaPropertyUpdatedEventArgs> _propertyUpdated ;
	private PropertyUpdatedEventHandler _propertyUpdated_wrapped;
	public IEventHandler<IgaPropertyUpdatedEventArgs> getPropertyUpdated()
	{
		return _propertyUpdated;
	}
	public void setPropertyUpdated(IEventHandler<IgaPropertyUpdatedEventArgs> value)
	{
		// Before a new handler is stored, the old adapter is taken out of the inner object's
		// chain, so reassigning never leaves two adapters firing.
		if (_propertyUpdated_wrapped != null)
		{
			getSeriesLayerPropertyOverlay_i().setPropertyUpdated(PropertyUpdatedEventHandler.remove(getSeriesLayerPropertyOverlay_i().getPropertyUpdated(),_propertyUpdated_wrapped));
			_propertyUpdated_wrapped = null;
			_propertyUpdated = null;
		}
		_propertyUpdated = value;
		// A null value only unsubscribes: the old adapter is already removed and no new one is
		// installed.
		if (value == null) return;
		final IgaSeriesLayerPropertyOverlay self = this;
		_propertyUpdated_wrapped = 
		new PropertyUpdatedEventHandler (this, "_propertyUpdated_wrapped"){
	public   void invoke(Object sender, PropertyUpdatedEventArgs e)
		{
			// Each inner event gets a new outer args object built around the inner args, so
			// changes the handler makes through it reach the inner args.
			IgaPropertyUpdatedEventArgs outerArgs = new IgaPropertyUpdatedEventArgs();

			outerArgs._provideImplementation(e);
			// The handler field is read when the event fires, not when the adapter is built.
			self._propertyUpdated.invoke(self, outerArgs);
		}
	};
		// The adapter is added to the inner object's existing handler chain, so handlers attached
		// directly to the inner object keep firing.
		getSeriesLayerPropertyOverlay_i().setPropertyUpdated(PropertyUpdatedEventHandler.combine(getSeriesLayerPropertyOverlay_i().propertyUpdated,_propertyUpdated_wrapped));
	}

	private IEventHandler<IgaSeriesLayerPropertyOverlayValueResolvingEventArgs> _valueResolving ;
	private SeriesLayerPropertyOverlayValueResolvingEventHandler _valueResolving_wrapped;
	public IEventHandler<IgaSeriesLayerPropertyOverlayValueResolvingEventArgs> getValueResolving()
	{
		return _valueResolving;
	}
	public void setValueResolving(IEventHandler<IgaSeriesLayerPropertyOverlayValueResolvingEventArgs> value)
	{
		// Works like the property-updated setter: remove the old adapter, store the value, stop on
		// null, otherwise wrap and combine.
		if (_valueResolving_wrapped != null)
		{
			getSeriesLayerPropertyOverlay_i().setValueResolving(SeriesLayerPropertyOverlayValueResolvingEventHandler.remove(getSeriesLayerPropertyOverlay_i().getValueResolving(),_valueResolving_wrapped));
			_valueResolving_wrapped = null;
			_valueResolving = null;
		}
		_valueResolving = value;
		if (value == null) return;
		final IgaSeriesLayerPropertyOverlay self = this;
		_valueResolving_wrapped = 
		new SeriesLayerPropertyOverlayValueResolvingEventHandler (this, "_valueResolving_wrapped"){
	public   void invoke(Object sender, SeriesLayerPropertyOverlayValueResolvingEventArgs e)
		{
			IgaSeriesLayerPropertyOverlayValueResolvingEventArgs outerArgs = new IgaSeriesLayerPropertyOverlayValueResolvingEventArgs();

			outerArgs._provideImplementation(e);
			self._valueResolving.invoke(self, outerArgs);
		}
	};
		getSeriesLayerPropertyOverlay_i().setValueResolving(SeriesLayerPropertyOverlayValueResolvingEventHandler.combine(getSeriesLayerPropertyOverlay_i().valueResolving,_valueResolving_wrapped));
	}


}
