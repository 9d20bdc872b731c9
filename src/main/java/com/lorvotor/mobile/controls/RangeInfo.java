/*
 * Holds the visible minimum and maximum of an axis range, its resolution, and two overrides:
 * interval and minor count. It is a plain holder whose setters store each value as given and
 * return it, with no checks or derived values.
 */
package com.lorvotor.mobile.controls;

// Layout information about the visible range of an axis.
class RangeInfo
{
    /**
     * Only the two overrides get -1; the visible bounds and the resolution keep Java's default of
     * 0.
     */
    public RangeInfo()
    {
        setIntervalOverride(-1);
        setMinorCountOverride(-1);
    }
    
    private double _visibleMinimum;
    public double setVisibleMinimum(double value)
    {
        _visibleMinimum = value;
        return value;
    }
    
    public double getVisibleMinimum()
    {
        return _visibleMinimum;
    }
    
    private double _visibleMaximum;
    public double setVisibleMaximum(double value)
    {
        _visibleMaximum = value;
        return value;
    }
    
    public double getVisibleMaximum()
    {
        return _visibleMaximum;
    }
    
    // Interval override; -1 by default.
    private double _intervalOverride;
    public double setIntervalOverride(double value)
    {
        _intervalOverride = value;
        return value;
    }
    
    public double getIntervalOverride()
    {
        return _intervalOverride;
    }
    
    private double _resolution;
    public double setResolution(double value)
    {
        _resolution = value;
        return value;
    }
    
    public double getResolution()
    {
        return _resolution;
    }
    
    // Minor count override; -1 by default.
    private int _minorCountOverride;
    public int setMinorCountOverride(int value)
    {
        _minorCountOverride = value;
        return value;
    }
    
    public int getMinorCountOverride()
    {
        return _minorCountOverride;
    }
}
