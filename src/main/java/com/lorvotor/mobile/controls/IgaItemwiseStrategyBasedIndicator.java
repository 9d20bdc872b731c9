package com.lorvotor.mobile.controls;

/**
 * Represents a common behavior for item-wise indicators.
 */
public abstract class IgaItemwiseStrategyBasedIndicator
	extends IgaStrategyBasedIndicator
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected ItemwiseStrategyBasedIndicator getItemwiseStrategyBasedIndicator_i()
	{
		// Throws ClassCastException if the implementation is not an
		// ItemwiseStrategyBasedIndicator.
		return (ItemwiseStrategyBasedIndicator)_implementation;
	}
	
}
