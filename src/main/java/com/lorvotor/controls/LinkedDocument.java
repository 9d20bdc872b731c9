/*
 * Models a document held as JSON properties whose raw "links", "shares" and "organizations" lists
 * are turned into cached DocumentLink collections, an id lookup, parent, shared and organization
 * groupings, and named ancestor paths. ensureLinks rebuilds all of these whenever _links is null,
 * so every method that edits the raw lists clears _links and the next read rebuilds them. Edits
 * meant for the server are queued in the "addLinks", "removeLinks" and "sendNotifications"
 * properties. A pending add and a pending removal of the same link id cancel each other instead of
 * both being queued, and activities are stored in the ledger keyed by link id. Subclasses supply
 * the path calculation, name lookup, group availability and fallback document type through
 * overridable hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must supply getFallbackDocType and childDocumentIdsForKey; most other protected
 * methods are hooks whose base versions do nothing or return null, false or empty.
 */
public abstract class LinkedDocument extends ActivityTrackingBackingStore {
	private boolean _treatAsInfo;
	private boolean _hasSentActivityMessages;
	/**
	 * -1 marks the time stamp as not yet read; getTimeStamp then loads "_ts" from the stored
	 * properties on first use.
	 */
	long _timeStamp = -1;
	/// <summary>
	/// Property name.
	/// </summary>
	public static String isMutedKey;
	public static String documentTypeKey;
	/// <summary>
	/// Property name.
	/// </summary>
	public static String addLinksKey;
	/**
	 * Every registered link from links, shares and organizations, in that order. Null means stale,
	 * and ensureLinks rebuilds this list and the collections derived from it.
	 */
	ArrayList _links;
	/**
	 * Link by identifier. The first link seen with a given id wins, so a share with the same id as
	 * an entry in links is dropped.
	 */
	HashMap _linksById;
	/**
	 * Display name for each name part key (by default the document type), taken only from the
	 * first path of the primary path list.
	 */
	HashMap _namedPathParts;
	/**
	 * Identifier for each name part key, filled from the same path as _namedPathParts.
	 */
	HashMap _idPathParts;
	/**
	 * Non-empty part names in path order, used to build the ancestor subtitle; organization names
	 * are left out unless getIncludeOrgInNamedPath is true.
	 */
	ArrayList _orderedNamedParts;
	/**
	 * Lists of paths, each a list of DocumentLink, filled by calculateParentLinkPaths; after
	 * fallback this may point at the shared or non-member list.
	 */
	ArrayList _validPaths;
	ArrayList _sharedPaths;
	private boolean _cancelSoftNotificationOnAdd;
	ArrayList _nonMemberPaths;
	ArrayList _ancestors;
	/**
	 * Built once by getShares straight from the raw shares list, apart from the collections built
	 * by ensureLinks.
	 */
	ArrayList _shares;
	/**
	 * Identifiers of parent links whose document type is a workspace base, collected by
	 * processParentLink while ensureLinks runs.
	 */
	ArrayList _workspaceIds;
	/**
	 * Parent links hold links of type parent plus every registered share; non-shared links hold
	 * links plus organizations.
	 */
	ArrayList _parentLinks;
	ArrayList _sharedLinks;
	ArrayList _orgLinks;
	ArrayList _nonSharedLinks;
	public static String linksKey;
	/**
	 * Paging info per child collection property, created on first request and handed over by
	 * transferReferences.
	 */
	HashMap _pagedChildDocumentInfos;
	/// <summary>
	/// Property name.
	/// </summary>
	public static String sharesKey;
	public static String requestsKey;
	/// <summary>
	/// Property name.
	/// </summary>
	public static String orgsKey;
	/**
	 * Cached result of resolveAllAvailableAncestorWorkspaceIds, cleared whenever ensureLinks
	 * rebuilds the links.
	 */
	ArrayList _availableTeamIds;
	private boolean _ignoreNavigate;
	/// <summary>
	/// Action for delete.
	/// </summary>
	public static String deleteAction;
	/// <summary>
	/// Action for permanently delete.
	/// </summary>
	public static String deletePermanentAction;
	/// <summary>
	/// Action for archive.
	/// </summary>
	public static String archiveAction;
	/// <summary>
	/// Action for validation.
	/// </summary>
	public static String validateAction;
	public static String notifyActionSelf;
	public static String notifyActionParents;
	public static String notifyActionAncestors;
	
	static {
		// Property names in the JSON store and action names passed through setAction or
		// addUpdateMessage.
		LinkedDocument.isMutedKey = "isMuted";
		LinkedDocument.documentTypeKey = "documentType";
		LinkedDocument.addLinksKey = "addLinks";
		LinkedDocument.linksKey = "links";
		LinkedDocument.sharesKey = "shares";
		LinkedDocument.requestsKey = "requests";
		LinkedDocument.orgsKey = "organizations";
		LinkedDocument.deleteAction = "delete";
		LinkedDocument.deletePermanentAction = "deletePermanent";
		LinkedDocument.archiveAction = "archive";
		LinkedDocument.validateAction = "validate";
		LinkedDocument.notifyActionSelf = "notifyself";
		LinkedDocument.notifyActionParents = "notifyparents";
		LinkedDocument.notifyActionAncestors = "notifyancestors";
	}
	
	/**
	 * Wraps the given JSON; the time stamp stays unread until getTimeStamp is first called.
	 */
	public LinkedDocument(final CPJSONObject dictionary) {
		super(dictionary);
		this._timeStamp = -1L;
	}
	
	public LinkedDocument() {
		this._timeStamp = -1L;
	}
	
	/**
	 * Base version returns the plain identifier.
	 */
	public String resolvedAlternateIdentifer() {
		return this.getIdentifier();
	}
	
	/// <summary>
	/// If set to true, the object is being treated as an info object.
	/// This can be getting or setting.
	/// </summary>
	public static String isDefaultKey = "isDefault";

	/**
	 * A default document (such as a list's first section) is named by its manager and not shown
	 * as a location of its own.
	 */
	public boolean getIsDefault() {
		return this.resolveBoolForKey(isDefaultKey);
	}

	/**
	 * Like the other setters here, stores the value and returns it unchanged.
	 */
	public boolean setIsDefault(boolean value) {
		this.setBoolProperty(isDefaultKey, value, null);
		return value;
	}

	/**
	 * Held only in memory, not written to the JSON properties.
	 */
	public boolean setTreatAsInfo(final boolean value) {
		return this._treatAsInfo = value;
	}
	
	public boolean getTreatAsInfo() {
		return this._treatAsInfo;
	}
	
	/// <summary>
	/// Whether activity messages of this backing store have been sent.
	/// This can be getting or setting.
	/// </summary>
	public boolean setHasSentActivityMessages(final boolean value) {
		// In-memory flag only; nothing in this class reads it.
		return this._hasSentActivityMessages = value;
	}
	
	public boolean getHasSentActivityMessages() {
		return this._hasSentActivityMessages;
	}
	
	/// <summary>
	/// Represents the document type for the object.
	/// This can be getting or setting.
	/// </summary>
	public String setDocType(final String value) {
		// Stored under documentType; getDocType falls back to the subclass default only when this
		// key resolves to null.
		this.setValueForKey(LinkedDocument.documentTypeKey, value);
		return value;
	}
	
	/**
	 * The message shown once the document is saved; null shows none. Kinds with their own
	 * message override it.
	 */
	public String getUpdatedTitle() {
		// Base version returns null, so no message is shown.
		return null;
	}

	public String getDocType() {
		// Only null triggers the fallback; any stored string, empty included, is returned as is.
		final String d = this.resolveStringForKey(LinkedDocument.documentTypeKey);
		if (d == null) {
			return this.getFallbackDocType();
		}
		return d;
	}
	
	/// <summary>
	/// Can be set to indicate a local action to act as if the 
	/// user has performed.
	/// This can be getting or setting.
	/// </summary>
	public String setAction(final String value) {
		this.setValueForKey("action", value);
		return value;
	}
	
	public String getAction() {
		return this.resolveStringForKey("action");
	}
	
	/// <summary>
	/// Indicates whether the object is new and hasn't been saved to the server yet.
	/// This can be getting or setting.
	/// </summary>
	public boolean setIsNewDocument(final boolean value) {
		this.setBoolProperty("newDocument", value, null);
		return value;
	}
	
	public boolean getIsNewDocument() {
		return this.resolveBoolForKey("newDocument");
	}
	
	/// <summary>
	/// If the document is muted.
	/// This can be getting or setting.
	/// </summary>
	public boolean setIsMuted(final boolean value) {
		this.setBoolProperty(LinkedDocument.isMutedKey, value, null);
		return value;
	}
	
	public boolean getIsMuted() {
		return this.resolveBoolForKey(LinkedDocument.isMutedKey);
	}
	
	/// <summary>
	/// Sets whether the object should wait for links to be updated.
	/// This can be getting or setting.
	/// </summary>
	public boolean setAwaitLinksUpdate(final boolean value) {
		// Stored flag under "awaitLinksUpdate"; this class only reads and writes it.
		this.setBoolProperty("awaitLinksUpdate", value, null);
		return value;
	}
	
	public boolean getAwaitLinksUpdate() {
		return this.resolveBoolForKey("awaitLinksUpdate");
	}
	
	/// <summary>
	/// Represents the time stamp of the last modification on the server.
	/// This can be getting or setting.
	/// </summary>
	public long setTimeStamp(final long value) {
		// Updates the cached field and the stored "_ts" together, so getTimeStamp does not re-read
		// the property.
		this._timeStamp = value;
		this.setValueForKey("_ts", value);
		return value;
	}
	
	public static String archivedOnKey = "archivedOn";
	public static String pendingRequestsKey = "pendingRequests";
	public static String requestedByUserKey = "requestedByUser";
	public static String messageKey = "message";

	/**
	 * Time the document was archived; 0 when it is not archived.
	 */
	public long getArchivedOn() {
		return this.resolveLongForKey(archivedOnKey);
	}

	public long setArchivedOn(long value) {
		this.setValueForKey(archivedOnKey, value);
		return value;
	}

	/**
	 * Held only in memory, never written to the JSON properties.
	 */
	private DocumentLink _archivedParent;

	/**
	 * The archived ancestor this document was last found under, if any; not stored.
	 */
	public DocumentLink getArchivedParent() {
		return this._archivedParent;
	}

	public DocumentLink setArchivedParent(DocumentLink value) {
		return this._archivedParent = value;
	}

	public String getUnarchiveRequestDeniedBy() {
		return this.resolveStringForKey("unarchiveRequestDeniedBy");
	}

	public String getUnarchiveRequestGrantedBy() {
		return this.resolveStringForKey("unarchiveRequestGrantedBy");
	}

	public long getTimeStamp() {
		// A stored value of -1 would keep the sentinel, so the property is re-read on each call in
		// that case.
		if (this._timeStamp == -1L) {
			this._timeStamp = this.resolveLongForKey("_ts");
		}
		return this._timeStamp;
	}
	
	/// <summary>
	/// Returns the links relationships loaded from the server.
	/// <seealso cref="T:Lorvotor.Documents.Model.Cloud.DocumentLink" /></summary>
	public ArrayList getLinks() {
		// Rebuilds the caches first if an edit cleared them.
		this.ensureLinks();
		return this._links;
	}
	
	/// <summary>
	/// Returns true if the object has a link to the document with the provided identifier, 
	/// otherwise false.
	/// </summary>
	public boolean containsLinkTo(final String identifier) {
		// Reads the raw links list directly, so shares and organizations are not searched and the
		// result reflects edits made since the last rebuild.
		final ArrayList links = this.resolveListForKey(LinkedDocument.linksKey);
		for (int i = 0; i < links.size(); ++i) {
			final CPJSONObject d = CPJSONObject.createFromJSONObject(links.get(i));
			if (d.resolveStringForKey(iDKey).equals(identifier)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An existing entry with the same id is removed from links and shares first, so the new link
	 * replaces it. For example, a link "a" that was a share ends up only in links and is no longer
	 * a shared parent after the rebuild.
	 */
	public void addLink(final DocumentLink link) {
		if (link.getIdentifier() != null) {
			// Refresh is skipped here because the caches are rebuilt once at the end.
			this.removeLink(link.getIdentifier(), true);
		}
		final ArrayList links = this.resolveListForKey(LinkedDocument.linksKey);
		links.add(link.getJSONObject());
		this.setValueForKey(LinkedDocument.linksKey, links);
		// Clearing _links forces ensureLinks to rebuild from the updated raw list.
		this._links = null;
		this.ensureLinks();
	}
	
	/**
	 * Organizations are not touched; only links and shares lose the entry. With skipRefresh true,
	 * the caches stay cleared until the next read.
	 */
	public void removeLink(String identifier, final boolean skipRefresh) {
		this.removeLinkByKey(LinkedDocument.linksKey, identifier);
		this.removeLinkByKey(LinkedDocument.sharesKey, identifier);
		this._links = null;
		if (!skipRefresh) {
			this.ensureLinks();
		}
	}
	
	/**
	 * Copies every entry whose id differs, comparing with areStringsEqual, and writes the list
	 * back even when nothing matched.
	 */
	public void removeLinkByKey(final String key, final String identifier) {
		final ArrayList links = this.resolveListForKey(key);
		final ArrayList newLinks = new ArrayList();
		for (int i = 0; i < links.size(); ++i) {
			if (!CPStringUtility.areStringsEqual(CPJSONObject.createFromJSONObject(links.get(i)).resolveStringForKey(iDKey), identifier)) {
				newLinks.add(links.get(i));
			}
		}
		this.setValueForKey(key, newLinks);
	}
	
	/**
	 * Prefers the first link of the first valid path, then the first parent link, and returns null
	 * when both are empty.
	 */
	public String getFirstValidParentId() {
		final ArrayList validPaths = this.getValidPaths();
		if (validPaths != null && validPaths.size() > 0) {
			final ArrayList validPath = (ArrayList)validPaths.get(0);
			if (validPath.size() > 0) {
				return ((DocumentLink)validPath.get(0)).getIdentifier();
			}
		}
		final ArrayList parentLinks = this.getParentLinks();
		if (parentLinks != null && parentLinks.size() > 0) {
			return ((DocumentLink)parentLinks.get(0)).getIdentifier();
		}
		return null;
	}
	
	public ArrayList getLinkedWorkspaceIds() {
		this.ensureLinks();
		return this._workspaceIds;
	}
	
	/// <summary>
	/// Resolves the available workspace identifiers from the direct 
	/// links and from the first workspace in each ancestor path.
	/// </summary>
	public ArrayList resolveAllAvailableAncestorWorkspaceIds() {
		// Result is cached until ensureLinks rebuilds. The base isGroupAvailable always returns
		// false, so in the base class the list is always empty.
		if (this._availableTeamIds == null) {
			this.ensureLinks();
			this._availableTeamIds = new ArrayList();
			final ArrayList directWorkspaceIds = this.getLinkedWorkspaceIds();
			final HashMap idDict = new HashMap();
			// Direct workspace ids come first. idDict records every id checked, available or not,
			// so no id is tested twice.
			for (int j = 0; j < directWorkspaceIds.size(); ++j) {
				final String workspaceId = (String)directWorkspaceIds.get(j);
				if (!NativeDictionaryUtility.containsKey(idDict, workspaceId)) {
					idDict.put(workspaceId, workspaceId);
					if (this.isGroupAvailable(workspaceId)) {
						this._availableTeamIds.add(workspaceId);
					}
				}
			}
			final ArrayList allLinks = this.getLinks();
			for (int i = 0; i < allLinks.size(); ++i) {
				final DocumentLink docLink = (DocumentLink)allLinks.get(i);
				final ArrayList ancestorPaths = docLink.getAncestorsPaths();
				if (ancestorPaths.size() > 0) {
					for (int k = 0; k < ancestorPaths.size(); ++k) {
						final ArrayList ancestorPath = (ArrayList)ancestorPaths.get(k);
						// Takes the first workspace-base link in each ancestor path not already
						// seen. If paths W1 then W2 contain a W1 already recorded from direct
						// links, W1 is skipped, W2 is recorded, and the loop stops.
						for (int l = 0; l < ancestorPath.size(); ++l) {
							final DocumentLink nextLink = (DocumentLink)ancestorPath.get(l);
							if (DocumentLink.isWorkspaceBase(nextLink.getDocumentType())) {
								if (NativeDictionaryUtility.containsKey(idDict, nextLink.getIdentifier())) {
									continue;
								}
								idDict.put(nextLink.getIdentifier(), nextLink.getIdentifier());
								if (this.isGroupAvailable(nextLink.getIdentifier())) {
									this._availableTeamIds.add(nextLink.getIdentifier());
								}
								break;
							}
						}
					}
				}
			}
		}
		return this._availableTeamIds;
	}
	
	protected void ensureLinks() {
		// Runs only when the cache is stale. The order links, shares, organizations decides which
		// entry wins when ids repeat.
		if (this._links == null) {
			this._linksById = new HashMap();
			this._availableTeamIds = null;
			final ArrayList links = this.resolveListForKey(LinkedDocument.linksKey);
			this._links = new ArrayList();
			this._parentLinks = new ArrayList();
			this._sharedLinks = new ArrayList();
			this._orgLinks = new ArrayList();
			this._nonSharedLinks = new ArrayList();
			this._workspaceIds = new ArrayList();
			// Called after the lists are reset and before any link is registered.
			this.setupLinkCollections();
			for (int i = 0; i < links.size(); ++i) {
				final DocumentLink docLink = this.getDocLink(links.get(i));
				if (this.registerDocLink(docLink)) {
					this._nonSharedLinks.add(docLink);
					// Only links whose type equals linkTypeParent count as parents; other link
					// types stay only in the general and non-shared lists.
					if (docLink.getLinkType() != null && docLink.getLinkType().equals(DocumentLink.linkTypeParent)) {
						this._parentLinks.add(docLink);
						this.processParentLink(docLink);
					}
				}
			}
			final ArrayList shares = this.resolveListForKey(LinkedDocument.sharesKey);
			for (int j = 0; j < shares.size(); ++j) {
				final DocumentLink docLink2 = this.getDocLink(shares.get(j));
				// Marked shared before registration; a share whose id already came from links is
				// dropped and never becomes a parent.
				docLink2.setShared(true);
				if (this.registerDocLink(docLink2)) {
					this._sharedLinks.add(docLink2);
					this._parentLinks.add(docLink2);
					this.processParentLink(docLink2);
				}
			}
			final ArrayList orgs = this.resolveListForKey(LinkedDocument.orgsKey);
			for (int k = 0; k < orgs.size(); ++k) {
				final DocumentLink docLink3 = this.getDocLink(orgs.get(k));
				// Forced to the organization type whatever the stored type. Organizations are
				// never parents, so they add no workspace ids.
				docLink3.setDocumentType(DocumentLink.documentTypeOrg);
				if (this.registerDocLink(docLink3)) {
					this._orgLinks.add(docLink3);
					this._nonSharedLinks.add(docLink3);
				}
			}
			// Path and name data are built last because they read the finished link lists.
			this.finishedSettingUpLinks();
		}
	}
	
	private DocumentLink getDocLink(final Object obj) {
		return new DocumentLink(CPJSONObject.createFromJSONObject(obj));
	}
	
	/**
	 * Returns false for an id already seen, so duplicates never reach _links or the grouped lists.
	 */
	private boolean registerDocLink(final DocumentLink docLink) {
		final String key = docLink.getIdentifier();
		if (NativeDictionaryUtility.containsKey(this._linksById, key)) {
			return false;
		}
		this._linksById.put(key, docLink);
		this._links.add(docLink);
		return true;
	}
	
	protected void finishedSettingUpLinks() {
		// When named paths are off, the path and name maps stay null, and the path getters and
		// name lookups return null.
		if (this.getSupportsNamedPaths()) {
			this._namedPathParts = new HashMap();
			this._idPathParts = new HashMap();
			this._orderedNamedParts = new ArrayList();
			this._validPaths = new ArrayList();
			this._sharedPaths = new ArrayList();
			this._nonMemberPaths = new ArrayList();
			// _links is already set at this point, so getLinks does not start a second rebuild.
			this.calculateParentLinkPaths(this.getLinks(), this._validPaths, this._sharedPaths, this._nonMemberPaths);
			ArrayList primaryPath = this._validPaths;
			// Fallback when there are no valid paths: shared paths become the valid paths, but
			// names come from non-member paths if any exist. Example: valid empty, shared [S],
			// non-member [N] gives valid [S] and names from N. If shared is also empty, valid
			// becomes [N].
			if (primaryPath.size() == 0) {
				this._validPaths = this._sharedPaths;
				if (this._nonMemberPaths.size() > 0) {
					primaryPath = this._nonMemberPaths;
				}
				else {
					primaryPath = this._validPaths;
				}
				if (this._validPaths.size() == 0) {
					this._validPaths = this._nonMemberPaths;
				}
			}
			if (primaryPath.size() > 0) {
				final ArrayList path = (ArrayList)primaryPath.get(0);
				// Only the first path of the primary list supplies names.
				for (int i = 0; i < path.size(); ++i) {
					final DocumentLink part = (DocumentLink)path.get(i);
					this.registerNamePart(part);
				}
			}
		}
	}
	
	protected boolean getSupportsNamedPaths() {
		return true;
	}
	
	/**
	 * Base version adds nothing, so all three path lists stay empty and no names are registered.
	 */
	protected void calculateParentLinkPaths(final ArrayList allLinks, final ArrayList validPaths, final ArrayList sharedPaths, final ArrayList nonMemberPaths) {
		
	}
	
	public ArrayList getSharedPaths() {
		this.ensureLinks();
		return this._sharedPaths;
	}
	
	public ArrayList getNonMemberPaths() {
		this.ensureLinks();
		return this._nonMemberPaths;
	}
	
	public ArrayList getValidPaths() {
		this.ensureLinks();
		return this._validPaths;
	}
	
	/**
	 * The name falls back to the subclass resolver and then to "". A later part with the same key
	 * overwrites the name, but overwrites the id only when its own id is non-null.
	 */
	protected void registerNamePart(final DocumentLink part) {
		String partName = part.getName();
		if (partName == null) {
			partName = this.tryToResolveDocumentNameFromLink(part);
			if (partName == null) {
				partName = "";
			}
		}
		final String namePartKey = this.buildNamePartKeyForLink(part);
		// A null key skips the part entirely, so it is neither named nor listed.
		if (namePartKey == null) {
			return;
		}
		this._namedPathParts.put(namePartKey, partName);
		if (part.getIdentifier() != null) {
			this._idPathParts.put(namePartKey, part.getIdentifier());
		}
		if (!CPStringUtility.isNullOrEmpty(partName)) {
			if (this.getIncludeOrgInNamedPath() || !CPStringUtility.areStringsEqual(part.getDocumentType(), DocumentLink.documentTypeOrg)) {
				this._orderedNamedParts.add(partName);
			}
		}
	}
	
	public String resolveAncestorSubtitle() {
		this.ensureLinks();
		String str = null;
		if (this._orderedNamedParts != null) {
			// Joins from the last part to the first with "/". Parts ["Doc","Project","Team"] give
			// "Team/Project/Doc". Returns null when there are no parts.
			for (int i = this._orderedNamedParts.size() - 1; i >= 0; --i) {
				final String name = (String)this._orderedNamedParts.get(i);
				if (str == null) {
					str = name;
				}
				else {
					str = str + "/" + name;
				}
			}
		}
		return str;
	}
	
	protected boolean getIncludeOrgInNamedPath() {
		return false;
	}
	
	protected String tryToResolveDocumentNameFromLink(final DocumentLink part) {
		return null;
	}
	
	/**
	 * Keying by document type keeps one entry per type, the last one registered on the path.
	 */
	protected String buildNamePartKeyForLink(final DocumentLink part) {
		return part.getDocumentType();
	}
	
	/**
	 * Returns null when the key is missing or named paths are off; a part registered without a
	 * name returns "".
	 */
	protected String resolveNamePart(final String namePart) {
		this.ensureLinks();
		if (this._namedPathParts != null && NativeDictionaryUtility.containsKey(this._namedPathParts, namePart)) {
			return (String)this._namedPathParts.get(namePart);
		}
		return null;
	}
	
	protected String resolveIdPart(final String idPart) {
		this.ensureLinks();
		if (this._idPathParts != null && NativeDictionaryUtility.containsKey(this._idPathParts, idPart)) {
			return (String)this._idPathParts.get(idPart);
		}
		return null;
	}
	
	public String getTeamName() {
		return this.resolveNamePart(DocumentLink.documentTypeTeam);
	}
	
	public String getParentWorkspaceName() {
		// An empty project name counts as present and is returned instead of the team name.
		final String name = this.getProjectName();
		if (name == null) {
			return this.getTeamName();
		}
		return name;
	}
	
	public String getParentWorkspaceIdFromPath() {
		// Tries project, then team, then organization, then user id, returning the first non-null.
		String str = this.getProjectIdFromPath();
		if (str == null) {
			str = this.getWorkspaceIdFromPath();
		}
		if (str == null) {
			str = this.getOrgIdFromPath();
		}
		if (str == null) {
			str = this.getUserIdFromPath();
		}
		return str;
	}
	
	public String getWorkspaceIdFromPath() {
		return this.resolveIdPart(DocumentLink.documentTypeTeam);
	}
	
	public String getUserIdFromPath() {
		return this.resolveIdPart(DocumentLink.documentTypeUserFile);
	}
	
	public String getProjectName() {
		return this.resolveNamePart(DocumentLink.documentTypeProject);
	}
	
	public String getProjectIdFromPath() {
		return this.resolveIdPart(DocumentLink.documentTypeProject);
	}
	
	public String getOrgIdFromPath() {
		return this.resolveIdPart(DocumentLink.documentTypeOrg);
	}
	
	protected void processParentLink(final DocumentLink parentLink) {
		// Parent links with a workspace-base type become direct workspace ids.
		if (DocumentLink.isWorkspaceBase(parentLink.getDocumentType())) {
			this._workspaceIds.add(parentLink.getIdentifier());
		}
	}
	
	public void ensureChildDocuments(final String key) {
	}
	
	/**
	 * Only the link cache is cleared; ensureLinks rebuilds everything derived from it, but the
	 * _shares and _ancestors caches are left as they are.
	 */
	private void resetData() {
		this._links = null;
	}
	
	@Override
	protected ArrayList registerCollectionProperties() {
		// Adds requests to the collections the base store manages as child items.
		final ArrayList keys = super.registerCollectionProperties();
		keys.add(LinkedDocument.requestsKey);
		return keys;
	}
	
	@Override
	protected ActivityTrackingBackingStore createChildItemForProperty(final String key, final CPJSONObject rawItem) {
		// Request entries are built as DocumentLink objects; other keys go to the base factory.
		if (key.equals(LinkedDocument.requestsKey)) {
			return new DocumentLink(rawItem);
		}
		return super.createChildItemForProperty(key, rawItem);
	}
	
	protected abstract String getFallbackDocType();
	
	public LinkedDocumentChildPagingInfo collectionPagingInfoForKey(final String key) {
		// The pager is built with the document type and identifier current at the first call and
		// reused afterwards.
		this.ensureCollectionPagingInfo(key);
		return (LinkedDocumentChildPagingInfo)this._pagedChildDocumentInfos.get(key);
	}
	
	private void ensureCollectionPagingInfo(final String key) {
		if (this._pagedChildDocumentInfos == null) {
			this._pagedChildDocumentInfos = new HashMap();
		}
		if (!NativeDictionaryUtility.containsKey(this._pagedChildDocumentInfos, key)) {
			final LinkedDocumentChildPagingInfo docInfo = this.createLinkedDocumentPager(this.getDocType(), this.getIdentifier(), key);
			this._pagedChildDocumentInfos.put(key, docInfo);
		}
	}
	
	protected LinkedDocumentChildPagingInfo createLinkedDocumentPager(final String parentDocType, final String docId, final String propertyName) {
		return new LinkedDocumentChildPagingInfo(parentDocType, docId, propertyName, false, false);
	}
	
	/// <summary>
	/// Returns the document JSON as a string without the links, shares and 
	/// organizations, then restores them and resets the cached links.
	/// </summary>
	public String getDocumentJSON() {
		// The three link lists are removed only while serializing, then written back, so the
		// returned string never contains them.
		final Object linksObj = this.resolveObjectForKey(LinkedDocument.linksKey);
		this.removeForKey(LinkedDocument.linksKey);
		final Object shares = this.resolveObjectForKey(LinkedDocument.sharesKey);
		this.removeForKey(LinkedDocument.sharesKey);
		final Object orgs = this.resolveObjectForKey(LinkedDocument.orgsKey);
		this.removeForKey(LinkedDocument.orgsKey);
		final String json = this.convertToString();
		this.setValueForKey(LinkedDocument.linksKey, linksObj);
		this.setValueForKey(LinkedDocument.sharesKey, shares);
		this.setValueForKey(LinkedDocument.orgsKey, orgs);
		// The lists were written back through setValueForKey, so the link cache is cleared for a
		// rebuild on next read.
		this.resetData();
		// Hook called after serialization; the base version does nothing.
		this.cleanupAfterPost();
		return json;
	}
	
	protected void cleanupAfterPost() {
	}
	
	/// <summary>
	/// Returns the shares received from the server.
	/// </summary>
	public ArrayList getShares() {
		// Built once from the raw shares; later addLink or removeLink calls do not update it.
		if (this._shares == null) {
			this._shares = new ArrayList();
			final ArrayList shares = this.resolveListForKey(LinkedDocument.sharesKey);
			for (int i = 0; i < shares.size(); ++i) {
				this._shares.add(new DocumentLink(CPJSONObject.createFromJSONObject(shares.get(i))));
			}
		}
		return this._shares;
	}
	
	public ArrayList getParentLinks() {
		this.ensureLinks();
		return this._parentLinks;
	}
	
	/// <summary>
	/// Returns true if the document has more than one parent link.
	/// </summary>
	public boolean getIsShared() {
		// Counts links of type parent plus shares. One parent link and one share give 2, so the
		// result is true.
		return this.getParentLinks().size() > 1;
	}
	
	/// <summary>
	/// The list of ancestors of this document as loaded with its data.
	/// </summary>
	public ArrayList getAncestors() {
		if (this._ancestors == null) {
			// Loaded once from the stored "ancestors" list.
			this._ancestors = this.resolveListForKey("ancestors");
		}
		return this._ancestors;
	}
	
	/// <summary>
	/// Gets the list of file identifiers found.
	/// </summary>
	public ArrayList getFileIds() {
		// Entries without an "id" key are skipped.
		final ArrayList fileIds = new ArrayList();
		final ArrayList fileIdsArr = this.resolveListForKey(DocumentLink.fileIdsCollectionKey);
		for (int i = 0; i < fileIdsArr.size(); ++i) {
			final CPJSONObject dict = CPJSONObject.createFromJSONObject(fileIdsArr.get(i));
			if (dict.containsKey("id")) {
				fileIds.add(dict.resolveStringForKey("id"));
			}
		}
		return fileIds;
	}
	
	/// <summary>
	/// Returns the child document identifiers of the files collection.
	/// </summary>
	public ArrayList getFiles() {
		return this.childDocumentIdsForKey(DocumentLink.filesCollectionKey);
	}
	
	protected CloudFile createCloudFile(final CPJSONObject dictionary) {
		return new GenericCloudFile(dictionary);
	}
	
	protected void registerFile(final CloudFile file) {
	}
	
	protected void unregisterFile(final String fileId) {
	}
	
	public void addChildDocument(final String key, final LinkedDocument childDoc) {
	}
	
	public void removeChildDocument(final String key, final String childId) {
	}
	
	public void childDocumentUpdated(final String key, final String fileId) {
	}
	
	/// <summary>
	/// Adds the given links to the document and marks them as &quot;addLinks&quot; 
	/// so that a post will add them on the server.
	/// </summary>
	public void setLinksToAdd(final ArrayList links) {
		// Each link is added to the local links, replacing any link with the same id, and appended
		// to the pending add list that is then stored.
		final ArrayList linkArr = this.resolveListForKey(LinkedDocument.addLinksKey);
		for (int i = 0; i < links.size(); ++i) {
			final DocumentLink link = (DocumentLink)links.get(i);
			this.addLink(link);
			linkArr.add(link.getJSONObject());
		}
		this.updateAddLinks(linkArr);
	}
	
	private void updateAddLinks(final ArrayList linkArr) {
		// An empty list removes the property and its ledger entry instead of storing an empty
		// array.
		if (linkArr.size() > 0) {
			this.setObjectProperty(LinkedDocument.addLinksKey, linkArr);
		}
		else {
			this.removeFromLedger(LinkedDocument.addLinksKey);
			this.removeForKey(LinkedDocument.addLinksKey);
		}
	}
	
	/// <summary>
	/// Adds a link to be added to the server.
	/// </summary>
	public boolean addSingleLinkToAdd(final DocumentLink link) {
		return this.addSingleLinkToAdd(link, null);
	}
	
	/// <summary>
	/// Adds a link to be added to the server and tracks the optional activity 
	/// for a new or updated link. Returns true if the link was new or updated.
	/// </summary>
	public boolean addSingleLinkToAdd(final DocumentLink link, final BackingStoreActivity activity) {
		// If the link is pending removal, the removal is cancelled: the link goes back into links,
		// its ledger entry is dropped, and removeLinks is rewritten. In that case nothing is
		// queued to add and the result is false.
		final ArrayList removeLinks = this.getRemoveLinks();
		final ArrayList newRemoveLinks = new ArrayList();
		for (int i = 0; i < removeLinks.size(); ++i) {
			final DocumentLink rl = (DocumentLink)removeLinks.get(i);
			if (link.getIdentifier().equals(rl.getIdentifier())) {
				this.addLink(link);
				this.removeFromLedger(link.getIdentifier());
			}
			else {
				newRemoveLinks.add(rl.getJSONObject());
			}
		}
		if (newRemoveLinks.size() != removeLinks.size()) {
			this.updateRemoveLinks(newRemoveLinks);
		}
		else {
			final DocumentLink existingLink = this.resolveLinkByItemId(link.getIdentifier());
			final boolean isNew = existingLink == null;
			// An existing link counts as updated when permission, shared flag, role or
			// certification role differ, or when the new link carries a next link id or any of the
			// stop share, send message or start share keys.
			final boolean isUpdate = !isNew && (!CPStringUtility.areStringsEqual(existingLink.getPermission(), link.getPermission()) || existingLink.getShared() != link.getShared() || !CPStringUtility.areStringsEqual(existingLink.getRole(), link.getRole()) || !CPStringUtility.areStringsEqual(existingLink.getCertificationRole(), link.getCertificationRole()) || link.getNextLinkId() != null || link.containsKey(DocumentLink.stopShareKey) || link.containsKey(DocumentLink.sendMessageKey) || link.containsKey(DocumentLink.startShareKey));
			if (isNew || isUpdate) {
				if (isUpdate) {
					// Drops the earlier queued add for this id so the pending list keeps one entry
					// per link. Example: existing "x" with permission read and new "x" with write
					// replace the queued entry and record the activity through updatingLink.
					this.removeLinkByKey(LinkedDocument.addLinksKey, link.getIdentifier());
				}
				final ArrayList linksToAdd = new ArrayList();
				linksToAdd.add(link);
				this.setLinksToAdd(linksToAdd);
				if (isNew) {
					this.addingLink(link, activity);
				}
				else if (isUpdate) {
					this.updatingLink(link, activity);
				}
				return true;
			}
		}
		return false;
	}
	
	protected void addingLink(final DocumentLink link, final BackingStoreActivity activity) {
		// The activity is recorded in the ledger under the link id only when one is given.
		if (activity != null) {
			this.addToLedger(link.getIdentifier(), activity);
		}
	}
	
	protected void updatingLink(final DocumentLink link, final BackingStoreActivity activity) {
		if (activity != null) {
			this.addToLedger(link.getIdentifier(), activity);
		}
	}
	
	protected void removingLink(final DocumentLink link, final BackingStoreActivity activity) {
		if (activity != null) {
			this.addToLedger(link.getIdentifier(), activity);
		}
	}
	
	/// <summary>
	/// Adds a link to the list of requests for the document.
	/// </summary>
	public void addSingleRequestLink(final DocumentLink link) {
		// Requests go through the base child-item machinery under the requests key.
		this.addChildItemForProperty(LinkedDocument.requestsKey, link, true, null);
	}
	
	public void addSingleRequestLink(final DocumentLink link, final BackingStoreActivity activity) {
		this.addChildItemForProperty(LinkedDocument.requestsKey, link, true, activity);
	}
	
	/// <summary>
	/// Removes a link from the list of requests for the document.
	/// </summary>
	public void removeSingleRequestLink(final DocumentLink link) {
		this.removeChildItemForProperty(LinkedDocument.requestsKey, link, true, null);
	}
	
	/**
	 * Removes only the first request whose id matches; does nothing when none matches.
	 */
	public void removeSingleRequestLinkById(final String identifier) {
		final ArrayList requests = this.getRequestLinks();
		for (int i = 0; i < requests.size(); ++i) {
			final DocumentLink link = (DocumentLink)requests.get(i);
			if (link.getIdentifier().equals(identifier)) {
				this.removeSingleRequestLink(link);
				break;
			}
		}
	}
	
	public ArrayList getRequestLinks() {
		return this.resolveChildList(LinkedDocument.requestsKey);
	}
	
	/// <summary>
	/// Queues an activity message in the &quot;sendNotifications&quot; list of the document.
	/// <b>Important:</b> The message data is source data and should not be HTML escaped 
	/// or escaped in any way.
	/// </summary>
	public void addUpdateMessage(final CPJSONObject data, final boolean shouldSend, final String action, final boolean avoidAncestors, final boolean avoidSelf, final DocumentLink specificAncestor, final boolean enableSoftNotification) {
		// Adds the sender to the caller's data object before it is serialized. The whole data is
		// nested as a JSON string under "message".
		if (shouldSend) {
			final String resolvedSender = this.resolveSenderId();
			data.setValueForKey("sender", resolvedSender);
		}
		final String jsonData = data.convertToString();
		final CPJSONObject updateMessage = new CPJSONObject();
		updateMessage.setValueForKey("message", jsonData);
		// avoidAncestors is stored as notifyJustMe, and skipParents is stored as the negation of
		// avoidSelf.
		updateMessage.setValueForKey("notifyJustMe", avoidAncestors);
		updateMessage.setValueForKey("skipParents", !avoidSelf);
		updateMessage.setValueForKey("isSoft", enableSoftNotification);
		if (specificAncestor != null) {
			final ArrayList linksData = new ArrayList();
			linksData.add(specificAncestor.getJSONObject());
			updateMessage.setValueForKey("ancestorsWithType", linksData);
		}
		if (action != null) {
			updateMessage.setValueForKey("action", action);
		}
		// Appended to any messages already queued; clearDirtyState drops the whole list.
		final ArrayList updateMessages = this.resolveListForKey("sendNotifications");
		updateMessages.add(updateMessage.getJSONObject());
		this.setValueForKey("sendNotifications", updateMessages);
	}
	
	protected String resolveSenderId() {
		// Base version returns null, so a sent message carries a null sender.
		return null;
	}
	
	/**
	 * Looks in the registered links first, then asks the subclass hook, which returns null in the
	 * base class.
	 */
	public DocumentLink resolveLinkByItemId(String id) {
		this.ensureLinks();
		if (NativeDictionaryUtility.containsKey(this._linksById, id)) {
			return (DocumentLink)this._linksById.get(id);
		}
		return this.resolveChildLinkById(id);
	}
	
	protected DocumentLink resolveChildLinkById(final String id) {
		return null;
	}
	
	/**
	 * Hook run at the start of each rebuild; the base version does nothing.
	 */
	protected void setupLinkCollections() {
		
	}
	
	/// <summary>
	/// Marks a link for removal when submitted to the server. Requires a complete link 
	/// item that can be retrieved from the links or shares property of the document.
	/// </summary>
	public void addSingleLinkToRemove(final DocumentLink link) {
		this.addSingleLinkToRemove(link, null);
	}
	
	/**
	 * Cancels a pending add for the id by removing it from the local links and shares, dropping
	 * its ledger entry and rewriting addLinks. Returns true when it did so, which tells callers
	 * not to queue a removal.
	 */
	private boolean isRemovingAddLink(final String linkId) {
		this.ensureLinks();
		final ArrayList links = this.getAddLinks();
		final ArrayList newLinks = new ArrayList();
		for (int i = 0; i < links.size(); ++i) {
			final DocumentLink link = (DocumentLink)links.get(i);
			if (!linkId.equals(link.getIdentifier())) {
				newLinks.add(link.getJSONObject());
			}
			else {
				this.removeLink(linkId, true);
				this.removeFromLedger(linkId);
			}
		}
		if (newLinks.size() != links.size()) {
			this.updateAddLinks(newLinks);
			return true;
		}
		return false;
	}
	
	/**
	 * A link pending addition is simply un-added. Otherwise a removal is queued only for a link
	 * currently registered; an unknown link does nothing.
	 */
	public void addSingleLinkToRemove(final DocumentLink link, final BackingStoreActivity activity) {
		if (link == null) {
			return;
		}
		if (this.isRemovingAddLink(link.getIdentifier())) {
			return;
		}
		final DocumentLink existingLink = this.resolveLinkByItemId(link.getIdentifier());
		if (existingLink != null) {
			// Copies the stored type, link type, permission, shared and one-way values onto the
			// caller's link so the queued removal entry is complete.
			link.setDocumentType(existingLink.getDocumentType());
			link.setLinkType(existingLink.getLinkType());
			link.setPermission(existingLink.resolveStringForKey("permission"));
			link.setShared(existingLink.getShared());
			link.setOneWay(existingLink.getOneWay());
			final ArrayList rawLinks = this.resolveListForKey("removeLinks");
			// Removes the link locally and refreshes at once, so the caches reflect the removal
			// before the hooks run.
			this.removeLink(link.getIdentifier(), false);
			this.removingLink(link);
			this.removingLink(link, activity);
			rawLinks.add(link.getJSONObject());
			this.updateRemoveLinks(rawLinks);
		}
	}
	
	/**
	 * These build a bare link from type and id and queue its removal without checking the local
	 * links or removing the link from them.
	 */
	public void removeMemberLink(final String docType, final String docId, final BackingStoreActivity activity) {
		this.removeLinkInternal(docType, docId, DocumentLink.linkTypeMember, activity, false);
	}
	
	public void removeChildLink(final String docType, final String docId, final BackingStoreActivity activity) {
		this.removeLinkInternal(docType, docId, DocumentLink.linkTypeChild, activity, false);
	}
	
	public void removeOneWayChildLink(final String docType, final String docId, final BackingStoreActivity activity) {
		this.removeLinkInternal(docType, docId, DocumentLink.linkTypeChild, activity, true);
	}
	
	/**
	 * Queues the given link for removal as is, without cancelling a pending add or changing the
	 * local links.
	 */
	public void removeChildLink(final DocumentLink link, final BackingStoreActivity activity) {
		final ArrayList rawLinks = this.resolveListForKey("removeLinks");
		this.removingLink(link, activity);
		this.removingLink(link);
		rawLinks.add(link.getJSONObject());
		this.updateRemoveLinks(rawLinks);
	}
	
	private void removeLinkInternal(final String docType, final String docId, final String linkType, final BackingStoreActivity activity, final boolean changeOneWay) {
		final DocumentLink link = new DocumentLink(docId, linkType, docType);
		if (changeOneWay) {
			link.setOneWay(true);
		}
		this.removeChildLink(link, activity);
	}
	
	protected void removingLink(final DocumentLink link) {
		
	}
	
	private void updateRemoveLinks(final ArrayList rawLinks) {
		// An empty list removes the property and its ledger entry instead of storing an empty
		// array.
		if (rawLinks.size() > 0) {
			this.setObjectProperty("removeLinks", rawLinks);
		}
		else {
			this.removeFromLedger("removeLinks");
			this.removeForKey("removeLinks");
		}
	}
	
	/// <summary>
	/// Marks a link to be removed using the link item id, if possible. If an add link is found 
	/// with the same item id, it will be removed from the list of links to add instead.
	/// </summary>
	public boolean addSingleLinkToRemoveById(final String identifier) {
		return this.addSingleLinkToRemoveById(identifier, null);
	}
	
	/**
	 * Returns false both when a pending add was cancelled and when the id is not registered;
	 * returns true only when a removal was queued.
	 */
	public boolean addSingleLinkToRemoveById(final String identifier, final BackingStoreActivity activity) {
		this.ensureLinks();
		if (this.isRemovingAddLink(identifier)) {
			return false;
		}
		if (!NativeDictionaryUtility.containsKey(this._linksById, identifier)) {
			return false;
		}
		this.addSingleLinkToRemove((DocumentLink)this._linksById.get(identifier), activity);
		return true;
	}
	
	@Override
	public void clearDirtyState() {
		// Also drops the pending link add and remove lists and any queued notifications.
		super.clearDirtyState();
		this.clearAddRemoveLinks();
		this.removeForKey("sendNotifications");
	}
	
	public void clearAddRemoveLinks() {
		// Only the stored lists are removed; ledger entries and the local links are left
		// unchanged.
		this.removeForKey(LinkedDocument.addLinksKey);
		this.removeForKey("removeLinks");
	}
	
	/**
	 * Builds new DocumentLink objects on each call; returns an empty list when the property is
	 * absent.
	 */
	private ArrayList getLinksForPropertyId(final String propertyKey) {
		final ArrayList links = new ArrayList();
		if (this.containsKey(propertyKey)) {
			final ArrayList rawLinks = this.resolveListForKey(propertyKey);
			for (int i = 0; i < rawLinks.size(); ++i) {
				links.add(new DocumentLink(CPJSONObject.createFromJSONObject(rawLinks.get(i))));
			}
		}
		return links;
	}
	
	public ArrayList getAddLinks() {
		return this.getLinksForPropertyId(LinkedDocument.addLinksKey);
	}
	
	public ArrayList getRemoveLinks() {
		return this.getLinksForPropertyId("removeLinks");
	}

	/**
	 * Asks that the links to remove are processed before the links to add.
	 */
	public boolean setProcessRemoveLinksFirst(final boolean value) {
		// Stored as "removeLinksFirst" for whatever processes the pending lists.
		this.setBoolProperty("removeLinksFirst", value, null);
		return value;
	}
	
	@Override
	public boolean getCanBeUpdatedPartially() {
		// Partial updates are allowed only while no link add or removal is pending.
		return this.getAddLinks().size() == 0 && this.getRemoveLinks().size() == 0;
	}
	
	public boolean getShared() {
		// Reads the stored "shared" flag, unlike getIsShared, which counts parent links.
		return this.resolveBoolForKey("shared");
	}
	
	/// <summary>
	/// Transfers the paged child document infos from this instance to the given one.
	/// </summary>
	public void transferReferences(final LinkedDocument updated) {
		// Hands the pagers to the updated instance and clears them here, so a later request on
		// this instance builds new ones. When this instance has none, the target's own pagers are
		// kept.
		if (this._pagedChildDocumentInfos != null) {
			updated._pagedChildDocumentInfos = this._pagedChildDocumentInfos;
			this._pagedChildDocumentInfos = null;
		}
	}
	
	/// <summary>
	/// Optionally can be set to true to cancel the soft notification of added links.
	/// </summary>
	public boolean setCancelSoftNotificationOnAdd(final boolean value) {
		return this._cancelSoftNotificationOnAdd = value;
	}
	
	public boolean getCancelSoftNotificationOnAdd() {
		return this._cancelSoftNotificationOnAdd;
	}
	
	/// <summary>
	/// Whether navigation to the document should be ignored.
	/// </summary>
	public boolean setIgnoreNavigate(final boolean value) {
		return this._ignoreNavigate = value;
	}
	
	public boolean getIgnoreNavigate() {
		return this._ignoreNavigate;
	}
	
	/// <summary>
	/// Returns the strings that should be searched on for this document.
	/// </summary>
	public ArrayList getStringsToSearch() {
		// Returns a one-element list holding the name, even when the name is null.
		final ArrayList values = new ArrayList();
		values.add(this.getName());
		return values;
	}
	
	public ArrayList resolveSharedMembers() {
		return this.resolveSharedMembers(null);
	}
	
	public ArrayList resolveSharedMembers(final String name) {
		// Base version ignores the name and returns a new empty list.
		return new ArrayList();
	}
	
	/**
	 * Hook with an empty base version.
	 */
	public void beforeDocumentUpdated() {
	}
	
	public abstract ArrayList childDocumentIdsForKey(final String p0);
	
	protected boolean isGroupAvailable(final String groupId) {
		// Base version reports every group as unavailable.
		return false;
	}
	
}
