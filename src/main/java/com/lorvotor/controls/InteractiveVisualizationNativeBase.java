package com.lorvotor.controls;

public class InteractiveVisualizationNativeBase extends BaseVisualization 
{
	/**
	 * No-op hook. InteractiveVisualization overrides it to fire pointer and touch-up actions.
	 */
	protected void handleNativeInputEvent(int x, int y, boolean ctrlKey)
	{
		// Empty on purpose
	}
}
