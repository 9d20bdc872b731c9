/*
 * A polar series drawn as a closed, filled area. createView makes the view and onViewCreated
 * stores it. renderPoints closes the ring of points, has the view build the outline and fill
 * paths, and then styles them, scaling the fill's opacity by the area fill opacity.
 * UnknownValuePlotting is a dependency property that defaults to DONT_PLOT; its changes are raised
 * again as named property changes.
 */
package com.lorvotor.mobile.controls;

class PolarAreaSeries extends PolarLineSeriesBase {
	private static final String UnknownValuePlottingPropertyName = "UnknownValuePlotting";
	/**
	 * Raises the change again under the property's name, with the old and new values, for
	 * property-changed listeners.
	 */
	public static DependencyProperty unknownValuePlottingProperty = DependencyProperty.register(UnknownValuePlottingPropertyName, UnknownValuePlotting.class, PolarAreaSeries.class, new PropertyMetadata(UnknownValuePlotting.DONT_PLOT, new PropertyChangedCallback() {
		public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e) {
			((PolarAreaSeries)s).raisePropertyChanged(UnknownValuePlottingPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	protected SeriesView createView()
	{
		return new PolarAreaSeriesView(this);
	}

	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// The cast relies on the view coming from createView.
		this.setPolarAreaView((PolarAreaSeriesView)view);
	}

	private PolarAreaSeriesView _polarAreaView;
	public PolarAreaSeriesView setPolarAreaView(PolarAreaSeriesView value)
	{
		this._polarAreaView = value;
		return value;
	}
	public PolarAreaSeriesView getPolarAreaView()
	{
		return this._polarAreaView;
	}

	public PolarAreaSeries()
	{
		this.setDefaultStyleKey(PolarAreaSeries.class);
	}

	/**
	 * The view passed in must be a PolarAreaSeriesView.
	 */
	protected void clearPoints(SeriesView view)
	{
		((PolarAreaSeriesView)view).clearPolarArea();
	}

	/**
	 * Changes the frame's point list in place: if the first and last points differ, the first is
	 * appended so the path ends where it started. Example: (0,0),(5,0),(5,5) gains (0,0) at the
	 * end. An empty frame is left as it is.
	 */
	public void renderPoints(PolarFrame frame, PolarBaseView view)
	{
		if (frame.getPoints().getCount() > 0)
		{
			Point firstPoint = frame.getPoints().inner[0];
			Point lastPoint = frame.getPoints().inner[frame.getPoints().getCount() - 1];
			boolean jointPoint = firstPoint.getX() == lastPoint.getX() && firstPoint.getY() == lastPoint.getY();
			if (!jointPoint)
			{
				frame.getPoints().add(frame.getPoints().inner[0]);
			}
		}

		PolarAreaSeriesView polarAreaView = (PolarAreaSeriesView)view;
		polarAreaView.renderPolarArea(frame.getPoints(), this.getActualResolution());

		// Render settings are set up first; only if they produce override arguments does the style
		// override run, over the angle column's count.
		this.renderManager.initPolarRenderSettings(this, this.shouldOverridePolarStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.PolarBase.GetPolarItems") {
			public Object[] invoke(int viewportIndex, int count) {
				return PolarAreaSeries.this.getPolarItems(viewportIndex, count);
			}
		});
		if ((this.renderManager.getOverrideArgs() != null))
		{
			this.performPolarStyleOverride(-1, this.getAngleColumn().getCount(), view.getIsThumbnailView());
		}

		Path polyline = polarAreaView.getPolyline();
		Path polygon = polarAreaView.getPolygon();

		this.renderManager.setShapeAppearance(polyline, true, false, true, true);
		this.renderManager.setShapeAppearance(polygon, false, true, false, false);

		// Example: a render opacity of 0.8 and an area fill opacity of 0.5 give the polygon an
		// opacity of 0.4.
		polygon.setOpacity(this.renderManager.actualRenderOpacity * this.getActualAreaFillOpacity());
	}

	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		this.setValue(PolarAreaSeries.unknownValuePlottingProperty, value);
		return value;
	}
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return (UnknownValuePlotting)this.getValue(PolarAreaSeries.unknownValuePlottingProperty);
	}

	public UnknownValuePlotting fetchUnknownValuePlotting()
	{
		return this.getUnknownValuePlotting();
	}

	Object _createExternal()
	{

		return new IgaPolarAreaSeries();
	}

	public boolean getIsArea()
	{
		return true;
	}

	protected boolean getIsClosed()
	{
		return true;
	}

}
