package com.lorvotor.mobile.controls;

/**
 * View for one fragment of a stacked spline area. It holds four visible paths and a hit-test copy
 * of each. The copies are filled from the visible paths in setupHitAppearanceOverride.
 */
class SplineAreaFragmentView extends SplineSeriesBaseView
{
	
	/**
	* Clears the rendering.
	*/
	public void clearRendering()
	{
		polygon0.setData(null);
		polygon1.setData(null);
		polyline0.setData(null);
		polyline1.setData(null);
		hitPolygon0.setData(null);
		hitPolygon1.setData(null);
		hitPolyline0.setData(null);
		hitPolyline1.setData(null);
	}

	/**
	* performs necessary initialization work.
	*/
	public void onInit()
	{
		super.onInit();
		getIsThumbnailView();
	}

	/**
	* Initializes a new instance of the SplineAreaFragmentView class.
	* @param model The model to use for rendering.
	*/
	public SplineAreaFragmentView(SplineAreaFragment model)
	{
		super(model);
		setSplineAreaFragmentModel(model);
	}
	private SplineAreaFragment setSplineAreaFragmentModel(SplineAreaFragment value)
	{
		this._splineAreaFragmentModel = value;
		return value;
	}
	private SplineAreaFragment _splineAreaFragmentModel;
	private SplineAreaFragment getSplineAreaFragmentModel()
	{
		return this._splineAreaFragmentModel;
	}
	// Render areas

	/**
	* The main fill area.
	*/
	public Path polygon0 = new Path();

	/**
	* The lower line.
	*/
	public Path polyline0 = new Path();

	/**
	* The translucent area.
	*/
	public Path polygon1 = new Path();

	/**
	* The upper line.
	*/
	public Path polyline1 = new Path();

	/**
	* Hit-test version of the main fill area.
	*/
	public Path hitPolygon0 = new Path();

	/**
	* Hit-test version of the lower line.
	*/
	public Path hitPolyline0 = new Path();

	/**
	* Hit-test version of the translucent area.
	*/
	public Path hitPolygon1 = new Path();

	/**
	* Hit-test version of the upper line.
	*/
	public Path hitPolyline1 = new Path();

	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();

		Brush b = getHitBrush();

		// The hit paths reuse the visible geometry, so this must run after the visible paths are
		// rasterized, or hit testing sees stale or empty shapes.
		hitPolygon0.setData(polygon0.getData());
		hitPolygon1.setData(polygon1.getData());
		hitPolyline0.setData(polyline0.getData());
		hitPolyline1.setData(polyline1.getData());
		hitPolygon0.setFill(b);
		hitPolygon1.setFill(b);
		hitPolygon1.setOpacity(1);
		// Full opacity for both hit fills, so the hit brush colour is drawn unblended regardless
		// of the visible fill opacity.
		hitPolygon0.setOpacity(1);
		hitPolyline0.setStroke(b);
		// Hit strokes are 3 wider than the drawn line, e.g. thickness 2 gives 5, so pointer hits
		// just beside the line still register.
		hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);
		hitPolyline1.setStroke(b);
		hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
	}
	protected void renderOverride(RenderingContext context, boolean isHitTesting)
	{
		super.renderOverride(context, isHitTesting);

		// Fills are drawn before lines so the lines sit on top of both areas.
		if (context.getShouldRender())
		{
			if (isHitTesting)
			{
				context.renderPath(hitPolygon0);
				context.renderPath(hitPolygon1);
				context.renderPath(hitPolyline0);
				context.renderPath(hitPolyline1);
			}
			else
			{
				context.renderPath(polygon0);
				context.renderPath(polygon1);
				context.renderPath(polyline0);
				context.renderPath(polyline1);
			}
		}
	}
	public int getIndex()
	{
		int localIdx = 0;
		StackedSeriesBase p = getSplineAreaFragmentModel().getParentSeries();
		// The local index counts from the end of the parent's series list. With 4 series, position
		// 0 gets 3 and position 3 gets 0. It is then offset by the parent view's index.
		localIdx = p.getSeries().getCount() - 1 - p.getSeries().indexOf(getSplineAreaFragmentModel().getLogicalSeriesLink());
		return p.getView().getIndex() + localIdx;
	}

	/**
	* Exports the shapes of the series view to the given handler.
	* @param handler The object receiving the exported shapes.
	*/
	public void exportViewShapes(Object handler)
	{
		super.exportViewShapes(handler);

		getModel().getSeriesVisualDataManager().exportPathData(handler, polyline0, "lowerShape", new String[]{"Lower"});
		// The upper line is exported under both "Upper" and "Main".
		getModel().getSeriesVisualDataManager().exportPathData(handler, polyline1, "upperShape", new String[]{"Upper", "Main"});
		getModel().getSeriesVisualDataManager().exportPathData(handler, polygon1, "translucentShape", new String[]{"Translucent"});
		getModel().getSeriesVisualDataManager().exportPathData(handler, polygon0, "fillShape", new String[]{"Fill"});
	}
}
