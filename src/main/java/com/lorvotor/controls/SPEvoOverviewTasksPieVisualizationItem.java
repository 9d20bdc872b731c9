/*
 * Describes the pie chart option for task overview widgets through its vis type, localized name
 * and icon, relying on the pie base for specs and labels.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksPieVisualizationItem extends SPEvoOverviewTasksPieBaseVisualizationItem {

	public SPEvoOverviewTasksPieVisualizationItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getVisType() {
		return EMOverviewWidgetWithVisualization.visTypePie;
	}
	
	@Override
	public String getName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pie);
	}
	
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getPieIcon();
	}

}
