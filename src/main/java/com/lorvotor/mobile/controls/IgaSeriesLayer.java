/*
 * Wraps a SeriesLayer implementation and forwards its z-index, transition state and transition
 * commands. It also exposes the layer's property overlays as a wrapper collection kept in step
 * with the implementation's own collection. The overlay wrapper is built lazily on the first read
 * and cached in _propertyOverlays, and assigning a new one unlinks the old wrapper and links the
 * new one through a syncable collection.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesLayer
{
	protected SeriesLayer createImplementation()
	{
		return new SeriesLayer();
	}
	
	protected SeriesLayer getSeriesLayer_i()
	{
		return _implementation;
	}
	
	SeriesLayer _implementation;

	public IgaSeriesLayer()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SeriesLayer)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public boolean getTransitionOutIsInProgress()
	{
		return getSeriesLayer_i().getTransitionOutIsInProgress();
	}

	public double getZIndex()
	{
		return getSeriesLayer_i().getZIndex();
	}

	public void setZIndex(double value)
	{
		getSeriesLayer_i().setZIndex(value);
	}

	/**
	 * Null until the first read or assignment, and from then on every call to getPropertyOverlays
	 * returns the same cached wrapper.
	 */
	private IgaSeriesLayerPropertyOverlayCollection _propertyOverlays = null;
	public IgaSeriesLayerPropertyOverlayCollection getPropertyOverlays()
	{
		if (_propertyOverlays == null)
		{
			IgaSeriesLayerPropertyOverlayCollection e = new IgaSeriesLayerPropertyOverlayCollection();
			SeriesLayerPropertyOverlayCollection i = getSeriesLayer_i().getPropertyOverlays();
			// If the layer has no collection, a new empty one is wrapped so that the getter still
			// returns a usable wrapper.
			if (i == null)
				i = new SeriesLayerPropertyOverlayCollection();
			
			e._fromInner(i);
			
			_propertyOverlays = e;
		}
		
		return _propertyOverlays;
	}

	public void setPropertyOverlays(IgaSeriesLayerPropertyOverlayCollection value)
	{
		IgaSeriesLayerPropertyOverlayCollection old = _propertyOverlays;
		if(old != null)
		{
			// The old wrapper is unlinked from its sync target before the new one is linked, so
			// the two are never attached together.
			old._setSyncTarget(null);
			_propertyOverlays = null;
		}
		
		_propertyOverlays = new IgaSeriesLayerPropertyOverlayCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<SeriesLayerPropertyOverlay> sync = 
			new SyncableObservableCollection__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class));
		
		SeriesLayerPropertyOverlayCollection i = getSeriesLayer_i().getPropertyOverlays();
		if (i == null)
			i = new SeriesLayerPropertyOverlayCollection();
		
		// The sync collection is pointed at the layer's collection and cleared before
		// _setSyncTarget links the new wrapper to it.
		sync._inner = i;
		sync.clear();
		
		_propertyOverlays._setSyncTarget(sync);
	}

	public void playTransitionOutAndRemove()
	{
		getSeriesLayer_i().playTransitionOutAndRemove();
	}

	public void playTransitionIn()
	{
		getSeriesLayer_i().playTransitionIn();
	}
	private void onImplementationCreated()
	{
	}
}
