/*
 * Wraps a RadialPieSeries, forwarding the pie and markerless flags, the item span and the two
 * radius values to the object in the inherited implementation field. Each getter reads the wrapped
 * series afresh, as nothing is cached here.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialPieSeries extends IgaAnchoredRadialSeries
{

    @Override
    protected RadialPieSeries createImplementation()
    {
        return new RadialPieSeries();
    }

    protected RadialPieSeries getRadialPieSeries_i()
    {
        // Throws ClassCastException if the inherited field holds anything but a RadialPieSeries.
        return (RadialPieSeries)super._implementation;
    }


    @Override
    public boolean getIsPie()
    {
        return getRadialPieSeries_i().getIsPie();
    }



    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
        return getRadialPieSeries_i().getIsMarkerlessDisplayPreferred();
    }



    public double getRadiusX()
    {
        return getRadialPieSeries_i().getRadiusX();
    }

    public void setRadiusX(double __value)
    {
        getRadialPieSeries_i().setRadiusX(__value);
    }



    public double getRadiusY()
    {
        return getRadialPieSeries_i().getRadiusY();
    }

    public void setRadiusY(double __value)
    {
        getRadialPieSeries_i().setRadiusY(__value);
    }



    @Override
    public double getItemSpan()
    {
        return getRadialPieSeries_i().getItemSpan();
    }




}
