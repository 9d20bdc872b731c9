/*
 * Gathers candidate document ids from several sources, loads them through a batch manager and
 * turns them into popup items. The sources are local ids, the group workspace's recents and
 * collections, the parent workspace when the group is a project, and the user's org when the group
 * lies in it. Any recents property change or group update reruns checkDocIds. checkDocIds rebuilds
 * the lists and hands every id to the batch manager. The first batch completion after a rebuild
 * runs a follow-up pass. resolveDocIdsToShow then merges the sources in priority order under a
 * cap. Subclasses fill in the empty hooks, and unload releases all registrations.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMLinkedDocumentSuggestionHelper implements ActivityTrackingPropertyDelegate, LinkedDocumentDelegate
{
	
	public String getContextId()
	{
		return _contextId;
	}
	String _contextId;
	
	protected HashMap getLocalDocIdsLookup()
	{
		return _localDocIdLookup;
	}
	/**
	 * Used as a set of local ids (values are ""); rebuilt by each checkDocIds and null until local
	 * ids exist.
	 */
	HashMap _localDocIdLookup;
	
	protected String getDocType()
	{
		return _docType;
	}
	protected String getChildDocType()
	{
		return _childDocType;
	}
	String _docType, _childDocType;
	
	/**
	 * _docType comes from parentType1, _childDocType from parentType2 and _recentsDocType from
	 * childType2; childType1 only picks the group's type, falling back to a lookup from groupId.
	 */
	public EMLinkedDocumentSuggestionHelper(String contextId, String parentType1, String parentType2, String groupId, String childType1, String childType2)
	{
		_contextId = contextId;
		_childDocType = parentType2;
		_docType = parentType1;
		_recentsDocType = childType2;
		
		// Each batch completion is routed to documentsFinishedLoading.
		_batchManager = new EMLinkedDocumentBatchManager(contextId, parentType1, parentType2, new ListBlock() {
			public void invoke(ArrayList documentIds) {
				documentsFinishedLoading(documentIds);
				
			}
		});
		
		String docType = childType1;
		if (docType == null) docType = EMManager.docTypeForDocId(getContextId(), groupId);
		
		// With no group id or no resolvable type, no group is registered and _groupId stays null.
		if (docType != null && groupId != null)
		{
			// A workspace base is the group itself; any other document is loaded first so
			// docLoaded can use its parent workspace as the group.
			if (DocumentLink.isWorkspaceBase(docType))
			{
				registerGroup(groupId);
			}
			else
			{
				EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), docType);
				manager.requestDocument(groupId, new ObjectBlock() {
			
					public void invoke(Object param) {
						docLoaded((LinkedDocument)param);
					}
				});				
			}
		}
	}
	
	public void setLocalDocIds(ArrayList localDocIds)
	{
		// Replaces the whole list and rebuilds at once.
		_localDocIds = localDocIds;
		checkDocIds();
	}	
	ArrayList _localDocIds;
	
	public void addLocalDocId(String localDocId, String refDocId)
	{
		if (_localDocIds == null) _localDocIds = new ArrayList();
		// A repeated id is ignored: it neither sets _localIdAdded nor starts a rebuild.
		if (_localDocIds.contains(localDocId) == false)
		{
			_localIdAdded = true;
			_localDocIds.add(localDocId);
			if (refDocId != null)
			{
				// The batch manager's ref id list is created on first use and is appended to after
				// that.
				ArrayList listToStoreBackRefTo = _batchManager.getRefDocIds();
				if (listToStoreBackRefTo == null) {
					listToStoreBackRefTo = new ArrayList();
					_batchManager.setRefDocIds(listToStoreBackRefTo);
				}
				
				listToStoreBackRefTo.add(refDocId);
			}
			
			checkDocIds();
		}
	}
	/**
	 * Set by addLocalDocId and cleared by the next batch completion, which then runs the single-id
	 * callback once.
	 */
	boolean _localIdAdded;
	
	

	protected boolean getHasLocalDocIds()
	{
		return _localDocIds != null && _localDocIds.size() > 0;
	}
	
	private EMLinkedDocumentManager resolveWorkspaceManager()
	{
		// Looked up from _groupId on every call rather than cached.
		return EMManager.managerByDocIdWithSuffix(getContextId(), _groupId);
	}
	
	
	public String getGroupId()
	{
		return _groupId;
	}
	String _groupId;
	
	private void registerGroup(String groupId)
	{
		_groupId = groupId;
		EMLinkedDocumentManager manager = resolveWorkspaceManager();
		if (manager != null)
		{
			// groupLoaded runs once the group document arrives; with no manager nothing is
			// requested.
			manager.requestDocument(groupId, new ObjectBlock() {
			
				public void invoke(Object param) {
					groupLoaded((EMWorkspaceBase)param);
				}
			});
		}
	}
	
	private void groupLoaded(EMWorkspaceBase workspaceBase)
	{
		// Holds a reference under a fresh uid and registers for group updates, which reach
		// linkedDocumentReceived and rebuild the ids.
		_refId = NativeStringUtility.generateUID();
		EMLinkedDocumentManager manager = resolveWorkspaceManager();
		manager.addRef(_refId, workspaceBase, false);
		_groupRegId = manager.registerGenericCallback(_groupId, this, false, true);
	}
	String _groupRegId;
	
	private void checkDocIds()
	{
		// Order of ids sent to the batch manager: recents, library, parent workspace, org, then
		// local ids with any ids the hook adds.
		ArrayList docIds = new ArrayList();
		
		EMLinkedDocumentManager manager = resolveWorkspaceManager();
		
		if (manager != null)
		{
			// _recents is shared: recents from the group, parent and org workspaces all collect
			// here.
			_recents = new ArrayList();
			
			EMWorkspaceBase wb = (EMWorkspaceBase)manager.resolveDocumentById(_groupId);
			if (wb != null)
			{
				// _libraryDocIds and _parentWorkspaceDocIds are only replaced when the group (or
				// project) resolves; otherwise they keep the previous run's contents.
				_libraryDocIds = new ArrayList();
				// Passing the stored registration id back makes each workspace register its
				// property callback only once.
				_propRegId = checkWorkspaceBase(_groupId, _propRegId, _recents, _libraryDocIds);
				
				if (DocumentLink.isProject(wb.getDocType()))
				{
					_parentWsId = wb.getParentWorkspaceIdFromPath();
					_parentWorkspaceDocIds = new ArrayList();
					_parentWSPropRegId = checkWorkspaceBase(_parentWsId, _parentWSPropRegId, _recents, _parentWorkspaceDocIds);
				}
			}
			
			_orgId = EMUserFile.resolveOrgId(getContextId());
			_orgDocIds = new ArrayList();
			
			// Org sources are used only when the group's path names the user's org.
			if (wb != null && CPStringUtility.areStringsEqual(_orgId, wb.getOrgIdFromPath()))
			{
				_orgPropRegId = checkWorkspaceBase(_orgId, _orgPropRegId, _recents, _orgDocIds);				
			}
			ArrayUtility.addToCPReadOnlyList(docIds, _recents);
			
			if (_libraryDocIds != null)
			{
				ArrayUtility.addToCPReadOnlyList(docIds, _libraryDocIds);	
			}
			
			if (_parentWorkspaceDocIds != null)
			{
				ArrayUtility.addToCPReadOnlyList(docIds, _parentWorkspaceDocIds);	
			}
			
			ArrayUtility.addToCPReadOnlyList(docIds, _orgDocIds);						
		}
		
		// Every local id is queued even without a workspace manager; ids that resolve give
		// checkDocForChildDocIds a chance to append more.
		if (_localDocIds != null)
		{
			_localDocIdLookup = new HashMap();
			EMLinkedDocumentManager linkedDocumentManager = EMManager.managerForDocType(getContextId(), _docType);
			for (int i = 0; i < _localDocIds.size(); i++)
			{
				String docId = (String)_localDocIds.get(i);
				_localDocIdLookup.put(docId, "");
				docIds.add(docId);					
				LinkedDocument linkedDocument = linkedDocumentManager.resolveDocumentByIdForChildDocType(docId, _childDocType);
				if (linkedDocument != null)
				{
					checkDocForChildDocIds(linkedDocument, docIds);
				}
			}
		}
		
		// Makes the next completion run the one-time follow-up pass in documentsFinishedLoading.
		_loadingParentDocIds = true;
		
		// Its completion comes back through documentsFinishedLoading.
		_batchManager.setDocumentIdsToLoad(docIds);
	}

	boolean _loadingParentDocIds;
	
	/**
	 * Returns the existing or newly created registration id. It adds the workspace's recents for
	 * _recentsDocType to listToCreateIfNull and the collections supporting the child type to
	 * listToStoreBackRefTo. A null id or an unresolved workspace leaves both lists untouched.
	 */
	private String checkWorkspaceBase(String wsId, String propRegId, ArrayList listToCreateIfNull, ArrayList listToStoreBackRefTo)
	{
		if (wsId != null)
		{
			EMWorkspaceBase wb = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), wsId);
			if (wb != null)
			{
				EMWorkspaceBaseUserState workspaceUserState = wb.getWorkspaceUserState();
				if (workspaceUserState != null)
				{
					if (propRegId == null)
					{
						propRegId = workspaceUserState.registerPropertyCallback(_recentsDocType, this);
					}
					
					ArrayList groupRecents = workspaceUserState.getRecentsForDocType(_recentsDocType);
					if (groupRecents != null)
					{
						ArrayUtility.addToCPReadOnlyList(listToCreateIfNull, groupRecents);
					}							
				}
				
				ArrayList docIds = EMManager.managerForDocType(getContextId(), _docType).resolveCollectionIdsThatSupportDocTypeForParent(wb, _childDocType);
				
				ArrayUtility.addToCPReadOnlyList(listToStoreBackRefTo, docIds);
			}
		}
		
		return propRegId;
	}
	
	ArrayList _parentWorkspaceDocIds;
	
	ArrayList _recents;
	ArrayList _libraryDocIds;
	String _propRegId;
	String _parentWSPropRegId;
	ArrayList _orgDocIds;
	String _orgId;
	String _orgPropRegId;
	String _parentWsId;
	String _refId;
	EMLinkedDocumentBatchManager _batchManager;
	
	String _recentsDocType;
	
	protected boolean getIsLoading()
	{
		// True from each rebuild until the next batch completion.
		return _loadingParentDocIds;
	}
	
	private void documentsFinishedLoading(ArrayList documentIds)
	{
		// The flag is cleared before the follow-up load, so that load's completion skips this
		// block and the passes do not repeat.
		if (_loadingParentDocIds)
		{
			_loadingParentDocIds = false;
			parentDocsLoaded();
			
			// The follow-up pass runs only when local ids exist.
			if (_localDocIdLookup != null)
			{
				EMLinkedDocumentManager linkedDocumentManager = EMManager.managerForDocType(getContextId(), _docType);
				
				ArrayList additionalIds = new ArrayList();
				for (int i = 0; i < documentIds.size(); i++)
				{
					String id = (String)documentIds.get(i);
					
					// Already loaded ids are sent again alongside any extras from
					// checkDocForMoreIdsToLoad.
					additionalIds.add(id);
					
					LinkedDocument linkedDocument = linkedDocumentManager.resolveDocumentByIdForChildDocType(id, _childDocType);
					if (linkedDocument != null)
					{
						checkDocForMoreIdsToLoad(linkedDocument, additionalIds);
					}
				}
				
				_batchManager.setDocumentIdsToLoad(additionalIds);
			}
		}
		
		if (_localIdAdded)
		{
			_localIdAdded = false;
			if (_calbackWhenAddingSingleLocalId != null)
			{
				_calbackWhenAddingSingleLocalId.invoke();
			}
		}
	}
	
	protected void parentDocsLoaded()
	{
		
	}
	
	ExecutionBlock _calbackWhenAddingSingleLocalId;
	public void registerNotifyCallbackForAddingSingleLocalId(ExecutionBlock callback)
	{
		_calbackWhenAddingSingleLocalId = callback;
	}
	
	public ArrayList resolveDocIdsToShow( String docIdUsedToFilterList)
	{
		return resolveDocIdsToShow(null, null, docIdUsedToFilterList);
	}
	
	 public boolean setSkipAutoIncludingUnamedSchema(boolean value)
	 {
		 _skipAutoIncludingUnamedSchema = value;
		 return value;
	 }
	 
	 public boolean getSkipAutoIncludingUnamedSchema()
	 {
		 return _skipAutoIncludingUnamedSchema;
	 }
	 private boolean _skipAutoIncludingUnamedSchema;
	
	public ArrayList resolveDocIdsToShow(ArrayList exclusions, ArrayList inclusions, String docIdUsedToFilterList)
	{
		// Cap on list size for the capped sources; -1 means no cap.
		int max = 4;
		
		ArrayList idsToShow = new ArrayList();
		
		// Starts as the exclusion set and then records each accepted id, so duplicates across
		// sources are dropped.
		HashMap inclusionsLookup = new HashMap();
		
		if (exclusions != null)
		{
			for (int i = 0; i < exclusions.size(); i++)
			{
				inclusionsLookup.put((String)exclusions.get(i), "");
			}
		}
		
		// Hook runs after exclusions are marked and before inclusions are added.
		checkForAdditionalDocIdsToCheck(idsToShow, inclusionsLookup);
		
		if (inclusions != null)
		{
			for (int i = 0; i < inclusions.size(); i++)
			{
				String inclusionDocId = (String)inclusions.get(i);
				if (NativeDictionaryUtility.containsKey(inclusionsLookup, inclusionDocId) == false)
				{
					idsToShow.add(inclusionDocId);
					inclusionsLookup.put(inclusionDocId, "");
				}
			}
		}
		
		// Local ids are uncapped. The other sources stop once the list holds 4: with 2 local ids
		// and 5 recents, two recents are added and the later sources add nothing. With 5 local
		// ids, no capped source adds anything.
		fillDocumentsFromList(idsToShow, inclusionsLookup, _localDocIds, -1, docIdUsedToFilterList);
		fillDocumentsFromList(idsToShow, inclusionsLookup, _recents, max, docIdUsedToFilterList);
		fillDocumentsFromList(idsToShow, inclusionsLookup, _libraryDocIds, max, docIdUsedToFilterList);
		fillDocumentsFromList(idsToShow, inclusionsLookup, _parentWorkspaceDocIds, max, docIdUsedToFilterList);
		fillDocumentsFromList(idsToShow, inclusionsLookup, _orgDocIds, max, docIdUsedToFilterList);
		
		return idsToShow;
	}

	/**
	 * Library, parent workspace and org collections only, uncapped and with no exclusions; recents
	 * and local ids are left out.
	 */
	public ArrayList resolveDocIdsInLibrary( String docIdUsedToFilterList)
	{
		ArrayList idsInLibrary = new ArrayList();
		HashMap inclusionsLookup = new HashMap();

		fillDocumentsFromList(idsInLibrary, inclusionsLookup, _libraryDocIds, -1, docIdUsedToFilterList);
		fillDocumentsFromList(idsInLibrary, inclusionsLookup, _parentWorkspaceDocIds, -1, docIdUsedToFilterList);
		fillDocumentsFromList(idsInLibrary, inclusionsLookup, _orgDocIds, -1, docIdUsedToFilterList);
		
		return idsInLibrary;
	}
	
	protected void checkForAdditionalDocIdsToCheck(ArrayList idsToShow, HashMap inclusionsLookup)
	{
		// subclass implements
	}
	
	private void fillDocumentsFromList(ArrayList list, HashMap inclusionsLookup, ArrayList docIds, int max, String docIdUsedToFilterList)
	{
		if (docIds != null)
		{
			EMLinkedDocumentManager linkedDocumentManager = EMManager.managerForDocType(getContextId(), _docType);
			
			for (int i = 0; i < docIds.size(); i++)
			{
				String docId = (String)docIds.get(i);
				EMLinkedDocument linkedDoc = (EMLinkedDocument)linkedDocumentManager.resolveDocumentByIdForChildDocType(docId, _childDocType);
				// An id is eligible only if it resolves, is not removed, is not already taken and
				// has been loaded by the batch manager.
				if (linkedDoc != null && linkedDoc.getIsRemoved() == false && NativeDictionaryUtility.containsKey(inclusionsLookup, docId) == false && _batchManager.isDocIdLoaded(docId))
				{
					// The cap is checked only for eligible ids; the first eligible id at the cap
					// ends the whole list, even one the filter would reject.
					if (max == -1 || list.size() < max)
					{
						boolean canUseDoc = false;
						if (docIdUsedToFilterList != null)
						{
							// A document with an empty identifier passes the filter.
							if (CPStringUtility.isNullOrEmpty(linkedDoc.getIdentifier()) == false)
							{
								String linkedDocParentId = linkedDoc.getParentWorkspaceIdFromPath();
								String parentGroupDocType = EMManager.docTypeForDocId(getContextId(), linkedDocParentId);
								// A document under an org must share the filter document's org.
								if (DocumentLink.isOrg(parentGroupDocType))
								{
									if (EMManager.areTwoDocumentsInTheSameOrg(getContextId(), docIdUsedToFilterList, linkedDocParentId))
									{
										canUseDoc = true;
									}
								}
								else
								{
									String parentRootDocId = EMManager.resolveRootGroupIdThatCanBeEdited(getContextId(), linkedDocParentId); 
									String editableRootGroupId = EMManager.resolveRootGroupIdThatCanBeEdited(getContextId(), docIdUsedToFilterList);
									
									// Otherwise the document's parent, or its editable root, must
									// equal the filter id or the filter's editable root.
									if ((CPStringUtility.areStringsEqual(linkedDocParentId, docIdUsedToFilterList) || CPStringUtility.areStringsEqual(linkedDocParentId, editableRootGroupId))||
										(CPStringUtility.areStringsEqual(parentRootDocId, docIdUsedToFilterList) || CPStringUtility.areStringsEqual(parentRootDocId, editableRootGroupId)))
									{
										canUseDoc = true;
									}
								}
							}
							else
							{
								canUseDoc = true;
							}
						}
						else
						{
							canUseDoc = true;
						}
						
						if (canUseDoc)
						{
							// Only accepted ids are marked as taken.
							inclusionsLookup.put(docId, "");
							list.add(docId);							
						}
					}
					else
					{
						return;
					}
				}
			}
		}
	}
	
	protected void checkDocForMoreIdsToLoad(LinkedDocument linkedDocument, ArrayList additionalIdsToLoad)
	{
		
	}
	
	protected void checkDocForChildDocIds(LinkedDocument linkedDocument, ArrayList overallDocIds)
	{
		
	}
	
	private void docLoaded(LinkedDocument linkedDocument)
	{
		// The loaded document's parent workspace becomes the group.
		registerGroup(linkedDocument.getParentWorkspaceIdFromPath());
	}

	@Override
	public void propertyUpdated(ActivityTrackingBackingStore source,
			String property) {
				
		// Any recents change rebuilds every list and restarts loading.
		checkDocIds();
		
	}
	
	private void unregisterProgReg(String workspaceId, String regId)
	{
		// Skipped when there is no registration, or when the workspace or its user state does not
		// resolve.
		if (regId != null)
		{
			EMWorkspaceBase workspaceBase = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), workspaceId);
			if (workspaceBase != null)
			{
				EMWorkspaceBaseUserState workspaceUserState = workspaceBase.getWorkspaceUserState();
				if (workspaceUserState != null)
				{
					workspaceUserState.unregisterPropertyCallback(regId, _recentsDocType);
				}
			}
		}
	}
	
	private void cleanupPropRegistries()
	{
		unregisterProgReg(_groupId, _propRegId);
		unregisterProgReg(_parentWsId, _parentWSPropRegId);
		unregisterProgReg(_orgId, _orgPropRegId);
		
		// Cleared ids make a later checkWorkspaceBase register afresh; _groupId is kept.
		_propRegId = null;
		_parentWsId = null;
		_parentWSPropRegId = null;
		_orgId = null;
		_orgPropRegId = null;
	}
	
	public void unload()
	{
		// Removes the group reference first, then the property and group callbacks, then unloads
		// the batch manager.
		EMLinkedDocumentManager manager = resolveWorkspaceManager();
		
		// group cleanup
		if (_refId != null)
		{
			manager.removeReference(_refId, _groupId);
			_refId = null;
		}
		
		cleanupPropRegistries();
		
		if (_groupRegId != null)
		{
			manager.unregisterGenericCallback(_groupRegId, _groupId);
			_groupRegId = null;
		}
		
		_batchManager.unload();
	}

	public void linkedDocumentReceived(LinkedDocument document,
			boolean isExternallyUpdated) {
		
		// Updates to the group document rebuild the ids.
		checkDocIds();
		
	}

	public void linkedDocumentRemoved(String documentId)
	{
		
	}

	public void linkedDocumentRequestFailed(String documentId, CloudError cloudError)
	{
		
	}
	
	public ArrayList buildPopupItemsList(ArrayList documentIds, boolean includeLibInPopup, StringBlock docPickedCallback)
	{
		// The library label defaults to the group id, so a library option is considered only when
		// a group exists.
		return buildPopupItemsList(documentIds, includeLibInPopup, null, -1, getGroupId(), null, null, docPickedCallback);
	}

	public ArrayList buildPopupItemsList(ArrayList documentIds, boolean includeLibInPopup, String libraryIconPath, int libraryIconFillColor, String libraryLabelOverride, ArrayList libraryPopupList, ArrayList additionalMenuItems, StringBlock docPickedCallback)
	{
		return buildPopupItemsList(documentIds, includeLibInPopup, libraryIconPath, libraryIconFillColor, libraryLabelOverride, libraryPopupList, additionalMenuItems, null, docPickedCallback);
	}
	
	public ArrayList buildPopupItemsList(ArrayList documentIds, boolean includeLibInPopup, String libraryIconPath, int libraryIconFillColor, String libraryLabelOverride, ArrayList libraryPopupList, ArrayList additionalMenuItems, String selectedDocId,StringBlock docPickedCallback)
	{
		return buildPopupItemsList(documentIds, includeLibInPopup, libraryIconPath, libraryIconFillColor, libraryLabelOverride, libraryPopupList, additionalMenuItems, selectedDocId, false, docPickedCallback);
	}
	
	public ArrayList buildPopupItemsList(ArrayList documentIds, boolean includeLibInPopup, String libraryIconPath, int libraryIconFillColor, String libraryLabelOverride, ArrayList libraryPopupList, ArrayList additionalMenuItems, String selectedDocId, boolean addPaidBadges, StringBlock docPickedCallback)
	{
		ArrayList popupItems = new ArrayList();
		
		EMLinkedDocumentManager linkedDocMan = EMManager.managerForDocType(getContextId(), _docType);
		
		// The manager sorts the ids by the default name key before items are built.
		ArrayList sortedIds = linkedDocMan.sortDocuments(EMLinkedDocument.defaultNameKey, true, null, documentIds);
		
		// Count includes extra menu items and docs that fail to resolve: one doc plus one extra
		// item gives 2, so showSelected is true.
		int count = sortedIds.size();
		if (additionalMenuItems != null)
		{
			count = count + additionalMenuItems.size();
		}			
		
		for (int i = 0; i < sortedIds.size(); i++)
		{
			String docId = (String)sortedIds.get(i);
			EMLinkedDocument linkedDoc = (EMLinkedDocument)linkedDocMan.resolveDocumentByIdForChildDocType(docId, _childDocType);
			if (linkedDoc != null)
			{
				PathIcon icon = linkedDoc.resolveDisplayIcon();
				String label = linkedDoc.resolveDisplayName();
				
				// A paid badge is shown only when badges are requested and the document is
				// paywalled.
				addPopupItemForDocument(popupItems, docId, icon, (addPaidBadges && linkedDoc.getIsPaywalled()) ? EMIcons.icons().getPaidFeatureIcon() : null, label, selectedDocId, count > 1, docPickedCallback);
			}
		}
		
		if (additionalMenuItems != null)
		{
			ArrayUtility.addToCPReadOnlyList(popupItems, additionalMenuItems);
		}
		
		// Extra items follow the documents; the library option comes last and only with a non-null
		// label.
		if (includeLibInPopup && libraryLabelOverride != null)
		{
			addLibraryPickerOption(popupItems, libraryIconPath, libraryIconFillColor, libraryLabelOverride, libraryPopupList, docPickedCallback);
		}
		
		return popupItems;
	}
	
	/**
	 * Without selectedDocId a plain item carries the badge; with it, the item is marked selected
	 * when docId matches, and it gets the badge and an always-shown radial indicator. Both
	 * callbacks run docPickedInPopupList, then the caller's callback, and return true.
	 */
	protected void addPopupItemForDocument(ArrayList popupItems, String docId, PathIcon icon, PathIcon iconBadge, String label, String selectedDocId, boolean showSelected, StringBlock __closure_callback)
	{
		CPPopupListItem item;
		if (selectedDocId == null) item = new CPPopupListItem(getContextId(), icon, iconBadge, label, docId, new CancellableObjectBlock() {
		
			public boolean invoke(Object param)
			{
				docPickedInPopupList((String)param);
				
				if (__closure_callback != null)
				{
					__closure_callback.invoke((String)param);
				}
				
				return true;
			}
		});
		else
		{
			item = new CPPopupListItem(getContextId(), icon, 0, label, CPStringUtility.areStringsEqual(docId, selectedDocId), docId, new CancellableObjectBlock() {
		
			public boolean invoke(Object param)
			{
				docPickedInPopupList((String)param);
				
				if (__closure_callback != null)
				{
					__closure_callback.invoke((String)param);
				}
				
				return true;
			}
		});
		
		item.badgeIcon = iconBadge;
		item.alwaysShowRadialSelectionIndicator = true;
		}
		
		popupItems.add(item);
		
	}
	
	/**
	 * Hook for subclasses; empty here, so no library option is added.
	 */
	protected void addLibraryPickerOption(ArrayList popupItems, String libraryIconPath, int libraryIconFillColor, String libraryLabelOverride, ArrayList libraryPopupList, StringBlock docPickedCallback)
	{
		
	}
	
	/**
	 * Hook run before the caller's callback on each pick; empty here.
	 */
	protected void docPickedInPopupList(String docId)
	{
		
	}
}
