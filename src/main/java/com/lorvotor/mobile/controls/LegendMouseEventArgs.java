package com.lorvotor.mobile.controls;

/**
 * Provides data for mouse events.
 */
class LegendMouseEventArgs extends EventArgs
{
	/*
	 * Constructor. 
	 */
	public LegendMouseEventArgs(ILegendOwner chart, ILegendSeries series, Object item, MouseEventArgs evt, Object legendItem)
    {
        // Values are stored as given and cannot change later, because all setters are private. evt
        // must be non-null for getPosition and getOriginalSource.
        setChart(chart);
        setSeries(series);
        setItem(item);
        setOriginalEvent(evt);
        setLegendItem(legendItem);
    }

    /**
     * Returns String containing chart name, series name, item text, touch position.
     * @return String containing chart name, series name, item text, touch position.
     */
    @Override
    public String toString()
    {
        // Chart and series must be non-null here. A null item prints as empty text, and the
        // position is taken with a null relativeTo.
        return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(getChart().getName(), ", "), getSeries().getName()), ", "), getItem() != null ? getItem().toString() : ""), ", "), getPosition(null).toString());
    }

    private MouseEventArgs _originalEvent;
    /**
     * Unlike the button variant, the original event is fully private and no handled state is
     * exposed.
     */
    private MouseEventArgs setOriginalEvent(MouseEventArgs value)
    {
        _originalEvent = value;
        return value;
    }
    private MouseEventArgs getOriginalEvent()
    {
    	return _originalEvent;
    }

    /**
	 * Returns {@link Point} representing the mouse position. 
	 * @param relativeTo - The {@link UIElement} used to determine the returned position. This parameter may be null.
	 * @return {@link Point} representing the mouse position.
	 */
    public Point getPosition(UIElement relativeTo)
    {
        return getOriginalEvent().getPosition(relativeTo);
    }

    /**
	 * Returns the originator of the event.
	 * @return The originator of the event.
	 */
    public Object getOriginalSource()
    {
        return getOriginalEvent().getOriginalSource();
    }

    private Object _item;
    /**
     * Sets the item of the chart series.
     * @param value - The item of the chart series.
     * @return The item of the chart series.
     */
    private Object setItem(Object value)
    {
        _item = value;
        return value;
    }
    /**
     * Returns the item of the chart series.
     * @return The item of the chart series.
     */
    public Object getItem()
    {
    	return _item;
    }

    private ILegendSeries _series;
    /**
     * Sets the chart series.
     * @param value - The chart series.
     * @return The chart series.
     */
    private ILegendSeries setSeries(ILegendSeries value)
    {
        _series = value;
        return value;
    }
    /**
     * Returns the chart series.
     * @return The chart series.
     */
    public ILegendSeries getSeries()
    {
    	return _series;
    }

    /**
     * Returns the chart series that inherits {@link ILegendSeriesInternal} interface.
     * @return The chart series that inherits {@link ILegendSeriesInternal} interface.
     */
    public ILegendSeriesInternal getInternalSeries()
    {
        // Converts the stored series through Caster.dynamicCast instead of a plain cast.
        return (ILegendSeriesInternal)Caster.dynamicCast(getSeries(), ILegendSeriesInternal.class);
    }

    private ILegendOwner _chart;
    /**
     * Sets the chart.
     * @param value - The chart.
     * @return The chart.
     */
    private ILegendOwner setChart(ILegendOwner value)
    {
        _chart = value;
        return value;
    }
    /**
     * Returns the chart.
     * @return The chart.
     */
    public ILegendOwner getChart()
    {
    	return _chart;
    }

    private Object _legendItem;
    /**
     * Sets the object holding the legend item information.
     * @param value - The object holding the legend item information.
     * @return The object holding the legend item information.
     */
    private Object setLegendItem(Object value)
    {
        _legendItem = value;
        return value;
    }
    /**
     * Returns the object holding the legend item information.
     * @return The object holding the legend item information.
     */
    public Object getLegendItem()
    {
    	return _legendItem;
    }


    /**
	 * Object representation of the event.
	 */
	private Object _externalObject = null;
	/**
	 * Sets the object representation of the event.
	 * @param value - The object representation of the event.
	 * @return The object representation of the event.
	 */
    public Object setExternalObject(Object value)
    {
    	// Not set by the constructor, so it stays null until a caller assigns it.
    	_externalObject = value;
        return value;
    }
	/**
	 * Returns the object representation of the event.
	 * @return The object representation of the event.
	 */
    public Object getExternalObject()
    {
    	return _externalObject;
    }
	
    /**
     * Initializes the external object, which can be used for platform-speicific event data retrieval/retargeting.
     */
    Object _createExternal()
	{
    	// Returns a new instance on every call and stores nothing. The caller links it through
    	// setExternalObject.
    	return (Object)new IgaLegendMouseEventArgs();
	}
}
