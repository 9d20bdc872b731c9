/*
 * Holds a width and height as IVisualData. It converts to and from Size, serializes both values
 * into brace-wrapped text, and can convert itself in place from device pixel units.
 */
package com.lorvotor.mobile.controls;

class SizeData implements IVisualData {
    // Create a size object.
    public SizeData(double width, double height) {
		this.setWidth( width );
		this.setHeight( height );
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

    /**
     * Appends the pieces through StringHelper.add, giving "{ width: W, height: H}", with a space
     * after the opening brace and none before the closing one. How the numbers are written is left
     * to StringHelper.add.
     */
    public String serialize() {
        String result = "{";

        result = StringHelper.add(result, " width: ");
        result = StringHelper.add(result, getWidth());
        result = StringHelper.add(result, ", ");
        result = StringHelper.add(result, "height: ");
        result = StringHelper.add(result, getHeight());
        return StringHelper.add(result, "}");
    }

    public static SizeData fromSize(Size size) {
        // A null size throws NullPointerException when getWidth is called.
        return new SizeData(size.getWidth(), size.getHeight());
    }

    public Size toSize() {
        return new Size(getWidth(), getHeight());
    }

    // Returns an empty SizeData object.
    public static SizeData getEmpty() {
        // Empty means both dimensions are positive infinity, not zero, and each call returns a new
        // object.
        return new SizeData(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        // Overwrites both fields in place, so a second call converts the already converted values
        // again.
        setWidth(DeviceUtils.fromPixelUnits(getWidth()));
        setHeight(DeviceUtils.fromPixelUnits(getHeight()));
    }
}
