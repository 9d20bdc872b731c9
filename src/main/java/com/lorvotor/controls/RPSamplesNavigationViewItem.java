/*
 * Navigation entry for the samples dashboards: its path is "dashboards" in tab mode and "samples"
 * otherwise, while its unique identifier is always "samples". The display view it creates is an
 * RPSamplesDashboardsNavigatorView, and adding items is not supported.
 */
package com.lorvotor.controls;

public class RPSamplesNavigationViewItem extends RPTeamDashboardsNavigationViewItem {

    public static String pathPart = "dashboards";
    public static String uniquePart = "samples";
    boolean _isTabMode;

    public RPSamplesNavigationViewItem(String groupId, boolean isTabMode) {
        super(groupId, null, RPRepoViewMode.VIEW);
        _isTabMode = isTabMode;
    }

    public String getAnalyticsPath() {
        return getPath();
    }

    public String getPath() {
        return _isTabMode ? pathPart : uniquePart;
    }

    public String getUniqueIdentifier() {
        return uniquePart;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RPSamplesDashboardsNavigatorView(getGroupId(), resolveIdentifier(), this);
    }

    protected boolean getSupportsAdding() {
        return false;
    }
}
