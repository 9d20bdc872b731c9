package com.lorvotor.mobile.controls;

class StepLineSeriesView extends AnchoredCategorySeriesView
{
	private StepLineSeries _stepModel;
	
	protected StepLineSeries setStepModel(StepLineSeries value)
	{
		this._stepModel = value;
		return value;
	}
	
	protected StepLineSeries getStepModel()
	{
		return _stepModel;
	}
	
	/**
	* Initializes a new instance of the <c>StepLineSeriesView</c> type.
	* 
	* @param model The series used to initialize this view.
	*/
	public StepLineSeriesView(StepLineSeries model)
	{
		// All six paths are created here, so the getters and clearStepLine never meet a null path.
		super(model);
		polyline0 = new Path();
		polygon01 = new Path();
		polyline1 = new Path();
		_hitPolyline1 = new Path();
		_hitPolyline0 = new Path();
		_hitPolygon01 = new Path();
		setStepModel(model);
	}
	
	/**
	* Called when the view is initialized.
	* 
	*/
	@Override
	public void onInit()
	{
		super.onInit();
		// Thumbnail views leave the marker type on the shared model untouched.
		if (!getIsThumbnailView())
		{
			getStepModel().setMarkerType(Defaults.columnSeries_MarkerType);
		}
	}
	
	/**
	* Gets one of the line rendered paths.
	* 
	*/
	public Path getLine0()
	{
		return polyline0;
	}
	
	/**
	* Gets one of the line rendered paths.
	* 
	*/
	public Path getLine1()
	{
		return polyline1;
	}
	
	/**
	* Gets the translucent fill area.
	* 
	*/
	public Path getFillArea()
	{
		return polygon01;
	}
	
	/**
	* Clears the rendered step line.
	* 
	*/
	public void clearStepLine()
	{
		polygon01.setData(null);
		polyline0.setData(null);
		polyline1.setData(null);
		// Marks the view dirty so the emptied paths get drawn.
		makeDirty();
	}
	
	/**
	* Rasterizes the step line using all paths in rendered state.
	* 
	* @param pointCount The pointCount value.
	* @param polyList The polyList value.
	* @param disableMarkerCollisionDetection The disableMarkerCollisionDetection value.
	* @param unknownValuePlotting The unknownValuePlotting value.
	* @param clipper The clipper value.
	* @param bucketSize The bucketSize value.
	* @param resolution The resolution value.
	*/
	public void rasterizeStepLine(int pointCount, List__1<double[]> polyList, boolean disableMarkerCollisionDetection,
			UnknownValuePlotting unknownValuePlotting, Clipper clipper, int bucketSize, double resolution)
	{
		// The sorting-axis flag is refreshed on every rasterize, because the x-axis can change
		// between calls.
		getStepModel().getLineRasterizer().setIsSortingAxis(
				Caster.dynamicCast(getCategoryModel().fetchXAxis(), ISortingAxis.class) != null);
		getStepModel().getLineRasterizer().rasterizePolylinePaths(polyline0, polygon01, polyline1, pointCount, polyList,
				disableMarkerCollisionDetection, unknownValuePlotting, clipper, bucketSize, resolution);
		makeDirty();
	}
	
	private Path polyline0;
	
	private Path polygon01;
	
	private Path polyline1;
	
	/**
	* Performs necessary series-specific steps when populating a cloned hit testing view.
	* 
	*/
	@Override
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		// The hit paths copy the current geometry and are restyled with the hit brush only.
		_hitPolyline0.setData(polyline0.getData());
		_hitPolyline1.setData(polyline1.getData());
		_hitPolygon01.setData(polygon01.getData());
		Brush hbrush = getHitBrush();
		_hitPolyline0.setStroke(hbrush);
		// The hit stroke is 3 wider than the visible line, so hits near the line still count.
		_hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);
		_hitPolyline1.setStroke(hbrush);
		_hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
		_hitPolygon01.setFill(hbrush);
		// Full opacity keeps the hit brush colour unblended.
		_hitPolygon01.setOpacity(1);
	}
	
	private Path _hitPolyline1;
	
	private Path _hitPolyline0;
	
	private Path _hitPolygon01;
	
	/**
	* Renders the series data and visual appearance.
	* 
	* @param rc The RenderingContext to use when performing rendering operations.
	* @param hitView If true, the request has come from the hit-testing system.
	*/
	@Override
	protected void renderOverride(RenderingContext rc, boolean hitView)
	{
		super.renderOverride(rc, hitView);
		
		if (rc.getShouldRender())
		{
			{
				{
					// The fill is drawn first so both lines paint over it, in the hit view and the
					// normal view alike.
					if (hitView)
					{
						rc.renderPath(_hitPolygon01);
						rc.renderPath(_hitPolyline0);
						rc.renderPath(_hitPolyline1);
					}
					else
					{
						rc.renderPath(polygon01);
						rc.renderPath(polyline0);
						rc.renderPath(polyline1);
					}
				}
			}
		}
	}
	
	/**
	* Populates a IVisualDataManager (from within methods like GetSeriesTagByPoint) with the view shapes drawn for this series.
	* 
	* @param manager The manager value.
	*/
	@Override
	public void exportViewShapes(Object manager)
	{
		super.exportViewShapes(manager);
		// The lower path is exported under both the "Lower" and "Main" tags.
		getModel().getSeriesVisualDataManager().exportPathData(manager, polyline0, "lowerShape",
				new String[] { "Lower", "Main" });
		getModel().getSeriesVisualDataManager().exportPathData(manager, polyline1, "upperShape",
				new String[] { "Upper" });
		getModel().getSeriesVisualDataManager().exportPathData(manager, polygon01, "translucentShape",
				new String[] { "Translucent" });
	}
	
	/**
	* Allows series to apply looks uniquely to their needs.
	* 
	*/
	@Override
	protected void applyDropShadowDefaultSettings()
	{
		Color color;
		color = new Color();
		color.setColorString("rgba(95,95,95,0.5)");
		getModel().setShadowColor(color);
		
		getModel().setShadowBlur(3);
		getModel().setShadowOffsetX(1);
		getModel().setShadowOffsetY(4);
		getModel().setUseSingleShadow(false);
	}
}
