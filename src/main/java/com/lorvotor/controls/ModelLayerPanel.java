package com.lorvotor.controls;

public abstract class ModelLayerPanel extends CPViewBase
{
	/**
	 * When true, initializeFromLayer leaves the current layout as it is.
	 */
	public boolean ignoreInitializeFromLayer = false;
	
	/**
	 * Initializes the panel from the layer's usable area, unless
	 * ignoreInitializeFromLayer is set. Subclasses implement
	 * initializeFromLayerOverride().
	 */
	public void initializeFromLayer(double x, double y, double calculatedWidth, double calculatedHeight)
	{	
		if (ignoreInitializeFromLayer)
		{
			return;
		}
		
		initializeFromLayerOverride(x, y, calculatedWidth, calculatedHeight);
	}
	
	/**
	 * Called only when ignoreInitializeFromLayer is false, with the arguments unchanged.
	 */
	abstract protected void initializeFromLayerOverride(double x, double y, double calculatedWidth, double calculatedHeight);
}
