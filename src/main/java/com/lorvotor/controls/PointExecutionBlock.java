/*
 * Callback receiving a point, used for chart click, hover and touch-up handlers.
 */
package com.lorvotor.controls;

// @hide
public interface PointExecutionBlock
{
	void invoke(int x, int y);
	
}
