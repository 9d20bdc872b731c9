package com.lorvotor.mobile.controls;

// Class that is used for defining an object that has the same dimensions as the <b>Size</b> structure.
//internal
class Size {
    // Create a <b>Size</b> object.
    public Size(double width, double height) {
        // Neither dimension is checked. Negative, NaN or infinite sizes are stored as given, and
        // equality is by reference since equals is not overridden.
        setWidth(width);
        setHeight(height);
    }

    private double _width;
    // Gets or sets the width of the object.
    // The width of the object.
    public double setWidth(double value) {
        this._width = value;
        return value;
    }

    public double getWidth() {
        return this._width;
    }

    private double _height;
    // Gets or sets the height of the object.
    // The height of the object.
    public double setHeight(double value) {
        this._height = value;
        return value;
    }

    public double getHeight() {
        return this._height;
    }
}
