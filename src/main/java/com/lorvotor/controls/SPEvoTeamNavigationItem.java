/*
 * Builds the list of tabs shown for a team, choosing between two tab sets depending on whether the
 * application supports workspaces. With workspaces, tabs are appended as overview (conditional),
 * workspaces, tasks, discussions, boards and content, analytics dashboards and data sources.
 * Without workspaces, only tasks, discussions, boards and content and team dashboards are
 * appended, with no overview.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTeamNavigationItem extends EMTeamBaseNavigationItem {

    public SPEvoTeamNavigationItem(String groupId) {
        super(groupId);
    }

    /*override*/
    protected void populateTabs(ArrayList tabs) {

		String ws = this.getWorkspaceId();

		if (EMApplication.getAppInfo().getSupportsWorkspaces())
		{
			String overviewURL = SPEvoOverviewNavigationViewItem.resolveOverviewForWorkspace(ws);
	
	        // Show the overview tab only without a workspace or when an overview resolves for it
	        if (ws == null || overviewURL != null)
	        {
	           tabs.add(SPEvoOverviewNavigationViewItem.createTab(DocumentLink.documentTypeTeam, ws, overviewURL));
	        }
	
	        // The workspaces tab wraps a team-workspaces view for ws and takes its title from the
	        // project manager's document type name.
	        EMSingleNavigationTabItem projectsTabItem = new EMSingleNavigationTabItem(ws, "team", "ws", NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionWorkspaces), EMIcons.icons().getCustomTabsWorkspacesIcon(), EMProjectManager.manager().resolveDocumentTypeName(null, true), EMGoogleAnalyticsConstants.actionVisitProjects, EMIcons.icons().getProjectsRestIcon(), EMIcons.icons().getProjectsActiveIcon(), new SPEvoOverviewTeamWorkspacesNavigationViewItem(ws));
	
	        tabs.add(projectsTabItem);
	
	        tabs.add(new SPEvoTeamTasksNavigationTabItem(ws));
	
	        tabs.add(new SPEvoTeamDiscussionsNavigationTabItem(DocumentLink.documentTypeTeam, ws));
	
	        tabs.add(new SPEvoBoardsAndContentNativationTabItem(ws));
	        
	        RVMyAnalyticsDashboardsTabItem dashboardsTab = new RVMyAnalyticsDashboardsTabItem(ws);
	        tabs.add(dashboardsTab);
	        
	        RVMyAnalyticsDatasourcesTabItem dataSourcesTab = new RVMyAnalyticsDatasourcesTabItem(ws);
	        tabs.add(dataSourcesTab);
		}
		else
		{
			// Without workspace support, the two analytics tabs are replaced by a single team
			// dashboards tab.
			tabs.add(new SPEvoTeamTasksNavigationTabItem(ws));
	
	        tabs.add(new SPEvoTeamDiscussionsNavigationTabItem(DocumentLink.documentTypeTeam, ws));
	
	        tabs.add(new SPEvoBoardsAndContentNativationTabItem(ws));
	        
	        RPTeamDashboardsNavigationTabItem dashboardsTab = new RPTeamDashboardsNavigationTabItem(ws);
	        tabs.add(dashboardsTab);
		}
    }
}
