/*
 * Model of a polar spline series. It stores a Stiffness dependency property with a default of 0.5
 * and redraws the series when a change under that name reaches propertyUpdatedOverride. createView
 * supplies a PolarSplineSeriesView, and onViewCreated keeps a typed reference to it. renderPoints
 * clears that view, lays a spline through the frame's points at the current stiffness, and then
 * applies polar style overrides and shape appearance to the view's path.
 */
package com.lorvotor.mobile.controls;

class PolarSplineSeries extends PolarLineSeriesBase
{
	public static final String StiffnessPropertyName = "Stiffness";
	/**
	 * The change callback re-raises the old and new values under StiffnessPropertyName on the
	 * owning series.
	 */
	public static DependencyProperty stiffnessProperty =
		DependencyProperty.register(StiffnessPropertyName, Double.class, PolarSplineSeries.class, new PropertyMetadata(new Double(0.5), new PropertyChangedCallback() {

			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs args) {
				((PolarSplineSeries)d).raisePropertyChanged(StiffnessPropertyName, args.getOldValue(), args.getNewValue());
			}
	}));

	protected SeriesView createView()
	{
		return new PolarSplineSeriesView(this);
	}

	Object _createExternal()
	{
		return new IgaPolarSplineSeries();
	}

	private PolarSplineSeriesView _polarSplineView;

	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		// The cast holds for views made by createView, which always returns a
		// PolarSplineSeriesView.
		setPolarSplineView((PolarSplineSeriesView) view);
	}

	public PolarSplineSeriesView setPolarSplineView(PolarSplineSeriesView value)
	{
		_polarSplineView = value;
		return value;
	}
	public PolarSplineSeriesView getPolarSplineView()
	{
		return _polarSplineView;
	}

	public PolarSplineSeries()
	{
		setDefaultStyleKey(PolarSplineSeries.class);
	}

	public double setStiffness(double value)
	{
		setValue(stiffnessProperty, value);
		return value;
	}
	public double getStiffness()
	{
		// Unboxes the stored Double; the registered default is a Double, so an unset property
		// yields 0.5.
		return (Double)getValue(stiffnessProperty);
	}

	public boolean getIsSpline()
	{
		return true;
	}

	

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// Only Stiffness triggers a redraw here; every other property is left to the base class.
		if (StiffnessPropertyName.equals(propertyName))
		{
			renderSeries(false);
		}
	}

	protected void clearPoints(SeriesView view)
	{
		((PolarSplineSeriesView)view).clearPolarSpline();
	}

	public void renderPoints(PolarFrame frame, PolarBaseView view)
	{
		// Clearing first drops the old spline figures and hit geometry before the new ones are
		// set.
		clearPoints(view);

		
		PolarSplineSeriesView view1 = (PolarSplineSeriesView) view;
		view1.renderPolarSpline(frame.getPoints(), getStiffness());

		
		// Get any PolarStyle overrides
		renderManager.initPolarRenderSettings(this, shouldOverridePolarStyle(), new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.PolarBase.GetPolarItems") { public Object[] invoke(int index, int count) { return PolarSplineSeries.this.getPolarItems(index, count); } });
		
		// Per-item style overrides run only when the render manager produced override arguments.
		// They cover the whole angle column, passing -1 as the start and the column count as the
		// count.
		if (renderManager.getOverrideArgs() != null) {
			performPolarStyleOverride(-1, getAngleColumn().getCount(), view.getIsThumbnailView());
		}

		renderManager.setShapeAppearance(view1.path, true, false, true, false);
	}
}
