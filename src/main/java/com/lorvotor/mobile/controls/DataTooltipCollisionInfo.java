/*
 * Holds one tooltip's order value, index, position and size as get/set pairs; each setter stores
 * its argument and returns it.
 */
package com.lorvotor.mobile.controls;

class DataTooltipCollisionInfo {
    /**
     * Where the tooltip comes in the stacking order; tooltips are sorted by it.
     */
    private double _order;
    public double setOrder(double value) {
        _order = value;
        return value;
    }
    public double getOrder() {
        return _order;
    }

    private int _index;
    public int setIndex(int value) {
        return this._index = value;
    }
    public int getIndex() {
        return this._index;
    }

    /**
     * Null until setPosition is called.
     */
    private Point _position;

    public Point setPosition(Point value) {
        return this._position = value;
    }
    public Point getPosition() {
        return this._position;
    }

    /**
     * Width and height are plain doubles with no range check, so zero or negative values are
     * stored as given.
     */
    private double _width;
    public double setWidth(double value) {
        return this._width = value;
    }
    public double getWidth() {
        return this._width;
    }

    private double _height;
    public double setHeight(double value) {
        return this._height = value;
    }
    public double getHeight() {
        return this._height;
    }

}
