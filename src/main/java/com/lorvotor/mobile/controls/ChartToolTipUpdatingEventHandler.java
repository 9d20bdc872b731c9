package com.lorvotor.mobile.controls;

/**
 * Represents the method that handles the {@link ChartToolTipAdapter#getChartTooltipUpdating()} event of a {@link ChartToolTipAdapter}
 */
public abstract class ChartToolTipUpdatingEventHandler 
{
	/**
	 * The sender is the owner given to the adapter, not the adapter itself.
	 */
	public abstract void invoke(Object sender, ChartToolTipUpdatingEventArgs args);
}
