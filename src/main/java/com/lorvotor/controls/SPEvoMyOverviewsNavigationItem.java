/*
 * Primary navigation entry for personal overviews under the path "overviews", with no horizontal
 * tab bar or native open toolbar. Each user file update replaces its tabs with one new personal
 * overview tab.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyOverviewsNavigationItem extends EMPrimaryNavigationItem
{
    /**
     * Public, static and reassignable, and shared by all instances.
     */
    public static String navPath = "overviews";

    public String getNavigationPath()
    {
        return navPath;
    }

    public PathIcon getIcon()
    {
        return EMIcons.icons().getOverviewIcon();
    }

    public String getPrimaryTitle() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myOverview); }

    public boolean getUseHorizontalTabBar()
    {
        return false;
    }

    public boolean getSupportsOpenNativeToolbar()
    {
        return false;
    }

    public void userFileUpdated()
    {
        super.userFileUpdated();

        // define and set the tabs upon any user file update
        ArrayList tabs = new ArrayList();
        tabs.add(new SPEvoMyOverviewsNavigationTabItem());
        this.setTabs(tabs);
    }
}
