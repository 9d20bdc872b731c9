/*
 * Defines the save-as screen as a dashboard-selection navigation item with one save-mode tab, a
 * save icon and title, no footer area and a start URL that also encodes the target folders. The
 * base constructor gets a null click action, so picking a dashboard in this flow fires no
 * selection callback. The dashboard, folder paths and success and error blocks are kept in fields;
 * the success and error blocks are exposed through protected getters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPSaveAsNavigationItem extends RPSelectDashboardNavigationItem
{

    public RPSaveAsNavigationItem(String workspaceId, ArrayList folderPaths, DashboardDocument dashboard, DoubleObjectBlock successBlock, ExecutionBlock errorBlock)
    {
        // The base constructor calls resolveTabItems before the field assignments below run. The
        // override here must therefore not read these fields.
        super(workspaceId, null);
        _dashboard = dashboard;
        _folderPaths = folderPaths;
        _successBlock = successBlock;
        _errorBlock = errorBlock;
    }

    protected DoubleObjectBlock getSuccessBlock() {
        return _successBlock;
    }



    protected ExecutionBlock getErrorBlock() {
        return _errorBlock;
    }



    public PathIcon getIcon() {
        return EMIcons.icons().getSaveAsIcon();
    }



    public String getPrimaryTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs);
    }



    protected RPRepoViewMode getViewMode() {
        return RPRepoViewMode.SAVE;
    }



    /**
     * Builds a single save-as tab whose view mode comes from getViewMode, which returns a
     * constant. That keeps it usable while the base constructor is still running.
     */
    protected ArrayList resolveTabItems()
    {
        ArrayList array = new ArrayList();
        RPSaveAsNavigationTabItem tab = new RPSaveAsNavigationTabItem(getViewMode());
        array.add(tab);
        return array;
    }



    /**
     * Builds "saveAs", the save-as tab segment, the team-list segment when the team-level picker
     * is on, the workspace id, then one segment per folder. Repository paths are added unchanged
     * and any other entry goes through createFolderPathFromId. A null folder list stops the URL at
     * the workspace.
     */
    public String getStartUrl()
    {
        ArrayList parts = new ArrayList();
        parts.add(getNavigationPath());
        parts.add(RPSaveAsNavigationTabItem.pathPart);
        if (EMApplication.getAppInfo().getSupportsTeamLevelPicker())
        {
            parts.add(EMTeamListNavigationViewItem.pathPart);
        }
        parts.add(getWorkspaceId());
        if (_folderPaths != null)
        {
            for (int i = 0; i < _folderPaths.size(); i++)
            {
                String path = (String)_folderPaths.get(i);
                if (EMRevealFileManager.isRepo(path))
                {
                    parts.add(path);


                }
                else
                {
                    parts.add(RPTeamDashboardsNavigationViewItem.createFolderPathFromId(path));
                }
            }
        }
        return CPNavigatorManager.buildPathFromParts(parts);
    }



    public String getNavigationPath()
    {
        return "saveAs";
    }



    @Override public CPButtonAreaView resolveFooterView()
    {
        return null;
    }

    DashboardDocument _dashboard;


    ArrayList _folderPaths;


    DoubleObjectBlock _successBlock;


    ExecutionBlock _errorBlock;
}
