package com.lorvotor.mobile.controls;

/**
 * Wraps DataChartMouseButtonEventArgs. It exists only once _provideImplementation has supplied the
 * inner args.
 */
public class IgaDataChartMouseButtonEventArgs {
    DataChartMouseButtonEventArgs _implementation;
    protected DataChartMouseButtonEventArgs getDataChartMouseButtonEventArgs_i() { return _implementation; }

    /**
     * The back-reference lets the inner args be mapped to this wrapper. The argument must be a
     * DataChartMouseButtonEventArgs, or the cast throws.
     */
    protected void _provideImplementation(Object i) {
        this._implementation = (DataChartMouseButtonEventArgs)i;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Gets a value that returns a Boolean value, indicating the current m_Handled value.
     */
    public boolean getHandled() {
        return this.getDataChartMouseButtonEventArgs_i().getHandled();
    }
    /**
     * Sets a value that returns a Boolean value, indicating the current m_Handled value.
     */
    public void setHandled(boolean value) {
        this.getDataChartMouseButtonEventArgs_i().setHandled(value);
    }

    /**
     * Gets a value that returns the m_OriginalSource value.
     */
    public Object getOriginalSource() {
        return this.getDataChartMouseButtonEventArgs_i().getOriginalSource();
    }

    /**
     * Gets a value that returns the m_Item value.
     */
    public Object getItem() {
        return this.getDataChartMouseButtonEventArgs_i().getItem();
    }

    public IgaPoint getWorldPosition() {
        return ComponentUtil.fromPoint(this.getDataChartMouseButtonEventArgs_i().getWorldPosition());
    }

    /**
     * Gets a value that returns the m_Series value.
     */
    public IgaSeries getSeries()
    {

        if (this.getDataChartMouseButtonEventArgs_i().getSeries() == null) {

            return null;
        }

        // The IgaSeries wrapper is created once and stored on the inner series, so later calls
        // return the same instance. If creation yields null, null is stored and the next call
        // tries again.
        if (this.getDataChartMouseButtonEventArgs_i().getSeries().getExternalObject() == null) {
            IgaSeries newCreatedObj = IgaSeries._createFromInternal(this.getDataChartMouseButtonEventArgs_i().getSeries());
            if (newCreatedObj != null) {
                newCreatedObj._implementation = this.getDataChartMouseButtonEventArgs_i().getSeries();
            }
            this.getDataChartMouseButtonEventArgs_i().getSeries().setExternalObject(newCreatedObj);
        }

        return (IgaSeries)this.getDataChartMouseButtonEventArgs_i().getSeries().getExternalObject();
    }

    /**
     * Gets a value that returns the m_Chart value.
     */
    public IgaSeriesViewer getChart()
    {

        if (this.getDataChartMouseButtonEventArgs_i().getChart() == null) {

            return null;
        }

        // No wrapper is created here. The result is null when the inner chart has no external
        // object.
        return (IgaSeriesViewer)this.getDataChartMouseButtonEventArgs_i().getChart().getExternalObject();
    }

    @Override
    public String toString() {
        return this.getDataChartMouseButtonEventArgs_i().toString();
    }
    private void onImplementationCreated() {
    }
}
