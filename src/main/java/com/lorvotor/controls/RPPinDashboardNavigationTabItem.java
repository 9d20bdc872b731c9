/*
 * Defines the navigation tab for pinning a dashboard, with a fixed path, a localized "dashboards"
 * title and separate rest and active icons.
 */
package com.lorvotor.controls;

public class RPPinDashboardNavigationTabItem extends RPSelectDashboardNavigationTabItem {

	public RPPinDashboardNavigationTabItem(String path) {
		super(path, null);
	}

	/**
	 * contextId is not used.
	 */
	public RPPinDashboardNavigationTabItem(String contextId, String path) {
		this(path);
	}
	
	@Override
	public String getPath() {
		// Returns this constant whatever path was given to the constructor.
		return EMRevealFileManager.pathPart;
	}
	
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
	}
	
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getVisualizationsRestIcon();
	}
	
	@Override
	public PathIcon getSelectedIcon() {
		return EMIcons.icons().getVisualizationsActiveIcon();
	}
}
