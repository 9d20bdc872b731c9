/*
 * Gets or releases the IFastItemsSource for a given IEnumerable source.
 */
package com.lorvotor.mobile.controls;

interface IFastItemsSourceProvider
{
	IFastItemsSource getFastItemsSource(IEnumerable source);

	IFastItemsSource releaseFastItemsSource(IEnumerable source);
}
