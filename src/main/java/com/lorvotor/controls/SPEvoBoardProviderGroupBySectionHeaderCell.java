/*
 * Header cell for one board section in a grouped provider view: it registers with the section
 * manager for the section it shows, displays the provider's title for that section and builds the
 * section's overflow menu. updateCell binds the cell to a section, dropping any earlier
 * registration first, and cleanup releases the registration. Menu actions read the section id from
 * the cell data, look the section up through the section manager, and send renames, moves and
 * deletions back through it. updatedBoardSectionReceived refreshes the cell when the manager
 * reports a change.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoBoardProviderGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell
        implements SPEvoBoardSectionDelegate {
    /**
     * Id of the section this cell is registered for, paired with the id the manager returned for
     * that registration; both are null while the cell is not registered.
     */
    String _sectionDocId;
    String _sectionRegId;
    /**
     * True only while register runs in updateCell, so a section update delivered during
     * registration does not start a refresh.
     */
    boolean _ignoreSectionUpdate;

    /**
     * When vertical is true the cell switches to table styling; the table view type passes true
     * and the base view type passes false.
     */
    public SPEvoBoardProviderGroupBySectionHeaderCell(boolean vertical, String sizingGuideName, String cellIdentifier,
            ExecutionBlock refreshBlock) {
        super(sizingGuideName, cellIdentifier, refreshBlock);
        if (vertical) {
            switchToTableStyling();
        }

    }

    protected void updateCell(String peDocId, String docType) {
        // Drops the registration of a previously shown section first, so a reused cell stays
        // registered only for the section it now shows.
        unregisterSection();
        _ignoreSectionUpdate = true;
        _sectionDocId = peDocId;
        _sectionRegId = SPEvoBoardSectionManager.register(_sectionDocId, this);
        _ignoreSectionUpdate = false;
        String title = getProvider().resolveTitleForSection(peDocId);
        getTextLabel().setText(title);
        // With a title, the overflow button shows when fillItems reports a provider; passing null
        // only asks that question and builds no items. With no title the button is hidden.
        if (title != null) {
            setOverflowVisiblity(fillItems(null));
        } else {
            setOverflowVisiblity(false);
        }

    }

    private void unregisterSection() {
        // Guards on the doc id and clears both ids afterwards, so a second call, such as cleanup
        // after updateCell, does nothing.
        String secDocId = _sectionDocId;
        if (secDocId != null) {
            SPEvoBoardSectionManager.unregister(_sectionRegId, secDocId);
            _sectionDocId = null;
            _sectionRegId = null;
        }
    }

    /**
     * Returns whether a provider exists and, when items is non-null, appends this cell's menu
     * entries after those the superclass added.
     */
    protected boolean fillItems(ArrayList items) {
        super.fillItems(items);
        EMLinkedDocumentProvider provider = getProvider();
        boolean hasItems = provider != null;

        if (items != null && hasItems) {
            // Rename needs edit rights; move also needs the provider's parent to be of the board
            // manager's document type.
            if (provider.getCanEdit()) {
                items.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock() {
                            @Override
                            public boolean invoke(Object context) {
                                rename();
                                return true;
                            }
                        }));

                if (CPStringUtility.areStringsEqual(provider.getParentDocumentType(),
                        SPEvoBoardManager.manager().getDocumentType())) {
                    items.add(new CPPopupListItem(EMIcons.icons().getMoveIcon(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), null,
                            new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object context) {
                                    moveSection();
                                    return true;
                                }
                            }));
                }
            }

            // A spacer goes in only after existing entries, so the menu never starts with one. For
            // example, with edit rights on a board-manager parent the list reads rename, move,
            // spacer, then the section manager's items.
            if (items.size() > 0) {
                items.add(new CPPopupListItemSpacer());
            }

            SPEvoBoardSectionManager.manager().addDocumentOverflowItems(getOverFlowButton(),
                    (String) getData(), null, items);

            // Delete is offered only when the parent is a board link and the user may delete this
            // section, and it follows a spacer if anything comes before it.
            if (CPStringUtility.areStringsEqual(provider.getParentDocumentType(),
                    DocumentLink.documentTypeBoard)) {
                if (EMUserFileManager.canDelete(SPEvoBoardSectionManager.getSection((String) getData()))) {
                    if (items.size() > 0) {
                        items.add(new CPPopupListItemSpacer());
                    }

                    items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object context) {
                                    askToRemoveSection();
                                    return true;
                                }
                            }));

                }
            }
        }

        return hasItems;
    }

    /**
     * Opens a text editor on the overflow button, filled with the section name or an empty string,
     * and passes the result to sectionTitleChanged.
     */
    private void rename() {
        SPEvoBoardSection section = SPEvoBoardSectionManager.getSection((String) getData());
        if (section != null) {
            String title = section.getName();
            if (title == null) {
                title = "";
            }

            CPPopupManager.showTextEditorPopup(getOverFlowButton(), getOverFlowButton(), title,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionTitle),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                    EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
                        public void invoke(String str) {
                            sectionTitleChanged(str);
                        }
                    });
        }
    }

    /**
     * Lets the user pick a target board, starting from the section's parent workspace, then moves
     * the section there.
     */
    private void moveSection() {
        SPEvoBoardSection section = SPEvoBoardSectionManager.getSection((String) getData());
        if (section != null) {
            SPEvoBoardManager.selectBoard(
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.move),
                    section.getParentWorkspaceIdFromPath(), new StringBlock() {
                        public void invoke(String id) {
                            SPEvoBoardProviderGroupBySectionHeaderCell.this.moveSectionToBoard(id);
                        }
                    });
        }
    }

    /**
     * Moves the section out of the provider's parent document into the chosen board, as its last
     * link.
     */
    private void moveSectionToBoard(String boardId) {
        SPEvoBoardSectionManager.moveSection((String) getData(), getProvider().getParentDocumentId(), boardId,
                DocumentLink.LASTLINK_ID);
    }

    private void sectionTitleChanged(String newTitle) {
        SPEvoBoardSection section = SPEvoBoardSectionManager.getSection((String) getData());
        // Only a real change is saved: with a null name an empty title counts as unchanged, so
        // null to "" does nothing, while "A" to "" renames. The label is updated and the size
        // recomputed before the change is sent with a notification message.
        if ((section.getName() == null && newTitle.length() != 0)
                || (section.getName() != null && !section.getName().equals(newTitle))) {
            section.setName(newTitle);
            getTextLabel().setText(section.getName());
            triggerSizeChanged();
            SPEvoBoardSectionManager.update(section,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionTitleChangedNotificationMessage), null,
                    null);
        }

    }

    private void askToRemoveSection() {
        SPEvoBoardSection section = SPEvoBoardSectionManager.getSection((String) getData());
        String title = section.getName();
        if (title == null) {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
        }

        String questionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle);
        // Puts the section name, or the localized word for section when it has none, into the "%@"
        // placeholder of the question title.
        title = NativeStringUtility.replace(questionTitle, "%@", title);
        // Removal runs only from the confirm callback; the confirm button uses the theme's error
        // color.
        CPPopupManager.ask(this, title,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteBoardSectionMessage),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
                    @Override
                    public void invoke(Object context) {
                        removeSection();
                    }
                }, null);
    }

    private void removeSection() {
        SPEvoBoardSectionManager.del((String) getData(), null, null);
    }

    /**
     * The copy always uses non-vertical styling, keeps the sizing guide, provider id and data, and
     * has no refresh block.
     */
    public CPGridViewCellBase clone() {
        SPEvoBoardProviderGroupBySectionHeaderCell clone =
                new SPEvoBoardProviderGroupBySectionHeaderCell(false, getSizingGuide().getName(),
                        "x", null);
        clone.setProviderId(getProviderId());
        clone.setData(getData());
        return (CPGridViewCellBase) clone;
    }

    /**
     * Called by the section manager for registered cells; ignored while updateCell is registering.
     */
    public void updatedBoardSectionReceived(SPEvoBoardSection board) {
        if (!_ignoreSectionUpdate) {
            refreshData();
        }

    }

    /**
     * Releases the section registration after the superclass cleanup, so the manager no longer
     * calls back into this cell.
     */
    protected void cleanup() {
        super.cleanup();
        unregisterSection();
    }
}
