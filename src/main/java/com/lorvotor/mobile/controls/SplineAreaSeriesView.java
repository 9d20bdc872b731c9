package com.lorvotor.mobile.controls;

/**
 * View for SplineAreaSeries. It owns its paths privately and hands the visible ones to the series
 * through the getters.
 */
class SplineAreaSeriesView extends SplineSeriesBaseView
{
	protected SplineAreaSeries setSplineAreaModel(SplineAreaSeries value)
	{
		this._splineAreaModel = value;
		return value;
	}
	private SplineAreaSeries _splineAreaModel;
	protected SplineAreaSeries getSplineAreaModel()
	{
		return _splineAreaModel;
	}
	// Render areas

	/**
	* The main fill area.
	*/
	private Path _polygon0 = new Path();

	/**
	* The lower line.
	*/
	private Path _polyline0 = new Path();

	/**
	* The translucent area.
	*/
	private Path _polygon1 = new Path();

	/**
	* The upper line.
	*/
	private Path _polyline1 = new Path();

	/**
	* Hit-test version of the main fill area.
	*/
	private Path _hitPolygon0 = new Path();

	/**
	* Hit-test version of the lower line.
	*/
	private Path _hitPolyline0 = new Path();

	/**
	* Hit-test version of the translucent area.
	*/
	private Path _hitPolygon1 = new Path();

	/**
	* Hit-test version of the upper line.
	*/
	private Path _hitPolyline1 = new Path();

	/**
	* Returns the shape that represents the lower line of the area series.
	* @return A Path.
	*/
	public Path getLine0()
	{
		return _polyline0;
	}

	/**
	* Returns the shape that represents the upper line of the area series.
	* @return A Path.
	*/
	public Path getLine1()
	{
		return _polyline1;
	}

	/**
	* Returns the shape that represents the main fill polygon of the area series.
	* @return A Path.
	*/
	public Path getPolygon0()
	{
		return _polygon0;
	}

	/**
	* Returns the shape that represents the translucent polygon of the series.
	* @return A Path.
	*/
	public Path getPolygon1()
	{
		return _polygon1;
	}

	/**
	* Initializes a new instance of the SplineAreaSeriesView class.
	* @param model A SplineAreaSeries to use for rendering.
	*/
	public SplineAreaSeriesView(SplineAreaSeries model)
	{
		super(model);
		setSplineAreaModel(model);
	}
	/**
	* performs necessary initialization work.
	*/
	public void onInit()
	{
		super.onInit();
		// Only a non-thumbnail view writes the default marker type into the shared model.
		if (!getIsThumbnailView())
		{
			getSplineAreaModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	/**
	* Clears the rendering.
	*/
	public void clearSplineArea()
	{
		_polygon0.setData(null);
		_polygon1.setData(null);
		_polyline0.setData(null);
		_polyline1.setData(null);

		// Marks the view dirty so the emptied paths are redrawn.
		makeDirty();
	}

	/**
	* Rasterizes the area for the spline area series.
	* @param count The number of buckets in the buckets list.
	* @param bucketList The list of buckets.
	* @param isInitialRasterization True if the line is to be created, false if it is to be recalculated.
	* @param bucketSize The pixel length of each bucket.
	* @param maxDeviation The maximum desired pixel length of interpolated line segments.
	* @param terminator A method to be called by the rasterizer whenever the last point in the bucket list has been reached.
	* @param unknownPlotting A value indicating how to display missing or NaN values.
	*/
	public void rasterizeSplineArea(int count, List__1<double[]> bucketList, boolean isInitialRasterization,
		int bucketSize, double maxDeviation,
		Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminator,
		UnknownValuePlotting unknownPlotting)
	{
		// Overload that rasterizes without a clipper.
		rasterizeSplineArea(count, bucketList, isInitialRasterization, bucketSize, maxDeviation, terminator, unknownPlotting, null);
	}
	public void rasterizeSplineArea(int count, List__1<double[]> bucketList, boolean isInitialRasterization,
		int bucketSize, double maxDeviation,
		Action__5<PointCollection, PointCollection, PointCollection, PointCollection, Boolean> terminator,
		UnknownValuePlotting unknownPlotting, Clipper clipper)
	{
		// The sorting flag is refreshed on every rasterization because the X axis can change
		// between frames.
		getSplineAreaModel().getLineRasterizer().setIsSortingAxis(Caster.dynamicCast(getCategoryModel().fetchXAxis(), ISortingAxis.class) != null);
		// The argument order is main fill, lower line, translucent fill, upper line. Swapping any
		// of them mixes up which shape gets which geometry.
		getSplineAreaModel().getLineRasterizer().rasterizePolygonPaths(_polygon0, _polyline0,
			_polygon1, _polyline1,
			count, bucketList,
			isInitialRasterization, bucketSize,
			maxDeviation, terminator,
			unknownPlotting, clipper);

		makeDirty();
	}

	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		// Hit copies share the visible geometry, so this only gives current shapes after
		// rasterizeSplineArea has run.
		_hitPolygon0.setData(_polygon0.getData());
		_hitPolyline0.setData(_polyline0.getData());
		_hitPolygon1.setData(_polygon1.getData());
		_hitPolyline1.setData(_polyline1.getData());

		Brush b = getHitBrush();
		_hitPolygon0.setFill(b);
		_hitPolygon0.setOpacity(1);
		_hitPolygon1.setFill(b);
		_hitPolygon1.setOpacity(1);
		_hitPolyline0.setStroke(b);
		// Hit strokes are widened by 3 over the drawn thickness so near misses still hit.
		_hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);
		_hitPolyline1.setStroke(b);
		_hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
	}
	protected void renderOverride(RenderingContext context, boolean isHitTesting)
	{
		super.renderOverride(context, isHitTesting);
		// Fills are drawn before lines in both branches so the lines stay on top.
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
	public void exportViewShapes(Object handler)
	{
		super.exportViewShapes(handler);

		getModel().getSeriesVisualDataManager().exportPathData(handler, _polyline0, "lowerShape", new String[]{"Lower"});
		getModel().getSeriesVisualDataManager().exportPathData(handler, _polyline1, "upperShape", new String[]{"Upper", "Main"});
		getModel().getSeriesVisualDataManager().exportPathData(handler, _polygon1, "translucentShape", new String[]{"Translucent"});
		getModel().getSeriesVisualDataManager().exportPathData(handler, _polygon0, "fillShape", new String[]{"Fill"});
	}
	protected void applyDropShadowDefaultSettings()
	{
		Color shadowColor = new Color();
		// Default shadow: grey at half alpha, blur 5, offset (1, -3).
		shadowColor.setColorString("rgba(95,95,95,0.5)");
		getModel().setShadowColor(shadowColor);

		getModel().setShadowBlur(5);
		getModel().setShadowOffsetX(1);
		getModel().setShadowOffsetY(-3);
	}
}
