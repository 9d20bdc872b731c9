/*
 * Wraps a stacked-series implementation object held in _implementation and forwards most
 * properties and actions to it through getStackedSeriesBase_i. The child series list is exposed as
 * an IgaStackedSeriesCollection. That wrapper is built lazily over the implementation's own list,
 * and setSeries links a caller's collection to that list as its sync target. The SeriesCreated
 * event is bridged by registering a wrapper handler on the implementation. The wrapper turns each
 * inner event argument into an IgaStackedSeriesCreatedEventArgs and then calls the user's handler.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaStackedSeriesBase extends IgaCategorySeries
{ 
	/**
	 * The user's handler as given; the wrapper reads this field each time the event fires.
	 */
	private IEventHandler<IgaStackedSeriesCreatedEventArgs> _seriesCreated;

    /**
     * The wrapper registered on the implementation's event, kept so it can be removed when the
     * handler is replaced or cleared.
     */
    private StackedSeriesCreatedEventHandler _seriesCreated_wrapped;

    protected StackedSeriesBase getStackedSeriesBase_i()
    {
        StackedSeriesBase ret = (StackedSeriesBase)_implementation;
        return ret;
    }

    private IgaStackedSeriesCollection _series = null;

    
    /**
    The collection of series used for child paths
     */
    public IgaStackedSeriesCollection getSeries()
    {
        // The wrapper is built once and cached; later calls return the same object until setSeries
        // replaces it.
        if (_series == null)
        {
        	IgaStackedSeriesCollection ret = new IgaStackedSeriesCollection();

            StackedSeriesCollection ret_i = 
            	this.getStackedSeriesBase_i().getSeries();
            
            // When the implementation has no list, an empty StackedSeriesCollection is made here;
            // it is not passed back to the implementation.
            if (ret_i == null)
                ret_i = new StackedSeriesCollection();
                        
            ret._fromInner(ret_i);
            this._series = ret;
        }

        return _series;
    }

    public void setSeries(IgaStackedSeriesCollection value)
    {   
    	IgaStackedSeriesCollection _old = _series;
    	// The previous wrapper is given a null sync target before it is dropped.
    	if (_old != null)
        {
    		_old._setSyncTarget(null);
        	_series = null;
        }

    	_series = new IgaStackedSeriesCollection();
    	// _fromOuter returns its argument unchanged, so _series ends up as the caller's collection
    	// itself, not the object made on the line above.
    	_series = _series._fromOuter(value);
        SyncableObservableCollection__1 ret_s = 
        		new SyncableObservableCollection__1<StackedFragmentSeries>(new TypeInfo(StackedFragmentSeries.class));

        StackedSeriesCollection ret_i = 
        	this.getStackedSeriesBase_i().getSeries();
        
        if (ret_i == null)
            ret_i = new StackedSeriesCollection();

        ret_s._inner = ret_i;
        // The implementation's list is emptied before the caller's collection is attached to it as
        // the sync target.
        ret_s.clear();

        _series._setSyncTarget(ret_s);
    }

    /**
    Specifies whether property paths are bound automatically to ValueAxes.
     */
    public boolean getAutoGenerateSeries()
    {
        return this.getStackedSeriesBase_i().getAutoGenerateSeries();
    }

    public void setAutoGenerateSeries(boolean value)
    {
        this.getStackedSeriesBase_i().setAutoGenerateSeries(value);
    }

    /**
    Specifies that the legend item order will be reversed.
     */
    public boolean getReverseLegendOrder()
    {
        return this.getStackedSeriesBase_i().getReverseLegendOrder();
    }

    public void setReverseLegendOrder(boolean value)
    {
        this.getStackedSeriesBase_i().setReverseLegendOrder(value);
    }

    
    /**
    Whether the series is stacked
     */
	@Override
	public boolean getIsStacked()
    {
        return this.getStackedSeriesBase_i().getIsStacked();
    }
	

    /**
    Whether the series is percent based
     */
    public boolean getIsPercentBased()
    {
        return this.getStackedSeriesBase_i().getIsPercentBased();
    }

    

    /**
    Notifies the series of indexed properties changed.
     */
    @Override
    public void notifyIndexedPropertiesChanged()
    {
        this.getStackedSeriesBase_i().notifyIndexedPropertiesChanged();
    }

    /**
    Simulates the Higlighted state for the specified item.
     */
    @Override
    public void simulateHover(IgaPoint itemPoint)
    {
    	Point itemPoint_impl = ComponentUtil.toPoint(itemPoint);
        this.getStackedSeriesBase_i().simulateHover(itemPoint_impl);
    }

    /**
    Scrolls the viewport so that the specified item is in view.
     */
    @Override
    public boolean scrollIntoView(Object point)
    {
        return this.getStackedSeriesBase_i().scrollIntoView(point);
    }

    /**
    Replays the series transition in animation.
     */
    @Override
    public void replayTransitionIn()
    {
        this.getStackedSeriesBase_i().replayTransitionIn();
    }

	/**
	 Fires after the Series has been created.
	 */
	public IEventHandler<IgaStackedSeriesCreatedEventArgs> getSeriesCreated()
	{
		return _seriesCreated;
	}
	
	/**
	 Fires after the Series has been created.
	*/
	public void setSeriesCreated(IEventHandler<IgaStackedSeriesCreatedEventArgs> value)
	{
		// Captured because inside the anonymous handler, this refers to the handler object, not
		// the series.
		final IgaStackedSeriesBase self = this;
		// Any earlier wrapper is removed from the implementation's event first, so replacing the
		// handler does not leave the old wrapper registered.
		if (_seriesCreated_wrapped != null)
        {
			this.getStackedSeriesBase_i().setSeriesCreated(StackedSeriesCreatedEventHandler.remove(this.getStackedSeriesBase_i().getSeriesCreated(), _seriesCreated_wrapped));
            _seriesCreated_wrapped = null;
            _seriesCreated = null;
        }

        _seriesCreated = value;
        // A null value only unregisters; nothing new is attached.
        if (value == null) return;
        _seriesCreated_wrapped = new StackedSeriesCreatedEventHandler(this, "_seriesCreated_wrapped") {
        	@Override
        	public void invoke(Object sender, StackedSeriesCreatedEventArgs e) { 
        		// A fresh outer argument is made for each event and bound to the inner one, so the
        		// handler's reads and writes go to e.
        		IgaStackedSeriesCreatedEventArgs e_outer = new IgaStackedSeriesCreatedEventArgs();
                e_outer._provideImplementation(e);
                self._seriesCreated.invoke(self, e_outer);
        	}
        };
        this.getStackedSeriesBase_i().setSeriesCreated(StackedSeriesCreatedEventHandler.combine(this.getStackedSeriesBase_i().seriesCreated, _seriesCreated_wrapped));
		
	}
}
