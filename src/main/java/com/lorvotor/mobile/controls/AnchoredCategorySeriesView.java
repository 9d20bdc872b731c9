/*
 * View for an anchored category series: it keeps a typed reference to its model, supplies the
 * bucket calculator over the model's value column, and draws the model's trend line ahead of the
 * base markers. The trend line manager is built lazily from the model's category axis, root canvas
 * and resources. The three brush methods set the model's actual trend line brush to null, the
 * trend line brush, or the series' actual brush.
 */
package com.lorvotor.mobile.controls;

class AnchoredCategorySeriesView extends CategorySeriesView {
	//region AnchoredModel (AnchoredCategorySeries)
	private AnchoredCategorySeries _anchoredModel;

	public AnchoredCategorySeries setAnchoredModel(AnchoredCategorySeries value) {
		return _anchoredModel = value;
	}

	public AnchoredCategorySeries getAnchoredModel() {
		return _anchoredModel;
	}

	//endregion

	public AnchoredCategorySeriesView(AnchoredCategorySeries model) {
		super(model);
		setAnchoredModel(model);
	}

	//region TrendLineManager
	private ITrendLineManager _trendLineManager = null;

	public ITrendLineManager setTrendLineManager(ITrendLineManager value) {
		return _trendLineManager = value;
	}

	// Created on first access from the category axis of the model.
	public ITrendLineManager getTrendLineManager() {
		if (_trendLineManager == null) {
			_trendLineManager = CategoryTrendLineManagerFactory.selectManager(
					_trendLineManager, getModel().getCategoryAxisIfPresent(),
					getModel().getRootCanvas(), getModel(), getModel()
							.getRes());
		}

		return _trendLineManager;
	}

	/**
	 * Reports whether a manager exists without creating one, unlike getTrendLineManager.
	 */
	public boolean getHasTrendLineManager() {
		return _trendLineManager != null;
	}

	public void resetTrendlineBrush() {
		getAnchoredModel().setActualTrendLineBrush(null);
	}

	public void bindTrendlineBrushToActualTrendlineBrush() {
		getAnchoredModel().setActualTrendLineBrush(
				getAnchoredModel().getTrendLineBrush());
	}

	public void bindTrendlineBrushToActualBrush() {
		getAnchoredModel().setActualTrendLineBrush(
				getAnchoredModel().getActualBrush());
	}

	//endregion
	@Override
	public CategoryBucketCalculator createBucketCalculator() {
		return new AnchoredCategoryBucketCalculator(this);
	}

	/**
	 * Both caching calls go straight to the bucket calculator, which must have its values cached
	 * before buckets are read.
	 */
	public void cacheValues() {
		getBucketCalculator().cacheValues();
	}

	public void unCacheValues() {
		getBucketCalculator().unCacheValues();
	}

	public Rect getMarkerBoundingBox(int index) {
		return getBoundingBoxForMarker(getMarkers().getItem(index));
	}

	@Override
	protected void renderMarkersOverride(RenderingContext rc, boolean hasCustomMarkerTemplate) {
		// The trend line is skipped when the pass does not render, the type is NONE, or a custom
		// marker template is in use; otherwise it is drawn before the base markers.
		if (rc.getShouldRender()
				&& getAnchoredModel().getTrendLineType() != TrendLineType.NONE
				&& !hasCustomMarkerTemplate) {
			Polyline pl = getTrendLineManager().getTrendPolyline();
			pl.setStrokeThickness(getAnchoredModel().getTrendLineThickness());
			pl.setStroke(getAnchoredModel().getActualTrendLineBrush());
			pl.setStrokeDashArray(getAnchoredModel().getTrendLineDashArray());
			pl.setStrokeDashCap(getAnchoredModel().getTrendLineDashCap().getValue());
			rc.renderPolyline(pl);
		}

		super.renderMarkersOverride(rc, hasCustomMarkerTemplate);
	}
}
