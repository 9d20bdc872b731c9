/*
 * Navigation entry for an org workspace, with four tabs in order: discussions, boards and content,
 * analytics dashboards, and analytics data sources. Each tab is bound to the workspace id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOrgNavigationItem extends EMTeamBaseNavigationItem {
    public SPEvoOrgNavigationItem(String navigationId) {
        super(navigationId);
    }

    @Override
    protected void populateTabs(ArrayList tabs) {
        String orgId = this.getWorkspaceId();

        tabs.add(new SPEvoTeamDiscussionsNavigationTabItem(DocumentLink.documentTypeOrg, orgId));
        tabs.add(new SPEvoBoardsAndContentNativationTabItem(orgId));
        tabs.add(new RVMyAnalyticsDashboardsTabItem(orgId));
        tabs.add(new RVMyAnalyticsDatasourcesTabItem(orgId));
    }
}
