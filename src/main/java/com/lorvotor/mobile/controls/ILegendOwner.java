/*
 * A single name getter; ILegendSeries.getContainer returns this type.
 */
package com.lorvotor.mobile.controls;

/**
 *	@exclude
 */
interface ILegendOwner
{
	String getName();
}
