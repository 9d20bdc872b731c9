/*
 * Plain record describing one row of the linking editor, used by RPLinkingDSH to choose the
 * section, cell class and height and by the cells to show and change the action. createProperty
 * fills the fields common to every row; createFilterProperty builds on it, fixes the type to
 * FILTER and adds the target filter and the dashboard the link starts from.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

public class RPLinkingCellInfo
{
	/**
	 * Section key; RPLinkingDSH puts rows with a null or empty name into a section with no header.
	 */
	public String groupName;
	/**
	 * Selects the reuse identifier, cell class and row height in RPLinkingDSH.
	 */
	public RPLinkingCellType displayType;
	public Action action;
	public GlobalFilter filter;
	/**
	 * Dashboard the link starts from, where the filter cell looks up source filters by name to
	 * show their titles.
	 */
	public DashboardDocument originDashboard;
	public DashboardDocument dashboard;
	/**
	 * Called by the filter cell on click with the target filter and whether it is already
	 * connected.
	 */
	public DoubleObjectBlock cellAction;
	public String displayNameLocalizationKey;
	public boolean isRequired;
	public ObjectBlock itemClickedAction;
	/**
	 * Fields not taken here (filter, originDashboard, the localization key, isRequired,
	 * itemClickedAction) keep their defaults: null or false.
	 */
	public static RPLinkingCellInfo createProperty(String groupName, RPLinkingCellType displayType, DashboardDocument dashboard, Action action, DoubleObjectBlock actionBlock)
	{
	    RPLinkingCellInfo info = new RPLinkingCellInfo();
	    info.displayType = displayType;
	    info.groupName = groupName;
	    info.cellAction = actionBlock;
	    info.dashboard = dashboard;
	    info.action = action;

	    return info;
	}

	public static RPLinkingCellInfo createFilterProperty(String groupName, GlobalFilter filter, DashboardDocument originDashboard, DashboardDocument dashboard, Action action, DoubleObjectBlock actionBlock)
	{
	    RPLinkingCellInfo info = createProperty(groupName, RPLinkingCellType.FILTER, dashboard, action, actionBlock);
	    info.filter = filter;
	    info.originDashboard = originDashboard;

	    return info;
	}

}
