/*
 * Builds the pins tab's list of sidebar entries from the current user's board ids: one reorderable
 * board entry per id, an empty-state entry when there are none, and always a final add entry. Both
 * the empty-state action and the add action call addBoard, which opens the board manager's create
 * dialog for the current user. The items are built once in the constructor, and the "pins" path is
 * used as the analytics path and as the empty-state path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyPinsNavigationTabItem extends EMPrimaryNavigationTabItem {
    public SPEvoMyPinsNavigationTabItem() {
        // A fresh list is filled and passed to setItems, so an instance shows the boards known
        // when it was built.
        this.setupItems(new ArrayList<EMPrimaryNavigationSubitem>());
    }

    protected void setupItems(ArrayList<EMPrimaryNavigationSubitem> primaryItems) {
        // This assumes a user file is loaded, because getIdentifier is called on it without the
        // null check that getUserStateDocId makes.
        EMUserFile userFile = EMUserFileManager.getUserFile();
        String userId = userFile.getIdentifier();

        SPEvoBoardManager orgManager = SPEvoBoardManager.manager();
        ArrayList<String> listIds = orgManager.getCollectionIdsForGroup(userFile);

        for (int i = 0; i < listIds.size(); i++) {
            String orgId = listIds.get(i);
            // Each board id becomes a reorderable entry tagged with listSubItemType, in the order
            // the board manager returns the ids.
            primaryItems.add(new EMPrimaryNavigationReorderableSubitem(null, new SPEvoBoardNavigationViewItem(userId, orgId), SPEvoMyPinsNavigationTabItem.listSubItemType));
        }

        // For example, two ids give three items (two boards and the add entry), while zero ids
        // give an empty-state entry plus the add entry.
        if (listIds.size() == 0) {
            EMEmptyStateNavigationViewItem emptyStateItem = new EMEmptyStateNavigationViewItem(this.getPath(),
                    this.getEmptyStateIcon(),
                    true,
                    this.getEmptyStateTitle(),
                    this.getEmptyStateSubtitle(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.list),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object info) {
                            SPEvoMyPinsNavigationTabItem.this.addBoard((CPViewBase) info);
                        }
                    });
            primaryItems.add(new EMPrimaryNavigationSubitem(null, emptyStateItem, null, SPEvoMyPinsNavigationTabItem.listSubItemType));
        }
        // The add entry is appended whatever the board count, so the list is never empty.
        primaryItems.add(EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), null, SPEvoMyPinsNavigationTabItem.listSubItemType, new ObjectBlock() {
            @Override
            public void invoke(Object info) {
                SPEvoMyPinsNavigationTabItem.this.addBoard(((CPViewBase) info));
            }
        }));

        this.setItems(primaryItems);
    }

    private void addBoard(CPViewBase sourceView) {
        SPEvoBoardManager.manager().showCreateNewDocumentDialog(sourceView, EMUserFileManager.getUserFile().getIdentifier(), null);
    }

    private void addTaskGroup(CPViewBase sourceView) {
        EMTaskGroupManager.manager().showCreateNewDocumentDialog(sourceView, EMUserFileManager.getUserFile().getIdentifier(), null);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getNoBoardsIcon();
    }

    @Override
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins);
    }

    @Override
    public String getEmptyStateSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.boardsEmptyStateSubtitle);
    }

    @Override
    public String getUserStateDocType() {
        return DocumentLink.documentTypeUserFile;
    }

    /**
     * When no user file is loaded, the id falls back to the one the base class gives.
     */
    @Override
    public String getUserStateDocId() {
        EMUserFile user = EMUserFileManager.getUserFile();
        if (user != null) {
            return user.getIdentifier();
        }
        return super.getUserStateDocId();
    }

    @Override
    public String getAnalyticsPath() {
        return this.getPath();
    }

    @Override
    public String getPath() {
        return navPath;
    }

    /**
     * This value is returned by getPath and getAnalyticsPath and is given to the empty-state view.
     */
    public static String navPath = "pins";
    public static String listSubItemType = "0";
}
