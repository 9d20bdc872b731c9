/*
 * View for one fragment of a stacked spline series, holding three visible paths (lower line, upper
 * line and the translucent fill between them) plus hit-test copies. Bucket summaries come from
 * SplineFragmentBucketCalculator, so values are stacked on the parent series.
 * setupHitAppearanceOverride copies the visible geometry into the hit paths and styles them.
 * renderOverride draws one set or the other depending on the pass, the fill first and then the two
 * lines over it.
 */
package com.lorvotor.mobile.controls;

class SplineFragmentView extends SplineSeriesBaseView
{
	private SplineFragment _splineFragmentModel;

	private SplineFragment setSplineFragmentModel(SplineFragment value)
	{
		_splineFragmentModel = value;
		return value;
	}
	public SplineFragment getSplineFragmentModel()
	{
		return _splineFragmentModel;
	}


	public SplineFragmentView(SplineFragment frag)
	{
		super(frag);
		this.setSplineFragmentModel(frag);
	}

	@Override
	public CategoryBucketCalculator createBucketCalculator()
	{
		return new SplineFragmentBucketCalculator(this);

	}

	/**
	 * Empties both the visible and hit paths, so nothing is drawn until new geometry is set.
	 */
	public void clearRendering()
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
		super.setupHitAppearanceOverride();
		Brush actualHitBrush = this.getHitBrush();

		// Hit paths reuse the visible geometry as it stands at this call; strokes get the series
		// thickness plus 3, e.g. 2 becomes 5, and the fill is drawn at 0.75 opacity.
		this.hitPolygon01.setData(this.polygon01.getData());
		this.hitPolyline0.setData(this.polyline0.getData());
		this.hitPolyline1.setData(this.polyline1.getData());

		this.hitPolyline0.setStroke(actualHitBrush);
		this.hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);

		this.hitPolyline1.setStroke(actualHitBrush);
		this.hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);

		this.hitPolygon01.setFill(actualHitBrush);
		this.hitPolygon01.setOpacity(.75);

	}


	/// <summary>
	/// Paths
	/// </summary>
	public Path polyline0 = new Path();
	public Path polygon01 = new Path();
	public Path polyline1 = new Path();
	public Path hitPolyline0 = new Path();
	public Path hitPolygon01 = new Path();
	public Path hitPolyline1 = new Path();


	@Override
	protected void renderOverride(RenderingContext context, boolean isHitRendering)
	{
		super.renderOverride(context, isHitRendering);

		if (context.getShouldRender())
		{
			if (isHitRendering)
			{
				context.renderPath(this.hitPolygon01);
				context.renderPath(this.hitPolyline0);
				context.renderPath(this.hitPolyline1);
			}
			else
			{
				context.renderPath(this.polygon01);
				context.renderPath(this.polyline0);
				context.renderPath(this.polyline1);
			}
		}
	}

	/** Overridden. */
	public int getIndex()
	{
		StackedSeriesBase parentSeries = this.getSplineFragmentModel().getParentSeries();
		// Fragments are numbered in reverse of the parent's collection: with 3 fragments, the one
		// at position 0 gets i = 2, added to the parent view's index, e.g. 5 + 2 = 7.
		int i = parentSeries.getSeries().getCount() - 1 - parentSeries.getSeries().indexOf(this.getSplineFragmentModel().getLogicalSeriesLink());
		return parentSeries.getView().getIndex() + i;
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
