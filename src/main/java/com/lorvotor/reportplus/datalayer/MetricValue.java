/*
 * Pairs a metric name with its numeric value, both set in the constructor and changeable through
 * setters that return the value they store.
 */
package com.lorvotor.reportplus.datalayer;

public class MetricValue
{
    private String _name;
    public String setName(String value)
    {
		_name = value;		
        return value;
    }
    public String getName()
    {
        return _name;
    }

    private double _value;
    public double setValue(double value)
    {
        _value = value;
        return value;
    }
    public double getValue()
    {
        return _value;
    }

    public MetricValue(String name, double val)
    {
        setName(name);
        setValue(val);
    }
}
