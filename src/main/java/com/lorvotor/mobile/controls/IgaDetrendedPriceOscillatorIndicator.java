package com.lorvotor.mobile.controls;

/**
Detrended Price Oscillator (DPO) indicator.

*/
public class IgaDetrendedPriceOscillatorIndicator
	extends IgaStrategyBasedIndicator
{


	@Override
	protected DetrendedPriceOscillatorIndicator createImplementation() {
		// Overrides the base factory so that _implementation is a
		// DetrendedPriceOscillatorIndicator.
		return new DetrendedPriceOscillatorIndicator();
	}

	protected DetrendedPriceOscillatorIndicator getDetrendedPriceOscillatorIndicator_i() {
		// The cast throws ClassCastException if _implementation is any other type.
		return (DetrendedPriceOscillatorIndicator)_implementation;
	}


	// Properties.

	/** Period read/write property. */
	/**
	Gets or sets the period of the indicator.
	*/
	   public int getPeriod() {
		return getDetrendedPriceOscillatorIndicator_i().getPeriod();
	}
	/**
	Gets or sets the period of the indicator.
	*/
	public void setPeriod(int value) {
		// Forwarded unchanged. The wrapper does not check the range.
		getDetrendedPriceOscillatorIndicator_i().setPeriod(value);
	}

}
