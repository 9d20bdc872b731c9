package com.lorvotor.mobile.controls;

/**
 * A strategy based indicator that contains the chaikin oscillator indicator functionality.
 */
public class IgaChaikinOscillatorIndicator extends IgaStrategyBasedIndicator
{
	/**
	 * Creates an instance of the implementation class.
	 */
	@Override
	protected ChaikinOscillatorIndicator createImplementation()
	{
	    return new ChaikinOscillatorIndicator();
	}
	/**
	 * Typed view of the implementation created by createImplementation.
	 */
	protected ChaikinOscillatorIndicator getChaikinOscillatorIndicator_i()
	{
	    return (ChaikinOscillatorIndicator)this._implementation;
	}
	
	/**
	 * Gets/sets the time period that is used for the short exponential moving average.
	 */
	public int getShortPeriod()
	{
	    return this.getChaikinOscillatorIndicator_i().getShortPeriod();
	}
	/**
	 * No check here that the period is positive or shorter than the long period. The value goes
	 * straight to the implementation.
	 */
	public void setShortPeriod(int value)
	{
	    this.getChaikinOscillatorIndicator_i().setShortPeriod(value);
	}
	
	/**
	 * Gets/sets the time period that is used for the long exponential moving average.
	 */
	public int getLongPeriod()
	{
	    return this.getChaikinOscillatorIndicator_i().getLongPeriod();
	}
	/**
	 * Forwarded as given. Any relation to the short period is left to the implementation.
	 */
	public void setLongPeriod(int value)
	{
	    this.getChaikinOscillatorIndicator_i().setLongPeriod(value);
	}
	
   

}
