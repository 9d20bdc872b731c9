/*
 * View for a step area series. It holds two filled polygons and two polylines, which the model's
 * CategoryLineRasterizer fills, plus a parallel set of hit-test paths. rasterizeStepArea first
 * tells the rasterizer whether the X axis sorts, then has it rebuild all four paths and marks the
 * view dirty. setupHitAppearanceOverride copies the current geometry into the hit paths and paints
 * them with the hit brush. renderOverride draws the hit set in the picking pass and the visible
 * set otherwise. exportViewShapes publishes the visible paths under named roles.
 */
package com.lorvotor.mobile.controls;

class StepAreaSeriesView extends AnchoredCategorySeriesView {
    /**
     * Typed copy of the model, set in the constructor so view code can reach the line rasterizer
     * without casting.
     */
    private StepAreaSeries _stepAreaModel;
    protected StepAreaSeries setStepAreaModel(StepAreaSeries value) 
    { 
        _stepAreaModel = value; 
        return value; 
    }
    protected StepAreaSeries getStepAreaModel() 
    { 
        return _stepAreaModel; 
    }

    // base state we always have
    private Path _polygon0 = new Path();
    private Path _polyline0 = new Path();

    // additional state we have for this area (similar to Line Series)
    private Path _polygon1 = new Path();
    private Path _polyline1 = new Path();

    // hit test state
    private Path _hitPolygon0 = new Path();
    private Path _hitPolyline0 = new Path();
    private Path _hitPolygon1 = new Path();
    private Path _hitPolyline1 = new Path();

    public StepAreaSeriesView(StepAreaSeries model) 
    {
        super(model);
        setStepAreaModel(model);
    }

    @Override
    public void onInit()
    {
        super.onInit();

        if (!getIsThumbnailView())
        {
            // Thumbnail views leave the model's marker type untouched.
            getStepAreaModel().setMarkerType(Defaults.columnSeries_MarkerType);
        }
    }

    public Path getPolygon0() 
    { 
        return _polygon0; 
    }
    public Path getPolyline0() 
    {
        return _polyline0; 
    }

    public Path getPolygon1() 
    { 
        return _polygon1; 
    }
    public Path getPolyline1() 
    {
        return _polyline1; 
    }

    public void clearStepArea()
    {
        //clear view on model update
        _polygon0.setData(null);
        _polygon1.setData(null);
        _polyline0.setData(null);
        _polyline1.setData(null);
        // Marking dirty after emptying the paths makes the next render drop the old step area.
        this.makeDirty();
    }


    public void rasterizeStepArea(int len, List__1<double[]> line, boolean res, int bsize, double actRes, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminate, UnknownValuePlotting unkVal) {
    	// Convenience overload that rasterizes with no line clipper.
    	rasterizeStepArea(len,line,res,bsize,actRes,terminate,unkVal,null);
    }
    public void rasterizeStepArea(int len, List__1<double[]> line, boolean res, int bsize, double actRes, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminate, UnknownValuePlotting unkVal, Clipper line_clipper) 
    {
        // The sorting flag is read from the current X axis on each call and set before
        // rasterizePolygonPaths, so that call works from it.
        getStepAreaModel().getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(this.getCategoryModel().fetchXAxis(), ISortingAxis.class) != null);
    	getStepAreaModel().getLineRasterizer().rasterizePolygonPaths(_polygon0, _polyline0, _polygon1, _polyline1, len, line, res, bsize, actRes, terminate, unkVal, line_clipper);
        this.makeDirty();
    }

    @Override
    protected void setupHitAppearanceOverride() 
    {
        super.setupHitAppearanceOverride();

        // The hit paths take the visible paths' geometry as it is now, so this must follow
        // rasterization for picking to match what is drawn.
        _hitPolygon0.setData(_polygon0.getData());
        _hitPolyline0.setData(_polyline0.getData());
        _hitPolygon1.setData(_polygon1.getData());
        _hitPolyline1.setData(_polyline1.getData());

		Brush b = getHitBrush();
		_hitPolygon0.setFill(b);
		// Full opacity keeps the hit brush colour unblended in the picking pass.
		_hitPolygon0.setOpacity(1.0);
        _hitPolygon1.setFill(b);
        _hitPolygon1.setOpacity(1.0);
        _hitPolyline0.setStroke(b);
        _hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);//slightly wider so we can grab these
        _hitPolyline1.setStroke(b);
        _hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
    }

    @Override
    protected void renderOverride(RenderingContext rc, boolean pickingPass) 
    {
        super.renderOverride(rc, pickingPass);
        // Both passes draw the two areas first and the two lines after them, so the lines are not
        // covered by fills.
        if (pickingPass)
        {
            //areas first, then the lines on top
            rc.renderPath(_hitPolygon0);
            rc.renderPath(_hitPolygon1);
            rc.renderPath(_hitPolyline0);
            rc.renderPath(_hitPolyline1);
        }
        else
        {
            //areas first, then the lines on top
            rc.renderPath(_polygon0);
            rc.renderPath(_polygon1);
            rc.renderPath(_polyline0);
            rc.renderPath(_polyline1);
        }
    }

	@Override
	public void exportViewShapes(Object dataCollector) 
	{
	    super.exportViewShapes(dataCollector);
		
        // Each path is exported with a shape name and the role tags it matches; polyline1 answers
        // to both Upper and Main.
        getModel().getSeriesVisualDataManager().exportPathData(dataCollector, getPolyline0(), "lowerShape", new String[] { "Lower" });
		getModel().getSeriesVisualDataManager().exportPathData(dataCollector, getPolyline1(), "upperShape", new String[] { "Upper", "Main" });
		getModel().getSeriesVisualDataManager().exportPathData(dataCollector, getPolygon1(), "translucentShape", new String[] { "Translucent" });
        getModel().getSeriesVisualDataManager().exportPathData(dataCollector, getPolygon0(), "fillShape", new String[] { "Fill" });
	}
}
