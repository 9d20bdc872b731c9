package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Moving Average Convergence Divergence.
 */
public class IgaMovingAverageConvergenceDivergenceIndicator extends IgaStrategyBasedIndicator {
	@Override
	protected MovingAverageConvergenceDivergenceIndicator createImplementation() {
		return new MovingAverageConvergenceDivergenceIndicator();
	}
	protected MovingAverageConvergenceDivergenceIndicator getMovingAverageConvergenceDivergenceIndicator_i() {
		return ((MovingAverageConvergenceDivergenceIndicator)_implementation);
	}



	/**
	 * The default display type comes from the inner indicator, not the base wrapper.
	 */
	@Override public IndicatorDisplayType getDefaultDisplayType() {
		return getMovingAverageConvergenceDivergenceIndicator_i().getDefaultDisplayType();
	}

    /**
     * Gets the Period of the shorter EMA used to calculate the Moving Average Convergence Divergence, which slides faster along the price history.
     */
    public int getShortPeriod() {
        return this.getMovingAverageConvergenceDivergenceIndicator_i().getShortPeriod();
    }
    /**
     * Sets the Period of the shorter EMA used to calculate the Moving Average Convergence Divergence, which slides faster along the price history.
     */
    public void setShortPeriod(int value) {
        // Periods pass through unchecked. Nothing here keeps the short period below the long one,
        // so they can be set in either order.
        this.getMovingAverageConvergenceDivergenceIndicator_i().setShortPeriod(value);
    }

    /**
     * Gets the Period of the longer EMA used to calculate the Moving Average Convergence Divergence, which slides slower along the price history.
     */
    public int getLongPeriod() {
        return this.getMovingAverageConvergenceDivergenceIndicator_i().getLongPeriod();
    }
    /**
     * Sets the Period of the longer EMA used to calculate the Moving Average Convergence Divergence, which slides slower along the price history.
     */
    public void setLongPeriod(int value) {
        // Like the short period, this value is stored only on the inner indicator.
        this.getMovingAverageConvergenceDivergenceIndicator_i().setLongPeriod(value);
    }

    /**
     * Gets the Signal Period of the MACD.
     */
    public int getSignalPeriod() {
        return this.getMovingAverageConvergenceDivergenceIndicator_i().getSignalPeriod();
    }
    /**
     * Sets the Signal Period of the MACD.
     */
    public void setSignalPeriod(int value) {
        // The signal period is likewise forwarded as given, with no range check in this wrapper.
        this.getMovingAverageConvergenceDivergenceIndicator_i().setSignalPeriod(value);
    }

}
