/*
 * How unknown values are drawn: bridged by linear interpolation, or left out.
 */
package com.lorvotor.mobile;

public enum UnknownValuePlotting
{
	LINEAR_INTERPOLATE, 
	DONT_PLOT
}
