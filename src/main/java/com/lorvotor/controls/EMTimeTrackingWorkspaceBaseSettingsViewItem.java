/*
 * Navigation entry for a workspace's time-tracking settings; it passes the workspace id into the
 * view it creates.
 */
package com.lorvotor.controls;

class EMTimeTrackingWorkspaceBaseSettingsViewItem extends EMPrimaryNavigationViewItem {

	public EMTimeTrackingWorkspaceBaseSettingsViewItem(String contextId, String workspaceId)
	{
		super(contextId);
		_workspaceId = workspaceId;
	}

	@Override
	public String getAnalyticsPath()
	{
		return this.getPath();
	}

	@Override
	public String getPath()
	{
		return "timeTrackingSettings";
	}

	/**
	 * Prefixing the workspace id keeps entries distinct per workspace, e.g. "w1" gives
	 * "w1timeTracking".
	 */
	@Override
	public String getUniqueIdentifier()
	{
		return _workspaceId + "timeTracking";
	}

	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTracking);
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMTimeTrackingWorkspaceBaseSettingsView(this, _workspaceId);
	}

	String _workspaceId;
}
