package com.lorvotor.mobile.controls;

/**
 Represents the annotation layer that displays tooltips with summary information for the primary interactions between the user and the series.

 By default this layer is bound to a single series which is determined by the first index series in the chart.
 */
public class IgaSummaryToolTipLayer extends IgaAnnotationLayer
{

	/**
	 * Must return the type that getSummaryToolTipLayer_i casts _implementation to, or that cast
	 * fails.
	 */
	@Override
	protected SummaryToolTipLayer createImplementation() {
		return new SummaryToolTipLayer();
	}
	
    protected SummaryToolTipLayer getSummaryToolTipLayer_i()
    {
        SummaryToolTipLayer ret = (SummaryToolTipLayer)_implementation;
        return ret;
    }

    
    /**
    Whether the AnnotationLayer is a hover layer that shows tooltip-like annotations
     */
    @Override
    public boolean getIsAnnotationHoverLayer()
    {
        return this.getSummaryToolTipLayer_i().getIsAnnotationHoverLayer();
    }
    

    /**
     Whether the default tooltip behavior is disabled for this layer.
     */
    @Override
    public boolean getIsDefaultTooltipBehaviorDisabled()
    {
        return this.getSummaryToolTipLayer_i().getIsDefaultTooltipBehaviorDisabled();
    }

    /**
     Whether to interpolate missing values for the summary. If true, and some of data points don't have 
     a value in the current min to max range, interpolated value is displayed.
     */
    public boolean getUseInterpolation()
    {
        return this.getSummaryToolTipLayer_i().getUseInterpolation();
    }

    /**
     * Only forwards the flag. Interpolation itself happens in the implementation.
     */
    public void setUseInterpolation(boolean value)
    {
        this.getSummaryToolTipLayer_i().setUseInterpolation(value);
    }

    /**
	 Hides all tooltips.
     */
    @Override
    public void hideToolTips()	
    {
    	// Hiding is left to the implementation, since this wrapper keeps no tooltip state of its
    	// own.
    	this.getSummaryToolTipLayer_i().hideToolTips();
    }
}
