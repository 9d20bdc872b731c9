/*
 * Workspace navigation item whose populateTabs appends six tabs in a fixed order, and that order
 * is the tab order: overview, tasks, discussions, boards and content, analytics dashboards and
 * analytics datasources. The overview tab uses the overview id resolved for the workspace.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspaceNavigationItem extends EMTeamBaseNavigationItem {
    public SPEvoWorkspaceNavigationItem(String workspaceId) {
        super(workspaceId);
    }
    
    protected void populateTabs(ArrayList tabs) {
        String wid = getWorkspaceId();
        String overviewId = SPEvoOverviewNavigationViewItem.resolveOverviewForWorkspace(wid);
        tabs.add(SPEvoOverviewNavigationViewItem.createTab(DocumentLink.documentTypeProject, wid, overviewId));
        tabs.add(new SPEvoTeamTasksNavigationTabItem(wid));
        tabs.add(new SPEvoTeamDiscussionsNavigationTabItem(DocumentLink.documentTypeProject, wid));
        tabs.add(new SPEvoBoardsAndContentNativationTabItem(wid));
        tabs.add(new RVMyAnalyticsDashboardsTabItem(wid));
        tabs.add(new RVMyAnalyticsDatasourcesTabItem(wid));
    }
}
