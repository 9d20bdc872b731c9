/*
 * Carries the summary calculator that a handler supplies for a summary calculation, plus an
 * untyped external object slot.
 */
package com.lorvotor.mobile.controls;

public class ProvideCalculatorEventArgs {

    private SummaryCalculator _calculator;

    /**
     * Provide the calculator you wish to perform the summary calculation with.
     */
    public SummaryCalculator setCalculator(SummaryCalculator value) {
        this._calculator = value;
        return value;
    }

    public SummaryCalculator getCalculator() {
        return this._calculator;
    }

    private Object _externalObject = null;

    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    /**
     * Creates the matching external wrapper, an IgaProvideCalculatorEventArgs.
     */
    Object _createExternal() {
        return new IgaProvideCalculatorEventArgs();
    }

}
