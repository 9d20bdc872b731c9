/*
 * Holds the index, position, width and height of one category tooltip as plain fields for
 * collision handling. Each setter stores its argument and returns it, and nothing else is
 * computed. Values start at Java defaults, with a null position, until they are set.
 */
package com.lorvotor.mobile.controls;

class CategoryToolTipCollisionInfo {
    private int _index;
    public int setIndex(int value)
    {
        _index = value;
        return _index;
    }
    public int getIndex()
    {
        return _index;
    }
    private Point _position;
    public Point setPosition(Point value)
    {
        _position = value;
        return _position;
    }
    public Point getPosition()
    {
        return _position;
    }
    private double _width;
    public double setWidth(double value)
    {
        _width = value;
        return _width;
    }
    public double getWidth()
    {
        return _width;
    }
    private double _height;
    public double setHeight(double value)
    {
        _height = value;
        return _height;
    }
    public double getHeight()
    {
        return _height;
    }
}
