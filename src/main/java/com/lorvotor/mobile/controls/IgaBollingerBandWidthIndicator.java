package com.lorvotor.mobile.controls;

/**
* Represents a Bollinger band width indicator.
*/
public class IgaBollingerBandWidthIndicator extends IgaStrategyBasedIndicator {

	/**
	 * The implementation holds the period and multiplier; this wrapper keeps no copy of either.
	 */
	@Override
	protected BollingerBandWidthIndicator createImplementation() {
		return new BollingerBandWidthIndicator();
	}

	/**
	 * This cast is valid only while createImplementation returns a BollingerBandWidthIndicator.
	 */
	protected BollingerBandWidthIndicator getBollingerBandWidthIndicator_i() {
		return (BollingerBandWidthIndicator)_implementation;
	}


	/**
	* Gets the value which specifies how short or long a period of prices will be used to calculate the Bollinger Band.
	* @return value
	*/
	public int getPeriod() {
		return getBollingerBandWidthIndicator_i().getPeriod();
	}

	/**
	* Sets the value which specifies how short or long a period of prices will be used to calculate the Bollinger Band.
	* @param value The new value.
	*/
	public void setPeriod(int value) {
		getBollingerBandWidthIndicator_i().setPeriod(value);
	}

	/**
	* Gets the value which specifies how far from the center line, based on Standard Deviation, the Bollinger Band should be.
	* @return value
	*/
	public double getMultiplier() {
		return getBollingerBandWidthIndicator_i().getMultiplier();
	}

	/**
	* Sets the value which specifies how far from the center line, based on Standard Deviation, the Bollinger Band should be.
	* @param value The new value.
	*/
	public void setMultiplier(double value) {
		getBollingerBandWidthIndicator_i().setMultiplier(value);
	}

};
