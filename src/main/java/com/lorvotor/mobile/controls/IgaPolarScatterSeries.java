/*
 * Polar scatter series over a PolarScatterSeries, sitting directly under the polar base; it
 * exposes the read-only has-only-markers flag through the cast accessor.
 */
package com.lorvotor.mobile.controls;

public class IgaPolarScatterSeries extends IgaPolarBase
{

    protected PolarScatterSeries createImplementation()
    {
        return new PolarScatterSeries();
    }

    protected PolarScatterSeries getPolarScatterSeries_i()
    {
        return (PolarScatterSeries)_implementation;
    }

    public boolean getHasOnlyMarkers()
    {
        return getPolarScatterSeries_i().getHasOnlyMarkers();
    }}
