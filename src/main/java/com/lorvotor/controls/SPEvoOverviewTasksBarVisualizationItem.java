/*
 * Bar variant of the category chart item. It labels group-by with the localized yAxis text and
 * values with xAxis, and it allows multiple aggregate properties.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksBarVisualizationItem extends SPEvoOverviewTasksCategoryChartBaseVisualizationItem
{
	public SPEvoOverviewTasksBarVisualizationItem(String contextId)
	{
		super(contextId);
	}
	
	@Override
	protected String getGroupByName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yAxis);
	}

	@Override
	protected String getValueName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.xAxis);
	}

	
	@Override
	public String getVisType() { return EMOverviewWidgetWithVisualization.visTypeBar; }
	
	@Override
	public String getName() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bar); }
	
	@Override
	public PathIcon getIcon() { return EMIcons.icons().getBarIcon(); }
	
	@Override
	public boolean getSupportsMultipleAggregateProperties() { return true; }

	/**
	 * True makes resolveSettingsItems place the numeric-axis item before the group-by item.
	 */
	@Override
	protected boolean getSwapGroupByAndValue() { return true; }
}
