/*
 * Provides the favorite dashboards widget's editor details: the same favorites icon and localized
 * name the widget uses, and a true flag to show it in small mode.
 */
package com.lorvotor.controls;

public class RVOverviewFavoriteDashboardWidgetEditorProvider extends EMOverviewWidgetWithVisualizationEditorProvider
{
	public RVOverviewFavoriteDashboardWidgetEditorProvider(String contextId, String overviewId)
	{
		super(contextId, overviewId);
	}

	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getMyFavoriteDashboardsIcon(this.getContextId());
	}

	@Override
	public String getWidgetTypeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myFavoriteDashboards);
	}
	
	public boolean getShowWidgetInSmallMode()
	{
		return true;
	}
}
