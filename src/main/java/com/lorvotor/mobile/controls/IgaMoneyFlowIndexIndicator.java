package com.lorvotor.mobile.controls;

/**
 *  An indicator control that plots the oscillator for Money Flow Index.
 */
public class IgaMoneyFlowIndexIndicator extends IgaStrategyBasedIndicator {
	@Override
	protected MoneyFlowIndexIndicator createImplementation() {
		return new MoneyFlowIndexIndicator();
	}
	protected MoneyFlowIndexIndicator getMoneyFlowIndexIndicator_i() {
		return ((MoneyFlowIndexIndicator)_implementation);
	}


	/**
	 * The default display type comes from the inner indicator, not the base wrapper.
	 */
	@Override public IndicatorDisplayType getDefaultDisplayType() {
		return getMoneyFlowIndexIndicator_i().getDefaultDisplayType();
	}

    /**
     * Gets the Period of the Money Flow Index.
     */
    public int getPeriod() {
        return this.getMoneyFlowIndexIndicator_i().getPeriod();
    }
    /**
     * Sets the Period of the Money Flow Index.
     */
    public void setPeriod(int value) {
        // The period is forwarded as given. This wrapper does no range check and keeps no copy.
        this.getMoneyFlowIndexIndicator_i().setPeriod(value);
    }

}
