/*
 * Board section header cell that stays registered with the section manager, as a delegate, for the
 * section it shows. Its overflow menu offers rename, move, the manager's own items and delete, and
 * each action goes back through that manager. updateCell releases any earlier registration,
 * registers the new section, sets the title and decides overflow visibility by calling fillItems
 * with null. The manager is looked up by context id and section doc type on each use, not stored.
 * Registration is held in _sectionDocId and _sectionRegId, and it is released only through
 * unregisterSection, which both updateCell and cleanup call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBoardProviderGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell implements EMBoardSectionDelegate {
    /**
     * True only while register runs, so updatedBoardSectionReceived skips refreshData if it is
     * reached during registration.
     */
    boolean _ignoreSectionUpdate;
    /**
     * Doc id of the registered section; null means no registration is held.
     */
    String _sectionDocId;
    /**
     * Token returned by register, which unregister needs together with the doc id.
     */
    String _sectionRegId;
    String _docType;
    public EMBoardProviderGroupBySectionHeaderCell(String contextId, String sectionDocType, boolean showTableStyling, String itemStyle, String identifier, ExecutionBlock onAddCallback) {
        super(contextId, itemStyle, identifier, onAddCallback);
        // Holds the section doc type, not the identifier given to super. getManager resolves the
        // manager by this value.
        _docType = sectionDocType;
        if (showTableStyling) {
            switchToTableStyling();
        }
    }

    protected EMBoardSectionManagerBase getManager() {
        return (EMBoardSectionManagerBase) EMManager.managerForDocType(getContextId(), _docType);
    }

    @Override
    protected void updateCell(String docId, String docType) {
        // Drops the previous section first, so a reused cell does not stay registered for the
        // section it showed before.
        unregisterSection();
        _ignoreSectionUpdate = true;
        _sectionDocId = docId;
        _sectionRegId = getManager().register(_sectionDocId, this);
        _ignoreSectionUpdate = false;
        String title = getProvider().resolveTitleForSection(docId);
        getTextLabel().setText(title);
        // With a null list, fillItems only runs the provider and special-board checks and adds
        // nothing, so its result alone decides whether the overflow button shows. A null title
        // hides the button.
        if (title != null) {
            setOverflowVisiblity(fillItems(null));
        } else {
            setOverflowVisiblity(false);
        }
    }

    private void unregisterSection() {
        // Does nothing when no registration is held, and because the fields are cleared, a second
        // call is also a no-op.
        if(_sectionDocId != null){
            getManager().unregister(_sectionRegId, _sectionDocId);
            _sectionDocId = null;
            _sectionRegId = null;
        }
    }

    @Override
    protected boolean fillItems(ArrayList _items) {
        super.fillItems(_items);
        EMLinkedDocumentProvider provider = getProvider();
        boolean ret = (provider != null);
        if (provider != null) {
            EMBoardProvider boardProvider = (EMBoardProvider) provider;
            // On a special board the method returns false before adding any of its own items, even
            // when a list was passed; only super.fillItems has run.
            if(boardProvider.getBoardManager().isSpecialBoardId(boardProvider.getParentDocumentId())){
                return false;
            }
        }


        if (_items != null) {
            EMBoardSectionManagerBase manager = getManager();
            if(ret) {
                // Rename and move require edit rights. The manager's items do not check
                // getCanEdit, and delete depends on canDelete instead.
                if(provider.getCanEdit()) {
                    {
                        CPPopupListItem item = new CPPopupListItem(getContextId(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock() {
                            @Override
                            public boolean invoke(Object obj) {
                                rename();
                                return true;
                            }
                        }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric);
                        _items.add(item);
                    }
                    // Move is offered only when the provider's parent document type equals the
                    // manager's board document type, that is, when the header sits directly on a
                    // board.
                    if (CPStringUtility.areStringsEqual(provider.getParentDocumentType(), manager.getBoardDocumentType())) {
                        {
                            CPPopupListItem item = new CPPopupListItem(getContextId(), EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), null, new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object obj) {
                                    moveSection();
                                    return true;
                                }
                            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric);
                            _items.add(item);

                        }
                    }

                }
                // The list may already hold items from super or from rename and move; a spacer
                // goes between them and the manager's items, but never into an empty list.
                if(_items.size() > 0){
                    _items.add(new CPPopupListItemSpacer(getContextId()));
                }
                // getData() holds this section's doc id as a String; the manager appends its own
                // overflow items for that document.
                manager.addDocumentOverflowItems(getOverFlowButton(), (String) getData(), null, _items);
                {
                    // Delete needs both the board-parent check and canDelete on the section model.
                    // It goes in the delete group, after a spacer when the list is not empty.
                    if (CPStringUtility.areStringsEqual(provider.getParentDocumentType(), manager.getBoardDocumentType()) && EMUserFileManager.canDelete(manager.getSection((String)getData()))) {
                        if(_items.size() > 0){
                            _items.add(new CPPopupListItemSpacer(getContextId()));
                        }
                        CPPopupListDeleteItem item = (CPPopupListDeleteItem)new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                            @Override
                            public boolean invoke(Object obj) {
                                askToRemoveSection();
                                return true;
                            }
                        }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin);

                        _items.add(item);
                    }
                }
            }
        }
        return ret;
    }

    private void rename()
    {
        // Does nothing if the manager no longer holds the section; a null name opens the editor
        // with empty text.
        EMBoardSectionBase sectionModel = getManager().getSection((String) getData());
        if(sectionModel != null) {
            String title = sectionModel.getName();
            if(title == null) title = "";
            CPPopupManager.showTextEditorPopup(getOverFlowButton(), getOverFlowButton(), title, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
                @Override
                public void invoke(String newTitle) {
                    sectionTitleChanged(newTitle);
                }
            });
        }
    }

    private void moveSection(){
        EMBoardSectionManagerBase manager = getManager();
        EMBoardSectionBase sectionModel = manager.getSection((String) getData());
        if(sectionModel != null) {
            // The board manager is resolved from the section manager's board doc type. The picker
            // starts at the section's parent workspace and passes the chosen board id to
            // moveSectionToBoard.
            EMBoardBaseManager boardManager = (EMBoardBaseManager) EMManager.managerForDocType(getContextId(), manager.getBoardDocumentType());
            boardManager.selectBoard(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), sectionModel.getParentWorkspaceIdFromPath(), new StringBlock() {
                @Override
                public void invoke(String docId) {
                    moveSectionToBoard(docId);
                }
            });
        }
    }

    /**
     * The source board is the provider's parent document, and the section moved is the one in
     * getData().
     */
    private void moveSectionToBoard(String boardId){
        // Passes DocumentLink.LASTLINK_ID as the link position in the target board.
        getManager().moveSection((String) getData(), getProvider().getParentDocumentId(), boardId, DocumentLink.LASTLINK_ID);
    }

    private void sectionTitleChanged(String newTitle)
    {
        EMBoardSectionManagerBase manager = getManager();
        EMBoardSectionBase sectionModel = manager.getSection((String) getData());
        if ((sectionModel.getName() == null && newTitle.length() == 0) || (sectionModel.getName() != null && sectionModel.getName().equals(newTitle))) return;
        sectionModel.setName(newTitle);
        // The label and size update locally before the change goes to manager.update with the
        // localized notification message.
        getTextLabel().setText(sectionModel.getName());
        triggerSizeChanged();
        manager.update(sectionModel, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionTitleChangedNotificationMessage),null,null);
    }

    private void askToRemoveSection() {
        EMBoardSectionBase sectionModel = getManager().getSection((String) getData());
        // ask the user
        String sectionTitle = sectionModel.getName() == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.section) : sectionModel.getName();
        // "%@" in the localized title is replaced by the section name, or by the localized word
        // for section when the name is null.
        String title = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle), "%@", sectionTitle);
        String delText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
        String cancelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
        // Deletion happens only inside the callback passed here, never directly; the theme's error
        // color is passed to the dialog.
        CPPopupManager.ask(this, title, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteBoardSectionMessage), delText, cancelText, getCurrentTheme().getErrorColor().getNative(), null, new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                removeSection();
            }
        }, null);
    }

    private void removeSection() {
        getManager().del((String)getData(), null,null);
    }

    @Override
    public CPGridViewCellBase clone() {
        // The copy has no table styling, "x" as identifier and no add callback, and it shares
        // provider id and data. It holds no registration until updateCell runs on it.
        EMBoardProviderGroupBySectionHeaderCell clone = new EMBoardProviderGroupBySectionHeaderCell(getContextId(), _docType, false, getSizingGuide().getName(),"x",null);
        clone.setProviderId(getProviderId());
        clone.setData(getData());
        return clone;
    }

    @Override
    public void sectionFailedToLoad(String identifier, CloudError mError) {
    }

    @Override
    public void updatedBoardSectionReceived(EMBoardSectionBase sectionModel) {
        // Any update refreshes the cell unless registration is in progress.
        if(!_ignoreSectionUpdate){
            refreshData();
        }
    }

    protected void cleanup(){
        // Base cleanup runs first, then this cell's section registration is released.
        super.cleanup();
        unregisterSection();
    }
}
