/*
 * Navigation item for a team's dashboard lists. It builds the list view and, while walking a path,
 * creates or reuses a child sections item for a repository segment. navigateTo reads the segment
 * at idx and replaces the child only when its path differs. It hands each new child the
 * dashboard-click action and recurses with idx + 1. When the segment is not a repository, this
 * item is a final selection, or the path ends here, the child is unloaded and dropped.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealListsNavigationViewItem extends EMItemListNavigationViewItemBase
{
    private ObjectBlock _dashboardClickedAction;

    /**
     * Child for the selected repository; null when the path stops at this item or the segment is
     * not a repository.
     */
    EMPrimaryNavigationViewItem _child;

    public ObjectBlock setDashboardClickedAction(ObjectBlock value)
    {
        _dashboardClickedAction = value;
        return value;
    }

    public ObjectBlock getDashboardClickedAction()
    {
        return _dashboardClickedAction;
    }

    private String _teamId;
    private String _title;

    public RevealListsNavigationViewItem(String teamId, String title, EMTeamListNavigationViewItemInfo itemInfo, String selectionItemTypeIdentifier)
    {
        super(itemInfo, selectionItemTypeIdentifier);

        _teamId = teamId;
        _title = title;
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new RevealListsNavigationView(_teamId, this);
    }

    public String getUniqueIdentifier()
    {
        // The suffix keeps this id apart from other items keyed by the same team id, e.g. team
        // "t1" yields "t1_dashboardLists".
        return _teamId + "_dashboardLists";

    }

    public String getAnalyticsPath()
    {
        return EMLocalizationKeys.lists;
    }


    public String getPath()
    {
        return _teamId;
    }


    public String getTitle()
    {
        return _title.toUpperCase();
    }

    public static String typeKey = "list";

    public String getItemTypeIdentifier()
    {
        return typeKey;
    }

    public EMPrimaryNavigationViewItem getChild()
    {
        return _child;
    }

    public void resetCurrentChild()
    {
        super.resetCurrentChild();

        if (_child != null)
        {
            _child.unload();
            _child = null;
        }
    }

    public boolean navigateTo(final int idx, final ArrayList pathItems)
    {
        super.navigateTo(idx, pathItems);

        if (idx < pathItems.size())
        {
            final String itemId = (String)pathItems.get(idx);

            if (!getIsFinalSelection() && EMRevealFileManager.isRepo(itemId))
            {
                // The existing child is reused when its path already equals the segment, which
                // avoids unloading and rebuilding it.
                if (_child == null || !_child.getPath().equals(itemId))
                {
                    resetCurrentChild();

                    RevealSectionsNavigationViewItem newChild = new RevealSectionsNavigationViewItem(_teamId, itemId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections), getItemInfo(), getSelectionItemTypeIdentifier());
                    newChild.setDashboardClickedAction(getDashboardClickedAction());

                    _child = newChild;
                }

                _child.navigateTo(idx + 1, pathItems);
            }
            else
            {
                resetCurrentChild();
            }

            // The segment becomes the navigation id whether or not a child was built.
            setNavigationId(itemId);
        }
        else
        {
            resetCurrentChild();
        }

        return true;
    }
}
