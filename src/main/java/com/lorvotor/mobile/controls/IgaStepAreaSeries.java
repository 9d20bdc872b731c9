package com.lorvotor.mobile.controls;

/**
 * Step area series. Its area, step and markerless flags come from the StepAreaSeries
 * implementation rather than being fixed here.
 */
public class IgaStepAreaSeries extends IgaHorizontalAnchoredCategorySeries
{


	/**
	 * Must return the type that getStepAreaSeries_i casts _implementation to, or that cast fails.
	 */
	@Override
	protected StepAreaSeries createImplementation() {
		return new StepAreaSeries();
	}
	
    protected StepAreaSeries getStepAreaSeries_i()
    {
        StepAreaSeries ret = (StepAreaSeries)_implementation;
        return ret;
    }

    
    /**
    Whether the series is an area or line series.
     */
    @Override
    public boolean getIsAreaOrLine()
    {
        return this.getStepAreaSeries_i().getIsAreaOrLine();
    }

    /**
     Returns true if StepArea series fill the area
     */
    @Override
    public boolean getIsArea()
    {
        return this.getStepAreaSeries_i().getIsArea();
    }

    
    /**
    Whether the StepAreaSeries is a step area
     */
    @Override
    public boolean getIsStep()
    {
        return this.getStepAreaSeries_i().getIsStep();
    }
    


    /**
    Whether the markerless display of area elements is preferred
     */
    @Override
    public boolean getIsMarkerlessDisplayPreferred()
    {
        return this.getStepAreaSeries_i().getIsMarkerlessDisplayPreferred();
    }


}
