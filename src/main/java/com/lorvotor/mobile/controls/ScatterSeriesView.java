/*
 * Marker view for ScatterSeries. It keeps the model as a typed ScatterSeries from construction and
 * gives non-thumbnail views the default marker-series type. It also sets a grey, half-transparent
 * drop shadow with blur 3 and an offset of 2 by 2.
 */
package com.lorvotor.mobile.controls;

class ScatterSeriesView extends ScatterBaseView 
{
	
	private ScatterSeries _scatterSeriesModel;
	
	protected ScatterSeries setScatterSeriesModel(ScatterSeries value)
	{
		this._scatterSeriesModel = value;
		return value;
	}
	
	protected ScatterSeries getScatterSeriesModel()
	{
		return this._scatterSeriesModel;
	}
	
	public ScatterSeriesView(ScatterSeries parent)
	{
		super(parent);
		this.setScatterSeriesModel(parent);
	}
	
	public void onInit()
	{
		super.onInit();
		if( !this.getIsThumbnailView() )
		{
			this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}
	}


	
	protected void applyDropShadowDefaultSettings()
	{
		//signature RGBA, 'a' = alpha (translucency 0.0 to 1.0)
		Color color = new Color();
		color.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(color);
		this.getModel().setShadowBlur((double) 3);
		this.getModel().setShadowOffsetX(2d);
		this.getModel().setShadowOffsetY(2d);

		this.getModel().setUseSingleShadow(false);
        
	}
}
