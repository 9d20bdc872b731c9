/*
 * View for a plain spline series, owning the lower line, upper line and fill paths that the
 * series' line rasterizer writes into, plus private hit-test copies. rasterizeSpline and
 * clearSplineLines change the geometry and mark the view dirty. setupHitAppearanceOverride then
 * copies that geometry into the hit paths, and renderOverride draws either set, fill first.
 */
package com.lorvotor.mobile.controls;

class SplineSeriesView extends SplineSeriesBaseView
{
	private SplineSeries _splineModel;
	protected SplineSeries setSplineModel(SplineSeries value)
	{
		_splineModel = value;
		return value;
	}
	protected SplineSeries getSplineModel()
	{
		return _splineModel;
	}


	public SplineSeriesView(SplineSeries line)
	{
		super(line);

		this.setSplineModel(line);
	}

	public void onInit()
	{
		super.onInit();
		// Thumbnail views leave the model's marker type untouched, so only a main view sets the
		// default.
		if (!this.getIsThumbnailView())
		{
			this.getSplineModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	public Path getLine0()
	{
		return this.polyline0;
	}

	public Path getLine1()
	{
		return this.polyline1;
	}

	public Path getFillArea()
	{
		return this.polygon01;
	}

	/// <summary>
	/// Paths
	/// </summary>
	private Path polyline0 = new Path();
	private Path polygon01 = new Path();
	private Path polyline1 = new Path();
	private Path _hitPolyline1 = new Path();
	private Path _hitPolyline0 = new Path();
	private Path _hitPolygon01 = new Path();

	public void clearSplineLines()
	{
		this.polygon01.setData(null);
		this.polyline0.setData(null);
		this.polyline1.setData(null);

		// Marking the view dirty requests a redraw without the old geometry.
		this.makeDirty();
	}

	public void rasterizeSpline(int numOfBuckets, List__1<double[]> buckets, boolean connectDataGaps, UnknownValuePlotting unknownValuePlotting, Clipper xEntry, int bucketSize, double actualResolution)
	{
		// The rasterizer is told whether the x axis is a sorting axis before it writes the three
		// paths.
		this.getSplineModel().getLineRasterizer().setIsSortingAxis(Caster.<ISortingAxis>dynamicCast(this.getCategoryModel().fetchXAxis(), ISortingAxis.class) != null);

		this.getSplineModel().getLineRasterizer().rasterizePolylinePaths(
			polyline0, 
			polygon01,
			polyline1,
			numOfBuckets,
			buckets,
			connectDataGaps, 
			unknownValuePlotting,
			xEntry,
			bucketSize,
			actualResolution);


		this.makeDirty();
	}


	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();

		this._hitPolyline0.setData(this.polyline0.getData());
		this._hitPolyline1.setData(this.polyline1.getData());
		this._hitPolygon01.setData(this.polygon01.getData());
		Brush actualHitBrush = this.getHitBrush();

		this._hitPolyline0.setStroke(actualHitBrush);
		this._hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);

		this._hitPolyline1.setStroke(actualHitBrush);
		this._hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);

		this._hitPolygon01.setFill(actualHitBrush);
		// Unlike the fragment view's 0.75, this hit fill is fully opaque; strokes get the series
		// thickness plus 3.
		this._hitPolygon01.setOpacity(1);

	}


	protected void renderOverride(RenderingContext context, boolean isHitRendering)
	{
		super.renderOverride(context, isHitRendering);

		if (context.getShouldRender())
		{
			if (isHitRendering)
			{
				context.renderPath(this._hitPolygon01);
				context.renderPath(this._hitPolyline0);
				context.renderPath(this._hitPolyline1);
			}
			else
			{
				context.renderPath(this.polygon01);
				context.renderPath(this.polyline0);
				context.renderPath(this.polyline1);
			}
		}
	}

	/** Exports the shape data for a particular view. */
	public void exportViewShapes(Object data)
	{
		super.exportViewShapes(data);

		// The lower line is exported under two tags, and the upper line and the fill each under
		// their own key.
		this.getModel().getSeriesVisualDataManager().exportPathData(data, this.polyline0, "lowerShape", new String[] { "Lower", "Main" });
		this.getModel().getSeriesVisualDataManager().exportPathData(data, this.polyline1, "upperShape", new String[] { "Upper" });
		this.getModel().getSeriesVisualDataManager().exportPathData(data, this.polygon01, "translucentShape", new String[] { "Translucent" });
	}

}
