package com.lorvotor.mobile.controls;

/**
* Represents a Bollinger bands overlay.
*/
public class IgaBollingerBandsOverlay extends IgaFinancialOverlay {

	@Override
	protected BollingerBandsOverlay createImplementation() {
		return new BollingerBandsOverlay();
	}

	/**
	 * This cast is valid only while createImplementation returns a BollingerBandsOverlay.
	 */
	protected BollingerBandsOverlay getBollingerBandsOverlay_i() {
		return (BollingerBandsOverlay)_implementation;
	}


	/**
	* Gets the value which specifies how short or long a period of prices will be used to calculate the Bollinger Band.
	* @return value
	*/
	public int getPeriod() {
		return getBollingerBandsOverlay_i().getPeriod();
	}

	/**
	* Sets the value which specifies how short or long a period of prices will be used to calculate the Bollinger Band.
	* @param value The new value.
	*/
	public void setPeriod(int value) {
		getBollingerBandsOverlay_i().setPeriod(value);
	}

	/**
	* Gets the value which specifies how far from the center line, based on Standard Deviation, the Bollinger Band should be.
	* @return value
	*/
	public double getMultiplier() {
		return getBollingerBandsOverlay_i().getMultiplier();
	}

	/**
	* Sets the value which specifies how far from the center line, based on Standard Deviation, the Bollinger Band should be.
	* @param value The new value.
	*/
	public void setMultiplier(double value) {
		getBollingerBandsOverlay_i().setMultiplier(value);
	}

	/**
	 * The item point is converted to the implementation's type, and the two flags pass through
	 * unchanged.
	 */
	@Override
	public double getSeriesValue(IgaPoint item, boolean useInterpolation, boolean skipUnknowns) {
		return getBollingerBandsOverlay_i().getSeriesValue(ComponentUtil.toPoint(item), useInterpolation, skipUnknowns);
	}

	/**
	 * This converts the point and forwards it with skipUnknowns; the index comes straight from the
	 * implementation.
	 */
	@Override
	public int getPreviousOrExactIndex(IgaPoint dataPoint, boolean skipUnknowns) {
		return getBollingerBandsOverlay_i().getPreviousOrExactIndex(ComponentUtil.toPoint(dataPoint), skipUnknowns);
	}

	/**
	 * This follows the same conversion as getPreviousOrExactIndex and searches in the
	 * next-or-exact direction.
	 */
	@Override
	public int getNextOrExactIndex(IgaPoint dataPoint, boolean skipUnknowns) {
		return getBollingerBandsOverlay_i().getNextOrExactIndex(ComponentUtil.toPoint(dataPoint), skipUnknowns);
	}

};
