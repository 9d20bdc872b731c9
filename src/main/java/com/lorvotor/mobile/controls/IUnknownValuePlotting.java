/*
 * Exposes one UnknownValuePlotting setting as a getter and a setter that returns the same type.
 */
package com.lorvotor.mobile.controls;

abstract interface IUnknownValuePlotting
{
	UnknownValuePlotting getUnknownValuePlotting();

	UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting unknownPlotting);
}
