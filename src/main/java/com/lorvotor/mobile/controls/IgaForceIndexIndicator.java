/*
 * Exposes a force index indicator: createImplementation builds the internal ForceIndexIndicator,
 * and the display type and period are read from it, and the period written to it, through the cast
 * accessor.
 */
package com.lorvotor.mobile.controls;

public class IgaForceIndexIndicator extends IgaStrategyBasedIndicator {
	
	@Override
	protected ForceIndexIndicator createImplementation()
	{
		return new ForceIndexIndicator();
	}

	protected ForceIndexIndicator getForceIndexIndicator_i()
	{
		return (ForceIndexIndicator)_implementation;
	}

	
	@Override
	public IndicatorDisplayType getDefaultDisplayType()
	{
		return getForceIndexIndicator_i().getDefaultDisplayType();
	}

	
	public int getPeriod()
	{
		return getForceIndexIndicator_i().getPeriod();
	}

	
	
	public void setPeriod(int propertyValue)
	{
		getForceIndexIndicator_i().setPeriod(propertyValue);
	}

	
}
