/*
 * Holds the eight edge cursors that arrangeLabelPanel reads and moves while it lays out label
 * panels. Outer cursors track where the next outside band goes, and inside cursors track where
 * inside labels stack. Outside placements move both the outer and inside cursors on their side.
 * Every setter returns the value it stored. All fields start at zero.
 */
package com.lorvotor.mobile.controls;

class LabelPanelsArrangeState {
    private double _bottom;
    private double _top;
    private double _insideTop;
    private double _insideBottom;
    private double _insideLeft;
    private double _insideRight;
    private double _left;
    private double _right;

    public double setBottom(double value) {
        return this._bottom = value;
    }

    public double getBottom() {
        return _bottom;
    }

    public double setTop(double value) {
        return this._top = value;
    }

    public double getTop() {
        return _top;
    }

    public double setInsideBottom(double value) {
        return this._insideBottom = value;
    }

    public double getInsideBottom() {
        return _insideBottom;
    }

    public double setInsideTop(double value) {
        return this._insideTop = value;
    }

    public double getInsideTop() {
        return _insideTop;
    }

    public double setLeft(double value) {
        return this._left = value;
    }

    public double getLeft() {
        return _left;
    }

    public double setRight(double value) {
        return this._right = value;
    }

    public double getRight() {
        return _right;
    }

    public double setInsideLeft(double value) {
        return this._insideLeft = value;
    }

    public double getInsideLeft() {
        return _insideLeft;
    }

    public double setInsideRight(double value) {
        return this._insideRight = value;
    }

    public double getInsideRight() {
        return _insideRight;
    }

    public LabelPanelsArrangeState() {

    }
}
