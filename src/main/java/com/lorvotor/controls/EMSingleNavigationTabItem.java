/*
 * Navigation tab whose id, path, title, icons, description and scorecard action id are fixed at
 * construction and returned as given. It holds exactly one subitem wrapping the child view item,
 * built in the constructor rather than loaded later. The analytics path equals the path and the
 * tooltip equals the title. The tab reports no sidebar support and no last-path support.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSingleNavigationTabItem extends EMTeamBaseNavigationTabItem
{
    boolean _supportsLastPath;
    PathIcon _descrIcon;
    String _description;
    PathIcon _icon;
    String _uid;
    PathIcon _selectedIcon;
    String _path;
    String _title;
    String _scorecardActionId;
    
    /**
     * The workspace id goes to the base class. The child is wrapped with a null first argument,
     * the same way the modal tab item wraps its view item.
     */
    public EMSingleNavigationTabItem(String workspaceId, String path, String uid, String description, PathIcon descriptionIcon, String displayTitle, String scorecardActionId, PathIcon icon, PathIcon selectedIcon, EMPrimaryNavigationViewItem child)
    {
        super(workspaceId);
        _descrIcon = descriptionIcon;
        _description = description;
        _icon = icon;
        _uid = uid;
        _selectedIcon = selectedIcon;
        _path = path;
        _title = displayTitle;
        _scorecardActionId = scorecardActionId;

        ArrayList subitems = new ArrayList();
        subitems.add(new EMPrimaryNavigationSubitem(null, child));
        setItems(subitems);
    }
    
    public String getUniqueId()
    {
        return _uid;
    }
    
    public String getTabDescription()
    {
        return _description;
    }
    
    public PathIcon getDescriptionIcon()
    {
        return _descrIcon;
    }
    
    public PathIcon getIcon()
    {
        return _icon;
    }
    
    public PathIcon getSelectedIcon()
    {
        return _selectedIcon;
    }
    
    public String getPath()
    {
        return _path;
    }
    
    public String getAnalyticsPath()
    {
        return getPath();
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    public String getToolTipTitle()
    {
        return getTitle();
    }
    
    public String getScorecardActionId()
    {
        return _scorecardActionId;
    }
    
    public boolean getSupportsSideBar()
    {
        return false;
    }
    
    protected boolean getSupportsLastPathInUserSate()
    {
        return false;
    }
}
