package com.lorvotor.mobile.controls;

/**
 * Step line series. Its line, step and markerless flags come from the StepLineSeries
 * implementation rather than being fixed here.
 */
public class IgaStepLineSeries extends IgaHorizontalAnchoredCategorySeries {

	/**
	 * Must return the type that getStepLineSeries_i casts _implementation to, or that cast fails.
	 */
	@Override
	protected StepLineSeries createImplementation() {
		return new StepLineSeries();
	}
	
    protected StepLineSeries getStepLineSeries_i()
    {
        StepLineSeries ret = (StepLineSeries)_implementation;
        return ret;
    }

    
    /**
    Whether the line series is only line.
     */
    @Override
    public boolean getIsLineOnly()
    {
        return this.getStepLineSeries_i().getIsLineOnly();
    }

    /**
    Whether the StepLineSeries is a step series
     */
    @Override
    public boolean getIsStep()
    {
        return this.getStepLineSeries_i().getIsStep();
    }
    
    
    /**
    Whether the markerless display of line elements is preferred
     */
    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
        return this.getStepLineSeries_i().getIsMarkerlessDisplayPreferred();
    }
    
    
    /**
    Whether the series is an area or line series.
     */
    @Override
    public boolean getIsAreaOrLine()
    {
        return this.getStepLineSeries_i().getIsAreaOrLine();
    }
}
