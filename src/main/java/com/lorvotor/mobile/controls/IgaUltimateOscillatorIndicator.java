/*
 * Wraps an UltimateOscillatorIndicator as a strategy-based indicator, supplying it through
 * createImplementation and adding a typed accessor that casts it back.
 */
package com.lorvotor.mobile.controls;

public class IgaUltimateOscillatorIndicator extends IgaStrategyBasedIndicator {
	

	
	@Override
	protected UltimateOscillatorIndicator createImplementation()
	{
		return new UltimateOscillatorIndicator();
	}

	protected UltimateOscillatorIndicator getUltimateOscillatorIndicator_i()
	{
		return (UltimateOscillatorIndicator)_implementation;
	}

}
