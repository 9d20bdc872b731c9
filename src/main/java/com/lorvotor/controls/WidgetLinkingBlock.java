package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;

/**
 * An interface for the block to be executed when the linking operation is invoked.
 * 
 */
public interface WidgetLinkingBlock 
{
	/**
	 * Called when linking operation is invoked.
	 * @param action
	 *            LinkWidgetAction.
	 * @param targetWidgetId
	 *            Target widget id.
	 * @param doubleObjectBlock
	 *            The block which will be executed.
	 * @return The result of the linking operation.
	 */
	boolean invoke(Action action, String targetWidgetId, DoubleObjectBlock doubleObjectBlock);
}
