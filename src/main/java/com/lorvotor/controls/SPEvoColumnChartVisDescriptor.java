/*
 * Concrete descriptor for column charts. It supplies the column vis type, its localized name, its
 * icon and the COLUMN thumbnail type, and allows several aggregate properties.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

class SPEvoColumnChartVisDescriptor extends SPEvoCategoryChartVisDescriptor
{
	public SPEvoColumnChartVisDescriptor(String contextId) {
		super(contextId);
	}

	public String getVisType()
	{
		return EMOverviewWidgetWithVisualization.visTypeColumn;
	}

	public String getName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.column);
	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getColumnIcon();
	}

	protected DashboardChartType getThumbnailChartType()
	{
		return DashboardChartType.COLUMN;
	}
	
	/**
	 * Overrides the base default of false, so column charts accept more than one aggregate
	 * property.
	 */
	public boolean getSupportsMultipleAggregateProperties()
	{
		return true;
	}
}
