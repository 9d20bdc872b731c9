/*
 * Defines the favorite dashboards overview widget: it reports its widget type, localized name,
 * description and icon, creates its own view and editor providers, and rebuilds copies of itself
 * from JSON or from an id. Its list and grid visualization items are built with true, where the
 * dashboards widget passes false. It supports out of the box only user workspace document types,
 * allows no duplicates and only one instance per overview, and offers an edit option.
 */
package com.lorvotor.controls;

public class RVOverviewFavoriteDashboardWidget extends EMOverviewWidgetWithVisualization
{
	public RVOverviewFavoriteDashboardWidget(String contextId, CPJSONObject objectData)
	{
		super(contextId, objectData);
	}
	
	protected String getFallbackWidgetType()
	{
		return RevealFileManager.widgetTypeRevealDashboardFavorite;
	}

	public String getDefaultName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myFavoriteDashboards);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonData)
	{
		return new RVOverviewFavoriteDashboardWidget(this.getContextId(), jsonData);
	}

	/**
	 * Builds an instance with no JSON data and stamps the given id on it, for recreating a widget
	 * known only by its identifier.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		RVOverviewFavoriteDashboardWidget newObject = new RVOverviewFavoriteDashboardWidget(this.getContextId(), null);
		newObject.setIdentifier(id);
		
		return newObject;
	}
	
	public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
	{
		return new RVOverviewFavoriteDashboardWidgetViewProvider(this.getContextId(), overviewId, this.getVisualization(), this);
	}
	
	public EMOverviewWidgetEditorProvider createEditorProvider(String overviewId)
	{
		return new RVOverviewFavoriteDashboardWidgetEditorProvider(this.getContextId(), overviewId);
	}
	
	protected PathIcon getLibraryIcon()
	{
		return EMIcons.icons().getMyFavoriteDashboardsIcon(this.getContextId());
	}
	
	public String resolveDescription()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.favoriteDashboardsOverviewDescription);
	}
	
	public String getFallbackVisualization()
	{
		return visTypeList;
	}
	
	/**
	 * Only user document types get built-in support; any other workspace doc type returns false.
	 */
	public boolean hasOutofBoxSupportForWorkspaceDocType(String workspaceDocType)
	{
		return DocumentLink.isUser(workspaceDocType);
	}
	
   public void setupVisItems()
   {
   	this.addVisItem(new RVOverviewDashboardListVisualizationItem(this.getContextId(), true));
   	this.addVisItem(new RVOverviewDashboardGridVisualizationItem(this.getContextId(), true));
   }
   
	public String getAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelOverviewDashboards;
	}
	
	/**
	 * The value tells favorites apart from the dashboards widget, since both report the same
	 * analytics label.
	 */
	public String getAnalyticsValue()
	{
		return EMGoogleAnalyticsConstants.labelOverviewFavoriteDashboards;
	}
   
	public boolean getSupportsDuplicate()
	{
		return false;
	}
	
	public boolean getSupportsEditOption()
	{
		return true;
	}
	
	public boolean getSupportsMultipleInstancesOfSameWidgetType()
	{
		return false;
	}
}
