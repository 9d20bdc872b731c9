/*
 * Describes the doughnut option for task overview widgets through its vis type, localized name and
 * icon, with everything else inherited from the pie base.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksDoughnutVisualizationItem extends SPEvoOverviewTasksPieBaseVisualizationItem {

	public SPEvoOverviewTasksDoughnutVisualizationItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getVisType() {
		return EMOverviewWidgetWithVisualization.visTypeDoughnut;
	}
	
	@Override
	public String getName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.doughnut);
	}
	
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getDoughnutIcon();
	}

}
