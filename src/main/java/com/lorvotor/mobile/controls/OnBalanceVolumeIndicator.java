package com.lorvotor.mobile.controls;

/** 
 * Encapsulates data that represents an on-balance volume indicator. On-balance volume (OBV) measures buying and selling pressure as a cumulative indicator that adds volume on up days and subtracts volume on down days.
 * <p> When calculating OBV, it is the close that is important, not the change between the opening and closing prices. If the close is higher than the prior period's close, the volume is added to a running total. If the close is lower than the prior close, the volume is subtracted from the running total. If the close is unchanged, OBV is unchanged.</p>
 */
/* friend class */ class OnBalanceVolumeIndicator extends StrategyBasedIndicator
{
	/** 
	 * Returns a new instance of the calculation strategy.
	 */
	@Override
	protected IndicatorCalculationStrategy getCalculationStrategy()
	{
		// A new strategy instance is returned on every call.
		return new OnBalanceVolumeIndicatorStrategy();
	}

	/** 
	 * Returns the type of the current class. Used for the correct lookup of initial style.
	 */
	@Override
	protected Class<?> getStyleKeyType()
	{
		// Keeps the style lookup on this class rather than the base indicator.
		return OnBalanceVolumeIndicator.class;
	}

	@Override
	/* internal */ Object _createExternal()
	{
		return new IgaOnBalanceVolumeIndicator();
	}
}
