/*
 * Holds the numeric X and Y axes of a scatter series, whether each axis is inverted, and its fast
 * items source, as plain fields. Each setter stores its argument unchanged and returns that same
 * value, so it can be used inside an expression. Nothing is validated, and fields start as null or
 * false until set. The scatter view reads the items source back through the model to turn marker
 * indexes into data items.
 */
package com.lorvotor.mobile.controls;

class ScatterAxisInfoCache {

    public NumericXAxis setXAxis(NumericXAxis value) {
        this._xAxis = value;
		return value;
    }
    private NumericXAxis _xAxis;
    public NumericXAxis getXAxis() {
        return _xAxis;
    }

    public NumericYAxis setYAxis(NumericYAxis value) {
        this._yAxis = value;
		return value;
    }
    private NumericYAxis _yAxis;
    public NumericYAxis getYAxis() {
        return _yAxis;
    }

    public boolean setXAxisIsInverted(boolean value) {
        this._xAxisIsInverted = value;
		return value;
    }
    private boolean _xAxisIsInverted;
    public boolean getXAxisIsInverted() {
        return _xAxisIsInverted;
    }

    public boolean setYAxisIsInverted(boolean value) {
        this._yAxisIsInverted = value;
		return value;
    }
    private boolean _yAxisIsInverted;
    public boolean getYAxisIsInverted() {
        return _yAxisIsInverted;
    }

    public IFastItemsSource setFastItemsSource(IFastItemsSource value) {
        this._fastItemsSource = value;
		return value;
    }
    private IFastItemsSource _fastItemsSource;
    public IFastItemsSource getFastItemsSource() {
        return _fastItemsSource;
    }

}
