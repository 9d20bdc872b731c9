/*
 * Navigation entry for a dashboards list, holding a tab-mode flag, a team-restriction flag and
 * optional provider info. Its path and unique id come from the static parts combined with the
 * group id. createDisplayView builds the dashboard view that shows the list, and the static show
 * method opens the list in a modal.
 */
package com.lorvotor.controls;

public class RVDashboardsNavigationViewItem extends RPTeamDashboardsNavigationViewItem {

    //region Constants

    public static String pathPart = "dashboards";
    public static String uniquePart = "dashboards";

    //endregion

    //region Fields

    private  RevealDashboardProviderViewInfo _providerInfo;
    /**
     * In tab mode getPath uses pathPart; otherwise it uses uniquePart.
     */
    boolean _isTabMode;
    /**
     * When true, the display view is limited to this item's group; otherwise it receives null.
     */
    boolean _restrictToTeam;

    //endregion

    //region Constructors and Initialization
    public RVDashboardsNavigationViewItem(String groupId, boolean restrictToTeam, boolean isTabMode, RPRepoViewMode viewMode) {
        super(groupId, null, viewMode);
        _isTabMode = isTabMode;
        _restrictToTeam = restrictToTeam;
    }
    //endregion

    //region Overrides

    @Override
    protected boolean getSupportsAdding() {
        return false;
    }

    @Override
    public String getPath() {
        return _isTabMode ? pathPart : uniquePart;
    }

    @Override
    public String getUniqueIdentifier() {
        // For example, group id "g1" gives "dashboards_g1".
        return uniquePart + "_" + getGroupId();
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {

        String groupId = _restrictToTeam ? getGroupId() : null;
        return new RevealDashboardNavigationViewBase(groupId, this, null);
    }

    @Override
    public String getAnalyticsPath() {
        return getPath();
    }

    //endregion

    //region Public Interface

    public RevealDashboardProviderViewInfo setProviderInfo(RevealDashboardProviderViewInfo providerInfo) {
        _providerInfo = providerInfo;
        // Returns the same object it stores, so a call can be used inline.
        return providerInfo;
    }

    public RevealDashboardProviderViewInfo getProviderInfo() {
        return _providerInfo;
    }

    /**
     * Opens an unrestricted, non-tab, view-mode list in a large modal column, with the caller's
     * action wrapped as provider info, and returns what showLargeColumn returns.
     */
    public static String show(String groupId, ObjectBlock providerAction){
        RVDashboardsNavigationViewItem item = new RVDashboardsNavigationViewItem(groupId, false, false, RPRepoViewMode.VIEW);
        item.setProviderInfo(new RevealDashboardProviderViewInfo(providerAction));
        item.setIsInModal(true);
        EMSingleModalNavigationItem navItem = new EMSingleModalNavigationItem(EMIcons.icons().getDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), "dashboard", item);
        return navItem.showLargeColumn();
    }

    //endregion
}
