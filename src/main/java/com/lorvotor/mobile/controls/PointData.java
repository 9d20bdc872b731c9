/*
 * Stores a point as an x/y pair of doubles for IVisualData. It converts to and from Point, formats
 * itself as "{ x: …, y: …}", and rescales from device pixels. Two instances are equal when both
 * coordinates match exactly.
 */
package com.lorvotor.mobile.controls;

class PointData implements IVisualData{

    public PointData(double x, double y) {
        setX(x);
        setY(y);
    }

    // region X
    private double _x;

    public double setX(double value) {
        this._x = value;
        return value;
    }

    public double getX() {
        return this._x;
    }
    // endregion

    // region Y
    private double _y;

    public double setY(double value) {
        this._y = value;
        return value;
    }

    public double getY() {
        return this._y;
    }
    // endregion

    public String serialize() {
        String x = StringHelper.add("{ x: ", getX());
        String y = StringHelper.add(", y: ", getY());
        return x + y + "}";
    }

    public static PointData fromPoint(Point pt) {
        return new PointData(pt.getX(), pt.getY());
    }

    public Point toPoint() {
        Point point = new Point();
        point.setX(getX());
        point.setY(getY());
        return point;
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        // Both coordinates are converted in place, so calling this twice converts them twice.
        setX(DeviceUtils.fromPixelUnits(getX()));
        setY(DeviceUtils.fromPixelUnits(getY()));
    }

    public boolean equals(Object other) {
        PointData pd = (PointData) Caster.dynamicCast(other, PointData.class);

        if (pd == null) {
            return false;
        }

        // Uses == on doubles, so a NaN coordinate never equals anything, not even itself, while
        // 0.0 and -0.0 count as equal.
        return pd.getX() == getX() && pd.getY() == getY();
    }

    public int hashCode() {
        final int prime = 397;
        double x = getX();
        double y = getY();
        int result = NumberUtil.getHashCode(x);
        // The x hash is multiplied by the prime 397 and then XORed with the y hash, so swapping x
        // and y usually changes the result.
        result = (result * prime) ^ NumberUtil.getHashCode(y);

        return result;
    }

    public static PointData getEmpty()
    {
        // Positive infinity in both coordinates marks the empty value. Each call returns a new
        // instance.
        PointData result = new PointData(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        return result;
    }
}
