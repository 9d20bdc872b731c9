/*
 * The view side of the trend-line layer. It holds a trend-line manager created by the target
 * series' matching view: the thumbnail view, an alternate view chosen by identifier, or the main
 * view. It pushes the layer's type, period and stroke settings onto the manager's polyline and
 * draws that polyline. On a target change, onTargetSeriesChanged removes the manager from the old
 * series' view, and setupManager then builds one for the new target.
 */
package com.lorvotor.mobile.controls;

class TrendLineLayerView extends AnnotationLayerView 
{
	private TrendLineLayer _layerModel;
	private boolean _targetThumbnailNeedsRender;

	private ITrendLineManager _trendLineManager;
	public TrendLineLayerView(TrendLineLayer model)
	{
		super(model);
		this.setLayerModel(model);
		// The counter is static, so every view gets its own id in order of construction: the first
		// gets 0, the next 1, and so on.
		this._viewId = TrendLineLayerView._viewVersion++;
	}

	protected TrendLineLayer setLayerModel(TrendLineLayer value)
	{
		this._layerModel = value;
		return value;
	}

	protected TrendLineLayer getLayerModel()
	{
		return this._layerModel;
	}

	public ITrendLineManager setTrendLineManager(ITrendLineManager value)
	{
		this._trendLineManager = value;
		return value;
	}

	public ITrendLineManager getTrendLineManager()
	{
		return this._trendLineManager;
	}

	public boolean setTargetThumbnailNeedsRender(boolean value)
	{
		this._targetThumbnailNeedsRender = value;
		return value;
	}

	public boolean getTargetThumbnailNeedsRender()
	{
		return this._targetThumbnailNeedsRender;
	}

	private int _viewId = 0;
	private static int _viewVersion = 0;

	private void setupManager()
	{
		// Does nothing while a manager already exists or no target is resolved, so a manager is
		// built at most once per target.
		if (this.getTrendLineManager() == null && this.getLayerModel().getActualTargetSeries() != null)
		{
			if (this.getIsThumbnailView())
			{
				this.setTrendLineManager((ITrendLineManager)this.getLayerModel().getActualTargetSeries().getThumbnailView().createAlternateTrendLineManager());
				// TrendLineLayer.renderThumbnail reads this flag, renders the target's thumbnail
				// frame and clears the flag.
				this.setTargetThumbnailNeedsRender(true);//flag the target thumbnail for rendering
			}
			else if (this.getIsAlternateView())
			{
				this.setTrendLineManager((ITrendLineManager)(this.getLayerModel().getActualTargetSeries().getSeriesInteractionManager().getAlternateViews().getItem(this.getAlternateViewIdentifier())).createAlternateTrendLineManager());
			}
			else
			{
				this.setTrendLineManager((ITrendLineManager)this.getLayerModel().getActualTargetSeries().getView().createAlternateTrendLineManager());
			}

			// If the create call returns null, the manager stays null, and the next call to
			// setupManager tries again.
			if (this.getTrendLineManager() != null)
			{
				this.getTrendLineManager().setTrendLineType(this.getLayerModel().getTrendLineType());
				this.getTrendLineManager().setTrendLinePeriod(this.getLayerModel().getTrendLinePeriod());
				this.configurePolyline();
			}
		}
	}

	protected void renderOverride(RenderingContext context, boolean performAutoMarkerPlacement)
	{
		super.renderOverride(context, performAutoMarkerPlacement);

		// Draws only with a manager, a context that should render, and a type other than NONE; the
		// marker-placement pass draws nothing.
		if (this.getTrendLineManager() != null && context.getShouldRender() && this.getLayerModel().getTrendLineType() != TrendLineType.NONE)
		{
			if (!performAutoMarkerPlacement)
			{
				Polyline polyline = this.getTrendLineManager().getTrendPolyline();

				// Stroke settings are applied again on each render, so the current layer values
				// are used even if configurePolyline was not called after a change.
				polyline.setStrokeThickness(this.getLayerModel().getActualThickness());
				polyline.setStroke(this.getLayerModel().getActualBrush());
				polyline.setStrokeDashArray(this.getLayerModel().getActualDashArray());
				polyline.setStrokeDashCap(this.getLayerModel().getDashCap());
				context.renderPolyline(polyline);
			}
		}
	}

	public void onTargetSeriesChanged(Series oldSeries, Series newSeries)
	{
		if (oldSeries != null)
		{
			SeriesView oldView = null;

			// The old view is found the same way setupManager found it, so the manager is removed
			// from the view that created it.
			if (this.getIsThumbnailView())
			{
				oldView = oldSeries.getThumbnailView();
			}
			else if (this.getIsAlternateView())
			{
				oldView = oldSeries.getSeriesInteractionManager().getAlternateViews().getItem(this.getAlternateViewIdentifier());
			}
			else
			{
				oldView = oldSeries.getView();
			}

			if (this.getTrendLineManager() != null)
			{
				oldView.removeAlternateTrendLineManager(this.getTrendLineManager());
				// Clearing the manager lets the null check in setupManager pass, so a new manager
				// is built for the new series.
				this.setTrendLineManager(null);
			}
		}

		//setup a new manager
		this.setupManager();
	}

	public void configurePolyline()
	{
		if (this.getTrendLineManager() != null)
		{
			this.getTrendLineManager().getTrendPolyline().setStrokeThickness(this.getLayerModel().getActualThickness());
			this.getTrendLineManager().getTrendPolyline().setStroke(this.getLayerModel().getActualBrush());
			this.getTrendLineManager().getTrendPolyline().setStrokeDashArray(this.getLayerModel().getActualDashArray());
			this.getTrendLineManager().getTrendPolyline().setStrokeDashCap(this.getLayerModel().getDashCap());
		}
	}

	public void exportViewShapes(Object data)
	{
		super.exportViewShapes(data);

		if (this.getTrendLineManager() != null)
		{
			// Trend line data is exported only while a manager exists.
			this.getLayerModel().getSeriesVisualDataManager().exportTrendlineData(this.getLayerModel(), data, this.getTrendLineManager().getTrendPolyline());
		}
	}
}
