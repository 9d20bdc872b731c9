/*
 * Wraps a RadialColumnSeries, forwarding the column and markerless flags, the item span and the
 * two radius values to the object in the inherited implementation field. Nothing is cached, so
 * each read reflects the wrapped series' current value.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialColumnSeries extends IgaAnchoredRadialSeries
{

    @Override
    protected RadialColumnSeries createImplementation()
    {
        return new RadialColumnSeries();
    }

    protected RadialColumnSeries getRadialColumnSeries_i()
    {
        // Throws ClassCastException if the inherited field holds anything but a
        // RadialColumnSeries.
        return (RadialColumnSeries)super._implementation;
    }


    @Override
    public boolean getIsColumn()
    {
        return getRadialColumnSeries_i().getIsColumn();
    }



    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
        return getRadialColumnSeries_i().getIsMarkerlessDisplayPreferred();
    }



    public double getRadiusX()
    {
        return getRadialColumnSeries_i().getRadiusX();
    }

    public void setRadiusX(double __value)
    {
        getRadialColumnSeries_i().setRadiusX(__value);
    }



    public double getRadiusY()
    {
        return getRadialColumnSeries_i().getRadiusY();
    }

    public void setRadiusY(double __value)
    {
        getRadialColumnSeries_i().setRadiusY(__value);
    }



    @Override
    public double getItemSpan()
    {
        return getRadialColumnSeries_i().getItemSpan();
    }




}
