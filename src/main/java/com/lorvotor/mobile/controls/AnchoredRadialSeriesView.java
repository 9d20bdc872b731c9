/*
 * View for an anchored radial series: it keeps a typed reference to its model and, unlike the
 * category view, installs its bucket calculator and a radial trend line manager as soon as it is
 * built. The trend line is drawn with the model's trend line settings before the base markers, and
 * updateTrendlineBrush sets the actual trend line brush from the model.
 */
package com.lorvotor.mobile.controls;

class AnchoredRadialSeriesView extends RadialBaseView {
	//region AnchoredModel (AnchoredRadialSeries)
	private AnchoredRadialSeries _anchoredRadialModel;

	public AnchoredRadialSeries setAnchoredRadialModel(
			AnchoredRadialSeries value) {
		return _anchoredRadialModel = value;
	}

	public AnchoredRadialSeries getAnchoredRadialModel() {
		return _anchoredRadialModel;
	}

	//endregion

	public AnchoredRadialSeriesView(AnchoredRadialSeries model) {
		super(model);
		// The calculator reads the model only when a bucket is asked for, so it can be created
		// before the model reference is stored.
		setBucketCalculator(new AnchoredRadialBucketCalculator(this));
		setAnchoredRadialModel(model);
		setTrendLineManager(new RadialTrendLineManager());
	}

	public void applyClipping(Rect rLegend, Rect rPlot, Rect rYAxis,
			Rect rXAxis) {
	}

	//region TrendLineManager
	private RadialTrendLineManager _trendLineManager;

	public RadialTrendLineManager setTrendLineManager(
			RadialTrendLineManager value) {
		return _trendLineManager = value;
	}

	public RadialTrendLineManager getTrendLineManager() {
		return _trendLineManager;
	}

	/**
	 * The model's trend line brush wins when set; otherwise the series' actual brush is used.
	 */
	public void updateTrendlineBrush() {
		getAnchoredRadialModel().setActualTrendLineBrush(null);
		if (getAnchoredRadialModel().getTrendLineBrush() != null) {
			getAnchoredRadialModel().setActualTrendLineBrush(
					getAnchoredRadialModel().getTrendLineBrush());
		} else {
			getAnchoredRadialModel().setActualTrendLineBrush(
					getAnchoredRadialModel().getActualBrush());
		}
	}

	//endregion
	@Override
	protected void renderMarkersOverride(RenderingContext rc,
			boolean hasCustomMarkerTemplate) {
		if (rc.getShouldRender()
				&& getAnchoredRadialModel().getTrendLineType() != TrendLineType.NONE
				&& !hasCustomMarkerTemplate) {
			Polyline pl = getTrendLineManager().getTrendPolyline();
			pl.setStrokeThickness(getAnchoredRadialModel()
					.getTrendLineThickness());
			pl.setStroke(getAnchoredRadialModel().getActualTrendLineBrush());
			pl.setStrokeDashArray(getAnchoredRadialModel()
					.getTrendLineDashArray());
			pl.setStrokeDashCap(getAnchoredRadialModel().getTrendLineDashCap()
					.getValue());
			rc.renderPolyline(pl);
		}

		super.renderMarkersOverride(rc, hasCustomMarkerTemplate);
	}
}
