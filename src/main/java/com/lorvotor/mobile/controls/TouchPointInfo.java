/*
 * Holds a single touch position as an x and y pair.
 */
package com.lorvotor.mobile.controls;

class TouchPointInfo
{
    public TouchPointInfo(double x, double y)
    {
        super();
        setX(x);
        setY(y);
    }
    
    /**
     * With no arguments, both coordinates keep the Java default of 0.0.
     */
    public TouchPointInfo()
    {
        super();
    }
    private double _x;
    public double setX(final double value)
    {
        _x = value;
        return value;
    }
    
    public double getX()
    {
        return _x;
    }
    private double _y;
    public double setY(final double value)
    {
        _y = value;
        return value;
    }
    
    public double getY()
    {
        return _y;
    }
}
