/*
 * Navigation entry for the notification settings screen. It uses the fixed path "EmilySettings" as
 * its path, analytics path and unique identifier, takes a localized header as its title, and
 * builds an EMEmilySettingsView when shown.
 */
package com.lorvotor.controls;

class EMEmilySettingsNavigationViewItem extends EMPrimaryNavigationViewItem {

    public EMEmilySettingsNavigationViewItem() { super(); }

    public String getAnalyticsPath() { return getPath(); }

    public static String navigationPath = "EmilySettings";

    public String getPath() {
        return navigationPath;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyNotificationHeader);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new EMEmilySettingsView(this);
    }

    public String getUniqueIdentifier() {
        return getPath();
    }
}
