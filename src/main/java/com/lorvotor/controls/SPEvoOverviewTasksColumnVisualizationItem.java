/*
 * Describes the column chart option for task overview widgets: its vis type, localized name and
 * icon, and support for charting several aggregate properties at once.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksColumnVisualizationItem extends SPEvoOverviewTasksCategoryChartBaseVisualizationItem {
	public SPEvoOverviewTasksColumnVisualizationItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getVisType() {
		return EMOverviewWidgetWithVisualization.visTypeColumn;
	}
	
	@Override
	public String getName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.column);
	}
	
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getColumnIcon();
	}

	@Override
	public boolean getSupportsMultipleAggregateProperties() {
		return true;
	}
}
