/*
 * Favorites view of a workspace's dashboards. It always starts at the root in view mode, turns off
 * adding and shows a favorites navigator. Its path is "dashboards" in tab mode and "favorites"
 * otherwise, while its unique identifier is always "favorites".
 */
package com.lorvotor.controls;

public class RPTeamFavoritesNavigationViewItem extends RPTeamDashboardsNavigationViewItem {

    public static String pathPart = "dashboards";
    public static String uniquePart = "favorites";
    boolean _isTabMode;

    protected boolean getSupportsAdding() {
        return false;
    }

    public RPTeamFavoritesNavigationViewItem(String workspaceId, boolean isTabMode) {
        super(workspaceId, null, RPRepoViewMode.VIEW);
        _isTabMode = isTabMode;
    }

    public String getAnalyticsPath() {
        return getPath();
    }

    /**
     * navigateTo compares child items through this value, so the tab-mode flag changes how this
     * item is matched.
     */
    public String getPath() {
        if (_isTabMode) {
            return pathPart;
        }
        return uniquePart;
    }

    public String getUniqueIdentifier() {
        return uniquePart;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.favorites);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RPFavoriteDashboardsNavigatorView(getGroupId(), this.resolveIdentifier(), this);
    }
}
