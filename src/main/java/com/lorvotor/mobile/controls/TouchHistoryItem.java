/*
 * Holds one recorded touch sample (position and timestamp); each setter returns the value it
 * stored.
 */
package com.lorvotor.mobile.controls;

class TouchHistoryItem
{
    private double _x;
    private double _y;
    /**
     * TouchVelocityTracker divides spans of this value by 1000 to get a per-second speed.
     */
    private long _time;
    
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
    public long setTime(final long value)
    {
        _time = value;
        return value;
    }
    
    public long getTime()
    {
        return _time;
    }
}
