/*
 * Abstract financial series whose overlay-specific calls forward to the inherited implementation,
 * viewed as a FinancialOverlay.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaFinancialOverlay extends IgaFinancialSeries
{
	protected FinancialOverlay getFinancialOverlay_i()
	{
		// The cast throws ClassCastException unless a subclass has supplied a FinancialOverlay
		// implementation.
		return (FinancialOverlay)_implementation;
	}	
	
	@Override
	public boolean getIsFinancialOverlay()
	{
		return this.getFinancialOverlay_i().getIsFinancialOverlay();
	}
	
	/**
	 * Gets or sets the number of values to ignore from the beginning.
	 */
	public int getIgnoreFirst()
	{
		return this.getFinancialOverlay_i().getIgnoreFirst();
	}
	/**
	 * Passes the count through unchecked, so any range rule lives in the implementation.
	 */
	public void setIgnoreFirst(int startsAt)
	{
		this.getFinancialOverlay_i().setIgnoreFirst(startsAt);
	}

	@Override
	public boolean scrollIntoView(Object item)
	{
		return this.getFinancialOverlay_i().scrollIntoView(item);
	}

}
