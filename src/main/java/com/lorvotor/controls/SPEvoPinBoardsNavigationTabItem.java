/*
 * Modal navigation tab for pins, shown as a column display with no side bar. loadItems builds a
 * single subitem, a team list of board documents for the selected team, passing this tab as its
 * delegate. The delegate method asks the board manager for a team's document list in pin-selection
 * mode and ignores parentPath.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoPinBoardsNavigationTabItem extends EMModalNavigationTabItemBase implements EMTeamListNavigationViewItemDelegate {

    /**
     * Passed to the board manager so that the team's document list is built for choosing pins.
     */
    public static String selectionTypePins = "selectPins";

    String _selectedTeamId;

    public boolean getSupportsSideBar() {
        return false;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins);
    }

    public PathIcon getIcon() {
        return EMIcons.icons().getBoardsRestIcon();
    }

    public PathIcon getSelectedIcon() {
        return EMIcons.icons().getBoardsActiveIcon();
    }

    public String getPath() {
        return "pins";
    }

    public EMPrimaryNavigationViewItem createNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo parent, String parentPath) {
        return SPEvoBoardManager.manager().createDocumentListNavigationViewItemForTeam(teamId, parent, SPEvoPinBoardsNavigationTabItem.selectionTypePins);
    }

    public String getDisplayAreaType() {
        return EMAppDisplayArea.displayTypeColumn;
    }

    /**
     * Each call replaces the items with a new one-element list.
     */
    public void loadItems() {
        ArrayList items = new ArrayList();
        items.add(new EMPrimaryNavigationSubitem(null, new EMTeamListNavigationViewItem(null, this._selectedTeamId, DocumentLink.documentTypeBoard, this, null, null, false)));

        this.setItems(items);
    }

    public SPEvoPinBoardsNavigationTabItem(String selectedTeamId) {
        this._selectedTeamId = selectedTeamId;
    }
}
