package com.lorvotor.mobile.controls;

/**
 * No constructor creates an inner object, so _provideImplementation must run before any accessor.
 * Until then every accessor dereferences null.
 */
public class IgaPlotAreaMouseButtonEventArgs
{
    PlotAreaMouseButtonEventArgs _implementation;

    protected PlotAreaMouseButtonEventArgs getPlotAreaMouseButtonEventArgs_i()
    {
        return _implementation;
    }

    protected void _provideImplementation(Object impl)
    {
        // The back-pointer ties the inner arguments to this wrapper.
        this._implementation = (PlotAreaMouseButtonEventArgs)impl;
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
        return ComponentUtil.fromPoint(getPlotAreaMouseButtonEventArgs_i().getChartPosition());
    }

    /**
    * Gets the position of the mouse pointer relative to the axis chart.
    */
    public void setChartPosition(IgaPoint value)
    {
        getPlotAreaMouseButtonEventArgs_i().setChartPosition(ComponentUtil.toPoint(value));
    }

    /**
    * Gets the position of the mouse pointer relative to the plot area.
    */
    public IgaPoint getPlotAreaPosition()
    {
        return ComponentUtil.fromPoint(getPlotAreaMouseButtonEventArgs_i().getPlotAreaPosition());
    }

    /**
    * Gets the position of the mouse pointer relative to the plot area.
    */
    public void setPlotAreaPosition(IgaPoint value)
    {
        getPlotAreaMouseButtonEventArgs_i().setPlotAreaPosition(ComponentUtil.toPoint(value));
    }

    /**
    * Gets value indicating whether any manipulation (such as panning or zooming) occurred during the click.
    */
    public boolean getManipulationOccurred()
    {
        return getPlotAreaMouseButtonEventArgs_i().getManipulationOccurred();
    }

    /**
    * Gets value indicating whether any manipulation (such as panning or zooming) occurred during the click.
    */
    public void setManipulationOccurred(boolean value)
    {
        getPlotAreaMouseButtonEventArgs_i().setManipulationOccurred(value);
    }

    /**
    * Gets the series viewer whose axis triggered the event.
    */
    public IgaSeriesViewer getViewer()
    {
        // Unlike the lazy getters elsewhere, this never creates a wrapper. It returns whatever
        // external object the inner viewer already holds.
        if (getPlotAreaMouseButtonEventArgs_i().getViewer() == null) { return null; }
        return (IgaSeriesViewer)getPlotAreaMouseButtonEventArgs_i().getViewer().getExternalObject();
    }

    private void onImplementationCreated()
    {
    }

}
