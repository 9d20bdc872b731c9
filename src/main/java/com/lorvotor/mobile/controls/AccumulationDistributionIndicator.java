/*
 * Indicator whose values come from AccumulationDistributionIndicatorStrategy; it defines no
 * periods or other properties of its own.
 */
package com.lorvotor.mobile.controls;

class AccumulationDistributionIndicator extends StrategyBasedIndicator
{
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new AccumulationDistributionIndicatorStrategy();
	}
	
	@Override
	protected Class<?> getStyleKeyType()
	{
		return AccumulationDistributionIndicator.class;
	}
	
	Object _createExternal(){
		return new IgaAccumulationDistributionIndicator();
	}
}
