/*
 * Wraps a ChartSummaryDescription and exposes its field, operand, alias, calculator display name
 * and calculator listener, forwarding each getter and setter unchanged. Construction links the
 * implementation back to this wrapper through setExternalObject, the same pattern the collection
 * wrappers use to map items back. Equality, hashing and the calculator event are also answered by
 * the implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSummaryDescription {
    /**
     * The wrapped description; all property reads and writes go straight to it, so this class
     * holds no state of its own.
     */
    ChartSummaryDescription _implementation;

    protected ChartSummaryDescription createImplementation() {
        return new ChartSummaryDescription();
    }

    protected ChartSummaryDescription getChartSummaryDescription_i() {
        return _implementation;
    }

    public IgaChartSummaryDescription() {
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Adopts an existing implementation and links it back here; throws ClassCastException if the
     * object is not a ChartSummaryDescription.
     */
    protected void _provideImplementation(Object implementation) {
        this._implementation = (ChartSummaryDescription) implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public String getField() {
        return getChartSummaryDescription_i().getField();
    }

    public void setField(String value) {
        getChartSummaryDescription_i().setField(value);
    }

    public DataSourceSummaryOperand getOperand() {
        return getChartSummaryDescription_i().getOperand();
    }

    public void setOperand(DataSourceSummaryOperand value) {
        getChartSummaryDescription_i().setOperand(value);
    }

    public String getAlias() {
        return getChartSummaryDescription_i().getAlias();
    }

    public void setAlias(String value) {
        getChartSummaryDescription_i().setAlias(value);
    }

    public String getCalculatorDisplayName() {
        return getChartSummaryDescription_i().getCalculatorDisplayName();
    }

    public void setCalculatorDisplayName(String value) {
        getChartSummaryDescription_i().setCalculatorDisplayName(value);
    }

    public IOnProvideCalculatorListener getProvideCalculatorListener() {
        return getChartSummaryDescription_i().getProvideCalculatorListener();
    }

    public void setProvideCalculatorListener(IOnProvideCalculatorListener value) {
        getChartSummaryDescription_i().setProvideCalculatorListener(value);
    }

    /**
     * Both equality and hash come from the implementation, so they stay consistent with each
     * other; the argument is passed on without unwrapping.
     */
    public boolean equals(Object o) {
        return getChartSummaryDescription_i().equals(o);
    }

    public int hashCode() {
        return getChartSummaryDescription_i().hashCode();
    }

    /**
     * Unwraps the event arguments before forwarding; null arguments are passed on as null.
     */
    public void onProvideCalculator(Object sender, IgaProvideCalculatorEventArgs e) {
        getChartSummaryDescription_i().onProvideCalculator(sender, (e) == null ? null : e.getProvideCalculatorEventArgs_i());
    }

    private void onImplementationCreated() {
    }
};
