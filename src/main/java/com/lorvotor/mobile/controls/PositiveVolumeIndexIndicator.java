/*
 * Defines a positive volume index indicator whose calculation is delegated to
 * PositiveVolumeIndexIndicatorStrategy. It uses its own class as the style key.
 */
package com.lorvotor.mobile.controls;

class PositiveVolumeIndexIndicator extends StrategyBasedIndicator
{
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new PositiveVolumeIndexIndicatorStrategy();
	}
	protected Class<?> getStyleKeyType()
	{
		return PositiveVolumeIndexIndicator.class;
	}
	Object _createExternal()
	{
		return new IgaPositiveVolumeIndexIndicator();
	}
}
