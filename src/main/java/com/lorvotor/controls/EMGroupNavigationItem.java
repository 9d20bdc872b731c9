/*
 * Navigation item for a group that offers a single tab, at the sharedWith path, holding that
 * group's shared-with view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGroupNavigationItem extends EMTeamBaseNavigationItem {


    public EMGroupNavigationItem(String workspaceId)
    {
        super(workspaceId);
    }


    public static String tabPath = "sharedWith";

    @Override
    protected void populateTabs(ArrayList items)
    {
        items.add(new EMSingleNavigationTabItem(this.getWorkspaceId(), tabPath, "shared", null, null, null, EMGoogleAnalyticsConstants.actionVisitGroup, null, null, new EMGroupNavigationViewItem(this.getWorkspaceId())));
    }

}
