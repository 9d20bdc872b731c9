package com.lorvotor.mobile.controls;

/**
Fast Stochastic Oscillator (FSTO) indicator.

*/
public class IgaFastStochasticOscillatorIndicator
	extends IgaStrategyBasedIndicator
{


	@Override
	protected FastStochasticOscillatorIndicator createImplementation() {
		// Overrides the base factory so that _implementation is a
		// FastStochasticOscillatorIndicator.
		return new FastStochasticOscillatorIndicator();
	}

	protected FastStochasticOscillatorIndicator getFastStochasticOscillatorIndicator_i() {
		// The cast throws ClassCastException if _implementation is any other type.
		return (FastStochasticOscillatorIndicator)_implementation;
	}


	// Properties.

	/** Period read/write property. */
	/**
	Gets or sets the period of the indicator.
	*/
	   public int getPeriod() {
		return getFastStochasticOscillatorIndicator_i().getPeriod();
	}
	/**
	Gets or sets the period of the indicator.
	*/
	public void setPeriod(int value) {
		// Forwarded unchanged, with no range check in the wrapper.
		getFastStochasticOscillatorIndicator_i().setPeriod(value);
	}

}
