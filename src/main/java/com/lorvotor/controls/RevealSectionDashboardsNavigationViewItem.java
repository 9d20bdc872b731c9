/*
 * Navigation item for one folder's dashboards that builds the dashboards view for its repository
 * and folder. It is always a final selection, so navigateTo never creates a child and only records
 * the segment at idx as its navigation id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealSectionDashboardsNavigationViewItem extends EMItemListNavigationViewItemBase
{
    private ObjectBlock _dashboardClickedAction;

    public ObjectBlock setDashboardClickedAction(ObjectBlock value)
    {
        _dashboardClickedAction = value;
        return value;
    }

    public ObjectBlock getDashboardClickedAction()
    {
        return _dashboardClickedAction;
    }

    private String _folderId;
    private String _repoId;
    private String _title;

    public RevealSectionDashboardsNavigationViewItem(String repoId, String folderId, String title, EMTeamListNavigationViewItemInfo itemInfo, String selectionItemTypeIdentifier)
    {
        super(itemInfo, selectionItemTypeIdentifier);

        _folderId = folderId;
        _repoId = repoId;
        _title = title;
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new RevealSectionDashboardsNavigationView(_repoId, _folderId, this);
    }


    public String getUniqueIdentifier()
    {
        // The folder id serves as both the unique identifier and the path.
        return _folderId;
    }

    public String getAnalyticsPath()
    {
        return EMLocalizationKeys.sections;
    }

    public String getPath()
    {
        return _folderId;
    }


    public String getTitle()
    {
        return _title.toUpperCase();
    }

    public String getItemTypeIdentifier()
    {
        // The item type identifier is the title passed in, not a fixed type key.
        return _title;
    }

    public boolean getIsFinalSelection()
    {
        return true;
    }

    public boolean navigateTo(final int idx, final ArrayList pathItems)
    {
        super.navigateTo(idx, pathItems);

        // Past the end of the path nothing is recorded, and the existing navigation id is left as
        // it is.
        if (idx < pathItems.size())
        {
            final String itemId = (String)pathItems.get(idx);
            setNavigationId(itemId);
        }

        return true;
    }
}
