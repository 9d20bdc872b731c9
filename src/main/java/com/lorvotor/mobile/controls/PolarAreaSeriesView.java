/*
 * Keeps two paths built from the same points by the model's current renderer, an outline and a
 * fill, plus copies used for hit testing. renderOverride draws the fill before the outline, so the
 * outline sits on top, and it uses the hit copies when hit testing. The hit copies take the path
 * data at the time setupHitAppearanceOverride runs.
 */
package com.lorvotor.mobile.controls;

class PolarAreaSeriesView extends PolarLineSeriesBaseView {

	private PolarAreaSeries _polarAreaModel;

	protected PolarAreaSeries setPolarAreaModel(PolarAreaSeries value)
	{
		this._polarAreaModel = value;
		return value;
	}
	protected PolarAreaSeries getPolarAreaModel()
	{
		return this._polarAreaModel;
	}

	public PolarAreaSeriesView(PolarAreaSeries model)
	{
		super(model);
		this.setPolarAreaModel(model);
	}

	public void onInit()
	{
		super.onInit();

		if (!this.getIsThumbnailView())
		{
			// The marker type is set only for full views, never for thumbnails.
			this.getPolarAreaModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	private Path _polygon = new Path();
	public Path getPolygon()
	{
		return this._polygon;
	}

	private Path _polyline = new Path();
	public Path getPolyline()
	{
		return this._polyline;
	}

	/**
	 * Clears both the visible and the hit paths, then marks the view dirty.
	 */
	public void clearPolarArea()
	{
		this.getPolygon().setData(null);
		this.getPolyline().setData(null);
		this._hitPolygon.setData(null);
		this._hitPolyline.setData(null);

		this.makeDirty();
	}

	public void renderPolarArea(IEnumerable__1<Point> pointsIE, double showPercentage)
	{
		// The points are copied into a list once, so both renderer calls read the same sequence.
		List__1<Point> points = new List__1<Point>(new TypeInfo(Point.class), pointsIE);

		this.getPolarAreaModel().getCurrentRenderer().render(this.getPolyline(), points, showPercentage);
		this.getPolarAreaModel().getCurrentRenderer().render(this.getPolygon(), points, showPercentage);

		this.makeDirty();
	}

	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}

	private Path _hitPolyline = new Path();
	private Path _hitPolygon = new Path();

	/**
	 * The hit outline is 3 units thicker than the series, and the hit fill is fully opaque; both
	 * use the hit brush. Example: thickness 2 gives a hit stroke of 5.
	 */
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();

		Brush brush = this.getHitBrush();
		this._hitPolyline.setData(this.getPolyline().getData());
		this._hitPolygon.setData(this.getPolygon().getData());
		this._hitPolyline.setStroke(brush);
		this._hitPolyline.setStrokeThickness(this.getModel().getActualThickness() + 3);
		this._hitPolygon.setFill(brush);
		this._hitPolygon.setOpacity(1);
	}

	protected void renderOverride(RenderingContext context, boolean isHitTest)
	{
		super.renderOverride(context, isHitTest);

		if (context.getShouldRender())
		{
			if (isHitTest)
			{
				context.renderPath(this._hitPolygon);
				context.renderPath(this._hitPolyline);
			}
			else {
				context.renderPath(this.getPolygon());
				context.renderPath(this.getPolyline());
			}
		}
	}

	public void exportViewShapes(Object data)
	{
		super.exportViewShapes(data);

		// The outline is exported as polarShape tagged Main, and the fill as fillShape tagged
		// Fill.
		this.getModel().getSeriesVisualDataManager().exportPathData(data, this.getPolyline(), "polarShape", new String[]{ "Main" });
		this.getModel().getSeriesVisualDataManager().exportPathData(data, this.getPolygon(), "fillShape", new String[]{ "Fill" });
	}

	protected void applyDropShadowDefaultSettings()
	{
		// The default shadow is a half-transparent grey with blur 5, offset 5 to the right and 5
		// down.
		Color shadowColor = new Color();
		shadowColor.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(shadowColor);
		this.getModel().setShadowBlur(5);
		this.getModel().setShadowOffsetX(5);
		this.getModel().setShadowOffsetY(5);
	}
}
