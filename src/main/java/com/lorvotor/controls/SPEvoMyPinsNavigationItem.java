/*
 * Sets up the primary navigation entry for pins. Each time the user file is updated it replaces
 * its tabs with one new pins tab, and it reports a fixed path, the pin icon and a localized title,
 * with the native toolbar and the horizontal tab bar both turned off.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyPinsNavigationItem extends EMPrimaryNavigationItem {
    public SPEvoMyPinsNavigationItem() {
    }

    @Override
    public void userFileUpdated() {
        // The base update runs first, and then a new tab is built, so the board list is read again
        // from the current user file.
        super.userFileUpdated();

        ArrayList<EMPrimaryNavigationTabItem> tabs = new ArrayList<EMPrimaryNavigationTabItem>();
        tabs.add(new SPEvoMyPinsNavigationTabItem());
        this.setTabs(tabs);
    }

    /**
     * This path, "mypins", is kept apart from the tab item's own "pins" path.
     */
    public static String navPath = "mypins";

    @Override
    public String getNavigationPath() {
        return SPEvoMyPinsNavigationItem.navPath;
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getPinIcon();
    }

    @Override
    public String getPrimaryTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myPins);
    }

    @Override
    public boolean getSupportsOpenNativeToolbar() {
        return false;
    }

    @Override
    public boolean getUseHorizontalTabBar() {
        return false;
    }
}
