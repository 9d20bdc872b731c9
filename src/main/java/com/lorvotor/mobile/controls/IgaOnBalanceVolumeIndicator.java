package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for On Balance Volume.
 */
public class IgaOnBalanceVolumeIndicator extends IgaStrategyBasedIndicator {
	/**
	 * Supplies the inner indicator that getOnBalanceVolumeIndicator_i casts back.
	 */
	@Override
	protected OnBalanceVolumeIndicator createImplementation() {
		return new OnBalanceVolumeIndicator();
	}
	protected OnBalanceVolumeIndicator getOnBalanceVolumeIndicator_i() {
		return ((OnBalanceVolumeIndicator)_implementation);
	}



}
