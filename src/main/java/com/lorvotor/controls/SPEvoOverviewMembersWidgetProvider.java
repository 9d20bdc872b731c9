/*
 * Plugs the members widget into the overview. It supplies two built-in widgets, a summary and a
 * by-status one, and recreates a members widget from saved JSON when the type string matches. The
 * custom-widget hooks return null or false.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMembersWidgetProvider implements EMOverviewWidgetProviderDelegate {
	
	/**
	 * The constructor sets this value, and every widget created here uses it, not the contextId
	 * argument of addOutOfTheBoxOverviewWidgets.
	 */
	String _contextId = null;
	public String getContextId()
	{
		return _contextId;
	}
	public SPEvoOverviewMembersWidgetProvider(String contextId)
	{
		_contextId = contextId;
	}
	/**
	 * Adds the summary widget first, then the by-status one. Only by-status enables mini library
	 * support.
	 */
	public void addOutOfTheBoxOverviewWidgets(String contextId, ArrayList toAdd)
	{
		// summary members
		SPEvoOverviewMembersWidget summaryMembers = new SPEvoOverviewMembersWidget(this.getContextId(), null);
		summaryMembers.setDefaultLocKey(EMLocalizationKeys.memberTasksSummary);
		summaryMembers.setCategory(EMOverviewWidget.widgetCategoryInformational);
		summaryMembers.setMembersType(SPEvoOverviewMembersWidget.membersWidgetTypeSummary);
		toAdd.add(summaryMembers);
		
		// members by status
		SPEvoOverviewMembersWidget membersByStatus = new SPEvoOverviewMembersWidget(this.getContextId(), null);
		membersByStatus.setDefaultLocKey(EMLocalizationKeys.memberTasksByStatus);
		membersByStatus.setSupportsMiniLibrary(true);
		membersByStatus.setMembersType(SPEvoOverviewMembersWidget.membersWidgetTypeByStatus);
		membersByStatus.setCategory(EMOverviewWidget.widgetCategoryInformational);
		toAdd.add(membersByStatus);
		
	}
	public EMOverviewWidget createOverviewWidgetForType(String widgetType, CPJSONObject dictionary)
	{
		EMOverviewWidget widget = null;
		
		// Any other widget type returns null.
		if (CPStringUtility.areStringsEqual(widgetType, SPEvoOverviewMembersWidget.widgetTypeMembers))
		{
			widget = new SPEvoOverviewMembersWidget(this.getContextId(), dictionary);
		}
		return widget;
	}
	public EMOverviewWidget createCustomOverviewWidget()
	{
		return null;
	}
	public boolean doesCustomWidgetSupportGroup(String groupId)
	{
		return false;
	}
	public PathIcon getCustomOverviewWidgetIcon() {
		return null;
	}
	public String getCustomOverviewWidgetName() {
		return null;
	}

}
