package com.lorvotor.mobile.controls;

/*
*
* Provides data for the CalloutSelecting event for series with IgaCalloutStyleUpdatingEventArgs.CalloutLabelStyle property when IgaCalloutStyleUpdatingEventArgs.EnableSelection property is set to true.
*
*/
public class IgaCalloutSeriesSelectingEventArgs
{
    /**
     * All properties delegate to this object, and the wrapper keeps no state of its own.
     */
    CalloutSeriesSelectingEventArgs _implementation;
    protected CalloutSeriesSelectingEventArgs createImplementation()
    {
        return new CalloutSeriesSelectingEventArgs();
    }

    protected CalloutSeriesSelectingEventArgs getCalloutSeriesSelectingEventArgs_i()
    {
        return _implementation;
    }

    /**
     * The back-link is set first, so the internal args can reach this wrapper before
     * onImplementationCreated runs.
     */
    public IgaCalloutSeriesSelectingEventArgs()
    {
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * The argument must be a CalloutSeriesSelectingEventArgs, or the cast throws
     * ClassCastException.
     */
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (CalloutSeriesSelectingEventArgs) implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /*
    *
    * The X value of the selected callout.
    *
    */
    public Object getXValue() { return getCalloutSeriesSelectingEventArgs_i().getXValue(); }

    public void setXValue(Object value) { getCalloutSeriesSelectingEventArgs_i().setXValue(value); }

    /*
    *
    * The Y value of the selected callout.
    *
    */
    public Object getYValue() { return getCalloutSeriesSelectingEventArgs_i().getYValue(); }

    public void setYValue(Object value) { getCalloutSeriesSelectingEventArgs_i().setYValue(value); }

    /*
    *
    * The item which presents the selected callout.
    *
    */
    public Object getItem() { return getCalloutSeriesSelectingEventArgs_i().getItem(); }

    public void setItem(Object value) { getCalloutSeriesSelectingEventArgs_i().setItem(value); }

    /*
    *
    * The series which contains the selected callout.
    *
    */
    public IgaSeries getSeries()
    {
        if (getCalloutSeriesSelectingEventArgs_i().getSeries() == null) { return null; }
        // Creates the series wrapper once and caches it on the internal series, so repeated calls
        // return the same instance.
        if (getCalloutSeriesSelectingEventArgs_i().getSeries().getExternalObject() == null)
        {
            IgaSeries __temp = IgaSeries._createFromInternal(getCalloutSeriesSelectingEventArgs_i().getSeries());
            if (__temp != null) { __temp._implementation = getCalloutSeriesSelectingEventArgs_i().getSeries(); }
            getCalloutSeriesSelectingEventArgs_i().getSeries().setExternalObject(__temp);
        }
        return (IgaSeries) getCalloutSeriesSelectingEventArgs_i().getSeries().getExternalObject();
    }

    public void setSeries(IgaSeries value)
    {
        // Null clears the series. Otherwise the wrapper is unwrapped to its internal series.
        if (value == null) { getCalloutSeriesSelectingEventArgs_i().setSeries(null); }
        else { getCalloutSeriesSelectingEventArgs_i().setSeries(value.getSeries_i()); }
    }

    /*
    *
    * The name of the series containing the selected callout. It is the same as the Title property of the selected series.
    *
    */
    public String getSeriesName() { return getCalloutSeriesSelectingEventArgs_i().getSeriesName(); }

    /**
     * Stored independently of setSeries, so changing one does not update the other here.
     */
    public void setSeriesName(String value) { getCalloutSeriesSelectingEventArgs_i().setSeriesName(value); }

    private void onImplementationCreated()
    {
    }
}
