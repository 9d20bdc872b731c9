/*
 * Exposes a PolarSplineSeries through this wrapper. Every getter and setter forwards to the object
 * held in the inherited implementation field, and no state is kept here.
 */
package com.lorvotor.mobile.controls;

public class IgaPolarSplineSeries extends IgaPolarLineSeriesBase
{

    @Override
    protected PolarSplineSeries createImplementation()
    {
        return new PolarSplineSeries();
    }

    protected PolarSplineSeries getPolarSplineSeries_i()
    {
        // Throws ClassCastException if the inherited field holds any other type.
        return (PolarSplineSeries)super._implementation;
    }


    @Override
    public boolean getIsSpline()
    {
        return getPolarSplineSeries_i().getIsSpline();
    }



    public double getStiffness()
    {
        return getPolarSplineSeries_i().getStiffness();
    }

    public void setStiffness(double __value)
    {
        getPolarSplineSeries_i().setStiffness(__value);
    }



}
