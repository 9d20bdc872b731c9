/*
 * Exposes a full stochastic oscillator indicator. createImplementation builds the internal
 * FullStochasticOscillatorIndicator, and the period, smoothing period and trigger period are
 * integer properties stored only on it.
 */
package com.lorvotor.mobile.controls;

public class IgaFullStochasticOscillatorIndicator extends IgaStrategyBasedIndicator {
	
	@Override
	protected FullStochasticOscillatorIndicator createImplementation()
	{
		return new FullStochasticOscillatorIndicator();
	}

	protected FullStochasticOscillatorIndicator getFullStochasticOscillatorIndicator_i()
	{
		return (FullStochasticOscillatorIndicator)_implementation;
	}

	
	/**
	 * No range check is made here, so a zero or negative period reaches the internal indicator as
	 * given.
	 */
	public int getPeriod()
	{
		return getFullStochasticOscillatorIndicator_i().getPeriod();
	}

	
	
	public void setPeriod(int propertyValue)
	{
		getFullStochasticOscillatorIndicator_i().setPeriod(propertyValue);
	}

	
	public int getSmoothingPeriod()
	{
		return getFullStochasticOscillatorIndicator_i().getSmoothingPeriod();
	}

	
	
	public void setSmoothingPeriod(int propertyValue)
	{
		getFullStochasticOscillatorIndicator_i().setSmoothingPeriod(propertyValue);
	}

	
	public int getTriggerPeriod()
	{
		return getFullStochasticOscillatorIndicator_i().getTriggerPeriod();
	}

	
	
	public void setTriggerPeriod(int propertyValue)
	{
		getFullStochasticOscillatorIndicator_i().setTriggerPeriod(propertyValue);
	}

	
}
