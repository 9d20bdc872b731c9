/*
 * Base view for spline series that works out the spline sampling resolution and sets the default
 * drop shadow.
 */
package com.lorvotor.mobile.controls;

class SplineSeriesBaseView extends AnchoredCategorySeriesView
{
	private SplineSeriesBase _splineBaseModel;
	protected SplineSeriesBase setSplineBaseModel(SplineSeriesBase value)
	{
		_splineBaseModel = value;
		return value;
	}
	protected SplineSeriesBase getSplineBaseModel()
	{
		return _splineBaseModel;
	}


	public SplineSeriesBaseView(SplineSeriesBase splineBaseModel)
	{
		super(splineBaseModel);

		this.setSplineBaseModel(splineBaseModel);
	}

	public double resolveSplineSeriesResolution()
	{
		double pixelScalingRatio = this.getSplineBaseModel().getSeriesViewer() != null ? this.getSplineBaseModel().getSeriesViewer().getActualPixelScalingRatio() : 1;

		// Denser screens get finer steps, floored at 0.3: ratio 1 gives 0.333, ratio 2 gives
		// 0.1667, which is raised to 0.3; with no viewer the ratio is 1.
		double resolution = 1.0 / (pixelScalingRatio * 3);
		return Math.max(resolution, .3);
	}

	protected void applyDropShadowDefaultSettings()
	{
		// Default shadow: half-transparent grey, blur 3, offset 1 right and 4 down.
		Color shadowBrush = new Color();
		shadowBrush.setColorString("rgba(95,95,95,0.5)");
		this.getModel().setShadowColor(shadowBrush);

		
		this.getModel().setShadowBlur(3.0);
		this.getModel().setShadowOffsetX(1.0);
		this.getModel().setShadowOffsetY(4.0);
		this.getModel().setUseSingleShadow(false);
	}
}
