/*
 * Mutable style settings for a pointer tooltip: stroke thickness, corner radius, stroke brush and
 * fill brush.
 */
package com.lorvotor.mobile.controls;

class PointerTooltipStyle {
    public PointerTooltipStyle() {
        // The numeric settings start as NaN rather than 0, so Double.isNaN can tell a value never
        // assigned from an explicit zero. The brushes start as null.
        setStrokeThickness(Double.NaN);
        setCornerRadius(Double.NaN);
    }

    // region StrokeThickness
    private double _strokeThickness;

    public double setStrokeThickness(double value) {
        this._strokeThickness = value;
        return value;
    }

    public double getStrokeThickness() {
        return this._strokeThickness;
    }
    // endregion

    // region CornerRadius
    private double _cornerRadius;

    public double setCornerRadius(double value) {
        this._cornerRadius = value;
        return value;
    }

    public double getCornerRadius() {
        return this._cornerRadius;
    }
    // endregion

    // region StrokeColor
    private Brush _strokeColor;

    /**
     * Like every setter here, it returns the value it stored.
     */
    public Brush setStrokeColor(Brush value) {
        this._strokeColor = value;
        return value;
    }

    public Brush getStrokeColor() {
        return this._strokeColor;
    }
    // endregion

    // region FillColor
    private Brush _fillColor;

    public Brush setFillColor(Brush value) {
        this._fillColor = value;
        return value;
    }

    public Brush getFillColor() {
        return this._fillColor;
    }
    // endregion
}
