package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

class SPEvoBoardProvider extends EMLinkedDocumentProvider implements SPEvoBoardSectionDelegate {
    /**
     * Handles file picking and external drops; its callbacks feed addCards and pinFiles and
     * refresh the pagers.
     */
    EMExternalDropHandler _fileHandler;
    /**
     * True only while registerParentListeners is registering, so section updates that arrive
     * during registration do not trigger pager refreshes.
     */
    boolean _ignoreUpdate;
    /**
     * Id of the section a reference was added for in section mode; unload releases it.
     */
    String _refId;
    public static String dropBoardSectionKey = "dropBoardSection";
    /**
     * Target id meaning no section exists yet; pinning or adding cards to it first creates a
     * section on the board.
     */
    public static String noSectionKey = "noSection";
    /**
     * Board or section set as the parent container of every card returned by resolveCardForDoc.
     */
    EMParentCardDelegate _cardDelegate;

    public SPEvoBoardProvider(String docType, String docId, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(docType, docId, viewInfo);

        // Callbacks in order: resolve the team id, refresh the pagers when the handler finishes,
        // an empty block, and add the resulting links as cards.
        _fileHandler = new EMExternalDropHandler(null, docId, docType, null, GoogleAnalyticsPinPath.BOARD, new StringExecutionBlock() {
            @Override
            public String invoke() {
                return resolveTeamId();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                refreshPagers();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {

            }
        }, new ListStringBlock() {
            @Override
            public void invoke(ArrayList links, String refId) {
                addCards(refId, links);
            }
        });
        _fileHandler.setUseDropIdAsPinId(true);
        _fileHandler.setPinFilesBlock(new StringObjectBlock() {
            @Override
            public void invoke(String arg0, Object arg1) {
                pinFiles(arg0, (EMPinFilePermissionInfo) arg1);
            }
        });
    }

    public EMExternalDropHandler getExternalFileHandler() {
        return _fileHandler;
    }

    public EMScorecardCategoryBase resolveScoreCard() {
        return SPEvoBoardManager.manager().getCategoryScorecard();
    }

    public String resolveTitleForSection(String forSection) {
        SPEvoBoardSection section = SPEvoBoardSectionManager.getSection(forSection);
        if (section != null) {
            return section.getName();
        }

        return null;
    }

    protected boolean getIsBoard() {
        return CPStringUtility.areStringsEqual(getParentDocumentType(), DocumentLink.documentTypeBoard);
    }

    private void ensureCardDelegate() {
        if (getIsBoard()) {
            // In board mode the delegate is the board; in section mode it is the section. For any
            // other type the previous value is kept.
            _cardDelegate = SPEvoBoardManager.resolveBoard(getUserStateDocId());
        } else if (CPStringUtility.areStringsEqual(getUserStateDocType(), SPEvoBoardSectionManager.docType)) {
            _cardDelegate = SPEvoBoardSectionManager.getSection(getUserStateDocId());
        }
    }

    private String resolveTeamId() {
        EMLinkedDocumentManager linkedDocManager = EMManager.managerForDocType(getUserStateDocType());
        if (linkedDocManager != null) {
            LinkedDocument docInfo = linkedDocManager.resolveDocumentById(getUserStateDocId());
            if (docInfo != null) {
                // The team is the workspace taken from the document's path; the result is null
                // when the type has no manager or the document is unknown.
                return docInfo.getParentWorkspaceIdFromPath();
            }
        }

        return null;
    }

    public boolean getSupportsAddingSection() {
        // Adding sections is offered only in board mode, with edit rights, and when no filter is
        // active.
        return getFilter() == null && getCanEdit() && getIsBoard();
    }

    private void pinFiles(final String refId, final EMPinFilePermissionInfo data) {
        if (CPStringUtility.areStringsEqual(refId, noSectionKey)) {
            final SPEvoBoardSection section = new SPEvoBoardSection();
            SPEvoBoardSectionManager.addSectionToBoard(null, getParentDocumentId(), new StringBlock() {
                @Override
                public void invoke(String sectionId) {
                    pinFilesToBoardSection(sectionId, data);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    pinFilesToBoardSection(refId, data);
                }
            });
        } else {
            pinFilesToBoardSection(refId, data);
        }
    }

    private void pinFilesToBoardSection(String refId, final EMPinFilePermissionInfo data) {
        // If the section is not cached, it is requested first and the files are pinned under the
        // loaded section's identifier.
        SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(refId);
        if (docInfo == null) {
            SPEvoBoardSectionManager.manager().requestDocument(refId, new ObjectBlock() {
                @Override
                public void invoke(Object data2) {
                    _fileHandler.pinFiles(((SPEvoBoardSection) data2).getIdentifier(), data);
                }
            });
        } else {
            _fileHandler.pinFiles(refId, data);
        }
    }

    public void addSection(String title) {
        SPEvoBoardSectionManager.addSectionToBoard(title, getParentDocumentId(), null, null);
    }

    private void addCards(final String refId, final ArrayList links) {
        // Same section-creation pattern as pinFiles, except that a failure here shows an error
        // popup and nothing is added.
        if (CPStringUtility.areStringsEqual(refId, noSectionKey)) {
            final SPEvoBoardSection section = new SPEvoBoardSection();
            SPEvoBoardSectionManager.addSectionToBoard(null, getParentDocumentId(), new StringBlock() {
                @Override
                public void invoke(String data) {
                    addCardsToSectionWithId(data, links);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError data) {
                    CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFailedSingleFile), null);
                }
            });
        } else {
            addCardsToSectionWithId(refId, links);
        }
    }

    private void addCardsToSectionWithId(String refId, final ArrayList links) {
        SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(refId);
        if (docInfo == null) {
            SPEvoBoardSectionManager.manager().requestDocument(refId, new ObjectBlock() {
                @Override
                public void invoke(Object data) {
                    addCardsToSection((SPEvoBoardSection) data, links);
                }
            });
        } else {
            addCardsToSection(docInfo, links);
        }
    }

    private void addCardsToSection(SPEvoBoardSection docInfo, final ArrayList links) {
        // addCards returns only the links actually added. The section is saved with a pinned
        // notification only when that list is non-empty, but the section's pager is refreshed
        // either way.
        ArrayList actualLinks = docInfo.addCards(links);
        if (actualLinks.size() > 0) {
            SPEvoBoardSectionManager.update(docInfo, EMPinFileManager.getItemsPinnedNotificationMessage(actualLinks, false), null, null);
        }
        EMSearchPagingInfo pager = pagerForGroupId(docInfo.getIdentifier());
        if (pager != null) {
            pager.triggerUpdate();
        }
    }

    protected ArrayList resolveSectionIds() {
        // Board mode returns the board's section ids, or null if the board is not resolved.
        // Section mode returns a one-element list with that section. Any other type returns null.
        if (getIsBoard()) {
            SPEvoBoard board = SPEvoBoardManager.resolveBoard(getUserStateDocId());
            if (board != null) {
                return board.getSectionIds();
            }
        } else if (CPStringUtility.areStringsEqual(getUserStateDocType(), SPEvoBoardSectionManager.docType)) {
            ArrayList items = new ArrayList();
            items.add(getUserStateDocId());
            return items;
        }

        return null;
    }

    public ArrayList resolveGroupIds(ExecutionBlock behaviorBlock, CloudErrorBlock errorBlock) {
        // Runs first so that cards resolved after regrouping get the current delegate.
        ensureCardDelegate();

        // Groups are rebuilt from scratch in section order. A section that is not cached still
        // becomes a group with no children. For example, sections [s1, s2] with s1 holding [c1,
        // c2] and s2 not cached give groups s1:[c1, c2] and s2:[], and the method returns [s1,
        // s2].
        getGroupingInfo().clearGroups();
        ArrayList sectionIds = resolveSectionIds();
        if (sectionIds != null) {
            registerParentListeners();

            ArrayList returnIds = new ArrayList();
            for (int i = 0; i < sectionIds.size(); i++) {
                ArrayList childIds = new ArrayList();
                String sectionId = (String) sectionIds.get(i);

                SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(sectionId);
                if (docInfo != null) {
                    ArrayUtility.addToCPReadOnlyList(childIds, docInfo.getCardIds());
                }

                returnIds.add(sectionId);
                getGroupingInfo().addGroup(sectionId, sectionId, childIds);
            }
            return returnIds;
        }

        return null;
    }

    public ActivityTrackingBackingStore resolveChild(String childId, String groupId) {
        return resolveCardForDoc(childId, groupId);
    }

    /**
     * Looks the card up in the given section and returns its actual card, wired to this provider's
     * delegate. If the card is not in that section, the lookup is retried in the group that
     * currently holds it; recursion stops when that group is the same one. Null ids or an unknown
     * section give null.
     */
    public EMDataCard resolveCardForDoc(String docId, String groupId) {
        if (docId != null && groupId != null) {
            SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(groupId);
            if (docInfo != null) {
                EMDataCard card = docInfo.resolveCardForId(docId);
                if (card != null) {
                    card = card.getActualCard();
                    card.setParentContainer(_cardDelegate);
                    // A view delegate is created only when none exists; an existing one is reused
                    // and given the current card and section ids.
                    if (card.getViewDelegate() == null) {
                        card.setStrongViewDelegate(new SPEvoBoardSectionCardViewDelegate());
                    }
                    ((SPEvoBoardSectionCardViewDelegate) card.getViewDelegate()).setCardId(docId);
                    ((SPEvoBoardSectionCardViewDelegate) card.getViewDelegate()).setSectionId(groupId);
                    return card;
                } else {
                    String newSectionId = lookForGroupUsingChildId(docId);
                    if (!CPStringUtility.areStringsEqual(newSectionId, groupId)) {
                        return resolveCardForDoc(docId, newSectionId);
                    }
                }
            }
        }
        return null;
    }

    public String getParentDocumentType() {
        return getUserStateDocType();
    }

    public String getParentDocumentId() {
        return getUserStateDocId();
    }

    public String getChildDocType() {
        return DocumentLink.documentTypeCloudFile;
    }

    protected EMLinkedDocumentProviderUserState createEmptyUserStateObject() {
        return new SPEvoBoardProviderUserState();
    }

    public String getDropChildKey() {
        return EMCardsDropHandler.DROP_KEY;
    }

    protected ArrayList getDataForGroup(String forGroup, ExecutionBlock behaviorBlock) {
        SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(forGroup);
        if (docInfo != null) {
            EMSearchPagingInfo pager = pagerForGroupId(forGroup);
            if (pager != null) {
                // Before the base class loads the group, the pager is limited to a copy of the
                // section's card ids, so it serves those locally.
                pager.markLocalOnly(ArrayUtility.copyCPList(docInfo.getCardIds()));
            }
        }

        return super.getDataForGroup(forGroup, behaviorBlock);
    }

    protected void handleContentDropped(Object content, String destId, String forGroup, String sourceSection, CloudErrorBlock errorBlock) {
        if (content != null) {
            // Only EMDataCard content is handled. The card is cloned, inserted at the index of
            // destId in the section's cards collection, and the section is saved; other content is
            // ignored.
            EMDataCard card = (EMDataCard) Caster.dynamicCast(content, EMDataCard.class);
            if (card != null) {
                card = (EMDataCard) card.cloneObject(true);
                SPEvoBoardSection docInfo = SPEvoBoardSectionManager.getSection(forGroup);
                if (docInfo != null) {
                    docInfo.insertCard(card, docInfo.indexOfChildItemForProperty(SPEvoBoardSection.cardsCollectionProperty, destId), null);
                    SPEvoBoardSectionManager.update(docInfo, null, null, null);
                }
            }
        }
    }

    protected void handleChildDropped(String id, String destId, String forGroup, String sourceSection, String originID, ExecutionBlock behaviorBlock, CloudErrorBlock errorBlock) {
        SPEvoBoardSectionManager.moveItem(id, destId, sourceSection, forGroup);
    }

    public void addAdditionalChildDropKeys(ArrayList keys) {
        super.addAdditionalChildDropKeys(keys);
        // Lets cards be dragged onto board entries in the sidebar.
        keys.add(SPEvoBoardNavigationViewItem.dropContentSideBarKey);
    }

    public void addAdditionalSectionDropKeys(ArrayList keys) {
        super.addAdditionalSectionDropKeys(keys);
        keys.add(SPEvoBoardNavigationViewItem.dropSectionSideBarKey);
    }

    public Object resolveChildDropContentForKey(String itemId, String sectionId, String dropKey) {
        if (CPStringUtility.areStringsEqual(dropKey, SPEvoBoardNavigationViewItem.dropContentSideBarKey)) {
            // Builds the payload SPEvoBoardNavigationViewItem parses; for example, item f7 in
            // section s3 gives "s3|f7".
            return sectionId + "|" + itemId;
        } else {
            return super.resolveChildDropContentForKey(itemId, sectionId, dropKey);
        }
    }

    public Object resolveSectionDropContentForKey(String sectionId, String dropKey) {
        if (CPStringUtility.areStringsEqual(dropKey, SPEvoBoardNavigationViewItem.dropSectionSideBarKey)) {
            // The board part lets the target board refuse a section dropped back onto its own
            // board.
            return getParentDocumentId() + "|" + sectionId;
        } else {
            return super.resolveSectionDropContentForKey(sectionId, dropKey);
        }
    }

    public String getDropSectionKey() {
        return dropBoardSectionKey;
    }

    public boolean canDragSection(String forSection) {
        // Sections can be dragged only in board mode with edit rights.
        return getCanEdit() && getIsBoard();
    }

    protected void handleSectionDropped(String itemId, String destId) {
        // Dropping a section on itself is ignored; otherwise the section is reordered within the
        // same board relative to destId.
        if (!CPStringUtility.areStringsEqual(itemId, destId)) {
            SPEvoBoardSectionManager.moveSection(itemId, getParentDocumentId(), getParentDocumentId(), destId);
        }
    }

    public String resolveAddDocumentNameString() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin);
    }

    public boolean supportsAddingForSection(String groupId) {
        return true;
    }

    public void addForSection(String identifier, CPViewBase selectedCell) {
        // Opens the attachment picker aimed at this section and labelled with the localized "pin"
        // text.
        _fileHandler.showAttachmentPicker(selectedCell, identifier, true, true, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin));
    }

    protected void registerParentListeners() {
        super.registerParentListeners();

        ArrayList sectionIds = resolveSectionIds();
        if (sectionIds != null) {
            String regKey;
            _ignoreUpdate = true;

            for (int i = 0; i < sectionIds.size(); i++) {
                String sectionId = (String) sectionIds.get(i);
                regKey = SPEvoBoardSectionManager.register(sectionId, this);
                // Recording the key with the section id lets the base class later call
                // unregisterParentListener, which also unregisters from the section manager.
                registerParentListener(regKey, sectionId);
            }
            _ignoreUpdate = false;
        }
    }

    protected void unregisterParentListener(String key, String extra) {
        super.unregisterParentListener(key, extra);
        SPEvoBoardSectionManager.unregister(key, extra);
    }

    public void updatedBoardSectionReceived(SPEvoBoardSection section) {
        // Refreshes only the pager of the updated section, and is skipped during registration.
        if (!_ignoreUpdate) {
            EMSearchPagingInfo pager = pagerForGroupId(section.getIdentifier());
            if (pager != null) {
                pager.triggerUpdate();
            }
        }
        // In section mode, the first update adds one reference on that section; _refId ensures
        // this happens only once until unload.
        if (getIsBoard() == false && _refId == null) {
            _refId = section.getIdentifier();
            SPEvoBoardSectionManager.manager().addRef(section, false);
        }
    }

    public boolean getSupportsChildReordering() {
        return true;
    }

    public boolean getSupportsEmptySingleGroup() {
        return true;
    }

    public boolean getUseTotalAggregateToCalculateDisplayHeight() {
        return false;
    }

    public void unload() {
        super.unload();
        _cardDelegate = null;
        if (_refId != null) {
            // Releases the reference taken in updatedBoardSectionReceived and clears the id so it
            // is not released twice.
            SPEvoBoardSectionManager.manager().removeReference(_refId);
            _refId = null;
        }
    }

    protected ArrayList sortChildren(EMSearchPagingInfo pager, ArrayList children, ArrayList groups) {
        // Returns the groups unchanged, so children keep section and card order and are never
        // re-sorted.
        return groups;
    }

    protected String resolvePropertyValueForDocument(LinkedDocument doc, String propertyName) {
        return null;
    }

    public PathIcon resolveChildIcon() {
        return EMIcons.icons().getSmallEmptyNoContentIcon();
    }

    public boolean displayHeaderForSection(int section, String groupId) {
        // A header is hidden only for the first section when no filter is active, exactly one
        // group exists, and that section is known but has no name. So a board with a single
        // unnamed section shows its cards without a header.
        if (section == 0 && getFilter() == null && getGroupingInfo().getGroupByIds().size() == 1 && SPEvoBoardSectionManager.getSection(groupId) != null && !SPEvoBoardSectionManager.getSection(groupId).getHasName()) {
            return false;
        }
        return super.displayHeaderForSection(section, groupId);
    }
}
