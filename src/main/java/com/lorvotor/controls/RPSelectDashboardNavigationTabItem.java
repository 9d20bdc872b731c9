/*
 * Tab that lists the sources a dashboard can be picked from. With the team-level picker it shows
 * one team-list item in a column display area with no sidebar; otherwise it shows one
 * pinned-dashboards item per team in the user file. As team-list delegate it builds each team's
 * view item, a lists item when data catalogs are on and the mode is copy/move, save or select,
 * otherwise a pinned-dashboards item. The mode is SELECT unless a subclass overrides it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPSelectDashboardNavigationTabItem extends EMModalNavigationTabItemBase implements EMTeamListNavigationViewItemDelegate
{

    public RPSelectDashboardNavigationTabItem(String workspacePath, ObjectBlock dashboardClickedAction)
    {
        _selectedWorkspaceId = workspacePath;
        // Read once here, so loadItems, the display area type and sidebar support all follow the
        // setting at construction time.
        _supportsNewNav = EMApplication.getAppInfo().getSupportsTeamLevelPicker();
        _dashboardClickedAction = dashboardClickedAction;

    }

    public void loadItems()
    {



        if (_supportsNewNav)
        {
            ArrayList items = new ArrayList();


            // This tab is passed as the team-list delegate, which it implements through
            // createNavigationViewItemForTeam.
            EMTeamListNavigationViewItem lviTeams = new EMTeamListNavigationViewItem(null, _selectedWorkspaceId, DocumentLink.documentTypeDashboardFile, this, null, null, true);



            lviTeams.setUserFileDisplayName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics));

            EMPrimaryNavigationSubitem subItem = new EMPrimaryNavigationSubitem(null, lviTeams);
            items.add(subItem);
            setItems(items);
        }
        else
        {

            ArrayList items = new ArrayList();
            // One subitem per team id, in user-file order; an empty team list leaves the tab with
            // no items.
            ArrayList teams = EMUserFileManager.getUserFile().getAllTeamIds();
            for (int i = 0; i < teams.size(); i++)
            {
                String teamId = (String)teams.get(i);
                EMPrimaryNavigationSubitem subItem = new EMPrimaryNavigationSubitem(EMIcons.icons().getDashboardIcon(), new RPTeamPinDashboardsNavigationViewItem(teamId, null, this.getViewMode()));
                items.add(subItem);
            }
            setItems(items);
        }
    }



    public String getDisplayAreaType()
    {
        if (_supportsNewNav)
        {
            return EMAppDisplayArea.displayTypeColumn;
        }
        return super.getDisplayAreaType();
    }



    public boolean getSupportsSideBar()
    {
        return !_supportsNewNav;
    }



    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDashboard);
    }



    public PathIcon getIcon()
    {
        return EMIcons.icons().getDashboardIcon();
    }



    public RPRepoViewMode getViewMode()
    {
        return RPRepoViewMode.SELECT;
    }



    public String getPath()
    {
        return "selectDashboardTabItem";
    }
    String _selectedWorkspaceId;
    boolean _supportsNewNav;

    public EMPrimaryNavigationViewItem createNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo info, String pinType)
    {


        // The mode check calls getViewMode, so a subclass such as the save-as tab changes which
        // branch runs. In SELECT the list is labelled dashboards and gets the click action;
        // copy/move and save are labelled sections and get no click action.
        if (EMFeaturesUtility.dataCatalogsEnabled() && (getViewMode() == RPRepoViewMode.COPY_MOVE || getViewMode() == RPRepoViewMode.SAVE || getViewMode() == RPRepoViewMode.SELECT))
        {
            RevealListsNavigationViewItem listsItem = new RevealListsNavigationViewItem(teamId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), info,
                getViewMode() == RPRepoViewMode.SELECT?NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards):NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections));
            if (getViewMode() == RPRepoViewMode.SELECT)
            {
                listsItem.setDashboardClickedAction(_dashboardClickedAction);
            }

            return listsItem;

        }

        // Fallback for any other mode, or when data catalogs are off.
        return new RPTeamPinDashboardsNavigationViewItem(teamId, null, getViewMode());
    }



    private ObjectBlock _dashboardClickedAction;

}
