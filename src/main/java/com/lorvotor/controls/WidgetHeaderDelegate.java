package com.lorvotor.controls;

/**
 * A delegate utilized to manage interface changes as a result of changes to the widget's header.
 * 
 */
public interface WidgetHeaderDelegate
{
	/**
	 * Indicates whether maximizing the widget is allowed.
	 * 
	 * @return True if maximizing the widget is allowed; otherwise returns False.
	 */
	boolean canMaximizeVisualization();

	/**
	 * Handles a widget header action specified by action ID.
	 * 
	 * @param actionId
	 *            The identifier of the action.
	 */
	void widgetHeaderActionInvoked(String actionId);

	/**
	 * Handles a widget title click.
	 */
	void widgetHeaderTitleClicked(boolean doubleClick, int dimensionId);

	/**
	 * Handles a widget title change.
	 * 
	 * @param title
	 *            The new widget title.
	 * @param description
	 *            The widget description.
	 */
	void widgetTitleChanged(String title, String description);
}
