/*
 * Holds one category's label with its lower and upper bound, the item type passed to range-area
 * series; each setter returns the value it stores.
 */
package com.lorvotor.controls;

public class ChartRangeData
{
    private double _lower;
    public double setLower(double value)
    {
        return _lower = value;
    }
    public double getLower()
    {
        return _lower;
    }
    
    private double _upper;
    public double setUpper(double value)
    {
        return _upper = value;
    }
    public double getUpper()
    {
        return _upper;
    }
    
    private String _label;
    public String setLabel(String value)
    {
        return _label = value;
    }
    public String getLabel()
    {
        return _label;
    }
    
    public ChartRangeData(String label, double lower, double upper)
    {
        this.setLabel(label);
        this.setLower(lower);
        this.setUpper(upper);
    }
}
