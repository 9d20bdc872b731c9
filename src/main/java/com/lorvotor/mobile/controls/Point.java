/*
 * Mutable two-dimensional coordinate pair. It holds double x and y values, which start at zero in
 * the no-argument constructor.
 */
package com.lorvotor.mobile.controls;

class Point
{
    public Point() {
        _x = 0;
        _y = 0;
    }
    // region X
    public double _x;
    public double setX(double value) {
        _x = value;
        return value;
    }

    public double getX() {
        return _x;
    }
    // endregion
    // region Y
    public double _y;
    public double setY(double value) {
        _y = value;
        return value;
    }

    public double getY() {
        return _y;
    }
    // endregion
    public Point(double x, double y)
    {
        _x = x;
        _y = y;
    }
}
