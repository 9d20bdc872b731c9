/*
 * Supplies an EaseOfMovementIndicator as the indicator's implementation object and exposes it
 * through a typed getter.
 */
package com.lorvotor.mobile.controls;

/**
Ease of Movement (EMV) indicator.

*/
public class IgaEaseOfMovementIndicator
	extends IgaStrategyBasedIndicator
{


	@Override
	protected EaseOfMovementIndicator createImplementation() {
		return new EaseOfMovementIndicator();
	}

	/**
	 * The cast throws ClassCastException if _implementation holds anything other than an
	 * EaseOfMovementIndicator.
	 */
	protected EaseOfMovementIndicator getEaseOfMovementIndicator_i() {
		return (EaseOfMovementIndicator)_implementation;
	}

}
