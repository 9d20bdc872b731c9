/*
 * Modal navigation item for picking a dashboard in a workspace. The constructor resolves the
 * workspace, stores the click action and builds the tabs. updatePath catches paths that end in a
 * dashboard, navigates to the path without that segment and passes the resolved dashboard id to
 * the click action. getStartUrl composes the navigation path, tab segment, optional team-list
 * segment and workspace id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPSelectDashboardNavigationItem extends EMModalNavigationItemBase
{

    /**
     * The workspace and click action must be set before setTabs(resolveTabItems()), because the
     * base tab builder reads both.
     */
    public RPSelectDashboardNavigationItem(String workspaceId, ObjectBlock dashboardClickedAction)
    {

        _workspaceId = workspaceId;

        if (_workspaceId == null)
        {
            // With no workspace given, the first segment of the navigator's current path is used,
            // so that path must have at least one part.
            _workspaceId = (String)CPNavigatorManager.currentPathParts().get(0);
        }
        this.setDashboardClickedAction(dashboardClickedAction);

        setTabs(resolveTabItems());

    }



    public PathIcon getIcon()
    {
        return EMIcons.icons().getDashboardIcon();
    }



    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDashboard);
    }


    protected boolean getSupportsNavigationTracking() {
        return true;
    }



    protected String getWorkspaceId()
    {
        return _workspaceId;
    }




    protected ArrayList resolveTabItems()
    {
        ArrayList array = new ArrayList();

        RPSelectDashboardNavigationTabItem tab = new RPSelectDashboardNavigationTabItem(_workspaceId, this.getDashboardClickedAction());
        array.add(tab);

        return array;

    }


    public ObjectBlock setDashboardClickedAction(ObjectBlock block)
    {
        _dashboardClickedAction = block;
        return block;

    }

    public ObjectBlock getDashboardClickedAction()
    {
        return _dashboardClickedAction;
    }
    private ObjectBlock _dashboardClickedAction;



    /**
     * When the last segment is a dashboard, it is taken out of the caller's list in place. For
     * example, [selectDashboard, selectDashboardTabItem, ws, dash] navigates to the first three
     * parts, the action then receives the id resolved from dash, and false is returned. Any other
     * path, and a null or empty list, goes to the base class.
     */
    public boolean updatePath(CPNavigatorManager navigator, ArrayList pathParts, String fullPath)
    {

        if (pathParts != null && pathParts.size() > 0)
        {
            String lastItem = (String)pathParts.get(pathParts.size() -1 );
            if (RPTeamPinDashboardsNavigationViewItem.isDashboard(lastItem))
            {
                pathParts.remove(lastItem);
                navigator.navigatePathParts(pathParts, fullPath, false, true);

                if (getDashboardClickedAction() != null)
                {
                    String dashboardId = RPTeamDashboardsNavigationViewItem.resolveDashboardIdentifier(lastItem);
                    getDashboardClickedAction().invoke(dashboardId);
                }
                return false;
            }
        }

        return super.updatePath(navigator, pathParts, fullPath);



    }



    public String getStartUrl()
    {
        ArrayList array = new ArrayList();
        array.add(getNavigationPath());
        // Must equal RPSelectDashboardNavigationTabItem.getPath so the URL selects that tab.
        array.add("selectDashboardTabItem");
        if (EMApplication.getAppInfo().getSupportsTeamLevelPicker())
        {
            array.add(EMTeamListNavigationViewItem.pathPart);
        }
        array.add(getWorkspaceId());
        return CPNavigatorManager.buildPathFromParts(array);
    }



    public String getNavigationPath()
    {
        return "selectDashboard";
    }
    String _workspaceId;

}
