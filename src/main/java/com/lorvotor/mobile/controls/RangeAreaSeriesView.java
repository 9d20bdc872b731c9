/*
 * View for RangeAreaSeries that holds a lower polyline, an upper polyline and the fill polygon
 * between them, plus three matching shapes for hit testing. rasterizeRangeArea rebuilds the
 * visible shapes from bucket data. setupHitAppearanceOverride points the hit shapes at the same
 * points and gives them the hit brush. renderOverride draws one set or the other, and
 * exportViewShapes publishes the visible shapes under named roles.
 */
package com.lorvotor.mobile.controls;

class RangeAreaSeriesView extends RangeCategorySeriesView
{
    private RangeAreaSeries _rangeAreaModel;
    protected RangeAreaSeries setRangeAreaModel (RangeAreaSeries value)
    {
        _rangeAreaModel = value;
        return value;
    }
    protected RangeAreaSeries getRangeAreaModel ()
    {
        return _rangeAreaModel;
    }
    public RangeAreaSeriesView (RangeAreaSeries model)
    {
        super(model);

        // All six shapes are created here, so the getters and clearRangeArea never meet null.
        polyline0 = new Polyline();
        polygon01 = new Polygon();
        polyline1 = new Polyline();
        hitPolyline1 = new Polyline();
        hitPolyline0 = new Polyline();
        hitPolygon01 = new Polygon();
        setRangeAreaModel(model);
    }

    /* override */ public void onInit ()
    {
        super.onInit();

        // prevent model from generating visuals by setting MarkerType to none
        // this will allow this view to reuse those properties
        if (!getIsThumbnailView()) {
            getRangeAreaModel().setMarkerType(MarkerType.NONE);
        }
    }

    private Polyline polyline0;
    public Polyline getPolyline0 ()
    {
        return polyline0;
    }

    private Polygon polygon01;
    public Polygon getPolygon01 ()
    {
        return polygon01;
    }

    private Polyline polyline1;
    public Polyline getPolyline1 ()
    {
        return polyline1;
    }

    public void clearRangeArea ()
    {
        polygon01.getPoints().clear();
        polyline0.getPoints().clear();
        polyline1.getPoints().clear();
    }

    public void rasterizeRangeArea (int bucketCount, List__1<double[]> buckets, boolean tightRaster)
    {
        rasterizePolygon(polyline0, polygon01, polyline1, bucketCount, buckets, tightRaster);
        // Marks the view for repaint after the shapes changed.
        makeDirty();
    }

    private Polyline hitPolyline1;
    private Polyline hitPolyline0;
    private Polygon hitPolygon01;
    /* override */ protected void setupHitAppearanceOverride ()
    {
        super.setupHitAppearanceOverride();

        // The hit shapes reuse the visible shapes' points, so they cover the same area.
        hitPolyline0.setPoints(polyline0.getPoints());
        hitPolyline1.setPoints(polyline1.getPoints());
        hitPolygon01.setPoints(polygon01.getPoints());

        Brush hitBrush = getHitBrush();

        hitPolyline0.setStroke(hitBrush);
        // Hit outlines are 3 units thicker than the actual thickness, so a thickness of 2 gives 5,
        // which widens the target.
        hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);

        hitPolyline1.setStroke(hitBrush);
        hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);

        hitPolygon01.setFill(hitBrush);
        // Full opacity, so the hit brush colour is drawn unblended.
        hitPolygon01.setOpacity(1);
    }

    /* override */ protected void renderOverride (RenderingContext rc, boolean hitTest)
    {
        super.renderOverride(rc, hitTest);
        if (rc.getShouldRender())
        {
            // The polygon is drawn first, so the outlines paint over the fill.
            if (hitTest) {
                rc.renderPolygon(hitPolygon01);
                rc.renderPolyline(hitPolyline0);
                rc.renderPolyline(hitPolyline1);
            } else {
                rc.renderPolygon(polygon01);
                rc.renderPolyline(polyline0);
                rc.renderPolyline(polyline1);
            }
        }
    }

    /* override */ public void exportViewShapes (Object shapeCollector)
    {
        super.exportViewShapes(shapeCollector);
        // polyline0 is exported as the lower shape and polyline1 as the upper and main shape.
        getModel().getSeriesVisualDataManager().exportPolylineData(shapeCollector, polyline0, "lowerShape", new String[] { "Lower" });
        getModel().getSeriesVisualDataManager().exportPolylineData(shapeCollector, polyline1, "upperShape", new String[] { "Upper", "Main" });
        getModel().getSeriesVisualDataManager().exportPolygonData(shapeCollector, polygon01, "fillShape", new String[] { "Fill" });
    }
}
