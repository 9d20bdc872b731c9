/*
 * Exposes the x and y Axis that an implementing series uses for its error bars.
 */
package com.lorvotor.mobile.controls;

abstract interface ISupportsErrorBars
{
	Axis getGetErrorBarsXAxis();

	Axis getGetErrorBarsYAxis();
}
