package com.lorvotor.mobile.controls;

/// <summary>
/// Represents a weighted close itemwise strategy based indicator.
/// </summary>
public class IgaWeightedCloseIndicator extends IgaItemwiseStrategyBasedIndicator
{
	/// <summary>
	/// Creates an instance of the series implementation
	/// </summary>
	protected WeightedCloseIndicator createImplementation()
	{
		// getWeightedCloseIndicator_i casts to this type, so the implementation must stay this
		// class.
		return new WeightedCloseIndicator();
	}


	/// <summary>
	/// Gets the WeightedCloseIndicator d__implementation of this instance.
	/// </summary>
	protected WeightedCloseIndicator getWeightedCloseIndicator_i()
	{
		return (WeightedCloseIndicator)_implementation;
	}
}
