/*
 * Navigation item for a repository's sections. It builds the sections view and, while walking a
 * path, creates or reuses a child dashboards item for the segment. Folder segments are resolved to
 * folder ids for both the child and this item's navigation id, while other segments are used as
 * they are. Each new child gets the dashboard-click action. When this item is a final selection,
 * or the path ends here, any child is unloaded and dropped.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealSectionsNavigationViewItem extends EMItemListNavigationViewItemBase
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

    EMPrimaryNavigationViewItem _child;

    private String _teamId;
    private String _repoId;
    private String _title;
    public RevealSectionsNavigationViewItem(String teamId, String repoId, String title, EMTeamListNavigationViewItemInfo itemInfo, String selectionItemTypeIdentifier)
    {
        super(itemInfo, selectionItemTypeIdentifier);

        _teamId = teamId;
        _repoId = repoId;
        _title = title;
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new RevealSectionsNavigationView(_teamId, _repoId, this);
    }

    public String getUniqueIdentifier()
    {
        // The suffix keeps this id apart from other items keyed by the same repository id, e.g.
        // repository "r1" yields "r1_dashboardSections".
        return _repoId + "_dashboardSections";

    }

    public String getAnalyticsPath()
    {
        return EMLocalizationKeys.sections;
    }


    public String getPath()
    {
        return _repoId;
    }


    public String getTitle()
    {
        return _title.toUpperCase();
    }

    public static String typeKey = "section";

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

            if (!getIsFinalSelection())
            {
                // The child is kept when its path equals the segment and is rebuilt otherwise,
                // with the previous one unloaded first.
                if (_child == null || !_child.getPath().equals(itemId))
                {
                    resetCurrentChild();

                    String folderId = itemId;

                    if (RPTeamDashboardsNavigationViewItem.isFolder(itemId))
                    	folderId = RPTeamDashboardsNavigationViewItem.resolveFolderIdentifier(itemId);
                    
                    // The child's selection type is the dashboard document type, and its title is
                    // the localized dashboards label.
                    RevealSectionDashboardsNavigationViewItem newChild = new RevealSectionDashboardsNavigationViewItem(_repoId, folderId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), getItemInfo(), DocumentLink.documentTypeDashboardFile);
                    newChild.setDashboardClickedAction(getDashboardClickedAction());

                    _child = newChild;
                }

                _child.navigateTo(idx + 1, pathItems);
            }
            else
            {
                resetCurrentChild();
            }
            
            // Both branches set an id: a folder segment stores its resolved folder id, and any
            // other segment stores the segment itself.
            if (RPTeamDashboardsNavigationViewItem.isFolder(itemId))
        		setNavigationId(RPTeamDashboardsNavigationViewItem.resolveFolderIdentifier(itemId));        		
        	else
        		setNavigationId(itemId);
        }
        else
        {
            resetCurrentChild();
        }

        return true;
    }
}
