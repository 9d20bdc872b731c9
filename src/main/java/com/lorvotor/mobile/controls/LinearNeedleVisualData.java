/*
 * Needle entry for a linear graph tooltip: a numeric value that serializes with the fixed type tag
 * 'needle'.
 */
package com.lorvotor.mobile.controls;

/**
 * Visual data associated with a needle for the LinearGraph.
 */
class LinearNeedleVisualData
        extends ToolTipItemVisualData {
    private double _value;

    public double setValue(double value) {
        this._value = value;
        return value;
    }

    public double getValue() {
        return this._value;
    }

    /**
     * Produces "{ value: <number>, type: 'needle'}", with the number formatted by
     * NumberUtil.doubleToString.
     */
    @Override
    public String serialize() {
        String s = "{ value: ";
        s += (NumberUtil.doubleToString(this.getValue()));
        s += (", type: '");
        s += (this.getType());
        s += ("'}");
        return s;
    }

    @Override
    public String getType() {
        return "needle";
    }

}
