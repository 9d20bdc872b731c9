/*
 * Abstract base for the per-type managers of linked documents: it keeps a reference-counted,
 * in-memory cache of documents, fetches and saves them through queued server requests, and reports
 * results to several registries of callbacks. Two maps back the cache, one for full documents and
 * one for lighter info copies; addRef and removeReference move counts between them, and a document
 * whose count reaches zero is unloaded and loses its socket registration. Sync messages from other
 * clients enter through externalRefreshDocument, which patches the cached copy, updates a parent's
 * child collections or falls back to a refetch. Local edits pass through
 * prepareAndNotifyDocumentUpdated, which extracts the changed fields and attaches the sync
 * messages for listeners and parents before the upsert is queued. Subclasses supply the document
 * type, collection key, document creation and many capability hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Base class for all linked document managers
 */
abstract class EMLinkedDocumentManager
{
	/**
	 * Creates every queue and callback registry once; resetManager empties them in place and never
	 * replaces them. _predefinedDocuments and _pausedNotificationDocIds stay null here and are
	 * created on first use, and _contextId stays null unless the context constructor sets it.
	 */
	public EMLinkedDocumentManager ()
	{
		_documentInfoReferences = new HashMap();
		_documentCallbackmanager = new EMKeyedRegistrationManager();
		_infoDocumentCallbackManager = new EMKeyedRegistrationManager();
		_userStateCallbackManager = new EMKeyedRegistrationManager();
		_genericCallbackManager = new EMKeyedRegistrationManager();
		_documentReferences = new HashMap();
		_getDocumentQueue = new EMQueuedRequestManager();
		_documentUserStateQueue = new EMQueuedRequestManager();
		_updateDocumentQueue = new EMQueuedRequestManager();
		_addDocumentQueue = new EMQueuedRequestManager();
		_deleteDocumentQueue = new EMQueuedRequestManager();
		_getBatchedDocumentsQueue = new EMQueuedRequestManager();
		_pagingChildrenDocumentsQueue = new EMQueuedRequestManager();
		_documentGetUserStateQueue = new EMQueuedRequestManager();
		_searchQueue = new EMParallelRequestManager();
		_childCollectionCallbackManager = new EMKeyedRegistrationManager();
		_filterResetCallbackManager = new EMKeyedRegistrationManager();
		_documentRequestCallbacks = new HashMap();
		_documentRequestFailedCallbacks = new HashMap();
	}
	/**
	 * A manager made for a window (app) context; one made without it has a null id, which stands
	 * for the one app.
	 */
	public EMLinkedDocumentManager (String contextId)
	{
		// this() runs first so that every map and queue exists before the context id is stored.
		this();
		_contextId = contextId;
	}
	String _contextId;
	public String getContextId ()
	{
		return _contextId;
	}
	public abstract String getDocumentType ();
	public abstract String localizedDocumentNameForDocument (LinkedDocument document);
	public abstract String resolveDocumentTypeName (String docId, boolean plural);
	/**
	 * The analytics label falls back to the per-document category, which in turn falls back to the
	 * type-wide category, so a subclass can override at whichever level it needs.
	 */
	public String getGoogleAnalyticsCategoryLabelForDocument (LinkedDocument document)
	{
		return this.getGoogleAnalyticsCategoryForDocument(document);
	}
	public String getGoogleAnalyticsCategoryForDocument (LinkedDocument document)
	{
		return this.getGoogleAnalyticsCategory();
	}
	public String getDefaultGoogleAnalyticsCategory ()
	{
		return this.getGoogleAnalyticsCategory();
	}
	public String getGACategory ()
	{
		return this.getGoogleAnalyticsCategory();
	}
	/**
	 * Returns the group's child ids under the shared collection key; when either the group or the
	 * key is null, a new empty list is returned, so callers can iterate the result without a null
	 * check.
	 */
	public ArrayList getCollectionIdsForGroup (EMGroupBase group)
	{
		String collectionKey = this.getSharedCollectionKey();
		if (group != null && collectionKey != null)
		{
			return group.childDocumentIdsForKey(collectionKey);
		}
		return new ArrayList();
	}
	public String getSharedCollectionKey ()
	{
		return this.getCollectionKey();
	}
	/**
	 * False whenever the id or the suffix is null, so a type without a suffix never claims an id.
	 */
	public boolean doesDocumentHaveDocumentSuffix (String docId)
	{
		return docId != null && this.getIdSuffix() != null && NativeStringUtility.endsWith(docId, this.getIdSuffix());
	}
	public String getIdSuffix ()
	{
		return _idSuffix;
	}
	public String removeSuffixForDocId (String docId)
	{
		// An id that does not end with the suffix, or any id when there is no suffix, comes back
		// unchanged. With suffix "_x", "abc_x" becomes "abc".
		return this.getIdSuffix() == null || !NativeStringUtility.endsWith(docId, this.getIdSuffix()) ? docId : NativeStringUtility.replace(docId, this.getIdSuffix(), "");
	}
	public String resolvePath (String docId, EMNotification notification)
	{
		// The base takes the path straight from the notification; docId is there for subclasses
		// that derive the path differently.
		return notification.getPath();
	}
	protected boolean notificationHeaderJustShowDocName (String docId, String path)
	{
		// An empty or missing path means the notification header shows only the document's name.
		return CPStringUtility.isNullOrEmpty(path);
	}
	/**
	 * Builds the header as the localized "document in" template filled with the document's name
	 * and the parent part of the notification path. For the path "team/list/doc", the last segment
	 * is dropped and the title becomes "team/list"; with no path, only the name is returned.
	 */
	public String notificationResolveTitle (EMNotification notification)
	{
		String path = notification.getPath();
		String docId = notification.resolveDocId();
		String docName = this.getLocalizedNameForDocument(notification.resolveKind(), docId);
		if (this.notificationHeaderJustShowDocName(docId, path))
		{
			return docName;
		}
		String[] parts = NativeStringUtility.split(path, "/");
		String title;
		if (parts != null || parts.length != 1)
		{
			// count excludes the last segment, and a slash is added after every kept part except
			// the last: for "a/b/c", count is 2 and the loop yields "a/b".
			int count = parts.length - 1;
			title = "";
			for (int i = 0;i<count;i++)
			{
				title = title + parts[i];
				if (i != count - 1)
				{
					title = title + "/";
				}
			}
		}
		else
		{
			title = path;
		}
		// A one-segment path leaves the loop nothing to keep, so the whole path is used: "team"
		// gives the title "team" instead of an empty string.
		if (CPStringUtility.isNullOrEmpty(title) && parts != null && parts.length == 1)
		{
			title = path;
		}
		return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentIn), docName, title);
	}
	public abstract LinkedDocument createDocument (CPJSONObject json);
	/**
	 * Builds the card from the document's id through createCard, which subclasses provide, and
	 * then hands it the document so that it need not look the document up again.
	 */
	public EMDocumentCard createCardWithDocument (LinkedDocument document)
	{
		EMDocumentCard card = this.createCard(document.getIdentifier());
		card.setLinkedDocument(document);
		return card;
	}
	/**
	 * Only the first path part is used, as the card's id; kind is ignored and an empty list gives
	 * null.
	 */
	public EMDocumentCard createCardWithPathParts (String kind, ArrayList pathParts)
	{
		if (pathParts.size() > 0)
		{
			return this.createCard((String)pathParts.get(0));
		}
		return null;
	}
	public abstract PathIcon resolveIconForDocumentId (String docId);
	public void addAdditionalDefaultFieldsForDocumentSchema (ArrayList defaultFields) {}

	EMDocumentSchema _defaultSchema;

	/**
	 * Title of the editor of this type's schemas (design); null when the type has none.
	 */
	public String resolveDesignEditorTitle()
	{
		return null;
	}

	/**
	 * Lets the user pick a new location (workspace, list and section) for a document of this type,
	 * starting at the current one; pathSelected gets the picked EMDocumentPath.
	 */
	public void selectLocation(boolean limitToCurrentWorkspace, EMDocumentPath currentPath, EMDocumentSelectionType selectionType, final ObjectBlock pathSelected)
	{
		// The navigation root is this manager's type in its window context, and the picker starts
		// in the workspace of the current path, or in none when no path is given.
		EMTeamListNavigationViewItemInfo rootInfo = new EMTeamListNavigationViewItemInfo(this.getContextId(), this.getDocumentType());
		String startWorkspaceId = currentPath != null ? currentPath.workspaceId : null;
		EMDocumentSelectNavigationItem controller = EMDocumentSelectNavigationItem.createSingleTab(this.getContextId(), EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), startWorkspaceId, limitToCurrentWorkspace, this.getDocumentType(), rootInfo, selectionType);
		// The callback drops the selected channel and document type and passes on only the team,
		// document id and section as the new path.
		controller.registerSingleSelectionCallback(new EMDocumentSelectionBlock()
		{
			public void invoke(String selectedTeam, String selectedChannel, String selectedDocId, String selectedDocType, String docSection)
			{
				pathSelected.invoke(new EMDocumentPath(selectedTeam, selectedDocId, docSection));
			}
		});
		// The picker is shown in two columns.
		controller.show2Columns();
	}

	/**
	 * Types whose documents carry a schema create it here; the others have none.
	 */
	public EMDocumentSchema createSchema(CPJSONObject json)
	{
		return null;
	}

	/**
	 * The doc type whose schemas this type's documents use, when not its own.
	 */
	public String getAlternateSchemaDocType()
	{
		return null;
	}

	/**
	 * The schema of documents that name none: created once, under the default id.
	 */
	public EMDocumentSchema resolveDefaultSchema()
	{
		// Created lazily on first use. The base createSchema returns null, so for types without
		// schemas _defaultSchema stays null and every call tries again.
		if (_defaultSchema == null)
		{
			_defaultSchema = createSchema(null);
			if (_defaultSchema != null)
			{
				// The schema gets the shared default id so that documents without a schema id
				// resolve to it.
				_defaultSchema.setIdentifier(EMDocumentSchema.defaultSchemaId);
			}
		}
		return _defaultSchema;
	}
	public String resolveDeletionMessageForSchemas (LinkedDocument doc, boolean isRemove)
	{
		// Schemas and custom fields reuse the plain delete question unless a subclass words them
		// differently; isRemove is not used here.
		return this.resolveDeleteQuestion(doc.getIdentifier());
	}
	public String resolveDeletionMessageForCustomFields (LinkedDocument doc, boolean isRemove)
	{
		return this.resolveDeleteQuestion(doc.getIdentifier());
	}
	/**
	 * The question asked before a document is taken out of its library rather than deleted.
	 */
	protected String resolveRemoveQuestion (LinkedDocument document)
	{
		// A null document passes a null id to resolveDeleteQuestion, which in the base ignores the
		// id anyway.
		return this.resolveDeleteQuestion(document != null ? document.getIdentifier() : null);
	}
	/**
	 * An empty library of this type's schemas or custom fields shows the type's icon and name.
	 */
	public void fillSchemaLibraryEmptyState (boolean isError, EMProgresssAndEmptyStateView stateView)
	{
		// The id passed to both resolvers is null, so the type-wide icon and the plural type name
		// are used; isError is not used here.
		stateView.showEmptyState(this.resolveIconForDocumentId(null), this.resolveDocumentTypeName(null, true), null);
	}
	public void fillCustomFieldLibraryEmptyState (boolean showCreateButtons, EMProgresssAndEmptyStateView stateView)
	{
		// Custom-field libraries show the same empty state as schema libraries, always as a
		// non-error.
		this.fillSchemaLibraryEmptyState(false, stateView);
	}
	/**
	 * Types with built-in fields create the field for a special field key here; the others have none.
	 */
	public EMDocumentField createDefaultDocumentField (String specialFieldKey, CPJSONObject json)
	{
		return null;
	}
	/**
	 * The field types that can be added to the given schemas; types without custom fields offer none.
	 */
	public ArrayList createListOfSupportedNewFields (ArrayList schemas)
	{
		return new ArrayList();
	}
	public CreateNewCellWithGuideBlock resolveCreateProviderTableViewCellBlock (EMLinkedDocumentProviderViewInfo viewInfo, String fieldId, String fieldType)
	{
		return null;
	}
	/**
	 * Matches documents whose schema id is any of schemaIds.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSchemaIds (ArrayList schemaIds)
	{
		// Builds one sub-builder per schema id, each with an equality test on the schema id, and
		// puts their JSON objects into an OR list on a new builder. For ["s1","s2"], the OR holds
		// two items; an empty list gives an empty OR. It relies on a subclass's
		// createQueryBuilder, since the base one returns null.
		LinkedDocumentFilterQueryBuilder qb = this.createQueryBuilder();
		ArrayList orItems = new ArrayList();
		for (int i = 0; i < schemaIds.size(); i++)
		{
			LinkedDocumentFilterQueryBuilder item = this.createQueryBuilder();
			StringQueryOperator op = new StringQueryOperator();
			op.setEqual((String)schemaIds.get(i));
			item.setQueryOperatorValueForKey(EMLinkedDocument.schemaIdKey, op);
			orItems.add(item.getJSONObject());
		}
		qb.setOr(orItems);
		return qb;
	}
	/**
	 * A document requested by link that is not in the library is fetched directly.
	 */
	protected void directRefreshRquestedForDocument (String docId, boolean addTempOwner)
	{
		// addTempOwner is ignored by the base; the document is queued for a plain refresh.
		this.refreshDocument(docId);
	}
	protected void registerDocIdAsNotBeingAbleToBeReceiveUpdates (String docId)
	{
		// Drops the socket registration so that this client stops getting live sync messages for
		// the id.
		EMSocketManager.unregisterDocument(docId);
	}
	public void requestDocument (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock, boolean forceRefresh, boolean addTempOwner)
	{
		// The temporary-owner flag is dropped, and the call goes to the private four-argument form
		// that serves from the cache or fetches.
		this.requestDocument(documentId, completeBlock, failedBlock, forceRefresh);
	}
	public void requestDocument (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock, boolean forceRefresh, boolean addTempOwner, String requestingDocId)
	{
		// requestingDocId is dropped as well; only id, blocks and force flag reach the request.
		this.requestDocument(documentId, completeBlock, failedBlock, forceRefresh);
	}
	public PathIcon resolveColorIconForDocumentId (String docId) {return resolveIconForDocumentId(docId);}
	public EMDocumentCard createCard (String pathPart)
	{
		return null;
	}
	public EMDocumentCard restoreCard (CPJSONObject json)
	{
		return null;
	}
	public void previewDocument (String docId, ExecutionBoolBlock closeCancel)
	{
		// Navigates to the local URL built from the open-document path; a type without that path
		// produces no URL and nothing happens. closeCancel is not called here.
		String url = this.resolveLocalUrlForDocument(docId);
		if (url != null)
		{
			CPNavigatorManager.navigateTo(url, true);
		}
	}
	protected void navigateToDocument (String documentId, String parentId)
	{
		// When the parent is a user document and the type names another path part for users, that
		// part replaces the parent id in the route.
		if (this.getAlternateUserIdPath() != null && parentId != null && DocumentLink.isUser(EMManager.docTypeForDocId(parentId)))
		{
			parentId = this.getAlternateUserIdPath();
		}
		// Navigation happens only for types that name a navigation path part. With parent "u1",
		// path part "notes" and document "d7", the route is ["u1", "notes", "d7"].
		if (this.getNavigationPathPart() != null)
		{
			ArrayList pathParts = new ArrayList();
			pathParts.add(parentId);
			pathParts.add(this.getNavigationPathPart());
			pathParts.add(documentId);
			CPNavigatorManager.navigateToPathParts(pathParts, true);
		}
	}
	public void navigate (String documentId, String parentId)
	{
		this.navigateToDocument(documentId, parentId);
	}
	protected String getAlternateUserIdPath () {return null;}
	public ArrayList getAdditionalCollectionKeys () {return null;}
	protected boolean getFillItems () {return false;}
	protected boolean getSupportsDocumentInfo () {return true;}
	protected boolean getSupportsActivity () {return false;}
	protected boolean getSupportsUserState () {return false;}
	public abstract String getCollectionKey ();
	public String getNotificationGroupId (String dataType) {return null;}
	public String getNotificationPreview (EMNotification notification) {return null;}
	public String getNavigationPathPart () {return null;}
	public void peoplePickerIdSet (String docId) {}
	public boolean isListDocId (String docId) {return true;}
	protected boolean getSupportsBookmarks () {return true;}
	protected boolean getSupportsMovingToProject () {return false;}
	protected boolean getSupportsMovingAnywhere () {return false;}
	public boolean getSupportsLocalCacheSearch () {return false;}
	public boolean supportsAncestorSoftNotifications (String documentId) {return true;}
	public boolean getIsRootNavigationDocType () {return false;}
	public ArrayList resolveFullSearchTypeFilter () {return null;}
	public boolean shouldIgnoreDocument (String documentId, LinkedDocument previousVersion, CPJSONObject linkedDocPartial) {return false;}
	public EMScorecardCategoryBase getCategoryScorecard () {return null;}
	public ArrayList getGoogleAnalyticsCategories () {return null;}
	public String getSearchCategory () {return null;}
	public boolean getCanInterceptNavigation () {return false;}
	protected String getParentDocumentType () {return null;}
	public String getOpenDocumentPath () {return null;}
	public boolean interceptNavigation (String fullPath, int index, ArrayList pathParts, EMPrimaryNavigationViewItem naviItem) {return false;}
	public String getUserFileDisplayName () {return null;}
	public String getPickerTabTitle () {return this.resolveDocumentTypeName(null, true);}
	public String getPickerTabPath () {return this.getDocumentType();}
	public void pickerLoadTopLevelSubitems (ArrayList subitems, String tabName) {}
	public EMPrimaryNavigationSubitem pickerCreateAvailableToMeItem (String tabName) {return null;}
	public void pickerLoadFilterSubitems (ArrayList subitems, String tabName, String path) {}
	public ArrayList pickerListIdsForWorkspace (EMWorkspaceBase workspace) {return null;}
	public EMPrimaryNavigationViewItem pickerViewItemForList (EMWorkspaceBase owner, String listId) {return null;}
	public boolean getPickerSupportsListsUnderWorkspaces () {return true;}
	public EMWorkspaceAssetConfigProviderBase createWorkspaceAssetConfigProvider () {return null;}
	public String getTemplateCountDocType () {return this.getDocumentType();}
	public boolean getOpenInWindowSupportsLevel3 () {return false;}
	public boolean getOpenInWindowSupportsDisplayAreaHeader () {return true;}
	public boolean getShouldFillChildItemsInSearch () {return false;}
	public boolean getIsInfoUsedForSearchResults () {return false;}
	public boolean doesOrgSupportDocument () {return true;}
	public boolean shouldMarkNotificationsReadWhenDocumentOpened () {return true;}
	public boolean notificationUsesParentDocType (EMNotification notification) {return false;}
	public boolean isNotificationVisibleInNotificationsView (EMNotification notification) {return true;}
	public boolean isNotificationVisibleForPrivateChat (EMNotification notification) {return false;}
	public boolean notificationShouldUseParentDocument (EMNotification notification) {return false;}
	public boolean isRepoDocument (String docType) {return false;}
	public boolean isDraft (String docType) {return false;}
	public String resolvePaywallUpgradeToCreateDialogSubtext () {return null;}
	public PathIcon notificationResolveBadgeIcon (EMNotification notification) {return null;}
	// The line of detail under a document's name in a calendar; none unless a manager gives one.
	public String getCalendarItemDescription (LinkedDocument doc) {return null;}
	public boolean doesIdContainUserSpecificSuffix (String docId) {return false;}
	public boolean canSaveAsLastPath (String path) {return true;}
	public boolean getCanCheckLastPathPart () {return false;}
	public String getLocalizedNameForDocument (String docType, String docId) {return null;}
	public boolean isSupportedParentLink (DocumentLink link) {return false;}
	/**
	 * Exposes the main per-document callback registry to subclasses, which deliver its callbacks
	 * in notifyDocumentReceived.
	 */
	protected EMKeyedRegistrationManager getCallbackManager ()
	{
		return _documentCallbackmanager;
	}
	public boolean handleInterceptedNotification (EMNotification notification) {return false;}
	public EMPrimaryNavigationViewItem getSettingsViewItem () {return null;}
	public EMPrimaryNavigationViewItem getTeamSettingsViewItem (String teamId) {return null;}
	public ArrayList getDocumentIds ()
	{
		// Lists only the ids of cached full documents; ids held only as info copies, and
		// predefined documents, are not included.
		return NativeDictionaryUtility.getKeys(_documentReferences);
	}
	public abstract EMPrimaryNavigationViewItem createViewItem (String docType, String docId);
	public EMTrialExpiredPickerPageViewBase createExpiredPickerPageFor (int itemCount) {return null;}
	public EMBasicFilterCellBase createBasicFilterCellForField (String propName, ExecutionBlock reevaulate, String titleString, String placeholder) {return null;}
	public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId (String documentId, EMTeamListNavigationViewItemInfo explicitInfo, String emptyStateMessage) {return null;}
	public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam (String teamId, EMTeamListNavigationViewItemInfo explicitInfo, EMDocumentSelectionType selectionType) {return null;}
	/**
	 * The pickers hand on their selection key; a key named after a selection type (as
	 * EMDocumentSelectNavigationItem.createSingleTab makes it) goes to the typed form.
	 */
	public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam (String teamId, EMTeamListNavigationViewItemInfo explicitInfo, String selectionKey)
	{
		// Matches the key against each selection type's constant name with equals, so case counts;
		// an unknown key gives null and the typed overload is not called.
		EMDocumentSelectionType[] types = EMDocumentSelectionType.values();
		for (int i = 0; i < types.length; i++)
		{
			if (types[i].name().equals(selectionKey))
			{
				return this.createDocumentListNavigationViewItemForTeam(teamId, explicitInfo, types[i]);
			}
		}
		return null;
	}
	public String getGoogleAnalyticsValueDescForDocument (LinkedDocument document) {return null;}
	protected boolean isChildDocRefAnInfoDoc (LinkedDocument childDoc) {return false;}
	public String resolveDocumentListName (boolean forDisplay)
	{
		return this.resolveDocumentTypeName(null, true);
	}
	/**
	 * Documents of another child doc type are held by this manager under the same ids.
	 */
	public LinkedDocument resolveDocumentByIdForChildDocType (String docId, String childDocType)
	{
		return this.resolveDocumentById(docId);
	}
	public LinkedDocument createListWithName (String name)
	{
		// The new document is built from an empty JSON object and given the name; it is neither
		// cached nor saved here.
		LinkedDocument doc = this.createDocument(new CPJSONObject());
		doc.setName(name);
		return doc;
	}
	public ArrayList resolveCollectionIdsThatSupportDocTypeForParent (EMLinkedDocument parent, String childDocType)
	{
		// The base ignores the child type and returns the parent's ids under this manager's own
		// collection key.
		return this.getCollectionIdsForParentDocument(parent);
	}
	/**
	 * A document can go to a new window unless this window already shows it.
	 */
	public boolean canOpenDocInNewWindow (String docId)
	{
		return !EMWindowManager.isInOpenDocWindowForDoc(this.getContextId(), docId);
	}
	public void openInNewWindow (String docId)
	{
		this.openInNewWindow(docId, null);
	}
	public void openInNewWindow (String docId, ArrayList cardPathParts)
	{
		// The window is opened in this manager's context; cardPathParts, when given, are passed on
		// to the window manager.
		EMWindowManager.openDocumentInWindow(this.getContextId(), this.getDocumentType(), docId, cardPathParts);
	}
	protected boolean getSendSoftNotificationOnAdd () {return false;}
	protected boolean getShouldAutoNavigateOnAdd () {return true;}
	public boolean documentSupportsOpenDocumentAction (LinkedDocument document) {return true;}
	protected boolean getShouldNotifyParentsDocumentWasUpdated () {return true;}
	public boolean getSupportsNotifications () {return false;}
	public boolean getSupportsMuteNotificationItem () {return true;}
	public boolean doesSupportUserState ()
	{
		// Public access to the protected capability, which subclasses override.
		return this.getSupportsUserState();
	}
	protected boolean getSupportsPartialDocuments () {return true;}
	protected boolean getShouldRegisterForSockets () {return true;}
	protected boolean canRegisterSocketsForDocument (LinkedDocument document) {return true;}
	
	/**
	 * Document callbacks keyed by document id; registerCallback adds them, and the subclass's
	 * notifyDocumentReceived decides how each callback object is called.
	 */
	EMKeyedRegistrationManager _documentCallbackmanager;
	/**
	 * Callbacks for the info view of a document; they hear of both full documents and info copies.
	 */
	EMKeyedRegistrationManager _infoDocumentCallbackManager;
	/**
	 * User-state callbacks keyed by document id; notifyUserState looks them up through the user
	 * state's document id.
	 */
	EMKeyedRegistrationManager _userStateCallbackManager;
	/**
	 * Generic delegate callbacks; besides real ids they may be registered under allDocumentIds,
	 * which resolveGenericCallbacks adds to every lookup.
	 */
	EMKeyedRegistrationManager _genericCallbackManager;
	/**
	 * Full documents by id, each wrapped in an EMLinkedDocumentReference that holds the document
	 * and the count of its holders.
	 */
	HashMap _documentReferences;
	/**
	 * Info copies by id, counted in the same way; addRef folds an id's info count into its full
	 * entry when the full document arrives.
	 */
	HashMap _documentInfoReferences;
	/**
	 * Single-document fetches, queued under the document id.
	 */
	EMQueuedRequestManager _getDocumentQueue;
	EMQueuedRequestManager _documentUserStateQueue;
	EMQueuedRequestManager _updateDocumentQueue;
	EMQueuedRequestManager _addDocumentQueue;
	EMQueuedRequestManager _deleteDocumentQueue;
	EMQueuedRequestManager _getBatchedDocumentsQueue;
	EMQueuedRequestManager _pagingChildrenDocumentsQueue;
	EMQueuedRequestManager _documentGetUserStateQueue;
	/**
	 * Search and group-by requests; add returns the request id that cancelSearchRequest later
	 * uses.
	 */
	EMParallelRequestManager _searchQueue;
	/**
	 * Child-collection callbacks, registered under the composite id "documentId:childProperty".
	 */
	EMKeyedRegistrationManager _childCollectionCallbackManager;
	/**
	 * Filter-destroyed callbacks, registered with the fixed key filterCallbackKey under each
	 * filter id.
	 */
	EMKeyedRegistrationManager _filterResetCallbackManager;
	/**
	 * One-shot completion blocks per document id, gathered by registerDocumentCallbacks and
	 * drained by documentReceived.
	 */
	HashMap _documentRequestCallbacks;
	/**
	 * One-shot failure blocks per document id, drained by failedToGetDocument and discarded by
	 * documentReceived.
	 */
	HashMap _documentRequestFailedCallbacks;
	/**
	 * Documents registered from code rather than fetched; resolveDocumentById looks here before
	 * the cache, and they carry no reference count.
	 */
	HashMap _predefinedDocuments;
	private String _idSuffix;
	static String filterCallbackKey = "filters";
	/**
	 * The longest prefix before the first underscore that extractOrgPrefixFromId accepts as an
	 * organization prefix.
	 */
	private static int organizationPrefixLength = 8;
	
	/**
	 * Resets every queue and callback registry and clears both reference maps and the pending
	 * request blocks. Predefined documents, paused notification ids and stored partial updates are
	 * kept.
	 */
	public void resetManager ()
	{
		_getDocumentQueue.reset();
		_documentUserStateQueue.reset();
		_updateDocumentQueue.reset();
		_addDocumentQueue.reset();
		_deleteDocumentQueue.reset();
		_getBatchedDocumentsQueue.reset();
		_pagingChildrenDocumentsQueue.reset();
		_searchQueue.reset();
		_documentGetUserStateQueue.reset();
		_documentCallbackmanager.reset();
		_infoDocumentCallbackManager.reset();
		_userStateCallbackManager.reset();
		_genericCallbackManager.reset();
		_childCollectionCallbackManager.reset();
		_filterResetCallbackManager.reset();
		_documentInfoReferences.clear();
		_documentReferences.clear();
		_documentRequestCallbacks.clear();
		_documentRequestFailedCallbacks.clear();
	}
	public void unregisterGenericCallback (String documentId, String key)
	{
		// A null id has no registrations to remove, so it is ignored.
		if (documentId != null)
		{
			_genericCallbackManager.unregister(documentId, key);
		}
	}
	public String registerGenericCallback (String documentId, LinkedDocumentDelegate linkedDocumentDelegate)
	{
		// Defaults to using the cached document when there is one.
		return this.registerGenericCallback(documentId, linkedDocumentDelegate, false);
	}
	public String registerGenericCallback (String documentId, LinkedDocumentDelegate linkedDocumentDelegate, boolean forceRefresh)
	{
		// Defaults to reporting an already cached document to the new delegate straight away.
		return this.registerGenericCallback(documentId, linkedDocumentDelegate, forceRefresh, true);
	}
	/**
	 * A generic callback registered under this id hears of every document of the manager; no
	 * document is fetched for it.
	 */
	public static String allDocumentIds = "*";

	/**
	 * Returns the callbacks registered for the id followed by those registered for allDocumentIds,
	 * so wildcard listeners hear of every document.
	 */
	private ArrayList resolveGenericCallbacks (String documentId)
	{
		ArrayList callbacks = _genericCallbackManager.getCallbackObjectsToNotify(documentId);
		callbacks.addAll(_genericCallbackManager.getCallbackObjectsToNotify(allDocumentIds));
		return callbacks;
	}
	/**
	 * Returns the generated key needed to unregister, or null when the delegate is null and
	 * nothing is registered. Only a cached full document is reported at once; an id held only as
	 * an info copy, or not cached, is fetched, and forceRefresh always fetches.
	 */
	public String registerGenericCallback (String documentId, LinkedDocumentDelegate linkedDocumentDelegate, boolean forceRefresh, boolean notifyIfReceived)
	{
		String retValue = null;
		if (linkedDocumentDelegate != null)
		{
			retValue = NativeStringUtility.generateUID();
			_genericCallbackManager.register(retValue, documentId, linkedDocumentDelegate);
			// The wildcard registration only listens; there is no single document to fetch or
			// report.
			if (CPStringUtility.areStringsEqual(documentId, allDocumentIds))
			{
			}
			else if (forceRefresh)
			{
				this.refreshDocument(documentId);
			}
			else
			{
				LinkedDocument doc = this.resolveDocumentById(documentId);
				if (doc != null)
				{
					// With notifyIfReceived false, a cached document is neither reported nor
					// fetched again, so the delegate waits for the next change.
					if (notifyIfReceived)
					{
						this.notifyGenericDocumentReceived(doc, false, linkedDocumentDelegate);
					}
				}
				else
				{
					this.refreshDocument(documentId);
				}
			}
		}
		return retValue;
	}
	public void unregisterChildCallback (String myId, String childId, String childProp)
	{
		// A null owner id has no registrations, so it is ignored.
		if (myId != null)
		{
			_childCollectionCallbackManager.unregister(myId, childId + ":" + childProp);
		}
	}
	public String registerChildCallback (String myId, String childProp, LinkedDocumentChildNotificationDelegate callback)
	{
		String retValue = null;
		if (callback != null)
		{
			retValue = NativeStringUtility.generateUID();
			// The registry id combines owner and property, such as "doc1:items", and
			// notifyAboutChildCollection builds the same string to find these callbacks.
			_childCollectionCallbackManager.register(retValue, myId + ":" + childProp, callback);
		}
		return retValue;
	}
	protected void notifyGenericDocumentReceived (LinkedDocument doc, boolean isExternallyUpdated, LinkedDocumentDelegate callback)
	{
		// Hook so that subclasses can wrap or filter the delivery to generic delegates.
		callback.linkedDocumentReceived(doc, isExternallyUpdated);
	}
	protected void notifyGenericDocumentRemoved (String documentId, LinkedDocumentDelegate callback)
	{
		callback.linkedDocumentRemoved(documentId);
	}
	protected void unregisterCallback (String documentId, String key)
	{
		// A null id has no registrations, so it is ignored.
		if (documentId != null)
		{
			_documentCallbackmanager.unregister(documentId, key);
		}
	}
	protected void unregisterBatchCallback (String key)
	{
		// A null batch key has nothing to remove.
		if (key != null)
		{
			_documentCallbackmanager.unregisterBatch(key);
		}
	}
	protected String registerCallback (String documentId, Object callback)
	{
		// Defaults to reusing the cached document.
		return this.registerCallback(documentId, callback, false);
	}
	/**
	 * Returns the key needed to unregister, or null for a null callback. A cached full document is
	 * reported at once unless forceRefresh is set; otherwise, or when nothing is cached, the
	 * document is fetched and the callback hears of it on arrival.
	 */
	protected String registerCallback (String documentId, Object callback, boolean forceRefresh)
	{
		String retValue = null;
		if (callback != null)
		{
			retValue = NativeStringUtility.generateUID();
			_documentCallbackmanager.register(retValue, documentId, callback);
			LinkedDocument doc = this.resolveDocumentById(documentId);
			if (doc != null && !forceRefresh)
			{
				this.notifyDocumentReceived(doc, false, callback);
			}
			else
			{
				this.refreshDocument(documentId);
			}
		}
		return retValue;
	}
	protected String registerBatchCallback (ArrayList documentId, Object callback)
	{
		String retValue = null;
		if (callback != null)
		{
			retValue = NativeStringUtility.generateUID();
			// Registers one callback for a list of ids under a single key; unlike
			// registerCallback, it neither reports cached documents nor fetches missing ones.
			_documentCallbackmanager.registerBatch(retValue, documentId, callback);
		}
		return retValue;
	}
	/**
	 * Returns the unregister key. A cached document's user state is reported at once; nothing is
	 * fetched when the document is not cached. The cast requires the cached documents of managers
	 * that use this to be EMLinkedDocument instances.
	 */
	public String registerUserStateCallback (String documentId, EMUserStateDelegate callback)
	{
		String result = null;
		if (callback != null)
		{
			result = NativeStringUtility.generateUID();
			_userStateCallbackManager.register(result, documentId, callback);
			LinkedDocument doc = this.resolveDocumentById(documentId);
			if (doc != null)
			{
				EMLinkedDocument docWithUserState = (EMLinkedDocument) doc;
				EMUserStateBase userState = docWithUserState.resolveUserState();
				if (userState != null)
				{
					this.notifyUserStateReceived(userState, callback);
				}
			}
		}
		return result;
	}
	public void unregisterUserStateCallback (String documentId, String key)
	{
		if (documentId != null)
		{
			_userStateCallbackManager.unregister(documentId, key);
		}
	}
	/**
	 * Tries the full document first and the info copy second; when neither is cached, nothing is
	 * fetched and the callback waits for a later notification.
	 */
	public String registerInfoDocumentCallback (String documentId, LinkedInfoDocumentDelegate callback)
	{
		String retValue = null;
		if (callback != null)
		{
			retValue = NativeStringUtility.generateUID();
			_infoDocumentCallbackManager.register(retValue, documentId, callback);
			LinkedDocument doc = this.resolveDocumentById(documentId);
			if (doc == null)
			{
				doc = this.getDocumentInfo(documentId);
			}
			if (doc != null)
			{
				this.notifyDocumentInfoReceived(doc, callback);
			}
		}
		return retValue;
	}
	public void unregisterInfoDocumentCallback (String documentId, String key)
	{
		if (documentId != null)
		{
			_infoDocumentCallbackManager.unregister(documentId, key);
		}
	}
	protected void notifyDocumentInfoReceived (LinkedDocument doc, LinkedInfoDocumentDelegate callback)
	{
		callback.linkedInfoDocumentReceived(doc);
	}
	protected void notifyDocumentInfoFailed (String documentId, CloudError error, LinkedInfoDocumentDelegate callback)
	{
		callback.linkedInfoDocumentError(documentId, error);
	}
	/**
	 * Hook left empty; subclasses that can tell their own callback types of a failure override it.
	 */
	protected void notifyDocumentRequestFailed (String documentId, CloudError error, Object callback)
	{
	}
	/**
	 * Called by externalRefreshDocument before the references are dropped, so an override can
	 * still find the document in the cache.
	 */
	protected void notifyDocumentBeingRemoved (String documentId)
	{
	}
	/**
	 * Per-callback removal hook; the base delivers nothing to document callbacks.
	 */
	protected void notifyDocumentRemoved (String documentId, Object callback)
	{
	}
	/**
	 * Whether this manager's documents can be archived; managers that support it override this.
	 */
	public boolean supportsArchive (String documentId)
	{
		return false;
	}

	/**
	 * Archiving stamps the document with the current time and unarchiving clears it; the change is
	 * saved like any other update. An unknown document reports nothing.
	 */
	public void archiveDocument (String documentId, boolean archive, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		// Works on whichever copy is cached, full or info; an uncached id queues no request and
		// runs neither block.
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			// Archived time is stored in whole seconds since the epoch, so 12345 ms becomes 12; 0
			// means not archived, which getArchivedParentForDoc relies on by testing for a value
			// above 0.
			doc.setArchivedOn(archive ? System.currentTimeMillis() / 1000 : 0);
			// notify is true, so local listeners see the change before the server confirms it.
			this.updateDocument(doc, null, true, successBlock, errorBlock);
		}
	}

	public void unarchiveDocument (String documentId, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		// message is not used; unarchiving is the same update with the time cleared.
		this.archiveDocument(documentId, false, successBlock, errorBlock);
	}

	/**
	 * Copies the archived time onto this manager's cached copy of the document, if it holds one.
	 */
	public void updateArchiveReferences (String documentId, long archivedOn)
	{
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			// Only the cached copy changes; no request is sent and no listener is told.
			doc.setArchivedOn(archivedOn);
		}
	}

	/**
	 * Name used for the document in archive messages.
	 */
	public String resolveArchiveDocumentName (String documentId)
	{
		return this.resolveDocumentTypeName(documentId, false);
	}

	/**
	 * The creator may unarchive when includeOwner is set, an org admin when includeAdmin is set;
	 * anyone else has to request it.
	 */
	public boolean canUnarchiveDocument (String documentId, boolean includeOwner, boolean includeAdmin)
	{
		// Ownership is checked only for cached EMLinkedDocument instances with a creator; for any
		// other document, only the admin path remains. For example, includeOwner true and
		// includeAdmin false give false to a user who is not the creator.
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		EMMember owner = doc instanceof EMLinkedDocument ? ((EMLinkedDocument) doc).getCreatedBy() : null;
		boolean isOwner = owner != null && CPStringUtility.areStringsEqual(owner.getIdentifier(), EMUserFileManager.getUserId());
		return (includeOwner && isOwner) || (includeAdmin && EMUserFile.isOrgAdmin());
	}

	/**
	 * Whoever may unarchive the document as its creator or as an org admin may also archive it.
	 */
	public boolean canArchiveDocument (String documentId)
	{
		// Both owner and admin count here, and the type must support archiving.
		return this.supportsArchive(documentId) && this.canUnarchiveDocument(documentId, true, true);
	}

	/**
	 * Unarchives the document and records who granted the request. With a child id, the child
	 * (of childDocType) is unarchived through its own manager as well.
	 */
	public void grantUnarchiveRequest (String documentId, String childId, String childDocType, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			// The grant marker is set on the same cached object that unarchiveDocument then saves,
			// so both changes go out in one update; an uncached id gets neither.
			doc.setValueForKey("unarchiveRequestGrantedBy", EMUserFileManager.getUserId());
		}
		this.unarchiveDocument(documentId, null, successBlock, errorBlock);
		if (childId != null)
		{
			// The child is unarchived through the manager for its own type, with no success or
			// error blocks.
			EMManager.managerForDocType(childDocType).unarchiveDocument(childId, null, null, null);
		}
	}

	/**
	 * Records who denied the request; the document stays archived.
	 */
	public void denyUnarchiveRequest (String documentId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			// Nothing is sent and no block runs when the document is not cached.
			doc.setValueForKey("unarchiveRequestDeniedBy", EMUserFileManager.getUserId());
			this.updateDocument(doc, null, true, successBlock, errorBlock);
		}
	}

	/**
	 * Asks the document's owners to unarchive it, as an access request carrying the message.
	 */
	public void unarchiveRequestAccess (String documentId, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The request takes the same form as any access request, and the message is passed on as
		// the user's note.
		this.requestAccess(documentId, message, successBlock, errorBlock);
	}

	/**
	 * The first parent link whose document is archived, or null.
	 */
	public DocumentLink getArchivedParentForDoc (String documentId)
	{
		// Looks only at the document's direct parent links and only at parents cached by their own
		// managers; uncached parents and types without a manager are skipped.
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		ArrayList links = doc != null ? doc.getParentLinks() : null;
		for (int i = 0; links != null && i < links.size(); i++)
		{
			DocumentLink link = (DocumentLink) links.get(i);
			EMLinkedDocumentManager manager = EMManager.managerForDocType(link.getDocumentType());
			LinkedDocument parent = manager != null ? manager.getDocumentOrInfo(link.getIdentifier()) : null;
			if (parent != null && parent.getArchivedOn() > 0)
			{
				return link;
			}
		}
		return null;
	}

	/**
	 * Refreshes each document so its archived state is current, then runs success.
	 */
	public void refreshDocumentsForArchive (ArrayList documentIds, ExecutionBlock success, CloudErrorBlock error)
	{
		// Each id is only queued for a refetch; success runs at once, right after queuing and not
		// after the responses, and error is never called here.
		for (int i = 0; i < documentIds.size(); i++)
		{
			this.refreshDocument((String) documentIds.get(i));
		}
		if (success != null)
		{
			success.invoke();
		}
	}

	public void refreshDocument (String documentId)
	{
		// A plain refresh is not marked as externally updated.
		this.refreshDocument(documentId, false, null);
	}
	public void refreshDocument (String documentId, ObjectBlock completeBlock)
	{
		this.refreshDocument(documentId, completeBlock, null);
	}
	public void refreshDocument (String documentId, ObjectBlock completeBlock, ExecutionBlock failedBlock)
	{
		this.refreshDocument(documentId, false, completeBlock, failedBlock);
	}
	/**
	 * Holds the last partial JSON applied from an edit sync message per document id; each edit
	 * message replaces the stored value, and resetManager leaves it in place.
	 */
	private HashMap _partialJsonUpdates = new HashMap();
	/**
	 * The last partial update that an edit notification carried for the document, or null.
	 */
	public CPJSONObject getPartialJsonUpdateNotification (LinkedDocument doc)
	{
		return doc == null ? null : (CPJSONObject) _partialJsonUpdates.get(doc.getIdentifier());
	}
	/**
	 * Handles a socket sync message, in which documentId is the document the message is about and
	 * contextDocId, for child messages, the child's id. By default the document is fetched again;
	 * each branch that handles the message itself clears the flag. For an uncached document, only
	 * handleExternalRefresh is tried before that fallback.
	 */
	public void externalRefreshDocument (String documentId, String contextDocId, CPJSONObject message)
	{
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		String syncMethod = message.resolveStringForKey(EMSocketManager.syncMessageReasonKey);
		// A delete message never leads to a refetch, cached or not.
		boolean shouldDocumentBeRefreshed = CPStringUtility.areStringsEqual(syncMethod, EMSocketManager.syncMessageReasonDeleted) ? false : true;
		if (doc != null)
		{
			if (syncMethod != null)
			{
				// An edit with a partial is applied to the cached copy and reported as external.
				// An edit without one, such as one whose JSON was over the sender's 1000-character
				// limit in prepareAndNotifyDocumentUpdated, keeps the flag and is fetched in full.
				if (syncMethod.equals(EMSocketManager.syncMessageReasonEdited))
				{
					String partialJSON = message.resolveStringForKey(EMSocketManager.syncMessagePropPartial);
					if (partialJSON != null && partialJSON.length() > 0)
					{
						CPJSONObject partial = CPJSONObject.createFromString(partialJSON);
						_partialJsonUpdates.put(documentId, partial);
						doc.updatePartial(partial);
						this.notify(doc, true);
						shouldDocumentBeRefreshed = false;
					}
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonDeleted))
				{
					// The order matters: the being-removed hook runs while the document is still
					// cached, every reference is then dropped, and the removed callbacks run last.
					this.notifyDocumentBeingRemoved(documentId);
					this.removeAllReferences(documentId);
					this.notifyDocumentRemoved(documentId);
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonChildAdded))
				{
					if (contextDocId != null)
					{
						String childProp = message.resolveStringForKey(EMSocketManager.syncMessageChildCollectionPropertyKey);
						if (childProp != null)
						{
							// Skip children meant only for other users' personal teams
							boolean personalize = true;
							// When the message names personal team ids and the current user's id
							// is not among them, the child is not added, yet the flag is cleared,
							// so the document is not fetched either.
							if (message.containsKey(EMSocketManager.syncMessagePersonalTeamIds) && !message.resolveListForKey(EMSocketManager.syncMessagePersonalTeamIds).contains(EMUserFileManager.getUserFile().getIdentifier()))
							{
								personalize = false;
							}
							if (personalize)
							{
								// The child is fetched again through its own manager and then
								// added to this document's collection.
								this.handleNewChildAdded(childProp, contextDocId, documentId, null);
							}
							shouldDocumentBeRefreshed = false;
						}
					}
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonChildDeleted))
				{
					if (contextDocId != null)
					{
						String childProp = message.resolveStringForKey(EMSocketManager.syncMessageChildCollectionPropertyKey);
						if (childProp != null)
						{
							// The child is taken out of the collection, or out of its paging info
							// when the property is paged.
							this.handleChildRemoved(childProp, contextDocId, doc);
							shouldDocumentBeRefreshed = false;
						}
					}
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonChildRefresh))
				{
					if (contextDocId != null)
					{
						String childProp = message.resolveStringForKey(EMSocketManager.syncMessageChildCollectionPropertyKey);
						if (childProp != null)
						{
							boolean personalize = true;
							// A message that names a specific parent is ignored by every other
							// parent; the one it names has the child refetched through the child's
							// manager.
							if (message.containsKey(EMSocketManager.syncMessageSpecificParentId) && !CPStringUtility.areStringsEqual(documentId, message.resolveStringForKey(EMSocketManager.syncMessageSpecificParentId)))
							{
								personalize = false;
							}
							if (personalize)
							{
								EMLinkedDocumentManager childManager = EMManager.managerForProperty(childProp);
								if (childManager != null)
								{
									childManager.refreshDocument(contextDocId);
								}
							}
						}
					}
					// The flag is cleared even when the child id or property is missing, so a
					// refresh message never refetches the parent itself.
					shouldDocumentBeRefreshed = false;
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonChildUpdated))
				{
					if (contextDocId != null)
					{
						String childProp = message.resolveStringForKey(EMSocketManager.syncMessageChildCollectionPropertyKey);
						if (childProp != null)
						{
							// These final copies are what the anonymous blocks below capture.
							final String childProp2 = childProp;
							ArrayList propertiesWithPaging = this.getPagedCollectionProperties();
							final String contextDocId2 = contextDocId;
							final LinkedDocument doc2 = doc;
							final EMLinkedDocumentManager childManager = EMManager.managerForProperty(childProp);
							if (childManager != null)
							{
								// For a paged property, the update counts only when the paging
								// info adds updated items to the beginning; the child is fetched
								// first when its manager has no copy of it. Other paged properties
								// ignore the update.
								if (propertiesWithPaging != null && propertiesWithPaging.contains(childProp))
								{
									final LinkedDocumentChildPagingInfo pageInfo = doc.collectionPagingInfoForKey(childProp);
									if (pageInfo.getSupportsUpdatedDocumentsAddedToBeginning())
									{
										if (childManager.getDocumentOrInfo(contextDocId) != null)
										{
											pageInfo.itemUpdated(contextDocId);
										}
										else
										{
											// A refresh marked as external fetches the child,
											// after which the page is told of the update.
											childManager.refreshDocument(contextDocId, true, new ObjectBlock() {
										
												public void invoke (Object refreshedDoc)
												{
													pageInfo.itemUpdated(contextDocId2);
												}
										});
										}
									}
								}
								else
								{
									// For an unpaged property, a cached child gets the partial
									// applied directly; without a partial it is refetched, and an
									// uncached child is refreshed. Each path ends by telling the
									// parent that the child changed.
									LinkedDocument refreshedChildDoc = childManager.getDocumentOrInfo(contextDocId);
									if (refreshedChildDoc != null)
									{
										String newChildJSON = message.resolveStringForKey(EMSocketManager.syncMessagePropPartial);
										if (newChildJSON != null && newChildJSON.length() > 0)
										{
											refreshedChildDoc.updatePartial(CPJSONObject.createFromString(newChildJSON));
											doc.childDocumentUpdated(childProp2, contextDocId2);
										}
										else
										{
											childManager.requestRefreshedDocument(contextDocId, new ObjectBlock() {
										
												public void invoke (Object refreshedDoc)
												{
													doc2.childDocumentUpdated(childProp2, contextDocId2);
												}
										});
										}
									}
									else
									{
										childManager.refreshDocument(contextDocId, true, new ObjectBlock() {
										
												public void invoke (Object refreshedDoc)
												{
													doc2.childDocumentUpdated(childProp2, contextDocId2);
												}
										});
									}
								}
							}
							shouldDocumentBeRefreshed = false;
						}
					}
				}
				else if (syncMethod.equals(EMSocketManager.syncMessageReasonUserState))
				{
					// The partial is applied to the document's current user state; document
					// listeners hear of it only when shouldUserStateChangeNotify agrees, while
					// user-state listeners always do. Without a partial, only the user state is
					// fetched, not the whole document.
					String json = message.resolveStringForKey(EMSocketManager.syncMessagePropPartial);
					if (json != null && json.length() > 0)
					{
						CPJSONObject partial = CPJSONObject.createFromString(json);
						EMUserStateBase currentState = ((EMLinkedDocument) doc).resolveUserState();
						currentState.updatePartial(partial);
						if (this.shouldUserStateChangeNotify(partial, doc))
						{
							this.notify(doc, true);
						}
						this.notifyUserState(currentState);
					}
					else
					{
						this.getLatestUserState(documentId);
					}
					shouldDocumentBeRefreshed = false;
				}
				else if (this.handleExternalRefresh(syncMethod, documentId, contextDocId, message))
				{
					shouldDocumentBeRefreshed = false;
				}
			}
		}
		else if (this.handleExternalRefresh(syncMethod, documentId, contextDocId, message))
		{
			shouldDocumentBeRefreshed = false;
		}
		if (shouldDocumentBeRefreshed)
		{
			// The fallback fetch is marked as an external update.
			this.refreshDocument(documentId, true, null);
		}
	}
	protected boolean shouldUserStateChangeNotify (CPJSONObject partial, LinkedDocument doc)
	{
		// Hook: every user-state change notifies document listeners unless a subclass filters by
		// the partial.
		return true;
	}
	/**
	 * Handles sync messages sent to filter ids registered through registerFilterId: documentId is
	 * then the filter id and contextDocId the item. The four item reasons become child-collection
	 * notifications on this type's collection key, and filterDestroyed runs the destroyed
	 * callbacks. Returns true when the reason was handled.
	 */
	protected boolean handleExternalRefresh (String syncMethod, String documentId, String contextDocId, CPJSONObject message)
	{
		if (syncMethod.equals("filterItemUpdated"))
		{
			this.notifyAboutChildCollection(documentId, contextDocId, this.getCollectionKey(), EMSocketManager.syncMessageReasonChildUpdated);
			return true;
		}
		if (syncMethod.equals("filterItemRemoved"))
		{
			this.notifyAboutChildCollection(documentId, contextDocId, this.getCollectionKey(), EMSocketManager.syncMessageReasonChildDeleted);
			return true;
		}
		else if (syncMethod.equals("filterItemAdded"))
		{
			this.notifyAboutChildCollection(documentId, contextDocId, this.getCollectionKey(), EMSocketManager.syncMessageReasonChildAdded);
			return true;
		}
		else if (syncMethod.equals("filterItemRefresh"))
		{
			this.notifyAboutChildCollection(documentId, contextDocId, this.getCollectionKey(), EMSocketManager.syncMessageReasonChildRefresh);
			return true;
		}
		else if (syncMethod.equals("filterDestroyed"))
		{
			this.notifyFilterDestroyed(documentId);
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * A paged property only updates its paging info; an unpaged one removes the child from the
	 * document and, unless the hook declines, notifies the parent's listeners as an external
	 * change. Either way, the child's manager then tells the child's own listeners it was removed;
	 * the child's cache entry is left in place.
	 */
	private void handleChildRemoved (String childProp, String contextDocId, LinkedDocument doc)
	{
		ArrayList propertiesWithPaging = this.getPagedCollectionProperties();
		if (propertiesWithPaging != null && propertiesWithPaging.contains(childProp))
		{
			LinkedDocumentChildPagingInfo pageInfo = doc.collectionPagingInfoForKey(childProp);
			pageInfo.itemRemoved(contextDocId);
		}
		else
		{
			doc.removeChildDocument(childProp, contextDocId);
			if (this.shouldNotifyWhenChildDocumentIsRemoved(childProp, contextDocId, doc))
			{
				this.notify(doc, true);
			}
		}
		EMLinkedDocumentManager childManager = EMManager.managerForProperty(childProp);
		if (childManager != null)
		{
			childManager.notifyDocumentRemoved(contextDocId);
		}
	}
	protected boolean shouldNotifyWhenChildDocumentIsRemoved (String childProp, String contextDocId, LinkedDocument doc)
	{
		return true;
	}
	/**
	 * The child is always fetched fresh through its manager, then added to this parent, and only
	 * after that does the optional action run. When no manager handles the property, nothing
	 * happens and the action never runs.
	 */
	protected void handleNewChildAdded (final String childProp, final String contextDocId, final String documentId, final ObjectBlock action)
	{
		EMLinkedDocumentManager childManager = EMManager.managerForProperty(childProp);
		if (childManager != null)
		{
			childManager.requestRefreshedDocument(contextDocId, new ObjectBlock() {
			
				public void invoke (Object doc)
				{
					EMLinkedDocumentManager.this.receivedRecentlyAddedChildFromSyncMessage((LinkedDocument)doc, documentId, childProp);
					if (action != null)
					{
						action.invoke(doc);
					}
				}
		});
		}
	}
	/**
	 * Does nothing unless the parent is cached, full or as info.
	 */
	protected void receivedRecentlyAddedChildFromSyncMessage (LinkedDocument childDoc, String documentId, String childProp)
	{
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			EMLinkedDocumentManager childManager = EMManager.managerForProperty(childProp);
			if (childManager != null)
			{
				// documentReceived adds a temporary reference before the completion blocks run and
				// removes it afterwards, so this added reference is what keeps the child cached
				// for the parent's collection.
				childManager.addRef(childDoc, false);
			}
			ArrayList propertiesWithPaging = this.getPagedCollectionProperties();
			if (propertiesWithPaging != null && propertiesWithPaging.contains(childProp))
			{
				LinkedDocumentChildPagingInfo pageInfo = doc.collectionPagingInfoForKey(childProp);
				// A paged collection records the id in its paging info; an unpaged one stores the
				// child in the document and notifies listeners as an external change.
				pageInfo.itemAdded(childDoc.getIdentifier());
			}
			else
			{
				doc.addChildDocument(childProp, childDoc);
				this.notify(doc, true);
			}
		}
	}
	public void search (EMSearchPagingInfo pagingInfo, ExecutionBlock updatedBlock, CloudErrorBlock failedBlock)
	{
		// Child-item filling in search defaults to the type's capability.
		this.search(pagingInfo, this.getShouldFillChildItemsInSearch(), updatedBlock, failedBlock);
	}
	/**
	 * Does nothing while the paging info is missing, has a request in flight or has been unloaded.
	 * Success hands the page to the paging info and then runs updatedBlock; failure marks the page
	 * failed, reports the error and then runs failedBlock. Results are not added to the cache
	 * here.
	 */
	public void search (final EMSearchPagingInfo pagingInfo, boolean shouldFillItems, final ExecutionBlock updatedBlock, final CloudErrorBlock failedBlock)
	{
		if (pagingInfo != null && !pagingInfo.getIsCurrentlyMakingRequest() && !pagingInfo.getIsUnloaded())
		{
			// The paging info learns whether this type's search results are used as info objects
			// for children.
			pagingInfo.setIsInfoUsedForChildren(this.getIsInfoUsedForSearchResults());
			LorvotorSearchLinkedDocumentRequest request = new LorvotorSearchLinkedDocumentRequest(this.getDocumentType(), shouldFillItems, pagingInfo, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					pagingInfo.pageReceived((CPJSONObject)result);
					if (updatedBlock != null)
					{
						updatedBlock.invoke();
					}
				}}, new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					pagingInfo.pageFailedToLoad(error);
					EMLinkedDocumentManager.this.handleError(request, error);
					if (failedBlock != null)
					{
						failedBlock.invoke(error);
					}
				}});
			// The id returned by the search queue is stored on the paging info, so the request can
			// be cancelled later with cancelSearchRequest.
			pagingInfo.setCurrentRequest(_searchQueue.add(request));
		}
	}
	/**
	 * Asks the server to duplicate the documents of info; success gets the server's reply.
	 */
	public void duplicate (EMDocumentDuplicationInfo info, final ObjectBlock success, final CloudErrorBlock error)
	{
		// The request runs through the shared request manager of the window context rather than
		// this manager's queues, so resetManager does not touch it.
		LorvotorDocumentDuplicationRequest request = new LorvotorDocumentDuplicationRequest(this.getContextId(), this.getDocumentType(), info, new RequestSuccessBlock() {

			public void invoke (RequestBase request, Object result)
			{
				if (success != null)
				{
					success.invoke(result);
				}
			}}, new RequestErrorBlock() {

			public void invoke (RequestBase request, CloudError cloudError)
			{
				if (error != null)
				{
					error.invoke(cloudError);
				}
			}});
		SimpleRequestManager.manager(this.getContextId()).executeAndManage(request);
	}
	public void cancelSearchRequest (String requestId)
	{
		_searchQueue.cancel(requestId);
	}
	public void groupBy (final EMSearchGroupingInfo searchGroup, final ExecutionBlock groupsReceivedBlock)
	{
		// The same busy and unloaded checks as search apply. A failure marks the grouping failed
		// and reports the error, but no caller block runs.
		if (searchGroup != null && !searchGroup.getIsCurrentlyMakingRequest() && !searchGroup.getIsUnloaded())
		{
			LorvotorGropuByLinkedDocumentsRequest request = new LorvotorGropuByLinkedDocumentsRequest(this.getDocumentType(), searchGroup, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					searchGroup.groupsReceieved((CPJSONObject)result);
					if (groupsReceivedBlock != null)
					{
						groupsReceivedBlock.invoke();
					}
				}}, new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					searchGroup.groupFailedToLoad(error);
					EMLinkedDocumentManager.this.handleError(request, error);
				}});
			searchGroup.setCurrentRequest(_searchQueue.add(request));
		}
	}
	public void getNextPageOfChildren (final String docId, final String childCollectionProp)
	{
		// Only a cached parent can page. The next page starts at the number of items already held:
		// with 40 items and a page size of 20, the request asks for items 40 to 59.
		LinkedDocument doc = this.resolveDocumentById(docId);
		if (doc != null)
		{
			ArrayList modifiers = new ArrayList();
			modifiers.add(DocumentLink.modifierFillItems);
			final LinkedDocumentChildPagingInfo pageInfo = doc.collectionPagingInfoForKey(childCollectionProp);
			EMLinkedDocumentManager childDocManager = EMManager.managerForProperty(childCollectionProp);
			ArrayList childCollectionModifiers = new ArrayList();
			childCollectionModifiers.add(DocumentLink.modifierAllProps);
			// Children are requested with all their properties, plus their user state when the
			// child type supports it.
			if (childDocManager.getSupportsUserState())
			{
				childCollectionModifiers.add(DocumentLink.modifierUserState);
			}
			CPJSONObject partialSelect = new CPJSONObject();
			CPJSONObject childSelect = new CPJSONObject();
			childSelect.setValueForKey(DocumentLink.selectStartIndex, pageInfo.getNumberOfItems());
			childSelect.setValueForKey(DocumentLink.selectPageSize, pageInfo.getPageSize());
			childSelect.setValueForKey(DocumentLink.modiferKey, childCollectionModifiers);
			partialSelect.setJSONForKey(childCollectionProp, childSelect);
			LorvotorGetLinkedDocumentRequest request = new LorvotorGetLinkedDocumentRequest(this.getDocumentType(), docId, modifiers, partialSelect, null, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					// The response becomes a separate document, from which pagingReceived copies
					// the children into the cached parent.
					LinkedDocument doc = EMLinkedDocumentManager.this.createDocument((CPJSONObject)result);
					EMLinkedDocumentManager.this.pagingReceived(doc, childCollectionProp);
				}}, new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
				}});
			// The queue key combines the document id and the start index, such as "doc1_40".
			_pagingChildrenDocumentsQueue.queue(docId + "_" + Integer.toString(pageInfo.getNumberOfItems()), request);
		}
	}
	/**
	 * Requests one page of a document's child collection (pageSize children from startIndex) and
	 * hands the registered child documents to success; a failed request goes to error.
	 */
	public void getListOfChildrenForPage (String docId, final String childCollectionProp, int startIndex, int pageSize, final ListBlock success, final CloudErrorBlock error)
	{
		// Unlike getNextPageOfChildren, this does not need a cached parent, adds no child
		// modifiers and leaves paging info alone. Each child is registered through
		// EMLinkedDocument.registerDocument, and children it returns as null are skipped; errors
		// reach only the caller's block.
		ArrayList modifiers = new ArrayList();
		modifiers.add(DocumentLink.modifierFillItems);
		CPJSONObject partialSelect = new CPJSONObject();
		CPJSONObject childSelect = new CPJSONObject();
		childSelect.setValueForKey(DocumentLink.selectStartIndex, startIndex);
		childSelect.setValueForKey(DocumentLink.selectPageSize, pageSize);
		partialSelect.setJSONForKey(childCollectionProp, childSelect);
		LorvotorGetLinkedDocumentRequest request = new LorvotorGetLinkedDocumentRequest(this.getDocumentType(), docId, modifiers, partialSelect, null, new RequestSuccessBlock() {
			
			public void invoke (RequestBase request, Object result)
			{
				LinkedDocument parentDoc = EMLinkedDocumentManager.this.createDocument((CPJSONObject)result);
				ArrayList childJsonList = parentDoc.resolveListForKey(childCollectionProp);
				ArrayList children = new ArrayList();
				for (int i = 0; i < childJsonList.size(); i++)
				{
					LinkedDocument childDoc = EMLinkedDocument.registerDocument(parentDoc, childCollectionProp, CPJSONObject.createFromJSONObject(childJsonList.get(i)), null);
					if (childDoc != null)
					{
						children.add(childDoc);
					}
				}
				success.invoke(children);
			}}, new RequestErrorBlock() {
			
			public void invoke (RequestBase request, CloudError cloudError)
			{
				if (error != null)
				{
					error.invoke(cloudError);
				}
			}});
		// The key holds the id, start and size, such as "doc1_0_25".
		_pagingChildrenDocumentsQueue.queue(docId + "_" + startIndex + "_" + pageSize, request);
	}
	private void pagingReceived (LinkedDocument parentDoc, String childCollectionProp)
	{
		// The page is applied to the cached parent, not to the response object; when the parent
		// has left the cache meanwhile, the page is dropped.
		LinkedDocument actualParentDoc = this.resolveDocumentById(parentDoc.getIdentifier());
		if (actualParentDoc != null)
		{
			LinkedDocumentChildPagingInfo pageInfo = actualParentDoc.collectionPagingInfoForKey(childCollectionProp);
			ArrayList childJsonList = parentDoc.resolveListForKey(childCollectionProp);
			ArrayList childIds = new ArrayList();
			for (int i = 0, count = childJsonList.size();i<count;i++)
			{
				// Children are registered against the cached parent, and only their ids go to the
				// paging info.
				LinkedDocument childDoc = EMLinkedDocument.registerDocument(actualParentDoc, childCollectionProp, CPJSONObject.createFromJSONObject(childJsonList.get(i)), null);
				if (childDoc != null)
				{
					childIds.add(childDoc.getIdentifier());
				}
			}
			pageInfo.pageReceived(childIds);
		}
	}
	protected void refreshDocument (String documentId, boolean isExternallyUpdated, ObjectBlock completeBlock)
	{
		this.refreshDocument(documentId, isExternallyUpdated, completeBlock, null);
	}
	/**
	 * Builds the fetch: any paged collection adds the all-properties modifier and takes the place
	 * of the exclusion list in the request; otherwise the subclass's exclusion list is sent.
	 * Fill-items and user-state modifiers follow from the type's capabilities. For paged
	 * ["tasks"], fill items and user state, modifiers are [allProps, fillItems, userState] and
	 * ["tasks"] is sent.
	 */
	protected void refreshDocument (final String documentId, final boolean isExternallyUpdated, final ObjectBlock completeBlock, ExecutionBlock failedBlock)
	{
		ArrayList propertiesToExclude = this.getPropertiesToExcludeFromRefresh();
		ArrayList pagedCollectionProperties = this.getPagedCollectionProperties();
		ArrayList modifiers = null;
		if (pagedCollectionProperties != null && pagedCollectionProperties.size() > 0)
		{
			modifiers = new ArrayList();
			modifiers.add(DocumentLink.modifierAllProps);
		}
		else
		{
			pagedCollectionProperties = propertiesToExclude;
		}
		if (this.getFillItems())
		{
			if (modifiers == null)
			{
				modifiers = new ArrayList();
			}
			modifiers.add(DocumentLink.modifierFillItems);
		}
		if (this.getSupportsUserState())
		{
			if (modifiers == null)
			{
				modifiers = new ArrayList();
			}
			modifiers.add(DocumentLink.modifierUserState);
		}
		// The failure block is wrapped as a StringObjectBlock because the failed-callback map
		// holds that type; failedToGetDocument calls it with the id and the error.
		final ExecutionBlock innerFailedBlock = failedBlock;
		StringObjectBlock callbackBlock = innerFailedBlock != null ? new StringObjectBlock() {
			
				public void invoke (String docId, Object doc)
				{
					innerFailedBlock.invoke();
				}} : null;
		// The blocks are registered before the request is queued, so documentReceived or
		// failedToGetDocument finds them when the reply arrives.
		this.registerDocumentCallbacks(documentId, completeBlock, callbackBlock);
		LorvotorGetLinkedDocumentRequest request = new LorvotorGetLinkedDocumentRequest(this.getDocumentType(), documentId, modifiers, null, pagedCollectionProperties, new RequestSuccessBlock() {
		
			public void invoke (RequestBase request, Object result)
			{
				if (result != null)
				{
					CPJSONObject json = (CPJSONObject)result;
					LinkedDocument doc = EMLinkedDocumentManager.this.createDocument(json);
					// A reply that parses into a document without an id, or an empty reply, is
					// treated as a failure with an empty CloudError, so every callback is told it
					// failed.
					if (doc.getIdentifier() != null)
					{
						EMLinkedDocumentManager.this.documentReceived(doc, isExternallyUpdated);
					}
					else
					{
						CloudError error = new CloudError();
						EMLinkedDocumentManager.this.failedToGetDocument(documentId, error);
						EMLinkedDocumentManager.this.handleError(request, error);
					}
				}
				else
				{
					CloudError error = new CloudError();
					EMLinkedDocumentManager.this.failedToGetDocument(documentId, error);
					EMLinkedDocumentManager.this.handleError(request, error);
				}
			}}, new RequestErrorBlock() {
		
			public void invoke (RequestBase request, CloudError error)
			{
				EMLinkedDocumentManager.this.failedToGetDocument(documentId, error);
				EMLinkedDocumentManager.this.handleError(request, error);
			}});
		// The request is queued under the document id.
		_getDocumentQueue.queue(documentId, request, false);
	}
	/**
	 * Reuses a clone of an existing link to the member, marked as existing; a pending link loses
	 * its email fields. Otherwise a new parent link is made: the member is shared by email when
	 * the email equals the name or the member is flagged that way, and a member without an id gets
	 * a generated id with the user suffix. The message defaults to "", and name, shared flag and
	 * role-based permission are always set.
	 */
	protected DocumentLink buildLinkForSharingDocWithMember (LinkedDocument doc, EMMember member, String message)
	{
		String memberId = member.getIdentifier();
		DocumentLink link = null;
		if (memberId != null)
		{
			DocumentLink existingLink = doc.resolveLinkByItemId(memberId);
			if (existingLink != null)
			{
				link = new DocumentLink(existingLink.cloneJSON());
				if (existingLink.getPermission().equals(DocumentLink.sharedPermissionTypePending))
				{
					link.setEmail(null);
					link.setShareEmail(null);
				}
				link.setIsExisting(true);
			}
		}
		if (link == null)
		{
			String docType = EMManager.docTypeForDocId(memberId);
			boolean shareByEmail = CPStringUtility.areStringsEqual(member.getEmail(), member.getName()) || member.getIsSharedByEmailMember();
			if (memberId == null)
			{
				// Members without an id are invited by e-mail under a generated user id
				memberId = CPStringUtility.generateUniquieID() + EMUserFileManager.suffix;
				shareByEmail = true;
			}
			link = new DocumentLink(memberId, DocumentLink.linkTypeParent, docType);
			if (member.getEmail() != null && shareByEmail)
			{
				link.setShareEmail(member.getEmail());
			}
			// An id whose type cannot be resolved, such as a generated one, is typed as a user
			// file.
			if (docType == null)
			{
				link.setDocumentType(DocumentLink.documentTypeUserFile);
			}
		}
		if (message != null)
		{
			link.setUserMessage(message);
		}
		else
		{
			link.setUserMessage("");
		}
		link.setName(member.getName());
		link.setShared(true);
		link.setPermission(member.getRole());
		return link;
	}
	public void addSharingLinkToDocumentWithMember (LinkedDocument doc, EMMember member, String message)
	{
		DocumentLink link = this.buildLinkForSharingDocWithMember(doc, member, message);
		// Users allowed to share add the link directly and an analytics event is logged, labelled
		// with the member's kind or the email label; everyone else adds a request link, which
		// carries a different activity.
		if (EMUserFileManager.canShare(doc))
		{
			doc.addSingleLinkToAdd(link, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelSharePermissionsChanged, EMLocalizationKeys.activitySharePermissionsChanged, member.getName()));
			EMGoogleAnalyticsUtility.registerEvent(this.getGoogleAnalyticsCategoryForDocument(doc), EMGoogleAnalyticsConstants.actionShared, member.getKind() == null ? EMGoogleAnalyticsConstants.labelEmail : member.getKind());
		}
		else
		{
			doc.addSingleRequestLink(link, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelRequestSharePermissions, EMLocalizationKeys.activityRequestSharePermissions, BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier()));
		}
	}
	protected DocumentLink buildLinkForRemovingShareWithMember (LinkedDocument doc, EMMember member)
	{
		// Removal needs only the member's id and name on a parent link.
		DocumentLink link = new DocumentLink(member.getIdentifier(), DocumentLink.linkTypeParent);
		link.setName(member.getName());
		return link;
	}
	public void removeSharingLinkFromDocumentWithMember (LinkedDocument doc, EMMember member)
	{
		// The link is only staged on the document; it is sent when the document is next updated.
		doc.addSingleLinkToRemove(this.buildLinkForRemovingShareWithMember(doc, member));
	}
	protected void handleError (RequestBase request, CloudError error)
	{
		// Every error goes to the shared error handler without a view; subclasses can override
		// this.
		EMUtility.handleError(null, request, error);
	}
	/**
	 * The reference added first means that completion blocks and listeners see the document in the
	 * cache. The one taken here is released at the end, so a document that nobody else references
	 * then drops to zero and is unloaded; callbacks that need it must call addRef. With an
	 * existing count of 2, the count goes to 3 and back to 2.
	 */
	protected void documentReceived (LinkedDocument doc, boolean isRecentlyAdded)
	{
		this.addRef(doc, false);
		String identifier = doc.getIdentifier();
		if (NativeDictionaryUtility.containsKey(_documentRequestCallbacks, identifier))
		{
			ArrayList callbacks = (ArrayList)_documentRequestCallbacks.get(identifier);
			// The list is detached from the map before the blocks run, so each block runs exactly
			// once even if it requests the same id again.
			NativeDictionaryUtility.removeValue(_documentRequestCallbacks, identifier);
			for (int i = 0;i<callbacks.size();i++)
			{
				((ObjectBlock)callbacks.get(i)).invoke(doc);
			}
		}
		// Failure blocks for this id are discarded, since the request succeeded.
		if (NativeDictionaryUtility.containsKey(_documentRequestFailedCallbacks, identifier))
		{
			NativeDictionaryUtility.removeValue(_documentRequestFailedCallbacks, identifier);
		}
		this.updateReferenceAndNotify(doc, isRecentlyAdded);
		this.removeReference(identifier);
	}
	/**
	 * Tells document, generic (wildcard included) and info callbacks of the failure, each list
	 * from its last entry to its first. It then runs the one-shot failure blocks once and discards
	 * the completion blocks, so a later request starts with no leftover blocks.
	 */
	protected void failedToGetDocument (String documentId, CloudError error)
	{
		ArrayList callbacks = _documentCallbackmanager.getCallbackObjectsToNotify(documentId);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			this.notifyDocumentRequestFailed(documentId, error, callbacks.get(i));
		}
		ArrayList genericCallbacks = this.resolveGenericCallbacks(documentId);
		for (int i = genericCallbacks.size() - 1;i >= 0;i--)
		{
			this.notifyGenericDocumentRequestFailed(documentId, error, (LinkedDocumentDelegate)genericCallbacks.get(i));
		}
		ArrayList documentInfoCallbacks = _infoDocumentCallbackManager.getCallbackObjectsToNotify(documentId);
		for (int i = documentInfoCallbacks.size() - 1;i >= 0;i--)
		{
			this.notifyDocumentInfoFailed(documentId, error, (LinkedInfoDocumentDelegate)documentInfoCallbacks.get(i));
		}
		if (NativeDictionaryUtility.containsKey(_documentRequestFailedCallbacks, documentId))
		{
			ArrayList callbacks2 = (ArrayList)_documentRequestFailedCallbacks.get(documentId);
			NativeDictionaryUtility.removeValue(_documentRequestFailedCallbacks, documentId);
			for (int i = 0;i<callbacks2.size();i++)
			{
				((StringObjectBlock)callbacks2.get(i)).invoke(documentId, error);
			}
		}
		if (NativeDictionaryUtility.containsKey(_documentRequestCallbacks, documentId))
		{
			NativeDictionaryUtility.removeValue(_documentRequestCallbacks, documentId);
		}
	}
	protected void notifyGenericDocumentRequestFailed (String documentId, CloudError error, LinkedDocumentDelegate callback)
	{
		callback.linkedDocumentRequestFailed(documentId, error);
	}
	/**
	 * A cached full document has its entry updated in place. Otherwise an info entry is promoted
	 * into a full entry carrying the info count, with the info entry left as it is; with neither,
	 * a full entry is created with a count of 1 only when incrementReference is set.
	 */
	protected void updateDocumentReference (LinkedDocument doc, boolean incrementReference)
	{
		if (doc != null)
		{
			String identifier = doc.getIdentifier();
			if (this.resolveDocumentById(identifier) != null)
			{
				this.updateReferenceDocument(doc, _documentReferences);
			}
			else
			{
				EMLinkedDocumentReference infoReference = this.resolveReference(identifier, _documentInfoReferences);
				if (infoReference != null)
				{
					this.addFullReference(doc, infoReference.getReferenceCount());
				}
				else if (incrementReference)
				{
					this.addFullReference(doc, 1);
				}
			}
		}
	}
	protected void updateReferenceAndNotify (LinkedDocument doc, boolean isRecentlyAdded)
	{
		// Never adds a new reference; only existing entries are refreshed before listeners are
		// told.
		this.updateDocumentReference(doc, false);
		this.notify(doc, isRecentlyAdded);
	}
	/**
	 * Paused ids, used as a set; the values are empty strings.
	 */
	HashMap _pausedNotificationDocIds;
	/**
	 * While paused, notifyById holds back the document's update notifications.
	 */
	public void pauseUpdateNotificationsForDocument (String docId)
	{
		// Only notifyById checks this set; calls to notify from edits and sync messages still
		// reach listeners during a pause.
		if (_pausedNotificationDocIds == null)
		{
			_pausedNotificationDocIds = new HashMap();
		}
		_pausedNotificationDocIds.put(docId, "");
	}
	/**
	 * notifyNow sends the document's notification at once.
	 */
	public void unpauseDocumentUpdateNotifications (String docId, boolean notifyNow)
	{
		if (_pausedNotificationDocIds != null)
		{
			_pausedNotificationDocIds.remove(docId);
		}
		if (notifyNow)
		{
			// notifyById runs only after the id leaves the set, so it is not blocked by it.
			this.notifyById(docId, false);
		}
	}
	/**
	 * A paused id is skipped. A cached full document goes to every listener through notify, an
	 * info copy only to info callbacks, and an uncached id to nobody.
	 */
	public void notifyById (String documentId, boolean isExternallyUpdated)
	{
		if (_pausedNotificationDocIds != null && _pausedNotificationDocIds.containsKey(documentId))
		{
			return;
		}
		LinkedDocument doc = this.resolveDocumentById(documentId);
		if (doc == null)
		{
			doc = this.getDocumentInfo(documentId);
			if (doc != null)
			{
				this.notifyInfo(doc, documentId);
			}
		}
		else
		{
			this.notify(doc, isExternallyUpdated);
		}
	}
	/**
	 * The composite id "docId:childPropName" must match registerChildCallback. An unknown action
	 * reaches no callback, and the refresh action passes no child id.
	 */
	public void notifyAboutChildCollection (String docId, String childDocId, String childPropName, String action)
	{
		ArrayList callbacks = _childCollectionCallbackManager.getCallbackObjectsToNotify(docId + ":" + childPropName);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			LinkedDocumentChildNotificationDelegate callback = (LinkedDocumentChildNotificationDelegate)callbacks.get(i);
			if (action.equals(EMSocketManager.syncMessageReasonChildUpdated))
			{
				callback.childDocumentUpdated(docId, childPropName, childDocId);
			}
			else if (action.equals(EMSocketManager.syncMessageReasonChildAdded))
			{
				callback.childDocumentAdded(docId, childPropName, childDocId);
			}
			else if (action.equals(EMSocketManager.syncMessageReasonChildDeleted))
			{
				callback.childDocumentRemoved(docId, childPropName, childDocId);
			}
			else if (action.equals(EMSocketManager.syncMessageReasonChildRefresh))
			{
				callback.childDocumentRefresh(docId, childPropName);
			}
		}
	}
	/**
	 * Notifies document callbacks, then generic ones, then checks whether the current navigation
	 * path shows the document, then info callbacks, and finally the subclass hook.
	 */
	protected void notify (LinkedDocument doc, boolean isExternallyUpdated)
	{
		String docId = doc.getIdentifier();
		ArrayList callbacks = _documentCallbackmanager.getCallbackObjectsToNotify(docId);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			this.notifyDocumentReceived(doc, isExternallyUpdated, callbacks.get(i));
		}
		ArrayList genericCallbacks = this.resolveGenericCallbacks(docId);
		for (int i = genericCallbacks.size() - 1;i >= 0;i--)
		{
			this.notifyGenericDocumentReceived(doc, isExternallyUpdated, (LinkedDocumentDelegate)genericCallbacks.get(i));
		}
		// This also copies the full document into any info entry, so info holders see the same
		// object.
		this.checkAndRefreshPath(doc.getIdentifier(), isExternallyUpdated);
		this.notifyInfo(doc, docId);
		this.finishedNotifying(doc);
	}
	protected void finishedNotifying (LinkedDocument doc)
	{
	}
	private void notifyInfo (LinkedDocument doc, String docId)
	{
		// Info callbacks are called from last to first, like the other registries.
		ArrayList callbacks = _infoDocumentCallbackManager.getCallbackObjectsToNotify(docId);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			this.notifyDocumentInfoReceived(doc, (LinkedInfoDocumentDelegate)callbacks.get(i));
		}
	}
	public void notifyUserState (EMUserStateBase userState)
	{
		// Callbacks are looked up by the user state's own document id, so the state must carry
		// that id.
		ArrayList callbacks = _userStateCallbackManager.getCallbackObjectsToNotify(userState.getDocId());
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			this.notifyUserStateReceived(userState, (EMUserStateDelegate)callbacks.get(i));
		}
	}
	protected void notifyUserStateReceived (EMUserStateBase userState, EMUserStateDelegate callback)
	{
		callback.userStateReceived(userState);
	}
	/**
	 * Each subclass knows the callback types it registers and how to call them.
	 */
	protected abstract void notifyDocumentReceived (LinkedDocument doc, boolean isExternallyUpdated, Object callback);
	/**
	 * Only document and generic callbacks hear of a removal; info and user-state callbacks are not
	 * told.
	 */
	protected void notifyDocumentRemoved (String documentId)
	{
		ArrayList callbacks = _documentCallbackmanager.getCallbackObjectsToNotify(documentId);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			this.notifyDocumentRemoved(documentId, callbacks.get(i));
		}
		ArrayList genericCallbacks = this.resolveGenericCallbacks(documentId);
		for (int i = genericCallbacks.size() - 1;i >= 0;i--)
		{
			this.notifyGenericDocumentRemoved(documentId, (LinkedDocumentDelegate)genericCallbacks.get(i));
		}
	}
	/**
	 * A later document with the same id replaces the earlier one. Predefined documents are not
	 * reference-counted or registered for sockets, and resolveDocumentById returns them ahead of
	 * the cache.
	 */
	public void registerPredefinedDocuments (ArrayList docs)
	{
		if (docs != null && docs.size() > 0)
		{
			if (_predefinedDocuments == null)
			{
				_predefinedDocuments = new HashMap();
			}
			for (int i = 0, count = docs.size();i<count;i++)
			{
				LinkedDocument doc = (LinkedDocument)docs.get(i);
				_predefinedDocuments.put(doc.getIdentifier(), doc);
			}
		}
	}
	public boolean isPredfinedDocument (String docId)
	{
		return _predefinedDocuments != null && NativeDictionaryUtility.containsKey(_predefinedDocuments, docId);
	}
	/**
	 * notifyRemoved true tells the listeners of each id that was predefined that it is gone.
	 */
	public void unregisterPredefinedDocumentsByIds (ArrayList docIds, boolean notifyRemoved)
	{
		// The documents are gathered before removal, so their ids remain available for the removal
		// notices that follow.
		ArrayList docs = new ArrayList();
		for (int i = 0; docIds != null && i < docIds.size(); i++)
		{
			if (this.isPredfinedDocument((String)docIds.get(i)))
			{
				docs.add(_predefinedDocuments.get(docIds.get(i)));
			}
		}
		this.unregisterPredefinedDocuments(docs);
		for (int i = 0; notifyRemoved && i < docs.size(); i++)
		{
			this.notifyDocumentRemoved(((LinkedDocument)docs.get(i)).getIdentifier());
		}
	}
	/**
	 * Puts a cached document with unsaved changes back to its last saved state and tells its
	 * listeners.
	 */
	public void rollbackDocument (String docId)
	{
		// Only a cached full document with unsaved changes is touched. Serialising and reparsing
		// the backup gives the document a JSON object of its own, separate from the backup. The
		// notification goes through notifyById, so it respects a pause.
		LinkedDocument doc = this.resolveDocumentById(docId);
		if (doc != null && doc.getIsDirty())
		{
			doc.setJSON(CPJSONObject.createFromString(doc.getOriginalBackup().convertToString()).getJSONObject());
			doc.clearDirtyState();
			this.notifyById(docId, false);
		}
	}
	public void unregisterPredefinedDocuments (ArrayList docs)
	{
		if (_predefinedDocuments != null && docs != null && docs.size() > 0)
		{
			for (int i = 0, count = docs.size();i<count;i++)
			{
				LinkedDocument doc = (LinkedDocument)docs.get(i);
				if (NativeDictionaryUtility.containsKey(_predefinedDocuments, doc.getIdentifier()))
				{
					NativeDictionaryUtility.removeValue(_predefinedDocuments, doc.getIdentifier());
				}
			}
			// The map goes back to null once emptied, so later lookups skip it.
			if (_predefinedDocuments.size() == 0)
			{
				_predefinedDocuments = null;
			}
		}
	}
	/**
	 * Null gives null. Predefined documents win over the cache, and info copies are never returned
	 * here.
	 */
	public LinkedDocument resolveDocumentById (String docId)
	{
		if (docId == null)
		{
			return null;
		}
		if (_predefinedDocuments != null && NativeDictionaryUtility.containsKey(_predefinedDocuments, docId))
		{
			return (LinkedDocument)_predefinedDocuments.get(docId);
		}
		return this.lookupDocument(docId, _documentReferences);
	}
	public void requestDocument (String documentId, ObjectBlock completeBlock)
	{
		// No failure block; a failed fetch is reported only through the registries.
		this.requestDocument(documentId, completeBlock, null, false);
	}
	public void requestDocument (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock)
	{
		this.requestDocument(documentId, completeBlock, failedBlock, false);
	}
	public void requestRefreshedDocument (String documentId, ObjectBlock completeBlock)
	{
		// Forces a fetch even when a copy is cached.
		this.requestDocument(documentId, completeBlock, null, true);
	}
	public void requestRefreshedDocument (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock)
	{
		this.requestDocument(documentId, completeBlock, failedBlock, true);
	}
	/**
	 * A cached document runs completeBlock at once, before this method returns, and the failure
	 * block is never used. Otherwise both blocks wait for the reply to the fetch.
	 */
	private void requestDocument (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock, boolean forceRefresh)
	{
		LinkedDocument doc = this.resolveDocumentById(documentId);
		if (doc != null && !forceRefresh)
		{
			completeBlock.invoke(doc);
		}
		else
		{
			this.registerDocumentCallbacks(documentId, completeBlock, failedBlock);
			this.refreshDocument(documentId);
		}
	}
	/**
	 * Blocks accumulate per id, so several requests for "d1" made before the reply all run on that
	 * one reply. Null blocks are skipped.
	 */
	protected void registerDocumentCallbacks (String documentId, ObjectBlock completeBlock, StringObjectBlock failedBlock)
	{
		if (completeBlock != null)
		{
			if (!NativeDictionaryUtility.containsKey(_documentRequestCallbacks, documentId))
			{
				_documentRequestCallbacks.put(documentId, new ArrayList());
			}
			((ArrayList)_documentRequestCallbacks.get(documentId)).add(completeBlock);
		}
		if (failedBlock != null)
		{
			if (!NativeDictionaryUtility.containsKey(_documentRequestFailedCallbacks, documentId))
			{
				_documentRequestFailedCallbacks.put(documentId, new ArrayList());
			}
			((ArrayList)_documentRequestFailedCallbacks.get(documentId)).add(failedBlock);
		}
	}
	private EMLinkedDocumentReference resolveReference (String docId, HashMap referenceDict)
	{
		if (NativeDictionaryUtility.containsKey(referenceDict, docId))
		{
			return (EMLinkedDocumentReference)referenceDict.get(docId);
		}
		return null;
	}
	private void addFullReference (LinkedDocument doc, int referenceCount)
	{
		this.addReference(doc, _documentReferences, referenceCount);
	}
	/**
	 * An existing entry takes one more reference and gives false; referenceCount is then ignored.
	 * A new entry first decides socket registration, then is stored with referenceCount, and gives
	 * true.
	 */
	private boolean addReference (LinkedDocument doc, HashMap referenceDict, int referenceCount)
	{
		String docId = doc.getIdentifier();
		EMLinkedDocumentReference reference = this.resolveReference(doc.getIdentifier(), referenceDict);
		if (reference != null)
		{
			reference.addReference(doc);
			return false;
		}
		else
		{
			if (this.getShouldRegisterForSockets() && this.canRegisterSocketsForDocument(doc))
			{
				EMSocketManager.registerDocument(this.getDocumentType(), doc.getIdentifier());
			}
			else
			{
				EMSocketManager.unregisterDocument(doc.getIdentifier());
			}
			referenceDict.put(docId, new EMLinkedDocumentReference(doc, referenceCount));
			return true;
		}
	}
	/**
	 * Socket registration is re-evaluated on every update, so a document whose content changes
	 * canRegisterSocketsForDocument gains or loses live updates. With sockets disabled for the
	 * type, registration is left alone.
	 */
	private void updateReferenceDocument (LinkedDocument doc, HashMap referenceDict)
	{
		String docId = doc.getIdentifier();
		EMLinkedDocumentReference reference = this.resolveReference(doc.getIdentifier(), referenceDict);
		if (reference != null)
		{
			reference.updateReferenceDocument(doc);
		}
		if (this.getShouldRegisterForSockets())
		{
			if (!this.canRegisterSocketsForDocument(doc))
			{
				EMSocketManager.unregisterDocument(docId);
			}
			else
			{
				EMSocketManager.registerDocument(this.getDocumentType(), docId);
			}
		}
	}
	/**
	 * When the count reaches zero, the document is unloaded before its entry is removed.
	 */
	private void removeReference (String docId, HashMap referenceDict)
	{
		EMLinkedDocumentReference reference = this.resolveReference(docId, referenceDict);
		if (reference != null)
		{
			int count = reference.removeReference();
			if (count == 0)
			{
				reference.getDocument().unload();
				NativeDictionaryUtility.removeValue(referenceDict, docId);
			}
		}
	}
	private LinkedDocument lookupDocument (String docId, HashMap referenceDict)
	{
		if (docId != null)
		{
			EMLinkedDocumentReference reference = this.resolveReference(docId, referenceDict);
			if (reference != null)
			{
				return reference.getDocument();
			}
		}
		return null;
	}
	public void addDocumentInfoReference (LinkedDocument doc)
	{
		// Types without info support store the reference as a full one.
		this.addRef(doc, this.getSupportsDocumentInfo());
	}
	/**
	 * An info reference goes to the info map; if the full document is already cached, one
	 * reference is added to the full entry and the info entry is dropped. A full reference absorbs
	 * any info count: with an info count of 2 and no full entry yet, a full entry is created with
	 * a count of 3.
	 */
	public void addRef (LinkedDocument doc, boolean isDocInfo)
	{
		if (isDocInfo || doc.getTreatAsInfo())
		{
			this.addReference(doc, _documentInfoReferences, 1);
			LinkedDocument fullDoc = this.resolveDocumentById(doc.getIdentifier());
			if (fullDoc != null)
			{
				this.addFullReference(fullDoc, 1);
				NativeDictionaryUtility.removeValue(_documentInfoReferences, doc.getIdentifier());
			}
		}
		else
		{
			int count = 1;
			if (NativeDictionaryUtility.containsKey(_documentInfoReferences, doc.getIdentifier()))
			{
				EMLinkedDocumentReference infoRef = this.resolveReference(doc.getIdentifier(), _documentInfoReferences);
				count = 1 + infoRef.getReferenceCount();
				NativeDictionaryUtility.removeValue(_documentInfoReferences, doc.getIdentifier());
			}
			this.addFullReference(doc, count);
		}
	}
	/**
	 * The form whose caller holds its own reference id: each holder adds and removes one
	 * reference, so the id is not needed to count them.
	 */
	public void addRef (String referenceId, LinkedDocument doc, boolean isDocInfo)
	{
		this.addRef(doc, isDocInfo);
	}
	public boolean removeReference (String referenceId, String documentId)
	{
		// referenceId is not used; references are counted, not named.
		return this.removeReference(documentId);
	}
	/**
	 * Each pass removes one reference from each map until neither holds the id; a full count of 3
	 * takes three passes, and the last pass also unregisters the socket.
	 */
	public void removeAllReferences (String documentId)
	{
		boolean stillReferenced = false;
		do
		{
			stillReferenced = this.removeReference(documentId);
		}
		while (stillReferenced);
	}
	private boolean hasReference (String documentId)
	{
		return NativeDictionaryUtility.containsKey(_documentInfoReferences, documentId) || NativeDictionaryUtility.containsKey(_documentReferences, documentId);
	}
	/**
	 * Takes one reference from the info entry and one from the full entry. Returns true while
	 * either map still holds the id; once neither does, the socket registration is dropped.
	 */
	public boolean removeReference (String documentId)
	{
		this.removeReference(documentId, _documentInfoReferences);
		this.removeReference(documentId, _documentReferences);
		if (!this.hasReference(documentId))
		{
			EMSocketManager.unregisterDocument(documentId);
			return false;
		}
		return true;
	}
	/**
	 * Prefers the full document and falls back to the info copy.
	 */
	public LinkedDocument getDocumentOrInfo (String documentId)
	{
		LinkedDocument doc = this.resolveDocumentById(documentId);
		if (doc == null)
		{
			doc = this.getDocumentInfo(documentId);
		}
		return doc;
	}
	/**
	 * Prefers the info copy and falls back to the full document, predefined ones included; it
	 * differs from getDocumentOrInfo only when both exist.
	 */
	public LinkedDocument getDocumentInfo (String documentId)
	{
		LinkedDocument doc = this.lookupDocument(documentId, _documentInfoReferences);
		if (doc == null)
		{
			doc = this.resolveDocumentById(documentId);
		}
		return doc;
	}
	protected void updateDocumentInfo (LinkedDocument doc)
	{
		this.updateReferenceDocument(doc, _documentInfoReferences);
	}
	private void checkAndRefreshPath (String documentId, boolean isExternallyUpdated)
	{
		// A cached full document replaces the document in any info entry, so both maps hold the
		// same object.
		LinkedDocument doc = this.resolveDocumentById(documentId);
		if (doc == null)
		{
			doc = this.getDocumentInfo(documentId);
		}
		else
		{
			this.updateDocumentInfo(doc);
		}
		ArrayList currentPath = CPNavigatorManager.currentPathParts();
		String openPath = this.getOpenDocumentPath();
		if (openPath != null)
		{
			openPath = openPath.toLowerCase();
		}
		// Walks the current path in lower case and stops at the open-document segment. Any earlier
		// segment that contains the id triggers a reload: for ["team1","notes","d7"] and id "D7",
		// the view reloads, while ["open","d7"] with open path "open" does not.
		if (currentPath != null && currentPath.size() > 0)
		{
			documentId = documentId.toLowerCase();
			boolean shouldRefresh = false;
			for (int i = 0;i<currentPath.size();i++)
			{
				String pathPart = ((String)currentPath.get(i)).toLowerCase();
				if (CPStringUtility.areStringsEqual(pathPart, openPath))
				{
					break;
				}
				else if (NativeStringUtility.contains(pathPart, documentId))
				{
					shouldRefresh = true;
					break;
				}
			}
			if (shouldRefresh)
			{
				CPNavigatorManager.reloadCurrentPath();
			}
		}
	}
	protected Request resolveDocumentUpsertRequest (LinkedDocument doc, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		// Subclasses can override both factories to send another request type; every save, add,
		// delete and access request goes through them.
		return new LorvotorUpsertLinkedDocumentRequest(this.getDocumentType(), doc, successBlock, errorBlock);
	}
	protected Request resolveDocumentBatchUpsertRequest (ArrayList docs, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new LorvotorBatchUpsertLinkedDocumentRequest(this.getDocumentType(), docs, successBlock, errorBlock);
	}
	/**
	 * The changes are taken and the dirty state is cleared before the request is queued, so later
	 * edits start fresh. The request carries only the id, type, changed user state and a
	 * user-state sync message.
	 */
	public void updateUserState (String documentId)
	{
		EMLinkedDocument doc = (EMLinkedDocument)this.resolveDocumentById(documentId);
		if (doc != null)
		{
			EMUserStateBase userState = doc.resolveUserState();
			if (userState != null)
			{
				EMUserStateBase userStateToUpdate = (EMUserStateBase)userState.resolveDocumentWithChanges();
				userState.clearDirtyState();
				if (userStateToUpdate != null)
				{
					SimpleLinkedDocument tempDoc = new SimpleLinkedDocument();
					CPJSONObject partial = new CPJSONObject();
					if (userStateToUpdate.getCanBeUpdatedPartially())
					{
						String partialJSON = userStateToUpdate.getJSONStringExcludingId();
						// A partial of 750 characters or fewer rides in the message; without it,
						// receivers fall back to getLatestUserState in externalRefreshDocument.
						if (partialJSON.length() <= 750)
						{
							partial.setValueForKey(EMSocketManager.syncMessagePropPartial, partialJSON);
						}
					}
					partial.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonUserState);
					tempDoc.addUpdateMessage(partial, true, null, true, true, null, false);
					tempDoc.setIdentifier(documentId);
					tempDoc.setDocType(doc.getDocType());
					tempDoc.setJSONForKey(EMLinkedDocument.userStateKey, userStateToUpdate);
					this.queueUpdateDocumentUserState(tempDoc);
					this.processGAEventsForPartial(userStateToUpdate, doc);
				}
				// Cleanup runs even when there were no changes to send.
				userState.finishCleanup();
			}
		}
	}
	protected void queueUpdateDocumentUserState (final LinkedDocument document)
	{
		RequestErrorBlock errorBlock = new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
				}};
		Request updateRequest = this.resolveDocumentUpsertRequest(document, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					EMLinkedDocumentManager.this.userStateUpdated(document);
				}}, errorBlock);
		// Queued under the document id; on success the userStateUpdated hook runs.
		_documentUserStateQueue.queue(document.getIdentifier(), updateRequest, true);
	}
	protected void userStateUpdated (LinkedDocument doc)
	{
	}
	protected void getLatestUserState (String documentId)
	{
		// Only for a cached document. The partial select names only the user-state key and no
		// modifiers, so the reply is a partial document.
		LinkedDocument linkedDoc = this.resolveDocumentById(documentId);
		if (linkedDoc != null)
		{
			ArrayList modifiers = new ArrayList();
			CPJSONObject partialSelect = new CPJSONObject();
			CPJSONObject userStateNeedsSelect = new CPJSONObject();
			partialSelect.setJSONForKey(EMLinkedDocument.userStateKey, userStateNeedsSelect);
			LorvotorGetLinkedDocumentRequest request = new LorvotorGetLinkedDocumentRequest(this.getDocumentType(), documentId, modifiers, partialSelect, null, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					CPJSONObject json = (CPJSONObject)result;
					EMLinkedDocument doc = (EMLinkedDocument)EMLinkedDocumentManager.this.createDocument(json);
					EMLinkedDocumentManager.this.receivedUpdatedUserState(doc);
				}}, new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
				}});
			_documentGetUserStateQueue.queue(documentId, request);
		}
	}
	private void receivedUpdatedUserState (EMLinkedDocument userStateDoc)
	{
		// The request is only queued when the document was cached, but it may have been removed
		// since; the response is then dropped.
		EMLinkedDocument doc = (EMLinkedDocument)this.resolveDocumentById(userStateDoc.getIdentifier());
		if (doc == null)
		{
			userStateDoc.unload();
			return;
		}
		// The reply takes the cached document's type; the cached document then takes over the user
		// state, and the reply is unloaded.
		userStateDoc.setDocType(doc.getDocType());
		doc.replaceUserState(userStateDoc.resolveUserState());
		this.notifyUserState(doc.resolveUserState());
		userStateDoc.unload();
	}
	/**
	 * Shows the request prompt with the singular type name; the entered message goes to
	 * requestAccess, and the outcome reaches the private hooks, which are empty.
	 */
	public void showRequestAccess (final String documentId)
	{
		String docName = this.resolveDocumentTypeName(null, false);
		EMRequestAccessView.show(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestAccessTitle), CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestAccessMessage), docName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeOptionalMessage), new StringBlock() {
		
			public void invoke (String message)
			{
				EMLinkedDocumentManager.this.requestAccess(documentId, message, new ExecutionBlock() {
				
					public void invoke ()
					{
						EMLinkedDocumentManager.this.accessRequestSuccessful();
					}}, new CloudErrorBlock() {
				
					public void invoke (CloudError error)
					{
						EMLinkedDocumentManager.this.accessRequestError(error);
					}});
			}}, null);
	}
	/**
	 * Sends a bare document carrying only the id, the type and a pending shared link for the
	 * signed-in user with their message, so the change is limited to that request link.
	 */
	public void requestAccess (String documentId, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		LinkedDocument document = this.createDocument(null);
		document.setIdentifier(documentId);
		document.setDocType(this.getDocumentType());
		EMUserFile signedInUserFile = EMUserFileManager.getUserFile();
		DocumentLink link = new DocumentLink(signedInUserFile.getIdentifier(), DocumentLink.documentTypeUserFile);
		link.setShared(true);
		link.setName(signedInUserFile.getName());
		link.setEmail(signedInUserFile.getEmail());
		link.setPermission(DocumentLink.sharedPermissionTypePending);
		link.setUserMessage(message);
		document.addSingleRequestLink(link);
		RequestErrorBlock errorHandler = new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}};
		Request updateRequest = this.resolveDocumentUpsertRequest(document, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					if (successBlock != null)
					{
						successBlock.invoke();
					}
				}}, errorHandler);
		// Queued with no key.
		_updateDocumentQueue.queue(null, updateRequest, false);
	}
	private void accessRequestError (CloudError error)
	{
	}
	private void accessRequestSuccessful ()
	{
	}
	public void updateIsMuted (LinkedDocument doc, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
	{
		// The request carries only the id, the type and the muted flag.
		final LinkedDocument document = this.createDocumentForIsMutedUpdate(doc);
		RequestErrorBlock errorHandler = new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}};
		Request updateRequest = this.resolveDocumentUpsertRequest(document, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					if (successBlock != null)
					{
						successBlock.invoke();
					}
				}}, errorHandler);
		_updateDocumentQueue.queue(null, updateRequest, false);
	}
	public void updateDocument (final LinkedDocument doc, final String updatedMessage, boolean notify, final ExecutionBlock action, final CloudErrorBlock errorBlock)
	{
		this.updateDocument(doc, updatedMessage, notify, true, action, errorBlock);
	}
	/**
	 * The changes are extracted and local listeners notified before the request is sent, and a
	 * failed save does not undo the local change. With no changes, no request is made and the
	 * action runs at once; on success, documentEdited runs before the action.
	 */
	public void updateDocument (final LinkedDocument doc, final String updatedMessage, boolean notify, boolean externalNotify, final ExecutionBlock action, final CloudErrorBlock errorBlock)
	{
		final LinkedDocument partialDocument = this.prepareAndNotifyDocumentUpdated(doc, notify, externalNotify);
		if (partialDocument != null)
		{
			RequestErrorBlock errorHandler = new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}};
			Request updateRequest = this.resolveDocumentUpsertRequest(partialDocument, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					EMLinkedDocumentManager.this.documentEdited(partialDocument, updatedMessage);
					if (action != null)
					{
						action.invoke();
					}
				}}, errorHandler);
			_updateDocumentQueue.queue(null, updateRequest, false);
		}
		else if (action != null)
		{
			action.invoke();
		}
	}
	public void validateDocument (LinkedDocument doc, final ObjectBlock action, final CloudErrorBlock errorBlock)
	{
		// Validation extracts the changes without clearing the dirty state, adds no sync message
		// and notifies no listener. The reply string is parsed into an EMValidationResult, which
		// is null when it does not parse; with no changes, the action gets null.
		final LinkedDocument partialDocument = this.prepareAndNotifyDocumentUpdated(doc, false, false, true);
		if (partialDocument != null)
		{
			RequestErrorBlock errorHandler = new RequestErrorBlock() {
			
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}};
			Request updateRequest = this.resolveDocumentUpsertRequest(partialDocument, new RequestSuccessBlock() {
			
				public void invoke (RequestBase request, Object result)
				{
					if (action != null)
					{
						CPJSONObject json = CPJSONObject.createFromString((String)result);
						EMValidationResult validationResult = json != null ? new EMValidationResult(json) : null;
						action.invoke(validationResult);
					}
				}}, errorHandler);
			_updateDocumentQueue.queue(null, updateRequest, false);
		}
		else if (action != null)
		{
			action.invoke(null);
		}
	}
	/**
	 * An optional success popup, then activity messages and the notification hook.
	 */
	protected void documentEdited (LinkedDocument partialDoc, String message)
	{
		if (message != null)
		{
			CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), message, null, null);
		}
		this.postProcessDocumentAfterEditing(partialDoc);
	}
	protected void postProcessDocumentAfterEditing (LinkedDocument partialDoc)
	{
		String docId = partialDoc.getIdentifier();
		this.sendActivityMessagesForDocument(partialDoc, docId);
		this.sendNotifications(partialDoc);
	}
	protected void sendNotifications (LinkedDocument partialDoc)
	{
	}
	private void sendActivityMessagesForDocument (LinkedDocument document, String docId)
	{
		// Sends at most once per document object. When the object has no activity list, the
		// version with changes is used instead, and the flag is set even when nothing was sent.
		if (!document.getHasSentActivityMessages())
		{
			if (document.getActivityList() == null)
			{
				document = (LinkedDocument)document.resolveDocumentWithChanges();
			}
			if (this.getSupportsActivity() && document != null && document.getActivityList() != null && this.canSendActivityForDocument(document))
			{
				ArrayList activityList = document.getActivityList();
				for (int i = 0;i<activityList.size();i++)
				{
					EMLinkedDocumentManager.sendInfoMessageForActivity(docId, (BackingStoreActivity)activityList.get(i));
				}
			}
			document.setHasSentActivityMessages(true);
		}
	}
	/**
	 * The parameter list starts with a literal "%1" entry followed by the activity's own
	 * parameters, so ["X"] becomes ["%1", "X"]; with no parameters, null is passed. An activity
	 * without a key sends nothing.
	 */
	public static void sendInfoMessageForActivity (String documentId, BackingStoreActivity activity)
	{
		String key = activity.localizationKey;
		if (key != null)
		{
			ArrayList params = null;
			if (activity.localizationParams != null && activity.localizationParams.size() > 0)
			{
				int count = activity.localizationParams.size();
				params = new ArrayList();
				params.add("%1");
				for (int i = 0;i<count;i++)
				{
					params.add(activity.localizationParams.get(i));
				}
			}
			EMChatMessageManager.sendInfoMessage(EMChatManager.convertDocumentIdToActivityId(documentId), key, activity.youSpecificLocalizationKey, activity.aboutYouSpecificTextLocalizationKey, params, activity.activtyDateValue);
		}
	}
	protected boolean canSendActivityForDocument (LinkedDocument document)
	{
		return true;
	}
	protected boolean getCanBeAddedDirectlyToOrg ()
	{
		return true;
	}
	protected boolean getShouldExcludeSenderIdsForAnyAddLink ()
	{
		return true;
	}
	protected void ensureAdditionalFieldsWhenSharingDocument (LinkedDocument originalDoc, LinkedDocument partialDocWithChanges)
	{
		// A partial document that shares the document also carries its name.
		if (!partialDocWithChanges.getHasName() && originalDoc.getHasName())
		{
			partialDocWithChanges.setName(originalDoc.getName());
		}
	}
	protected boolean getShouldNotifyParentsDocumentWasEdited ()
	{
		// Both parent notifications depend on the document being able to move into projects,
		// unless a subclass overrides them.
		return this.getSupportsMovingToProject();
	}
	protected boolean getShouldNotifyParentsDocumentWasMoved ()
	{
		return this.getSupportsMovingToProject();
	}
	protected void ensureDocumentBeforeUpdate (LinkedDocument doc)
	{
	}
	protected void prepareDocumentToBeUpdated (LinkedDocument partialDoc, LinkedDocument doc)
	{
	}
	public LinkedDocument prepareAndNotifyDocumentUpdated (LinkedDocument doc, boolean notify, boolean externalNotify)
	{
		return this.prepareAndNotifyDocumentUpdated(doc, notify, externalNotify, false);
	}
	/**
	 * Returns the partial document holding only the changes, or null when nothing changed. Real
	 * saves clear the dirty state, refresh the cache entry, attach the edit sync message, record
	 * analytics and may send activity messages; validation skips all of these.
	 */
	public LinkedDocument prepareAndNotifyDocumentUpdated (LinkedDocument doc, boolean notify, boolean externalNotify, boolean requiresValidation)
	{
		this.ensureDocumentBeforeUpdate(doc);
		LinkedDocument partialDocWithChanges = (LinkedDocument)doc.resolveDocumentWithChanges(requiresValidation);
		if (partialDocWithChanges != null)
		{
			if (!requiresValidation)
			{
				doc.clearDirtyState();
			}
			partialDocWithChanges.setDocType(this.getDocumentType());
			if (requiresValidation)
			{
				partialDocWithChanges.setAction(LinkedDocument.validateAction);
			}
			String id = partialDocWithChanges.getIdentifier();
			if (!requiresValidation)
			{
				// The entry is refreshed in whichever map holds it, full first.
				LinkedDocument existingDocument = this.resolveDocumentById(doc.getIdentifier());
				if (existingDocument != null)
				{
					this.updateReferenceDocument(doc, _documentReferences);
				}
				else
				{
					this.updateReferenceDocument(doc, _documentInfoReferences);
				}
			}
			this.prepareDocumentToBeUpdated(partialDocWithChanges, doc);
			doc.beforeDocumentUpdated();
			boolean cancelAddingSenderIds = false;
			ArrayList addLinks = partialDocWithChanges.getAddLinks();
			// Add links decide whether sender ids go out. By default, any add link cancels them; a
			// type that allows them keeps them unless some add link shares by email or carries the
			// start-share, stop-share or send-message key.
			if (addLinks.size() > 0)
			{
				this.ensureAdditionalFieldsWhenSharingDocument(doc, partialDocWithChanges);
				boolean addSenderIds = false;
				if (!this.getShouldExcludeSenderIdsForAnyAddLink())
				{
					addSenderIds = true;
					for (int i = 0;i<addLinks.size();i++)
					{
						DocumentLink link = (DocumentLink)addLinks.get(i);
						if (link.getShareEmail() != null || link.containsKey(DocumentLink.startShareKey) || link.containsKey(DocumentLink.stopShareKey) || link.containsKey(DocumentLink.sendMessageKey))
						{
							addSenderIds = false;
							break;
						}
					}
				}
				cancelAddingSenderIds = !addSenderIds;
			}
			CPJSONObject message = new CPJSONObject();
			message.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonEdited);
			String partialJSON = null;
			// A partial of 1000 characters or fewer rides in the message and in any parent
			// child-updated message; a longer one is left out of both, so receivers fetch the
			// whole document.
			if (this.getSupportsPartialDocuments() && partialDocWithChanges.getCanBeUpdatedPartially())
			{
				partialJSON = partialDocWithChanges.getJSONStringExcludingId();
				if (partialJSON.length() <= 1000)
				{
					message.setValueForKey(EMSocketManager.syncMessagePropPartial, partialJSON);
				}
				else
				{
					partialJSON = null;
				}
			}
			// The main message takes index 0 and the parent messages count on from 1. For a move,
			// the parents get indices 1 and 2, and the total of 3 is stamped on the main message,
			// which otherwise gets no sequence fields.
			int messageCount = 1;
			String sequenceId = NativeStringUtility.generateUID();
			if (this.getShouldNotifyParentsDocumentWasEdited())
			{
				messageCount = this.prepareMessageToNotifyParentsDocumentWasEdited(doc, partialDocWithChanges, partialJSON, sequenceId, messageCount);
			}
			if (messageCount > 1)
			{
				message.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
				message.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, 0);
				message.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, messageCount);
			}
			if (!requiresValidation)
			{
				partialDocWithChanges.addUpdateMessage(message, !cancelAddingSenderIds, null, false, externalNotify, null, false);
			}
			// Without a full notify, the current navigation path is still checked for a reload.
			if (notify)
			{
				this.notify(doc, false);
			}
			else
			{
				this.checkAndRefreshPath(id, false);
			}
			if (!requiresValidation)
			{
				this.processGAEventsForPartial(partialDocWithChanges, doc);
				doc.finishCleanup();
			}
			String orgId = doc.getParentWorkspaceIdFromPath();
			// Activity messages go out here only when the document's workspace is unknown or not
			// among the user's teams; otherwise they wait for documentEdited after the save, and
			// the sent flag stops them being sent twice.
			if (!requiresValidation && (orgId == null || !EMUserFileManager.getUserFile().getAllParentAndChildTeams().contains(orgId)))
			{
				this.sendActivityMessagesForDocument(partialDocWithChanges, id);
			}
		}
		return partialDocWithChanges;
	}
	protected void processGAEventsForPartial (ActivityTrackingBackingStore partialDoc, LinkedDocument doc)
	{
		// Each activity's analytics entries are logged under the document's category.
		ArrayList activities = partialDoc.getActivityList();
		for (int i = 0;i<activities.size();i++)
		{
			BackingStoreActivity activity = (BackingStoreActivity)activities.get(i);
			if (activity.googleAnalyticsActivities != null)
			{
				for (int k = 0;k<activity.googleAnalyticsActivities.size();k++)
				{
					GoogleAnalyticsActivity gaActivity = (GoogleAnalyticsActivity)activity.googleAnalyticsActivities.get(k);
					EMGoogleAnalyticsUtility.registerLinkedDocumentEvent(gaActivity, this.getGoogleAnalyticsCategoryForDocument(doc));
				}
			}
		}
	}
	public void addDocument (LinkedDocument doc, String parentId, String parentDocType)
	{
		this.addDocument(doc, parentId, parentDocType, null, null);
	}
	public void addDocument (LinkedDocument doc, String parentId, String parentDocType, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		this.addDocument(doc, parentId, parentDocType, null, successBlock, errorBlock);
	}
	/**
	 * Marks the document new and prepares its parent links and messages. The reply is the new
	 * document's id, which goes to documentAdded and then to successBlock.
	 */
	public void addDocument (final LinkedDocument doc, final String parentId, final String parentDocType, String nextDocId, final StringBlock successBlock, final CloudErrorBlock errorBlock)
	{
		doc.setIsNewDocument(true);
		this.prepareDocumentToBeAdded(doc, parentId, parentDocType, nextDocId);
		Request updateRequest = this.resolveDocumentUpsertRequest(doc, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					String docId = (String)result;
					EMLinkedDocumentManager.this.documentAdded(doc, docId, parentId, parentDocType);
					if (successBlock != null)
					{
						successBlock.invoke(docId);
					}
				}}, new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}});
		_addDocumentQueue.queue(null, updateRequest);
	}
	protected void addChildAddedParentMessage (LinkedDocument doc, ArrayList sharedWithIds)
	{
		// Tells the parents of the document that a child was added under this type's collection
		// key; a soft notification is sent only when the type asks for one and the document does
		// not cancel it.
		CPJSONObject message = new CPJSONObject();
		message.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildAdded);
		message.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, this.getCollectionKey());
		if (sharedWithIds != null)
		{
			message.setValueForKey(EMSocketManager.syncMessagePersonalTeamIds, sharedWithIds);
		}
		this.addParentMessage(doc, doc, message, true, null, this.getSendSoftNotificationOnAdd() && !doc.getCancelSoftNotificationOnAdd());
	}
	/**
	 * With a parent type, a type that cannot sit directly under an organization gets a sibling
	 * link instead of a parent link. A parent link the caller already added is not duplicated, and
	 * nextDocId places the new link before that document. The child-added message is added only
	 * when a parent type is given.
	 */
	protected void prepareDocumentToBeAdded (LinkedDocument doc, String parentId, String parentDocType, String nextDocId)
	{
		doc.prepareDocumentToBeAdded();
		if (parentDocType != null)
		{
			boolean isAddedToParentLink = false;
			if (!this.getCanBeAddedDirectlyToOrg() && DocumentLink.isOrg(parentDocType))
			{
				DocumentLink siblingLink = DocumentLink.createSiblingLink(parentDocType, parentId);
				doc.addSingleLinkToAdd(siblingLink);
				isAddedToParentLink = true;
			}
			if (!isAddedToParentLink)
			{
				ArrayList addLinks = doc.getAddLinks();
				for (int i = 0;i<addLinks.size();i++)
				{
					DocumentLink link = (DocumentLink)addLinks.get(i);
					if (link != null && link.getIdentifier().equals(parentId))
					{
						isAddedToParentLink = true;
						break;
					}
				}
			}
			if (!isAddedToParentLink)
			{
				if (nextDocId == null)
				{
					DocumentLink parentLink = DocumentLink.createParentLink(parentDocType, parentId);
					doc.addSingleLinkToAdd(parentLink);
				}
				else
				{
					DocumentLink parentLink = DocumentLink.createParentLinkWithNextDocumentId(parentDocType, parentId, nextDocId);
					doc.addSingleLinkToAdd(parentLink);
				}
			}
			this.addChildAddedParentMessage(doc, null);
		}
		doc.setDocType(this.getDocumentType());
	}
	/**
	 * Activity types send their creation activity at once and reset the sent flag, so a later edit
	 * through the same object is not blocked by it.
	 */
	protected void documentAdded (LinkedDocument doc, String docId, String parentId, String parentDocType)
	{
		if (doc != null)
		{
			doc.setIsNewDocument(false);
		}
		if (this.getSupportsActivity())
		{
			String activityId = EMChatManager.convertDocumentIdToActivityId(docId);
			this.addDocumentCreatedActivityMessage(doc, activityId);
			this.sendActivityMessagesForDocument(doc, docId);
			doc.setHasSentActivityMessages(false);
		}
		// With a parent, the parent's manager fetches the new child into its collection before any
		// navigation. Without one, the document is refetched before navigating, or, when there is
		// no navigation, cached with a count of 1.
		if (parentId != null)
		{
			EMLinkedDocumentManager parentDocManager = EMManager.managerForDocType(parentDocType);
			if (parentDocManager != null)
			{
				parentDocManager.handleNewChildAdded(this.getCollectionKey(), docId, parentId, new ObjectBlock() {
				
					public void invoke (Object parentDoc)
					{
						if (EMLinkedDocumentManager.this.supportsAutoNavigationForParentDocType(parentDocType) && !doc.getIgnoreNavigate())
						{
							EMLinkedDocumentManager.this.navigateToDocument(docId, parentId);
						}
					}
			});
			}
		}
		else
		{
			if (this.getShouldAutoNavigateOnAdd() && !doc.getIgnoreNavigate())
			{
				this.refreshDocument(docId, false, new ObjectBlock() {
				
					public void invoke (Object addedDoc)
					{
						EMLinkedDocumentManager.this.navigateToDocument(docId, parentId);
					}
			});
			}
			else
			{
				this.addFullReference(doc, 1);
			}
		}
		this.sendNoficationsForNewlyAddedDocument(doc);
		EMGoogleAnalyticsUtility.registerEvent(this.getGoogleAnalyticsCategoryForDocument(doc), EMGoogleAnalyticsConstants.actionCreated, this.getGoogleAnalyticsCategoryLabelForDocument(doc));
	}
	protected void addDocumentCreatedActivityMessage (LinkedDocument doc, String activityId)
	{
	}
	protected boolean supportsAutoNavigationForParentDocType (String parentDocType)
	{
		return true;
	}
	protected void sendNoficationsForNewlyAddedDocument (LinkedDocument doc)
	{
	}
	/**
	 * Parent links are prepared only when a parent type is given. The success block gets the same
	 * list that was sent; errors only reach handleError.
	 */
	protected void addDocuments (final ArrayList docs, final String parentId, final String parentDocType, final ListBlock successBlock)
	{
		if (parentDocType != null)
		{
			for (int i = 0;i<docs.size();i++)
			{
				LinkedDocument doc = (LinkedDocument)docs.get(i);
				this.prepareDocumentToBeAdded(doc, parentId, parentDocType, null);
			}
		}
		Request updateRequest = this.resolveDocumentBatchUpsertRequest(docs, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					EMLinkedDocumentManager.this.documentsAdded(docs, parentId, parentDocType);
					if (successBlock != null)
					{
						successBlock.invoke(docs);
					}
				}}, new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
				}});
		_addDocumentQueue.queue(null, updateRequest);
	}
	/**
	 * Each document is added to the cached parent's collection, if that parent is cached; the
	 * analytics category comes from the first document, or from the type when the list is empty.
	 */
	protected void documentsAdded (ArrayList docs, String parentId, String parentDocType)
	{
		if (parentId != null)
		{
			EMLinkedDocumentManager parentDocManager = EMManager.managerForDocType(parentDocType);
			if (parentDocManager != null)
			{
				for (int i = 0;i<docs.size();i++)
				{
					parentDocManager.receivedRecentlyAddedChildFromSyncMessage((LinkedDocument)docs.get(i), parentId, this.getCollectionKey());
				}
			}
		}
		EMGoogleAnalyticsUtility.registerEvent(docs.size() > 0 ? this.getGoogleAnalyticsCategoryForDocument((LinkedDocument)docs.get(0)) : this.getGoogleAnalyticsCategory(), EMGoogleAnalyticsConstants.actionCreated);
	}
	/**
	 * Sends a sync message with no document changes; a null message sends one without a reason. It
	 * is queued under the document id.
	 */
	protected void sendMessage (String documentId, String message)
	{
		SimpleLinkedDocument tempDoc = new SimpleLinkedDocument();
		tempDoc.setIdentifier(documentId);
		tempDoc.setDocType(this.getDocumentType());
		CPJSONObject messageJSON = new CPJSONObject();
		if (message != null)
		{
			messageJSON.setValueForKey(EMSocketManager.syncMessageReasonKey, message);
		}
		tempDoc.addUpdateMessage(messageJSON, true, null, false, true, null, false);
		Request updateRequest = this.resolveDocumentUpsertRequest(tempDoc, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
				}}, new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
				}});
		_updateDocumentQueue.queue(documentId, updateRequest);
	}
	/**
	 * Exactly one added and one removed link, when moves notify parents, means a move: the new
	 * parent gets a child-added message and the old one a child-deleted message. A single add link
	 * that names a next link gets a refresh message. Otherwise the parents get a child-updated
	 * message with the partial when it is small enough. Returns the next free index, which is also
	 * the total.
	 */
	protected int prepareMessageToNotifyParentsDocumentWasEdited (LinkedDocument doc, LinkedDocument partialDoc, String partialJSON, String sequenceId, int messageCount)
	{
		ArrayList addLinks = partialDoc.getAddLinks();
		ArrayList removeLinks = partialDoc.getRemoveLinks();
		if (addLinks.size() == 1 && removeLinks.size() == 1 && this.getShouldNotifyParentsDocumentWasMoved())
		{
			DocumentLink addedLink = (DocumentLink)addLinks.get(0);
			CPJSONObject addChildMessage = new CPJSONObject();
			addChildMessage.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildAdded);
			addChildMessage.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, this.getCollectionKey());
			addChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
			addChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, messageCount++);
			DocumentLink removedLink = (DocumentLink)removeLinks.get(0);
			CPJSONObject removedChildMessage = new CPJSONObject();
			removedChildMessage.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildDeleted);
			removedChildMessage.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, this.getCollectionKey());
			removedChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
			removedChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, messageCount++);
			// The count is written after both indices are taken, so both messages carry the final
			// total.
			addChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, messageCount);
			this.addParentMessage(doc, partialDoc, addChildMessage, false, new DocumentLink(addedLink.getIdentifier(), addedLink.getDocumentType()), false);
			removedChildMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, messageCount);
			this.addParentMessage(doc, partialDoc, removedChildMessage, false, new DocumentLink(removedLink.getIdentifier(), removedLink.getDocumentType()), false);
		}
		else if (addLinks.size() == 1 && ((DocumentLink)addLinks.get(0)).getNextLinkId() != null)
		{
			DocumentLink addedLink = (DocumentLink)addLinks.get(0);
			CPJSONObject refreshMessage = new CPJSONObject();
			refreshMessage.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonRefresh);
			refreshMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
			refreshMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, messageCount++);
			refreshMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, messageCount);
			this.addParentMessage(doc, partialDoc, refreshMessage, false, new DocumentLink(addedLink.getIdentifier(), addedLink.getDocumentType()), false);
		}
		else if (this.getShouldNotifyParentsDocumentWasUpdated())
		{
			CPJSONObject notificationMessage = new CPJSONObject();
			notificationMessage.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildUpdated);
			notificationMessage.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, this.getCollectionKey());
			notificationMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
			notificationMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, messageCount++);
			notificationMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, messageCount);
			if (partialJSON != null)
			{
				notificationMessage.setValueForKey(EMSocketManager.syncMessagePropPartial, partialJSON);
			}
			this.addParentMessage(doc, partialDoc, notificationMessage, false, null, false);
		}
		return messageCount;
	}
	protected void addParentMessage (LinkedDocument doc, LinkedDocument partialDoc, CPJSONObject message, boolean sendSoft, DocumentLink rootLink, boolean cancelSoft)
	{
		String action = LinkedDocument.notifyActionParents;
		// A message aimed at one link goes to that link's ancestors; otherwise it goes to the
		// document's parents.
		if (rootLink != null)
		{
			action = LinkedDocument.notifyActionAncestors;
		}
		partialDoc.addUpdateMessage(message, sendSoft, action, false, true, rootLink, cancelSoft);
	}
	public void deleteDocument (final String documentId, final String updatedMessage, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
	{
		// The delete request carries only the id, the type, the delete action and a child-deleted
		// message for the parents. The local cache is cleared only after the server succeeds.
		SimpleLinkedDocument document = new SimpleLinkedDocument();
		document.setIdentifier(documentId);
		document.setAction(LinkedDocument.deleteAction);
		document.setDocType(this.getDocumentType());
		CPJSONObject message = new CPJSONObject();
		message.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonChildDeleted);
		message.setValueForKey(EMSocketManager.syncMessageChildCollectionPropertyKey, this.getCollectionKey());
		LinkedDocument myDoc = this.getDocumentOrInfo(documentId);
		// The cached copy, which may be null, is the document the parent message is built from.
		this.addParentMessage(myDoc, document, message, false, null, false);
		RequestErrorBlock errorHandler = new RequestErrorBlock() {
		
				public void invoke (RequestBase request, CloudError error)
				{
					EMLinkedDocumentManager.this.handleError(request, error);
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}};
		Request updateRequest = this.resolveDocumentUpsertRequest(document, new RequestSuccessBlock() {
		
				public void invoke (RequestBase request, Object result)
				{
					EMLinkedDocumentManager.this.documentDeleted(documentId, updatedMessage);
					if (successBlock != null)
					{
						successBlock.invoke();
					}
				}}, errorHandler);
		_deleteDocumentQueue.queue(documentId, updateRequest, true);
	}
	/**
	 * The document is read before its references are dropped, so the analytics call still gets its
	 * category.
	 */
	protected void documentDeleted (String documentId, String updatedMessage)
	{
		LinkedDocument doc = this.resolveDocumentById(documentId);
		this.removeAllReferences(documentId);
		if (updatedMessage != null)
		{
			CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), updatedMessage, null, null);
		}
		this.notifyDocumentRemoved(documentId);
		EMGoogleAnalyticsUtility.registerEvent(this.getGoogleAnalyticsCategoryForDocument(doc), EMGoogleAnalyticsConstants.actionDeleted, getGoogleAnalyticsCategoryLabelForDocument(doc));
	}
	/**
	 * Returns the batch key for cancelBatchRequest. Each returned document gets one reference as
	 * info or as full, which the caller then holds, and no document listener is told.
	 */
	public String requestDocuments (ArrayList docIds, String tabKey, final boolean docsAreInfoObjects, final ListBlock completeBlock, final CloudErrorBlock errorBlock)
	{
		LorvotorGetLinkedDocumentsRequest request = new LorvotorGetLinkedDocumentsRequest(this.getDocumentType(), tabKey, docIds, new RequestSuccessBlock() {
		
				public void invoke (RequestBase reqBase, Object result)
				{
					ArrayList docsJson = (ArrayList)result;
					EMLinkedDocumentManager.this.documentsReceived(docsJson, docsAreInfoObjects, completeBlock);
				}}, new RequestErrorBlock() {
		
				public void invoke (RequestBase reqBase, CloudError error)
				{
					if (errorBlock != null)
					{
						errorBlock.invoke(error);
					}
				}});
		return _getBatchedDocumentsQueue.queue(null, request);
	}
	protected void documentsReceived (ArrayList docsJson, boolean isDocsInfo, ListBlock block)
	{
		ArrayList docs = new ArrayList();
		for (int i = 0;i<docsJson.size();i++)
		{
			LinkedDocument doc = this.createDocument(CPJSONObject.createFromJSONObject(docsJson.get(i)));
			docs.add(doc);
			this.addRef(doc, isDocsInfo);
		}
		if (block != null)
		{
			block.invoke(docs);
		}
	}
	protected String buildPublicUrlForDocument (String documentId)
	{
		// Builds "/" + path + "/" + id, so path "open" and id "d7" give "/open/d7"; a type without
		// an open path returns null.
		String pathPart = this.getOpenDocumentPath();
		if (pathPart != null)
		{
			return "/" + pathPart + "/" + documentId;
		}
		return null;
	}
	public void appendDocumentIdentifierToEndOfPath (ArrayList pathParts, String documentId)
	{
		if (documentId != null)
		{
			// When the first part is a user id and the type names another user path, that part is
			// replaced first; a null id leaves the list unchanged.
			if (this.getAlternateUserIdPath() != null && pathParts.size() > 0 && DocumentLink.isUser(EMManager.docTypeForDocId((String)pathParts.get(0))))
			{
				pathParts.set(0, this.getAlternateUserIdPath());
			}
			pathParts.add(documentId);
		}
	}
	public String resolveLocalUrlForDocument (String documentId)
	{
		return this.buildPublicUrlForDocument(documentId);
	}
	public String resolvePublicUrlForDocument (String documentId)
	{
		String localPath = this.buildPublicUrlForDocument(documentId);
		if (localPath != null)
		{
			return this.convertLocalUrlToPublicUrl(localPath);
		}
		return null;
	}
	public String convertLocalUrlToPublicUrl (String localUrl)
	{
		// The local path is prefixed with the service base URL.
		return LorvotorAPIRequestBase.getBaseServiceFabricURL() + localUrl;
	}
	public CPPopupListItem createDeleteItem (String documentId, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
	{
		// Choosing the item asks before anything is deleted.
		return new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), documentId, new CancellableObjectBlock() {
		
				public boolean invoke (Object obj)
				{
					EMLinkedDocumentManager.this.askToDeleteDocument((String)obj, successBlock, errorBlock);
					return true;
				}});
	}
	protected String resolveDeleteQuestion (String documentId)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure);
	}
	public void askToDeleteDocument (final String documentId, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
	{
		// The title uses the type's localized name for the cached copy, and confirming deletes
		// without a success popup.
		String question = this.resolveDeleteQuestion(documentId);
		LinkedDocument doc = this.getDocumentOrInfo(documentId);
		String name = this.localizedDocumentNameForDocument(doc);
		String title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDocument), name);
		CPPopupManager.ask(EMUtility.getRootView(), title, question, NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), documentId, new ObjectBlock() {
		
				public void invoke (Object obj)
				{
					EMLinkedDocumentManager.this.deleteDocument((String)obj, null, successBlock, errorBlock);
				}}, null);
	}
	public boolean canBeShared (String documentId)
	{
		// Sharing is an app-wide setting here; subclasses narrow it per document.
		return EMApplication.getAppInfo().getSupportSharing();
	}
	public boolean canRequestAccess (String documentId)
	{
		return this.canBeShared(documentId);
	}
	public void addDocumentOverflowItems (CPViewBase sourceView, String documentId, String tabId, ArrayList items)
	{
		this.addDocumentOverflowItems(sourceView, documentId, tabId, items, true);
	}
	public void addDocumentOverflowItems (CPViewBase sourceView, String documentId, String tabId, ArrayList items, boolean includeSpacer)
	{
		this.addDocumentOverflowItems(sourceView, documentId, tabId, items, true, includeSpacer, null);
	}
	/**
	 * Items are added in this order: copy link, bookmark, share, mute, move. Extension items,
	 * after a spacer, follow only when the share item was added, a spacer is wanted, a source view
	 * is given and the document is cached; canRefresh false leaves out the share item and so the
	 * extension items too.
	 */
	public void addDocumentOverflowItems (CPViewBase sourceView, final String documentId, final String tabId, ArrayList items, boolean canRefresh, boolean includeSpacer, ExecutionBlock hopAction)
	{
		CPPopupListItem item = this.createCopyLinkItem(documentId);
		items.add(item);
		if (EMApplication.getAppInfo().getSupportsWorkspaces() && this.getSupportsBookmarks())
		{
			item = EMLinkedDocumentManager.createBookmarkPopupItem(documentId, new StringBlock() {
			
				public void invoke (String docId)
				{
					EMLinkedDocumentManager.this.createAndLinkBookmarkToOverview(docId);
				}});
			items.add(item);
		}
		boolean isSharable = false;
		if (canRefresh && this.canBeShared(documentId))
		{
			isSharable = true;
			item = this.createSharingPopupItem(documentId, tabId);
			items.add(item);
		}
		item = this.createMuteNotificationsItem(documentId);
		if (item != null)
		{
			items.add(item);
		}
		if (tabId != null)
		{
			this.addMoveToItem(documentId, tabId, items);
		}
		if (isSharable && includeSpacer && sourceView != null)
		{
			LinkedDocument myDoc = this.getDocumentOrInfo(documentId);
			if (myDoc != null)
			{
				if (items.size() > 0)
				{
					items.add(new CPPopupListItemSpacer());
				}
				EMApplicationInfo.getAppInfo().extendDocumentOverflowItems(sourceView, items, myDoc, tabId, hopAction);
			}
		}
	}
	public void shareDocument (String documentId, String tabId)
	{
		EMGoogleAnalyticsUtility.registerEvent(this.getGACategory(), EMGoogleAnalyticsConstants.actionDashboardShare);
		if (tabId == null)
		{
			// A null tab falls back to the signed-in user's own id.
			tabId = EMUserFileManager.getUserFile().getIdentifier();
		}
		EMLinkedDocumentSharingView.share(documentId, this.getDocumentType(), tabId);
	}
	/**
	 * Types that move anywhere offer the item only to admins of the cached document. Otherwise the
	 * tab must be an editable workspace that is not an organization: a project also needs an
	 * editable parent team, and a workspace moves within itself. A spacer goes first when the list
	 * is not empty.
	 */
	private void addMoveToItem (String documentId, String tabId, ArrayList popupItems)
	{
		LinkedDocument doc;
		if (this.getSupportsMovingAnywhere())
		{
			doc = this.getDocumentOrInfo(documentId);
			if (doc != null && EMUserFileManager.canAdmin(doc))
			{
				popupItems.add(this.createMoveAnywhereItem(tabId, documentId));
			}
		}
		else if (this.getSupportsMovingToProject() && EMApplication.getAppInfo().getSupportsWorkspaces() && tabId != null)
		{
			EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(tabId);
			if (workspace != null && EMUserFileManager.canEdit(workspace) && !DocumentLink.isOrg(workspace.getDocType()))
			{
				if (DocumentLink.isProject(workspace.getDocType()))
				{
					String teamId = workspace.getWorkspaceIdFromPath();
					if (teamId != null && EMUserFileManager.canEdit(EMTeamManager.getTeam(teamId)))
					{
						String projectTabId = workspace.getIdentifier();
						if (popupItems.size() > 0)
						{
							popupItems.add(new CPPopupListItemSpacer());
						}
						popupItems.add(this.createMoveToItem(teamId, projectTabId, documentId));
					}
				}
				else if (DocumentLink.isWorkspace(workspace.getDocType()))
				{
					if (popupItems.size() > 0)
					{
						popupItems.add(new CPPopupListItemSpacer());
					}
					popupItems.add(this.createMoveToItem(tabId, null, documentId));
				}
			}
		}
	}
	private CPPopupListItem createMoveAnywhereItem (final String tabId, final String documentId)
	{
		return new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), documentId, new CancellableObjectBlock() {
		
				public boolean invoke (Object obj)
				{
					EMLinkedDocumentManager.this.pickWorkspaceToMoveTo(tabId, (String)obj);
					return true;
				}});
	}
	private void pickWorkspaceToMoveTo (final String tabId, final String documentId)
	{
		// The current tab is excluded from the picker, and only the first pick is used.
		ArrayList excludeIds = new ArrayList();
		excludeIds.add(tabId);
		EMTeamPickerView.showDialog(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), excludeIds, new ListBlock() {
		
				public void invoke (ArrayList obj)
				{
					if (obj.size() > 0)
					{
						EMLinkedDocumentManager.this.moveToProject(tabId, null, (String)obj.get(0), documentId);
					}
				}});
	}
	private CPPopupListItem createMoveToItem (final String workspaceId, final String projectId, final String documentId)
	{
		return new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), documentId, new CancellableObjectBlock() {
		
				public boolean invoke (Object obj)
				{
					EMLinkedDocumentManager.this.pickProjectToMoveTo(workspaceId, projectId, (String)obj);
					return true;
				}});
	}
	private void pickProjectToMoveTo (final String workspaceId, final String projectId, final String documentId)
	{
		EMProjectPicker.show(EMUtility.getRootView(), workspaceId, projectId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), new StringBlock() {
		
				public void invoke (String id)
				{
					EMLinkedDocumentManager.this.moveToProject(workspaceId, projectId, id, documentId);
				}});
	}
	/**
	 * A given previous project tab replaces the previous parent id. The old parent link is removed
	 * and a parent link to the new id is added, then the document is saved with local notify; save
	 * errors are ignored.
	 */
	private void moveToProject (String prevParentId, String prevParentTabId, String newParentId, String documentId)
	{
		if (prevParentTabId != null)
		{
			prevParentId = prevParentTabId;
		}
		final LinkedDocument doc = this.getDocumentOrInfo(documentId);
		if (doc != null)
		{
			doc.addSingleLinkToRemoveById(prevParentId);
			EMLinkedDocumentManager parentManager = EMManager.managerByDocIdWithSuffix(newParentId);
			if (parentManager != null)
			{
				DocumentLink link = DocumentLink.createParentLink(parentManager.getDocumentType(), newParentId);
				doc.addSingleLinkToAdd(link);
				this.updateDocument(doc, null, true, new ExecutionBlock() {
				
					public void invoke ()
					{
						EMGoogleAnalyticsUtility.registerEvent(EMLinkedDocumentManager.this.getGoogleAnalyticsCategoryForDocument(doc), EMGoogleAnalyticsConstants.actionMoved, EMGoogleAnalyticsConstants.labelToProject);
					}}, new CloudErrorBlock() {
				
					public void invoke (CloudError error)
					{
					}});
			}
		}
	}
	protected CPPopupListItem createCopyLinkItem (final String documentId)
	{
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyLink);
		CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getLinkIcon(), title, documentId, new CancellableObjectBlock() {
		
				public boolean invoke (Object object)
				{
					EMLinkedDocumentManager.this.copyLinkToClipboard((String)object, true);
					return true;
				}});
		return item;
	}
	/**
	 * Returns null unless the type supports notifications and the mute item, the document is a
	 * cached EMLinkedDocument, and its group configuration is not 0. The label and icon show the
	 * action the tap will take.
	 */
	protected CPPopupListItem createMuteNotificationsItem (String activityId)
	{
		if (!this.getSupportsNotifications())
		{
			return null;
		}
		if (!this.getSupportsMuteNotificationItem())
		{
			return null;
		}
		LinkedDocument document = this.resolveDocumentById(activityId);
		if (document != null && document instanceof EMLinkedDocument)
		{
			EMLinkedDocument linkedDocument = (EMLinkedDocument)document;
			String notificationType = document.resolveKind();
			if (EMNotificationManager.isGroupConfigEnabled(document.getDocType(), notificationType) == 0)
			{
				return null;
			}
			boolean isNotificationMuted = this.isDocumentNotificationMuted(activityId);
			String title = NativeEMLocalizeUtil.localize(isNotificationMuted ? EMLocalizationKeys.unmuteNotifications : EMLocalizationKeys.muteNotifications);
			PathIcon image = isNotificationMuted ? EMIcons.icons().getBellIcon() : EMIcons.icons().getBellUnfollowIcon();
			CPPopupListItem item = new CPPopupListItem(image, title, activityId, new CancellableObjectBlock() {
			
					public boolean invoke (Object context)
					{
						EMLinkedDocumentManager.this.toggleMuteNotificationForDocument((String)context);
						return true;
					}});
			return item;
		}
		return null;
	}
	public boolean isDocumentNotificationMuted (String activityId)
	{
		LinkedDocument document = this.resolveDocumentById(EMChatManager.convertActivityIdToDocumentId(activityId));
		if (document != null)
		{
			return document.getIsMuted();
		}
		return false;
	}
	/**
	 * Flips the flag on the cached copy and then sends only that flag; returns the new state, or
	 * false when the document is not cached.
	 */
	public boolean toggleMuteNotificationForDocument (String activityId)
	{
		LinkedDocument document = this.resolveDocumentById(EMChatManager.convertActivityIdToDocumentId(activityId));
		if (document != null)
		{
			document.setIsMuted(!document.getIsMuted());
			this.updateIsMuted(document, null, null);
			return document.getIsMuted();
		}
		return false;
	}
	LinkedDocument createDocumentForIsMutedUpdate (LinkedDocument originalDoc)
	{
		CPJSONObject partial = new CPJSONObject();
		partial.setValueForKey(LinkedDocument.iDKey, originalDoc.getIdentifier());
		partial.setValueForKey(LinkedDocument.documentTypeKey, originalDoc.getDocType());
		partial.setValueForKey(LinkedDocument.isMutedKey, originalDoc.getIsMuted());
		return this.createDocument(partial);
	}
	protected void copyLinkToClipboard (String documentId, boolean showMessage)
	{
		// Nothing happens when the type builds no URL; the analytics events are logged only after
		// the copy.
		String url = this.resolvePublicUrlForDocument(documentId);
		if (CPStringUtility.isNullOrEmpty(url))
		{
			return;
		}
		NativeUIUtility.utility().copyTextToClipboard(url);
		if (showMessage)
		{
			CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlAddedToClipboard), null, null);
		}
		LinkedDocument document = this.getDocumentOrInfo(documentId);
		if (document != null)
		{
			EMGoogleAnalyticsUtility.registerEvent(this.getGoogleAnalyticsCategoryForDocument(document), EMGoogleAnalyticsConstants.actionCopied, this.getGoogleAnalyticsCategoryLabelForDocument(document) + " " + EMGoogleAnalyticsConstants.labelLink);
		}
		EMGoogleAnalyticsUtility.logScorecardEventNoGA(this.getGoogleAnalyticsCategoryForDocument(document), EMGoogleAnalyticsConstants.actionCopyLink, this.getGoogleAnalyticsCategoryLabelForDocument(document));
	}
	public CPPopupListItem createSharingPopupItem (final String documentId, final String tabId)
	{
		CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), null, new CancellableObjectBlock() {
		
				public boolean invoke (Object object)
				{
					EMLinkedDocumentManager.this.shareDocument(documentId, tabId);
					return true;
				}});
		return item;
	}
	/**
	 * Offers to add a bookmark when none exists, with the id as context; otherwise it offers
	 * removal, with the existing card as context.
	 */
	public static CPPopupListItem createBookmarkPopupItem (String documentId, final StringBlock callOverview)
	{
		EMDataCard existingBookmark = EMLinkedDocumentManager.getBookmarkForDocumentId(documentId);
		CPPopupListItem item;
		if (existingBookmark == null)
		{
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmark);
			item = new CPPopupListItem(EMIcons.icons().getEmptystateOverviewBookmarkIcon(), title, documentId, new CancellableObjectBlock() {
			
					public boolean invoke (Object context)
					{
						callOverview.invoke((String) context);
						return true;
					}});
		}
		else
		{
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeBookmark);
			item = new CPPopupListItem(EMIcons.icons().getBookmarkRemoveIcon(), title, existingBookmark, new CancellableObjectBlock() {
			
					public boolean invoke (Object context)
					{
						EMLinkedDocumentManager.removeBookmark((EMDataCard) context);
						return true;
					}});
		}
		return item;
	}
	/**
	 * A linear scan over the user's bookmarks, comparing each card's unique id with the document
	 * id.
	 */
	protected static EMDataCard getBookmarkForDocumentId (String documentId)
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		if (userFile != null)
		{
			ArrayList allBookmarkIds = userFile.getBookmarkIds();
			for (int i = 0;i<allBookmarkIds.size();i++)
			{
				String bookmarkId = (String)allBookmarkIds.get(i);
				EMDataCard bookmark = userFile.resolveBookmarkForId(bookmarkId);
				if (CPStringUtility.areStringsEqual(bookmark.getUniqueId(), documentId))
				{
					return bookmark;
				}
			}
		}
		return null;
	}
	/**
	 * Removes both the one-way link and the bookmark item, then saves the user file; if that save
	 * fails, it tries again removing only the item.
	 */
	public static void removeBookmark (final EMDataCard card)
	{
		final EMUserFile userFile = EMUserFileManager.getUserFile();
		DocumentLink link = card.createChildLink();
		if (link != null)
		{
			userFile.removeOneWayChildLink(link.getIdentifier(), link.getDocumentType(), null);
		}
		userFile.removeChildItemForProperty(DocumentLink.bookmarksCollectionProperty, card, true, null);
		final EMLinkedDocumentManager userFileManager = EMManager.managerForDocType(DocumentLink.documentTypeUserFile);
		userFileManager.updateDocument(userFile, null, true, new ExecutionBlock() {
		
				public void invoke ()
				{
					EMLinkedDocumentManager.showBookmarkRemovedMessage();
				}}, new CloudErrorBlock() {
		
				public void invoke (CloudError error)
				{
					EMLinkedDocumentManager.tryRemovingAgainWithoutRemovingLink(card);
				}});
	}
	private static void tryRemovingAgainWithoutRemovingLink (EMDataCard card)
	{
		final EMUserFile userFile = EMUserFileManager.getUserFile();
		userFile.removeChildItemForProperty(DocumentLink.bookmarksCollectionProperty, card, true, null);
		final EMLinkedDocumentManager userFileManager = EMManager.managerForDocType(DocumentLink.documentTypeUserFile);
		userFileManager.updateDocument(userFile, null, true, new ExecutionBlock() {
		
				public void invoke ()
				{
					EMLinkedDocumentManager.showBookmarkRemovedMessage();
				}}, new CloudErrorBlock() {
		
				public void invoke (CloudError error)
				{
				}});
	}
	/**
	 * The card is built from the cached copy when there is one, otherwise from the id alone. A
	 * one-way view link is added only for types that link their bookmarks.
	 */
	public void createAndLinkBookmarkToOverview (String documentId)
	{
		LinkedDocument document = this.getDocumentOrInfo(documentId);
		EMDocumentCard bookmark = document != null ? this.createCardWithDocument(document) : this.createCard(documentId);
		if (EMUserFileManager.getUserFile() != null)
		{
			DocumentLink bookmarkChildLink = this.getSupportsLinkingBookmarks() ? DocumentLink.createOneWayChildLink(this.getDocumentType(), documentId, DocumentLink.sharedPermissionTypeView) : null;
			EMLinkedDocumentManager.addBookmark(bookmark, this.getGoogleAnalyticsCategoryLabelForDocument(document), bookmarkChildLink);
		}
	}
	/**
	 * Adds the card with a bookmark activity and saves the user file; save errors are ignored.
	 */
	public static void addBookmark (EMDataCard bookmark, String documentName, DocumentLink bookmarkChildLink)
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		if (userFile != null)
		{
			EMLinkedDocumentManager userFileManager = EMManager.managerForDocType(DocumentLink.documentTypeUserFile);
			userFile.addChildItemForProperty(DocumentLink.bookmarksCollectionProperty, bookmark, true, new BackingStoreActivity(EMGoogleAnalyticsConstants.actionBookmarked, documentName, EMLocalizationKeys.activityBookmarked, null, null));
			if (bookmarkChildLink != null)
			{
				userFile.addSingleLinkToAdd(bookmarkChildLink);
			}
			userFileManager.updateDocument(userFile, null, true, new ExecutionBlock() {
			
					public void invoke ()
					{
						EMLinkedDocumentManager.showBookmarkAddedMessage();
					}}, new CloudErrorBlock() {
			
					public void invoke (CloudError error)
					{
					}});
		}
	}
	private static void showBookmarkAddedMessage ()
	{
		String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarkAdded);
		CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), message, null, null);
	}
	private static void showBookmarkRemovedMessage ()
	{
		String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarkRemoved);
		CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), message, null, null);
	}
	protected boolean getSupportsLinkingBookmarks ()
	{
		return false;
	}
	public boolean isValidOpenPath (String path)
	{
		return CPStringUtility.areStringsEqual(path, this.getOpenDocumentPath());
	}
	public EMOpenDocumentNavigationItem openDocumentNavigationItem ()
	{
		return new EMOpenDocumentNavigationItem(this.getDocumentType(), this.getOpenDocumentPath());
	}
	/**
	 * The prefix is the text before the first underscore when it is 1 to 8 characters long:
	 * "ab12_x9" gives "ab12", "_x" gives null (index 0), and "abcdefghi_x" gives null (index 9).
	 */
	public static String extractOrgPrefixFromId (String documentId)
	{
		if (documentId == null)
		{
			return null;
		}
		int index = NativeStringUtility.indexOf(documentId, "_");
		if (index > 0 && index <= organizationPrefixLength)
		{
			return NativeStringUtility.substring(documentId, 0, index);
		}
		return null;
	}
	public static String generateIdUsingParentId (String parentId)
	{
		String orgId = EMLinkedDocumentManager.extractOrgPrefixFromId(parentId);
		// A new id takes the parent's organization prefix, followed by an underscore and a
		// lower-case generated id.
		return orgId + "_" + NativeStringUtility.generateUID().toLowerCase();
	}
	/**
	 * Registers the filter id for sockets under this type so that its sync messages arrive through
	 * handleExternalRefresh. It also stores the destroyed callback and returns the key of the
	 * child callback registered on filterId:collectionKey.
	 */
	public String registerFilterId (String filterId, LinkedDocumentChildNotificationDelegate callback, ExecutionBlock destroyedCallback)
	{
		EMSocketManager.registerDocument(this.getDocumentType(), filterId);
		_filterResetCallbackManager.register(filterCallbackKey, filterId, destroyedCallback);
		return this.registerChildCallback(filterId, this.getCollectionKey(), callback);
	}
	public void unregisterFilterId (String docId, String filterId)
	{
		EMSocketManager.unregisterDocument(filterId);
		_filterResetCallbackManager.unregister(filterCallbackKey, filterId);
		this.unregisterChildCallback(docId, filterId, this.getCollectionKey());
	}
	private void notifyFilterDestroyed (String docId)
	{
		// Each destroyed callback for the filter runs, from last to first.
		ArrayList callbacks = _filterResetCallbackManager.getCallbackObjectsToNotify(docId);
		for (int i = callbacks.size() - 1;i >= 0;i--)
		{
			((ExecutionBlock)callbacks.get(i)).invoke();
		}
	}
	/**
	 * Sorts each parent's ancestor paths into the three output lists. Links with the delete prefix
	 * or unsupported by this type are skipped, and a path is dropped at its first link the
	 * previous type does not support. A complete path must end at a workspace: shared and viewable
	 * go to sharedTabPaths, viewable to myTeamPaths, and the rest to notSharedPaths. A workspace
	 * parent also gets a one-link path of its own.
	 */
	public void getValidPathsFromParentsList (ArrayList parents, ArrayList myTeamPaths, ArrayList sharedTabPaths, ArrayList notSharedPaths)
	{
		ArrayList result = new ArrayList();
		for (int i = 0;i<parents.size();i++)
		{
			DocumentLink link = (DocumentLink)parents.get(i);
			boolean isSharedByCurrentUser = link.getShared();
			String docType = link.getDocumentType();
			if (NativeStringUtility.startsWith(link.getIdentifier(), ActivityTrackingBackingStore.DELETE_PREFIX))
			{
				continue;
			}
			if (!this.isSupportedParentLink(link))
			{
				continue;
			}
			ArrayList paths = link.getAncestorsPaths();
			int pathCount = paths.size();
			for (int k = 0;k<pathCount;k++)
			{
				docType = link.getDocumentType();
				ArrayList currentPath = new ArrayList();
				currentPath.add(link);
				String teamId = null;
				if (DocumentLink.isWorkspaceBase(docType))
				{
					teamId = link.getIdentifier();
				}
				ArrayList ancestorPath = (ArrayList)paths.get(k);
				boolean canViewPath = EMUserFileManager.canViewAncestorsPath(link, ancestorPath);
				boolean addDirectly = false;
				for (int pathLinkIndex = 0;pathLinkIndex<ancestorPath.size();pathLinkIndex++)
				{
					DocumentLink pathLink = (DocumentLink)ancestorPath.get(pathLinkIndex);
					if (pathLink.getShared())
					{
						isSharedByCurrentUser = true;
					}
					EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
					if (manager != null && manager.isSupportedParentLink(pathLink))
					{
						currentPath.add(pathLink);
						docType = pathLink.getDocumentType();
						if (teamId == null && DocumentLink.isWorkspaceBase(docType))
						{
							teamId = pathLink.getIdentifier();
						}
					}
					else
					{
						addDirectly = true;
						break;
					}
				}
				if (!addDirectly)
				{
					if (DocumentLink.isWorkspaceBase(docType))
					{
						if (isSharedByCurrentUser && canViewPath)
						{
							sharedTabPaths.add(currentPath);
						}
						else if (canViewPath)
						{
							myTeamPaths.add(currentPath);
						}
						else
						{
							notSharedPaths.add(currentPath);
						}
					}
				}
			}
			if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
			{
				boolean canViewPath = EMUserFileManager.canViewAncestorsPath(link, new ArrayList());
				ArrayList currentPath = new ArrayList();
				currentPath.add(link);
				EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getDocumentType());
				// A workspace this type supports as a direct parent counts as the user's own;
				// otherwise it is shared, or viewable but not shared, or left out.
				if (manager != null && manager.isSupportedParentLink(link))
				{
					myTeamPaths.add(currentPath);
				}
				else if (isSharedByCurrentUser)
				{
					sharedTabPaths.add(currentPath);
				}
				else if (canViewPath)
				{
					notSharedPaths.add(currentPath);
				}
			}
		}
	}
	public ArrayList getFilterFieldList (EMFilterScope scope, boolean selectOnly)
	{
		return null;
	}
	/**
	 * Only the project and name filters exist in the base; any other type gives null.
	 */
	public EMFilterItemBase createFilterItemForType (String filterType, CPJSONObject json)
	{
		if (filterType.equals(EMFilter.field_Project))
		{
			return new EMFilterItemProject(this.getDocumentType(), json);
		}
		else if (filterType.equals(EMFilter.field_Name))
		{
			return new EMFilterItemName(this.getDocumentType(), json);
		}
		else
		{
			return null;
		}
	}
	public String getFilterFieldDisplayString (String filterType)
	{
		if (filterType.equals(EMFilter.field_Project))
		{
			return EMProjectManager.manager().resolveDocumentTypeName(null, false);
		}
		else if (filterType.equals(EMFilter.field_Name))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.name);
		}
		else
		{
			return null;
		}
	}
	protected ArrayList getPagedCollectionProperties ()
	{
		return null;
	}
	public EMBasicFilterCellBase createBasicFilterCellForField (String field, ExecutionBlock actionBlock)
	{
		return this.createBasicFilterCellForField(field, actionBlock, null, null);
	}
	public EMBasicFilterDescriptor createBasicFilterDescriptorForField (String field, ExecutionBlock actionBlock)
	{
		return this.createBasicFilterCellForField(field, actionBlock);
	}
	public LinkedDocumentFilterQueryBuilder createQueryBuilder ()
	{
		return null;
	}
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch (HashMap options)
	{
		return null;
	}
	protected ArrayList resolveGroupIdsForGlobalSearch (HashMap options)
	{
		// No team ids in the options gives an empty list.
		return options.containsKey(LinkedDocumentFilterQueryBuilder.searchOptions_TeamIds) ? (ArrayList)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_TeamIds) : new ArrayList();
	}
	protected boolean shouldGlobalSearchAllGroups (HashMap options)
	{
		return NativeDictionaryUtility.containsKey(options, LinkedDocumentFilterQueryBuilder.searchOptions_AllGroups);
	}
	protected void addLinksToBuilder (LinkedDocumentFilterQueryBuilder builder, HashMap options)
	{
		this.addLinksToBuilder(builder, null, options);
	}
	/**
	 * Builds an "any parent" condition from the group ids. User ids count only for types stored in
	 * user files, and documents shared with the user are added for each global type when all
	 * groups are requested, which happens only when at least one group id is present. With no
	 * condition, the builder gets an empty local id list.
	 */
	protected void addLinksToBuilder (LinkedDocumentFilterQueryBuilder builder, ArrayList globalSearchTypes, HashMap options)
	{
		ArrayList searchGroupIds = this.resolveGroupIdsForGlobalSearch(options);
		if (searchGroupIds.size() > 0)
		{
			ParentsQueryOperator parentsOperator = new ParentsQueryOperator();
			ArrayList parentsConditions = new ArrayList();
			for (int i = 0;i<searchGroupIds.size();i++)
			{
				String groupId = (String)searchGroupIds.get(i);
				String docType = EMManager.docTypeForDocId(groupId);
				if (DocumentLink.isUser(docType))
				{
					if (this.getSupportsDocTypeInUserFile())
					{
						this.addToUserFileSearch(groupId, builder, parentsConditions);
					}
				}
				else
				{
					parentsConditions.add(new LinkedDocumentInfo(docType, groupId).getJSONObject());
				}
			}
			if (globalSearchTypes != null && this.shouldGlobalSearchAllGroups(options))
			{
				for (int i = 0;i<globalSearchTypes.size();i++)
				{
					String docType = (String)globalSearchTypes.get(i);
					ArrayList sharedWithMeDocs = EMManager.getAllSharedWithMeDocumentIdsForDocType(docType, false, true);
					for (int k = 0;k<sharedWithMeDocs.size();k++)
					{
						String docId = (String)sharedWithMeDocs.get(k);
						parentsConditions.add(new LinkedDocumentInfo(docType, docId).getJSONObject());
					}
				}
			}
			if (parentsConditions.size() > 0)
			{
				parentsOperator.setAny(parentsConditions);
				builder.setLinksOperator(parentsOperator);
				return;
			}
		}
		builder.setLocalDocIds(new ArrayList());
	}
	protected void addToUserFileSearch (String docId, LinkedDocumentFilterQueryBuilder builder, ArrayList parentConditions)
	{
		parentConditions.add(new LinkedDocumentInfo(DocumentLink.documentTypeUserFile, docId).getJSONObject());
	}
	public void showCreateNewDocumentDialog (CPViewBase sourceView, String pathPart, StringBlock successBlock)
	{
		this.showCreateNewDocumentDialog(sourceView, pathPart, successBlock, null);
	}
	public void showCreateNewDocumentDialog (CPViewBase sourceView, String pathPart, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		this.showCreateNewDocumentDialog(sourceView, pathPart, true, successBlock, errorBlock);
	}
	public void showCreateNewDocumentDialog (CPViewBase sourceView, String pathPart, boolean closeNewDocPanel, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		// A paywall restriction silently skips the dialog.
		if (EMPaywallManager.isRestrictedToAddNew(this.getDocumentType(), pathPart))
		{
			return;
		}
		this.displayNewDocumentDialog(sourceView, pathPart, closeNewDocPanel, successBlock, errorBlock);
	}
	protected void displayNewDocumentDialog (CPViewBase sourceView, String pathPart, boolean closeNewDocPanel, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
	}
	/**
	 * The primary property sorts in the given direction, and the additional ones ascending. With
	 * no properties, the input list is returned as it is.
	 */
	public ArrayList sortDocuments (String sortProperty, boolean ascending, ArrayList additionalSortProperties, ArrayList docIds)
	{
		ArrayList sortInfos = new ArrayList();
		if (sortProperty != null)
		{
			sortInfos.add(new CPCustomSortPropInfo(sortProperty, ascending));
		}
		if (additionalSortProperties != null)
		{
			for (int i = 0;i<additionalSortProperties.size();i++)
			{
				sortInfos.add(new CPCustomSortPropInfo((String)additionalSortProperties.get(i), true));
			}
		}
		if (sortInfos.size() > 0)
		{
			return NativeSortUtility.sortListCustom(docIds, sortInfos, new CustomSortComparisonBlock() {
			
				public int invoke (Object first, Object second, ArrayList propInfos)
				{
					return EMLinkedDocumentManager.this.compareDocument((String)first, (String)second, propInfos);
				}});
		}
		return docIds;
	}
	/**
	 * Descending order swaps the operands. A property is skipped when either document is not
	 * cached, and the first non-zero string comparison decides; when every property ties, the
	 * result is 0.
	 */
	private int compareDocument (String firstId, String secondId, ArrayList propInfos)
	{
		LinkedDocument firstDoc = this.getDocumentOrInfo(firstId);
		LinkedDocument secondDoc = this.getDocumentOrInfo(secondId);
		for (int i = 0;i<propInfos.size();i++)
		{
			CPCustomSortPropInfo info = (CPCustomSortPropInfo)propInfos.get(i);
			LinkedDocument left = info.ascending ? firstDoc : secondDoc;
			LinkedDocument right = info.ascending ? secondDoc : firstDoc;
			if (left != null && right != null)
			{
				int result = NativeStringUtility.compare(left.resolveStringForKey(info.property), right.resolveStringForKey(info.property));
				if (result != 0)
				{
					return result;
				}
			}
		}
		return 0;
	}
	public boolean getSupportsDocTypeInUserFile ()
	{
		return false;
	}
	protected abstract String getGoogleAnalyticsCategory ();
	protected ArrayList getPropertiesToExcludeFromRefresh ()
	{
		return null;
	}
	public boolean supportsViewItem (String kind)
	{
		return true;
	}
	public boolean treatDocumentAsInfo (String docId, LinkedDocument newDoc, LinkedDocument previousDoc)
	{
		return false;
	}
	public void willShowPeoplePickerForSharing (LinkedDocument doc, EMPeoplePicker picker)
	{
	}
	public static String draftIdSuffix = "_draft";
	/**
	 * Managers whose lists hold sections resolve the list's default section here; the base has
	 * none.
	 */
	protected void resolveDefaultSectionIdForList (String listId, boolean createIfNotFound, StringBlock success, CloudErrorBlock error)
	{
	}
	public static String getDefaultSectionName ()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.general);
	}
	public String getFullCollectionKey ()
	{
		return this.getCollectionKey();
	}
	/**
	 * Managers whose documents hold pinned cards pin the card into the section as well.
	 */
	public void pinCardToSection (EMDataCard card, String sectionId)
	{
	}
	public void cancelBatchRequest (String batchKey)
	{
		_getBatchedDocumentsQueue.cancel(batchKey);
	}
	public ArrayList getCollectionIdsForParentDocument (EMLinkedDocument parentDoc)
	{
		// As for groups, an empty list is returned when there is no parent.
		return parentDoc != null ? parentDoc.childDocumentIdsForKey(this.getCollectionKey()) : new ArrayList();
	}
	public EMDocumentThumbnailInstructions createThumbnailInstructions (String docId, boolean largeMode)
	{
		return null;
	}
	/**
	 * The icon of the data provider behind a listed document, for types that have one.
	 */
	public PathIcon resolveDocumentProviderIcon (EMLinkedDocumentPopupListItem listItem)
	{
		return null;
	}
	public EMDocumentThumbnailInstructions loadThumbnailInstructions (CPJSONObject encodedInstructions)
	{
		return null;
	}
	public void populateListOfPreviewInstructionsForDocument (LinkedDocument document, ArrayList itemsToGenerate, ArrayList itemsToObtain)
	{
	}
	/**
	 * Template support of this doc type; the managers whose documents can be templates override these.
	 * Returns true when templates of this type are locked; otherwise the block runs.
	 */
	public boolean checkTemplatePaywallState (ExecutionBlock unlockedBlock)
	{
		if (unlockedBlock != null)
		{
			// The unlocked block runs at once, before false is returned.
			unlockedBlock.invoke();
		}
		return false;
	}
	public EMTemplateMetadata loadTemplateMetadata (CPJSONObject encodedMetadata)
	{
		return new EMTemplateMetadata(this.getContextId(), encodedMetadata);
	}
	public EMTemplateCreateView resolveTemplateView (EMTemplateInsertInfo insertInfo, EMTemplateViewInfo viewInfo, ObjectBlock completionBlock, CloudErrorBlock errorBlock)
	{
		return null;
	}
	public EMTemplateProviderGridCell resolveTemplateGridCell (String docId, String docType)
	{
		return new EMTemplateProviderGridCell(this.getContextId(), docId, docType);
	}
	public CPJSONObject createTemplate (EMTemplateItemInfo info)
	{
		// The template records this type's collection key and document type.
		return new EMTemplateItem(info, this.getCollectionKey(), this.getDocumentType());
	}
	public void cloneTemplate (EMTemplate template, StringBlock completeBlock, CloudErrorBlock errorBlock)
	{
	}
	public boolean canTemplateBeShared (String docId)
	{
		return true;
	}
	public String resolveDeletionMessageForTemplates (LinkedDocument doc, boolean isPlural)
	{
		return this.resolveDeleteQuestion(doc.getIdentifier());
	}
	public String resolveTemplateTypeName (String docId, boolean plural)
	{
		return this.resolveDocumentTypeName(docId, plural);
	}
	public String resolveTemplateCountName (boolean plural)
	{
		return this.resolveDocumentTypeName(null, plural);
	}
	public String getTemplateCountCollectionKey ()
	{
		return this.getCollectionKey();
	}
	public PathIcon resolveTemplateEmptyStateIcon ()
	{
		return EMIcons.icons().getTemplatesIcon();
	}
	public String resolveTemplateEmptyStateTitle ()
	{
		return null;
	}
	public String resolveTemplateEmptyStateSubtitle ()
	{
		return null;
	}
	public ArrayList getSupportedOutOfBoxTemplateDocTypes ()
	{
		return null;
	}
	public ArrayList getOutOfBoxTemplatesSupportedDepartments ()
	{
		return new ArrayList();
	}
	public String getFallbackTemplateSupportedDepartment ()
	{
		return null;
	}
	public boolean getTemplateTypeSupportsEdit ()
	{
		return true;
	}
	public boolean getTemplateTypeIsLibrary ()
	{
		return false;
	}
	public boolean getTemplateTypeSupportsOutOfOrgTemplates ()
	{
		return false;
	}
	public boolean getSupportsCopyAndEditTemplate ()
	{
		return false;
	}
	public boolean getTemplateSupportsGlobalRecents ()
	{
		return false;
	}
	public boolean getTemplateTabSupportsGridView ()
	{
		return true;
	}
	public boolean getTemplateTabSupportsListView ()
	{
		return true;
	}
	public boolean getTemplateTabSupportsFilters ()
	{
		return true;
	}
	public boolean getTemplateTabShowMyTemplates ()
	{
		return true;
	}
	public boolean getTemplateTabSupportsOutOfBox ()
	{
		return false;
	}
	public boolean getTemplateTabSupportsAllTemplates ()
	{
		return true;
	}
	public boolean getTemplateTabSupportsSearchTemplates ()
	{
		return false;
	}
	public boolean getTemplateTabSupportsLocation ()
	{
		return true;
	}
	public boolean getTemplateTabSupportsOrgLocation ()
	{
		return true;
	}
}
