/*
 * Holds a minimum and a maximum as independent doubles, both 0.0 until set.
 */
package com.lorvotor.mobile.controls;

class ActualRange
{

    private double _minimum;
    private double _maximum;
    
    /**
     * Returns the value just stored, allowing the call inside an expression.
     */
    public double setMinimum(double value)
    {
        return (_minimum = value);
    }

    public double getMinimum()
    {
        return _minimum;
    }

    public double setMaximum(double value)
    {
        return (_maximum = value);
    } 
    
    public double getMaximum()
    {
        return _maximum;
    }
}
