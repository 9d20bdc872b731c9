/*
 * Holds a velocity split into x and y parts; TouchVelocityTracker sets both to NaN when it cannot
 * compute a speed.
 */
package com.lorvotor.mobile.controls;

class TouchVelocityReading
{
    private double _x;
    private double _y;
    
    public double setX(final double value)
    {
        _x = value;
        return value;
    }
    
    public double getX()
    {
        return _x;
    }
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
