package com.lorvotor.mobile.controls;

/**
 * A strategy based indicator that contains the chaikin volatility indicator functionality.
 */
public class IgaChaikinVolatilityIndicator extends IgaStrategyBasedIndicator
{
	/**
	 * Creates an instance of the implementation class.
	 */
	@Override
	protected ChaikinVolatilityIndicator createImplementation()
	{
	    return new ChaikinVolatilityIndicator();
	}
	/**
	 * Typed view of the implementation created by createImplementation.
	 */
	protected ChaikinVolatilityIndicator getChaikinVolatilityIndicator_i()
	{
	    return (ChaikinVolatilityIndicator)this._implementation;
	}
	
	/**
	 * Gets/sets the time period that is used for the exponential moving average.
	 */
	public int getPeriod() 
	{
	    return this.getChaikinVolatilityIndicator_i().getPeriod();
	}
	/**
	 * Forwarded as given. This class does no validation of zero or negative periods.
	 */
	public void setPeriod(int value)
	{
	    this.getChaikinVolatilityIndicator_i().setPeriod(value);
	}
	
}
