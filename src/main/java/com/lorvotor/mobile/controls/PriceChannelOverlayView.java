/*
 * Holds the shapes of a price channel: a fill polygon, a lower and an upper polyline, and hit-test
 * copies of all three. renderChannel fills them from bucket accessors supplied by the overlay,
 * renderOverride draws either the visible shapes or the hit shapes, and exportViewShapes publishes
 * them under fixed names.
 */
package com.lorvotor.mobile.controls;

class PriceChannelOverlayView extends FinancialSeriesView
{
	private PriceChannelOverlay _priceChannelOverlayModel;
	public Polygon getFillArea()
	{
		return polygon;
	}

	private Polygon polygon = new Polygon();

	public Polyline getLine0()
	{
		return polyline0;
	}

	private Polyline polyline0 = new Polyline();

	public Polyline getLine1()
	{
		return polyline1;
	}

	private Polyline polyline1 = new Polyline();

	private Polygon _hitPolygon0 = new Polygon();
	private Polyline _hitPolyline0 = new Polyline();
	private Polyline _hitPolyline1 = new Polyline();

	public PriceChannelOverlayView(PriceChannelOverlay model)
	{
		super(model);
		setPriceChannelOverlayModel(model);
	}

	public PriceChannelOverlay setPriceChannelOverlayModel(PriceChannelOverlay value)
	{
		this._priceChannelOverlayModel = value;
		return this._priceChannelOverlayModel;
	}
	public PriceChannelOverlay getPriceChannelOverlayModel()
	{
		return this._priceChannelOverlayModel;
	}

	public void onInit()
	{
		super.onInit();
		this.getIsThumbnailView();
	}

	protected FinancialBucketCalculator createBucketCalculator()
	{
		// Buckets for this view come from a price-channel-specific calculator.
		return new PriceChannelBucketCalculator(this);
	}

	public void clearRendering()
	{
		// All three shapes are emptied and the view marked dirty, so the next render draws nothing
		// until renderChannel refills them.
		polygon.getPoints().clear();
		polyline0.getPoints().clear();
		polyline1.getPoints().clear();
		makeDirty();
	}

	public void renderChannel(int bins, Func__2<Integer,Double> c1x, Func__2<Integer,Double> c1x_rev, Func__2<Integer,Double> c0y, Func__2<Integer,Double> c1y_rev)
	{
		int i = 0;

		// iterate forward over the points of the lower channel line, and interpolate as necessary
		IEnumerator__1<Integer> interpolationIndices0 = Flattener.flatten(bins, c1x, c0y, this.getModel().
			getActualResolution()).getEnumerator();
		while (interpolationIndices0.moveNext())
		{
			i = interpolationIndices0.getCurrent();
			polygon.getPoints().add(new Point(c1x.invoke(i), c0y.invoke(i)));
			polyline0.getPoints().add(new Point(c1x.invoke(i), c0y.invoke(i)));
		}

		// iterate in reverse over the other part of the polygon as well, so they meet in the middle and can enclose the area.
		IEnumerator__1<Integer> interpolationIndices1 = Flattener.flatten(bins, c1x_rev, c1y_rev, this.getModel().
			getActualResolution()).getEnumerator();
		while (interpolationIndices1.moveNext())
		{
			i = interpolationIndices1.getCurrent();
			polygon.getPoints().add(new Point(c1x_rev.invoke(i), c1y_rev.invoke(i)));
			polyline1.getPoints().add(new Point(c1x_rev.invoke(i), c1y_rev.invoke(i)));
		}

		makeDirty();
	}

	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		// The hit shapes are given the same point collections as the visible shapes, so they
		// follow the latest channel.
		_hitPolygon0.setPoints(polygon.getPoints());
		_hitPolyline0.setPoints(polyline0.getPoints());
		_hitPolyline1.setPoints(polyline1.getPoints());
		Brush hb = this.getHitBrush();
		_hitPolygon0.setFill(hb);
		_hitPolygon0.setOpacity(1.0);
		_hitPolyline0.setStroke(hb);
		// Make the hit line thicker so that hit testing is easier
		_hitPolyline0.setStrokeThickness(this.getModel().getActualThickness() + 3);
		_hitPolyline1.setStroke(hb);
		_hitPolyline1.setStrokeThickness(this.getModel().getActualThickness() + 3);
	}

	protected void renderOverride(RenderingContext rc, boolean isHitTest)
	{
		super.renderOverride(rc, isHitTest);
		if (rc.getShouldRender())
		{
			// draw the actual frame
			if (isHitTest)
			{
				// In a hit test only the hit shapes are drawn, and returning here keeps the
				// visible shapes out of the hit context.
				rc.renderPolygon(_hitPolygon0);
				rc.renderPolyline(_hitPolyline0);
				rc.renderPolyline(_hitPolyline1);
				return;
			}

			rc.renderPolygon(polygon);
			rc.renderPolyline(polyline0);
			rc.renderPolyline(polyline1);
		}

	}

	public void exportViewShapes(Object target)
	{
		super.exportViewShapes(target);
		// The fill is exported as "fill", the lower line as "bottom" and the upper line as "top",
		// each with its listed tags.
		getModel().getSeriesVisualDataManager().exportPolygonData(target, polygon, "fill", new String[]{"Fill"}
		);
		getModel().getSeriesVisualDataManager().exportPolylineData(target, polyline0, "bottom", new String[]{"Lower", "Main"}
		);
		getModel().getSeriesVisualDataManager().exportPolylineData(target, polyline1, "top", new String[]{"Upper"}
		);
	}
}
