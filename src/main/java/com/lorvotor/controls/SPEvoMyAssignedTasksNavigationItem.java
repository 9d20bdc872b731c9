/*
 * Primary navigation entry for the user's assigned tasks, found under the path "assigned" with the
 * tasks icon and a localized title and description. It uses neither a horizontal tab bar nor the
 * native open toolbar. On every user file update, it replaces its tabs with one new my-tasks tab.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyAssignedTasksNavigationItem extends EMPrimaryNavigationItem
{
    /**
     * Public, static and not final, so reassigning it changes the path every instance returns.
     */
    public static String navPath = "assigned";

    public String getNavigationPath()
    {
        return navPath;
    }

    public PathIcon getIcon()
    {
        return EMIcons.icons().getTasksIcon();
    }

    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myTasks);
    }

    public String getTitleDescription() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAssignedTasksDescription); }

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
        tabs.add(new SPEvoMyTasksNavigationTabItem());
        this.setTabs(tabs);
    }
}
