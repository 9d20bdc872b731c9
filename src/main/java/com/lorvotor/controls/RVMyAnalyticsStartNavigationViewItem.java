/*
 * Start page entry. A single mode flag chooses the titles, the view and the identifier suffix.
 * Navigation into it is handed to the dashboard file manager together with the current user id,
 * and the method reports it handled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsStartNavigationViewItem extends EMPrimaryNavigationViewItem {
    public static String navPath = "StartUsing";

    public RVMyAnalyticsStartNavigationViewItem(boolean isDashboardsMode) {
        _dashboardsMode = isDashboardsMode;
    }

    public String getPath() {
        return navPath;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(_dashboardsMode ? EMLocalizationKeys.startUsingAnalyticsDashboards : EMLocalizationKeys.startUsingAnalyticsDataSources);
    }

    public String getNavbarTitle() {
        // In data-sources mode the navbar title reuses the key from getTitle. Only dashboards mode
        // has a separate title key.
        return NativeEMLocalizeUtil.localize(_dashboardsMode ? EMLocalizationKeys.startUsingAnalyticsDashboardsTitle : EMLocalizationKeys.startUsingAnalyticsDataSources);
    }

    public String getNavbarSubtitle() {
        return NativeEMLocalizeUtil.localize(_dashboardsMode ? EMLocalizationKeys.startUsingAnalyticsDashboardsSubtitle : EMLocalizationKeys.startUsingAnalyticsDataSourcesSubtitle);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        if (_dashboardsMode)
            return new RevealStartDashboardsNavigationView(this);
        return new RevealStartDataSourcesNavigationView(this);
    }

    public String getAnalyticsPath() {
        return getPath();
    }

    public String getUniqueIdentifier() {
        // Example: dashboards mode gives "StartUsing_dash" and data-sources mode gives
        // "StartUsing_ds". Both modes share one path but get distinct identifiers.
        String suffix = _dashboardsMode ? "_dash" : "_ds";
        return getPath() + suffix;
    }

    public boolean navigateTo(int state, ArrayList parts) {
        // Both modes go through the dashboard file manager, and true is returned whatever that
        // call does.
        EMRevealFileManager.manager().interceptNavigation(EMUserFileManager.getUserId(), state, parts, this);
        return true;
    }

    boolean _dashboardsMode;
}
