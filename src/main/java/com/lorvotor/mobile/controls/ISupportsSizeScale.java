/*
 * Declares one no-argument hook that refreshes size-scale globals and returns nothing.
 */
package com.lorvotor.mobile.controls;

abstract interface ISupportsSizeScale
{
	void updateSizeScaleGlobals();
}
