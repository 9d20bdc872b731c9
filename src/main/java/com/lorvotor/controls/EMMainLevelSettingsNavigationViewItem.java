/*
 * Navigation entry for the main-level settings screen, with fixed path "mainlevel" also used as
 * analytics path and unique identifier, a localized title and an EMMainLevelSettingsView as its
 * display.
 */
package com.lorvotor.controls;

class EMMainLevelSettingsNavigationViewItem extends EMPrimaryNavigationViewItem {
    public EMMainLevelSettingsNavigationViewItem(){}

    @Override
    public String getAnalyticsPath ()
    {
        return getPath();
    }

    @Override
    public String getTitle ()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mainNavigation);
    }

    @Override
    public String getUniqueIdentifier ()
    {
        return getPath();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView ()
    {
        return new EMMainLevelSettingsView(this);
    }

    @Override
    public String getPath ()
    {
        return "mainlevel";
    }

}
