/*
 * Builds the personal dashboard settings list with an Interactions header and two toggle rows for
 * hover tooltips and crosshairs, and shows no footer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPPersonalDashboardsSettingsView extends RPDashboardsSettingsView {

	private EMUserFile _userFile = EMUserFileManager.getUserFile();
	
	public RPPersonalDashboardsSettingsView(EMPrimaryNavigationViewItem viewItem, String path) {
		super(viewItem, path);	
	}
	
	@Override
	protected boolean getSupportsFooter() {
		return false;
	}
	
	@Override
	protected void loadData(ArrayList data) {
		//Interactions
		data.add(createHeaderCell("interactions", NativeEMLocalizeUtil.localize(EMLocalizationKeys.interactions)));
		// Each toggle's starting state is read from the resolved user state every time loadData
		// runs.
		data.add(new RPDashboardsSettingsInteractionCell(EMLocalizationKeys.showHoverTooltips, RPTeamUserState.resolveUserState().getShowTooltips()));
		data.add(new RPDashboardsSettingsInteractionCell(EMLocalizationKeys.showCrosshairs, RPTeamUserState.resolveUserState().getShowCrosshairs()));
		// The base rows are added after these, so the interaction rows come first.
		super.loadData(data);		
	}
}
