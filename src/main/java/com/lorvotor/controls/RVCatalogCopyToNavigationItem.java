/*
 * Lets the user pick a destination workspace and catalog repository to copy or save a catalog item
 * into, inside a modal navigation item. The constructor takes the workspace from the navigator's
 * current path when none is given and builds one tab. getStartUrl builds the opening path from
 * that workspace and the optional repo. Each time the path changes, lastPathUpdated records the
 * last two path parts as the selection, but only when the last part is a catalog repo.
 * isValidSelection and performAction read that selection; performAction hands it to the success
 * block and closes the modal.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogCopyToNavigationItem extends EMModalNavigationItemBase
{
    
    String _selectedRepoId;
    String _selectedWorkspaceId;
    String _title;
    String _workspaceId;
    String _repoId;
    
    DoubleObjectBlock _successBlock;
    
    boolean _copyMode;
    
    public RVCatalogCopyToNavigationItem(String title,String workspaceId, String repoId,boolean copyMode,DoubleObjectBlock successBlock)
    {
        _title = title;
        _workspaceId = workspaceId;
        _repoId = repoId;
        _successBlock = successBlock;
        _copyMode = copyMode;
        
        // With no workspace given, the first part of the navigator's current path is used, so the
        // picker opens in the workspace the user is already in.
        if (_workspaceId == null)
        {
            _workspaceId = (String) CPNavigatorManager.currentPathParts().get(0);
        }
        
        setTabs(resolveTabItems());
    }
    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getSaveAsIcon();
    }
    @Override
    public String getPrimaryTitle() {
        return _title;
    }
    
    protected ArrayList resolveTabItems() {
        ArrayList tabs = new ArrayList();
        
        tabs.add(new RVCatalogCopyToNavigationTabItem(_workspaceId));
        
        return tabs;
    }
    @Override
    public String getStartUrl() {
        // Example result parts: "catalogCopyTo", "catalogCopyToTabItem", the team list part only
        // when the app supports a team picker, the workspace id, then the repo id when one was
        // given.
        ArrayList pathParts = new ArrayList<String>();

        pathParts.add(this.getNavigationPath());

        pathParts.add(RVCatalogCopyToNavigationTabItem.pathPart);

        if(EMApplication.getAppInfo().getSupportsTeamLevelPicker())
        {
            pathParts.add(EMTeamListNavigationViewItem.pathPart);
        }

        pathParts.add(_workspaceId);
        
        if (_repoId != null)
        {
            pathParts.add(_repoId);
        }
        
        return CPNavigatorManager.buildPathFromParts(pathParts);
    }
    
    public boolean isValidSelection()
    {
        boolean result = false;
        
        if (_selectedWorkspaceId != null && _selectedRepoId != null)
        {
            // Both ids must be set before anything passes. With _copyMode false the selected repo
            // must differ from the starting _repoId, so a null starting repo lets any repo pass.
            // With _copyMode true any complete selection passes.
            if (_copyMode == false)
            {
                //Don't allow copying directly to same location.
                result = _selectedRepoId.equals(_repoId) == false;
            }
            else
            {
                result = true;
            }
        }
        
        return result;
    }
    
    public void performAction()
    {
        // Does nothing unless lastPathUpdated recorded both ids. The success block receives the
        // workspace first and the repo second, and only then is the modal closed.
        if (_selectedWorkspaceId != null && _selectedRepoId != null)
        {
            _successBlock.invoke(_selectedWorkspaceId, _selectedRepoId);
            
            close();
        }
    }

    @Override
    public boolean updatePath(CPNavigatorManager navigatorManager,  ArrayList pathParts, String separatorKey) {
        boolean doPush = super.updatePath(navigatorManager, pathParts, separatorKey);
        
        return doPush;
    }
    
    @Override
    protected void lastPathUpdated(ArrayList pathParts)
    {
        // Cleared first so that a path not ending in a catalog repo leaves no stale selection.
        // Example: a path ending in "ws1", "repo9" selects ws1/repo9 only if
        // isCatalogRepo("repo9") is true; a one-part path selects nothing.
        _selectedWorkspaceId = null;
        _selectedRepoId = null;
        
        if (pathParts != null && pathParts.size() > 1)
        {
            String ws = (String) pathParts.get(pathParts.size() - 2);
            String repo = (String) pathParts.get(pathParts.size() - 1);
            
            if (RevealDataCatalogItemManager.isCatalogRepo(repo))
            {
                _selectedWorkspaceId = ws;
                _selectedRepoId = repo;
            }
        }
    }
    
    @Override
    public String getNavigationPath() {
        return "catalogCopyTo";
    }
    @Override
    protected boolean getSupportsNavigationTracking() {
        return true;
    }
    
    
    @Override
    public CPButtonAreaView resolveFooterView() {
        // The footer receives this item and the copy mode.
        return new RVCatalogCopyFooterView(this, _copyMode);
    }
}
