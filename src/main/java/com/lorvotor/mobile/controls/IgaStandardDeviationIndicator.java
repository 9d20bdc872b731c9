package com.lorvotor.mobile.controls;

/**
 Represents the Standard Deviation financial indicator functionality.
 */
public class IgaStandardDeviationIndicator extends IgaStrategyBasedIndicator
{

	/**
	 * Must return the type that getStandardDeviationIndicator_i casts _implementation to.
	 */
	@Override
	protected StandardDeviationIndicator createImplementation() {
		return new StandardDeviationIndicator();
	}
	
    protected StandardDeviationIndicator getStandardDeviationIndicator_i()
    {
        StandardDeviationIndicator ret = (StandardDeviationIndicator)_implementation;
        return ret;
    }

    
    /**
    Gets or sets the number of periods within each calculation.
     */
    public int getPeriod()
    {
        return this.getStandardDeviationIndicator_i().getPeriod();
    }

    /**
     * Any int is passed on unchecked.
     */
    public void setPeriod(int value)
    {
        this.getStandardDeviationIndicator_i().setPeriod(value);
    }



}
