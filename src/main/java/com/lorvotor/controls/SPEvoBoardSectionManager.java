/*
 * Manages board-section documents through one shared manager instance. The static helpers reach
 * that instance through manager(), and the overrides give the base linked-document manager the
 * section type, collection key, labels, icons, cards, view items and search builders. Pinning runs
 * from addDocuments through EMPinFileManager.prepareFilesForPinning into
 * completeAddingFileToContentWidget, which adds the cards and saves the section. Card and section
 * moves change the resolved sections and their links, then save through update. Before a section
 * is saved, prepareDocumentToBeUpdated turns its card list into child-link changes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

class SPEvoBoardSectionManager extends EMLinkedDocumentManager
{
	/**
	 * Created lazily by manager() and replaced by setManager, so every static helper in this class
	 * acts on whatever instance is stored here.
	 */
	static SPEvoBoardSectionManager _manager;
	/**
	 * The context id is ignored, so every caller gets the same shared instance.
	 */
	public static SPEvoBoardSectionManager manager(String contextId) { return manager(); }

	public static SPEvoBoardSectionManager manager()
	{
		if (_manager == null)
		{
			_manager = new SPEvoBoardSectionManager();
		}

		return _manager;
	}

	
	public static void setManager(SPEvoBoardSectionManager value)
	{
		_manager = value;
	}

	public static String docCollectionKey = "boardSections";
	public static String docFullCollectionKey = "fullSections";
	public static String docType = "BoardSection";

	public static String fullSearchSubType_BoardSections = "data_subtype_boardsections";

	/**
	 * The cast to String selects the one-argument constructor with a null context id.
	 */
	public SPEvoBoardSectionManager() { this((String)null); }

	public SPEvoBoardSectionManager(String contextId)
	{
		super(contextId);

	}

	@Override
	public String getDocumentType()
	{
		return docType;
	}

	@Override
	public String getCollectionKey()
	{
		return docCollectionKey;
	}

	@Override
	protected String getGoogleAnalyticsCategory()
	{
		return getCollectionKey();
	}

	@Override
	public LinkedDocument createDocument(CPJSONObject jsonObject)
	{
		return new SPEvoBoardSection(jsonObject);
	}

	@Override
	public EMPrimaryNavigationViewItem createViewItem(String wsId, String identifier)
	{
		return new SPEvoBoardSectionNavigationViewItem(wsId, identifier);
	}

	@Override
	public void resetManager()
	{
		super.resetManager();
	}

	/**
	 * notifyDocumentReceived casts registered listeners to SPEvoBoardSectionDelegate, and this
	 * method takes only that type.
	 */
	public static String register(String identifier, SPEvoBoardSectionDelegate listener)
	{
		return manager().registerCallback(identifier, listener);
	}
	public static void unregister(String identifier, String listenerIdentifier)
	{
		manager().unregisterCallback(identifier, listenerIdentifier);
	}

	@Override
	public String localizedDocumentNameForDocument(LinkedDocument document)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
	}

	@Override
	public String resolveDocumentTypeName(String typeString, boolean plural)
	{
		if (plural)
		{
			String returnSections = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections);
			return returnSections;
		}

		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
	}

	@Override
	public PathIcon resolveIconForDocumentId(String identifier)
	{
		return EMIcons.icons().getSectionIcon();
	}

	/**
	 * Both the delegate and the document are cast without a check, so only section documents and
	 * SPEvoBoardSectionDelegate listeners may arrive here.
	 */
	@Override
	protected void notifyDocumentReceived(LinkedDocument document, boolean websocketCallFromServer, Object delegate)
	{
		((SPEvoBoardSectionDelegate)delegate).updatedBoardSectionReceived((SPEvoBoardSection)document);
	}

	/**
	 * Incoming JSON without the links key is skipped, whatever document already exists, so only
	 * payloads that carry links are applied.
	 */
	@Override
	public boolean shouldIgnoreDocument(String identifier, LinkedDocument existingDocument, CPJSONObject documentAsJSON)
	{
		boolean ignoreDocument = !documentAsJSON.containsKey(LinkedDocument.linksKey);
		return ignoreDocument;
	}

	@Override
	public EMDocumentCard createCard(String sender)
	{
		return new SPEvoBoardSectionCard(sender, getDocumentType());
	}

	@Override
	public EMDocumentCard restoreCard(CPJSONObject userInfo)
	{
		return new SPEvoBoardSectionCard(userInfo);
	}

	/**
	 * The cast assumes the id resolves to a section document.
	 */
	public static SPEvoBoardSection getSection(String boardSectionId)
	{

		SPEvoBoardSection section = (SPEvoBoardSection)manager().resolveDocumentById(boardSectionId);
		return section;
	}

	public static void update(LinkedDocument section, String notification, ExecutionBlock completionBlock, CloudErrorBlock errorBlock)
	{
		manager().updateDocument(section, notification, true, completionBlock, errorBlock);
	}

	/**
	 * After the base preparation, the section's card ids are turned into child-link changes so
	 * that its links follow added and deleted cards.
	 */
	@Override
	protected void prepareDocumentToBeUpdated(LinkedDocument modifiedDocument, LinkedDocument originalDocument)
	{
		super.prepareDocumentToBeUpdated(modifiedDocument, originalDocument);

		SPEvoBoardSection modified = (SPEvoBoardSection)modifiedDocument;
		SPEvoBoardSection original = (SPEvoBoardSection)originalDocument;

		ArrayList cardIds = modified.getCardIds();
		// With an empty card list no link changes are made at all.
		if (cardIds.size() > 0)
		{
			CPJSONObject linksToAdd = new CPJSONObject();
			CPJSONObject linksToRemove = new CPJSONObject();

			for (int i = 0; i < cardIds.size(); i++)
			{
				String cardId = (String)cardIds.get(i);
				// Ids containing DELETE_PREFIX are looked up in the original section; all others
				// are looked up in the modified one.
				boolean shouldRemove = NativeStringUtility.contains(cardId, ActivityTrackingBackingStore.DELETE_PREFIX);

				EMDataCard card;
				if (!shouldRemove)
				{
					card = modified.resolveCardForId(cardId);
				}
				else
				{
					card = original.resolveCardForId(cardId);
				}

				// Cards that do not resolve, or that have no child link, add nothing to either
				// map.
				if (card != null)
				{
					DocumentLink createChildLink = card.createChildLink();
					if (createChildLink != null)
					{
						String childId = createChildLink.getIdentifier();

						// The maps are filled against their names. Child links of deleted cards go
						// into linksToAdd, and fixChildLinks removes them from the section. Links
						// of kept cards go into linksToRemove, and fixChildLinks queues them for
						// adding. For example, a kept card with child link X and a deleted card
						// with child link Y give linksToRemove {X} and linksToAdd {Y}.
						if (shouldRemove)
						{
							linksToAdd.setValueForKey(childId, createChildLink);
						}
						else
						{
							linksToRemove.setValueForKey(childId, createChildLink);
						}
					}
				}
			}

			fixChildLinks(modified, linksToAdd, linksToRemove);
		}
	}

	private void fixChildLinks(SPEvoBoardSection deleg, CPJSONObject linksToAdd, CPJSONObject linksToRemove)
	{
		// The section the manager currently resolves for this id, used to skip links it already
		// has.
		SPEvoBoardSection sectionOnServer = getSection(deleg.getIdentifier());

		ArrayList linkKeys = linksToAdd.getKeys();
		for (int i = 0; i < linkKeys.size(); i++)
		{
			String identifier = (String)linkKeys.get(i);
			DocumentLink linkToAdd = (DocumentLink)linksToAdd.resolveObjectForKey(identifier);

			// An id found in both maps cancels out: no link is removed, and the id is dropped from
			// the second pass.
			if (!linksToRemove.containsKey(identifier))
			{
				deleg.removeChildLink(linkToAdd, null);
			}
			else
			{
				linksToRemove.removeForKey(identifier);
			}
		}

		ArrayList docsToRemove = linksToRemove.getKeys();
		for (int i = 0; i < docsToRemove.size(); i++)
		{
			String identifier = (String)docsToRemove.get(i);
			DocumentLink linkToRemove = (DocumentLink)linksToRemove.resolveObjectForKey(identifier);

			if (!linksToAdd.containsKey(identifier))
			{
				DocumentLink currentLink = sectionOnServer.resolveLinkByItemId(identifier);
				// Only a link the resolved section does not already hold is queued, so an existing
				// link is not added twice.
				if (currentLink == null)
				{
					deleg.addSingleLinkToAdd(linkToRemove);
				}
			}

		}
	}

	public static void addDocuments(EMPinFilePermissionInfo info, String sectionId)
	{
		manager().pinDocumentsToWidget(info, sectionId);
	}
	private void pinDocumentsToWidget(EMPinFilePermissionInfo info, final String sectionId)
	{
		getSection(sectionId);

		ArrayList filesToAdd = info.getFiles();
		// A null or empty file list pins nothing, runs no callback and shows no message.
		if (filesToAdd != null && filesToAdd.size() > 0)
		{
			ArrayList outAddedItems = new ArrayList();
			boolean checkPermissions = false;

			for (int i = 0; i < info.getFiles().size(); i++)
			{
				ActivityTrackingBackingStore currFile = (ActivityTrackingBackingStore)info.getFiles().get(i);
				// Items that are already EMDataCard pass through unchanged. Every other item is
				// cast to LinkedDocument and must be one.
				if (Caster.dynamicCast(currFile, EMDataCard.class) != null)
				{
					outAddedItems.add((EMDataCard)currFile);
				}
				else
				{
					LinkedDocument doc = (LinkedDocument)info.getFiles().get(i);
					outAddedItems.add(doc);
					if (Caster.dynamicCast(doc, CloudFile.class) != null)
					{
						checkPermissions = true;
					}
				}
			}

			// Permissions are checked only when the caller asked for it and at least one item is a
			// CloudFile. For example, three cards with getCheckPermissions true give false.
			EMPinFilePermissionInfo finishedInfo = new EMPinFilePermissionInfo(outAddedItems, info.getPermissions(), info.getCheckPermissions() && checkPermissions);
			// The list that prepareFilesForPinning passes to the callback is what
			// completeAddingFileToContentWidget adds to this section.
			EMPinFileManager.prepareFilesForPinning(finishedInfo, sectionId, new ListBlock(){ public void invoke(ArrayList itemsToAdd) { completeAddingFileToContentWidget(itemsToAdd, sectionId); } }, GoogleAnalyticsPinPath.BOARD);
		}
	}

	/**
	 * Every item is cast to EMDataCard. An empty list adds nothing and shows an error popup with
	 * the message built from that empty list.
	 */
	public void completeAddingFileToContentWidget(ArrayList itemsToPinToContent, String sectionId)
	{
		SPEvoBoardSection deleg = getSection(sectionId);

		if (itemsToPinToContent.size() > 0)
		{
			for (int i = 0; i < itemsToPinToContent.size(); i++)
			{
				EMDataCard card = (EMDataCard)itemsToPinToContent.get(i);
				deleg.addCard(card);
			}

			String notification = EMPinFileManager.getItemsPinnedNotificationMessage(itemsToPinToContent, false);
			// All the cards are saved together in one update, which carries the message built from
			// the pinned items.
			update(deleg, notification, null, null);
		}
		else
		{
			CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), EMPinFileManager.getItemsPinnedNotificationMessage(itemsToPinToContent, false), null, null);
		}
	}

	@Override
	public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String parentId, EMTeamListNavigationViewItemInfo containerInfo, String linkDocumentType)
	{
		return new SPEvoBoardSectionContentNavigationViewItem(parentId, containerInfo, linkDocumentType);
	}

	/**
	 * The new section exists only locally until addDocument links it under boardId as a board
	 * child.
	 */
	public static void addSectionToBoard(String sectionName, String boardId, final StringBlock onComplete, CloudErrorBlock errorBlock)
	{
		SPEvoBoardSection section = new SPEvoBoardSection();
		section.setName(sectionName);

		manager().addDocument(section, boardId, DocumentLink.documentTypeBoard, onComplete, errorBlock);
	}


	public static void del(String identifier, ExecutionBlock onComplete, CloudErrorBlock errorBlock)
	{
		String notificationMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionDeletedNotificationMessage);
		manager().deleteDocument(identifier, notificationMessage, onComplete, errorBlock);
	}
	/**
	 * Opens a medium-size picker for sections under boards. On a single selection only the
	 * container id reaches the success block, and the list of section ids is dropped.
	 */
	public static void selectSection(String title, String notificationMessage, final String id, String folderToPathTo, final StringBlock __closure_successBlock)
	{

		EMTeamListNavigationViewItemInfo containerInfo = new EMTeamListNavigationViewItemInfo(SPEvoBoardSectionManager.docType);
		EMDocumentSelectNavigationItem docSelectItem = new EMDocumentSelectNavigationItem(EMIcons.icons().getPinIcon(), title, notificationMessage, id, false, DocumentLink.documentTypeBoard, containerInfo, SPEvoBoardSectionListNavigationViewItem.sectionsKey);
		docSelectItem.registerSingleSelectionCallback(new ListStringBlock() {public void invoke(ArrayList sectionIds, String containerId) { __closure_successBlock.invoke(containerId);}});

		if (folderToPathTo != null)
		{
			docSelectItem.addPathPart(folderToPathTo);
		}
		docSelectItem.showMedium();
	}

	public static void moveItem(String itemToMoveIdentifier, String originalSectionIdentifier, String finalSectionIdentifier, String beforeItemWithIdentifier)
	{
		// A move within one section reorders its cards in place. A move across sections takes the
		// card out of one section and inserts it into the other.
		if (CPStringUtility.areStringsEqual(originalSectionIdentifier, finalSectionIdentifier))
		{
			SPEvoBoardSection deleg = getSection(originalSectionIdentifier);

			int originalIndexOfItem = deleg.indexOfCard(itemToMoveIdentifier);

			int indexOfInsertItem = deleg.indexOfCard(beforeItemWithIdentifier);

			// For example, a card at index 1 moved before the card at index 4 lands at index 3.
			if (indexOfInsertItem > originalIndexOfItem)
			{
				indexOfInsertItem--; //since originalIndex will be removed.
			}

			deleg.swapCards(originalIndexOfItem, indexOfInsertItem, null);
			update(deleg, null, null, null);
		}
		else
		{
			SPEvoBoardSection originalSection = getSection(originalSectionIdentifier);
			EMDataCard card = originalSection.resolveCardForId(itemToMoveIdentifier);
			originalSection.removeCard(card);

			SPEvoBoardSection finalSection = getSection(finalSectionIdentifier);
			// The insert position is the index of beforeItemWithIdentifier in the final section's
			// cards collection.
			int indexOfItem = finalSection.indexOfChildItemForProperty(SPEvoBoardSection.cardsCollectionProperty, beforeItemWithIdentifier);
			finalSection.insertCard(card, indexOfItem, null);

			// The source section is saved only in the completion block of the target section's
			// save. Neither save is given an error block.
			update(finalSection, null, new ExecutionBlock() {
				public void invoke() {
					SPEvoBoardSectionManager.update(originalSection, null, null, null);
				}}, null);
		}
	}

	public static void moveSection(String sectionIdentifier, String originalBoardIdentifier, String finalBoardIdentifier, String beforeSectionWithIdentifier)
	{
		// The next link id set on the new parent link places the section before
		// beforeSectionWithIdentifier on the target board.
		DocumentLink newParentLink = DocumentLink.createParentLink(SPEvoBoardManager.manager().getDocumentType(), finalBoardIdentifier);
		newParentLink.setNextLinkId(beforeSectionWithIdentifier);

		SPEvoBoardSection section = getSection(sectionIdentifier);
		section.addSingleLinkToAdd(newParentLink);
		// On the same board, the parent's child order is also changed locally. Across boards, the
		// parent link to the old board is queued for removal in the same save.
		if (CPStringUtility.areStringsEqual(originalBoardIdentifier, finalBoardIdentifier))
		{
			SPEvoBoard parentBoard = SPEvoBoardManager.resolveBoard(finalBoardIdentifier);
			parentBoard.moveChildIdBeforeOtherChild(SPEvoBoardSectionManager.docCollectionKey, sectionIdentifier, beforeSectionWithIdentifier);
		}
		else
		{
			DocumentLink originalLink = DocumentLink.createParentLink(SPEvoBoardManager.manager().getDocumentType(), originalBoardIdentifier);
			section.addSingleLinkToRemove(originalLink);
		}
		String notification = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionMoved);
		update(section, notification, null, null);
	}
	@Override
	public boolean isSupportedParentLink(DocumentLink link)
	{
		// Only links whose document type is the board type count as supported parents.
		boolean isTeam = CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeBoard);
		return isTeam;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
	{
		// Builds a single AND filter that matches names containing the search text, then
		// addLinksToBuilder adds link constraints taken from the same options.
		ArrayList allFilters = new ArrayList();

		String searchText = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
		EMFilterItemName filter = new EMFilterItemName(getDocumentType());
		filter.setLogicalOperator(EMFilter.logicalOperator_AND);
		filter.setValue(searchText);
		filter.setOperator(EMFilter.filterOperator_Contains);
		allFilters.add(filter);

		LinkedDocumentFilterQueryBuilder queryBuilder = EMFilter.buildQueryForItems(getDocumentType(), allFilters);

		this.addLinksToBuilder(queryBuilder, searchOptions);

		return queryBuilder;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new BoardSectionsFilterQueryBuilder();
	}

	@Override
	public String getSearchCategory()
	{
		return SPEvoApplicationInfo.searchCategory_Content;
	}

	@Override
	public ArrayList resolveFullSearchTypeFilter()
	{
		ArrayList fullSearchFilters = new ArrayList();
		ArrayList exampleSearchText = new ArrayList();
		// Returns one entry, labelled with the localized plural and tied to the section document
		// type.
		fullSearchFilters.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections), getDocumentType(), null, null, false, 200));

		return fullSearchFilters;
	}

	@Override
	public String getLocalizedNameForDocument(String documentId, String collectionKey)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinSection);
	}

	@Override
	protected String getAlternateUserIdPath()
	{
		return SPEvoMyPinsNavigationItem.navPath;
	}

	@Override
	public String getOpenDocumentPath()
	{
		return "openBoardSection";
	}

	/**
	 * These flags set base-class behaviour: parents are notified when a section is edited or
	 * moved, user state and the type in user files are supported, and document info is not.
	 */
	@Override
	protected boolean getShouldExcludeSenderIdsForAnyAddLink()
	{
		return false;
	}

	@Override
	protected boolean getShouldNotifyParentsDocumentWasEdited()
	{
		return true;
	}

	@Override
	protected boolean getShouldNotifyParentsDocumentWasMoved()
	{
		return true;
	}

	@Override
	public boolean getSupportsDocTypeInUserFile()
	{
		return true;
	}

	@Override
	protected boolean getSupportsDocumentInfo()
	{
		return false;
	}

	@Override
	protected boolean getSupportsUserState()
	{
		return true;
	}
}
