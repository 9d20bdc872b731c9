/*
 * Holds three paths for a line series: a lower polyline, an upper polyline and a fill polygon
 * between them. rasterizeLine fills these paths through the model's line rasterizer, and clearLine
 * empties them; both mark the view dirty. setupHitAppearanceOverride points three parallel hit
 * paths at the current data of the visible paths and paints them with the hit brush.
 * renderOverride then draws either the hit set or the visible set, and exportViewShapes publishes
 * the three visible paths under named shape roles.
 */
package com.lorvotor.mobile.controls;

class LineSeriesView extends AnchoredCategorySeriesView 
{
	private LineSeries _lineModel;
	protected LineSeries setLineModel(LineSeries value)
	{
		this._lineModel = value;
		return value;
	}
	protected LineSeries getLineModel() 
	{
		return this._lineModel;
	}
	
	public LineSeriesView(LineSeries model)
	{
		super(model);
		this.setLineModel(model);
	}
	@Override
	public void onInit()
	{
		super.onInit();
		// Only non-thumbnail views overwrite the model's marker type with the default, so a
		// thumbnail keeps whatever marker type the model already has.
		if (!this.getIsThumbnailView())
		{
			this.getLineModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
	
	private Path polyline0 = new Path();
	public Path getLine0()
	{
		return polyline0;
	}
	private Path polyline1 = new Path();
	public Path getLine1()
	{
		return polyline1;
	}
	private Path polygon01 = new Path();
	public Path getFillArea()
	{
		return polygon01;
	}
	public void clearLine()
	{
		this.polygon01.setData(null);
		this.polyline0.setData(null);
		this.polyline1.setData(null);
		this.makeDirty();
	}
	
	public void rasterizeLine(int index, 
		List__1<double[]> ys, 
		boolean isLinear, 
		UnknownValuePlotting unknownValuePlotting, 
		Clipper clipper, 
		int scaleMinimumSeries, 
		double axisMinimum)
	{
		// dynamicCast returns non-null only when the category model's x axis implements
		// ISortingAxis, so this flag tells the rasterizer whether it is working on a sorting axis.
		this.getLineModel().getLineRasterizer().setIsSortingAxis((Caster.dynamicCast(this.getCategoryModel().fetchXAxis(), ISortingAxis.class)) != null);
		// The rasterizer writes its output into these three existing Path objects, so the getters
		// and the hit paths keep referring to the same instances.
		this.getLineModel().getLineRasterizer().rasterizePolylinePaths(
			this.polyline0, 
			this.polygon01, 
			this.polyline1, 
			index, 
			ys, 
			isLinear, 
			unknownValuePlotting, 
			clipper, 
			scaleMinimumSeries, 
			axisMinimum);
		
		this.makeDirty();
	}
	
	//region rendering
	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}
	private Path _hitPolyline0 = new Path();
	private Path _hitPolyline1 = new Path();
	private Path _hitPolygon01 = new Path();
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		
		// Data is read at call time, so the hit paths match only the latest rasterizeLine or
		// clearLine that ran before this setup.
		this._hitPolyline0.setData(this.polyline0.getData());
		this._hitPolyline1.setData(this.polyline1.getData());
		this._hitPolygon01.setData(this.polygon01.getData());
		
		final Brush hitBrush = this.getHitBrush();
		this._hitPolyline0.setStroke(hitBrush);
		// Hit lines are three units wider than the drawn line, so a thickness of 2 gives a hit
		// stroke of 5, which makes a thin line easier to hit.
		this._hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);
		this._hitPolyline1.setStroke(hitBrush);
		this._hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);
		this._hitPolygon01.setFill(hitBrush);
		this._hitPolygon01.setOpacity(1);
	}
	
	protected void renderOverride(RenderingContext dc, boolean ignoreTransparency)
	{
		super.renderOverride(dc, ignoreTransparency);
		if (dc.getShouldRender())
		{
			// When true, this is the hit-test pass, and the hit paths with the hit brush are drawn
			// instead of the visible ones.
			if (ignoreTransparency)
			{
				// The polygon is drawn first in both branches, so the lines appear on top of the
				// fill.
				dc.renderPath(this._hitPolygon01);
				dc.renderPath(this._hitPolyline0);
				dc.renderPath(this._hitPolyline1);
			}
			else
			{
				dc.renderPath(this.polygon01);
				dc.renderPath(this.polyline0);
				dc.renderPath(this.polyline1);
			}
		}
	}
	@Override
	public void exportViewShapes(Object target)
	{
		super.exportViewShapes(target);
	
		
		// The lower polyline is exported as lowerShape with both the Lower and Main tags; the
		// upper polyline carries only Upper, and the fill carries only Translucent.
		this.getModel().getSeriesVisualDataManager().exportPathData(target, this.polyline0, "lowerShape", new String[] { "Lower", "Main" });
		this.getModel().getSeriesVisualDataManager().exportPathData(target, this.polyline1, "upperShape", new String[] { "Upper" });
		
		this.getModel().getSeriesVisualDataManager().exportPathData(target, this.polygon01, "translucentShape", new String[] { "Translucent" });
		
	}
	
	@Override protected void applyDropShadowDefaultSettings()
	{
		// just for out of the box settings
		Color col = new Color();
		// Out-of-the-box shadow is a half-transparent grey with blur 3, offset by 1 horizontally
		// and 4 vertically, with the single-shadow option turned off.
		col.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(col);
		this.getModel().setShadowBlur(3);
		this.getModel().setShadowOffsetX(1);
		this.getModel().setShadowOffsetY(4);
		this.getModel().setUseSingleShadow(false);
	}
	//endregion
}
