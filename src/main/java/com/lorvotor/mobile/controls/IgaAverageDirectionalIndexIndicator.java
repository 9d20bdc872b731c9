/*
 * Exposes the average directional index indicator by forwarding reads and writes of its period to
 * an inner AverageDirectionalIndexIndicator kept in the inherited _implementation field.
 */
package com.lorvotor.mobile.controls;

/**
 * ADX (Average Directional Index) technical indicator.
 */
public class IgaAverageDirectionalIndexIndicator extends IgaStrategyBasedIndicator 
{
	// IMPLEMENTATION INFO
	@Override
	protected AverageDirectionalIndexIndicator createImplementation()
	{
		return new AverageDirectionalIndexIndicator();
	}
	
	/**
	 * The cast throws ClassCastException if _implementation holds another type.
	 */
	protected AverageDirectionalIndexIndicator getAverageDirectionalIndexIndicator_i() 
	{
		return (AverageDirectionalIndexIndicator)this._implementation;
	}
	
	public int getPeriod() 
	{
		return this.getAverageDirectionalIndexIndicator_i().getPeriod(); 
	}

	public void setPeriod(int value) 
	{ 
		this.getAverageDirectionalIndexIndicator_i().setPeriod(value); 
	}
}
