/*
 * Navigation item for the data catalog settings screen; its fixed path "catalog" serves as both
 * unique identifier and analytics path, and the view it creates is bound to the team id given at
 * construction.
 */
package com.lorvotor.controls;

public class RVCatalogSettingsNavigationViewItem extends EMPrimaryNavigationViewItem {
    private String _teamId;

    public RVCatalogSettingsNavigationViewItem(String teamId) {
        _teamId = teamId;
    }
    public String getAnalyticsPath() {
        return getPath();
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalog);
    }

    public String getUniqueIdentifier() {
        return getPath();
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RVCatalogSettingsView(this, _teamId);
    }

    public String getPath() {
        return "catalog";
    }
}
