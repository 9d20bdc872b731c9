package com.lorvotor.mobile.controls;

class PolarLineSeriesView extends PolarLineSeriesBaseView
{
    private PolarLineSeries _polarLineModel;
    protected PolarLineSeries setPolarLineModel(PolarLineSeries value)
    {
        _polarLineModel = value;
        return value;
    }
    protected PolarLineSeries getPolarLineModel()
{
        return _polarLineModel;
    }


    /**
     * polyline is the visible line. hitPolyline reuses its geometry with a wider stroke and is
     * drawn only in the hit pass.
     */
    public Path polyline;
    public Path hitPolyline;
    public PolarLineSeriesView(PolarLineSeries model)
    {
        super(model);
        polyline = new Path();
        hitPolyline = new Path();        

        setPolarLineModel(model);
    }

    public void onInit()
    {
        super.onInit();

        // Thumbnail views keep the marker model's existing marker type.
        if (!getIsThumbnailView())
        {
            getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }

    public void clearPolarLine()
    {
        // clear the polarShape
        polyline.setData(null);
        // Both paths are cleared together so the hit line never outlives the visible one.
        hitPolyline.setData(null);
        // set dirty
        makeDirty();
    }


    public void renderPolarLine(List__1<Point> points, double resolution)
    {
        // render the outline with the current renderer
        getPolarLineModel().getCurrentRenderer().render(polyline, points, resolution);
        // set dirty
        makeDirty();
    }

    protected void setupAppearanceOverride()
    {
        // populate using the renderers
        super.setupAppearanceOverride();
    }

    /**
     * Copies whatever geometry polyline holds at this point, so the hit line matches the drawn one
     * only if polyline was already rendered. The hit stroke is 3 wider than the line; a thickness
     * of 2 gives 5.
     */
    protected void setupHitAppearanceOverride()
    {
        // populate using the renderer
        super.setupHitAppearanceOverride();

        // for lines, we render a larger hit line under
        // the main one

        Brush hb = getHitBrush();
        // apply
        hitPolyline.setData(polyline.getData());
        hitPolyline.setStroke(hb);
        hitPolyline.setStrokeThickness(getModel().getActualThickness() + 3);
    }

    protected void renderOverride(RenderingContext context, boolean isHit)
    {
        // render regular shapes 
        super.renderOverride(context, isHit);

        if (!context.getShouldRender())
        {
            return;
        }

        // render hit line if any
        if (isHit)
        {
            // render the hit line
            context.renderPath(hitPolyline);
        }
        else
        {
            // render the polarShape
            context.renderPath(polyline);
        }
    }

    public void exportViewShapes(Object output)
    {
        super.exportViewShapes(output);
        getModel().getSeriesVisualDataManager().exportPathData(output, polyline, "polarShape", new String[]{"Main"});
    }
}
