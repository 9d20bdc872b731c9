/*
 * Exposes the average true range indicator, passing its period straight through to the inner
 * AverageTrueRangeIndicator held in the inherited _implementation field.
 */
package com.lorvotor.mobile.controls;

/**
 * ATR(Average True Range) technical indicator.
 */
public class IgaAverageTrueRangeIndicator extends IgaStrategyBasedIndicator 
{
	// IMPLEMENTATION INFO
	@Override
	protected AverageTrueRangeIndicator createImplementation()
	{
		// Returns a new inner indicator on each call.
		return new AverageTrueRangeIndicator();
	}
	
	protected AverageTrueRangeIndicator getAverageTrueRangeIndicator_i() 
	{
		return (AverageTrueRangeIndicator)this._implementation;
	}
	
	public int getPeriod() 
	{
		return this.getAverageTrueRangeIndicator_i().getPeriod(); 
	}

	public void setPeriod(int value) 
	{ 
		this.getAverageTrueRangeIndicator_i().setPeriod(value); 
	}
}
