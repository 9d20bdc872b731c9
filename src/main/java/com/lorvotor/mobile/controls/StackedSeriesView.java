/*
 * Holds the view for a stacked series. It owns a canvas and a panel for the fragment series,
 * builds a stacked bucket calculator, and picks drop-shadow defaults by the kind of stack. It
 * passes tooltip hiding and rendering-context changes on to each fragment's own view after the
 * base class has handled them.
 */
package com.lorvotor.mobile.controls;

class StackedSeriesView extends CategorySeriesView
{
	//region _stackedModel
	/**A {@link StackedSeriesBase} object.*/
	private StackedSeriesBase _stackedModel;
	
	//region stackedModel
	private StackedSeriesBase setStackedModel(StackedSeriesBase value)
	{
		_stackedModel = value;
		return value;
	}
	
	public StackedSeriesBase getStackedModel()
	{
		return _stackedModel;
	}
	//endregion
	
	//region _plotArea
	/**A {@link Canvas} that will contain all the fragment series.*/
	private Canvas _plotArea;
	
	//region plotArea
	public Canvas getPlotArea()
	{
		return _plotArea;
	}
	//endregion
	
	//region _seriesPanel
	/**A panel in which to add the fragment series plot areas.*/
	private Panel _seriesPanel;
	
	//region seriesPanel
	public Panel getSeriesPanel()
	{
		return _seriesPanel;
	}
	//endregion
	
	public StackedSeriesView(StackedSeriesBase series)
	{
		// The base constructor runs first, so getStackedModel returns null until the last step of
		// this constructor sets it.
		super(series);
		// Initialize the plotArea and seriesPanel
		_plotArea = new Canvas();
		_seriesPanel = new Panel();
		// Initialize the model
		setStackedModel(series);
	}
	
	public CategoryBucketCalculator createBucketCalculator()
	{
		return new StackedBucketCalculator(this);
	}
	
	public void hideTooltip()
	{
		super.hideTooltip();
		// The count and each item are read again through the model on every pass, so this loop
		// walks the manager's current visual fragment list.
		for (int i = 0; i < getStackedModel().getStackedSeriesManager().getSeriesVisual().getCount(); i++)
		{
			getStackedModel().getStackedSeriesManager().getSeriesVisual().inner[i].getView().hideTooltip();
		}
	}
	
	public void onContextProvided(RenderingContext oldContext, RenderingContext newContext)
	{
		super.onContextProvided(oldContext, newContext);
		// This walks the logical series and reaches each fragment's view through its visual link,
		// not through the manager's visual list.
		IEnumerator__1<StackedFragmentSeries> logicalEnumerator = getStackedModel().getSeries().getEnumerator();
		while (logicalEnumerator.moveNext())
		{
			logicalEnumerator.getCurrent().getVisualSeriesLink().getView().onContextProvided(oldContext, newContext);
		}
	}
	
	protected void applyDropShadowDefaultSettings()
	{
		double blurRadius;
		double offsetX;
		double offsetY;
		boolean useSingleShadow;
		Series series = getModel();
		// A stacked spline area also has getIsArea true, so it takes this branch: offsets 1 and
		// -3, blur 5, one shared shadow. A plain stacked spline falls through to the next branch.
		if (series.getIsStacked() && series.getIsArea() || series.getIsStacked() && series.getIsSpline() && series.getIsArea())
		{
			offsetX = 1;
			offsetY = -3;
			blurRadius = 5;
			useSingleShadow = true;
		}
		else if (series.getIsStacked() && series.getIsLineOnly() || series.getIsStacked() && series.getIsSpline())
		{
			offsetX = 1;
			offsetY = 4;
			blurRadius = 3;
			useSingleShadow = false;
		}
		else if (series.getIsStacked() && series.getIsColumn())
		{
			offsetX = 5;
			offsetY = 0;
			blurRadius = 5;
			useSingleShadow = true;
		}
		else
		{
			offsetX = 5;
			offsetY = 5;
			blurRadius = 5;
			useSingleShadow = true;
		}
		// The shadow color is the same for every branch; only the blur, the offsets and the
		// single-shadow flag depend on the series kind.
		Color shadowColor = new Color();
		shadowColor.setColorString("rgba(95,95,95,0.5)");
		series.setShadowColor(shadowColor);
		series.setShadowBlur(blurRadius);
		series.setShadowOffsetX(offsetX);
		series.setShadowOffsetY(offsetY);
		series.setUseSingleShadow(useSingleShadow);
	}
}
