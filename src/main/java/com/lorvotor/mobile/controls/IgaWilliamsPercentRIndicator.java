package com.lorvotor.mobile.controls;

/// <summary>
/// Represents a Williams %R strategy based indicator.
/// </summary>
/// <seealso cref="WilliamsPercentRIndicator"/>
public class IgaWilliamsPercentRIndicator extends IgaStrategyBasedIndicator
{
	/// <summary>
	/// Creates an instance of the series implementation
	/// </summary>
	protected WilliamsPercentRIndicator createImplementation()
	{
		// getWilliamsPercentRIndicator_i casts to this type, so the implementation must stay this
		// class.
		return new WilliamsPercentRIndicator();
	}


	/// <summary>
	/// Gets the WilliamsPercentRIndicator d__implementation of this instance.
	/// </summary>
	protected WilliamsPercentRIndicator getWilliamsPercentRIndicator_i()
	{
		return (WilliamsPercentRIndicator)_implementation;
	}

	/// <summary>
	/// Use this value for determining how many periods ago you wish to use 
	/// for the beginning of this Indicator.
	/// </summary>
	/// <seealso cref="WilliamsPercentRIndicator"/>
	public int getPeriod()
	{
		return getWilliamsPercentRIndicator_i().getPeriod();
	}
	/**
	 * The period is forwarded unchanged; zero or negative values are not rejected here.
	 */
	public void setPeriod(int value)
	{
		getWilliamsPercentRIndicator_i().setPeriod(value);
	}
}
