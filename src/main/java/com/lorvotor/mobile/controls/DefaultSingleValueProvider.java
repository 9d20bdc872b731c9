package com.lorvotor.mobile.controls;

/**
 * Default built-in single value provider for value category series.
 */
class DefaultSingleValueProvider implements IHasSingleValueCategory
{
	/**
	 * Each call builds a new column over a new, empty items source.
	 */
	public IFastItemColumn__1<Double> getCategoryValueColumn()
	{
		return new FastItemColumn(new FastItemsSource(), null);
	}
}
