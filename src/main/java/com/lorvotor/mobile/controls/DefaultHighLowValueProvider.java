/*
 * Returns high and low columns that are each a new FastItemColumn built with null arguments,
 * created afresh on each call.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides high/low values for HighLow series.
 */
class DefaultHighLowValueProvider implements IHasHighLowValueCategory
{
	public IFastItemColumn__1<Double> getCategoryHighColumn()
	{
		return new FastItemColumn(null, null);
	}

	public IFastItemColumn__1<Double> getCategoryLowColumn()
	{
		return new FastItemColumn(null, null);
	}
}
