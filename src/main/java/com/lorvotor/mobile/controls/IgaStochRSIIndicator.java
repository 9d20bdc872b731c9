package com.lorvotor.mobile.controls;

/**
 The Stochastic RSI financial indicator functionality.
 */
public class IgaStochRSIIndicator extends IgaStrategyBasedIndicator
{

	/**
	 * Must return the type that getStochRSIIndicator_i casts _implementation to.
	 */
	@Override
	protected StochRSIIndicator createImplementation() {
		return new StochRSIIndicator();
	}
	
    protected StochRSIIndicator getStochRSIIndicator_i()
    {
        StochRSIIndicator ret = (StochRSIIndicator)_implementation;
        return ret;
    }

    
    /**
    Gets or sets the number of periods within each calculation.
     */
    public int getPeriod()
    {
        return this.getStochRSIIndicator_i().getPeriod();
    }

    /**
     * Any int is passed on unchecked.
     */
    public void setPeriod(int value)
    {
        this.getStochRSIIndicator_i().setPeriod(value);
    }


}
