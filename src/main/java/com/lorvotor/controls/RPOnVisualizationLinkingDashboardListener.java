/*
 * Callback asked to open a linked dashboard by id, key values and completion callback.
 */
package com.lorvotor.controls;

public interface RPOnVisualizationLinkingDashboardListener {

	public void onVisualizationLinkingDashboard(String linkingDashboardId, String keyValues, RPDashboardLinkingCallback callback);

}
