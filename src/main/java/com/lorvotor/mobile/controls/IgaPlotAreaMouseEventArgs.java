package com.lorvotor.mobile.controls;

/**
 * No constructor creates an inner object, so _provideImplementation must run before any accessor.
 * Until then every accessor dereferences null.
 */
public class IgaPlotAreaMouseEventArgs
{
    PlotAreaMouseEventArgs _implementation;

    protected PlotAreaMouseEventArgs getPlotAreaMouseEventArgs_i()
    {
        return _implementation;
    }

    protected void _provideImplementation(Object impl)
    {
        // The back-pointer ties the inner arguments to this wrapper.
        this._implementation = (PlotAreaMouseEventArgs)impl;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }


    // Properties
    /**
    * Gets the position of the mouse pointer relative to the axis chart.
    */
    public IgaPoint getChartPosition()
    {
        // Positions pass through the ComponentUtil point conversion in both directions.
        return ComponentUtil.fromPoint(getPlotAreaMouseEventArgs_i().getChartPosition());
    }

    /**
    * Gets the position of the mouse pointer relative to the axis chart.
    */
    public void setChartPosition(IgaPoint value)
    {
        getPlotAreaMouseEventArgs_i().setChartPosition(ComponentUtil.toPoint(value));
    }

    /**
    * Gets the position of the mouse pointer relative to the plot area.
    */
    public IgaPoint getPlotAreaPosition()
    {
        return ComponentUtil.fromPoint(getPlotAreaMouseEventArgs_i().getPlotAreaPosition());
    }

    /**
    * Gets the position of the mouse pointer relative to the plot area.
    */
    public void setPlotAreaPosition(IgaPoint value)
    {
        getPlotAreaMouseEventArgs_i().setPlotAreaPosition(ComponentUtil.toPoint(value));
    }

    /**
    * Gets the value indicating whether a manipulation is currently running and therefore it should not be interrupted by additional processing.
    */
    public boolean getIsDuringManipulation()
    {
        return getPlotAreaMouseEventArgs_i().getIsDuringManipulation();
    }

    /**
    * Gets the value indicating whether a manipulation is currently running and therefore it should not be interrupted by additional processing.
    */
    public void setIsDuringManipulation(boolean value)
    {
        getPlotAreaMouseEventArgs_i().setIsDuringManipulation(value);
    }

    /**
    * Gets the series viewer whose axis triggered the event.
    */
    public IgaSeriesViewer getViewer()
    {
        // Unlike the lazy getters elsewhere, this never creates a wrapper. It returns whatever
        // external object the inner viewer already holds.
        if (getPlotAreaMouseEventArgs_i().getViewer() == null) { return null; }
        return (IgaSeriesViewer)getPlotAreaMouseEventArgs_i().getViewer().getExternalObject();
    }

    private void onImplementationCreated()
    {
    }

}
