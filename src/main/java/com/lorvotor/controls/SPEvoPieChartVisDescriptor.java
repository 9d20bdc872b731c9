/*
 * A plain pie chart descriptor that supplies the pie visualization type, a localized name and the
 * pie icon, and keeps the base class's non-doughnut default.
 */
package com.lorvotor.controls;

class SPEvoPieChartVisDescriptor extends SPEvoPieBaseChartVisDescriptor
{
	public
	SPEvoPieChartVisDescriptor(String contextId)
	{
		super(contextId);
	}
	
	@Override
	public String getVisType()
	{
		return EMOverviewWidgetWithVisualization.visTypePie;
	}

	@Override
	public String getName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pie);
	}

	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getPieIcon();
	}
}
