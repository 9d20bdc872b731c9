/*
 * Callback taking a point and a flag, which PieChartVisualization forwards to showHoverAdorners.
 */
package com.lorvotor.controls;

// @hide
public abstract class PointBoolExecutionBlock 
{
	abstract public void invoke(int x, int y, boolean b);
}
