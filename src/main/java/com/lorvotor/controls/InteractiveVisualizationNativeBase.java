/*
 * Supplies an empty handleNativeInputEvent hook between BaseVisualization and subclasses reacting
 * to native presses.
 */
package com.lorvotor.controls;

public class InteractiveVisualizationNativeBase extends BaseVisualization 
{
	public InteractiveVisualizationNativeBase() { }

	public InteractiveVisualizationNativeBase(String contextId) { super(contextId); }

	protected void handleNativeInputEvent(int x, int y, boolean isDown)
	{
		// Empty on purpose
	}
}
