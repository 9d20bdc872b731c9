/*
 * Holds the two paths a scatter-line series draws. polyline carries the geometry the series
 * builds, and hitPolyline reuses that geometry with the hit brush and a stroke 3 units thicker for
 * hit testing. renderOverride draws one or the other depending on the context, and clearRendering
 * empties both.
 */
package com.lorvotor.mobile.controls;

class ScatterLineSeriesView extends ScatterBaseView 
{
	
	public ScatterLineSeriesView(ScatterBase parent)
	{
		super(parent);
		polyline = new Path();
		hitPolyline = new Path();
	}
	
	
	public void onInit()
	{
		super.onInit();
		// Thumbnail views keep their marker type, while other views get the default marker-series
		// type.
		if( !this.getIsThumbnailView() )
		{
			this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}
	
	protected void setupAppearanceOverride()
	{
		super.setupAppearanceOverride();
	}
	
	protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		Brush geo = this.getHitBrush();
		// The hit path takes the geometry reference current at this call; for thickness 2 its
		// stroke is 5.
		this.hitPolyline.setData(this.polyline.getData());
		this.hitPolyline.setStroke(geo);
		this.hitPolyline.setStrokeThickness(this.getModel().getActualThickness() + 3);
	}
	
	protected void renderOverride(RenderingContext context, boolean isHitTestContext)
	{
		super.renderOverride(context, isHitTestContext);

		if (context.getShouldRender())
		{
			if (isHitTestContext)
			{
				context.renderPath(this.hitPolyline);
			}
			else
			{
				context.renderPath(this.polyline);
			}
		}	
	}
	
	
	public void clearRendering(boolean isHitTestContext)
	{
		super.clearRendering(isHitTestContext);
		this.polyline.setData(null);
		this.hitPolyline.setData(null);
	}
	
	public Path polyline;
	public Path hitPolyline;
	
	public void exportViewShapes(Object b64Exporter)
	{
		super.exportViewShapes(b64Exporter);
		// Exports only the visible polyline, named shape with the label Main.
		this.getModel().getSeriesVisualDataManager().exportPathData(b64Exporter, this.polyline, "shape", new String[] { "Main" });
	}
	
	protected void applyDropShadowDefaultSettings()
	{
		//signature RGBA, 'a' = alpha (translucency 0.0 to 1.0)
		Color color = new Color();
		color.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(color);
		this.getModel().setShadowBlur((double) 3);
		this.getModel().setShadowOffsetX(1d);
		this.getModel().setShadowOffsetY(4d);

		this.getModel().setUseSingleShadow(false);
        
	}	
	
}
