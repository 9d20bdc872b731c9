/*
 * Holds a position, an index, a width and a height in plain fields with no checks; each setter
 * stores its argument and returns it, and the index and sizes stay 0 until set.
 */
package com.lorvotor.mobile.controls;

class SummaryToolTipCollisionInfo
{
    private Point _position;
    public Point setPosition(Point value)
    {
        return _position = value;
    }
    public Point getPosition()
    {
        return _position;
    }

    private int _index;
    public int setIndex(int value)
    {
        return _index = value;
    }
    public int getIndex()
    {
        return _index;
    }

    private double _width;
    public double setWidth(double value)
    {
        return _width = value;
    }
    public double getWidth()
    {
        return _width;
    }

    private double _height;
    public double setHeight(double value)
    {
        return _height = value;
    }
    public double getHeight()
    {
        return _height;
    }
}
