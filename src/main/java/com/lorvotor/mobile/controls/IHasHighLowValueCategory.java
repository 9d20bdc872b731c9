/*
 * A pair of double item columns for category high and low values.
 */
package com.lorvotor.mobile.controls;

interface IHasHighLowValueCategory
{
	IFastItemColumn__1<Double> getCategoryHighColumn();

	IFastItemColumn__1<Double> getCategoryLowColumn();
}
