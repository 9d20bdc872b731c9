/*
 * Keeps a process-wide registry of linked-document managers and routes lookups, navigation and
 * sharing queries to them. registerManager indexes each manager by document type, lower-cased
 * type, collection keys, open path, id suffix and analytics categories. The static lookups then
 * read these maps from a lazily created singleton, which setManager can replace. The overloads
 * taking a contextId ignore it and forward to the plain versions. Navigation path parts join a
 * document type and id with docSep, and interceptNavigation splits them again to find the manager
 * and open the document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMManager {

	/**
	 * Shared instance; the static lookups reach state through manager(), so replacing it with
	 * setManager swaps all registrations at once.
	 */
	private static EMManager _manager;

	public static EMManager manager() {
		if (_manager == null) {
			_manager = new EMManager();
		}

		return _manager;
	}

	public static EMManager manager(String contextId) { return manager(); }

	public static void setManager(EMManager emm) {
		_manager = emm;
	}

	/**
	 * Raw maps: keys are strings and values are EMLinkedDocumentManager instances, cast back on
	 * read.
	 */
	HashMap _managersByProperty = new HashMap();
	HashMap _managersByDocType = new HashMap();
	HashMap _managersByDocTypeLower = new HashMap();
	HashMap _managersByOpenPath = new HashMap();
	HashMap _managersBySuffix = new HashMap();
	
	ArrayList _interceptNavigationManagers = new ArrayList();
	ArrayList _lastPathManagers = new ArrayList();
	HashMap _managersByGoogleAnalyticsCategory = new HashMap();

	ArrayList _allManagers = new ArrayList();
	/**
	 * Request queue cleared by reset() along with the managers.
	 */
	EMQueuedRequestManager _genericBatchUpsertRequestQueue = new EMQueuedRequestManager();

	public EMManager(String contextId) { this(); }

	public EMManager() {

	}

	/**
	 * A doc type already registered makes the whole call a no-op, so the first manager per type
	 * wins. The other indices have no such guard: a collection key, open path or suffix shared
	 * with an earlier manager of another type is overwritten, while analytics categories keep
	 * their first owner.
	 */
	public static void registerManager(EMLinkedDocumentManager man) {
		// only register the type if it hasn't already been registered
		if (!NativeDictionaryUtility.containsKey(
				manager()._managersByDocType, man.getDocumentType())) {
			if (man.getCollectionKey() != null) {
				manager()._managersByProperty.put(man.getCollectionKey(), man);

				// in some cases we will need to track multiple properties, add
				// those here.
				ArrayList<String> addProps = man.getAdditionalCollectionKeys();
				if (addProps != null) {
					for (int i = 0; i < addProps.size(); i++) {
						manager()._managersByProperty.put(addProps.get(i), man);
					}
				}
			}

			if(man.getCanInterceptNavigation()){
				manager()._interceptNavigationManagers.add(man);
			}

			if(man.getCanCheckLastPathPart()){
				manager()._lastPathManagers.add(man);
			}
			
			manager()._managersByDocType.put(man.getDocumentType(), man);
			
			// also track this manager by the lower case value
			manager()._managersByDocTypeLower.put(man.getDocumentType().toLowerCase(), man);
			
			String openPath = man.getOpenDocumentPath();
			if (openPath != null) {
				manager()._managersByOpenPath.put(openPath, man);
			}

			String idSuffix = man.getIdSuffix();
			if (idSuffix != null) {
				manager()._managersBySuffix.put(idSuffix, man);
			}
			
			if(!manager()._allManagers.contains(man)){
				manager()._allManagers.add(man);
			}

			ArrayList googleCats = man.getGoogleAnalyticsCategories();
			if(googleCats != null){
				HashMap managersByCat = manager()._managersByGoogleAnalyticsCategory;

				for(int catIndex = 0; catIndex < googleCats.size(); catIndex ++){

					String catname = (String) googleCats.get(catIndex);

					// only register if it hasn't already been registered
					if(!NativeDictionaryUtility.containsKey(managersByCat, catname)){
						managersByCat.put(catname, man);
					}
				}
			}
		}
	}

	/**
	 * Separator joining a doc type and a doc id into one navigation path part; see buildPathPart.
	 */
	public static String docSep = "__dts__";

	public static boolean doesPartContainDocSep(String pathPart){
		return pathPart != null && NativeStringUtility.contains(pathPart, docSep);
	}

	/**
	 * Returns the id half of a joined part, e.g. "board" + docSep + "x1" gives "x1"; a part
	 * without the separator comes back unchanged.
	 */
	public static String resolveActualPart(String pathPart){
		String actualPart = pathPart;

		if(NativeStringUtility.contains(pathPart, docSep)){
			String[] pieces = NativeStringUtility.split(pathPart, docSep);
			String docType = pieces[0];
			actualPart = pieces[1];
		}

		return actualPart;
	}

	/**
	 * Every last-path manager must accept the part. An empty list accepts everything.
	 */
	public static boolean isSupportedLastPathPart(String lastPathPart){
		ArrayList mans = manager()._lastPathManagers;

		for(int i = 0; i < mans.size(); i++){
			EMLinkedDocumentManager man = (EMLinkedDocumentManager) mans.get(i);

			// Any refusal ends the check; managers are asked in registration order.
			if(!man.canSaveAsLastPath(lastPathPart)){
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true when partIndex is past the end of path. Otherwise intercepting managers are
	 * asked in registration order with pathPart, and the first to accept ends the call with true.
	 * Failing that, path.get(partIndex) holding docSep is treated as a document: opened as a child
	 * item, previewed instead when the manager has no view item, and false for an unknown type.
	 * Navigation then continues into the current child from the next index; the result tells
	 * whether the step was a document part.
	 */
	public static boolean interceptNavigation(String pathPart, int partIndex, ArrayList path, EMPrimaryNavigationViewItem parentItem){
		boolean managerHandled = false;

		if(partIndex < path.size()){
			ArrayList mans = manager()._interceptNavigationManagers;

			for(int i = 0; i < mans.size(); i++){
				EMLinkedDocumentManager man = (EMLinkedDocumentManager) mans.get(i);

				if(man.interceptNavigation(pathPart, partIndex, path, parentItem)){
					return true;
				}
			}

			// so we didn't find anyone to intercept this nav, check if the path is something we
			// need to handle. If so then we will handle it here.

			String currentStepName = (String) path.get(partIndex);

			EMPrimaryNavigationViewItem currentItem = parentItem.getCurrentChild();

			if(NativeStringUtility.contains(currentStepName, docSep)){
				managerHandled = true;

				// we don't want to retrigger the nav if we've got the doc already
				if(currentItem == null || !currentItem.getPath().equals(resolveActualPart(currentStepName))){
					String[] pieces = NativeStringUtility.split(currentStepName, docSep);
					String docType = pieces[0];
					String docId = pieces[1];

					EMLinkedDocumentManager man = managerForDocType(docType);

					if(man != null){
						if(man.supportsViewItem(docId)){
							parentItem.processDoc(docId, docType);
							currentItem = parentItem.getCurrentChild();
						}else{
							// A preview replaces navigation, so the caller is told the step was
							// not handled.
							man.previewDocument(docId, null);
							return false;
						}
					}else{
						return false;
					}
				}
			}

			if(currentItem != null){
				// we have a navigation path to follow service current item
				currentItem.navigateTo(partIndex + 1, path);
			}

			return managerHandled;
		}

		return true;
	}

	public static boolean interceptNavigation(String contextId, String pathPart, int partIndex, ArrayList path, EMPrimaryNavigationViewItem parentItem) { return interceptNavigation(pathPart, partIndex, path, parentItem); }

	public static String buildPathPart(String docType, String docId){
		return docType + docSep + docId;
	}

	public static boolean doesIdContainUserSpecificSuffix(String type, String id){
		EMLinkedDocumentManager man = managerForDocType(type);

		return man != null ? man.doesIdContainUserSpecificSuffix(id) : false;
	}

	public static boolean isRepoDocument(String type, String id){
		EMLinkedDocumentManager man = managerForDocType(type);

		return man != null ? man.isRepoDocument(id) : false;
	}

	public static LinkedDocument getDocumentByIdWithSuffix(String id){
		EMLinkedDocumentManager man = managerByDocIdWithSuffix(id);

		return man != null ? man.getDocumentOrInfo(id) : null;
	}

	public static LinkedDocument getDocumentByIdWithSuffix(String contextId, String id) { return getDocumentByIdWithSuffix(id); }

	/**
	 * The workspace docId names (for a project, the workspace holding it) when the user can edit
	 * it; otherwise null.
	 */
	public static EMWorkspaceBase resolveWorkspaceIfCanEditButIgnoreProjects(String contextId, String docId){
		LinkedDocument doc = getDocumentByIdWithSuffix(docId);
		// Only one hop: a project is replaced by its parent workspace taken from its path, which
		// must itself be found by suffix lookup.
		if (doc != null && DocumentLink.isProject(doc.getDocType())) {
			doc = getDocumentByIdWithSuffix(doc.getParentWorkspaceIdFromPath());
		}
		return (doc instanceof EMWorkspaceBase && EMUserFileManager.canEdit(doc)) ? (EMWorkspaceBase)doc : null;
	}

	/**
	 * Returns the id of that editable workspace, or null.
	 */
	public static String resolveRootGroupIdThatCanBeEdited(String contextId, String groupId){
		EMWorkspaceBase workspace = resolveWorkspaceIfCanEditButIgnoreProjects(contextId, groupId);
		return workspace != null ? workspace.getIdentifier() : null;
	}

	/**
	 * Whether the document lies in the user's org; a user without an org matches documents
	 * outside any org.
	 */
	public static boolean isDocumentInSameOrgAsUser(String contextId, String docId){
		LinkedDocument doc = getDocumentByIdWithSuffix(docId);
		return doc != null && CPStringUtility.areStringsEqual(EMUserFile.resolveOrgId(), doc.getOrgIdFromPath());
	}

	/**
	 * Whether both documents lie in one org; an org counts as lying in itself.
	 */
	public static boolean areTwoDocumentsInTheSameOrg(String contextId, String docIdA, String docIdB){
		// An unknown first document, or one outside any org, yields null and therefore false.
		String orgA = resolveOrgIdOfDocument(docIdA);
		return orgA != null && orgA.equals(resolveOrgIdOfDocument(docIdB));
	}

	private static String resolveOrgIdOfDocument(String docId){
		LinkedDocument doc = getDocumentByIdWithSuffix(docId);
		if (doc == null) {
			return null;
		}
		// An org document is its own org.
		return DocumentLink.isOrg(doc.getDocType()) ? doc.getIdentifier() : doc.getOrgIdFromPath();
	}

	public static ArrayList resolveSupportedDocTypes() {
		return NativeDictionaryUtility.getKeys(manager()._managersByDocType);
	}

	public static EMLinkedDocumentManager managerForProperty(String property) {
		HashMap managers = manager()._managersByProperty;

		if (NativeDictionaryUtility.containsKey(managers, property)) {
			return (EMLinkedDocumentManager) managers.get(property);
		}

		return null;
	}

	/**
	 * Exact match first, then the lower-cased argument against keys lowered at registration; e.g.
	 * a type registered as "Board" is also found as "BOARD". A null type returns null.
	 */
	public static EMLinkedDocumentManager managerForDocType(String docType) {
		if(docType != null){
			HashMap managers = manager()._managersByDocType;

			if (NativeDictionaryUtility.containsKey(managers, docType)) {
				return (EMLinkedDocumentManager) managers.get(docType);
			}
	
			// check the lower case version if there is no exact match
			managers = manager()._managersByDocTypeLower;
			if (NativeDictionaryUtility.containsKey(managers, docType.toLowerCase())) {
				return (EMLinkedDocumentManager) managers.get(docType.toLowerCase());
			}
		}
		
		return null;
	}

	public static EMLinkedDocumentManager managerForDocType(String contextId, String docType) { return managerForDocType(docType); }

	public static EMLinkedDocumentManager managerForOpenPathAction(String openPath) {
		HashMap managers = manager()._managersByOpenPath;

		if (NativeDictionaryUtility.containsKey(managers, openPath)) {
			return (EMLinkedDocumentManager) managers.get(openPath);
		}

		return null;
	}
	
	/**
	 * The manager whose open path is the first part of the url, or null.
	 */
	public static EMLinkedDocumentManager managerForOpenPathActionUrl(String contextId, String url) {
		ArrayList parts = CPNavigatorManager.resolvePartsForPath(url);
		return parts.size() > 0 ? managerForOpenPathAction((String) parts.get(0)) : null;
	}

	public static String docTypeForDocId(String docId) {
		EMLinkedDocumentManager man = managerByDocIdWithSuffix(docId);
		return man != null ? man.getDocumentType() : null;
	}

	public static String docTypeForDocId(String contextId, String docId) { return docTypeForDocId(docId); }

	/**
	 * @return The manager for the given ID
	 */
	public static EMLinkedDocumentManager managerByDocIdWithSuffix(String id) {
		if(id != null){
			String suffix = null;

			if (NativeStringUtility.contains(id, "_")) {
				int firstIndex = NativeStringUtility.lastIndexOf(id, "_");
				suffix = NativeStringUtility.substring(id, firstIndex, id.length()
						- firstIndex);
			}

			if (suffix != null) {
				HashMap m = manager()._managersBySuffix;

				if (NativeDictionaryUtility.containsKey(m, suffix)) {
					return (EMLinkedDocumentManager) m.get(suffix);
				}
			}
		}
		
		return null;
	}

	public static EMLinkedDocumentManager managerByDocIdWithSuffix(String contextId, String id) { return managerByDocIdWithSuffix(id); }

	public static EMLinkedDocumentManager managerForGoogleAnalyticsCategory(String key){
		HashMap managers = manager()._managersByGoogleAnalyticsCategory;

		if(key != null && NativeDictionaryUtility.containsKey(managers, key)){
			return (EMLinkedDocumentManager) managers.get(key);
		}

		return null;
	}

	public static ArrayList getAllManagers(){
		return manager()._allManagers;
	}

	public static ArrayList getAllManagers(String contextId) { return getAllManagers(); }
	
	/**
	 * Resets each manager reachable by doc type, then the shared queue; the registrations
	 * themselves stay in place.
	 */
	public static void reset(){
		HashMap m = manager()._managersByDocType;
		ArrayList keys = NativeDictionaryUtility.getKeys(m);

		for(int keyIndex = 0; keyIndex < keys.size(); keyIndex++){
			String docType = (String) keys.get(keyIndex);

			EMLinkedDocumentManager man = (EMLinkedDocumentManager) m.get(docType);
			man.resetManager();
		}

		manager()._genericBatchUpsertRequestQueue.reset();
	}

	/**
	 * A document without a type is set, in place, to the cloud-file type before the lookup. Each
	 * call stamps the card with a freshly generated identifier, so two cards for one document
	 * differ.
	 */
	public static EMDocumentCard createCard(LinkedDocument doc){
		if(doc.getDocType() == null){
			doc.setDocType(DocumentLink.documentTypeCloudFile);
		}

		EMLinkedDocumentManager dm = managerForDocType(doc.getDocType());

		EMDocumentCard card = dm.createCardWithDocument(doc);
		String cardId = NativeStringUtility.generateUID();
		card.setIdentifier(cardId);

		return card;
	}

	public static EMDocumentCard createCard(String contextId, LinkedDocument doc) { return createCard(doc); }

	/**
	 * Gathers links shared under the manager's shared collection key into the user file and every
	 * group, team and workspace the user belongs to. justIds chooses between id strings and
	 * DocumentLink objects in the result; listDocsOnly keeps only ids the manager treats as list
	 * documents. Nothing is de-duplicated, so a link shared through two groups appears twice, and
	 * groups not found by suffix lookup are skipped.
	 */
	public static ArrayList getAllSharedWithMeDocumentIdsForDocType(String docType, boolean listDocsOnly, boolean justIds){
		ArrayList ids = new ArrayList();

		EMLinkedDocumentManager dm = managerForDocType(docType);

		if(dm != null){
			String spc = dm.getSharedCollectionKey();

			if(spc != null){
				ArrayList groupIds = getAllSharedWithGroups(false);

				for(int gidIndex = 0; gidIndex < groupIds.size(); gidIndex++){
					String gid = (String) groupIds.get(gidIndex);

					EMGroupBase gb = (EMGroupBase) getDocumentByIdWithSuffix(gid);

					if(gb != null){
						ArrayList links = gb.getSharedLinksForProperty(spc);

						for(int linkIndex = 0; linkIndex < links.size(); linkIndex++){
							DocumentLink link = (DocumentLink) links.get(linkIndex);

							boolean include = true;

							if(listDocsOnly){
								if(!dm.isListDocId(link.getIdentifier())){
									include = false;
								}
							}

							if(include){
								if(justIds){
									ids.add(link.getIdentifier());
								}else{
									ids.add(link);
								}
							}
						}
					}
				}
			}
		}

		return ids;
	}

	public static ArrayList getAllSharedWithMeDocumentIdsForDocType(String contextId, String docType, boolean listDocsOnly, boolean justIds) { return getAllSharedWithMeDocumentIdsForDocType(docType, listDocsOnly, justIds); }

	/**
	 * includeCloudFile true narrows the search to the user file alone; the loop stops at the first
	 * group reporting the id as shared. A null id, unknown type or a manager without a shared key
	 * gives false.
	 */
	public static boolean isDocumentIdSharedWithMe(boolean includeCloudFile, String docType, String docId){
		boolean shared = false;

		if(docId != null){
			EMLinkedDocumentManager dm = managerForDocType(docType);

			if(dm != null){
				String key = dm.getSharedCollectionKey();

				if(key != null){
					ArrayList groupIds = getAllSharedWithGroups(includeCloudFile);

					for(int gidIndex = 0; gidIndex < groupIds.size(); gidIndex++){
						String gid = (String) groupIds.get(gidIndex);

						EMGroupBase gb = (EMGroupBase) getDocumentByIdWithSuffix(gid);

						if(gb != null){
							boolean isShared = gb.isDocumentShared(key, docId);

							if(isShared){
								shared = true;

								break;
							}
						}
					}
				}
			}
		}

		return shared;
	}

	/**
	 * The user file id always comes first; groups, normal teams and workspaces follow only when
	 * includeCloudFile is false.
	 */
	private static ArrayList getAllSharedWithGroups(boolean includeCloudFile){
		EMUserFile userFile = EMUserFileManager.getUserFile();

		ArrayList groupIds = new ArrayList();

		groupIds.add(userFile.getIdentifier());

		if(!includeCloudFile){
			// add in each pgroup
			ArrayUtility.addToCPReadOnlyList(groupIds, userFile.getGroupIds());

			// add in each regular team
			ArrayUtility.addToCPReadOnlyList(groupIds, userFile.getAllNormalTeamIds());

			// add in each workspace
			ArrayUtility.addToCPReadOnlyList(groupIds, userFile.getWorkspaceIds());
		}

		return groupIds;
	}

	/**
	 * Splits the url on "/" and drops empty pieces; the first remaining piece is the open path and
	 * the rest form the path, e.g. "/board/x1/y2" gives "board" and [x1, y2]. Managers accepting
	 * the open path are tried in registration order and the first non-null card is returned; null
	 * when none match or the url has no pieces.
	 */
	public static EMDocumentCard resolveDocumentCardForUrl(String url){
		EMDocumentCard card = null;

		String[] pieces = NativeStringUtility.split(url, "/");

		ArrayList path = new ArrayList();
		String openPath = null;

		for(int i = 0; i < pieces.length; i++){
			String piece = pieces[i];

			if(!CPStringUtility.isNullOrEmpty(piece)){
				if(openPath == null){
					openPath = piece;
				}else{
					path.add(piece);
				}
			}
		}

		if(openPath != null){
			ArrayList managers = getAllManagers();

			for(int i = 0; i < managers.size(); i++){
				EMLinkedDocumentManager dm = (EMLinkedDocumentManager) managers.get(i);

				if(dm.isValidOpenPath(openPath)){
					card = dm.createCardWithPathParts(openPath, path);

					if(card != null){
						break;
					}
				}
			}
		}

		return card;
	}
}
