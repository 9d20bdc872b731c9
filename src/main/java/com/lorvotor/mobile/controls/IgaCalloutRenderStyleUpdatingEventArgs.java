package com.lorvotor.mobile.controls;

/*
*
* Provides data for the CalloutRenderStyleUpdating event for series with IgaCalloutStyleUpdatingEventArgs.CalloutLabelStyle property.
*
*/
public class IgaCalloutRenderStyleUpdatingEventArgs
{
    /**
     * Every property below reads and writes through this object. The wrapper holds no other state,
     * so a value set here is the value the internal args carry.
     */
    CalloutRenderStyleUpdatingEventArgs _implementation;
    /**
     * The constructor calls this before subclass field initializers run, so an override must not
     * depend on fields of its own class.
     */
    protected CalloutRenderStyleUpdatingEventArgs createImplementation()
    {
        return new CalloutRenderStyleUpdatingEventArgs();
    }

    protected CalloutRenderStyleUpdatingEventArgs getCalloutRenderStyleUpdatingEventArgs_i()
    {
        return _implementation;
    }

    public IgaCalloutRenderStyleUpdatingEventArgs()
    {
        // The back-link is set before onImplementationCreated runs, so the hook and later lookups
        // can reach this wrapper from the internal object.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Adopts an implementation built elsewhere and points it back at this wrapper. The argument
     * must be a CalloutRenderStyleUpdatingEventArgs, or the cast throws ClassCastException.
     */
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (CalloutRenderStyleUpdatingEventArgs) implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /*
    *
    * The X value for the current label. If the axis is category then this value will be object of type int.
    *
    */
    public Object getXValue() { return getCalloutRenderStyleUpdatingEventArgs_i().getXValue(); }

    public void setXValue(Object value) { getCalloutRenderStyleUpdatingEventArgs_i().setXValue(value); }

    /*
    *
    * The Y value for the current label. If the axis is category then this value will be object of type int.
    *
    */
    public Object getYValue() { return getCalloutRenderStyleUpdatingEventArgs_i().getYValue(); }

    public void setYValue(Object value) { getCalloutRenderStyleUpdatingEventArgs_i().setYValue(value); }

    /*
    *
    * The absolute X position of the Callout's Label inside the canvas container. Can be changed.
    *
    */
    public double getLabelPositionX() { return getCalloutRenderStyleUpdatingEventArgs_i().getLabelPositionX(); }

    /**
     * Label and target positions are passed through without any unit conversion.
     */
    public void setLabelPositionX(double value) { getCalloutRenderStyleUpdatingEventArgs_i().setLabelPositionX(value); }

    /*
    *
    * The absolute Y position of the Callout's Label inside the canvas container. Can be changed.
    *
    */
    public double getLabelPositionY() { return getCalloutRenderStyleUpdatingEventArgs_i().getLabelPositionY(); }

    public void setLabelPositionY(double value) { getCalloutRenderStyleUpdatingEventArgs_i().setLabelPositionY(value); }

    /*
    *
    * The absolute X position of the Callout's Target inside the canvas container. Can be changed.
    *
    */
    public double getTargetPositionX() { return getCalloutRenderStyleUpdatingEventArgs_i().getTargetPositionX(); }

    public void setTargetPositionX(double value) { getCalloutRenderStyleUpdatingEventArgs_i().setTargetPositionX(value); }

    /*
    *
    * The absolute Y position of the Callout's Target inside the canvas container. Can be changed.
    *
    */
    public double getTargetPositionY() { return getCalloutRenderStyleUpdatingEventArgs_i().getTargetPositionY(); }

    public void setTargetPositionY(double value) { getCalloutRenderStyleUpdatingEventArgs_i().setTargetPositionY(value); }

    /*
    *
    * The actual position of the callout label. This is an appropriate position from the desired PlacementPosition property of the CalloutStyle property of the series.
    *
    */
    public CalloutPlacementPositions getActualPosition() { return getCalloutRenderStyleUpdatingEventArgs_i().getActualPosition(); }

    public void setActualPosition(CalloutPlacementPositions value) { getCalloutRenderStyleUpdatingEventArgs_i().setActualPosition(value); }

    /*
    *
    * The item for the current label.
    *
    */
    public Object getItem() { return getCalloutRenderStyleUpdatingEventArgs_i().getItem(); }

    public void setItem(Object value) { getCalloutRenderStyleUpdatingEventArgs_i().setItem(value); }

    /*
    *
    * The series for the current label.
    *
    */
    public IgaSeries getSeries()
    {
        if (getCalloutRenderStyleUpdatingEventArgs_i().getSeries() == null) { return null; }
        // The wrapper is built only on first access and cached on the internal series, so later
        // calls return the same IgaSeries instance. If _createFromInternal returns null, null is
        // cached and the next call tries again.
        if (getCalloutRenderStyleUpdatingEventArgs_i().getSeries().getExternalObject() == null)
        {
            IgaSeries __temp = IgaSeries._createFromInternal(getCalloutRenderStyleUpdatingEventArgs_i().getSeries());
            // Binds the new wrapper to this exact internal series instance.
            if (__temp != null) { __temp._implementation = getCalloutRenderStyleUpdatingEventArgs_i().getSeries(); }
            getCalloutRenderStyleUpdatingEventArgs_i().getSeries().setExternalObject(__temp);
        }
        return (IgaSeries) getCalloutRenderStyleUpdatingEventArgs_i().getSeries().getExternalObject();
    }

    public void setSeries(IgaSeries value)
    {
        // Null clears the series. Otherwise only the internal series is stored, and getSeries
        // returns whichever wrapper that series links back to.
        if (value == null) { getCalloutRenderStyleUpdatingEventArgs_i().setSeries(null); }
        else { getCalloutRenderStyleUpdatingEventArgs_i().setSeries(value.getSeries_i()); }
    }

    /*
    *
    * The actual brush for the Background of the callout.
    *
    */
    public IgaBrush getBackground() { return ComponentUtil.fromBrush(getCalloutRenderStyleUpdatingEventArgs_i().getBackground()); }

    /**
     * Brushes cross between IgaBrush and the internal brush type through ComponentUtil on every
     * get and set.
     */
    public void setBackground(IgaBrush value) { getCalloutRenderStyleUpdatingEventArgs_i().setBackground(ComponentUtil.toBrush(value)); }

    /*
    *
    * The actual brush for the TextColor of the callout.
    *
    */
    public IgaBrush getTextColor() { return ComponentUtil.fromBrush(getCalloutRenderStyleUpdatingEventArgs_i().getTextColor()); }

    public void setTextColor(IgaBrush value) { getCalloutRenderStyleUpdatingEventArgs_i().setTextColor(ComponentUtil.toBrush(value)); }

    /*
    *
    * The actual brush for the Outline of the callout.
    *
    */
    public IgaBrush getOutline() { return ComponentUtil.fromBrush(getCalloutRenderStyleUpdatingEventArgs_i().getOutline()); }

    public void setOutline(IgaBrush value) { getCalloutRenderStyleUpdatingEventArgs_i().setOutline(ComponentUtil.toBrush(value)); }

    /*
    *
    * The actual brush for the LeaderBrush of the callout.
    *
    */
    public IgaBrush getLeaderBrush() { return ComponentUtil.fromBrush(getCalloutRenderStyleUpdatingEventArgs_i().getLeaderBrush()); }

    public void setLeaderBrush(IgaBrush value) { getCalloutRenderStyleUpdatingEventArgs_i().setLeaderBrush(ComponentUtil.toBrush(value)); }

    /*
    *
    * The actual stroke thickness of the callout.
    *
    */
    public double getStrokeThickness() { return getCalloutRenderStyleUpdatingEventArgs_i().getStrokeThickness(); }

    public void setStrokeThickness(double value) { getCalloutRenderStyleUpdatingEventArgs_i().setStrokeThickness(value); }

    /**
     * Empty hook. It runs after each link, both from the constructor and from
     * _provideImplementation.
     */
    private void onImplementationCreated()
    {
    }
}
