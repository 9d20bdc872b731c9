/*
 * Manages board sections as linked documents. It turns section documents into navigation items,
 * passes load results to registered EMBoardSectionDelegate callbacks, and rebuilds a section's
 * child links from its card ids before each update. Pinning starts at addDocuments or
 * pinCardToSection, passes through EMPinFileManager, and ends in
 * completeAddingFileToContentWidget, which adds the cards and saves once; a "pinsection" reference
 * is held on the section from the start of that flow to its end. Moves, unpins and section
 * reorders change the resolved section in memory and then call update, and several of them expect
 * their section ids to resolve. Subclasses supply the board document type and the user-state key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMBoardSectionManagerBase extends EMLinkedDocumentManager
{
    public static String fullSearchSubType_BoardSections = "data_subtype_boardsections";

    public EMBoardSectionManagerBase(String context)
    {
        super(context);
    }

    @Override
    public String getFullCollectionKey()
    {
        return "fullSections";
    }

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String parentId, String docId)
    {
        // The parentId given here becomes the workspace id argument of the section view item.
        return new EMBoardSectionNavigationViewItem(getContextId(), getDocumentType(), parentId, docId);
    }

    @Override
    public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String docId, EMTeamListNavigationViewItemInfo viewInfo, String selectionType)
    {
        // selectionType must be the exact name of an EMDocumentSelectionType constant; valueOf
        // throws IllegalArgumentException for any other name and NullPointerException for null.
        return new EMBoardSectionContentNavigationViewItem(getContextId(), docId, getDocumentType(), viewInfo, EMDocumentSelectionType.valueOf(selectionType));
    }

    /**
     * Returns the token that unregister needs later; delegates stored here are cast back to
     * EMBoardSectionDelegate by the two notify methods below.
     */
    public String register(String managerId, EMBoardSectionDelegate oDelegate){  return this.registerCallback(managerId,oDelegate); }

    public void unregister(String managerId, String token){ this.unregisterCallback(managerId,token); }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument pDoc){ 
        // Every section document gets the same singular label, whatever its content.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
    }

    @Override
    public String resolveDocumentTypeName(String docType, boolean bPlural) 
    {
    	
        // docType is not consulted; only bPlural chooses between the plural and singular labels.
        if (bPlural) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections);
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
    }

    @Override
    protected void notifyDocumentReceived(LinkedDocument pDoc, boolean bUpdate, Object callbackDelegate)
    {
        // The cast relies on every delegate being an EMBoardSectionDelegate, which register's
        // parameter type ensures; the document is likewise taken to be a section.
        EMBoardSectionDelegate sectionDelegate = (EMBoardSectionDelegate)callbackDelegate;
        sectionDelegate.updatedBoardSectionReceived((EMBoardSectionBase)pDoc);
    }

    @Override
    protected void notifyDocumentRequestFailed(String identifier, CloudError error, Object callbackDelegate){ 

        EMBoardSectionDelegate sectionDelegate = (EMBoardSectionDelegate)callbackDelegate;
        sectionDelegate.sectionFailedToLoad(identifier, error);

    }

    @Override
    public boolean shouldIgnoreDocument(String identifier, LinkedDocument pDoc, CPJSONObject json)
    {
        // A payload is ignored unless its JSON has the links key, so section JSON without links is
        // skipped.
        boolean bIgnore = true;
        if (json.containsKey(LinkedDocument.linksKey)) 
            bIgnore = false;

        return bIgnore;
    }

    public EMBoardSectionBase getSection(String sectionId)
    {
    	
        return (EMBoardSectionBase)resolveDocumentById(sectionId);
    }

    public void update(LinkedDocument itemToUpdate, String notificationMessage, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        this.updateDocument(itemToUpdate, notificationMessage, true, successBlock, errorBlock);
    }

    @Override
    protected void prepareDocumentToBeUpdated(LinkedDocument replacementItem, LinkedDocument existingItem)
    {
        // Base preparation runs first; then the replacement's child links are rebuilt from its
        // card ids.
        super.prepareDocumentToBeUpdated(replacementItem, existingItem);
        EMBoardSectionBase itemToSave = (EMBoardSectionBase)replacementItem;
        EMBoardSectionBase originalItem = (EMBoardSectionBase)existingItem;

        ArrayList cardIdList = itemToSave.getCardIds();

        // When the replacement has no card ids, no link changes are computed.
        if (cardIdList.size() > 0) 
        {
            CPJSONObject linkedCardsToDelete = new CPJSONObject();
            CPJSONObject linkedCardsToKeep = new CPJSONObject();

            for (int i =0; i< cardIdList.size(); i++) 
            {
                String cardId = (String)cardIdList.get(i);
                // A card id flagged as a deleted property marks a card being removed from the
                // section; its link goes into the delete map, and every other resolved card's link
                // goes into the keep map.
                boolean propertyIsDeleted = ActivityTrackingBackingStore.isADeletedProperty(cardId);

                EMDataCard leCard = null;

                // deleted cards only exist in the original item
                if (!propertyIsDeleted) 
                    leCard = itemToSave.resolveCardForId(cardId); 
                else 
                    leCard = originalItem.resolveCardForId(cardId);


                // Cards that do not resolve, or whose createChildLink returns null, are skipped,
                // so they neither add nor remove a link.
                if (leCard != null) 
                {	
                    DocumentLink leLink = leCard.createChildLink();
                    if (leLink != null)
                    {
                        // Both maps are keyed by link identifier, so if two cards yield the same
                        // identifier the later one overwrites the earlier in that map.
                        String identifier = leLink.getIdentifier();
                        if (propertyIsDeleted) 
                            linkedCardsToDelete.setValueForKey(identifier,leLink); 
                        else 
                            linkedCardsToKeep.setValueForKey(identifier,leLink);
                    }
                }
            }
            this.fixChildLinks(itemToSave, linkedCardsToDelete, linkedCardsToKeep);
        }

    }

    /**
     * Reconciles links in three cases. An identifier that is only in the delete map is removed
     * from the updated item. One in both maps counts as kept and is left alone. One only in the
     * keep map is queued to add, unless the stored section already has a link for it. Example:
     * delete {A,B}, keep {B,C}, and the stored section already links C: A is removed, B is
     * untouched, and C is not queued again.
     */
    private void fixChildLinks(EMBoardSectionBase leUpdatedItem, CPJSONObject oLinksInfoDeleted, CPJSONObject oLinksInfoToKeep)
    {
        // The stored copy is found by the updated item's id and is used only to avoid queuing
        // links it already holds.
        EMBoardSectionBase origDoc = this.getSection(leUpdatedItem.getIdentifier());

        ArrayList itemsToDelete = oLinksInfoDeleted.getKeys();
        for (int i = 0; i < itemsToDelete.size(); i++) 
        {
            String linkIdentifier = (String)itemsToDelete.get(i);

            if (!oLinksInfoToKeep.containsKey(linkIdentifier)) 
            {
                DocumentLink linkOrig = (DocumentLink)oLinksInfoDeleted.resolveObjectForKey(linkIdentifier);
                EMBoardSectionBase sectionBase = leUpdatedItem;
                sectionBase.removeChildLink(linkOrig, null);
            }
            else
                oLinksInfoToKeep.removeForKey(linkIdentifier);
        }

        // After the first loop the keep map holds only identifiers that are absent from the delete
        // map.
        ArrayList remainingLinksToAdd = oLinksInfoToKeep.getKeys();
        for (int j = 0; j < remainingLinksToAdd.size(); j++) 
        {
            String linkIdentifier = (String)remainingLinksToAdd.get(j);
            if (!oLinksInfoDeleted.containsKey(linkIdentifier)) 
            {
                DocumentLink linkNew = (DocumentLink)oLinksInfoToKeep.resolveObjectForKey(linkIdentifier);
                
                if (origDoc.resolveLinkByItemId(linkIdentifier)==null) 
                    leUpdatedItem.addSingleLinkToAdd(linkNew);
            }
        }

    }

    public void addDocuments(EMPinFilePermissionInfo pinFile,String sectionId){
        this.pinDocumentsToWidget(pinFile, sectionId);
    }

    /**
     * Collects the items to pin and decides whether permissions must be checked. Any data card
     * with getCheckPermissions set, or any CloudFile, turns the check on, but only when the
     * caller's info asked for checks. A null or empty file list does nothing, and no pinning
     * reference is taken.
     */
    private void pinDocumentsToWidget(EMPinFilePermissionInfo pinFile,final String sectionId)
    {
    	int iCount;
    	boolean needPermissions=false;
        if (pinFile.getFiles() != null && pinFile.getFiles().size() > 0)
        {
            ArrayList itemsToAdd = new ArrayList();
            for (iCount = 0; iCount < pinFile.getFiles().size(); iCount++)            
            {
				ActivityTrackingBackingStore currentBackingStore =
				(ActivityTrackingBackingStore)pinFile.getFiles().get(iCount);
				if(currentBackingStore instanceof EMDataCard){
					EMDataCard card  = (EMDataCard)currentBackingStore;
					itemsToAdd.add(card);
					if(card.getCheckPermissions()){
						needPermissions = true;
					}
				}
			else{
                // Every item that is not a data card is cast to LinkedDocument, so each file must
                // be one of those two kinds.
                LinkedDocument doc = (LinkedDocument)pinFile.getFiles().get(iCount);
                itemsToAdd.add(doc);
                if (doc instanceof CloudFile) needPermissions = true;

            }
            }

            // Taken before pinning starts; completeAddingFileToContentWidget releases it through
            // removePinningRefToSection after a successful save, after a failed save, and when
            // nothing was pinned.
            this.addRef("pinsection", this.getSection(sectionId), false);

            // Example: if the caller asked for checks and one item is a CloudFile, the flag is
            // true; if the caller did not ask, it is false whatever the items are.
            EMPinFilePermissionInfo pinFileInfo = new EMPinFilePermissionInfo(this.getContextId(),itemsToAdd, pinFile.getPermissions(), pinFile.getCheckPermissions() ? needPermissions : false);
            EMPinFileManager.prepareFilesForPinning(pinFileInfo, sectionId, new ListBlock()
            {

                @Override
                public void invoke(ArrayList pinnedFiles) {
                    completeAddingFileToContentWidget(pinnedFiles,sectionId);

                }

            }, GoogleAnalyticsPinPath.BOARD);

        }
    }

    /**
     * Receives the pinned files, each of which must be an EMDataCard, appends them in order to the
     * section, and saves once with the message built for those items.
     */
    public void completeAddingFileToContentWidget(ArrayList cards,final String sectionId)
    {
        EMBoardSectionBase theSection = this.getSection(sectionId);
       // An empty result means nothing was pinned: the reference is dropped at once and an error
       // popup shows the message built for zero items.
       if(cards.size() > 0){
        	
            int i=0;
            for (i=0; i < cards.size(); i++) 
            {
            	EMDataCard card = (EMDataCard)cards.get(i); 
                theSection.addCard(card);
            }
            // Both the success and the error callback drop the pinning reference, so it is
            // released however the save ends.
            this.update(theSection,EMPinFileManager.getItemsPinnedNotificationMessage(cards,false), new ExecutionBlock()
            {
                @Override
                public void invoke() {
                    removePinningRefToSection(sectionId);

                }

            }, new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError arg0) {
                    removePinningRefToSection(sectionId);

                }

            });
        }
        else
        {
            this.removePinningRefToSection(sectionId);
            CPPopupManager.notifyErrorMessage(EMUtility.rootView(getContextId()),EMPinFileManager.getItemsPinnedNotificationMessage(cards,false), null, null);
        }

    }

    private void removePinningRefToSection(String sectionId)
    {
        // Uses the same "pinsection" key as the addRef in pinDocumentsToWidget; the two keys must
        // stay the same.
        this.removeReference("pinsection", sectionId);
    }

    public String getParentListDocType()
    {
    	
        return getBoardDocumentType();
    }

    /**
     * A null name gives the section its default name and marks it as the default section; it is
     * flagged to ignore navigation and added with the board as its parent, and both blocks are
     * passed straight to addDocument.
     */
    public void addSectionToBoard(String sectionName, String boardId, StringBlock successBlock, CloudErrorBlock errorBlock)
    {	
        final EMBoardSectionBase leSection = (EMBoardSectionBase)this.createDocument(null);
        if (sectionName == null) 
        {
            sectionName = leSection.getDefaultName();
            leSection.setIsDefault(true);
        }

        leSection.setName(sectionName);
        leSection.setIgnoreNavigate(true);
        this.addDocument(leSection, boardId, getBoardDocumentType(), successBlock, errorBlock); 
    }

    public void del(String sectionId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        this.deleteDocument(sectionId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionDeletedNotificationMessage), successBlock, errorBlock);
    }

    public void selectSection(String headerTitle, String buttonTitle, String wsId, String folderId, StringBlock compBlock)
    {
        this.selectSection(headerTitle, buttonTitle, wsId, folderId, false, compBlock);
    }

    /**
     * Opens a single-tab picker limited to section selection. Only the chosen section id reaches
     * successBlock; the workspace, document and type values from the selection are dropped. When a
     * folderId is given, it is added as a path part before the view is shown.
     */
    public void selectSection(String headerTitle, String buttonTitle, String workspaceId, String folderId, boolean selectSectionOnly, final StringBlock successBlock)
    {
    	
        EMDocumentSelectNavigationItem nv = EMDocumentSelectNavigationItem.createSingleTab(getContextId(),EMIcons.icons().getPinIcon(), headerTitle, buttonTitle, workspaceId, selectSectionOnly,getBoardDocumentType(), null,EMDocumentSelectionType.SECTION);
        nv.registerSingleSelectionCallback(new EMDocumentSelectionBlock()
        {
            @Override
            public void invoke(String workspaceId, String docId1,String docId2, String sectionId,String docType) 
            {
                successBlock.invoke(sectionId);
            }

        });

        if (folderId != null) nv.addPathPart(folderId);

        nv.show3Columns();

    }

    public void moveItem(String cardId, String sectionFromId, String sectionToId, String cardToIdBefore)
    {	
        // Within one section the card is repositioned by swapping; across sections it is moved,
        // and a card id not found in the source section is ignored.
        if (CPStringUtility.areStringsEqual(sectionFromId, sectionToId)) 
        {
            EMBoardSectionBase toSection = this.getSection(sectionFromId); 
            int origIndex = toSection.indexOfCard(cardId);
            int beforeIndex = toSection.indexOfCard(cardToIdBefore);
            // Example: card at index 1 and target card at index 4 gives beforeIndex 3, because the
            // moving card's own slot lies ahead of the target; a target at index 0 stays 0.
            if (beforeIndex > origIndex) beforeIndex--;
            toSection.swapCards(origIndex, beforeIndex, null);
            // Saved without a notification message or callbacks.
            this.update(toSection, null,null, null);
        }
        else
        {
            EMBoardSectionBase fromSection = this.getSection(sectionFromId);
            EMBoardSectionBase toSection = this.getSection(sectionToId);
            EMDataCard theCard = fromSection.resolveCardForId(cardId);
            if(theCard!=null)
            	this.moveCardToAnotherSection(theCard, fromSection, toSection, cardToIdBefore);
        }
    }
   /**
    * The card is removed before it is inserted. Its position is looked up from cardToIdBefore in
    * the target's cards collection. Both sections are then saved, target first, each without a
    * message or callbacks.
    */
   protected void moveCardToAnotherSection(EMDataCard theCard,EMBoardSectionBase fromSection ,EMBoardSectionBase toSection,String cardToIdBefore){
    fromSection.removeCard(theCard);
    
    toSection.insertCard(theCard, toSection.indexOfChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, cardToIdBefore), null);

    this.update(toSection, null,null,null);
    this.update(fromSection, null,null,null); 

}
    public void addCard(EMDataCard theCard,String sectionId)
    {
        EMBoardSectionBase section = this.getSection(sectionId); 
        if(section!=null){
        	// The card goes at the position resolved for DocumentLink.LASTLINK_ID. A section id
        	// that does not resolve is ignored.
        	section.insertCard(theCard, section.indexOfChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty,DocumentLink.LASTLINK_ID), null); 
        	this.update(section, null,null, null);
        }
    }

    public void moveSection(String sectionId, String boardSectionIdFrom, String boardSectionIdTo, String sectionIdTo)
    {	
        // The new parent link to the target board has sectionIdTo as its next link id, which
        // places the moved section in front of that section.
        DocumentLink newLink = DocumentLink.createParentLink(getBoardDocumentType(), boardSectionIdTo); 
        newLink.setNextLinkId(sectionIdTo);
        EMBoardSectionBase section = this.getSection(sectionId); 
        section.addSingleLinkToAdd(newLink);

        if (CPStringUtility.areStringsEqual(boardSectionIdFrom, boardSectionIdTo)) 
        {
            // Same board: the board's own child order is also changed directly, because no parent
            // link is added or removed in this case.
            EMLinkedDocument toBoard = (EMLinkedDocument)EMManager.managerForDocType(getContextId(), getBoardDocumentType()).resolveDocumentById(boardSectionIdTo);
            toBoard.moveChildIdBeforeOtherChild(getCollectionKey(), sectionId, sectionIdTo);
        }
        else
        {
            DocumentLink oldLink = DocumentLink.createParentLink(getBoardDocumentType(), boardSectionIdFrom);
            // Different boards: the link to the old board is queued for removal, so the section
            // ends up under the target board only.
            section.addSingleLinkToRemove(oldLink);
        }

        this.update(section, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionMoved), null, null);
    }

    public boolean isSupportedParentLink(DocumentLink linkToParent)
    {
        // Accepts parent links to this manager's board type or to an overview widget, and rejects
        // every other parent type.
        return 	CPStringUtility.areStringsEqual(linkToParent.getDocumentType(),getBoardDocumentType()) 
            	||  
           		CPStringUtility.areStringsEqual(linkToParent.getDocumentType(),DocumentLink.documentTypeOverviewWidget);
    }

    public abstract String getBoardDocumentType();

    /* Search-related methods */

    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap moreSearchOptions)
    {
        // Only the search text is read from the options for the name filter; if the key is missing
        // the filter value is null. The whole map still goes to addLinksToBuilder.
        String searchText= (String) moreSearchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

        ArrayList arr = new ArrayList();
        EMFilterItemName filterByName = new EMFilterItemName(getContextId(),getDocumentType());
        filterByName.setLogicalOperator(EMFilter.logicalOperator_AND);
        filterByName.setValue(searchText);
        // The single filter matches names that contain the text and is joined to the others with
        // AND.
        filterByName.setOperator(EMFilter.filterOperator_Contains);
        arr.add(filterByName); 

        LinkedDocumentFilterQueryBuilder query = EMFilter.buildQueryForItems(getContextId(),getDocumentType(),arr,null);

        this.addLinksToBuilder(query, moreSearchOptions);

        return query; 
    }

    public boolean supportsArchiveSearch(String wsId)
    {
        return true;
    }

    public String getSearchCategory()
    {
    	
        return EMApplicationInfo.searchCategory_Content;
    }

    public ArrayList resolveFullSearchTypeFilter()
    {
    	
        ArrayList retVal = new ArrayList();
        // Returns exactly one type filter, labelled with the localized plural for sections.
        EMFullSearchTypeFilter typeFilter = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections),getDocumentType(),null,null,false,200);
        retVal.add(typeFilter); 
        return retVal;
    }

    public ArrayList getRestrictedContentToPin()
    {
    
        return null;
    }

    public EMCardProviderBaseCell resolveGridCell(boolean isHeaderCell, String identifier, String rowSectionIdentifier){
        return null;
    }

    public PathIcon getEmptyStateIcon()
    {
    	
        return EMIcons.icons().getSmallEmptyNoContentIcon();
    }

    public String getResolveSectionEmptyStateDescription(){
        return null;
    }
    public boolean isCardAChildDocumentOfSection(String identifier,String documentIdentifier){
        return false;
    }
    public String getLocalizedNameForDocument(String identifier, String typeOfDocument){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinSection);
    }
    protected boolean isChildDocRefAnInfoDoc(LinkedDocument pDoc)
    {
        return false;
    }
    public boolean getSupportsExternalDrop()
    {
        return true;
    }

     protected boolean getSupportsUserState()
    {
        return true;
    }
     public String showPickerForAddDocument(String title, String selectButtonTitle, CPViewBase viewToUseForPresentation, StringObjectBlock oBlock)
    {
        return null;
    }

    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }

    abstract public String getProviderUserStateKey();

    protected boolean getShouldNotifyParentsDocumentWasEdited()
    {
    	
        return true;
    }


     protected boolean getShouldNotifyParentsDocumentWasMoved()
    {
    	
        return true;
    }

    /**
     * True only when the section resolves and its first valid parent id is either a special board
     * for the board manager or an id with the overview widget document suffix; a null or empty id,
     * or an unresolved section, gives false.
     */
    boolean isSectionPartOfSpecialBoard(String sectionId)
    {
        if (!CPStringUtility.isNullOrEmpty(sectionId)) 
        {	
            EMBoardSectionBase boardSection = this.getSection(sectionId);
            if (boardSection != null) 
            {
                EMBoardBaseManager boardBaseMgr = (EMBoardBaseManager)EMManager.managerForDocType(this.getContextId(), getBoardDocumentType());
                String boardId = boardSection.getFirstValidParentId();
                return boardBaseMgr.isSpecialBoardId(boardId) || EMOverviewWidgetManager.manager(getContextId()).doesDocumentHaveDocumentSuffix(boardId);
            }
        }
        return false;
    }

    protected boolean getSupportsSpecialBoardMove()
    {
    	
        return true;
    }

    public void resolveMovePopupListItems(ArrayList popupItemArray, final String srcSectionId,String boardSectionToMoveToTitle)
    {
        // With getSupportsSpecialBoardMove at its default of true this guard does not return, so
        // the move item is added; an override returning false hides it for sections on special
        // boards.
        if (!this.getSupportsSpecialBoardMove() && this.isSectionPartOfSpecialBoard(srcSectionId)) 	return; 

        CPPopupListItem moveItem = new CPPopupListItem(getContextId(), EMIcons.icons().getMoveIcon(),NativeEMLocalizeUtil.localize(EMLocalizationKeys.move),boardSectionToMoveToTitle, new CancellableObjectBlock()
        {
            // The object the popup item passes in is taken as the card id.
            public boolean invoke(Object cardId) 
            {
                movePin(srcSectionId,(String)cardId);
                return true;
            }
        }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric); 

        popupItemArray.add(moveItem);
    }

    private void movePin(final String sectionId,final String cardId)
    {	
        final EMBoardSectionBase boardSection = this.getSection(sectionId);
        if (boardSection != null) 
        {
            // The picker opens in the section's parent workspace, and the chosen section becomes
            // the move target; movePinToSection sends the card to the end through LASTLINK_ID.
            this.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), boardSection.getParentWorkspaceIdFromPath(), null, new StringBlock()
            {
                public void invoke(String targetSectionId)
                {
                    movePinToSection(sectionId, targetSectionId, cardId);
                }
            });
        }
    }

    private void movePinToSection(String movingFromSectionId, String movingToSectionId, String cardId)
    {
        this.moveItem(cardId, movingFromSectionId, movingToSectionId, DocumentLink.LASTLINK_ID);
    }

    protected boolean getSupportsSpecialBoardUnpin()
    {
    	
        return true;
    }

    public CPPopupListItem resolveRemovePopupListItem(final String sectionId, final String cardId)
    {
	   	
	    EMBoardSectionBase section = this.getSection(sectionId);
	    EMDataCard card = section.resolveCardForId(cardId);
	
	    // An archived card in an archived section gets no unpin item.
	    if (EMArchiveUtility.isArchived(this.getContextId(), section) && card.getIsArchived()) 
	        return null; 
	
	    if (!this.getSupportsSpecialBoardUnpin() && this.isSectionPartOfSpecialBoard(sectionId)) 
	        return null; 
	
	
	    // Choosing the item only opens a confirmation; the card is removed in askToUnpin's confirm
	    // callback.
	    CPPopupListItem rpdi = new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getUnpinIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem), null, new CancellableObjectBlock()
	    {
	
	        @Override
	        public boolean invoke(Object object) {
	            askToUnpin(sectionId, cardId);
	            return true;
	        }
	    	
	    }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin); 
	
	
	    return rpdi;
    }


    protected void askToUnpin(final String sectionId,final String cardId)
    {	
        // The confirm button is labelled unpin and shown in the theme's error color; the block
        // that removes the card runs only on the confirm result.
        CPPopupManager.ask(EMUtility.rootView(getContextId()),NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem),NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinMessage),NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpin),NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),ThemeManager.theme(getContextId()).getErrorColor().getNative(),null,new ObjectBlock()
        {

            @Override
            public void invoke(Object result) 
            {
            	EMBoardSectionManagerBase.this.removeCardInSection(sectionId, cardId);
            }
        }, null);
    }

   protected void removeCardInSection(String sectionId,String cardId)
   {
	  // Finds the card by card id, removes it and saves with the item-unpinned message.
	  EMBoardSectionBase boardSection = this.getSection(sectionId); 
      EMDataCard dataCard = boardSection.resolveCardForId(cardId);
      boardSection.removeCard(dataCard);
      this.update(boardSection, NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemUnpinned), null, null);
  }
    
    public void removeCardInSectionForDocId(String sectionId, String docId)
    {
        // Finds the card by its document id instead of its card id, saves silently, and does
        // nothing when the section or the card is not found.
        EMBoardSectionBase boardSection = this.getSection(sectionId); 
        if (boardSection != null) 
        {
            EMDataCard dataCard = boardSection.resolveCardForDocId(docId);
            if (dataCard != null) 
            {
                boardSection.removeCard(dataCard);
                this.update(boardSection, null, null, null);
            }
        }
    }

    public boolean supportsCardBeingPinned(EMDataCard card){

    
        return true;
    }
    public void pinCardToSection(EMDataCard card, String sectionId) 
	{
    	
		// The superclass call runs first; then the single card is wrapped in pin info with
		// permission checks requested and sent through addDocuments, the same path as other pins.
		super.pinCardToSection(card, sectionId);
		ArrayList fileList = new ArrayList();
		fileList.add(card);
		EMPinFilePermissionInfo pinInfo = new EMPinFilePermissionInfo(getContextId(), fileList, true);
		this.addDocuments(pinInfo,sectionId);
	}

    protected boolean getShouldExcludeSenderIdsForAnyAddLink()
    {
    	
        return false;
    }


    public EMBoardSectionBase createDefaultSection() 
    {
        // The section gets its default name and the default flag but is not added to a board or
        // saved here.
        EMBoardSectionBase defaultSection = (EMBoardSectionBase)this.createDocument(null);
        defaultSection.setName(defaultSection.getDefaultName());
        defaultSection.setIsDefault(true);
        return defaultSection;
    }

}
