/*
 * Holds and draws an area series as two filled polygons and two outlines, plus four matching
 * hit-test paths. rasterizeArea has the model's line rasterizer write into the four visible paths
 * and then marks the view dirty. setupHitAppearanceOverride copies the visible path data into the
 * hit paths and paints them all with the hit brush. renderOverride draws either the hit set or the
 * visible set. The hit paths change only when setupHitAppearanceOverride runs, so hit testing sees
 * new geometry only after that call runs again.
 */
package com.lorvotor.mobile.controls;

class AreaSeriesView extends AnchoredCategorySeriesView
{
	protected AreaSeries setAreaModel(AreaSeries value)
	{
		_areaModel = value;
		return value;
	}
	protected AreaSeries getAreaModel()
	{
		return _areaModel;
	}
	private AreaSeries _areaModel;
	
	
	/**
	 * The model goes to the base constructor and is also kept as the typed area model; all eight
	 * paths are allocated here, so the getters and renderOverride never meet a null path.
	 */
	public AreaSeriesView(AreaSeries model)
	{
		super(model);
		setAreaModel(model);
		_polygon0 = new Path();
		_polyline0 = new Path();
		_polygon1 = new Path();
		_polyline1 = new Path();
		_hitPolygon0 = new Path();
		_hitPolyline0 = new Path();
		_hitPolygon1 = new Path();
		_hitPolyline1 = new Path();
	}
	@Override
	public void onInit()
	{
		super.onInit();
		// A thumbnail view leaves the model's marker type as it is; only a full view resets it to
		// the default.
		if (!this.getIsThumbnailView())
		{
			this.getAreaModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
	public Path getLine0()
	{
		return _polyline0;
	}
	public Path getLine1()
	{
		return _polyline1;
	}
	public Path getPolygon0()
	{
		return _polygon0;
	}
	public Path getPolygon1()
	{
		return _polygon1;
	}
	/**
	 * Empties only the four visible paths, not their hit copies; makeDirty then asks for a redraw.
	 */
	public void clearAreaLines()
	{
		_polygon0.setData(null);
		_polygon1.setData(null);
		_polyline0.setData(null);
		_polyline1.setData(null);
		this.makeDirty();
	}
	/**
	 * Same as the overload below with no clipper.
	 */
	public void rasterizeArea(int direction, List__1<double[]> fitBounds, boolean skipEmptyValues, int segmentLength, double thickness, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> action, UnknownValuePlotting uvp)
	{
		rasterizeArea(direction, fitBounds, skipEmptyValues, segmentLength, thickness, action, uvp, null);
	}
	
	public void rasterizeArea(int direction, List__1<double[]> fitBounds, boolean skipEmptyValues, int segmentLength, double thickness, Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> action, UnknownValuePlotting uvp, Clipper clipper)
	{
		// Before building geometry, the rasterizer is told whether the x axis is a sorting axis,
		// judged by whether it casts to ISortingAxis.
		getAreaModel().getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(this.getCategoryModel().fetchXAxis(), ISortingAxis.class) != null);
		// The four visible paths are filled in place, so anyone holding a path from the getters
		// sees the new data.
		getAreaModel().getLineRasterizer().rasterizePolygonPaths(_polygon0, _polyline0, _polygon1, _polyline1, direction, fitBounds, skipEmptyValues, segmentLength, thickness, action, uvp, clipper);
		this.makeDirty();
	}
	
	@Override
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		_hitPolygon0.setData(_polygon0.getData());
		_hitPolyline0.setData(_polyline0.getData());
		_hitPolygon1.setData(_polygon1.getData());
		_hitPolyline1.setData(_polyline1.getData());
		
		// One brush fills and strokes all four hit paths at full opacity, so a hit on any part of
		// the shape reports this series.
		Brush db = getHitBrush();
		_hitPolygon0.setFill(db);
		_hitPolygon0.setOpacity(1.0);
		_hitPolygon1.setFill(db);
		_hitPolygon1.setOpacity(1.0);
		
		_hitPolyline0.setStroke(db);
		// Hit outlines are 3 wider than the actual thickness (thickness 2 gives 5), which makes
		// the thin line easier to hit.
		_hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);
		_hitPolyline1.setStroke(db);
		_hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
	}
	
	@Override
	protected void renderOverride(RenderingContext context, boolean isHitTesting)
	{
		// The base render runs first; in both branches the fills come before the outlines, so the
		// outlines are drawn over them.
		super.renderOverride(context, isHitTesting);
		if (isHitTesting)
		{
			context.renderPath(_hitPolygon0);
			context.renderPath(_hitPolygon1);
			context.renderPath(_hitPolyline0);
			context.renderPath(_hitPolyline1);
		}
		else
		{
			context.renderPath(_polygon0);
			context.renderPath(_polygon1);
			
			context.renderPath(_polyline0);
			context.renderPath(_polyline1);
		}
	}
	@Override
	public void exportViewShapes(Object target)
	{
		super.exportViewShapes(target);
		// Each path is exported under a shape name with its tags; the upper line carries both
		// Upper and Main.
		this.getModel().getSeriesVisualDataManager().exportPathData(target, _polyline0, "lowerShape", new String[] { "Lower" });
		this.getModel().getSeriesVisualDataManager().exportPathData(target, _polyline1, "upperShape", new String[] { "Upper", "Main" });
		this.getModel().getSeriesVisualDataManager().exportPathData(target, _polygon1, "translucentShape", new String[] { "Translucent" });
		this.getModel().getSeriesVisualDataManager().exportPathData(target, _polygon0, "fillShape", new String[] { "Fill" });
	}
	@Override
	protected void applyDropShadowDefaultSettings()
	{
		// These are fixed shadow defaults: a half-transparent colour, blur 5, and offsets 1 on x
		// and -3 on y.
		Color shadowColor = new Color();
		shadowColor.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(shadowColor);
		this.getModel().setShadowBlur(5.0);
		this.getModel().setShadowOffsetX(1.0);
		this.getModel().setShadowOffsetY(-3.0);
	}

	/**
	 * Visible geometry, written by rasterizeArea and emptied by clearAreaLines.
	 */
	private Path _polygon0;
	private Path _polyline0;
	private Path _polygon1;
	private Path _polyline1;
	
	/**
	 * Hit-test copies of the visible paths, refreshed only in setupHitAppearanceOverride.
	 */
	private Path _hitPolygon0;
	private Path _hitPolyline0;
	private Path _hitPolygon1;
	private Path _hitPolyline1;
}
