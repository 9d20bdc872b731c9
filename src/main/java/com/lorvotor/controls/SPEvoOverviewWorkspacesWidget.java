/*
 * A concrete workspaces widget whose group document type is the team type. Its backing-store
 * factory methods create more widgets of this same class, one from JSON and one with only an
 * identifier set. It also supplies its own fallback widget type and analytics label.
 */
package com.lorvotor.controls;

class  SPEvoOverviewWorkspacesWidget extends SPEvoOverviewWorkspacesBaseWidget
{
	public
	SPEvoOverviewWorkspacesWidget(String contextId, CPJSONObject jsonObj)
	{
		super(contextId, jsonObj);
	}
	
	@Override
	public String getGroupDocType()
	{
		return DocumentLink.documentTypeTeam;
	}

	protected String getFallbackWidgetType()
	{
		return SPEvoOverviewProjectsWidgetProvider.widgetTypeWorkspaces;
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj)
	{
		return new SPEvoOverviewWorkspacesWidget(getContextId(), jsonObj);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoOverviewWorkspacesWidget widget = new SPEvoOverviewWorkspacesWidget(getContextId(), null);
		widget.setIdentifier(identifier);
		return widget;
	}
	

	public String getAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelOverviewWorkspaces;
	}	
}
