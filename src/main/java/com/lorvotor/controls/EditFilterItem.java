/*
 * Groups a global filter with the dashboard it targets and the action that triggered the edit.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

public class EditFilterItem
{
	public GlobalFilter filter;
	public DashboardDocument targetDashboard;
	public Action action;
	
	public EditFilterItem(GlobalFilter filter, DashboardDocument targetDashboard, Action triggeringAction)
	{
		this.filter = filter;
		this.targetDashboard = targetDashboard;
		this.action = triggeringAction;
	}
}
