/*
 * Represents one board as an entry in the navigation sidebar, identified by a group id and a board
 * id. The constructor registers the item for the board's info-document callbacks, and unload uses
 * the returned key to stop them. Each call to getBoardOrBoardInfo fetches the board or its info
 * from the board manager, and the title and the edit and delete permission checks are based on
 * that. The sidebar cell accepts two kinds of drop. acceptsDropObject stores the drop key in
 * _currentDropType, and onContentDropped later branches on that stored key, so each drop depends
 * on the accept check that came before it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardNavigationViewItem extends SPEvoNavigationViewItem implements LinkedInfoDocumentDelegate {
    /**
     * Key returned when registering for info-document callbacks; unload must pass it back so the
     * manager stops calling this item.
     */
    String _regKey;
    /**
     * Drop key recorded by the latest acceptsDropObject call; onContentDropped reads it because
     * its own callback receives no key.
     */
    String _currentDropType;
    /**
     * Drop key for a single card dragged from a board section; SPEvoBoardProvider builds its
     * payload as "sectionId|itemId".
     */
    public static String dropContentSideBarKey = "dropContentOnBoardInSideBar";
    /**
     * Drop key for a whole section; its payload is "boardId|sectionId", where boardId is the board
     * the section currently belongs to.
     */
    public static String dropSectionSideBarKey = "dropSectionOnBoardInSideBar";
    String _boardId;

    public SPEvoBoardNavigationViewItem(String groupId, String boardId) {
        super(groupId);
        _boardId = boardId;
        _regKey = SPEvoBoardManager.manager().registerInfoDocumentCallback(_boardId, this);
    }

    public String getPath() {
        return _boardId;
    }

    public String getBoardId() {
        return _boardId;
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new SPEvoBoardNavigationView(this);
    }

    public String getDocType() {
        return DocumentLink.documentTypeBoard;
    }

    public String getDocumentId() {
        return getBoardId();
    }

    public String getUniqueIdentifier() {
        return getPath();
    }

    public String getTitle() {
        // Returns null when the manager holds neither the board nor its info.
        return getBoardOrBoardInfo() != null ? getBoardOrBoardInfo().getName() : null;
    }

    /**
     * Menu order is rename, then any items the board manager adds, then delete. The spacer goes in
     * only when something sits above delete. For example, a user who may delete but not edit, with
     * no manager items, gets a list holding only the delete item.
     */
    public ArrayList resolveOverflowItems(final CPGridViewItemOverflowCell cellToAddTo) {
        ArrayList popupListItems = new ArrayList();

        if (EMUserFileManager.canEdit(getBoardOrBoardInfo())) {
            CPPopupListItem renameItem = new CPPopupListItem(EMIcons.icons().getRenameIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), cellToAddTo,
                    new CancellableObjectBlock() {
                        public boolean invoke(Object sender) {
                            renameBoard((CPViewBase) sender);
                            return true;
                        }
                    });
            popupListItems.add(renameItem);
        }

        // Manager-supplied entries are appended in place, between rename and delete.
        SPEvoBoardManager.manager().addDocumentOverflowItems(cellToAddTo, getBoardId(), getGroupId(), popupListItems);

        if (EMUserFileManager.canDelete(getBoardOrBoardInfo())) {
            if (popupListItems.size() > 0) {
                popupListItems.add(new CPPopupListItemSpacer());
            }
            CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                public boolean invoke(Object sender) {
                    askToDeleteBoard();
                    return true;
                }
            });
            popupListItems.add(deleteItem);
        }

        return popupListItems;
    }

    private void askToDeleteBoard() {
        // The board is deleted only from the confirm callback; the cancel action has no block.
        CPPopupManager.ask(EMUtility.getRootView(), "Delete " + getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
                    public void invoke(Object data) {
                        deleteBoard();
                    }
                }, null);
    }

    protected SPEvoBoard getBoardOrBoardInfo() {
        return (SPEvoBoard) SPEvoBoardManager.manager().getDocumentOrInfo(getBoardId());
    }

    private void deleteBoard() {
        SPEvoBoardManager.del(getBoardId());
    }

    private void renameBoard(CPViewBase content) {
        CPPopupManager.showTextEditorPopup(content, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
                    public void invoke(String data) {
                        finishRenamingBoard(data);
                    }
                });
    }

    private void finishRenamingBoard(String str) {
        // Null or empty input, and a name equal to the current title, change nothing. For example,
        // with title "Plans", entering "Plans" skips the update. When there is no title, any
        // non-empty name is saved.
        if(str != null && str.length() > 0 && (getTitle() == null || !getTitle().equals(str))) {

            SPEvoBoard board = getBoardOrBoardInfo();
            board.setName(str);
            // The board is saved through the manager with a localized "renamed" message, so the
            // change reaches the stored board.
            SPEvoBoardManager.updateBoard(board, NativeEMLocalizeUtil.localize(EMLocalizationKeys.boardRenamed));
        }
    }

    /**
     * The cell listens for both sidebar drop keys, and it sends the accept test and the drop
     * itself back to this item.
     */
    public EMAppSideBarItem createSecondaryCell(final String boardId, final String insertedAfterString) {
        ArrayList<String> dropKeys = new ArrayList<String>();
        dropKeys.add(dropContentSideBarKey);
        dropKeys.add(dropSectionSideBarKey);
        return new EMAppDroppableSideBarItem(getGroupId(), dropKeys, new CancellableObjectStringObjectBlock() {
            @Override
            public boolean invoke(Object sender, String dropKey, Object content) {
                return acceptsDropObject((EMAppDroppableSideBarItem) sender, dropKey, content);
            }
        }, new DoubleObjectBlock() {
            @Override
            public void invoke(Object sender, Object content) {
                onContentDropped((EMAppDroppableSideBarItem) sender, content);
            }
        }, boardId, insertedAfterString);
    }

    private boolean  acceptsDropObject(EMAppDroppableSideBarItem sender, String dropKey, Object content) {
        _currentDropType = dropKey;
        // A section drop is accepted only when its payload splits into exactly two parts and the
        // board part differs from this board. For example, "b1|s9" dropped on board b1 is refused,
        // and the same payload on board b2 is accepted.
        if(CPStringUtility.areStringsEqual(_currentDropType, dropSectionSideBarKey)) {
            String returnString = (String) content;
            String sectionId;
            String boardId;

            String[] idArray = NativeStringUtility.split(returnString, "|");
            if(idArray.length == 2) {
                boardId = idArray[0];
                sectionId = idArray[1];
                return !CPStringUtility.areStringsEqual(boardId, getBoardId());
            }
            return false;
        }

        // Content drops, and any other key, are accepted without looking at the payload.
        return true;
    }

    private void onContentDropped(EMAppDroppableSideBarItem cell, Object content) {

        // The card payload "sectionId|itemId" is split. If the source section is known, the user
        // picks a target section on this board and finishMovingItem moves the card there. A
        // malformed payload or an unknown section does nothing.
        if(CPStringUtility.areStringsEqual(_currentDropType, dropContentSideBarKey)) {
            String returnString = (String) content;
            String sectionId;
            String extraId;

            String[] idArray = NativeStringUtility.split(returnString, "|");
            if(idArray.length == 2) {
                sectionId = idArray[0];
                extraId = idArray[1];

                final String finalExtraId = extraId;
                final String finalSectionId = sectionId;
                SPEvoBoardSection section = SPEvoBoardSectionManager.getSection(sectionId);
                if(section != null) {
                    // The picker is scoped to the source section's workspace and to this board.
                    SPEvoBoardSectionManager.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), section.getParentWorkspaceIdFromPath(), getBoardId(), new StringBlock() {
                        @Override
                        public void invoke(String sectionId) {
                            finishMovingItem(finalExtraId, finalSectionId, sectionId);
                        }
                    });
                }

            }
        } else if(CPStringUtility.areStringsEqual(_currentDropType, dropSectionSideBarKey)) {
            String returnString = (String) content;
            String sectionId;
            String boardId;

            String[] idArray = NativeStringUtility.split(returnString, "|");
            if(idArray.length == 2) {
                boardId = idArray[0];
                sectionId = idArray[1];

                // The dropped section leaves its source board and is placed last on this board.
                SPEvoBoardSectionManager.moveSection(sectionId, boardId, getBoardId(), DocumentLink.LASTLINK_ID);
            }

        }
    }

    private void finishMovingItem(String extraId, String sectionId, String toSection) {
        // The card moves from its original section to the chosen one and is placed last.
        SPEvoBoardSectionManager.moveItem(extraId, sectionId, toSection, DocumentLink.LASTLINK_ID);
    }

    /**
     * Any info update for the board only fires the item-updated block so the view can refresh;
     * with no block set, nothing happens.
     */
    public void linkedInfoDocumentReceived(LinkedDocument info) {
        if (getItemUpdatedBlock() != null) {
            getItemUpdatedBlock().invoke();
        }
    }

    public void linkedInfoDocumentError(String id, CloudError error) {

    }

    public void unload() {
        super.unload();
        // Unregisters with the key obtained in the constructor, after the base class unloads.
        SPEvoBoardManager.unregisterBoardNotifications(_regKey, getBoardId());
    }

    @Override
    public String getAnalyticsPath() {
        return "board";
    }

    @Override
    public String getSecondaryCellIdentifier() {
        return "boardCell";
    }
}
