/*
 * Holds and draws the geometry of a radial area series: four visible paths (a fill polygon with a
 * lower line, and a translucent polygon with an upper line) plus four hit-test copies.
 * rasterizeArea has the model's line rasterizer fill the visible paths. setupHitAppearanceOverride
 * copies their data into the hit paths before styling them, and renderOverride draws one set or
 * the other. Each method that changes path data calls makeDirty so the view is redrawn.
 */
package com.lorvotor.mobile.controls;

class RadialAreaSeriesView extends AnchoredRadialSeriesView
{
    protected RadialAreaSeries setRadialAreaModel( RadialAreaSeries value )
    {
        this._radialAreaModel = value;
        return value;
    }
    
    /**
     * Same object as the model passed to the constructor, kept with its concrete type so onInit
     * can reach setMarkerType.
     */
    private RadialAreaSeries _radialAreaModel;
    protected RadialAreaSeries getRadialAreaModel()
    {
        return this._radialAreaModel;
    }
    
    /**
     * Constructor
     */
    public RadialAreaSeriesView( RadialAreaSeries model )
    {
        super( model );

        this.setRadialAreaModel( model );
    }
    
    /**
     * Event handler for Init
     */
    public void onInit()
    {
        super.onInit();

        // reset the marker type to the default unless this is a thumbnail view
        if( !this.getIsThumbnailView() )
        {
            this.getRadialAreaModel().setMarkerType(Defaults.markerSeries_MarkerType);
        }
    }
    
    /**
     * Paths 0 and 1 each pair a polygon with a polyline; exportViewShapes names polygon0 the fill
     * and polyline0 the lower line, polygon1 the translucent shape and polyline1 the upper line.
     */
    public Path polygon0 = new Path();
    
    public Path polyline0 = new Path();
    
    public Path polygon1 = new Path();
    
    public Path polyline1 = new Path();
    
    /**
     * The hit paths hold no geometry of their own until setupHitAppearanceOverride copies it from
     * the matching visible path.
     */
    public Path hitPolygon0 = new Path();
    
    public Path hitPolyline0 = new Path();
    
    public Path hitPolygon1 = new Path();
    
    public Path hitPolyline1 = new Path();
    
    /**
     * Clears the data from all area paths.
     */
    public void clearRadialArea()
    {
        this.polygon0.setData(null);
        this.polyline0.setData(null);
        this.polygon1.setData(null);
        this.polyline1.setData(null);
        this.hitPolygon0.setData(null);
        this.hitPolyline0.setData(null);
        this.hitPolygon1.setData(null);
        this.hitPolyline1.setData(null);
        
        // Requests a redraw so the emptied paths disappear on screen.
        this.makeDirty();
    }
    
    public void rasterizeArea(int totalCount, 
            List__1<double[]> paths,
            boolean movingForward, int onItemIndex, double foundBreakAt, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> onLineSegmentStart, UnknownValuePlotting option)
    {
        // Only the four visible paths are written here; the hit copies keep their old data until
        // the next setupHitAppearanceOverride.
        this.getAnchoredRadialModel().getLineRasterizer().rasterizePolygonPaths(this.polygon0, this.polyline0,
                this.polygon1, this.polyline1, totalCount, paths, movingForward, onItemIndex, foundBreakAt, onLineSegmentStart, option);
        
        this.makeDirty();
    }
    
    /**
     * Sets up appearance for actual rendering (non-hit testing).
     */
    protected void setupAppearanceOverride()
    {
        super.setupAppearanceOverride();
    }
    
    /**
     * Sets up appearance for hit testing.
     */
    protected void setupHitAppearanceOverride()
    {
        super.setupHitAppearanceOverride();

        Brush hitBrush = this.getHitBrush();
        // Hit geometry takes the current visible path data, so this must run after rasterizeArea
        // for the hit shapes to match what is drawn.
        this.hitPolyline0.setData(this.polyline0.getData());
        this.hitPolyline1.setData(this.polyline1.getData());
        this.hitPolygon0.setData(this.polygon0.getData());
        this.hitPolygon1.setData(this.polygon1.getData());

        this.hitPolyline0.setStroke(hitBrush);
        // Hit lines are 3 pixels wider than the drawn line, so a thickness of 2 gives a hit stroke
        // of 5, which widens the target around a thin outline.
        this.hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);
        this.hitPolyline1.setStroke(hitBrush);
        this.hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);

        this.hitPolygon0.setFill(hitBrush);
        // Full opacity so the hit brush is painted without blending.
        this.hitPolygon0.setOpacity(1);
        this.hitPolygon1.setFill(hitBrush);
        this.hitPolygon1.setOpacity(1);
    }
    
    /**
     * Renders the area paths, or their hit testing versions.
     */
    protected void renderOverride(RenderingContext context, boolean forHitTesting)
    {
        super.renderOverride(context, forHitTesting);

        if (context.getShouldRender())
        {
            if (!forHitTesting)
            {
                // Polygons are drawn before polylines so the outlines lie on top of the fills; the
                // hit branch keeps the same order.
                context.renderPath(this.polygon0);
                context.renderPath(this.polygon1);
                context.renderPath(this.polyline0);
                context.renderPath(this.polyline1);
            }
            else
            {
                context.renderPath(this.hitPolygon0);
                context.renderPath(this.hitPolygon1);
                context.renderPath(this.hitPolyline0);
                context.renderPath(this.hitPolyline1);
            }
        }
    }
    
    /**
     * Export data for a given series.
     * @param exportContentBuilder The output target for the data.
     */
    public void exportViewShapes(Object exportContentBuilder)
    {
        super.exportViewShapes(exportContentBuilder);

        this.getModel().getSeriesVisualDataManager().exportPathData(exportContentBuilder, this.polyline0, "lowerShape", new String[] { "Lower" });
        this.getModel().getSeriesVisualDataManager().exportPathData(exportContentBuilder, this.polyline1, "upperShape", new String[] { "Upper", "Main" });

        this.getModel().getSeriesVisualDataManager().exportPathData(exportContentBuilder, this.polygon1, "translucentShape", new String[] { "Translucent" });
        this.getModel().getSeriesVisualDataManager().exportPathData(exportContentBuilder, this.polygon0, "fillShape", new String[] { "Fill" });
    }
}
