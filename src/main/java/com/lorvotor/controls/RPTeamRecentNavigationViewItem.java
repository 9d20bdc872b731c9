/*
 * Navigation item for the recent-dashboards list, built on the dashboards item in view mode with a
 * null second argument. It turns off adding and shows a recent-dashboards navigator built from its
 * group id and resolved identifier.
 */
package com.lorvotor.controls;

public class RPTeamRecentNavigationViewItem extends RPTeamDashboardsNavigationViewItem {

    public static String pathPart = "dashboards";
    public static String uniquePart = "recent";

    boolean _isTabMode;

    public RPTeamRecentNavigationViewItem(String id, boolean isTabMode) {
        super(id, null, RPRepoViewMode.VIEW);
        _isTabMode = isTabMode;
    }

    @Override
    public String getAnalyticsPath() {
        return getPath();
    }

    @Override
    public String getPath() {
        // In tab mode it reports the shared "dashboards" path. Otherwise it reports "recent",
        // which is also its unique identifier and, through getAnalyticsPath, its analytics path.
        return (_isTabMode) ? pathPart : uniquePart;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniquePart;
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.recent);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RPRecentDashboardsNavigatorView(getGroupId(), resolveIdentifier(), this);
    }

    @Override
    protected boolean getSupportsAdding() {
        return false;
    }
}
