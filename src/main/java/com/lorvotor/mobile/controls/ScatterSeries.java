/*
 * Scatter series drawn as markers only. It creates a ScatterSeriesView, keeps a typed reference to
 * it once created, and sets marker defaults. An AUTO marker fill mode resolves to matching the
 * marker outline, other modes go to the base, and the default marker fill opacity is 0.7.
 */
package com.lorvotor.mobile.controls;

class ScatterSeries extends ScatterBase {

	public ScatterSeries() {
		setDefaultStyleKey(ScatterSeries.class);
		this.previousFrame = new ScatterFrame();
		this.transitionFrame = new ScatterFrame();
		this.currentFrame = new ScatterFrame();
	}

	/**
	 * Creates a view for this series.
	 */
	protected SeriesView createView() {
		return new ScatterSeriesView(this);
	}

	/**
	 * Gets the resolved MarkerFillMode.
	 */
	public MarkerFillMode resolveMarkerFillMode() {
		if (this.getMarkerFillMode() == MarkerFillMode.AUTO) {
			return MarkerFillMode.MATCH_MARKER_OUTLINE;
		}

		return super.resolveMarkerFillMode();
	}

	/**
	 * Called when the series view has been created.
	 */
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);

		// The cast assumes the view is the ScatterSeriesView made by createView.
		this.setScatterSeriesView((ScatterSeriesView) view);
	}

	private ScatterSeriesView _scatterSeriesView;

	public ScatterSeriesView setScatterSeriesView(ScatterSeriesView value) {
		this._scatterSeriesView = value;
		return value;
	}

	public ScatterSeriesView getScatterSeriesView() {
		return this._scatterSeriesView;
	}
		
	Object _createExternal()
	{
		return new IgaScatterSeries();
	}
	
	public boolean getHasOnlyMarkers()
	{
		return true;
	}

	protected double resolveDefaultMarkerFillOpacity()
	{
		return 0.7;
	}		
}
