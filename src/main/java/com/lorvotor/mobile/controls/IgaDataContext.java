/*
 * Wraps an inner DataContext that describes one chart data item and forwards its item, label,
 * opacity, thickness and brush properties, converting brushes through ComponentUtil in both
 * directions. Construction or _provideImplementation links the pair by registering this wrapper as
 * the inner object's external object, and getSeries uses those links to hand back outer wrappers
 * instead of inner series objects.
 */
package com.lorvotor.mobile.controls;

public class IgaDataContext {
    /**
     * This initializer runs before the constructor body, so a subclass override of
     * createImplementation runs before that subclass's own fields are set.
     */
    DataContext _implementation = createImplementation();
    protected DataContext createImplementation() {
        return new DataContext();
    }
    protected DataContext getDataContext_i() { return _implementation; }
    public IgaDataContext() {
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Replaces the DataContext made at construction; a value that is not a DataContext throws
     * ClassCastException.
     */
    protected void _provideImplementation(Object i) {
        this._implementation = (DataContext)i;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Gets the series object that contains the item.
     */
    public Object getSeries() {

        // The inner series is resolved by its runtime type: Series, XamFunnelChart or XamPieChart.
        Object rawSeries = this.getDataContext_i().getSeries();
        if (rawSeries == null) {

            return null;
        }

        if (rawSeries instanceof Series) {

            Series seriesInstance = (Series)rawSeries;
            // Reusing the registered wrapper means repeated calls return the same IgaSeries
            // instance.
            if (seriesInstance.getExternalObject() != null) {
                return (IgaSeries)seriesInstance.getExternalObject();
            }

            IgaSeries newSeries = IgaSeries._createFromInternal(seriesInstance);
            // When no wrapper can be made, nothing is registered, so the next call tries to create
            // one again.
            if (newSeries == null) {
                return null;
            }
            newSeries._implementation = seriesInstance;
            seriesInstance.setExternalObject(newSeries);
            return newSeries;
        }

        if (rawSeries instanceof XamFunnelChart) {

            XamFunnelChart funnelChartInstance = (XamFunnelChart)rawSeries;

            // The funnel and pie charts' external objects are returned as they are, so the result
            // is null if none has been registered.
            return funnelChartInstance.getExternalObject();
        }

        if (rawSeries instanceof XamPieChart) {

            XamPieChart pieChartInstance = (XamPieChart)rawSeries;

            return pieChartInstance.getExternalObject();
        }

        // Any other series type yields null.
        return null;
    }

    /**
     * Gets or sets the item that is associated with the chart data item.
     */
    public Object getItem() {
        return this.getDataContext_i().getItem();
    }
    /**
     * Gets or sets the item that is associated with the chart data item.
     */
    public void setItem(Object value) {
        this.getDataContext_i().setItem(value);
    }

    public IgaBrush getActualItemBrush() {
        // Each get and set converts the brush anew, so the returned IgaBrush is not held by this
        // wrapper.
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getDataContext_i().getActualItemBrush());
    }
    public void setActualItemBrush(IgaBrush value) {
        this.getDataContext_i().setActualItemBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    public IgaBrush getOutline() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getDataContext_i().getOutline());
    }
    public void setOutline(IgaBrush value) {
        this.getDataContext_i().setOutline(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    public double getOpacity() {
        return this.getDataContext_i().getOpacity();
    }
    public void setOpacity(double value) {
        this.getDataContext_i().setOpacity(value);
    }
    public Object getItemLabel() {
        return this.getDataContext_i().getItemLabel();
    }
    public void setItemLabel(Object value) {
        this.getDataContext_i().setItemLabel(value);
    }
    public IgaBrush getItemBrush() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(this.getDataContext_i().getItemBrush());
    }
    public void setItemBrush(IgaBrush value) {
        this.getDataContext_i().setItemBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }
    public double getThickness() {
        return this.getDataContext_i().getThickness();
    }
    public void setThickness(double value) {
        this.getDataContext_i().setThickness(value);
    }
    public Object getLegendLabel() {
        return this.getDataContext_i().getLegendLabel();
    }
    public void setLegendLabel(Object value) {
        this.getDataContext_i().setLegendLabel(value);
    }
    private void onImplementationCreated() {
    }
}
