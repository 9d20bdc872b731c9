/*
 * Navigation item for a team settings tab. Its path, analytics path and unique identifier all
 * return the one static navigationPath string. Its display view is a base navigation view that
 * holds a groups tab view.
 */
package com.lorvotor.controls;

/**
 * Team settings tab where an org admin manages the org's groups.
 */
class EMManageGroupsNavigationViewItem extends EMPrimaryNavigationViewItem {

	public static String navigationPath = "manageGroups";

	protected String _teamId;

	public EMManageGroupsNavigationViewItem(String teamId) {
		this._teamId = teamId;
	}

	public String getAnalyticsPath() {
		return getPath();
	}

	public String getPath() {
		return navigationPath;
	}

	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageGroups);
	}

	public String getUniqueIdentifier() {
		return getPath();
	}

	public EMPrimaryNavigationViewBase createDisplayView() {
		// The base view is built around this item before the groups tab view is added to it.
		EMPrimaryNavigationViewBase view = new EMPrimaryNavigationViewBase(this);
		view.addView(new EMLevel1GroupsTabView());
		return view;
	}
}
