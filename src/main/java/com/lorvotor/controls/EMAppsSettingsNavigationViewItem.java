/*
 * Settings item whose path, analytics path and unique identifier are all the fixed string "apps";
 * it is titled with the localized apps text and displays an EMAppsSettingsView bound to this item.
 */
package com.lorvotor.controls;

class EMAppsSettingsNavigationViewItem extends EMPrimaryNavigationViewItem {

    //#region Constructor setup

    public EMAppsSettingsNavigationViewItem() {

    }

    //#endregion

    //#region Properties

    @Override
    public String getAnalyticsPath() {
        return getPath();
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.apps);
    }

    @Override
    public String getUniqueIdentifier() {
        return getPath();
    }

    //#endregion

    //#region Overridden functionality

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new EMAppsSettingsView(this);
    }

    //#endregion

    //#region Navigation

    @Override
    public String getPath() {
        return "apps";
    }

    //#endregion
}
