/*
 * Top-level "shared" navigation entry. Each time the user file updates, it replaces its tabs with
 * one shared-content tab, and it hides the horizontal tab bar and native toolbar. A static helper
 * builds the path parts that lead to a shared-with view for a given type and identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMMySharedStuffNavigationItem extends EMPrimaryNavigationItem {
    public static String navPath = "shared";

    @Override
    public void userFileUpdated() {
        super.userFileUpdated();

        //update the tabs to include the my content tab
        ArrayList tabs = new ArrayList();

        // The tab's constructor reads the current user file's identifier, so a new tab is built on
        // every update rather than reused.
        tabs.add(new EMMySharedStuffNavigationTabItem());

        this.setTabs(tabs);
    }

    @Override
    public String getNavigationPath() {
        return EMMySharedStuffNavigationItem.navPath;
    }

    @Override
    public boolean getUseHorizontalTabBar() {
        return false;
    }

    @Override
    public String getPrimaryTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
    }

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getSharedIcon();
    }

    @Override
    public boolean getSupportsOpenNativeToolbar() {
        return false;
    }

    public static ArrayList buildPathPartsForSharedWith(String type, String identifier) {
        ArrayList parts = new ArrayList();

        // Path order: "shared", then "content", then the shared-with view's path, then the
        // type/identifier part.
        parts.add(EMMySharedStuffNavigationItem.navPath);
        parts.add(EMMySharedStuffNavigationTabItem.navPath);
        parts.add(EMSharedWithNavigationViewItem.navPath);

        parts.add(EMManager.buildPathPart(type, identifier));

        return parts;
    }
}
