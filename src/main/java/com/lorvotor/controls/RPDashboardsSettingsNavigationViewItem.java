/*
 * Navigation entry for the dashboards settings page, identified by the fixed path "dashboards",
 * which also serves as its analytics path and unique identifier. createDisplayView builds the
 * personal settings view when the item is personal and the team view otherwise, passing the team
 * id to either one.
 */
package com.lorvotor.controls;

public class RPDashboardsSettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
    public RPDashboardsSettingsNavigationViewItem(String teamId, boolean isPersonal)
    {
        _teamId = teamId;
        _isPersonal = isPersonal;
    }

    public RPDashboardsSettingsNavigationViewItem(String contextId, String teamId, boolean isPersonal)
    {
        this(teamId, isPersonal);
        _contextId = contextId;
    }

    private String _teamId;
    private boolean _isPersonal;

    @Override
    public String getAnalyticsPath() {
        return this.getPath();
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    @Override
    public String getUniqueIdentifier() {
        return this.getPath();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        if (_isPersonal)
            return new RPPersonalDashboardsSettingsView(this, _teamId);
        else
            return new RPDashboardsSettingsView(this, _teamId);
    }

    @Override
    public String getPath() {
        // Changing this string changes the analytics path and the unique identifier together.
        return "dashboards";
    }
}
