/*
 * Wraps a TypicalPriceIndicator as a strategy-based indicator, adding only a typed accessor that
 * casts the inherited implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaTypicalPriceIndicator extends IgaStrategyBasedIndicator {
	

	
	@Override
	protected TypicalPriceIndicator createImplementation()
	{
		return new TypicalPriceIndicator();
	}

	protected TypicalPriceIndicator getTypicalPriceIndicator_i()
	{
		return (TypicalPriceIndicator)_implementation;
	}

}
