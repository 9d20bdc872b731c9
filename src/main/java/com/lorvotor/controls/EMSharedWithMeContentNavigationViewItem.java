/*
 * Navigation view item for the shared-with-me picker. Its path, unique id and analytics path are
 * all the fixed string sharedWithMePicker. It has no title, reports itself as a final selection
 * and displays an EMSharedWithMePickerNavigationView.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSharedWithMeContentNavigationViewItem extends EMItemListNavigationViewItemBase
{
    public EMSharedWithMeContentNavigationViewItem(EMTeamListNavigationViewItemInfo item, String groupId)
    {
        super(item, groupId);
    }

    /**
     * @hidden
     */
    @Override
    public String getAnalyticsPath()
    {
        return this.getPath();
    }

    @Override
    public String getPath()
    {
        return "sharedWithMePicker";
    }

    @Override
    public String getUniqueIdentifier()
    {
        return this.getPath();
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMSharedWithMePickerNavigationView(this);
    }

    @Override
    public boolean navigateTo(int index, ArrayList path)
    {
        super.navigateTo(index, path);

        // After the base handling, the path entry at index, if one exists, becomes the navigation
        // id; e.g. index 1 on a two-entry path uses the second entry. The method returns true
        // either way.
        if (index < path.size())
        {
            this.setNavigationId((String) path.get(index));
        }

        return true;
    }

    @Override
    public boolean getIsFinalSelection()
    {
        return true;
    }

}
