/*
 * Mutable rectangle with position and size as doubles. Values are not checked, so a negative width
 * or height is stored as given. The constructor assigns through the setters, and each setter
 * returns the value it was passed.
 */
package com.lorvotor.controls;

/**  
* Rectangle 
*/
class XPlatRect {

    public XPlatRect(double x, double y, double width, double height) {
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);
    }

    private double _x;

    public double setX(double value) {
        this._x = value;

        return value;
    }

    public double getX() {
        return this._x;
    }

    private double _y;

    public double setY(double value) {
        this._y = value;

        return value;
    }

    public double getY() {
        return this._y;
    }

    private double _width;

    public double setWidth(double value) {
        this._width = value;

        return value;
    }

    public double getWidth() {
        return this._width;
    }

    private double _height;

    public double setHeight(double value) {
        this._height = value;

        return value;
    }

    public double getHeight() {
        return this._height;
    }
}
