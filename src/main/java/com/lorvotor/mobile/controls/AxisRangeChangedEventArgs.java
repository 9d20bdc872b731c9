/*
 * Event payload carrying the old and new minimum and maximum of an axis range. The four values can
 * be set only through the four-argument constructor, and the no-argument constructor leaves them
 * all at 0.0. It also holds a slot for an external object, which callers set and read themselves.
 */
package com.lorvotor.mobile.controls;

class AxisRangeChangedEventArgs extends EventArgs
{
    private double _oldMinimumValue;

    private double setOldMinimumValue(double value)
    {
        _oldMinimumValue = value;
        return value;
    }

    public double getOldMinimumValue()
    {
        return _oldMinimumValue;
    }

    private double _minimumValue;

    private double setMinimumValue(double value)
    {
        _minimumValue = value;
        return value;
    }

    public double getMinimumValue()
    {
        return _minimumValue;
    }

    private double _oldMaximumValue;

    private double setOldMaximumValue(double value)
    {
        _oldMaximumValue = value;
        return value;
    }

    public double getOldMaximumValue()
    {
        return _oldMaximumValue;
    }

    private double _maximumValue;

    private double setMaximumValue(double value)
    {
        _maximumValue = value;
        return value;
    }

    public double getMaximumValue()
    {
        return _maximumValue;
    }

    /**
     * The arguments interleave old and new values, old minimum then new minimum, then old maximum
     * then new maximum, so swapping two of them compiles silently.
     */
    public AxisRangeChangedEventArgs(double oldMinimumValue,
                                     double minimumValue,
                                     double oldMaximumValue,
                                     double maximumValue)
    {
        this.setOldMinimumValue(oldMinimumValue);
        this.setMinimumValue(minimumValue);
        this.setOldMaximumValue(oldMaximumValue);
        this.setMaximumValue(maximumValue);
    }

    public AxisRangeChangedEventArgs()
    {
    }
    
    private Object _externalObject = null;
    public Object setExternalObject(Object value) { _externalObject = value; return value; }
    public Object getExternalObject() { return _externalObject; }


    /**
     * Package-private. It creates a new object on every call and does not store it in
     * _externalObject.
     */
    Object _createExternal()
    {
        return new IgaAxisRangeChangedEventArgs();
    }

}
