/*
 * The one double item column that holds category values.
 */
package com.lorvotor.mobile.controls;

interface IHasSingleValueCategory
{
	IFastItemColumn__1<Double> getCategoryValueColumn();
}
