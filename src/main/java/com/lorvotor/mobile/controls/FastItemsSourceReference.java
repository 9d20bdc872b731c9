package com.lorvotor.mobile.controls;

/**
 * A shared fast items source and the number of holders that still use it.
 */
class FastItemsSourceReference
{
	public IFastItemsSource fastItemsSource;
	public int references;

	public FastItemsSourceReference(IFastItemsSource fastItemsSource)
	{
		this.fastItemsSource = fastItemsSource;
	}
}
