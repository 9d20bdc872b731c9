/*
 * Callback that receives a dashboard model.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardModel;

public interface RPDeserializeDashboardCallback {
	void invoke(DashboardModel dashboard);
}
