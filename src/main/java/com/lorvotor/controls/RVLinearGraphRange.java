/*
 * Plain value holder for one band of a linear gauge: start and end values, inner and outer start
 * and end extents, and a color int. RVLinearGaugeNative.addRange copies these fields into a native
 * range, so once added the object has no link to the gauge. Each setter stores and returns its
 * argument.
 */
package com.lorvotor.controls;

/**
 * A value range which will be coloured differently from the rest of a linear graph
 */
public class RVLinearGraphRange {

    private int _brush; // type: Color
    public int setBrush(int value) {
        _brush = value;
        return value;
    }

    public int getBrush() {
        return _brush;
    }

    private double _endValue;
    public double setEndValue(double value) {
        _endValue = value;
        return value;
    }

    public double getEndValue() {
        return _endValue;
    }

    private double _innerEndExtent;
    public double setInnerEndExtent(double value) {
        _innerEndExtent = value;
        return value;
    }

    public double getInnerEndExtent() {
        return _innerEndExtent;
    }

    private double _innerStartExtent;
    public double setInnerStartExtent(double value) {
        _innerStartExtent = value;
        return value;
    }

    public double getInnerStartExtent() {
        return _innerStartExtent;
    }

    private double _outerEndExtent;
    public double setOuterEndExtent(double value) {
        _outerEndExtent = value;
        return value;
    }

    public double getOuterEndExtent() {
        return _outerEndExtent;
    }

    private double _outerStartExtent;
    public double setOuterStartExtent(double value) {
        _outerStartExtent = value;
        return value;
    }

    public double getOuterStartExtent() {
        return _outerStartExtent;
    }

    private double _startValue;
    public double setStartValue(double value) {
        _startValue = value;
        return value;
    }

    public double getStartValue() {
        return _startValue;
    }

    public RVLinearGraphRange() {
        // Every double starts as NaN so that an unset value stays distinct from 0. The brush is
        // not reset here and keeps the int default.
        setEndValue(Double.NaN);
        setInnerStartExtent(Double.NaN);
        setInnerEndExtent(Double.NaN);
        setOuterStartExtent(Double.NaN);
        setOuterEndExtent(Double.NaN);
        setStartValue(Double.NaN);
    }
}
