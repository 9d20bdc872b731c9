/*
 * Top-level My Analytics entry. On each user-file update it replaces its tabs with fresh
 * dashboards and data-sources tab items. It also stores and restores the last visited path through
 * the per-user team state when one exists, falling back to the base behaviour.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsNavigationItem extends EMPrimaryNavigationItem {
    public void userFileUpdated() {
        super.userFileUpdated();
        // New tab objects are built on every update, always dashboards first and then data
        // sources.
        java.util.ArrayList tabs = new java.util.ArrayList();
        tabs.add(new RVMyAnalyticsDashboardsTabItem(null));
        tabs.add(new RVMyAnalyticsDatasourcesTabItem(null));
        setTabs(tabs);
    }

    public String getNavigationPath() {
        return navPath;
    }
    public PathIcon getIcon() {
        return EMIcons.icons().getVisualizationsRestIcon();
    }
    public String getPrimaryTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
    }

    public RVMyAnalyticsNavigationItem() {
        setSubItemPath(RVMyAnalyticsStartNavigationViewItem.navPath);
    }

    protected void lastPathUpdated(ArrayList parts) {
        super.lastPathUpdated(parts);
        RPTeamUserState userState = RPTeamUserState.resolveUserState();
        // A path is stored only when a user state exists and the base check accepts these parts.
        if (userState != null && canStoreAsLastPath(parts))
            userState.setMyAnalyticsLastPath(CPNavigatorManager.buildPathFromParts(parts, false));
    }

    public String getLastPath() {
        RPTeamUserState userState = RPTeamUserState.resolveUserState();
        if (userState != null) {
            String lastPath = userState.getMyAnalyticsLastPath();
            // A stored path wins. When it is null or there is no user state, the base class
            // answers.
            if (lastPath != null) return lastPath;
        }
        return super.getLastPath();
    }

    public boolean getSupportsOpenNativeToolbar() {
        return false;
    }

    public static String navPath = "myAnalytics";
}
