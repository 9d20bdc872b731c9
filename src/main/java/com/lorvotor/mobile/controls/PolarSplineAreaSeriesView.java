/*
 * Keeps and draws the closed spline shape of a polar spline area series, as a filled polygon path
 * and an outline polyline path. renderPolarSplineArea fills both paths with the same closed spline
 * through the frame points, and clearPolarSplineArea empties them. Each geometry change calls
 * makeDirty so the view is redrawn. setupHitAppearanceOverride makes the hit-test paths share the
 * visible paths' geometry and paints them in the hit brush. renderOverride then draws either the
 * hit pair or the visible pair, depending on the pass.
 */
package com.lorvotor.mobile.controls;

class PolarSplineAreaSeriesView extends PolarLineSeriesBaseView {
	private PolarSplineAreaSeries _polarSplineAreaModel;
	protected PolarSplineAreaSeries setPolarSplineAreaModel(PolarSplineAreaSeries value)
	{
		_polarSplineAreaModel = value;
		return value;
	}
	protected PolarSplineAreaSeries getPolarSplineAreaModel()
	{
		return _polarSplineAreaModel;
	}
	
	/**
	 * Each of the four paths starts with its own empty PathGeometry. The casts to PathGeometry in
	 * clearPolarSplineArea and renderPolarSplineArea depend on this.
	 */
	private Path _polyline = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	private Path _polygon = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	/**
	 * The hit paths keep their own empty geometry until setupHitAppearanceOverride runs. After
	 * that they hold the same geometry objects as _polyline and _polygon.
	 */
	private Path _hitPolyline = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	private Path _hitPolygon = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	public PolarSplineAreaSeriesView(PolarSplineAreaSeries model)
	{
		super(model);
		setPolarSplineAreaModel(model);
	}

	@Override
	public void onInit()
	{
		super.onInit();

		
		// Initialize default values for marker properties for Polar Spline Area if user hasn't set any
		if (!getIsThumbnailView()) {
			// Thumbnail views skip this step, so their model's marker type is left as it is.
			getPolarSplineAreaModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	public Path getPolygon()
	{
		return _polygon;
	}
	public Path getPolyline()
	{
		return _polyline;
	}

	public void clearPolarSplineArea()
	{
		// All four geometries are reset, including the hit paths, so a later hit pass finds no
		// stale figures.
		Extensions.reset((PathGeometry)_polygon.getData());
		Extensions.reset((PathGeometry)_polyline.getData());
		Extensions.reset((PathGeometry)_hitPolygon.getData());
		Extensions.reset((PathGeometry)_hitPolyline.getData());
		makeDirty();
	}

	/**
	 * The anonymous Func instances below read the point list through this holder, which is reached
	 * by a final local reference.
	 */
	class RenderPolarSplineAreaState
	{
		public List__1<Point> points;
	}
	/**
	 * The spline gets points.getCount() + 1 samples, and the last index wraps back to the start.
	 * With 3 points, indices 0, 1 and 2 read the points directly and index 3 reads inner[3 - 3],
	 * which is the first point again, so the curve closes. The polyline and polygon each get their
	 * own spline2D result, built from identical accessors and the same stiffness.
	 */
	public void renderPolarSplineArea(List__1<Point> points, double stiffness)
	{
		
		final RenderPolarSplineAreaState state = new RenderPolarSplineAreaState();
		
		state.points = points;

		// One extra point wraps around to the first one to close the shape
		((PathGeometry)_polyline.getData()).setFigures(Numeric.spline2D(state.points.getCount() + 1, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				if (i < state.points.getCount())
				{
					return state.points.inner[i].getX();
				}
				else
				{
					return state.points.inner[i - state.points.getCount()].getX();
				}
			}
		}, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				if (i < state.points.getCount())
				{
					return state.points.inner[i].getY();
				}
				else
				{
					return state.points.inner[i - state.points.getCount()].getY();
				}
			}
		}, stiffness));

		((PathGeometry)_polygon.getData()).setFigures(Numeric.spline2D(state.points.getCount() + 1, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				if (i < state.points.getCount())
				{
					return state.points.inner[i].getX();
				}
				else
				{
					return state.points.inner[i - state.points.getCount()].getX();
				}
			}
		}, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				if (i < state.points.getCount())
				{
					return state.points.inner[i].getY();
				}
				else
				{
					return state.points.inner[i - state.points.getCount()].getY();
				}
			}
		}, stiffness));

		
		// Marks the view for redraw only after both figure sets are replaced.
		makeDirty();
	}

	protected void setupAppearanceOverride() {
		super.setupAppearanceOverride();
	}

	protected void setupHitAppearanceOverride() {
		super.setupHitAppearanceOverride();

		Brush hitBrush = getHitBrush();
		
		// Sharing the geometry objects lets later renderPolarSplineArea calls change the hit
		// shapes too, without copying figures.
		_hitPolygon.setData(_polygon.getData());
		_hitPolyline.setData(_polyline.getData());
		
		_hitPolygon.setFill(hitBrush);
		// The hit fill is forced fully opaque, whatever opacity the visible fill has.
		_hitPolygon.setOpacity(1);
		
		_hitPolyline.setStroke(hitBrush);
		// The hit outline is 3 units wider than the series stroke, so a thickness of 2 gives a hit
		// stroke of 5, which widens the clickable band around the curve.
		_hitPolyline.setStrokeThickness(getModel().getActualThickness() + 3.0);
	}

	protected void renderOverride(RenderingContext context, boolean isHitTest)
	{
		super.renderOverride(context, isHitTest);

		// The polygon is drawn before the polyline in both passes, so the outline lands on top of
		// the fill.
		if (context.getShouldRender())
		{
			if (isHitTest)
			{
				context.renderPath(_hitPolygon);
				context.renderPath(_hitPolyline);
			}
			else
			{
				context.renderPath(_polygon);
				context.renderPath(_polyline);
			}
		}
	}

	
	public void exportViewShapes(Object document) {
			super.exportViewShapes(document);
			
			// The outline is exported as "polarShape" under "Main", and the fill as "fillShape"
			// under "Fill".
			getModel().getSeriesVisualDataManager().exportPathData(document, _polyline, "polarShape", new String[]{"Main"});
			getModel().getSeriesVisualDataManager().exportPathData(document, _polygon, "fillShape", new String[]{"Fill"});
	}

	protected void applyDropShadowDefaultSettings()
	{
		// The default shadow is a half-transparent gray with blur 5, offset 5 to the right and 5
		// down.
		Color color = new Color();
		color.setColorString("rgba(95,95,95,0.5)");
		
		getModel().setShadowColor(color);
		getModel().setShadowBlur(5);
		getModel().setShadowOffsetX(5);
		getModel().setShadowOffsetY(5);
	}
}
