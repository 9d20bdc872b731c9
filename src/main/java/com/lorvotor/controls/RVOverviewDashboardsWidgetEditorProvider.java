/*
 * Supplies the dashboards widget's editor details: a dashboard editor icon, the localized
 * dashboards type name, and a true flag so the widget shows in small mode.
 */
package com.lorvotor.controls;

public class RVOverviewDashboardsWidgetEditorProvider extends EMOverviewWidgetWithVisualizationEditorProvider
{
	public RVOverviewDashboardsWidgetEditorProvider(String contextId, String overviewId)
	{
		super(contextId, overviewId);
	}

	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getOverviewEditorDashboardIcon();
	}
	
	@Override
	public String getWidgetTypeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
	}
	
	public boolean getShowWidgetInSmallMode()
	{
		return true;
	}
}
