/*
 * Keeps a shape's fill, stroke and pen settings as plain fields, with no validation or change
 * notification. Each setter stores its argument and returns that same value, so a call can be used
 * as an expression. The dash cap is one int code that can be written directly or through a
 * PenLineCap overload. The join, cap and miter fields have their own initial values, and the rest
 * start at Java's zero, false or null.
 */
package com.lorvotor.mobile.controls;

class Shape extends FrameworkElement {
    private Brush _fill = null;
    public Brush setFill(Brush value) {
        this._fill = value;
        return value;
    }

    public Brush getFill() {
        return this._fill;
    }

    private Brush _stroke = null;
    public Brush setStroke(Brush value) {
        this._stroke = value;
        return value;
    }

    public Brush getStroke() {
        return this._stroke;
    }

    /**
     * No initializer, so getIsHitTestVisible returns false on a new shape until a setter runs.
     */
    private boolean _isHitTestVisible;
    public boolean setIsHitTestVisible(boolean value) {
        this._isHitTestVisible = value;
        return value;
    }

    public boolean getIsHitTestVisible() {
        return this._isHitTestVisible;
    }

    /**
     * Starts at 0.0, and the setter stores any double unchanged, including negative values or NaN.
     */
    private double _strokeThickness;
    public double setStrokeThickness(double value) {
        this._strokeThickness = value;
        return value;
    }

    public double getStrokeThickness() {
        return this._strokeThickness;
    }

    private DoubleCollection _strokeDashArray;
    public DoubleCollection setStrokeDashArray(DoubleCollection value) {
        this._strokeDashArray = value;
        return value;
    }

    public DoubleCollection getStrokeDashArray() {
        return this._strokeDashArray;
    }

    /**
     * Both setStrokeDashCap overloads write this field, and it is read back only as an int code. A
     * new shape reads 0, the same code that the PenLineCap overload stores for null.
     */
    private int _strokeDashCap;
    public int setStrokeDashCap(int value) {
        this._strokeDashCap = value;
        return value;
    }

    public int getStrokeDashCap() {
        return this._strokeDashCap;
    }

    /**
     * The dash cap given as a PenLineCap: stored as its code.
     */
    public PenLineCap setStrokeDashCap(PenLineCap value) {
        // A null argument becomes code 0 rather than throwing. The method still returns the null
        // it was given, not the stored code.
        this._strokeDashCap = value == null ? 0 : value.getValue();
        return value;
    }

    /**
     * How stroked corners join and stroked ends look. Unset, corners are mitered (limit 10) and
     * ends are flat.
     */
    private PenLineJoin _strokeLineJoin = PenLineJoin.MITER;
    public PenLineJoin setStrokeLineJoin(PenLineJoin value) {
        this._strokeLineJoin = value;
        return value;
    }
    public PenLineJoin getStrokeLineJoin() {
        return this._strokeLineJoin;
    }

    private PenLineCap _strokeStartLineCap = PenLineCap.FLAT;
    public PenLineCap setStrokeStartLineCap(PenLineCap value) {
        this._strokeStartLineCap = value;
        return value;
    }
    public PenLineCap getStrokeStartLineCap() {
        return this._strokeStartLineCap;
    }

    private PenLineCap _strokeEndLineCap = PenLineCap.FLAT;
    public PenLineCap setStrokeEndLineCap(PenLineCap value) {
        this._strokeEndLineCap = value;
        return value;
    }
    public PenLineCap getStrokeEndLineCap() {
        return this._strokeEndLineCap;
    }

    private double _strokeMiterLimit = 10;
    public double setStrokeMiterLimit(double value) {
        this._strokeMiterLimit = value;
        return value;
    }
    public double getStrokeMiterLimit() {
        return this._strokeMiterLimit;
    }
}
