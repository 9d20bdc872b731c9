/*
 * Keeps and draws the open spline path of a polar spline series, along with a hit-test copy.
 * onInit gives the path a fresh geometry holding one empty figure, and renderPolarSpline replaces
 * its figures with a spline through the points in their given order. clearPolarSpline empties both
 * paths. setupHitAppearanceOverride points hitPath at the same geometry and strokes it thicker in
 * the hit brush, and renderOverride draws one path or the other depending on the pass.
 */
package com.lorvotor.mobile.controls;

class PolarSplineSeriesView extends PolarLineSeriesBaseView
{
	private PolarSplineSeries _polarSplineModel;
	protected PolarSplineSeries setPolarSplineModel(PolarSplineSeries value)
	{
		_polarSplineModel = value;
		return value;
	}
	protected PolarSplineSeries getPolarSplineModel()
	{
		return _polarSplineModel;
	}

	/**
	 * The field is public because PolarSplineSeries.renderPoints passes it straight to the render
	 * manager for its appearance.
	 */
	public Path path = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	public Path hitPath = new Object()
	{
		public Path invoke()
		{
			Path p = new Path();
			p.setData(new PathGeometry());
			return p;
		}
	}.invoke();

	public PolarSplineSeriesView(PolarSplineSeries model)
	{
		super(model);
		setPolarSplineModel(model);
	}

	
	public void onInit()
	{
		super.onInit();
		
		// Initialize default values for marker properties for Polar Spline if user hasn't set any
		if (!getIsThumbnailView()) {
			// Thumbnail views skip this step, so their marker type is left as it is.
			getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);			
		}

		// Replaces the path's initial geometry with one that holds a single empty figure;
		// renderPolarSpline later swaps the figure list as a whole.
		PathFigure figure = new Object()
		{
			public PathFigure invoke()
			{
				PathFigure f = new PathFigure();
				return f;
			}
		}.invoke();

		final PathFigure f = figure;
		PathGeometry geometry = new PathGeometry();
		geometry.getFigures().add(f);

		path.setData(geometry);
	}

	public void clearPolarSpline()
	{
		Extensions.reset((PathGeometry)path.getData());
		Extensions.reset((PathGeometry)hitPath.getData());
		makeDirty();
	}

	
	class RenderPolarSplineState
	{
		public List__1<Point> points;
	}
	
	/**
	 * Unlike the area view, the spline takes exactly points.getCount() samples with no
	 * wrap-around. With 3 points it runs through indices 0, 1 and 2 and ends at the last point,
	 * leaving the curve open.
	 */
	public void renderPolarSpline(List__1<Point> points, double stiffness)
	{
		
		final RenderPolarSplineState state = new RenderPolarSplineState();
		
		
		state.points = points;

		
		((PathGeometry)path.getData()).setFigures(Numeric.spline2D(state.points.getCount(), new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				return state.points.inner[i].getX();
			}
		}, new Func__2<Integer, Double>()
		{
			public Double invoke(Integer i)
			{
				return state.points.inner[i].getY();
			}
		}, stiffness));

		
		makeDirty();
	}

	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}

	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();

		Brush hitBrush = getHitBrush();

		// Sharing the geometry object means hitPath follows every later renderPolarSpline and
		// clearPolarSpline without copying figures.
		hitPath.setData(path.getData());

		
		
		hitPath.setStroke(hitBrush);

		// The hit stroke is 3 units wider than the series thickness, so a thickness of 1 gives a
		// hit stroke of 4.
		hitPath.setStrokeThickness(getModel().getActualThickness() + 3.0);
	}

	protected void renderOverride(RenderingContext context, boolean isHitTest)
	{
		super.renderOverride(context, isHitTest);

		if (context.getShouldRender())
		{
			
			if (isHitTest)
			{
				// A hit pass draws only hitPath and a normal pass draws only path, never both.
				context.renderPath(hitPath);
			}
			else
			{
				context.renderPath(path);
			}
		}
	}

	

	public void exportViewShapes(Object document)
	{
		super.exportViewShapes(document);
		

		// The spline is exported as "polarShape" under "Main".
		getModel().getSeriesVisualDataManager().exportPathData(document, path, "polarShape", new String[]{"Main"});
	}

	protected void applyDropShadowDefaultSettings()
	{
		// The default shadow is a half-transparent gray with blur 3, offset 1 right and 4 down,
		// and setUseSingleShadow is false.
		Color color = new Color();
		color.setColorString("rgba(95,95,95,0.5)");
		
		getModel().setShadowColor(color);
		getModel().setShadowBlur(3);
		getModel().setShadowOffsetX(1);
		getModel().setShadowOffsetY(4);

		getModel().setUseSingleShadow(false);
	}
}
