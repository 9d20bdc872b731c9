package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for general user-facing LinkedDocument classes.  
 * Manages the "createdBy" and "createdOn" properties.  
 * <p>It also manages loading child documents for a key through the 
 * {@link EMLinkedDocumentManager} registered for that key.  
 * <p>Subclasses that have user state provide a subclass of {@link EMUserStateBase} through
 * {@link #createUserState(CPJSONObject, LinkedDocument)}.
 */
abstract class EMLinkedDocument extends LinkedDocument
{
	EMUserStateBase _userState;
	boolean _hasActiviy;
	boolean _hasCheckedForActivity;
	public static String createdOnKey = "createdOn";
	public static String createdByKey = "createdBy";
	public static String sampleFolderId = EMRevealFile.SampleFolderId;
	public static String userStateKey = "userState";
	/**
	 * Collection key to a map of child ids, used as a set; each entry stands for one reference
	 * held in the key's manager.
	 */
	HashMap _childReferences;
	/**
	 * Collection key to the ordered ids of registered children, filled lazily by
	 * ensureChildDocuments.
	 */
	HashMap _keyedChildDocumentIds;
	/**
	 * Cache for resolveSharedMembers; null means rebuild.
	 */
	ArrayList _sharedMembers;
	/**
	 * Used as a set of the keys a bare link entry may contain; the values are unused.
	 */
	static HashMap _linkSpecificProps;
	public static String schemaIdKey = "schemaId";
	public static String defaultSchemaIdKey = "defaultSchemaId";
	/**
	 * Prefix of a key that forces the property after it to be sent with an update.
	 */
	public static String VALID_PREFIX = "#valid#";
	EMDocumentSchema _localSchema;
	String _overrideActivityUserId;
	String _uploadIdentifier;
	
	/**
	 * Default constructor.  
	 */
	public EMLinkedDocument()
	{
	}
	
	/**
	 * Constructor with generic json object.  
	 * @param json Generic JSON object for the Document.
	 */
	public EMLinkedDocument(CPJSONObject json)
	{
		super(json);
	}

	public EMLinkedDocument(String contextId, CPJSONObject json)
	{
		this(json);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String resolveAncestorSubtitle()
	{
		String ret = super.resolveAncestorSubtitle();
		if (ret == null)
		{
			String orgId = this.getOrgIdFromPath();
			if (orgId != null)
			{
				// Falls back to the organisation group's name when the base class finds no
				// subtitle. The document with that id must be an EMGroupBase.
				EMGroupBase parentGroup = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(orgId);
				if (parentGroup != null)
				{
					return parentGroup.getName();
				}
			}
		}
		return ret;
	}
	
	@Override
	protected boolean isGroupAvailable(String docId)
	{
		EMGroupBase parentGroup = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(docId);
		return parentGroup != null;
	}
	
	public EMMember getCreatedBy()
	{
		Object obj = resolveObjectForKey(EMLinkedDocument.createdByKey);
		if (obj != null)
		{
			// createdBy may be stored as a plain string or as a member JSON object;
			// updateMetaDataIfNeeded writes the JSON form.
			if (obj instanceof String)
			{
				// value is stored as a plain string
				return EMMember.memberForStorageValue(resolveStringForKey(EMLinkedDocument.createdByKey));
			}
			CPJSONObject createdBy = resolveJSONForKey(EMLinkedDocument.createdByKey);
			EMMember ret = new EMMember(createdBy);
			return ret;
		}
		return null;
	}
	
	/**
	 * Get when the underlying document was created, or null if not found.
	 * @return CPDateTime representing when the document was created, or null if not found.
	 */
	public CPDateTime getCreatedOn()
	{
		if (containsKey(EMLinkedDocument.createdOnKey))
		{
			// Stored as seconds, from CPDateTime.now().getTimeInSeconds() at creation.
			return CPDateTime.createFromLocalSeconds(resolveLongForKey(EMLinkedDocument.createdOnKey));
		}
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void updateMetaDataIfNeeded(boolean isCreate)
	{
		super.updateMetaDataIfNeeded(isCreate);
		if (isCreate)
		{
			// Requires a current member on create; only its identifier and name are stored in
			// createdBy.
			EMMember currentUser = EMMemberManager.myself();
			EMMember member = new EMMember();
			EMUserFileManager.getUserFile();
			member.setIdentifier(currentUser.getIdentifier());
			member.setName(currentUser.getName());
			setObjectProperty(EMLinkedDocument.createdByKey, member.getJSONObject());
			setLongProperty(EMLinkedDocument.createdOnKey, CPDateTime.now().getTimeInSeconds(), null);
		}
	}
	
	@Override
	protected String resolveSenderId()
	{
		return EMSocketManager.manager().getSenderId();
	}
	
	@Override
	protected String tryToResolveDocumentNameFromLink(DocumentLink link)
	{
		EMLinkedDocumentManager manager = EMManager.managerForDocType(link.getDocumentType());
		if (manager != null)
		{
			LinkedDocument doc = manager.getDocumentOrInfo(link.getIdentifier());
			if (doc != null && doc.getHasName())
			{
				return doc.getName();
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void transferReferences(LinkedDocument doc)
	{
		super.transferReferences(doc);
		// Copies this document's child references onto doc, which must be an EMLinkedDocument.
		// Children the manager no longer knows are skipped.
		if (_childReferences != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_childReferences);
			for (int i = 0; i < keys.size(); i++)
			{
				String collectionKey = (String)keys.get(i);
				HashMap collectionReferences = (HashMap)_childReferences.get(collectionKey);
				ArrayList childIds = NativeDictionaryUtility.getKeys(collectionReferences);
				for (int j = 0; j < childIds.size(); j++)
				{
					String childId = (String)childIds.get(j);
					EMLinkedDocumentManager manager = EMManager.managerForProperty(collectionKey);
					if (manager != null)
					{
						LinkedDocument childDoc = manager.getDocumentOrInfo(childId);
						if (childDoc != null)
						{
							((EMLinkedDocument)doc).addDocumentRef(manager, collectionKey, childDoc);
						}
					}
				}
				
			}
		}
		if (_keyedChildDocumentIds != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_keyedChildDocumentIds);
			for (int i = 0; i < keys.size(); i++)
			{
				String collectionKey = (String)keys.get(i);
				// The target rebuilds its id lists from its own JSON for each key loaded here; the
				// lists are not copied.
				doc.ensureChildDocuments(collectionKey);
			}
		}
		if (_hasActiviy)
		{
			((EMLinkedDocument)doc).ensureActivity();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected LinkedDocumentChildPagingInfo createLinkedDocumentPager(String docId, String linkedCollectionKey, String childDocType)
	{
		return new EMLinkedDocumentChildPagingInfo(docId, linkedCollectionKey, childDocType, false, false);
	}
	
	/** {@inheritDoc} */
	@Override
	public ActivityTrackingBackingStore cloneObject(boolean assignNewUID, String overridingUID)
	{
		EMLinkedDocument ret = (EMLinkedDocument)super.cloneObject(assignNewUID, overridingUID);
		if (_keyedChildDocumentIds != null)
		{
			HashMap cloneRemoved = new HashMap();
			ArrayList keys = NativeDictionaryUtility.getKeys(_keyedChildDocumentIds);
			for (int i = 0; i < keys.size(); i++)
			{
				String collectionKey = (String)keys.get(i);
				// Loads on the clone the same child keys that were already loaded on this
				// document.
				ret.ensureChildDocuments(collectionKey);
			}
		}
		return ret;
	}
	
	/** {@inheritDoc} */
	@Override
	public ArrayList childDocumentIdsForKey(String key)
	{
		ensureChildDocuments(key);
		return (ArrayList)_keyedChildDocumentIds.get(key);
	}
	
	/**
	 * Swaps the child id firstId with the id at the position of secondId for the given key; the last
	 * position is used when secondId is null or the last-link id.
	 */
	public void moveChildIdBeforeOtherChild(String key, String firstId, String secondId)
	{
		// The returned list is the live cached list, so the swap below reorders the stored child
		// order. An unknown secondId gives -1 and falls back to the last position.
		ArrayList ids = childDocumentIdsForKey(key);
		int firstIndex = ids.indexOf(firstId);
		int secondIndex = -1;
		if (secondId != null && !secondId.equals(DocumentLink.LASTLINK_ID))
		{
			secondIndex = ids.indexOf(secondId);
			// Moving firstId out shifts every later id down by one, so a target after it is
			// stepped back. Example: [a,b,c,d] with a before c gives secondIndex 1, and the swap
			// yields [b,a,c,d].
			if (secondIndex > firstIndex)
			{
				secondIndex--;
			}
		}
		if (secondIndex == -1)
		{
			secondIndex = ids.size() - 1;
		}
		ArrayUtility.swapData(ids, firstIndex, secondIndex);
	}
	
	/** @hidden */
	protected boolean supportsChildDocumentKey(String key)
	{
		// A key is supported exactly when a manager is registered for it.
		return EMManager.managerForProperty(key) != null;
	}
	
	/** {@inheritDoc} */
	@Override 
	public void addChildDocument(String key, LinkedDocument doc)
	{
		// notify
		EMManager.managerForDocType(getDocType()).notifyAboutChildCollection(this.getIdentifier(), doc.getIdentifier(), key, EMSocketManager.syncMessageReasonChildAdded);
		if (supportsChildDocumentKey(key))
		{
			// Must run before the JSON list grows. Otherwise a first load would register doc from
			// JSON, and the line below would add its id a second time.
			ensureChildDocuments(key);
			resolveChildDocumentsListForKey(key).add(doc.getJSONObject());
			this.registerChildDoc(key, doc.getJSONObject(), (ArrayList)_keyedChildDocumentIds.get(key));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void removeChildDocument(String key, String docId)
	{
		// notify
		EMManager.managerForDocType(getDocType()).notifyAboutChildCollection(this.getIdentifier(), docId, key, EMSocketManager.syncMessageReasonChildDeleted);
		if (supportsChildDocumentKey(key))
		{
			EMLinkedDocumentManager manager = EMManager.managerForProperty(key);
			ensureChildDocuments(key);
			ArrayList ids = (ArrayList)_keyedChildDocumentIds.get(key);
			removeDocumentRef(manager, key, docId);
			// Removes the first occurrence by value, not by index.
			ids.remove(docId);
			
			ArrayList childObjects = this.resolveChildDocumentsListForKey(key);
			// Only the first JSON entry whose id matches is removed; the break also stops the loop
			// before the index shift matters.
			for (int i = 0; i < childObjects.size(); i++)
			{
				CPJSONObject json = CPJSONObject.createFromJSONObject(childObjects.get(i));
				// Child entries are read with this document's identifier key.
				String curId = json.resolveStringForKey(getIdentifierKey());
				if (CPStringUtility.areStringsEqual(docId, curId))
				{
					childObjects.remove(i);
					break;
				}
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void childDocumentUpdated(String collectionKey, String docId)
	{
		// notify
		EMManager.managerForDocType(getDocType()).notifyAboutChildCollection(this.getIdentifier(), docId, collectionKey, EMSocketManager.syncMessageReasonChildUpdated);
	}
	
	/** @hidden */
	@Override
	public void ensureChildDocuments(String key)
	{
		if (_keyedChildDocumentIds == null)
		{
			_keyedChildDocumentIds = new HashMap();
		}
		// The empty list is stored before loading, so a nested call for the same key returns at
		// once instead of loading twice. After that, the list is only changed by the add and
		// remove methods, not reread from JSON.
		if (!NativeDictionaryUtility.containsKey(_keyedChildDocumentIds, key))
		{
			ArrayList ids = new ArrayList();
			_keyedChildDocumentIds.put(key, ids);
			this.loadingChildDocumentsForKey(key);
			ArrayList childObjects = this.resolveChildDocumentsListForKey(key);
			if (childObjects != null)
			{
				for (int i = 0, s = childObjects.size(); i < s; i++)
				{
					registerChildDoc(key, childObjects.get(i), ids);
				}
			}
		}
	}

	protected ArrayList resolveChildDocumentsListForKey(String key)
	{
		return this.resolveListForKey(key);
	}
	
	private void registerChildDoc(String key, Object rawJSON, ArrayList ids)
	{
		// register children
		CPJSONObject obj = CPJSONObject.createFromJSONObject(rawJSON);
		if (this.canRegisterChildDocForKey(key, obj))
		{
			LinkedDocument doc = EMLinkedDocument.registerDocument(this, key, obj, null);
			if (doc != null)
			{
				ids.add(doc.getIdentifier());
				this.loadingChildDocumentForKey(key, doc);
			}
		}
	}
	
	protected boolean canRegisterChildDocForKey(String key, CPJSONObject obj)
	{
		// Shared and one-way entries stay in the JSON list but get no id in the keyed list and no
		// reference.
		return !obj.containsKey(DocumentLink.sharedKey) && !obj.containsKey(DocumentLink.oneWayKey);
	}
	
	private static void ensureLinkSpecificProps()
	{
		if (_linkSpecificProps == null)
		{
			_linkSpecificProps = new HashMap();
			_linkSpecificProps.put(LinkedDocument.iDKey, "");
			_linkSpecificProps.put(DocumentLink.sharedKey, "");
			_linkSpecificProps.put(DocumentLink.permissionKey, "");
			_linkSpecificProps.put(LinkedDocument.defaultNameKey, "");
			_linkSpecificProps.put(DocumentLink.oneWayKey, "");
		}
	}
	
	private static boolean isJSONActuallyLink(CPJSONObject value)
	{
		ensureLinkSpecificProps();
		ArrayList linkKeys = NativeDictionaryUtility.getKeys(_linkSpecificProps);
		ArrayList allKeys = value.getKeys();
		// Map keys are distinct, so a JSON with more keys than the five link keys cannot consist
		// only of link keys. An empty object counts as a link. For example, {id, shared} is a
		// link; {id, title} is not.
		if (allKeys.size() <= linkKeys.size())
		{
			for (int i = 0; i < allKeys.size(); i++)
			{
				String curKey = (String)allKeys.get(i);
				if (!NativeDictionaryUtility.containsKey(_linkSpecificProps, curKey))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public static LinkedDocument registerDocument(LinkedDocument sourceDoc, String key, CPJSONObject jsonDoc, String defaultName)
	{
		EMLinkedDocumentManager manager = EMManager.managerForProperty(key);
		// A manager must be registered for key, since it is dereferenced here without a check.
		if (manager.shouldIgnoreDocument(key, sourceDoc, jsonDoc))
		{
			return null;
		}
		// Checked on the raw JSON before createDocument: a bare link entry makes the document
		// info-only whatever the manager decides.
		boolean wasLink = EMLinkedDocument.isJSONActuallyLink(jsonDoc);
		LinkedDocument childDoc = manager.createDocument(jsonDoc);
		childDoc.setTreatAsInfo(wasLink || manager.treatDocumentAsInfo(key, sourceDoc, childDoc));
		// A document the manager already holds for this id is reused, so all parents share one
		// instance. The freshly parsed childDoc is used only when none exists.
		LinkedDocument existingDoc = manager.getDocumentInfo(childDoc.getIdentifier());
		if (existingDoc == null)
		{
			existingDoc = childDoc;
		}
		existingDoc.setDocType(manager.getDocumentType());
		if (defaultName != null)
		{
			existingDoc.setNameQuietly(defaultName);
		}
		// Only one parent link per source document; a second registration from the same parent
		// adds no duplicate link.
		if (!existingDoc.containsLinkTo(sourceDoc.getIdentifier()))
		{
			DocumentLink link = DocumentLink.createParentLink(sourceDoc.getDocType(), sourceDoc.getIdentifier());
			// The shared flag comes from the newly parsed entry, not from an existing instance.
			link.setShared(childDoc.getShared());
			ArrayList copiedPaths = new ArrayList();
			ArrayList ancestorPaths = sourceDoc.getParentLinks();
			// Each path copied to the new link is a list starting with the parent link itself,
			// followed by that parent's ancestor paths flattened after it.
			for (int i = 0; i < ancestorPaths.size(); i++)
			{
				DocumentLink parentLink = (DocumentLink)ancestorPaths.get(i);
				ArrayList curLinkedPaths = new ArrayList();
				curLinkedPaths.add(parentLink);
				for (int j = 0; j < parentLink.getAncestorsPaths().size(); j++)
				{
					ArrayUtility.addToCPReadOnlyList(curLinkedPaths, (ArrayList)parentLink.getAncestorsPaths().get(j));
				}
				copiedPaths.add(curLinkedPaths);
			}
			link.setAncestorsPaths(copiedPaths);
			existingDoc.addLink(link);
		}
		// add reference to the source doc
		((EMLinkedDocument)sourceDoc).addDocumentRef(manager, key, existingDoc);
		return existingDoc;
	}
	
	/**
	 * Main method for associating a file with this document.
	 * @param file CloudFile to attach.
	 */
	public void addFile(CloudFile file)
	{
		this.addReferenceToChildDocument(DocumentLink.fileIdsCollectionKey, file);
	}
	
	/**
	 * Adds a reference to a child document under the given collection key, unless this document is a backup.
	 */
	public void addReferenceToChildDocument(String collectionKey, LinkedDocument doc)
	{
		if (this.getIsBackup())
		{
			return;
		}
		// A manager must be registered for collectionKey.
		EMLinkedDocumentManager collectionManager = EMManager.managerForProperty(collectionKey);
		ArrayList ids = this.childDocumentIdsForKey(collectionKey);
		// Id list, JSON list and child link are updated together and only once per id. The
		// reference is still requested every time, and addDocumentRef deduplicates it.
		if (!ids.contains(doc.getIdentifier()))
		{
			this.addSingleLinkToAdd(DocumentLink.createChildDocumentLink(collectionManager.getDocumentType(), doc.getIdentifier()));
			this.resolveChildDocumentsListForKey(collectionKey).add(doc.getJSONObject());
			ids.add(doc.getIdentifier());
		}
		this.addDocumentRef(collectionManager, collectionKey, doc);
	}
	
	/**
	 * Backups never hold references. Each (key, id) pair calls addDocumentInfoReference at most
	 * once, keeping the manager's count in step with removeDocumentRef.
	 */
	protected void addDocumentRef(EMLinkedDocumentManager manager, String key, LinkedDocument doc)
	{
		if (this.getIsBackup())
		{
			return;
		}
		if (_childReferences == null)
		{
			_childReferences = new HashMap();
		}
		HashMap refs;
		if (!NativeDictionaryUtility.containsKey(_childReferences, key))
		{
			refs = new HashMap();
			_childReferences.put(key, refs);
		}
		else
		{
			refs = (HashMap)_childReferences.get(key);
		}
		if (!NativeDictionaryUtility.containsKey(refs, doc.getIdentifier()))
		{
			refs.put(doc.getIdentifier(), "");
			manager.addDocumentInfoReference(doc);
		}
	}
	
	/**
	 * Releases only ids recorded in _childReferences and then forgets them, so a repeated call for
	 * the same id releases nothing more. unload relies on this.
	 */
	private void removeDocumentRef(EMLinkedDocumentManager manager, String key, String docId)
	{
		// remove from parent . . .
		if (_childReferences != null && NativeDictionaryUtility.containsKey(_childReferences, key))
		{
			// A null manager is looked up from key.
			if (manager == null)
			{
				manager = EMManager.managerForProperty(key);
			}
			HashMap refs = (HashMap)_childReferences.get(key);
			if (NativeDictionaryUtility.containsKey(refs, docId))
			{
				manager.removeReference(docId);
				NativeDictionaryUtility.removeValue(refs, docId);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override 
	protected DocumentLink resolveChildLinkById(String docId)
	{
		if (_keyedChildDocumentIds != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_keyedChildDocumentIds);
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				// Only keys already loaded are searched, and the first key whose list holds docId
				// gives the link type.
				if (((ArrayList)_keyedChildDocumentIds.get(key)).contains(docId))
				{
					EMLinkedDocumentManager manager = EMManager.managerForProperty(key);
					return DocumentLink.createChildDocumentLink(manager.getDocumentType(), docId);
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks if this document contains a user state object.  Documents that
	 * implement {@link #createUserState(CPJSONObject, LinkedDocument)} can get the user state
	 * with a call to {@link #resolveUserState()}, if this method returns true.  
	 * This method also checks {@link #getPossibleToNotHaveUserState()}.
	 * @return True if this documents contains a user state item, false if not or not possible.
	 */
	public boolean getHasUserState()
	{
		// When a subclass allows a missing state, the key decides. Otherwise the manager's
		// doesSupportUserState decides whether or not the key is present. With no doc type or no
		// manager, the result is false.
		if (this.getPossibleToNotHaveUserState())
		{
			return this.containsKey(EMLinkedDocument.userStateKey);
		}
		// else defer
		else if (this.getDocType() != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getDocType());
			if (manager != null)
			{
				return manager.doesSupportUserState();
			}
		}
		return false;
	}
	
	/**
	 * Overridable method, to possibly return false from {@link #getHasUserState()}. 
	 * By default, returns false.
	 * @return A Boolean indicating if a document can lack user state, or not.
	 */
	protected boolean getPossibleToNotHaveUserState()
	{
		return false;
	}
	
	/**
	 * Main method for getting the user-state of this document.
	 * @return EMUserState object (subclass of EMUserStateBase) that contains user-specific state.
	 */
	public EMUserStateBase resolveUserState()
	{
		// Cached after the first call. createUserState returns null by default, and then this
		// retries on every call.
		if (_userState == null)
		{
			CPJSONObject userStateJSON = this.resolveJSONForKey(EMLinkedDocument.userStateKey);
			this.setJSONForKey(EMLinkedDocument.userStateKey, userStateJSON);
			_userState = this.createUserState(userStateJSON, this);
		}
		return _userState;
	}
	
	/**
	 * Replaces the current user state with new user state.
	 * @param newState EMUserStateBase of the same type associated with user state.
	 */
	public void replaceUserState(EMUserStateBase newState)
	{
		// Built from a clone of newState's JSON, so the new state does not share newState's JSON.
		_userState = this.createUserState(newState.cloneJSON(), this);
	}
	
	/** {@inheritDoc} */
	@Override 
	protected void addingLink(DocumentLink link, BackingStoreActivity optActivity)
	{
		super.addingLink(link, optActivity);
		// The share is recorded only for named parent links when the caller passed no activity.
		if (optActivity == null && link.getLinkType().equals(DocumentLink.linkTypeParent) && link.getName() != null)
		{
			this.addToLedger(link.getIdentifier(), new BackingStoreActivity(EMGoogleAnalyticsConstants.labelShared + link.getDocumentType(), EMLocalizationKeys.activityShared, link.getName()));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void updatingLink(DocumentLink link, BackingStoreActivity optActivity)
	{
		super.updatingLink(link, optActivity);
		if (optActivity == null && link.getLinkType().equals(DocumentLink.linkTypeParent) && link.getName() != null)
		{
			this.addToLedger(link.getIdentifier(), new BackingStoreActivity(EMGoogleAnalyticsConstants.labelSharePermissionsChanged + link.getDocumentType(), EMLocalizationKeys.activitySharePermissionsChanged, link.getName()));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void removingLink(DocumentLink link)
	{
		super.removingLink(link);
		// The unshare is recorded for every named parent link, since no activity parameter exists
		// here.
		if (link.getLinkType().equals(DocumentLink.linkTypeParent) && link.getName() != null)
		{
			this.addToLedger(link.getIdentifier(), new BackingStoreActivity(EMGoogleAnalyticsConstants.labelUnshared + link.getDocumentType(), null));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void unload()
	{
		super.unload();
		// Releases ids from the loaded child lists first. The pass over _childReferences below
		// then catches references added without an id in those lists, such as those from
		// transferReferences. Ids released here are skipped there.
		if (_keyedChildDocumentIds != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_keyedChildDocumentIds);
			for (int i = 0; i < keys.size(); i++)
			{
				String collectionKey = (String)keys.get(i);
				EMLinkedDocumentManager collectionManager = EMManager.managerForProperty(collectionKey);
				ArrayList childIds = (ArrayList)_keyedChildDocumentIds.get(collectionKey);
				for (int j = 0; j < childIds.size(); j++)
				{
					this.removeDocumentRef(collectionManager, collectionKey, (String)childIds.get(j));
				}
			}
		}
		if (_childReferences != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_childReferences);
			for (int i = 0; i < keys.size(); i++)
			{
				String collectionKey = (String)keys.get(i);
				HashMap collectionReferences = (HashMap)_childReferences.get(collectionKey);
				ArrayList childIds = NativeDictionaryUtility.getKeys(collectionReferences);
				for (int j = 0; j < childIds.size(); j++)
				{
					this.removeDocumentRef(null, collectionKey, (String)childIds.get(j));
				}
				
			}
		}
		if (_hasActiviy)
		{
			// Balances the addRef made when an activity chat was found or added.
			EMChatManager.manager().removeReference(EMChatManager.convertDocumentIdToActivityId(this.getIdentifier()));
		}
		if (_userState != null)
		{
			_userState.unload();
		}
	}
	
	/**
	 * Checks if this document contains an activity.
	 * @return True if this document contains a activity, false if not.
	 */
	public boolean getHasActivity()
	{
		this.ensureActivity();
		return this._hasActiviy;
	}
	
	private void ensureActivity()
	{
		// Scans at most once per instance. Only the first activity chat counts and gets a
		// reference.
		if (!_hasCheckedForActivity)
		{
			_hasActiviy = false;
			_hasCheckedForActivity = true;
			if (this.containsKey(DocumentLink.chatCollectionKey))
			{
				ArrayList chats = this.resolveListForKey(DocumentLink.chatCollectionKey);
				if (chats.size() > 0)
				{
					for (int i = 0; i < chats.size(); i++)
					{
						CPJSONObject chatObj = CPJSONObject.createFromJSONObject(chats.get(i));
						if (EMChatManager.isActivityChatId(chatObj.resolveStringForKey(EMLinkedDocument.iDKey)))
						{
							_hasActiviy = true;
							EMChat chat = new EMChat(chatObj);
							EMChatManager.manager().addRef(chat, true);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Main method for creating a new activity on this document.
	 * @param success Block to be invoked with new chat id, if this operation completes successfully.
	 * @param error CloudErrorBlock to be invoked if this operation is interrupted.
	 */
	public void addActivity(final StringBlock success, final CloudErrorBlock error)
	{
		EMChatManager.attachActivityToDocument(this.getDocType(), this.getIdentifier(), new StringBlock(){
						@Override
						public void invoke(String arg)
						{
							handleAddActivity(success, arg);
						}
					}, error);
	}
	
	private void handleAddActivity(StringBlock success, String chatId)
	{
		// Marks the activity without a rescan; the reference taken here is released in unload.
		_hasActiviy = true;
		_hasCheckedForActivity = true;
		EMChat chat = EMChatManager.resolveChat(chatId);
		if (chat != null)
		{
			EMChatManager.manager().addRef(chat, false);
		}
		if (success != null)
		{
			success.invoke(chatId);
		}
	}
	
	/** {@inheritDoc} */
	@Override 
	protected void calculateParentLinkPaths(ArrayList not, ArrayList available, ArrayList requiredToBeFirst, ArrayList requiredToNotBeAvailable)
	{
		if (this.getDocType() != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getDocType());
			if (manager != null)
			{
				// With no doc type or no manager, the lists are left untouched.
				manager.getValidPathsFromParentsList(not, available, requiredToBeFirst, requiredToNotBeAvailable);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setupLinkCollections()
	{
		super.setupLinkCollections();
		_sharedMembers = null;
	}
	
	/**
	 * Method for returning a set of the people in this document, considering both validated shares and inherited
	 * teams.
	 * @param personalTeamId Explicit id for personal team for this document, or null to use the current user's.
	 * @return The cached list, containing all the members associated with this document.
	 */
	@Override
	public ArrayList resolveSharedMembers(String personalTeamId)
	{
		ArrayList links = this.getLinks();
		
		// Built once and cached. setupLinkCollections clears it, and until then a different
		// personalTeamId has no effect.
		if (_sharedMembers == null)
		{
			_sharedMembers = new ArrayList();
			if (personalTeamId == null)
			{
				personalTeamId = EMTeamManager.convertIdToPersonalTeamId(EMUserFileManager.getUserFile().getIdentifier());
			}
			
			HashMap memberIds = new HashMap();
			ArrayList myShares = new ArrayList();

			for (int i = 0; i < links.size(); i++)
			{
				DocumentLink link = (DocumentLink)links.get(i);
				if (link.getShared())
				{
					this.registerSharedLink(link, memberIds, myShares, personalTeamId, false);
				}
				else
				{
					if (DocumentLink.isGroupBase(link.getDocumentType()))
					{
						EMMember linkMember = EMMemberManager.manager().buildFromLink(link, link.getIdentifier(), link.getPermission());
						this.registerFoundMember(_sharedMembers, memberIds, myShares, personalTeamId, linkMember, true, link.getIdentifier());
					}
					
					ArrayList ancestorPaths = link.getAncestorsPaths();
					for (int j = 0; j < ancestorPaths.size(); j++)
					{
						ArrayList path = (ArrayList)ancestorPaths.get(j);
						for (int k = 0; k < path.size(); k++)
						{
							DocumentLink ancestorLink = (DocumentLink)path.get(k);
							if (DocumentLink.isGroupBase(ancestorLink.getDocumentType()))
							{
								// Ancestor teams take the permission of the direct link, not of
								// ancestorLink.
								EMMember linkMember = EMMemberManager.manager().buildFromLink(ancestorLink, ancestorLink.getIdentifier(), link.getPermission());
								this.registerFoundMember(_sharedMembers, memberIds, myShares, personalTeamId, linkMember, true, ancestorLink.getIdentifier());
							}
							this.checkForSharesInLink(ancestorLink, memberIds, myShares, personalTeamId);
						}
					}
					
					this.checkForSharesInLink(link, memberIds, myShares, personalTeamId);
				}
			}
			
			// Only the last personal-team entry found is kept, and it is placed first in the list.
			if (myShares.size() > 0)
			{
				_sharedMembers.add(0, myShares.get(myShares.size() - 1));
			}
			
		}
		return _sharedMembers;
	}
	
	private void checkForSharesInLink(DocumentLink link, HashMap memberIds, ArrayList myShares, String personalTeamId)
	{
		ArrayList shares = link.getShares();
		for (int l = 0; l < shares.size(); l++)
		{
			DocumentLink share = (DocumentLink)shares.get(l);
			if (share.getValidated())
			{
				this.registerSharedLink(share, memberIds, myShares, personalTeamId, true);
			}
		}	
	}
	
	private void registerSharedLink(DocumentLink link, HashMap memberIds, ArrayList myShares, String personalTeamId, boolean modifyIfFound)
	{
		if (DocumentLink.isGroupBase(link.getDocumentType()))
		{
			EMMember linkMember = EMMemberManager.manager().buildFromLink(link, link.getIdentifier(), link.getPermission());
			this.registerFoundMember(_sharedMembers, memberIds, myShares, personalTeamId, linkMember, modifyIfFound, link.getIdentifier());
		}
		else
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(link.getDocumentType());
			if (manager != null)
			{
				// A link whose id, with the suffix removed, belongs to a group-type document is
				// treated as that team. A copy is edited so the original link keeps its id and
				// type.
				String docIdWithoutSuffix = manager.removeSuffixForDocId(link.getIdentifier());
				EMLinkedDocumentManager docIdManager = EMManager.managerByDocIdWithSuffix(docIdWithoutSuffix);
				if (docIdManager != null && DocumentLink.isGroupBase(docIdManager.getDocumentType()))
				{
					DocumentLink modifiedTeamLink = new DocumentLink(link.cloneJSON());
					modifiedTeamLink.setIdentifier(docIdWithoutSuffix);
					modifiedTeamLink.setDocumentType(docIdManager.getDocumentType());
					EMMember linkMember = EMMemberManager.manager().buildFromLink(modifiedTeamLink, modifiedTeamLink.getIdentifier(), modifiedTeamLink.getPermission());
					this.registerFoundMember(_sharedMembers, memberIds, myShares, personalTeamId, linkMember, true, modifiedTeamLink.getIdentifier());
				}
			}
		}
	}
	
	/**
	 * Personal-team entries go only to myShares and are not deduplicated. For other ids the first
	 * entry wins. When that entry is unmodifiable, a later one with the same id sets its role and
	 * clears the flag, so a direct share overrides an inherited team entry.
	 */
	private void registerFoundMember(ArrayList members, HashMap memberIds, ArrayList myShares, String personalTeamId, EMMember member, boolean isTeamLink, String sourcePersonalTeamId)
	{
		if (member != null && this.isValidSharedMember(member.getIdentifier()))
		{
			member.setIsUnmodifiable(isTeamLink);
			if (CPStringUtility.areStringsEqual(sourcePersonalTeamId, personalTeamId))
			{
				member.setIsPersonalLink(true);
				myShares.add(member);
			}
			else
			{
				if (!NativeDictionaryUtility.containsKey(memberIds, member.getIdentifier()))
				{
					members.add(member);
					memberIds.put(member.getIdentifier(), member);
				}
				else
				{
					EMMember existingMember = (EMMember)memberIds.get(member.getIdentifier());
					if (existingMember.getIsUnmodifiable())
					{
						existingMember.setRole(member.getRole());
						existingMember.setIsUnmodifiable(false);
					}
				}
			}
		}
	}

	/** @hidden */
	protected boolean isValidSharedMember(String identifier)
	{
		return true;
	}
	
	/**
	 * Overridable method for returning the concrete subclass of {@link EMUserStateBase} that contains
	 * user state for this document class.  By default, returns null.
	 * @param cloudData Generic JSON object with the raw data of the user state item.
	 * @param doc EMLinkedDocument object for which the return user state is associated.
	 * @return A concrete subclass of {@link EMUserStateBase} that contains user state.
	 */
	protected EMUserStateBase createUserState(CPJSONObject cloudData, LinkedDocument doc)
	{
		return null;
	}
	
	/** @hidden */
	protected String getChildSearchDocType()
	{
		return null;
	}
	
	/** @hidden */
	protected void loadingChildDocumentsForKey(String key) {
	}

	/**
	 * Whether the document stands behind a paid feature; subclasses tell when it does.
	 */
	public boolean getIsPaywalled()
	{
		return false;
	}

	/**
	 * Whether registering doc as a child may notify about it; subclasses hold notifications back.
	 */
	protected boolean canNotifyDocWhileRegistering(LinkedDocument doc)
	{
		return true;
	}
	
	/** @hidden */
	protected void loadingChildDocumentForKey(String key, LinkedDocument doc) {
	}
	


	public String getSchemaId()
	{
		return resolveStringForKey(schemaIdKey);
	}

	/**
	 * A document that belongs to a template (for example a template's tasks) rather than to live
	 * work.
	 */
	public boolean getIsTemplate()
	{
		return this.resolveIdPart(DocumentLink.documentTypeTemplate) != null;
	}

	public void setSchemaId(String value)
	{
		setStringProperty(schemaIdKey, value, null);
	}

	/**
	 * Whether the suggestions offer a schema other than the document's own.
	 */
	public boolean doesSupportConvertTo(String workspaceId, ArrayList inclusions, EMLinkedDocumentSuggestionHelper suggestionHelper)
	{
		return this.resolveSchemaIdsToConvertTo(inclusions, suggestionHelper).size() > 0;
	}

	private ArrayList resolveSchemaIdsToConvertTo(ArrayList inclusions, EMLinkedDocumentSuggestionHelper suggestionHelper)
	{
		ArrayList exclusions = new ArrayList();
		exclusions.add(this.getSchemaId());
		return suggestionHelper.resolveDocIdsToShow(exclusions, inclusions, null);
	}

	/**
	 * Lists the schemas the document can take below sender, under the title; the id of the one
	 * picked goes to schemaPicked. A schema without a name is the list's own and shows its name.
	 */
	public String convertTo(CPViewBase sender, String title, String workspaceId, String listId, String listName, boolean canEditList, ArrayList inclusions, EMLinkedDocumentSuggestionHelper suggestionHelper, final StringBlock schemaPicked, ExecutionBlock finished)
	{
		ArrayList items = new ArrayList();
		items.add(new CPPopupListItemLabel(getContextId(), title));
		ArrayList schemaIds = this.resolveSchemaIdsToConvertTo(inclusions, suggestionHelper);
		for (int i = 0; i < schemaIds.size(); i++)
		{
			EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(this.getDocType(), (String)schemaIds.get(i));
			if (schema != null)
			{
				items.add(new CPPopupListItem(getContextId(), schema.resolveIcon(), schema.getHasName() ? schema.getName() : listName, schema.getIdentifier(), new CancellableObjectBlock() {
					public boolean invoke(Object schemaId)
					{
						schemaPicked.invoke((String)schemaId);
						return true;
					}}));
			}
		}
		return CPPopupManager.showList(sender, sender, items, CPPopupPosition.BELOW, null, null);
	}

	public void failedToConvertToSchema(CloudError error)
	{
		CPPopupManager.notifyErrorMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.genericRequestError), null, null);
	}

	/**
	 * Whether the document is done; a type without a done state never is.
	 */
	public boolean getIsComplete()
	{
		return false;
	}

	public static String templateParametersKey = "templateParameters";

	/**
	 * The parameters are a child store under templateParametersKey, so their changes go out with
	 * the document's changes.
	 */
	public EMTemplateParameters getTemplateParameters()
	{
		EMTemplateParameters parameters = (EMTemplateParameters)resolveChildTrackingObject(templateParametersKey);
		if (parameters == null)
		{
			parameters = createTemplateParameters();
			resolveChildTrackingObject(templateParametersKey, parameters);
		}
		return parameters;
	}

	protected EMTemplateParameters createTemplateParameters()
	{
		return new EMTemplateParameters(getContextId());
	}

	/**
	 * The schema that new child documents of this document get.
	 */
	public String getDefaultSchemaIdToUse()
	{
		return resolveStringForKey(defaultSchemaIdKey);
	}

	public void setDefaultSchemaIdToUse(String value)
	{
		setStringProperty(defaultSchemaIdKey, value, null);
	}

	/**
	 * Ids of the child documents of this document's own type (for a task, its subtasks).
	 */
	public ArrayList getChildrenDocumentIds()
	{
		return childDocumentIdsForKey(EMManager.managerForDocType(getDocType()).getCollectionKey());
	}

	/**
	 * When set, an update is sent as a partial one even while links are being added or removed.
	 */
	public boolean setShouldAlwaysApplyPartial(boolean value)
	{
		_shouldAlwaysApplyPartial = value;
		return value;
	}

	@Override
	public boolean getCanBeUpdatedPartially()
	{
		return _shouldAlwaysApplyPartial || super.getCanBeUpdatedPartially();
	}

	boolean _shouldAlwaysApplyPartial;

	/**
	 * The schema set locally, else the one the schema id names (the type's default when unset).
	 */
	public EMDocumentSchema getSchema()
	{
		if (_localSchema != null)
		{
			return _localSchema;
		}
		return EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(), getSchemaId());
	}

	public void setSchemaLocally(EMDocumentSchema schema)
	{
		_localSchema = schema;
	}

	/**
	 * The user that activities on this document are recorded for, when not the signed-in user.
	 */
	public String getOverrideActivityUserId()
	{
		return _overrideActivityUserId;
	}

	public String setOverrideActivityUserId(String value)
	{
		_overrideActivityUserId = value;
		return value;
	}

	/**
	 * The id uploads are filed under: the document's own, or one made up and kept while it has none.
	 */
	public String getUploadIdentifier()
	{
		if (getIdentifier() != null)
		{
			return getIdentifier();
		}
		if (_uploadIdentifier == null)
		{
			_uploadIdentifier = NativeStringUtility.generateUID();
		}
		return _uploadIdentifier;
	}

	/**
	 * Points each card of the collection at this document and lets it finish what waits on its owner.
	 */
	public void performPendingCardOperations(String cardsKey)
	{
		ArrayList cards = resolveChildList(cardsKey);
		for (int i = 0; i < cards.size(); i++)
		{
			EMDataCard card = (EMDataCard)cards.get(i);
			card.setOwnerInfo(getDocType(), getIdentifier());
			card.ownerDocumentIsUpdating();
		}
	}

	/**
	 * The thumbnail instructions stored with the document, or null when none are stored.
	 */
	public EMDocumentThumbnailInstructions getThumbnailInfo()
	{
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), getDocType());
		return this.containsKey(EMTemplate.thumbnailInfoKey) && manager != null ? manager.loadThumbnailInstructions(this.resolveJSONForKey(EMTemplate.thumbnailInfoKey)) : null;
	}

	/**
	 * The name, or the document type's name when it has none.
	 */
	public String resolveDisplayName()
	{
		String name = getName();
		if (CPStringUtility.isNullOrEmpty(name))
		{
			name = EMManager.managerForDocType(getContextId(), getDocType()).resolveDocumentTypeName(getIdentifier(), false);
		}
		return name;
	}

	/**
	 * Whether the document is marked removed while still listed; only kinds that keep removed
	 * entries (custom types) say so.
	 */
	public boolean getIsRemoved()
	{
		return false;
	}

	public PathIcon resolveDisplayIcon()
	{
		return EMManager.managerForDocType(getContextId(), getDocType()).resolveIconForDocumentId(getIdentifier());
	}
}
