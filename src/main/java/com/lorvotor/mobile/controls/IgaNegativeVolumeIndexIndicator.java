package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Negative Volume Index.
 */
public class IgaNegativeVolumeIndexIndicator extends IgaStrategyBasedIndicator {
	/**
	 * Supplies the inner indicator that getNegativeVolumeIndexIndicator_i casts back.
	 */
	@Override
	protected NegativeVolumeIndexIndicator createImplementation() {
		return new NegativeVolumeIndexIndicator();
	}
	protected NegativeVolumeIndexIndicator getNegativeVolumeIndexIndicator_i() {
		return ((NegativeVolumeIndexIndicator)_implementation);
	}



}
