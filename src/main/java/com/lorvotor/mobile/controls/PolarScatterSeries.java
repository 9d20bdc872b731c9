/*
 * A polar series that draws markers only and no connecting path. It creates a
 * PolarScatterSeriesView and keeps a typed reference to it once created. An AUTO marker fill
 * resolves to the marker outline, and the default marker fill opacity is 0.7.
 */
package com.lorvotor.mobile.controls;

class PolarScatterSeries extends PolarBase
{
    @Override
    protected SeriesView createView()
    {
        return new PolarScatterSeriesView(this);
    }


    @Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);
        // The cast holds because createView here returns a PolarScatterSeriesView.
        setPolarScatterView((PolarScatterSeriesView)view);
    }

    private PolarScatterSeriesView _polarScatterView;
    /** 	 
     Private property which points to the
     PolarScatter view of this model (if present).
     */
    public PolarScatterSeriesView setPolarScatterView(PolarScatterSeriesView value)
    {
        _polarScatterView = value;
        return value;
    }
    public PolarScatterSeriesView getPolarScatterView()
    {
        return _polarScatterView;
    }

    public MarkerFillMode resolveMarkerFillMode()
    {
        // Only AUTO is remapped, to MATCH_MARKER_OUTLINE. Every other mode is resolved by the
        // base.
        if (getMarkerFillMode() == MarkerFillMode.AUTO)
        {
            return MarkerFillMode.MATCH_MARKER_OUTLINE;
        }
        return super.resolveMarkerFillMode();
    }

    public PolarScatterSeries()
    {
        setDefaultStyleKey(PolarScatterSeries.class);
    }

    Object _createExternal()
    {
        return new IgaPolarScatterSeries();
    }

    @Override
    public boolean getHasOnlyMarkers()
    {
        // Tells the chart this series has markers and nothing else.
        return true;
    }

    protected double resolveDefaultMarkerFillOpacity()
    {
        return 0.7d;
    }
}
