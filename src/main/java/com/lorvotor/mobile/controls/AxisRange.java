/*
 * Immutable minimum and maximum pair: the setters are private and are called only by the
 * constructor. Equality compares both ends with ==, so ranges holding NaN are never equal, not
 * even to themselves.
 */
package com.lorvotor.mobile.controls;

class AxisRange
{
    private double _minimum;
    private double _maximum;
    
    public AxisRange(double minimum, double maximum)
    {
        this.setMinimum(minimum);
        this.setMaximum(maximum);
    }
    
    private double setMinimum(double value)
    {
        _minimum = value;
        return value;
    }
    
    public double getMinimum()
    {
        return _minimum;
    }
    
    private double setMaximum(double value)
    {
        _maximum = value;
        return value;
    }
    
    public double getMaximum()
    {
        return _maximum;
    }

    public boolean equals(AxisRange other)
    {
        return other != null && this.getMinimum() == other.getMinimum() && this.getMaximum() == other.getMaximum();
    }
    
    /**
     * Hands the cast result to the typed overload, which returns false when that result is null.
     */
    @Override
    public boolean equals(Object obj)
    {
        return this.equals((AxisRange) Caster.dynamicCast(obj, AxisRange.class));
    }

    @Override
    public int hashCode()
    {
        // Adding 0.0 turns -0.0 into 0.0, which == treats as equal.
        return 31 * Double.valueOf(this.getMinimum() + 0.0).hashCode() + Double.valueOf(this.getMaximum() + 0.0).hashCode();
    }
}
