/*
 * View for a numeric axis that keeps a typed model reference. It labels any value by building
 * rendering parameters from the axis viewport, window, effective and content rectangles, then
 * asking the renderer for the label text.
 */
package com.lorvotor.mobile.controls;

class NumericAxisBaseView extends AxisView
{
		// implementation for NumericModel property
	private NumericAxisBase _numericModel;
	protected NumericAxisBase setNumericModel(NumericAxisBase value)
	{ return _numericModel = value; }

	protected NumericAxisBase getNumericModel()
	{ return _numericModel; }

	public NumericAxisBaseView( NumericAxisBase model )
	{
		super(model);
		setNumericModel(model);
	}

    /**
     * The tick index and interval are passed as -1 and NaN; NumericAxisRenderer.getLabel reads
     * neither.
     */
    @Override
    public String getValueLabel(double value)
    {
        // build the rendering parameters for the current viewport.
        AxisRenderingParametersBase axrbrp = getNumericModel().getRenderer().getCreateRenderingParams().invoke(getNumericModel().getViewportRect(),
                    getNumericModel().getSeriesViewer().getActualWindowRect(), getNumericModel().getCurrentEffectiveViewport(), getNumericModel().getContentViewport());
        // call the standard label function.
        return (String)getNumericModel().getRenderer().getLabel(axrbrp, value, -1, Double.NaN);
    }

    public void bindLogarithmBaseToActualTickmarks()
    {
    }
}
