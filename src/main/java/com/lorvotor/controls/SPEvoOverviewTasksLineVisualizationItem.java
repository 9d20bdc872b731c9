/*
 * Describes the line chart option for task overview widgets: its vis type, localized name and
 * icon, and support for charting several aggregate properties at once.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksLineVisualizationItem extends SPEvoOverviewTasksCategoryChartBaseVisualizationItem {
	public SPEvoOverviewTasksLineVisualizationItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getVisType() {
		return EMOverviewWidgetWithVisualization.visTypeLine;
	}
	
	@Override
	public String getName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.line);
	}
	
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getLinechartIcon();
	}
	
	@Override
	public boolean getSupportsMultipleAggregateProperties() {
		return true;
	}
}
