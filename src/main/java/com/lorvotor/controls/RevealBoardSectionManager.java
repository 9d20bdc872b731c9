/*
 * Manages board-section documents for one context; callers get the instance from CPContextManager
 * under ContextManagerKey. It hands the base manager its constants, such as document type, id
 * suffix and collection key, and its factories for documents, cards, query builders and grid
 * cells. Sections hold dashboard cards. For a dashboard whose identifier is among the section's
 * parent collections in RevealFileManager, the move, copy and delete menus are built here; any
 * other card falls back to the base class. Moving such a dashboard to another section swaps its
 * parent link and holds a temporary reference until the save either finishes or fails.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * RevealBoardSectionManager manages RevealBoardSection documents and cards.
 */
public class RevealBoardSectionManager extends EMBoardSectionManagerBase {

    /**
     * @hidden
     */
    public static final String ContextManagerKey = "RevealBoardSectionManager";

    /**
     * @hidden
     */
    public static String docCollectionKey = "revealBoardSections";

    /**
     * Static and not final, so any reassignment changes getDocumentType, and with it createCard
     * and the parent links built when a card moves, for every instance.
     */
    public static String docType = "RevealBoardSection";

    /**
     * Static and not final like docType; getIdSuffix reads it on each call, so a reassignment
     * reaches every manager at once.
     */
    public static String suffix = "_rs";

    /**
     * @hidden
     */
    public RevealBoardSectionManager(String contextId) {
        super(contextId);
    }

    /**
     * @hidden
     * Gets a Reveal Board Section manager for the given context id.
     * @param contextId The identifying context id.
     */
    static public RevealBoardSectionManager manager(String contextId) {
        // The cast throws ClassCastException if the resolved object is non-null and of another
        // class.
        final String contextManagerKey = ContextManagerKey;
        return (RevealBoardSectionManager)CPContextManager.resolveManager(contextId, contextManagerKey);
    }

    /**
     * @hidden
     */
    public String getIdSuffix() {
        return suffix;
    }

    /**
     * @hidden
     */
    public String getDocumentType() {
        return docType;
    }

    /**
     * @hidden
     */
    public String getProviderUserStateKey() {
        return "rbus";
    }

    /**
     * @hidden
     */
    public String getBoardDocumentType() {
        return DocumentLink.documentTypeRevealBoard;
    }

    /**
     * @hidden
     */
    public String getCollectionKey() {
        return docCollectionKey;
    }

    /**
     * @hidden
     */
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryRevealBoardSection;
    }

    /**
     * @hidden
     */
    public LinkedDocument createDocument(CPJSONObject backing) {
        // Wraps the raw backing JSON in a RevealBoardSection bound to this manager's context.
        return new RevealBoardSection(getContextId(), backing);
    }

    /**
     * Gets the openDocument() path identifier.
     */
    public String getOpenDocumentPath() {
        return "openRevealBoardSection";
    }

    /**
     * Creates a new card for the document with the given id.
     * @param documentId document identifier
     * @return new card instance
     */
    public EMDocumentCard createCard(String documentId) {
        // Builds a card from the id plus this manager's document type. restoreCard below rebuilds
        // one from saved JSON instead.
        return new RevealBoardSectionCard(getContextId(), documentId, getDocumentType());
    }

    /**
     * @hidden
     */
    public EMDocumentCard restoreCard(CPJSONObject backing) {
        return new RevealBoardSectionCard(getContextId(), backing);
    }

    /**
     * @hidden
     */
    public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
        // The builder fixes its own document type to board sections in its constructor, so nothing
        // has to be set here.
        return new RevealBoardSectionsFilterQueryBuilder();
    }

    /**
     * @hidden
     */
    public String getSearchCategory() {
        return RVNavigationConstants.searchCategory_Data;
    }

    /**
     * @hidden
     */
    protected String getAlternateUserIdPath() {
        return RVNavigationConstants.myAnalyticsNavigationItem_NavPath;
    }

    /**
     * @hidden
     */
    public String getUserFileDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
    }

    /**
     * Filled lazily by getRestrictedContentToPin and then reused. Callers get this same list
     * object, so any change they make to it is seen by later callers.
     */
    ArrayList _restrictedList;

    /**
     * @hidden
     */
    public ArrayList getRestrictedContentToPin() {
        // Built on the first call only. It holds one entry, the picker tab path that
        // RevealFileManager reports for this context at that moment; later changes to that path
        // are not picked up.
        if (_restrictedList == null) {
            _restrictedList = new ArrayList();
            _restrictedList.add(RevealFileManager.manager(getContextId()).getPickerTabPath());
        }
        return _restrictedList;
    }

    /**
     * @hidden
     */
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getSmallEmptyNoDashboardIcon();
    }

    /**
     * @hidden
     */
    public boolean supportsCardBeingPinned(EMDataCard card) {
        // Only dashboard-file cards can be pinned; every other document type returns false without
        // looking at the card. A URL card is judged by the dashboard card it links to. For
        // example, a dashboard-file URL card whose linked card is a widget returns true.
        if (CPStringUtility.areStringsEqual(DocumentLink.documentTypeDashboardFile, card.getDocumentType())) {
            RPDashboardCard dashboardCard;
            if (card instanceof RPDashboardCard) {
                dashboardCard = (RPDashboardCard) card;
            } else if (card instanceof EMUrlCard) {
                // a URL card pins the dashboard card it links to
                EMUrlCard urlCard = (EMUrlCard) card;
                dashboardCard = (RPDashboardCard) urlCard.getDocumentCard();
            } else {
                dashboardCard = null;
            }
            // A card that is neither kind, or a URL card that yields no linked card, leaves
            // dashboardCard null and returns false.
            return dashboardCard != null && (dashboardCard.getIsDashboard() || dashboardCard.getIsWidget());
        }
        return false;
    }

    /**
     * @hidden
     */
    public EMCardProviderBaseCell resolveGridCell(boolean forBoardList, String label, String subLabel) {
        // Every grid cell gets the label and sub-label, whatever forBoardList is.
        final RevealBoardProviderGridCell retVal = new RevealBoardProviderGridCell(getContextId(), label, subLabel);
        return retVal;
    }

    /**
     * Adds to the template list built by the template manager. The upper-case "create new
     * dashboard" header goes in at index 0, above the template entries. The pin item is appended
     * last, so it ends the list.
     */
    private void addAdditonalAddDocumentItems(ArrayList listViewItems, CPViewBase relView, String boardId, String sectionId, StringObjectBlock action) {
        listViewItems.add(0, new CPPopupListItemLabel(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewDashboard).toUpperCase()));

        EMLinkedDocumentPopupListItem pinItem = new EMLinkedDocumentPopupListItem(getContextId(), EMIcons.icons().getPinIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.orPin), NativeEMLocalizeUtil.localize(EMLocalizationKeys.fromOtherLocations), sectionId, new CancellableObjectBlock() {

            // The chosen value is cast to String and passed on to the caller's action together
            // with the view the picker was opened from. Returning true closes the choice.
            public boolean invoke(Object obj) {
                action.invoke((String) obj, relView);
                return true;
            }
        });
        listViewItems.add(pinItem);
    }

    /**
     * @hidden
     */
    public String showPickerForAddDocument(final String boardId, final String sectionId, final CPViewBase relView, final StringObjectBlock action) {
        // Only the dashboard-file type is offered. The list block adds the header and the pin
        // entry, the execution block runs when a new dashboard is requested, and the insert info
        // ties a template-made dashboard to this board and section. The returned string is
        // whatever the template manager returns.
        final ArrayList documentTypes = new ArrayList();
        documentTypes.add(DocumentLink.documentTypeDashboardFile);
        return EMTemplateManager.manager(getContextId()).showAddDocumentPopupListWithTemplates(relView, CPPopupPosition.AUTO, null, documentTypes, new ListBlock() {

            public void invoke(ArrayList listViewItems) {
                addAdditonalAddDocumentItems(listViewItems, relView, boardId, sectionId, action);
            }
        }, new ExecutionBlock() {

            public void invoke() {
                createNewDashboard();
            }
        }, new DashboardTemplateInsertInfo(boardId, DocumentLink.documentTypeRevealBoard, sectionId));
    }

    private void createNewDashboard() {
        // Creates a dashboard with a null argument; the section is not passed here.
        DashboardManager.manager(getContextId()).createDashboard(null);
    }

    /**
     * @hidden
     */
    public boolean isCardAChildDocumentOfSection(String sectionId, String documentId) {
        // True only when the section exists and RevealFileManager lists the card's document
        // identifier among the section's parent collections. A missing section gives false.
        final EMBoardSectionBase section = getSection(sectionId);
        if (section != null) {
            final EMDataCard card = section.resolveCardForId(documentId);
            final RevealFileManager manager = RevealFileManager.manager(getContextId());
            final ArrayList parentCollections = manager.getCollectionIdsForParentDocument(section);
            if (parentCollections != null && parentCollections.contains(card.getDocumentIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @hidden
     */
    public void resolveMovePopupListItems(ArrayList popupListItems, final String sectionId, final String documentId) {
        // A child dashboard gets up to three items: move to data catalog, then move, then copy and
        // edit. Each one is in the document overflow group. Other cards get the base class's
        // items.
        if (isCardAChildDocumentOfSection(sectionId, documentId)) {
            // The data catalog entry requires that an org id resolves, that the user can edit the
            // dashboard, and that it is not already under the org repo.
            final boolean include = EMUserFile.resolveOrgId(getContextId()) != null;
            if (include) {
                final EMDocumentCard card = (EMDocumentCard) getSection(sectionId).resolveCardForId(documentId);
                // Assumes the child's linked document is a RevealFile, which is what the catalog
                // move and the edit check need.
                final RevealFile dashboard = (RevealFile) card.getLinkedDoc();
                if (EMUserFileManager.canEdit(dashboard)) {
                    if (!dashboard.getIsUnderOrgRepo()) {
                        final CPPopupListItem item = new CPPopupListItem(getContextId(), EMIcons.icons().getDataCatalogIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog), dashboard, new CancellableObjectBlock() {

                            public boolean invoke(Object obj) {
                                final RevealFileManager manager = RevealFileManager.manager(getContextId());
                                manager.moveDashboardToDataCatalog(EMUtility.rootView(getContextId()), (RevealFile) obj);
                                return true;
                            }
                        });
                        item.withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument);
                        popupListItems.add(item);
                    }
                }
            }
            CPPopupListItem item;
            // The move item carries documentId as its value and the block reads it back. The copy
            // item below carries null and uses the captured ids instead.
            item = new CPPopupListItem(getContextId(), EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveDashboard), documentId, new CancellableObjectBlock() {

                public boolean invoke(Object obj) {
                    String documentId = (String) obj;
                    moveDashboard(sectionId, documentId);
                    return true;
                }
            });
            item.withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument);
            popupListItems.add(item);
            item = new CPPopupListItem(getContextId(), EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyAndEdit), null, new CancellableObjectBlock() {

                public boolean invoke(Object obj) {
                    copyAndEditDashboard(sectionId, documentId);
                    return true;
                }
            });
            item.withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument);
            popupListItems.add(item);
        } else {
            super.resolveMovePopupListItems(popupListItems, sectionId, documentId);
        }
    }

    private void copyAndEditDashboard(String sectionId, String documentId) {
        // Passes the card's document identifier, not the card id, to the file manager.
        final EMDataCard card = getSection(sectionId).resolveCardForId(documentId);
        RevealFileManager.manager(getContextId()).copyAndEditDashboard(card.getDocumentIdentifier());
    }

    public void moveDashboard(String sectionId, String documentId) {
        // Like the copy, this resolves the card id to the dashboard's document identifier before
        // asking the navigation helper to move the file.
        final EMDataCard card = getSection(sectionId).resolveCardForId(documentId);
        RVNavigationHelper.moveFile(EMUtility.rootView(getContextId()), card.getDocumentIdentifier(), false);
    }

    /**
     * @hidden
     */
    public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo info, EMDocumentSelectionType selectionType) {
        return RevealFileManager.manager(getContextId()).createDocumentListNavigationViewItemForTeam(teamId, info, selectionType);
    }

    /**
     * @hidden
     */
    public CPPopupListItem resolveRemovePopupListItem(final String sectionId, final String documentId) {
        // A child dashboard gets a delete item only while neither the section nor the card is
        // archived; otherwise the method returns null and no remove item is shown. Cards that are
        // not children use the base class's remove item.
        if (isCardAChildDocumentOfSection(sectionId, documentId)) {
            final EMBoardSectionBase section = getSection(sectionId);
            final EMDataCard card = section.resolveCardForId(documentId);
            if ((section == null || !EMArchiveUtility.isArchived(getContextId(), section)) && !card.getIsArchived()) {
                CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDashboard), null, new CancellableObjectBlock() {

                    public boolean invoke(Object obj) {
                        askToDelete(sectionId, documentId);
                        return true;
                    }
                });
                deleteItem.withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin);
                return deleteItem;
            }
        } else {
            return super.resolveRemovePopupListItem(sectionId, documentId);
        }
        return null;
    }

    private void askToDelete(final String sectionId, final String documentId) {
        // Shows a confirm dialog with the theme's error color. Only the confirm block is set, and
        // it removes the dashboard; cancel does nothing more.
        CPPopupManager.ask(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDashboard), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme(getContextId()).getErrorColor().getNative(), null, new ObjectBlock() {

            public void invoke(Object v) {
                removeDahboardFromSection(sectionId, documentId);
            }
        }, null);
    }

    /**
     * The card is read before removeCardInSection, so its document identifier is still at hand for
     * removing the link and deleting the document. Deleting the dashboard itself comes last.
     */
    protected void removeDahboardFromSection(String sectionId, String cardId) {
        final EMBoardSectionBase section = getSection(sectionId);
        final EMDataCard card = section.resolveCardForId(cardId);
        section.removeLink(card.getDocumentIdentifier(), false);
        removeCardInSection(sectionId, cardId);
        RevealFileManager.manager(getContextId()).deleteDocument(card.getDocumentIdentifier(), null, null, null);
    }

    /**
     * For a child dashboard, the parent link to the old section is queued for removal and one to
     * the target section is queued for adding. The dashboard is then saved while a temporary
     * reference is held. The base move runs afterwards in every case, child or not.
     */
    protected void moveCardToAnotherSection(EMDataCard card, EMBoardSectionBase section, EMBoardSectionBase toSection, String destDocumentIdenfier) {
        if (isCardAChildDocumentOfSection(section.getIdentifier(), card.getIdentifier())) {
            // Keeps the card from making child links of its own, because the parent links are
            // changed on the dashboard below.
            card.setIgnoreCreatingChildLinks(true);
            final RevealFile dashboard = (RevealFile) ((EMDocumentCard) card).getLinkedDoc();
            if (dashboard != null) {
                dashboard.addSingleLinkToRemove(DocumentLink.createParentLink(getDocumentType(), section.getIdentifier()));

                dashboard.addSingleLinkToAdd(DocumentLink.createParentLink(getDocumentType(), toSection.getIdentifier()));

                // A fresh id for the temporary reference, so the cleanup removes exactly this
                // reference and no other.
                final String tempRefId = NativeStringUtility.generateUID();
                final String docId = dashboard.getIdentifier();

                RevealFileManager.manager(getContextId()).addRef(tempRefId, dashboard, false);
                // Both the success block and the error block release the temporary reference, so
                // it is dropped whether the save works or fails.
                RevealFileManager.manager(getContextId()).updateDocument(dashboard, null, true, true, new ExecutionBlock() {

                    public void invoke() {
                        cleanupTempMoveRef(docId, tempRefId);
                    }
                }, new CloudErrorBlock() {

                    public void invoke(CloudError error) {
                        cleanupTempMoveRef(docId, tempRefId);
                    }
                });
            }
        }
        super.moveCardToAnotherSection(card, section, toSection, destDocumentIdenfier);
    }

    private void cleanupTempMoveRef(String docId, String tempRefId) {
        RevealFileManager.manager(getContextId()).removeReference(tempRefId, docId);
    }

    protected void childDocumentFinishedAdding(String sectionId, String moduleType, String newModuleId) {
        // Base handling runs first. A document type with no manager gets no card. New cards skip
        // child-link creation, as moved dashboards do.
        // add a card in the section
        final EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), moduleType);
        if (manager != null) {
            // The module type's own manager makes the card, so it can be of any card class, not
            // just a section card.
            final EMDataCard card = manager.createCard(newModuleId);
            card.setIgnoreCreatingChildLinks(true);
            addCard(card, sectionId);
        }
    }

    /**
     * @hidden
     */
    public void handleDashboardMoved(String dashboardId, String oldSectionId, String newSectionId) {
        // Each side is checked on its own. A dashboard moved from a folder into a section only
        // gains a card there; one moved out of a section into a folder only loses its card. A move
        // between two sections does both.
        if (CPStringUtility.areStringsEqual(EMManager.docTypeForDocId(getContextId(), newSectionId), getDocumentType())) {
            final EMDataCard card = RevealFileManager.manager(getContextId()).createCard(dashboardId);
            card.setIgnoreCreatingChildLinks(true);
            addCard(card, newSectionId);
        }
        if (CPStringUtility.areStringsEqual(EMManager.docTypeForDocId(getContextId(), oldSectionId), getDocumentType())) {
            removeCardInSectionForDocId(oldSectionId, dashboardId);
        }
    }

    /**
     * @hidden
     */
    public PathIcon resolveIconForDocumentId(String documentId) {
        // The documentId is not read; every document gets the same icon, and the color icon below
        // works the same way.
        return EMIcons.icons().getDashboardListIcon();
    }

    /**
     * @hidden
     */
    public PathIcon resolveColorIconForDocumentId(String documentId) {
        return EMIcons.icons().getDashboardListColorIcon();
    }

    /**
     * @hidden
     */
    public String resolveArchiveDocumentName(String documentId) {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSection);
    }

    /**
     * @hidden
     */
    public boolean getSupportsExternalDrop() {
        // Board sections turn off external drops, and special board moves and unpins, by returning
        // false to the base class.
        return false;
    }

    /**
     * @hidden
     */
    protected boolean getSupportsSpecialBoardMove() {
        return false;
    }

    /**
     * @hidden
     */
    protected boolean getSupportsSpecialBoardUnpin() {
        return false;
    }

}
