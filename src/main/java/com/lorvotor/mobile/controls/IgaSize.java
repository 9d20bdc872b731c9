/*
 * A mutable width and height pair with no checks: both start at 0.0 with the empty constructor,
 * and any double, including a negative value or NaN, is stored as given.
 */
package com.lorvotor.mobile.controls;

public class IgaSize {
    private double _width = 0.0d;
    private double _height = 0.0d;

    public void setWidth(double value) {
        this._width = value;
    }

    public double getWidth() {
        return this._width;
    }

    public void setHeight(double value) {
        this._height = value;
    }

    public double getHeight() {
        return this._height;
    }

    public IgaSize(double width, double height) {
        this._width = width;
        this._height = height;
    }

    public IgaSize() {
    }
}
