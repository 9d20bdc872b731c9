package com.lorvotor.controls;

// @hide
public abstract class PointExecutionBlock
{
	/**
	 * Callback receiving a point, used for click, hover and touch-up handlers.
	 */
	abstract public void invoke(int x, int y);
	
}
