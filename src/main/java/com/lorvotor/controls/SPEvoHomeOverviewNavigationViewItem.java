/*
 * A navigation view item for the personal overview of the current user file. Its path "default"
 * also serves as its analytics path and unique identifier, and it shows no nav bar on large or
 * small screens. The group id is the user file's identifier, and the overview id is the first
 * collection id for that group. Both are null without a user file, and the overview id is also
 * null when the group has no collections.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoHomeOverviewNavigationViewItem extends SPEvoOverviewNavigationViewItem
{
    public SPEvoHomeOverviewNavigationViewItem()
    {
        // Both superclass arguments are null. The group and overview ids are computed by the
        // getters below on each call.
        super(null, null);
    }

    public String getPath()
    {
        return "default";
    }

    @SuppressWarnings("unchecked")
    public String getGroupId()
    {
        EMUserFile file = EMUserFileManager.getUserFile();
        if (file != null)
            return file.getIdentifier();

        return null;
    }

    @SuppressWarnings("unchecked")
    public String getOverviewId()
    {
        EMUserFile file = EMUserFileManager.getUserFile();
        if (file != null)
        {
            // size() is called without a null check, so the manager must return a list, possibly
            // empty. Only its first entry is used.
            ArrayList collectionIds = SPEvoOverviewManager.manager().getCollectionIdsForGroup(file);
            if (collectionIds.size() > 0)
                return (String) collectionIds.get(0);
        }
        return null;
    }

    public String getAnalyticsPath()
    {
        return this.getPath();
    }

    public boolean getHasNavBarLargeScreen()
    {
        return false;
    }

    public boolean getHasNavBarSmallScreen()
    {
        return false;
    }

    public String getUniqueIdentifier()
    {
        return this.getPath();
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myOverview);
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new SPEvoPersonalOverviewView(this);
    }
}
