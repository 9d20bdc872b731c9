package com.lorvotor.controls;

/**
 * A delegate utilized to manage interface changes as a result of changes to the widget's data.
 */
public interface WidgetDelegate
{			
	/**
	 *  Indicates if the chart crosshair feature is enabled for the chart
	 * 
	 * @return True if the chart crosshair feature is enabled for the chart, False otherwise.
	 */
	boolean crosshairsEnabled();

	/**
	 *  Indicates if hover tooltips are enabled.
	 * 
	 * @return True if hover tooltips are enabled.
	 */
	boolean hoverTooltipsEnabled();

	/**
	 * Informs that an access request has been sent.
	 */
	void requestAccessSent();

	/**
	 * Informs that the widget is retrieving data from the server.
	 */
	void retrievingWidgetData();

	/**
	 * Triggers UI updates to existing scripting widgets.
	 */
	void updateAllScriptingWidgets();

	/**
	 * Informs that the widget has received the latest data from the server.
	 * 
	 * @param dataReceived
	 *            True if the widget has received data from the server, False otherwise.
	 */
	void widgetDataUpdated(boolean dataReceived);

	/**
	 * Informs that the widget has just drilled up on a dimension.
	 */
	void widgetDrilledUp();

	/**
	 * String to be used as an authentication key for map imagery services.
	 * 
	 * @return String to be used as an authentication key for map imagery services.
	 */
	String getMapImageryProviderToken();

	/**
	 * Type of imagery connecting to the map
	 * 
	 * @return The type of imagery connecting to the map
	 */
	MapImageryType getMapImageryType();

	/**
	 * URL to be used when connecting to a custom Imagery Server.
	 * 
	 * @return URL to be used when connecting to a custom Imagery Server.
	 */
	String getMapImageryUrl();
}
