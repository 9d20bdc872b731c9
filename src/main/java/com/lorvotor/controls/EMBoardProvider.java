package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardProvider extends EMLinkedDocumentProvider implements EMBoardSectionDelegate
{
	public EMBoardProvider(String contextId, String boardSectionDocType, String docType, String docId, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super (contextId, docType, docId, viewInfo);
		
		_boardSectionDocType = boardSectionDocType;
		
		// The board doc type comes from the section manager, which getSectionManager finds through
		// _boardSectionDocType, so that field must be assigned first.
		_boardDocType = getSectionManager().getBoardDocumentType();
		
		// The blocks are positional: team id lookup, pager refresh, an empty block, and a block
		// forwarding dropped items and their section id to addCards.
		_fileHandler = new EMExternalDropHandler(null, docId, docType, null,
				GoogleAnalyticsPinPath.BOARD, new StringExecutionBlock() {
			
			@Override
			public String invoke()
			{
				return resolveTeamId();
			}					
		}, 
		new ExecutionBlock() {
			
			@Override
			public void invoke() {
				refreshPagers();	
			}
		},
		new ExecutionBlock() {
			
			@Override
			public void invoke() {
				
			}
		},
		new ListStringBlock() {
			
			@Override
			public void invoke(ArrayList items, String sectionId)
			{
				addCards(sectionId, items);				
			}
		});
		
		_fileHandler.setUseDropIdAsPinId(true);
		
		_fileHandler.setBeforePinFilesBlock(new StringObjectBlock() {
			
			@Override
			public void invoke(String arg, Object block)
			{
				ensureSectionBeforePinFiles(arg, (StringBlock)block);			
			}
		});
		
		// The object argument must be an EMPinFilePermissionInfo, or the cast throws.
		_fileHandler.setPinFilesBlock(new StringObjectBlock() {
			
			@Override
			public void invoke(String arg, Object block)
			{
				pinFiles(arg, (EMPinFilePermissionInfo)block);	
			}
		});
			
		// Only a board parent with a non-empty id that the manager cannot yet resolve is
		// requested; docLoaded then takes a reference on it.
		if (!CPStringUtility.isNullOrEmpty(docId))
		{
			if (getIsBoard())
			{
				if (getBoardManager().resolveDocumentById(docId) == null)
				{
					getBoardManager().requestDocument(docId, new ObjectBlock() {
						
						@Override
						public void invoke(Object doc)
						{
							docLoaded((EMBoardBase)doc);	
						}
					}, null);
				}
			}
		}
		// The schema list always holds just the default schema id.
		ArrayList schemaIds = new ArrayList();
		schemaIds.add(EMDocumentSchema.defaultSchemaId);
		setSchemaIds(schemaIds);
		
		updateGroupBySchemaIds(schemaIds);
	}	

	private void docLoaded(EMBoardBase doc) {
		// The board id and a fresh UID are kept as a pair so unload can pass the same pair to
		// removeReference.
		_refBoardId = doc.getIdentifier();
		_refIdForBoard = NativeStringUtility.generateUID();
		getBoardManager().addRef(_refIdForBoard, doc, false);
		triggerUpdateUI();
	}

	@Override
	public boolean getSupportsExternalDrop()
	{
		return getSectionManager().getSupportsExternalDrop();
	}
	
	String _boardSectionDocType;	
	public EMBoardSectionManagerBase getSectionManager()
	{
		return (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);			
	}
	
	String _boardDocType;	
	public EMBoardBaseManager getBoardManager()
	{
		return (EMBoardBaseManager)EMManager.managerForDocType(getContextId(), _boardDocType);			
	}
		
	@Override
	public boolean getSupportsEmptySingleGroup() {
		return !getViewInfo().alwaysHideEmptySingleGroup;
	}

	EMExternalDropHandler _fileHandler;
	
	@Override
	public EMExternalDropHandler getExternalFileHandler() {
		return _fileHandler;
	}

	@Override
	public String resolveTitleForSection(String sectionId)
	{
		EMBoardSectionBase section = getSectionManager().getSection(sectionId);			
		if (section != null)
		{
			return section.getName();
		}
		return null;			
	}
	
	protected boolean getIsBoard()
	{
		// Board mode means the parent document type equals the board doc type reported by the
		// section manager.
		return CPStringUtility.areStringsEqual(getParentDocumentType(), _boardDocType);
	}
		
	EMParentCardDelegate _cardDelegate;
	/**
	 * When the parent is neither a board nor a section, _cardDelegate keeps whatever value it had
	 * before.
	 */
	private void ensureCardDelegate()
	{
		if (getIsBoard())
		{
			_cardDelegate = getBoardManager().resolveBoard(getUserStateDocId());
		}
		else if (CPStringUtility.areStringsEqual(getUserStateDocType(), _boardSectionDocType))
		{
			_cardDelegate = getSectionManager().getSection(getUserStateDocId());
		}
	}
	
	private String resolveTeamId()
	{
		// The team id is the workspace id from the parent document's path, or null when its
		// manager or the document cannot be resolved.
		EMLinkedDocumentManager mgr =  EMManager.managerForDocType(getContextId(), getUserStateDocType());
		if (mgr != null)
		{
			LinkedDocument doc =  mgr.resolveDocumentById(getUserStateDocId());
			
			if (doc != null)
			{
				return doc.getParentWorkspaceIdFromPath();
			}
		}
		return null;
	}

	@Override
	public boolean getSupportsAddingSection()
	{
		// All five conditions must hold: no filter, edit rights, a board parent, not a special
		// board, and adding not disabled by the view info.
		return getFilter() == null && getCanEdit() && getIsBoard() && !getBoardManager().isSpecialBoardId(getParentDocumentId()) && !getViewInfo().disableAdding;
	}
	
	public static String dropBoardSectionKey = "dropBoardSection";
	
	public static String noSectionKey = "noSection";	

	private void ensureSectionBeforePinFiles(final String arg, final StringBlock pinBlock)
	{
		final String sectionId = arg;
		if (CPStringUtility.areStringsEqual(sectionId, noSectionKey)) 
		{				
			final EMBoardSectionManagerBase sectionManager = getSectionManager();
			sectionManager.createDefaultSection();
			
			sectionManager.addSectionToBoard(null, getParentDocumentId(), new StringBlock() {
				
				@Override
				public void invoke(String newSectionId)
				{
					pinBlock.invoke(newSectionId);
				}
			}, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError error)
				{
					pinBlock.invoke(sectionId);					
				}				
			});
		}
		else 
		{
			pinBlock.invoke(sectionId);				
		}
	}
	
	private void pinFiles (final String arg, final EMPinFilePermissionInfo pinInfo)
	{
		// The section key is resolved the same way as in the before-pin hook, and files are then
		// pinned into the resulting section.
		ensureSectionBeforePinFiles(arg, new StringBlock() {
			
			@Override
			public void invoke(String sectionId)
			{
				pinFilesToBoardSection(sectionId, pinInfo);					
			}
		});
	}
	
	private void pinFilesToBoardSection(String sectionId, final EMPinFilePermissionInfo pinInfo)
	{			
		EMBoardSectionManagerBase mgr = getSectionManager();
		EMBoardSectionBase arg = mgr.getSection(sectionId);				
		// A section not held locally is requested first, and the files are pinned under the loaded
		// section's identifier.
		if (arg == null)
		{
			mgr.requestDocument(sectionId, new ObjectBlock() {
				
				@Override
				public void invoke(Object arg)
				{
					_fileHandler.pinFiles(((EMBoardSectionBase)arg).getIdentifier(), pinInfo);							
				}
			});				
		}
		else
		{
			_fileHandler.pinFiles(sectionId, pinInfo);
		}
	}

	@Override
	public void addSection(String name)
	{
		getSectionManager().addSectionToBoard(name, getParentDocumentId(), null, null);			
	}
	
	private void addCards(String arg, final ArrayList cards)
	{
		String sectionId = arg;
		// Unlike the pinning path, a failure to create the section shows an error popup and the
		// cards are not added.
		if (CPStringUtility.areStringsEqual(sectionId, noSectionKey))
		{
			final EMBoardSectionManagerBase sectionManager = getSectionManager();
			sectionManager.createDefaultSection();
			
			sectionManager.addSectionToBoard(null, getParentDocumentId(), new StringBlock() {
				
				@Override
				public void invoke(String newSectionId)
				{
					addCardsToSectionWithId(newSectionId, cards);
				}
			}, new CloudErrorBlock() {
				
				@Override
				public void invoke(CloudError error)
				{
					CPPopupManager.notifyErrorMessage(EMUtility.rootView(getContextId()), 
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFailedSingleFile), 
							null);					
				}				
			});
		}
		else
		{
			addCardsToSectionWithId(sectionId, cards);
		}
	}
	
	
	private void addCardsToSectionWithId(String sectionId, final ArrayList cards) 
	{
		final EMBoardSectionManagerBase mgr = getSectionManager();
		EMBoardSectionBase arg = mgr.getSection(sectionId);
		if (arg == null)
		{
			mgr.requestDocument(sectionId, new ObjectBlock() {
				
				@Override
				public void invoke(Object arg)
				{
					EMBoardSectionBase section = (EMBoardSectionBase)arg;
					addCardsToSection(section, cards);
				}
			});
		}
		else
		{
			addCardsToSection(arg, cards);
		}
	}

	private void addCardsToSection(EMBoardSectionBase arg, ArrayList cards)
	{
		EMBoardSectionBase section = arg;
		// section.addCards returns only the cards it actually added. The section is saved with a
		// pinned-items message only when that list is non-empty, but the pager is refreshed in
		// every case.
		ArrayList newCards = section.addCards(cards);
			
		if (newCards.size() > 0)
		{
			EMBoardSectionManagerBase mgr = getSectionManager();			
			mgr.update(section, EMPinFileManager.getItemsPinnedNotificationMessage(newCards, false), new ExecutionBlock() {
				
				@Override
				public void invoke()
				{
					triggerUpdateData();						
				}
			}, null);
		}
		EMSearchPagingInfo pagingInfo = pagerForGroupId(arg.getIdentifier());
		
		if(pagingInfo != null)
		{
			pagingInfo.triggerUpdate();
		}
	}

	public String resolveEmptyStateDescriptionForSections()
	{
		if (getCanEdit())
		{
			String str = getSectionManager().getResolveSectionEmptyStateDescription();
			if (!CPStringUtility.isNullOrEmpty(str))
			{
				return str;
			}				
		}
		return null;
	}
	
	/**
	 * Returns the board's section ids (null if the board is not resolved), a one-element list for
	 * a section parent, or null otherwise.
	 */
	protected ArrayList resolveSectionIds()
	{
		if (getIsBoard())
		{
			EMBoardBase parentDoc = getBoardManager().resolveBoard(getUserStateDocId());
			if (parentDoc != null)
			{
				return parentDoc.getSectionIds();
			}
		}
		else if (CPStringUtility.areStringsEqual(getUserStateDocType(), _boardSectionDocType))
		{
			ArrayList ids = new ArrayList();
			ids.add(getUserStateDocId());
			return ids;
		}
		return null;
	}
	
	boolean _sectionInErrorState;
	
	@Override
	public ArrayList resolveGroupIds(ExecutionBlock completion, CloudErrorBlock errorBlock)
	{
		// The error flag set by sectionFailedToLoad is reported once. errorBlock gets null and the
		// flag is cleared, so the next call rebuilds normally; errorBlock must be non-null here.
		if (_sectionInErrorState)
		{
			errorBlock.invoke(null);
			_sectionInErrorState = false;
			return null;
		}
		
		ensureCardDelegate();
		// Groups are rebuilt from scratch on each call. Each section id gets a group holding a
		// copy of its card ids; a section not yet loaded gets an empty group marked waiting until
		// updatedBoardSectionReceived clears the flag.
		getGroupingInfo().clearGroups();
		ArrayList groupIds = resolveSectionIds();
		
		if (groupIds != null)
		{
			registerParentListeners();
			
			ArrayList result = new ArrayList();
			
			EMBoardSectionManagerBase sectionMgr = (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), _boardSectionDocType);
			
			for (int i = 0; i < groupIds.size(); i++)
			{
				
				ArrayList cards = new ArrayList();
				String sectionId = (String)groupIds.get(i);
				EMBoardSectionBase sectionDoc = sectionMgr.getSection(sectionId);
				if (sectionDoc != null)
				{
					ArrayList originalCards = sectionDoc.getCardIds();
					ArrayUtility.addToCPReadOnlyList(cards, originalCards);
				}
				result.add(sectionId);
				getGroupingInfo().addGroup(sectionId, sectionId, cards).setWaitingToLoad(sectionDoc == null); 
			}
			return result;
		}
		return null;
	}
	@Override
	public ActivityTrackingBackingStore resolveChild(String childIdNumber, String sectionId)
	{
		return (ActivityTrackingBackingStore)resolveCardForDoc(childIdNumber, sectionId);
	}

	@Override
	public EMDataCard resolveCardForDoc(String cardId, String sectionId)
	{		
		if (cardId != null && sectionId != null)
		{
			EMBoardSectionBase section = getSectionManager().getSection(sectionId);
			if (section != null)
			{
				EMDataCard card = section.resolveCardForId(cardId);
				if (card != null) {
					// The actual card is returned with the board or section delegate as its parent
					// container. An existing view delegate must be an
					// EMBoardSectionCardViewDelegate for the cast to succeed.
					card = card.getActualCard();
					card.setParentContainer(_cardDelegate);
					card.setCanPushCardOnToNavigator(true);
					
					if (card.getViewDelegate() == null)
					{
						card.setStrongViewDelegate(new EMBoardSectionCardViewDelegate(getContextId(), _boardSectionDocType));
					}
					EMBoardSectionCardViewDelegate viewDlg = (EMBoardSectionCardViewDelegate)card.getViewDelegate();
					viewDlg.setCardId(cardId);
					viewDlg.setSectionId(sectionId);
					
					return card;	
				}
			}
			// If the card is missing from the given section, the group that really holds it is
			// looked up, and the method recurses only when that id differs from the one given.
			String actualSectionId = lookForGroupUsingChildId(cardId);
			if (!CPStringUtility.areStringsEqual(actualSectionId, sectionId))
			{
				return resolveCardForDoc(cardId, actualSectionId);
			}
		}
		return null;		
	}
	
	@Override
	public String getParentDocumentType()
	{
		return getUserStateDocType();
	}
	
	@Override
	public String getParentDocumentId()
	{
		return getUserStateDocId();
	}

	@Override
	protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
	{
		return new EMBoardProviderUserState(getContextId(), _boardSectionDocType);
	}

	@Override
	public String getChildDocType() {
		return DocumentLink.documentTypeCloudFile;
	}

	@Override
	public String getDropChildKey() {
		return EMCardsDropHandler.DROP_KEY;
	}

	public boolean supportsDropObjectForKey(String dropKey, Object object)
	{
		// A drop is accepted only for the child drop key and only when the section manager accepts
		// the card; the object is cast to EMDataCard.
		boolean baseResult = CPStringUtility.areStringsEqual(dropKey, getDropChildKey());
		if (baseResult)
		{
			return getSectionManager().supportsCardBeingPinned((EMDataCard)object);
		}
		return baseResult;
	}

	public boolean sectionSupportsDropObject(Object object, String sectionId)
	{
		// Non-cards, the section being dragged, and unloaded sections all return true; only a
		// loaded, different section can refuse the card.
		if (object != null && object instanceof EMDataCard && !CPStringUtility.areStringsEqual(sectionId, getCurrentDraggingSectionId()))
		{
			EMBoardSectionBase section = getSectionManager().getSection(sectionId);
			if (section != null)
			{
				return section.canAddCard((EMDataCard)object);
			}
		}
		return true;
	}
	
	@Override
	protected ArrayList getDataForGroup(String groupId, ExecutionBlock completion)
	{
		EMBoardSectionBase section = getSectionManager().getSection(groupId);
		if (section != null)
		{
			EMSearchPagingInfo pager = pagerForGroupId(groupId);
			if (pager != null)
			{
				// Before the base fetch, the pager is limited to a copy of the section's own card
				// ids.
				pager.markLocalOnly(ArrayUtility.copyCPList(section.getCardIds()));
			}
		}
		return super.getDataForGroup(groupId, completion);
		
	}
	@Override
	protected void handleContentDropped(Object content, String key, String sectionId, String destinationObject, CloudErrorBlock errorBlock)
	{
		if (content != null && content instanceof EMDataCard)
		{
			// A clone of the dropped card is inserted at the index the key resolves to in the
			// section's cards collection, and the section is then saved.
			EMDataCard card = (EMDataCard)((EMDataCard)content).cloneObject(true);
			EMBoardSectionManagerBase mgr = getSectionManager();
			EMBoardSectionBase newSection =  mgr.getSection(sectionId);
			
			int index = newSection.indexOfChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, key);
			
			newSection.insertCard(card, index, null);
			
			mgr.update(newSection, null, null, null);
		}	
	}

	@Override
	protected void handleChildDropped(String childId, String childKey, String oldSectionId, String newSectionId,
			String destinationKey, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		getSectionManager().moveItem(childId, childKey, newSectionId, oldSectionId);		
	}

	@Override
	public void addAdditionalChildDropKeys(ArrayList array)
	{
		super.addAdditionalChildDropKeys(array);
		array.add(EMBoardNavigationViewItem.dropContentSideBarKey);
	}

	@Override
	public void addAdditionalSectionDropKeys(ArrayList array)
	{
		super.addAdditionalSectionDropKeys(array);
		array.add(EMBoardNavigationViewItem.dropSectionSideBarKey);
	}
	
	@Override
	public Object resolveChildDropContentForKey(String childId, String childKey, String arg)
	{
		if (CPStringUtility.areStringsEqual(arg, EMBoardNavigationViewItem.dropContentSideBarKey))
		{
			// Sidebar drag content joins key and id, for example key "k1" and id "c7" become
			// "k1|c7".
			return childKey + "|" + childId;
		}
		return super.resolveChildDropContentForKey(childId, childKey, arg);	
	}
	
	@Override
	public Object resolveSectionDropContentForKey(String arg, String dropKey)
	{
		if (CPStringUtility.areStringsEqual(dropKey, EMBoardNavigationViewItem.dropSectionSideBarKey))
		{
			// Sidebar section content is "parentId|sectionId", for example "b1|s2".
			return getParentDocumentId() + "|" + arg;	
		}
		return super.resolveSectionDropContentForKey(arg, dropKey);
	}	
	
	@Override
	public String getDropSectionKey() {
		return dropBoardSectionKey;
	}

	@Override
	public boolean canDragSection(String sectionId) {
		
		return getCanEdit() && getIsBoard() && !getBoardManager().isSpecialBoardId(getParentDocumentId()); 
	}
	
	@Override
	protected void handleSectionDropped(String sectionObject, String destinationSectionId)
	{
		// Dropping a section onto itself does nothing. Otherwise the move stays within the parent
		// board, which is passed as both source and target.
		if (!CPStringUtility.areStringsEqual(sectionObject, destinationSectionId))
		{
			getSectionManager().moveSection(sectionObject, getParentDocumentId(), getParentDocumentId(), destinationSectionId);			
		}
	}

	@Override
	public boolean supportsAddingForSection(String sectionId)
	{		
		return getCanEdit();
	}

	@Override
	public String resolveAddDocumentNameString()
	{
		return getBoardManager().getPinActionTitle();		
	}

	@Override
	public void addForSection(String arg, CPViewBase anchor)
	{
		String sectionId = arg; 
		
		Object result = getSectionManager().showPickerForAddDocument(getIsBoard() ? getParentDocumentId() : null, sectionId, anchor, new StringObjectBlock() {
		
			@Override
			public void invoke(String arg, Object block)
			{
				showAttachementPickerForSection((CPViewBase)block, arg);
				
			}
			
		});
		// A null result from the section manager's picker falls back to the attachment picker
		// directly.
		if (result == null)
		{
			showAttachementPickerForSection(anchor, sectionId);
		}	
	}

	private void showAttachementPickerForSection(CPViewBase anchor, String sectionId)
	{			
		ArrayList allowedTypes = getSectionManager().getRestrictedContentToPin();
		// Without restricted content types, all four picker flags are true; with a restriction,
		// only the third stays true.
		if (allowedTypes == null)
		{
			_fileHandler.showAttachmentPicker(anchor, sectionId, true, true, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin));
		}
		else
		{
			_fileHandler.showAttachmentPicker(anchor, sectionId, false, false, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin));				
		}
	}

	String _refDocId;
	String _refId;
	
	boolean _ignoreUpdate;

	@Override
	protected void registerParentListeners() {
		
		super.registerParentListeners();
		ArrayList ids = resolveSectionIds();
		if (ids != null)
		{
			// While listeners are being registered, updates that arrive do not refresh pagers,
			// though the reference-taking below still runs.
			_ignoreUpdate = true;
			EMBoardSectionManagerBase sectionMgr = getSectionManager();
			for (int i = 0; i < ids.size(); i++)
			{
				String id = (String)ids.get(i);
				registerParentListener(sectionMgr.register(id, this), id);
			}
			_ignoreUpdate = false;
		}
		
	}
	
	@Override
	protected void unregisterParentListener(String parentId, String listenerId)
	{
		super.unregisterParentListener(parentId, listenerId);
		
		EMBoardSectionManagerBase mgr = getSectionManager();
		mgr.unregister(parentId, listenerId);
	}
	
	String _refBoardId;
	String _refIdForBoard;
	
	@Override
	public void updatedBoardSectionReceived(EMBoardSectionBase section)
	{	
		if (!_ignoreUpdate)
		{
			EMSearchPagingInfo pager = pagerForGroupId(section.getIdentifier());
			if (pager != null)
			{
				pager.setWaitingToLoad(false);
				pager.triggerUpdate();
			}
		}
		
		// For a non-board parent, the first section received gets one reference; unload releases
		// it.
		if (!getIsBoard() && _refDocId == null)
		{
			_refDocId = section.getIdentifier();
			_refId = CPStringUtility.generateUniquieID();
			getSectionManager().addRef(_refId, section, false);
		}
	}
	
	@Override
	public void sectionFailedToLoad(String sectionId, CloudError error)
	{
		// The flag is consumed by the next resolveGroupIds call, which reports the error and
		// clears it.
		_sectionInErrorState = true;
		EMSearchPagingInfo pager = pagerForGroupId(sectionId);
		if (pager != null)
		{
			pager.setWaitingToLoad(false);
			pager.triggerUpdate();
		}	
	}
	
	@Override
	public EMScorecardCategoryBase resolveScoreCard()
	{
		return getBoardManager().getCategoryScorecard();
	}
	
	@Override
	public void unload()
	{
		super.unload();
		if (_fileHandler != null)
		{
			_fileHandler.unload();
			_fileHandler = null;
		}
		
		_cardDelegate = null;
		
		// Both references are released and cleared, so a second unload does nothing more.
		if (_refDocId != null)
		{
			getSectionManager().removeReference(_refId, _refDocId);
			_refDocId = null;
			_refId = null;
		}
		if (_refBoardId != null)
		{
			getBoardManager().removeReference(_refIdForBoard, _refBoardId);
			_refIdForBoard = null;
			_refBoardId = null;
		}
	}
	
	@Override
	protected String resolvePropertyValueForDocument(LinkedDocument doc, String key)
	{
		return null;
	}
	
	@Override 
	public PathIcon resolveChildIcon()
	{
		return getSectionManager().getEmptyStateIcon();		
	}

	@Override
	public boolean getSupportsChildReordering()
	{
		return true;
	}
	
	@Override
	protected ArrayList sortChildren(EMSearchPagingInfo pager, ArrayList existingChildren, ArrayList newChildren)
	{
		// Incoming order is kept as given, and existing children are ignored.
		return newChildren;		
	}
	
	@Override
	public boolean displayHeaderForSection(int section, String id)
	{
		// The header of the first group is hidden when the view is unfiltered, has exactly one
		// group, and headers are not forced hidden, provided that section is unresolved or is the
		// default section.
		if (section == 0 && getFilter() == null && getGroupingInfo().getGroupByIds() != null && getGroupingInfo().getGroupByIds().size() == 1)
		{
			if (!getViewInfo().alwaysHideSectionHeaders)
			{
				EMBoardSectionBase sectionObj = getSectionManager().getSection(id);
				if (sectionObj == null || sectionObj.getIsDefault())
				{
					return false;
				}
			}
		}
		return super.displayHeaderForSection(section, id);	
	}
	
	@Override
	public boolean ensureSchemasRequested(EMFilter filter,	ExecutionBoolBlock completion, CloudErrorBlock errorBlock)
	{
		if (completion != null)
		{
			// Schemas always count as ready, and completion runs immediately with true.
			completion.invoke(true);
		}
		return true;
	}

	@Override
	public String getSchemaDocType()
	{
		return DocumentLink.documentTypeBoard;
	}

	@Override
	public boolean getUseTotalAggregateToCalculateDisplayHeight() {
		return false;
	}
}
