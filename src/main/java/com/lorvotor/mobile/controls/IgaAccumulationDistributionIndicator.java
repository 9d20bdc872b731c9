/*
 * Wraps an AccumulationDistributionIndicator built by createImplementation and reached by casting
 * the inherited _implementation; it adds no accessors.
 */
package com.lorvotor.mobile.controls;

public class IgaAccumulationDistributionIndicator extends IgaStrategyBasedIndicator
{
	@Override
	protected AccumulationDistributionIndicator createImplementation()
	{
		return new AccumulationDistributionIndicator();
	}
	
	protected AccumulationDistributionIndicator getAccumulationDistributionIndicator_i()
	{
		return (AccumulationDistributionIndicator)_implementation;
	}




}
