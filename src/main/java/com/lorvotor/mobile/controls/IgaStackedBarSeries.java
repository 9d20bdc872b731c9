/*
 * A stacked bar series that creates a StackedBarSeries implementation and forwards to it the bar
 * and markerless flags, the corner radii, the item span, scrolling and hit-testing.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedBarSeries extends IgaVerticalStackedSeriesBase {
    @Override
    protected StackedBarSeries createImplementation() {
        return new StackedBarSeries();
    }

    protected StackedBarSeries getStackedBarSeries_i() {
        return (StackedBarSeries) this._implementation;
    }

    @Override
    public boolean getIsBar() {
        return getStackedBarSeries_i().getIsBar();
    }

    @Override
    public boolean getIsMarkerlessDisplayPreferred() {
        return getStackedBarSeries_i().getIsMarkerlessDisplayPreferred();
    }

    /**
     * RadiusX and RadiusY are passed through unchanged, with no range check in this class.
     */
    public double getRadiusX() {
        return getStackedBarSeries_i().getRadiusX();
    }

    public void setRadiusX(double value) {
        getStackedBarSeries_i().setRadiusX(value);
    }

    public double getRadiusY() {
        return getStackedBarSeries_i().getRadiusY();
    }

    public void setRadiusY(double value) {
        getStackedBarSeries_i().setRadiusY(value);
    }

    @Override
    public boolean scrollIntoView(Object item) {
        // The item is handed over as it is, and the boolean result comes from the implementation.
        return getStackedBarSeries_i().scrollIntoView(item);
    }

    @Override
    public int getItemIndex(IgaPoint point) {
        // Both hit tests convert the public IgaPoint with ComponentUtil.toPoint before asking the
        // implementation, and the returned index or item comes back unchanged.
        return getStackedBarSeries_i().getItemIndex(ComponentUtil.toPoint(point));
    }

    @Override
    public Object getItem(IgaPoint point) {
        return getStackedBarSeries_i().getItem(ComponentUtil.toPoint(point));
    }

    @Override
    public double getItemSpan() {
        return getStackedBarSeries_i().getItemSpan();
    }
}
