package com.lorvotor.mobile.controls;

/**
 * Event data for a mouse button event on a chart. Handled state, position and source all come from
 * the wrapped original event, so that event must not be null.
 */
class DataChartMouseButtonEventArgs extends EventArgs
{
    // member variables
    private Object _item;
    private Series _series;
    private SeriesViewer _chart;
    private MouseButtonEventArgs _originalEvent;
    
    private Object _externalObject = null;
    
    // <summary>
    // Creates a new instance of the DataChartMouseButtonEventArgs class.
    // </summary>
    public DataChartMouseButtonEventArgs(SeriesViewer chart, Series series, Object item, MouseButtonEventArgs originalEvent)
    {
        // The chart, series and item setters are private, so the constructor is the only place
        // they are set.
        setChart(chart);
        setSeries(series);
        setItem(item);
        setOriginalEvent(originalEvent);
    }
    
    public String toString()
    {
        // Needs a non-null chart and series. A null item prints as empty text, giving "chart,
        // series, , position".
        String retVal = StringHelper.add(getChart().getName(), ", ");
        retVal = StringHelper.add(retVal, getSeries().getName());
        retVal = StringHelper.add(retVal, ", ");
        retVal = StringHelper.add(retVal, ((getItem() != null) ? getItem().toString() : ""));
        retVal = StringHelper.add(retVal, ", ");
        retVal = StringHelper.add(retVal, getPosition(null).toString());        
        return retVal;
    }
    
    // <summary>
    // Sets base event args that triggered this event.
    // </summary>
    protected MouseButtonEventArgs setOriginalEvent(MouseButtonEventArgs value)
    {
        _originalEvent = value;
        return value;
    }
    protected MouseButtonEventArgs getOriginalEvent()
    {
        return _originalEvent;
    }
    
    // <summary>
    // Gets or sets a value indicating whether this event handled.
    // </summary>
    public boolean setHandled(boolean value)
    {
        // Writes through to the original event, so setting handled here also marks the underlying
        // mouse event as handled.
        getOriginalEvent().setHandled(value);
        return value;        
    }
    public boolean getHandled()
    {
        return getOriginalEvent().getHandled();        
    }
    
    // <summary>
    // Gets current position of mouse within specified parent.
    // </summary>
    // <param name="relativeTo">The relative to.</param>
    public Point getPosition(UIElement relativeTo)
    {
        // A null relativeTo is passed on unchanged to the original event.
        return getOriginalEvent().getPosition(relativeTo);        
    }
    
    // <summary>
    // Gets original event source.
    // </summary>
    public Object getOriginalSource()
    {
        return getOriginalEvent().getOriginalSource();
    }
    
    // <summary>
    // Sets the data item represented by the visual element or row that raised the event.
    // </summary>
    private Object setItem(Object value)
    {
        _item = value;
        return value;        
    }
    public Object getItem()
    {
        return _item;
    }
    
    // <summary>
    // Sets the series that raised this event.
    // </summary>
    private Series setSeries(Series value)
    {
        _series = value;
        return value;        
    }
    public Series getSeries()
    {
        return _series;
    }
    
    // <summary>
    // Sets the chart that raised this event.
    // </summary>
    private SeriesViewer setChart(SeriesViewer value)
    {
        _chart = value;
        return value;        
    }
    public SeriesViewer getChart()
    {
        return _chart;
    }
    
    
    
    public Object setExternalObject(Object object)
    {
        _externalObject = object;
        return object;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    
    /**
     * Creates a new external wrapper each call; it does not store it in _externalObject.
     */
    Object _createExternal()
    {
        return new IgaDataChartMouseButtonEventArgs();
    }

    /**
     * Where the pointer is on the chart control.
     */
    public Point getChartPosition()
    {
        return getPosition(null);
    }

    /**
     * Where the pointer is in the chart's world coordinates (0 to 1 over the whole data).
     */
    public Point getWorldPosition()
    {
        Point position = getChartPosition();
        Rect viewport = getChart().getViewportRect();
        return getChart().toWorld(new Point(position.getX() - viewport._left, position.getY() - viewport._top));
    }

    private boolean _cancelSelection;
    /**
     * Set by a click handler that takes the click for itself, so the click selects nothing.
     */
    public boolean setCancelSelection(boolean value)
    {
        _cancelSelection = value;
        return value;
    }
    public boolean getCancelSelection()
    {
        return _cancelSelection;
    }
}
