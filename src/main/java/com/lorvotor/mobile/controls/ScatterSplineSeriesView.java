package com.lorvotor.mobile.controls;

/**
 * The view class for splines in scatter charts.
 */
class ScatterSplineSeriesView extends ScatterBaseView
{
	/**
	 * A Path, the polyline.
	 */
	public Path polyline = new Path();
	/**
	 * A Path, the hit polyline.
	 */
	public Path hitPolyline = new Path();
	/**
	 * Initializes a new instance of the ScatterSplineSeriesView class.
	 
	 * @param owner The owner.
	 */
	public ScatterSplineSeriesView(ScatterBase owner)
	{
		super(owner);
	}

	/**
	 * This method is to initialize model related stuff.
	 */
	public void onInit()
	{
		super.onInit();
		// Thumbnail views keep their own marker type; only full views get the marker-series
		// default.
		if (!this.getIsThumbnailView()) {
			this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}

	/**
	 * Sets up appearance override.
	 */
	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}

	/**
	 * Sets up hit appearance override.
	 */
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		// The hit path shares the visible path's geometry but uses the hit brush and a stroke 3
		// units thicker. Hit tests therefore reach slightly beyond the drawn line.
		this.hitPolyline.setData(this.polyline.getData());
		Brush hit = this.getHitBrush();
		this.hitPolyline.setStroke(hit);
		this.hitPolyline.setStrokeThickness(this.getModel().getActualThickness() + 3);
	}

	/**
	 * Renders the specified context.
	 
	 * @param context - The context.
	 * @param isHitTestRender - A Boolean, specifies whether this should be hit test render.
	 */
	protected void renderOverride(RenderingContext context, boolean isHitTestRender)
	{
		super.renderOverride(context, isHitTestRender);
		if (context.getShouldRender()) {
			// Hit-test passes draw the hit path, and normal passes draw the visible one.
			if (isHitTestRender) {
				context.renderPath(this.hitPolyline);
			} else {
				context.renderPath(this.polyline);
			}
		}
	}

	/**
	 * Clears the rendering from the canvas.
	
	 * @param isHitTestRender A Boolean, specifies whether this should be hit test render.
	 */
	public void clearRendering(boolean isHitTestRender)
	{
		super.clearRendering(isHitTestRender);
		// Both paths lose their data, so nothing is drawn until renderFrame builds new geometry.
		this.polyline.setData(null);
		this.hitPolyline.setData(null);
	}

	/**
	 * This is done so that we can define a style element for each
	 * part of the view for the selected item.
	 
	 * @param elements The elements.
	 */
	public void exportViewShapes(Object elements)
	{
		super.exportViewShapes(elements);
		getModel().getSeriesVisualDataManager().exportPathData(elements, this.polyline, "shape", new String[]{"Main"});
	}

	/**
	 * Applies a default setting for drop shadows.
	 */
	protected void applyDropShadowDefaultSettings()
		{
			Color shadowColor = new Color();
			shadowColor.setColorString("rgba(95,95,95,0.5)");
			getModel().setShadowColor(shadowColor);
			getModel().setShadowBlur(3);
			getModel().setShadowOffsetX(1);
			getModel().setShadowOffsetY(4);
			getModel().setUseSingleShadow(false);
		}
}
