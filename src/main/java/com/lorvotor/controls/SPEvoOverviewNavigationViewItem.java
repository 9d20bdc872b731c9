/*
 * A navigation item for a group's overview page, keyed by the overview id, which also serves as
 * its path, unique identifier and analytics path. It chooses its display view by the parent doc
 * type and localizes its title through the group's manager when one is found. Static helpers find
 * or create the overview collection for a workspace and build the tab item that wraps a new
 * instance of this item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewNavigationViewItem extends SPEvoNavigationViewItem
{

	String _overviewId;

	@Override
	public String getAnalyticsPath()
	{
		return getPath();
	}

	public String getOverviewId()
	{
		return _overviewId;
	}

	public static String tabPath = "overview";

	public SPEvoOverviewNavigationViewItem(String groupId, String overviewId)
	{
		super(groupId);

		_overviewId = overviewId;
	}

	public String getPath()
	{
		return getOverviewId();
	}
	
	public boolean getSupportsNavBarSeparator()
	{
		return false;
	}

	public String getDocType()
	{
		return DocumentLink.documentTypeOverview;
	}
	
	public String getDocumentId()
	{
		return _overviewId;
	}

	public String getUniqueIdentifier()
	{
		return getPath();
	}

	/**
	 * Falls back to the generic overview title when there is no group or no manager resolves for
	 * the group id.
	 */
	public String getTitle()
	{
		if(this.getGroup() != null)
		{
			EMGroupBaseManager manager = (EMGroupBaseManager) EMManager.managerByDocIdWithSuffix(getGroupId());
			
			if(manager != null)
			{
				return manager.resolveStringForType(EMLocalizationKeys.workspaceOverview, false);
			}
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
	}

	/**
	 * A project parent gets the workspace overview view; every other parent type gets the team
	 * overview view.
	 */
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		if(DocumentLink.isProject(getParentDocType()))
		{
			return new SPEvoWorkspaceOverviewView(this);
		}
		else
		{
			return new SPEvoTeamOverviewVew(this);
		}
	}

	/**
	 * Returns the first overview collection id for the group, or creates and registers one named
	 * from the workspace id when none exists; for workspace "w1" with no collections the result is
	 * "w1_overview". Returns null when the id resolves to no workspace.
	 */
	public static String resolveOverviewForWorkspace(String hostGroupId)
	{
		EMWorkspaceBase hostNavigationWorkspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(hostGroupId);

		if(hostNavigationWorkspace != null)
		{
			ArrayList hostNavigationValues = SPEvoOverviewManager.manager().getCollectionIdsForGroup(hostNavigationWorkspace);

			String collectionId;

			if(hostNavigationValues.size() <= 0)
			{
				collectionId = hostNavigationWorkspace.getIdentifier() + "_overview";

				SPEvoOverview collection = new SPEvoOverview();
				collection.setIdentifier(collectionId);
				SPEvoOverviewManager.manager().addDocument(collection, hostNavigationWorkspace.getIdentifier(), hostNavigationWorkspace.getDocType());
			}
			else
			{
				collectionId = (String) hostNavigationValues.get(0);
			}

			return collectionId;
		}

		return null;
	}

	public static EMPrimaryNavigationTabItem createTab(String groupDocType, String groupId, String overviewId)
	{
		EMGroupBaseManager manager = (EMGroupBaseManager) EMManager.managerForDocType(groupDocType);

		// The tab uses tabPath as its path and wraps a new navigation item for the given group and
		// overview ids.
		EMPrimaryNavigationTabItem overviewItem = new EMSingleNavigationTabItem(groupId, SPEvoOverviewNavigationViewItem.tabPath, "ovw", manager.resolveStringForType(EMLocalizationKeys.tabsDescriptionOverview, true, true), EMIcons.icons().getCustomTabsOverviewIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview), EMGoogleAnalyticsConstants.actionVisitOverview, EMIcons.icons().getOverviewRestIcon(), EMIcons.icons().getOverviewActiveIcon(), new SPEvoOverviewNavigationViewItem(groupId, overviewId));

		return overviewItem;
	}

}
