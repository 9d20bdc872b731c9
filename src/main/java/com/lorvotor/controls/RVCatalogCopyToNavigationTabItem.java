/*
 * Provides the single tab of the copy-to modal. loadItems lists one team entry for the workspace
 * given at construction, for catalog item documents, labelled with the localized "my analytics"
 * text. The tab is also that entry's delegate, so each team it opens is shown through a catalog
 * lists view item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogCopyToNavigationTabItem extends EMModalNavigationTabItemBase implements EMTeamListNavigationViewItemDelegate
{
    /**
     * The same segment is returned by getPath and added by
     * RVCatalogCopyToNavigationItem.getStartUrl, so both stay in step through this field.
     */
    public static String pathPart = "catalogCopyToTabItem";
    String _selectedWorkspaceId;
    
    public RVCatalogCopyToNavigationTabItem(String pathValue)
    {
        _selectedWorkspaceId = pathValue;
    }

    @Override
    public String getPath() {
        return pathPart;
    }
    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs);
    }
    @Override
    public PathIcon getIcon() 
    {
        return EMIcons.icons().getSaveAsIcon();
    }
    
    @Override
    public void loadItems() {

        ArrayList items = new ArrayList();
        
        // The workspace id from the constructor is passed along with the catalog item document
        // type and this tab as the delegate.
        EMTeamListNavigationViewItem myUserTeam = new EMTeamListNavigationViewItem(null, _selectedWorkspaceId,DocumentLink.documentTypeRevealDataCatalogItem, this, null,null, true);
        myUserTeam.setUserFileDisplayName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics));

        items.add(new EMPrimaryNavigationSubitem(null, myUserTeam));

        setItems(items);

    }
    @Override
    public String getDisplayAreaType() {
        return EMAppDisplayArea.displayTypeColumn;
    }

    @Override
    public boolean getSupportsSideBar() {
        return false;
    }
    @Override
    public EMPrimaryNavigationViewItem createNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo itemInfo,String userFileName) {
        // Called back by the team list for a team; the same localized "lists" text is passed in
        // both title positions.
        RevealCatalogListsNavigationViewItem navItem = new RevealCatalogListsNavigationViewItem(teamId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), itemInfo, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists));
        
        return navItem;
    }

}
