/*
 * View for a line fragment. It holds three visible paths (two polylines and the polygon between
 * them) and three matching hit-test paths. setupHitAppearanceOverride copies geometry from the
 * visible paths to the hit paths and gives them the hit brush, renderOverride draws one set or the
 * other, and clearLine empties all six.
 */
package com.lorvotor.mobile.controls;

class LineFragmentView extends AnchoredCategorySeriesView
{
private LineFragment _lineFragmentModel;
private LineFragment setLineFragmentModel(LineFragment value) { return _lineFragmentModel = value; }
public LineFragment getLineFragmentModel() { return _lineFragmentModel; }
/**
 * polyline0 and polyline1 are the lower and upper edges, and polygon01 is the area between them,
 * as the export names below show.
 */
public Path polyline0 = new Path();
public Path polygon01 = new Path();
public Path polyline1 = new Path();
public Path hitPolyline0 = new Path();
public Path hitPolygon01 = new Path();
public Path hitPolyline1 = new Path();

public LineFragmentView(LineFragment model) 
{
	super(model);
	this.setLineFragmentModel(model);
}

public void clearLine() 
{
        polygon01.setData(null);
        polyline0.setData(null);
        polyline1.setData(null);
        hitPolygon01.setData(null);
        hitPolyline0.setData(null);
        hitPolyline1.setData(null);
}

    protected void setupAppearanceOverride()
    {
        super.setupAppearanceOverride();
    }

    protected void setupHitAppearanceOverride()
    {
        // The hit paths take the geometry the visible paths hold at this moment, so this is
        // expected to run after rasterization.
        super.setupHitAppearanceOverride();

        
        Brush hitBrush = this.getHitBrush();

        // the hit shapes share the geometry of the visible shapes
        hitPolygon01.setData(polygon01.getData());
        hitPolyline0.setData(polyline0.getData());
        hitPolyline1.setData(polyline1.getData());

        hitPolyline0.setStroke(hitBrush); 
        // Hit strokes are 3 units thicker than the drawn line, so a thickness of 2 is hit-tested
        // at 5, which makes the thin line easier to hit.
        hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);
        hitPolyline1.setStroke(hitBrush); 
        hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);

        hitPolygon01.setFill(hitBrush); 
        // The hit fill is fully opaque, unlike the drawn fill, so the whole area answers hit
        // tests.
        hitPolygon01.setOpacity(1.0);
    }

   
    protected void renderOverride(RenderingContext context, boolean forHitTesting)
    {
        super.renderOverride(context, forHitTesting);
        if (context.getShouldRender())
        {
            if (forHitTesting)
            {
                // The polygon is drawn before the polylines so the strokes are painted on top of
                // the fill.
                context.renderPath(hitPolygon01);
                context.renderPath(hitPolyline0);
                context.renderPath(hitPolyline1);
            }
            else
            {
                context.renderPath(polygon01);
                context.renderPath(polyline0);
                context.renderPath(polyline1);
            }
        }
    }

   
    public CategoryBucketCalculator createBucketCalculator()
    {
        return new LineFragmentBucketCalculator(this);
    }

    /**
     * Draw index counts the fragment's position from the end of the parent's series list, offset
     * by the parent view's index; with 3 series, the first one gives 3 - 1 - 0 = 2 plus that
     * offset.
     */
    public int getIndex()
    {
        StackedSeriesBase ss = this.getLineFragmentModel().getParentSeries();


        int index = ss.getSeries().getCount() - 1 - ss.getSeries().indexOf(this.getLineFragmentModel().getLogicalSeriesLink());
        index += ss.getView().getIndex();

        return index;
    }

    public void exportViewShapes(Object container)
    {
        super.exportViewShapes(container);

        // The lower polyline is exported under both the "Lower" and "Main" tags, and the upper
        // polyline and the polygon under one tag each.
        this.getModel().getSeriesVisualDataManager().exportPathData(container, this.polyline0, "lowerShape", new String[] { "Lower", "Main" });
        this.getModel().getSeriesVisualDataManager().exportPathData(container, this.polyline1, "upperShape", new String[] { "Upper" });
        this.getModel().getSeriesVisualDataManager().exportPathData(container, this.polygon01, "translucentShape", new String[] { "Translucent" });
        
    }

}
