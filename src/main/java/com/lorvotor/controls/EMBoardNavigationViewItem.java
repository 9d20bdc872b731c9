/*
 * Represents one board in the sidebar and navigation tree. It supplies the title, rename and
 * delete overflow actions and drop handling for its sidebar cell, and creates an
 * EMBoardNavigationView to show the board. The board and its sections are reached through managers
 * looked up by doc type on each call. The constructor registers for info-document callbacks, which
 * run the item-updated block, and unload unregisters them. Drops use two blocks on the sidebar
 * cell: the accept block stores the drop key in _currentDropKey and the drop block reads it back,
 * so the accept check has to run before the drop.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardNavigationViewItem extends EMWorkspaceItemNavigationViewItem implements LinkedInfoDocumentDelegate {

    public EMBoardNavigationViewItem(String contextId, String boardDocType, String parentWorkspaceId, String boardId) {
        super(contextId, parentWorkspaceId);

        _boardId = boardId;
        // _boardDocType has to be set before getBoardManager, since the manager lookup uses it.
        _boardDocType = boardDocType;
        
        EMBoardBaseManager boardManager = getBoardManager();
        _boardSectionDocType = boardManager.getSectionDocType();
        // This key is released in unload through unregisterInfoDocumentCallback.
        _regKey = boardManager.registerInfoDocumentCallback(_boardId, this);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new EMBoardNavigationView(this, _boardDocType);
    }

    public EMBoardBaseManager getBoardManager() {
        return (EMBoardBaseManager)EMManager.managerForDocType(getContextId(), _boardDocType);
    }

    public EMBoardSectionManagerBase getSectionManager() {
        return (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);
    }

    public String getPath() {
        // The path, the unique identifier and the document id are all the board id.
        return _boardId;
    }

    public String getBoardId() {
        return _boardId;
    }

    public String getDocType() {
        return _boardDocType;
    }

    public String getDocumentId() {
        return _boardId;
    }

    public String getUniqueIdentifier() {
        return getPath();
    }
    
    public String getAnalyticsPath() {
        return "board";
    }

    public String getTitle() {
        // A special board shows the manager's special name instead of its stored name; null is
        // returned when neither the document nor its info is available.
        if(getIsSpecialBoard()) {
            return getBoardManager().getSpecialBoardName();
        }
        else if(getBoardOrBoardInfo() != null) {
            return getBoardOrBoardInfo().getName();
        }

        return null;
    }

    public ArrayList resolveOverflowItems(final CPGridViewItemOverflowCell overflowCell) {
        ArrayList ret = new ArrayList();

        // Selection mode and special boards get an empty list. Otherwise rename comes first if
        // editable, then the manager's items, then delete if deletable. Example: editable and
        // deletable with no manager items gives [rename, spacer, delete]; deletable only gives
        // [delete] with no spacer.
        if(!supportsSelection() && !getIsSpecialBoard())
        {
            if(EMUserFileManager.canEdit(getBoardOrBoardInfo())) {
                ret.add(new CPPopupListItem(getContextId(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), overflowCell, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                        renameBoard((CPViewBase)param);
                        return true;
                    }
                }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
            }

            getBoardManager().addDocumentOverflowItems(overflowCell, getBoardId(), getGroupId(), ret);

            if (EMUserFileManager.canDelete(getBoardOrBoardInfo()))
            {
                if (ret.size() > 0)
                {
                    ret.add(new CPPopupListItemSpacer(getContextId()));
                }

                ret.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                        askToDeleteBoard();
                        return true;
                    }
                }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
            }
        }

        return ret;
    }

    private void askToDeleteBoard() {
        // The question's title fills the delete template with the current title, and the delete
        // button uses the theme's error color. When the dialog runs the block, the board is
        // deleted through the manager.
        CPPopupManager.ask(EMUtility.rootView(getContextId()), CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDoc), getTitle()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme(getContextId()).getErrorColor().getNative(), null, new ObjectBlock() {
            @Override
            public void invoke(Object option) {
                deleteBoard();
            }
        }, null);
    }

    protected EMBoardBase getBoardOrBoardInfo() {
        // The manager may return the full document or only its info; both are read as EMBoardBase.
        return (EMBoardBase)getBoardManager().getDocumentOrInfo(_boardId);
    }

    private void deleteBoard() {
        getBoardManager().del(_boardId);
    }

    private void renameBoard(CPViewBase sourceView) {
        CPPopupManager.showTextEditorPopup(sourceView, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            @Override
            public void invoke(String param) {
                finishRenamingBoard(param);
            }
        });
    }

    private void finishRenamingBoard(String newName) {
        // Null, empty and unchanged names do nothing. Example: title "Ideas" renamed to "Ideas" or
        // to "" makes no update; with a null title any non-empty name is applied.
        if(newName != null && newName.length() > 0 && (getTitle() == null || !getTitle().equals(newName))) {
            EMBoardBase board = getBoardOrBoardInfo();
            // The board is renamed in place and handed to updateBoard with the localized
            // boardRenamed message.
            board.setName(newName);
            getBoardManager().updateBoard(board, NativeEMLocalizeUtil.localize(EMLocalizationKeys.boardRenamed));
        }
    }

    public String getSecondaryCellIdentifier() {
        return "boardCell";
    }

    public EMAppSideBarItem createSecondaryCell(String secondaryIdentifier, String reuseId) {
        // The cell accepts three drop keys: content from a board, sections, and data cards.
        ArrayList<String> dropKeys = new ArrayList<String>();
        dropKeys.add(EMBoardNavigationViewItem.dropContentSideBarKey);
        dropKeys.add(EMBoardNavigationViewItem.dropSectionSideBarKey);
        dropKeys.add(EMCardsDropHandler.DROP_KEY);
        return new EMAppDroppableSideBarItem(getGroupId(), dropKeys, new CancellableObjectStringObjectBlock() {
            public boolean invoke(Object cell, String dropKey, Object object) {
                // The drop key is kept for the drop, whose block gets only the payload. The cell
                // does not tell the other types of the drag, so none are passed.
                _currentDropKey = dropKey;
                return acceptsDropObject((EMAppDroppableSideBarItem)cell, dropKey, object, new ArrayList());
            }
        }, new DoubleObjectBlock() {
            public void invoke(Object cell, Object object) {
                onContentDropped((EMAppDroppableSideBarItem)cell, _currentDropKey, object);
            }
        }, secondaryIdentifier, reuseId);
    }

    /**
     * Written by the accept block and read by the drop block of the same cell.
     */
    String _currentDropKey;

    public boolean acceptsDropObject(EMAppDroppableSideBarItem cell, String dropKey, Object object, ArrayList dropTypes) {
        // An archived board refuses every drop, before any key is checked.
        if(EMArchiveUtility.isArchived(getContextId(), getBoardManager().getDocumentOrInfo(getBoardId()))) {
            return false;
        }
        else if(CPStringUtility.areStringsEqual(dropKey, dropSectionSideBarKey)) {
            // The payload is "sectionId|displayItemId" and needs exactly two parts. Example: "a|b"
            // is accepted unless "a" equals this board's id; "a|b|c" is refused.
            String[] items = NativeStringUtility.split((String)object, "|");
            if(items.length == 2) {
                String sectionId = items[0];
                String displayItemId = items[1];

                return !CPStringUtility.areStringsEqual(sectionId, getBoardId());
            }

            return false;
        }
        else if(CPStringUtility.areStringsEqual(dropKey, EMCardsDropHandler.DROP_KEY)) {
            // A card drop is refused if the drag also carries a content or section key, if the
            // card is itself of the board doc type, or if the section manager cannot pin it.
            if(dropTypes.contains(dropContentSideBarKey) || dropTypes.contains(dropSectionSideBarKey)) {
                return false;
            }

            EMDataCard card = (EMDataCard)object;
            if(CPStringUtility.areStringsEqual(_boardDocType, card.getDocumentType())) {
                return false;
            }

            EMBoardSectionManagerBase sectionManager = getSectionManager();
            if(!sectionManager.supportsCardBeingPinned(card)) {
                return false;
            }

            return true;
        }

        // Any other key, dropContentSideBarKey among them, is accepted.
        return true;
    }

    public void onContentDropped(EMAppDroppableSideBarItem cell, String dropKey, final Object object) {
        if(CPStringUtility.areStringsEqual(dropKey, dropContentSideBarKey)) {
            // For content, the section named in the payload is looked up, and a section picker
            // opens at its parent workspace for this board. The chosen target goes to
            // finishMovingItem; an unknown section or a malformed payload does nothing.
            String[] items = NativeStringUtility.split((String)object, "|");
            if(items.length == 2) {
                final String sectionId = items[0];
                final String displayItemId = items[1];

                EMBoardSectionManagerBase sectionManager = getSectionManager();
                EMBoardSectionBase section = sectionManager.getSection(sectionId);

                if(section != null) {
                    sectionManager.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), section.getParentWorkspaceIdFromPath(), getBoardId(), new StringBlock() {
                        @Override
                        public void invoke(String target) {
                            finishMovingItem(displayItemId, sectionId, target);
                        }
                    });
                }
            }
        }
        else if(CPStringUtility.areStringsEqual(dropKey, dropSectionSideBarKey)) {
            String[] items = NativeStringUtility.split((String)object, "|");
            if(items.length == 2) {
                final String sectionId = items[0];
                // Here the second part is read as a workspace id. The section is moved into this
                // board with DocumentLink.LASTLINK_ID as the position.
                String workspaceId = items[1];

                getSectionManager().moveSection(workspaceId, sectionId, getBoardId(), DocumentLink.LASTLINK_ID);
            }
        }
        else if(CPStringUtility.areStringsEqual(dropKey, EMCardsDropHandler.DROP_KEY)) {
            EMBoardSectionManagerBase sectionManager = getSectionManager();
            // For a card, the picker opens at this item's group id and board, and the chosen id is
            // passed to addItem as the section id.
            sectionManager.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinToBoard), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin), getGroupId(), getBoardId(), new StringBlock() {
                @Override
                public void invoke(String boardId) {
                    addItem((EMDataCard)object, boardId);
                }
            });
        }
    }

    private void addItem(EMDataCard card, String sectionId) {
        EMBoardSectionManagerBase manager = getSectionManager();
        manager.addCard(card, sectionId);
    }

    private void finishMovingItem(String displayItemId, String itemId, String targetWorkspaceId) {
        EMBoardSectionManagerBase manager = getSectionManager();
        // DocumentLink.LASTLINK_ID is passed as the position; the move goes to the workspace
        // chosen in the picker.
        manager.moveItem(displayItemId, itemId, targetWorkspaceId, DocumentLink.LASTLINK_ID);
    }

    public void linkedInfoDocumentReceived(LinkedDocument doc) {
        // Info updates refresh the item only when an item-updated block has been set.
        if(getItemUpdatedBlock() != null) {
            getItemUpdatedBlock().invoke();
        }
    }

    public void linkedInfoDocumentError(String docId, CloudError error) {
    }

    public void unload() {
        super.unload();
        EMBoardBaseManager manager = getBoardManager();
        
        // The manager may be null here, so the unregister is guarded.
        if(manager != null) {
            manager.unregisterInfoDocumentCallback(_regKey, _boardId);
        }
    }

    public boolean navigateTo(int level, ArrayList destinations) {
        // A destination handled by a section manager is skipped before the parent class navigates.
        // Example: level 1 with ["w","sec","doc"], where "sec" is a section, reaches super as
        // level 2; a level past the end is passed on unchanged.
        if (level < destinations.size()) {
            String nextObjectId = (String) destinations.get(level);

            String nextObjectType = EMManager.docTypeForDocId(getContextId(), nextObjectId);

            if (nextObjectType != null) {
                EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), nextObjectType);

                if (manager != null && manager instanceof EMBoardSectionManagerBase) {
                    level++;
                }
            }
        }

        return super.navigateTo(level, destinations);
    }

    protected boolean getIsSpecialBoard() {
        return getBoardManager().isSpecialBoardId(getBoardId());
    }

    public boolean getShouldHide() {
        // A special board is hidden when the manager asks for it; otherwise the parent class
        // decides.
        if(getIsSpecialBoard() && getBoardManager().getHideSpecialBoard()) {
            return true;
        }

        return super.getShouldHide();
    }

    public boolean getSupportsAnyChildViewItem() {
        return true;
    }

    /**
     * Drop keys registered on the sidebar cell and compared in both drop methods.
     */
    public static String dropContentSideBarKey = "dropContentOnBoardInSideBar";
    public static String dropSectionSideBarKey = "dropSectionOnBoardInSideBar";

    String _boardId;
    String _boardDocType;
    String _boardSectionDocType;
    String _regKey;
}
