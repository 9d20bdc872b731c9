package com.lorvotor.mobile.controls;

/*
*
* Provides data for the CalloutStyleUpdating event for series with IgaCalloutStyleUpdatingEventArgs.CalloutLabelStyle property.
*
*/
public class IgaCalloutStyleUpdatingEventArgs
{
    /**
     * Every property below reads and writes through this object, and the wrapper keeps no state of
     * its own.
     */
    CalloutStyleUpdatingEventArgs _implementation;
    /**
     * The constructor calls this before subclass field initializers run, so an override must not
     * rely on fields of its own class.
     */
    protected CalloutStyleUpdatingEventArgs createImplementation()
    {
        return new CalloutStyleUpdatingEventArgs();
    }

    protected CalloutStyleUpdatingEventArgs getCalloutStyleUpdatingEventArgs_i()
    {
        return _implementation;
    }

    public IgaCalloutStyleUpdatingEventArgs()
    {
        // The link back to this wrapper is made before onImplementationCreated, so the hook sees a
        // fully linked pair.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * The argument must be a CalloutStyleUpdatingEventArgs, or the cast throws ClassCastException.
     */
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (CalloutStyleUpdatingEventArgs) implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /*
    *
    * The X value to be displayed in the callout label. If the axis is category then this value will be object of type int.
    *
    */
    public Object getXValue() { return getCalloutStyleUpdatingEventArgs_i().getXValue(); }

    public void setXValue(Object value) { getCalloutStyleUpdatingEventArgs_i().setXValue(value); }

    /*
    *
    * The Y value to be displayed in the callout label.
    *
    */
    public Object getYValue() { return getCalloutStyleUpdatingEventArgs_i().getYValue(); }

    public void setYValue(Object value) { getCalloutStyleUpdatingEventArgs_i().setYValue(value); }

    /*
    *
    * The item to be displayed in the callout label.
    *
    */
    public Object getItem() { return getCalloutStyleUpdatingEventArgs_i().getItem(); }

    public void setItem(Object value) { getCalloutStyleUpdatingEventArgs_i().setItem(value); }

    /*
    *
    * The owner of the callout.
    *
    */
    public IgaSeries getSeries()
    {
        if (getCalloutStyleUpdatingEventArgs_i().getSeries() == null) { return null; }
        // The wrapper is built only on first access and cached on the internal series, so later
        // calls return the same IgaSeries. A null result from _createFromInternal is cached as
        // null and retried on the next call.
        if (getCalloutStyleUpdatingEventArgs_i().getSeries().getExternalObject() == null)
        {
            IgaSeries __temp = IgaSeries._createFromInternal(getCalloutStyleUpdatingEventArgs_i().getSeries());
            if (__temp != null) { __temp._implementation = getCalloutStyleUpdatingEventArgs_i().getSeries(); }
            getCalloutStyleUpdatingEventArgs_i().getSeries().setExternalObject(__temp);
        }
        return (IgaSeries) getCalloutStyleUpdatingEventArgs_i().getSeries().getExternalObject();
    }

    public void setSeries(IgaSeries value)
    {
        // Null clears the owner. Otherwise the internal series of the given wrapper is stored.
        if (value == null) { getCalloutStyleUpdatingEventArgs_i().setSeries(null); }
        else { getCalloutStyleUpdatingEventArgs_i().setSeries(value.getSeries_i()); }
    }

    /*
    *
    * Gets or sets calculated brush for the Background of the callout.
    *
    */
    public IgaBrush getBackground() { return ComponentUtil.fromBrush(getCalloutStyleUpdatingEventArgs_i().getBackground()); }

    /**
     * Each brush is converted through ComponentUtil in both directions on every call.
     */
    public void setBackground(IgaBrush value) { getCalloutStyleUpdatingEventArgs_i().setBackground(ComponentUtil.toBrush(value)); }

    /*
    *
    * Gets or sets calculated brush for the TextColor of the callout.
    *
    */
    public IgaBrush getTextColor() { return ComponentUtil.fromBrush(getCalloutStyleUpdatingEventArgs_i().getTextColor()); }

    public void setTextColor(IgaBrush value) { getCalloutStyleUpdatingEventArgs_i().setTextColor(ComponentUtil.toBrush(value)); }

    /*
    *
    * Gets or sets calculated brush for the Outline of the callout.
    *
    */
    public IgaBrush getOutline() { return ComponentUtil.fromBrush(getCalloutStyleUpdatingEventArgs_i().getOutline()); }

    public void setOutline(IgaBrush value) { getCalloutStyleUpdatingEventArgs_i().setOutline(ComponentUtil.toBrush(value)); }

    /*
    *
    * Gets or sets calculated brush for the LeaderBrush of the callout.
    *
    */
    public IgaBrush getLeaderBrush() { return ComponentUtil.fromBrush(getCalloutStyleUpdatingEventArgs_i().getLeaderBrush()); }

    public void setLeaderBrush(IgaBrush value) { getCalloutStyleUpdatingEventArgs_i().setLeaderBrush(ComponentUtil.toBrush(value)); }

    /*
    *
    * Gets or sets calculated thickness for the Outline of the callout.
    *
    */
    public double getStrokeThickness() { return getCalloutStyleUpdatingEventArgs_i().getStrokeThickness(); }

    /**
     * Passed through without unit conversion.
     */
    public void setStrokeThickness(double value) { getCalloutStyleUpdatingEventArgs_i().setStrokeThickness(value); }

    private void onImplementationCreated()
    {
    }
}
