/*
 * A card that stands for one linked document keeps the document id, type and full path as string
 * properties, and finds the matching document manager from the type. Its name, icon, subtitle and
 * menu items come from the loaded document when there is one, and otherwise fall back to the owner
 * document's link, the resolve-cache card and then the base card. Loading starts in ensureDoc,
 * which register calls and which registers a generic or info callback with the manager. The
 * delegate callbacks then lead into documentLoaded or processError. A no-access failure, or a
 * document shared with the user, adds a listener on the user file's shared collection property, so
 * a sharing change makes the card re-request the document. cleanupCallbacks, cleanupReferences and
 * unload release these registrations and the manager reference.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentCard extends EMDataCard implements LinkedDocumentDelegate, LinkedInfoDocumentDelegate,EMSoftNotificationDelegate, ActivityTrackingPropertyDelegate
{
	/**
	 * Key and registration id of the user-file property callback; registerSharedPropListener sets
	 * both together and cleanupSharedPropListener clears both together.
	 */
	String _propBeingReg;
	String _propRegId;
	/**
	 * Soft-notification registration key, plus the document id used at registration, so that
	 * unregistering passes that same id.
	 */
	String _softNRegKey;
	String _softNotDocId;
	/**
	 * Unread state last read from the soft-notification manager; cleanupCallbacks resets it to
	 * false.
	 */
	boolean _hasUnread;
	
	/**
	 * Hook that returns how many items it added; resolveExtendedOveflowItems adds this count to
	 * appCount, which decides where the spacer goes. The base adds none.
	 */
	protected int insertTopExtendedOverflowItems(ArrayList menuItems) 
	{
		 return 0;
	}

	protected boolean getCanRequestPermissions() 
	{
		 return true;
	}

	/**
	 * When true, createChildLink gives the child link the shared view permission; otherwise the
	 * link is marked one-way.
	 */
	protected boolean getShouldAutoShareViewPermissions() {
		 return false;
	}

	protected boolean getSupportsBookmarks() 
	{
		 return true;
	}

	protected boolean getSupportsCopyUrl() 
	{
		 return true;
	}
	/**
	 * @memberof EMDocumentCard
	 * @description Gets whether full path should be shown under the title
	 * @return Whether full path should be shown under the title
	 */
	public boolean getSupportsFullPathInSubtitle() 
	{
		 return false;
	}
	/**
	 * Decides whether ensureDoc registers a soft-notification callback; with false here,
	 * _hasUnread stays false.
	 */
	public boolean getSupportsSoftNotifications() 
	{
		 return false;
	}
	  
	/**
	 * Property keys: dt holds the document type and fid the document id. fp holds the full path,
	 * which is also written to the resolve-cache card.
	 */
	public static String documentTypeKey = "dt";
	public static String fileIdKey = "fid";
	public static String fullPathKey = "fp";
	/**
	 * The id and type come from the JSON properties under the keys above.
	 */
	public EMDocumentCard(CPJSONObject json) 
	{
		super(json);
		setType(EMDocumentCard.typeName);
	}
	public static String typeName = "Document";
	/**
	 * A null id or type is not written and stays unset; without a type, getManager returns null.
	 */
	public EMDocumentCard(String docId, String docType)
	{
		super(null);
		if (docId != null)
		{
			setDocumentId(docId);
		}
	
		if (docType != null)
		{
			setDocumentType(docType);
		}
		
		setType(EMDocumentCard.typeName);
	}

	/**
	 * contextId is not used; construction is the same as the two-argument form.
	 */
	public EMDocumentCard(String contextId, String docId, String docType)
	{
		this(docId, docType);
	}

	public EMDocumentCard(String contextId, CPJSONObject json)
	{
		this(json);
	}
	
	/**
	 * Null when no manager is found for the type.
	 */
	public String getDisplayType() 
	{
		String sto = null;
		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			sto =  mgr.resolveDocumentTypeName(null, false);
		}
		
		return sto;
	}

	/**
	 * The manager resolves the icon from the document id; null when the type has no manager.
	 */
	public PathIcon getDefaultIcon()
	{
		PathIcon icn = null;

		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			icn = mgr.resolveIconForDocumentId(getDocumentId());
		}
		
		return icn;
	}
	public PathIcon getDisplayIcon() 
	{
		return getDefaultIcon();
	}
	
	/**
	 * The manager is looked up by the stored type string; null when no type is stored, which
	 * callers such as getDisplayType test for.
	 */
	public EMLinkedDocumentManager getManager()
	{
		EMLinkedDocumentManager mgr = null;
		
		if (getDocumentType() != null)
		{
			mgr = EMManager.managerForDocType(getDocumentType());
		}
		
		return mgr;
	}
	
	/**
	 * ignoreErrors is true when the manager has no full document for this id, which treats the
	 * given document as info only. This needs a document type with a manager, because getManager
	 * is dereferenced.
	 */
	public void setLinkedDocument(LinkedDocument doc)
	{
		_linkedDoc = doc;
		LinkedDocument ld = _linkedDoc;
		if (ld != null)
		{
			documentLoaded(ld, getManager().resolveDocumentById(doc.getIdentifier()) == null);
		}
	}
	
	/**
	 * When set, this becomes the resolve-cache card, so the cached name and full path are read
	 * from and written to the parent.
	 */
	EMDataCard _parentCard;
	public void setParentCard(EMDataCard card)
	{
		_parentCard = card;
	}
	
	public String getDisplayTitle()
	{
		return getName();
	}
	
	/**
	 * @method getIsLoading 
	 * @description	gets whether this card is loading
	 */
	public boolean getIsLoading()
	{
		// A card that has already failed is not loading, even when it has no title.
		return getDisplayTitle() == null && getFailedToLoad() == false;
	}
	/**
	 * @method getIsReady 
	 * @description	gets whether the card has the document data it requires
	 */
	public boolean getIsReady()
	{
		// Full data is needed only when the full path subtitle is shown (see getRequiresFullDoc).
		boolean isR = !getRequiresFullDoc() || getFullDoc() != null;
		
		return isR;
	}
	
	/**
	 * @method resolveSubtitle 
	 * @description	Get's the correct subtitle to display for the card
	 */
	public String resolveSubtitle()
	{
		String str = null;
		
		// Any failure other than not-found shows the invalid-permissions text.
		if (getFailedToLoad())
		{
			// not found and permission errors
			if (getItemNotFound())
			{
				str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound);
			}
			else
			{
				str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions);
			} 
		}
		else
		{
			str = super.resolveSubtitle();
		}
		
		return str;
	}
	
	/** @method getDisplaySubtitle
	 *  @description Gets the subtitle for display
	 */
	public PathIcon getArchiveIcon()
	{
		// Badge of an archived document, unless the card hides it.
		LinkedDocument ld = getLinkedDoc();
		// A document counts as archived when archivedOn is above zero.
		return !getHideArchiveIcon() && ld != null && ld.getArchivedOn() > 0 ? EMIcons.icons().getSearchArchiveIcon() : null;
	}

	public PathIcon getShortcutIcon()
	{
		// Link badge of a document placed here through a shared (shortcut) parent link.
		LinkedDocument ld = getLinkedDoc();
		// Returns the link icon on the first shared parent link; null when there is no document or
		// no shared link.
		ArrayList links = ld != null ? ld.getParentLinks() : null;
		for (int i = 0; links != null && i < links.size(); i++)
		{
			if (((DocumentLink) links.get(i)).getShared())
			{
				return EMIcons.icons().getLinkIcon();
			}
		}
		return null;
	}

	public String getDisplaySubtitle()
	{
		// Null unless the full path subtitle is supported. The loaded document's ancestor subtitle
		// wins over the cached full path.
		String subtitle = null;
		if (getSupportsFullPathInSubtitle())
		{
			LinkedDocument ld = getLinkedDoc();
			if (ld != null)
			{
				subtitle  = ld.resolveAncestorSubtitle();
			}
			else
			{
				subtitle = getFullPath();
			}
		}
		return subtitle;
	}
	/** @method updateMetaDataIfNeeded
	 *  @description Updates any resolve cache data if necesssary 
	 *  @param isDirty - whether the data is already dirty   
	 */
	public void updateMetaDataIfNeeded(boolean isDirty)
	{
		// Copies the name and path onto the resolve-cache card, so getName and getFullPath still
		// give values when the document is not loaded.
		super.updateMetaDataIfNeeded(isDirty);
		LinkedDocument ld = getLinkedDoc();
		if (ld != null)
		{
			EMDataCard rst = getResolveCacheCardToUse();
			rst.setStringProperty(ActivityTrackingBackingStore.defaultNameKey, getDocName(ld), null);
			rst.setStringProperty(EMDocumentCard.fullPathKey, getDocFullPath(ld), null);
		}
	}
	
	/**
	 * Finds this card's link inside the owner document. The owner's manager supplies the owner
	 * document and this type's manager supplies the collection key. ensureChildDocuments runs
	 * before containsKey so the collection can be present. Each entry becomes a DocumentLink and
	 * is matched on id, and the first match wins. The result is null when the owner is unknown or
	 * no entry matches.
	 */
	protected DocumentLink lookupDocumentLinkOnParentDoc()
	{
		 DocumentLink docLink = null;
		 if (getOwnerDocType() != null && getOwnerId() != null)
		 {
			EMLinkedDocumentManager mgrp = EMManager.managerForDocType(getOwnerDocType());
			EMLinkedDocumentManager mgr = EMManager.managerForDocType(getDocumentType());
			
			if (mgrp != null && mgr != null)
			{
				LinkedDocument doc = mgrp.getDocumentOrInfo(getOwnerId());
				if (doc != null)
				{
					String collName = mgr.getCollectionKey();
					doc.ensureChildDocuments(collName);
					if (doc.containsKey(collName))
					{
						ArrayList list = doc.resolveListForKey(collName); 
						for (int i = 0; i < list.size(); i++)
						{
							CPJSONObject obj = CPJSONObject.createFromJSONObject(list.get(i));
							DocumentLink dl = new DocumentLink(obj);
							if (CPStringUtility.areStringsEqual(getDocumentId(), dl.getIdentifier()))
							{
								docLink = dl;
								break;
							}
						}
					}
				}
			}
		 }
		 
		 return docLink;
	} 
	protected String getNameFromLink()
	{
		 String name = null;
		 DocumentLink link = lookupDocumentLinkOnParentDoc();
		 if (link != null)
		 {
			 name = link.getName();
		 }
		 
		 return name;
	} 
	
	/**
	 * Both hooks supply the values that updateMetaDataIfNeeded caches.
	 */
	protected String getDocName(LinkedDocument doc)
	{
		return doc.getName();
	}
	protected String getDocFullPath(LinkedDocument doc)
	{
		return doc.resolveAncestorSubtitle();
	}
	
	LinkedDocument _linkedDoc;
	/**
	 * This getter and the two below prefer _linkedDoc, then look up the stored id through
	 * getDocumentOrInfo, getDocumentInfo or resolveDocumentById. They use the stored id rather
	 * than getDocumentId, because getDocumentId calls back into this method.
	 */
	public LinkedDocument getLinkedDoc()
	{
		LinkedDocument doc = _linkedDoc;
		
		if (doc == null)
		{
			EMLinkedDocumentManager mgr = getManager();
			String storedDocId = getStoredDocId();
			if (mgr != null && storedDocId != null)
			{
				doc = mgr.getDocumentOrInfo(storedDocId);
			}
		}
		
		return doc;
	}
	public LinkedDocument getInfoDoc()
	{
		LinkedDocument doc = _linkedDoc;
		
		if (doc == null)
		{
			EMLinkedDocumentManager mgr = getManager();
			String storedDocId = getStoredDocId();
			if (mgr != null && storedDocId != null)
			{
				doc = mgr.getDocumentInfo(storedDocId);
			}
		}
		
		return doc;
	}
	public LinkedDocument getFullDoc()
	{
		LinkedDocument doc = _linkedDoc;
		if (doc == null)
		{
			EMLinkedDocumentManager mgr = getManager();
			String storedDocId = getStoredDocId();
			if (mgr != null && storedDocId != null)
			{
				doc = mgr.resolveDocumentById(storedDocId);
			}
		}
		
		return doc;
	}
	


	public boolean cardMatches(EMDataCard card)
	{
		// Once the type strings match, the other card must be an EMDocumentCard, since it is cast
		// to one.
		return card.getType().equals(getType()) && CPStringUtility.areStringsEqual(((EMDocumentCard)card).getDocumentId(), getDocumentId());
	}
	
	private String getStoredDocId()
	{
		return  resolveStringForKey(EMDocumentCard.fileIdKey);
	}
	
	public String setDocumentId(String docId) 
	{
		 setStringProperty(EMDocumentCard.fileIdKey, docId, null);
		 return docId;
	}

	public String getDocumentId()
	{
		// With no stored id, getLinkedDoc can only return _linkedDoc, because its lookup needs the
		// stored id.
		String docId = getStoredDocId();
		if (docId == null)
		{
			LinkedDocument doc = getLinkedDoc();
			if (doc != null)
			{
				docId = doc.getIdentifier();
			}
		}
		return docId;
	}
	
	public String getDocumentIdentifier() 
	{
		return getDocumentId();
	}

	public String setDocumentType(String docType) 
	{
		 setStringProperty(EMDocumentCard.documentTypeKey, docType, null);
		 return docType;
	}
	
	public String getDocumentType() 
	{
		 return resolveStringForKey(EMDocumentCard.documentTypeKey);
	}
	
	/**
	 * Null when there is no manager or no document id.
	 */
	public String resolveUrlToCopy() 
	{
		String sto = null;
		EMLinkedDocumentManager mgr =  getManager();
		String docId = getDocumentId();
		if (mgr != null && docId != null)
		{
			sto = mgr.resolvePublicUrlForDocument(docId);
		}
		
		return sto;
	}
	 
	 public String getUniqueId()
	 {
		 return getDocumentId();
	 }

	    
    /** @method setName
     *  @description Sets the name for this card
     */
	public String setName(String name) 
	{
		super.setName(name);
		return name;
	}
	/** @method getName
	 *  @description Gets the name for this card
	 */
	public String getName() 
	{
		// Order of precedence: a named document's name, then the name on the owner's link, then
		// the cached name, then an unnamed document's name, then the base name. For example, a
		// document with getHasName false whose owner link is named "Q3" gives "Q3".
		String nme = null;
		String docName = null;
		LinkedDocument ld = getLinkedDoc();
		if (ld != null)
		{
			if (ld.getHasName())
			{
				return ld.getName();
			}
			else
			{
				 docName = ld.getName();
			}
		}
		
		nme = getNameFromLink();
		if (nme != null)
		{
			return nme;
		}
		
		EMDataCard rst = getResolveCacheCardToUse();
		nme = rst.resolveStringForKey(ActivityTrackingBackingStore.defaultNameKey);
		if (nme != null)
		{
			return nme;
		}
		
		if (docName != null)
		{
			return docName;
		}
		  
		
		return super.getName();
	}
    
    /** @method getResolveCacheCardToUse
     *  @description Gets the card that resolve cache data should be stored on.  This is called whenever resolve cache properties request the correct card. This should return the card with the correct ResolveCache properties. 
     */
	public EMDataCard getResolveCacheCardToUse()
	{
		// Falls back to the base choice only when no parent card is set.
		EMDataCard rc = _parentCard;
		if (rc == null)
		{
			rc =  super.getResolveCacheCardToUse();
		}
		return rc;
	}
	
	

	public String setFullPath(String fullPath) 
	{
		//we don't want to clear full path
		if (fullPath != null)
		{
			setStringProperty(EMDocumentCard.fullPathKey, fullPath, null);
		}
		return fullPath;
	}
	/**
	 * Reads from the resolve-cache card, where updateMetaDataIfNeeded writes the path.
	 */
	public String getFullPath()
	{
		EMDataCard rst = getResolveCacheCardToUse();
		String sto = rst.resolveStringForKey(EMDocumentCard.fullPathKey);
		return sto;
	}
	
    public boolean getSupportsOverflowItems()
    {
        return getOverrideSupportsOverflowItems();
    }
	public int addAdditionalOverflowItems(ArrayList menuItems)  
	{
		// The count goes up even when menuItems is null, so callers can count items without
		// building a list.
		int count = super.addAdditionalOverflowItems(menuItems);
		if (getSupportsSharing())
		{
			if (menuItems != null)
			{
				menuItems.add(resolveShareListItem());
			}
			count++;
		}
		
	
		
		return count;
	}

	public boolean getSupportsSharing()
	{
		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			return mgr.canBeShared(getDocumentId());
		}
		
		return false;
	}
	
	public boolean getSupportsRequestPermssions()
	{
		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			return mgr.canRequestAccess(getDocumentId());
		}
		
		return false;
	}
	
	/**
	 * Dereferences the manager; this is reached only after getSupportsSharing returned true, which
	 * needs a manager.
	 */
	private CPPopupListItem resolveShareListItem()
	{
		EMLinkedDocumentManager mgr = getManager();
		CPPopupListItem itm = mgr.createSharingPopupItem(getDocumentId(), null);
		
		return itm;	
	}
	/** @method resolveOverflowItems
     *  @description Gets the overflow menus that users can pick
     */
	public int resolveOverflowItems(CPViewBase parentView, boolean isAsync, boolean allowExtended,  ArrayList menuItems)
	{
		 int count = super.resolveOverflowItems(parentView, isAsync, allowExtended, menuItems);
		  
		   count += addAdditionalOverflowItems(menuItems);
		 
		 return count;
	}

	public int resolveExtendedOveflowItems(CPViewBase parentView, boolean isAsync, boolean allowExtended, ArrayList menuItems)
	{
		// The spacer is inserted at size minus appCount and is counted. For example, base count 3
		// and appCount 2 give a list of 5, a spacer at index 3, and a return value of 3+1+2=6.
		int count = super.resolveExtendedOveflowItems(parentView, isAsync,allowExtended, menuItems);
		int appCount = 0;
		
		if (allowExtended)
		{
			String teamId = resolveTeamId();
		    appCount = insertTopExtendedOverflowItems(menuItems) + EMApplication.getAppInfo().extendFileOverflowItems(parentView, menuItems, this, getLinkedDoc(), teamId, getOwnerDocType());
		}
		
	    if (menuItems != null && appCount > 0 && menuItems.size() > 0)
	    {
	    	CPPopupListItemSpacer sp = new CPPopupListItemSpacer();
	    	menuItems.add(menuItems.size() - appCount, sp);
	    	count++;
	    }
		
		return count + appCount;
	}
	
	/** @method createBookmark
     *  @description Creates a bookmark for this document
     */
	protected void createBookmark()
	{
		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			mgr.createAndLinkBookmarkToOverview(getDocumentId());
		}
	}
	

	public void invokeAction(ExecutionBoolBlock dismiss)
	{
		// Acts only with an id and a document present. It takes a manager reference on the full
		// document (top false) or else on the info document (top true). It then pushes a navigator
		// path when allowed and supported, and otherwise previews the document.
		if (!getFailedToLoad())
		{
			String docId = getDocumentId();
			LinkedDocument ld = getLinkedDoc();
			
			if (docId != null && ld != null)
			{
				LinkedDocument doc = getFullDoc();
				if (doc != null)
				{ 
					ensureRegisteredDocumentRef(doc, false);
				}
				else 
				{
					doc = getInfoDoc();
					if (doc != null)
					{
						ensureRegisteredDocumentRef(doc, true);
					}
				}
						
				EMLinkedDocumentManager mgr = getManager();
				boolean preview = false;
				if (getCanPushCardOnToNavigator())
				{
					if (mgr.supportsViewItem(docId))
						{
							String pathPart = EMManager.buildPathPart(getDocumentType(), getDocumentId());
							CPNavigatorManager.pushPathPart(pathPart, true);
							preview = true;
						}
				}
				
				if (!preview)
				{
					mgr.previewDocument(getDocumentId(),  dismiss);
				}
			}
		}
		else
		{
			showFailedToLoadErrorMessage();
		}
	}  
	
	/**
	 * Not-found shows an alert. Invalid permissions show an alert or the request-access flow. Any
	 * other failure shows nothing.
	 */
	protected void showFailedToLoadErrorMessage()
	{
		EMLinkedDocumentManager mgr = getManager();
		if (mgr != null)
		{
			String name = mgr.localizedDocumentNameForDocument(getLinkedDoc());
			if (getItemNotFound())
			{
				String msg = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentNotFound), name);
				String message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentWasDeletedMessage), name);
				String okButtonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
				CPPopupManager.alert(EMUtility.getRootView(), msg, message, okButtonTitle, null, null);
			}
			else if (getInvalidPermissions())
			{
				if (!getSupportsRequestPermssions())
				{
					String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions);
					String message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissionsMessage), name);
					String okButtonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
					CPPopupManager.alert(EMUtility.getRootView(), msg, message, okButtonTitle, null, null);
				}
				else
				{
					mgr.showRequestAccess(getDocumentId());
				}
			}
		}
	}
	
	/** @method createChildLink
	 *  @description Creates a child link for this item
	 */
	public DocumentLink createChildLink()
	{
		// Null when child links are ignored or no type is set; the link's name comes from getName.
		DocumentLink child = null;
		if (getIgnoreCreatingChildLinks())
		{
			return null;
		}
		
		if (getDocumentType() != null)
		{
			child = DocumentLink.createChildDocumentLink(getDocumentType(), getDocumentId());
			if (getShouldAutoShareViewPermissions())
			{
				child.setPermission(DocumentLink.sharedPermissionTypeView);
			}
			else
			{
				child.setOneWay(true);
			}
			child.setName(getName());
		}
		
		return child;
	}

	public boolean getRequiresFullDoc()
	{
		return getSupportsFullPathInSubtitle();
	}
	
	/**
	 * Callback ids from the manager; while either is set, ensureDoc does nothing, so repeated
	 * register calls do not register again.
	 */
	String _infoCallbackId;
	String _callbackId;
	/**
	 * Whether addRef has been called, so that each addRef is made once and cleanupReferences
	 * releases it once.
	 */
	boolean _registeredRef;
	
	public boolean getHasUnread()
	{
		return _hasUnread;
	}
	public void receivedSoftNotification()
	{
		// The UI is notified only when the unread state changes.
		boolean unread = _hasUnread;
		_hasUnread = EMSoftNotificationManager.manager().isUnread(_softNotDocId);
		if (unread != _hasUnread)
		{
			notifyUIShouldUpdate();
		}
	}
	public void ensureDoc(boolean forceRefresh)
	{
		// With a full document, it registers a refreshing generic callback, or reports the
		// document loaded when there is no id. With no full document, it requests one if required
		// or if no document exists at all. Otherwise it registers an info callback, and a missing
		// id reports failure.
		if (_infoCallbackId == null && _callbackId == null)
		{
			String docId = getDocumentId();
			if (getSupportsSoftNotifications() && docId != null && _softNRegKey == null)
			{
				_softNotDocId = docId;
				_softNRegKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(_softNotDocId, this);
			}
			
			LinkedDocument doc = getFullDoc();
			if (doc != null)
			{
				if (docId != null)
				{
					makeRequesForFullDoc(forceRefresh);
				}
				else
				{
					documentLoaded(doc, false);
				}
			}
			else if (getRequiresFullDoc())
			{
				requestTheFullDoc(forceRefresh);
			}
			else
			{
				if (docId != null)
				{
					if (getLinkedDoc() != null)
					{
						 EMLinkedDocumentManager mgr = getManager();
						_infoCallbackId = mgr.registerInfoDocumentCallback(docId, this);
					}
					else
					{
						requestTheFullDoc(forceRefresh);
					}
				}
				else
				{
					linkedDocumentRequestFailed(docId, null);
				}
			}
		}
	}
	
	/**
	 * The shared listener is reset, then re-added only for documents shared with the user, so
	 * sharing changes reload the card.
	 */
	protected void documentLoaded(LinkedDocument doc, boolean ignoreErrors)
	{
		clearFailToLoad();  
		ensureRegisteredDocumentRef(doc, ignoreErrors);
	
		notifyDataLoaded();
		notifyUIShouldUpdate();
		
		cleanupSharedPropListener();
		
		if (EMManager.isDocumentIdSharedWithMe(true, getDocumentType(), doc.getIdentifier()))
		{
			registerSharedPropListener();
		}
	}
	
	private void requestTheFullDoc(boolean forceRefresh)
	{
		String docId = getDocumentId();
		if (docId != null)
		{
			makeRequesForFullDoc(forceRefresh);
		}
		else
		{
			// Without an id, failure is reported through linkedDocumentRequestFailed with a new
			// CloudError.
			CloudError er = new CloudError();
			linkedDocumentRequestFailed(null, er); 
		}
	}
	
	protected void makeRequesForFullDoc(boolean forceRefresh)
	{
		 EMLinkedDocumentManager mgr = getManager();
		_callbackId = mgr.registerGenericCallback(getDocumentId(), this, forceRefresh);
	}
	
	public String register(EMCardUIDelegate delegate)
	{
		// Loading starts before registering, and a delegate that joins after the document is
		// available is told at once.
		ensureDoc(false);

		if (getLinkedDoc() != null)
		{
			delegate.cardDataLoaded();
		}
		return super.register(delegate);
	}
	  
	protected void cleanupCallbacks()
	{
		// Manager callbacks are unregistered and cleared only when an id is known. The manager
		// reference is left alone; cleanupReferences releases it.
		if (getDocumentId() != null)
		{
			if (_callbackId != null)
			{
				EMLinkedDocumentManager mgr = getManager();
				mgr.unregisterGenericCallback(_callbackId, getDocumentId());
			}
			if (_infoCallbackId != null)
			{
				EMLinkedDocumentManager mgr = getManager();
				mgr.unregisterInfoDocumentCallback(_infoCallbackId, getDocumentId());
			}
			
			_callbackId = null;
			_infoCallbackId = null;
		}
		
		_hasUnread = false;
		if (_softNRegKey != null)
		{
			EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNRegKey, _softNotDocId);
			_softNRegKey = null;
			_softNotDocId = null;
		}
		
		cleanupSharedPropListener();
	}
	
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) 
	{
		 documentLoaded(doc, false);
	}
	
	public void linkedDocumentRequestFailed(String docId, CloudError error) 
	{
		processError(error);
	}
	
	
	
	/**
	 * Marks the card not found, then drops the manager reference.
	 */
	public void linkedDocumentRemoved(String docId) 
	{
		setNotFound();
		notifyUIShouldUpdate();
		
		cleanupReferences();
	}
	
	public void linkedInfoDocumentReceived(LinkedDocument doc) 
	{
		documentLoaded(doc, true);
	}
	
	public void linkedInfoDocumentError(String docId, CloudError error) 
	{

		 processError(error);
	}
	private void cleanupSharedPropListener()
	{
		if (_propRegId != null)
		{
			EMUserFile file = EMUserFileManager.getUserFile();
			if (file != null)
			{
				file.unregisterPropertyCallback(_propRegId, _propBeingReg);
			}
			_propBeingReg = null;
			_propRegId = null;
		}
	}
	
	/**
	 * The shared collection changed: it drops all registrations and the reference, then forces a
	 * refresh so access is retried.
	 */
	public void propertyUpdated(ActivityTrackingBackingStore backingStore, String keyPath)
	{
		cleanupCallbacks(); //cleanup so we can register again.
		 cleanupReferences();
		ensureDoc(true);
	}
	
	protected void processError(CloudError err)
	{
		// The old listener is removed first so at most one stays registered. A 404 means not
		// found, and any other or null error means no access and adds a listener to retry on
		// sharing changes.
		cleanupSharedPropListener();
		if (err != null && err.getErrorCode() == 404)
		{
			setNotFound();
		}
		else
		{
			setNoAccess();
			registerSharedPropListener();
		}

		notifyUIShouldUpdate();
	}
	private String getSharedCollectionKey()
	{
		String colKey = null;
		
		EMLinkedDocumentManager mgr = EMManager.managerForDocType(getDocumentType());
		if (mgr != null)
		{
			colKey = mgr.getSharedCollectionKey();
		}
		
		return colKey;
	}
	private void registerSharedPropListener()
	{
		// Nothing is registered when the type has no manager or no shared collection key.
		cleanupSharedPropListener();
		
		_propBeingReg = getSharedCollectionKey();
		if (_propBeingReg != null)
		{
			EMUserFile file = EMUserFileManager.getUserFile();
			_propRegId = file.registerPropertyCallback(_propBeingReg, this);
		}
	}
	
	public void ensureRegisteredDocumentRef(LinkedDocument item, boolean top)
	{
		// addRef is skipped, and the flag stays false, when there is no manager or the item has no
		// id.
		if(!_registeredRef)
		{
			EMLinkedDocumentManager  mgr = getManager();
			if (mgr != null && item != null && item.getIdentifier() != null)
			{
				_registeredRef = true;
				mgr.addRef(item, top);
			}
		}
	}
	
	private void cleanupReferences()
	{  
		// The reference is released by the current document id.
		if (_registeredRef)
		{
			_registeredRef = false;
			
			EMLinkedDocumentManager mgr = getManager();
			if (mgr != null)
			{
				mgr.removeReference(getDocumentId());
			}
		}

	}
	public void unload()
	{
		// Releases the shared listener and manager reference after the base unload.
		super.unload();
		cleanupSharedPropListener();
		cleanupReferences();
	}
}
