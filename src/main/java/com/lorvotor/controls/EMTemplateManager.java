/*
 * Manages template documents for one context. It opens templates, creates and saves them, and runs
 * requests that build new documents from a template. It also fills the add-document popup with a
 * blank item, recent or featured templates, and a see-all entry. Opening and paywall checks go
 * through the manager of the template's own doc type, and an archived parent workspace shows an
 * alert instead. Recents are written to the personal user state and to the target workspace's user
 * state. Featured searches, the recent-template cache and the pending batch request are reset or
 * cancelled by resetManager, and the popup builder calls itself again to update the popup it
 * already shows.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTemplateManager extends EMLinkedDocumentManager 
{
	/**
	 * Registry key that manager() passes to CPContextManager to find this context's instance.
	 */
	public static final String ContextManagerKey = "EMTemplateManager";
	/**
	 * Kind passed to the doc-type manager's resolveDocumentTypeName when resolveTypeName builds a
	 * typed template name.
	 */
	public static String templateKind = "template";

	public EMTemplateManager(String contextId)
	{
		super(contextId);
	}

	/**
	 * The cast assumes the object registered under ContextManagerKey for this context is an
	 * EMTemplateManager; any other type makes the cast throw ClassCastException.
	 */
	public static EMTemplateManager manager(String contextId)
	{
		EMTemplateManager manager = (EMTemplateManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
	
		return manager;
	}

	public String getDocumentType()
	{
		return DocumentLink.documentTypeTemplate;
	}

	public String getCollectionKey()
	{
		return DocumentLink.templatesCollectionKey;
	}

	/**
	 * Path segment under which openDocumentNavigationItem registers its route.
	 */
	public String getOpenDocumentPath()
	{
		return "openTemplate";
	}
	
	/**
	 * Path segment for the route built by openMarketingTemplateNavigationItem.
	 */
	public String getOpenMarketingTemplatePath()
	{
		return "openMarketingTemplate";
	}
	
	/**
	 * Sharing is decided by the manager of the template's doc type. The answer is false when the
	 * template is neither loaded nor known as info here.
	 */
	public boolean canBeShared(String docId)
	{
		EMTemplate template = (EMTemplate)getDocumentOrInfo(docId);
		
		if (template != null)
		{
			String docType = template.getTemplateDocType();
			EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), docType);
			// Only a template that names a doc type defers to that type's manager; without one the
			// method falls through to false.
			if (docType != null)
			{
				return manager.canTemplateBeShared(docId);
			}
		}
		
		return false;
	}
	
	/**
	 * Set and cleared only through the two methods below; resetManager does not touch it.
	 */
	String _documentIdToRestore;

	/**
	 * The id of a new template whose create view is open; its unload clears it.
	 */
	public void setDocumentIdToRestore(String docId)
	{
		_documentIdToRestore = docId;
	}

	public void clearRestoreDocument()
	{
		_documentIdToRestore = null;
	}

	/**
	 * After the base reset, drops the pending create-from-template request reference without
	 * cancelling it, cancels any outstanding batch request for recent templates, and empties the
	 * registered view infos, featured-template maps and recent-template cache.
	 */
	public void resetManager()
	{
		super.resetManager();

		_commitReq = null;
		
		if (!CPStringUtility.isNullOrEmpty(_batchKey))
		{
			// The batch key comes from showAddDocumentPopupListWithTemplates when it requests
			// recent templates; nulling it lets the next popup start a fresh request.
			this.cancelBatchRequest(_batchKey);
			
			_batchKey = null;
		}
		
		if (_registeredTemplateInfo != null)
		{
			_registeredTemplateInfo.clear();
		}	
		
		// The three featured maps are always created together in
		// searchForFeaturedTemplatesForUser, so a non-null first map means the other two exist as
		// well.
		if (_featuredTemplatesByDocType != null)
		{
			_featuredTemplatesByDocType.clear();
			_featuredTemplatesChildPagersByDocType.clear();
			_featuredTemplatesCallbacksByDocType.clear();
		}
		
		if (_recentTemplatesCache != null)
		{
			_recentTemplatesCache.clear();
		}	
	}

	public EMTemplate resolveTemplate(String docId)
	{
		EMTemplate template = (EMTemplate)resolveDocumentById(docId);
		
		return template;
	}

	/**
	 * Builds a templates navigation path from the nav path, tab part, category and optional item.
	 * For example, category null and item "x" give navPath/pathPart/all/x, and a null item leaves
	 * the path ending at the category.
	 */
	private String generateTemplatePathUrl(String category, String item)
	{
		if (category == null )
		{
			category = "all";
		}

		String url = EMTemplatesNavigationItem.navPath + "/" + EMTemplatesNavigationTabItem.pathPart + "/" + category;

		if (item != null)
		{
			url += ("/" + item);
		}

		return url;
	}

	/**
	 * A parent link is accepted when its type is a workspace base type or the dashboard file type.
	 */
	public boolean isSupportedParentLink(DocumentLink linkObj)
	{
		return DocumentLink.isWorkspaceBase(linkObj.getDocumentType()) || CPStringUtility.areStringsEqual(linkObj.getDocumentType(), DocumentLink.documentTypeDashboardFile);
	}

	/**
	 * The route's handler receives the parsed document id and runs the paywall check, which opens
	 * the template only once that check allows it.
	 */
	public EMOpenDocumentNavigationItem openDocumentNavigationItem()
	{
		return new EMOpenDocumentNavigationItem(getContextId(), getDocumentType(), getOpenDocumentPath(), new DictionaryListStringBlock()
		{ 
			public void invoke(HashMap parsedParams, ArrayList remainingPathParts, String docId)
			{
				checkPaywallState(docId);
			}
		}
		);
	}
	
	public EMOpenDocumentNavigationItem openMarketingTemplateNavigationItem()
	{
		return new EMOpenMarketingTemplateNavigationItem(getContextId(), getDocumentType(), getOpenMarketingTemplatePath(), new DictionaryListStringBlock()
		{ 
			public void invoke(HashMap parsedParams, ArrayList remainingPathParts, String docId)
			{
				// The first remaining path part becomes the sub-path to open after the view
				// appears; for remaining parts ["details"] it is "details", and for null or empty
				// parts it is null.
				String pathToNavigate = (remainingPathParts != null && remainingPathParts.size() > 0) ? (String)remainingPathParts.get(0) : null;
				
				openTemplate(docId, false, pathToNavigate);
			}
		}
		);
	}

	/**
	 * Out-of-box templates, marked by a non-empty primary type, open at once. Any other template
	 * waits for its doc-type manager's paywall check, which runs the open block when passed. An id
	 * that is not loaded does nothing.
	 */
	private void checkPaywallState(final String docId)
	{
		EMTemplate template = (EMTemplate)getDocumentOrInfo(docId);

		if (template != null)
		{
		    if(!CPStringUtility.isNullOrEmpty(template.getPrimaryTypeOOB()))
			{
				openTemplate(docId, false);
			}
			else
			{
				EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());
				manager.checkTemplatePaywallState(new ExecutionBlock()
				{  
					public void invoke()
					{
						openTemplate(docId, false);
					}
				}
				);
			}
		}
	}

	/**
	 * Opens with no completion or failure callbacks.
	 */
	public void openTemplate(final String docId, boolean viewOnly)
	{
		openTemplate(docId, viewOnly, null, null);
	}

	/**
	 * Once the view reports the id of the opened target, navigates to a path built from that id
	 * followed by pathToNavigate.
	 */
	public void openTemplate(final String docId, boolean viewOnly, final String pathToNavigate)
	{
		openTemplate(docId, viewOnly, new ObjectBlock()
		{
			public void invoke(Object info)
			{
				// The opened block's argument is taken to be the target document id as a String.
				String targetId = (String)info;
				ArrayList arr = new ArrayList();
				arr.add(targetId);
				arr.add(pathToNavigate);
				
				String path = CPNavigatorManager.buildPathFromParts(arr);

				CPNavigatorManager.manager(getContextId()).navigateTo(path, false);
			}
		}
		, null);
	}
	
	/**
	 * Opening requires the template or its info to be loaded here; otherwise nothing happens. A
	 * template whose parent workspace is archived only raises an alert. Any other template gets a
	 * view built by the manager of its doc type, with opened and failed passed through to that
	 * view.
	 */
	public void openTemplate(final String docId, boolean viewOnly, final ObjectBlock opened, final CloudErrorBlock failed)
	{
		EMTemplate template = (EMTemplate)getDocumentOrInfo(docId);

		if (template != null)
		{
		    if(EMArchiveUtility.isArchived(getContextId(), template)) //Parent workspace is archived
		    {
				// The manager is chosen from the parent workspace id so the alert can name that
				// workspace's document type.
				EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getContextId(), template.getParentWorkspaceIdFromPath());
				
		        // The localized message receives two parameters: the parent workspace name and the
		        // workspace manager's singular type name.
		        String message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateArchivedMessage), template.getParentWorkspaceName(), manager.resolveDocumentTypeName(null, false));
				
				CPPopupManager.alert(
						EMUtility.rootView(getContextId()),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateArchived),
						message,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
						null,
						null
						);
		    }
		    else
		    {
				EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());
		
		        // The draft flag is true only when the template state equals the draft state; the
		        // last two arguments are left null.
		        EMTemplateViewInfo info = new EMTemplateViewInfo(getContextId(),
		            docId,
		            template.getTemplateDocType(),
		            CPStringUtility.areStringsEqual(EMTemplate.templateStateDraft, template.getState()),
		            null,
		            null);
		            
		        info.viewOnly = viewOnly;
		
		        manager.resolveTemplateView(null, info, opened, failed).show();
		    }
		    
			//navigate to root marketing template url if back navigation is not possible
			if (CPNavigatorManager.manager(getContextId()).previousPath() == null)
			{
				CPNavigatorManager.manager(getContextId()).navigateTo("", false, true);
			}
		}
	}

	/**
	 * When the insert target is a project whose parent workspace the user can reach, the workspace
	 * id replaces the project id as the id handed on. The single needed info is wrapped in a
	 * one-element list.
	 */
	public void showTemplatesForInfo(EMTemplateInsertInfo insertInfo, EMTemplateViewInfo neededInfo, String insertDocId)
	{
		String insertLicenceDocId = insertDocId;
		// All three conditions must hold; otherwise insertDocId is passed on unchanged.
		if (!CPStringUtility.isNullOrEmpty(insertDocId) && DocumentLink.isProject(EMManager.docTypeForDocId(getContextId(), insertDocId))
				&& EMProjectManager.manager(getContextId()).hasAccessToParentWorkspace(insertDocId))
		{
			EMProject proj = (EMProject)EMProjectManager.manager(getContextId()).getDocumentOrInfo(insertDocId);
			insertLicenceDocId = proj.getParentWorkspaceIdFromPath();
		}

		ArrayList viewableItems = new ArrayList();
		viewableItems.add(neededInfo);

		showTemplates(insertInfo, viewableItems, insertLicenceDocId);
	}

	/**
	 * With no insert target and an available user file, picks the opening tab. It is featured
	 * templates when the first view info's doc types have no recents in total, and recents
	 * otherwise.
	 */
	public void showTemplates(EMTemplateInsertInfo insertInfo, ArrayList viewableItems, String insertDocId)
	{
		EMTemplatesNavigationItem navItem = new EMTemplatesNavigationItem(getContextId(), insertInfo, viewableItems, insertDocId);
		EMUserFile userFile = null;

		// The user file is assigned inside the condition, so it is looked up only when insertDocId
		// is null or empty.
		if (CPStringUtility.isNullOrEmpty(insertDocId) && (userFile = EMUserFileManager.getUserFile(getContextId())) != null)
		{
			if (viewableItems.size() > 0)
			{
				int recentsCount = 0;
				EMPersonalUserState userState = userFile.getUserState();
				// Only the first view info's doc types are counted. For example, two doc types
				// whose recents are an empty list and null give a count of 0, so the featured tab
				// is chosen.
				EMTemplateViewInfo info = (EMTemplateViewInfo)viewableItems.get(0);
				for (int i = 0; i < info.getViewableDocTypes().size(); i++)
				{
					String docType = (String)info.getViewableDocTypes().get(i);
					ArrayList recents = userState.getRecentsForDocType(EMTemplateManager.manager(getContextId()).getRecentsKey(docType));
					if (recents != null)
					{
						recentsCount += recents.size();
					}
				}
				if (recentsCount == 0)
				{
					navItem.setSubItemPath(EMTemplateProvider.featuredTemplateFilterType);
				}
				else
				{
					navItem.setSubItemPath(EMTemplateProvider.recentsTemplateFilterType);
				}	
			}
		}
		navItem.show();
	}

	protected String getGoogleAnalyticsCategory()
	{
		return (EMGoogleAnalyticsConstants.categoryTemplates);
	}

	/**
	 * The label is the template's doc type followed by the template-type suffix constant. A null
	 * document or an empty doc type falls back to the generic templates category.
	 */
	public String getGoogleAnalyticsCategoryLabelForDocument(LinkedDocument document)
	{
		String category = null;
		
		if (document != null)
		{
			EMTemplate template = (EMTemplate)document;
			String templateDocType = template.getTemplateDocType();
		
			if(!CPStringUtility.isNullOrEmpty(templateDocType))
			{
				category = templateDocType + EMGoogleAnalyticsConstants.labelTemplateType;
			}
		}
		
		if(category == null)
		{
			category = getGoogleAnalyticsCategory();
		}
		
		return category;
	}
		
	/**
	 * Only out-of-box templates get a value: the friendly department name for their primary type,
	 * then " - ", then the template name. Any other template, or an unknown id, yields null.
	 */
	public String resolveAnalyticsValueForTemplate(String docId)
	{
		String ret = null;

		EMTemplate template = (EMTemplate) getDocumentOrInfo(docId);
		
		if (template != null)
		{
		    if(!CPStringUtility.isNullOrEmpty(template.getPrimaryTypeOOB()))
			{
				ret = EMUserHelper.getFriendlyDepartment(template.getPrimaryTypeOOB(), null) + " - " + template.getName();
			}
		}

		return ret;
	}

	public LinkedDocument createDocument(CPJSONObject dataObject)
	{
		return new EMTemplate(getContextId(), dataObject);
	}

	/**
	 * Cards are built from an id here or restored from saved JSON below, both carrying this
	 * manager's document type.
	 */
	public EMDocumentCard createCard(String docId)
	{
		return new EMTemplateCard(getContextId(), docId, getDocumentType());
	}

	public EMDocumentCard restoreCard(CPJSONObject dataObject)
	{
		return new EMTemplateCard(getContextId(), dataObject);
	}

	/**
	 * A null document gives the plain localized "template"; otherwise the name comes from
	 * resolveTypeName with the template's doc type.
	 */
	public String localizedDocumentNameForDocument(LinkedDocument doc)
	{
		String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.template);
		String templateDocType = null;
		
		if (doc != null)
		{
			EMTemplate template = (EMTemplate)doc;
			templateDocType = template.getTemplateDocType();

			name = resolveTypeName(templateDocType, false);
		}

		return (name);
	}

	/**
	 * Ignores docType and always returns the localized singular or plural word for template.
	 */
	public String resolveDocumentTypeName(String docType, boolean isPlural)
	{
		String typeName = NativeEMLocalizeUtil.localize(isPlural ? EMLocalizationKeys.templates : EMLocalizationKeys.template);

		return (typeName);
	}

	/**
	 * The doc-type manager supplies its singular name for templateKind (isPlural is not passed to
	 * it). That name is placed into the localized singular or plural template pattern chosen by
	 * isPlural.
	 */
	public String resolveTypeName(String docType, boolean isPlural)
	{
		String typeName = EMManager.managerForDocType(getContextId(), docType).resolveDocumentTypeName(templateKind, false);
		typeName = CPStringUtility.updateStringWithParams(resolveLocalizedTypeName(isPlural), typeName);

		return (typeName);
	}

	protected String resolveLocalizedTypeName(boolean isPlural)
	{
		String typeName;

		if (isPlural)
		{
			typeName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentTemplatesTypeName);
		}
		else
		{
			typeName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentTemplateTypeName);
		}
		return typeName;
	}

	public PathIcon resolveIconForDocumentId(String docId)
	{
		return (EMIcons.icons().getTemplatesIcon());
	}

	public PathIcon resolveColorIconForDocumentId(String docId)
	{
		return (EMIcons.icons().getTemplatesColorIcon());
	}

	/**
	 * The returned key identifies this registration and must be passed to unregisterNotifications.
	 */
	public String registerForNotifications(String docId, EMTemplateDelegate delegate)
	{
		return registerCallback(docId, delegate);
	}

	public void unregisterNotifications(String docId, String callbackKey)
	{
		unregisterCallback(docId, callbackKey);
	}

	/**
	 * Every callback registered through this manager is cast to EMTemplateDelegate, so a callback
	 * of another type would throw ClassCastException here.
	 */
	protected void notifyDocumentReceived(LinkedDocument doc, boolean modified, Object callback)
	{
		((EMTemplateDelegate)callback).templateReceived((EMTemplate)doc);
	}

	/**
	 * Builds a ready (non-draft) template from the item info, then saves it as an out-of-box
	 * template.
	 */
	public void createOutOfBoxTemplateDocument(EMTemplateItemInfo info, StringBlock complete, CloudErrorBlock error)
	{
		EMTemplate dll = createTemplateFromInfo(info);

		saveOutOfBoxTemplateDocument(dll, complete, error);
	}

	public void saveOutOfBoxTemplateDocument(EMTemplate template, StringBlock complete, CloudErrorBlock error)
	{
		String teamKey = DocumentLink.documentTypeDashboardFile;

		// Out-of-box templates go into the sample folder, with the dashboard file type passed as
		// the team key.
		addDocument(template, EMLinkedDocument.sampleFolderId, teamKey, complete, error);
	}

	/**
	 * Falls back to the user's own file as parent when parentId is empty or is not one of the
	 * user's groups. A one-way parent link of the parent's doc type is added before the document
	 * is saved.
	 */
	public void addTemplateDocument(EMTemplate template, String parentId, StringBlock complete, CloudErrorBlock error)
	{
		EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
		String docTypeToUse = null;

		if (CPStringUtility.isNullOrEmpty(parentId) || !userFile.containsGroup(parentId))
		{
			parentId = userFile.getIdentifier();
		}

		docTypeToUse = EMManager.docTypeForDocId(getContextId(), parentId);

		DocumentLink outgoing = DocumentLink.createOneWayParentLink(docTypeToUse, parentId);
		template.addSingleLinkToAdd(outgoing);

		addDocument(template, parentId, docTypeToUse, complete, error);
	}

	/**
	 * Builds the template and then marks it as a draft before saving it under the chosen parent.
	 */
	public void createAndAddDraftTemplateDocument(EMTemplateItemInfo info, String parentId, StringBlock complete, CloudErrorBlock error)
	{
		EMTemplate dll = createTemplateFromInfo(info);

		//Set the appropriate draft state
		dll.setState(EMTemplate.templateStateDraft);

		// The draft state must be set after createTemplateFromInfo, which sets the state to none.
		addTemplateDocument(dll, parentId, complete, error);
	}

	/**
	 * The manager of info.docType builds the template's documents; the template records that doc
	 * type and starts in the none state.
	 */
	public EMTemplate createTemplateFromInfo(EMTemplateItemInfo info)
	{
		EMTemplate dll = new EMTemplate(getContextId());

		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), info.docType);

		dll.setDocuments(manager.createTemplate(info));
		dll.setTemplateDocType(info.docType);

		//The template is ready for use now, not a draft.
		dll.setState(EMTemplate.templateStateNone);

		return (dll);
	}
	
	/**
	 * Leaves _commitReq set; only the success and error handlers of the request clear it.
	 */
	public void cancelUseTemplateRequest()
	{
		if (_commitReq != null)
		{
			_commitReq.cancel();
		}
	}

	/**
	 * At most one create-from-template request is kept; useTemplate cancels the previous one
	 * before starting another.
	 */
	LorvotorTemplateCreateDocumentsRequest _commitReq = null;

	/**
	 * Sends a request that creates documents from the template in the given target. Recents and
	 * the analytics event are recorded right after the request starts, not on success, and only
	 * when the template is loaded here.
	 */
	public void useTemplate(String docId, String targetId, String targetDocType, CPJSONObject info, boolean addToRecent, final StringBlock complete, final CloudErrorBlock error)
	{
		//Guard against duplicate requests.
		if (this._commitReq != null)
		{
			this._commitReq.cancel();
		}

		// Success routes the new document id to commitRequestSuccess, and failure routes to
		// commitRequestError; both clear _commitReq before calling back.
		this._commitReq = new LorvotorTemplateCreateDocumentsRequest(getContextId(), docId, targetId, targetDocType, info, new RequestSuccessBlock() { public void invoke(RequestBase req, Object resp)
		{
			commitRequestSuccess(complete, resp);
		}
		}, new RequestErrorBlock() { public void invoke(RequestBase req, CloudError err)
		{
			commitRequestError(err, error);
		}
		});

		_commitReq.execute();

		EMTemplate template = (EMTemplate) getDocumentOrInfo(docId);

		if (template != null)
		{
			if(addToRecent)
			{
				addToRecents(template, targetId, targetDocType);
			}
			
			EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryTemplates, EMGoogleAnalyticsConstants.actionCreatedFrom, getGoogleAnalyticsCategoryLabelForDocument(template), -1, resolveAnalyticsValueForTemplate(docId));
		}
	}

	/**
	 * Each added template is also recorded in recents, with its own id and type given as the
	 * target.
	 */
	protected void documentAdded(LinkedDocument doc, String collectionId, String docId, String docType)
	{
		super.documentAdded(doc, collectionId, docId, docType);

		addToRecents((EMTemplate)doc, docId, docType);
	}

	/**
	 * Recents are keyed by this manager's document type joined to the template's doc type; for
	 * example, document type "T" and doc type "board" give "Tboard".
	 */
	public String getRecentsKey(String docType)
	{
		return getDocumentType() + docType;
	}

	/**
	 * The response is cast to the new document id, and a null response passes null. The field is
	 * cleared before the callback so the callback may start another request.
	 */
	void commitRequestSuccess(StringBlock complete, Object resp)
	{
		String newDocId = resp != null ? (String) resp : null;
		_commitReq = null;
		if (complete != null)
		{
			complete.invoke(newDocId);
		}
	}
	
	/**
	 * Only ready templates (state none) that are not out-of-box are recorded. Personal recents are
	 * updated when the doc-type manager supports global recents and the template has no restricted
	 * parent. The recents of the target's workspace are also updated when that workspace is loaded
	 * and has a user state.
	 */
	public void addToRecents(EMTemplate template, String targetId, String targetDocType)	
	{	
		if (template != null && template.getState().equals(EMTemplate.templateStateNone) && CPStringUtility.isNullOrEmpty(template.getPrimaryTypeOOB()))
		{	
			boolean supportsGlobalRecents = false;
			EMLinkedDocumentManager templateManager = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());

			if (templateManager != null)
			{
				supportsGlobalRecents = templateManager.getTemplateSupportsGlobalRecents();
			}

			if (supportsGlobalRecents && CPStringUtility.isNullOrEmpty(template.getRestrictedParentId()))	
			{	
				EMPersonalUserState userState = EMUserFileManager.getUserFile(getContextId()).getUserState();	
				userState.addRecentDocId(getRecentsKey(template.getTemplateDocType()), template.getIdentifier());
			}
			
			String parentId = targetId;
			
			// A non-workspace target is mapped to its workspace id. For example, a loaded project
			// inside workspace W records the recent in W; if the target is not loaded, targetId
			// itself is tried.
			if(!DocumentLink.isWorkspaceBase(targetDocType))
			{
				EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), targetDocType);
				EMLinkedDocument pDoc = (EMLinkedDocument)manager.getDocumentOrInfo(targetId);

				if(pDoc != null)
				{
					parentId = pDoc.getWorkspaceIdFromPath();
				}
			}
			
			if(!CPStringUtility.isNullOrEmpty(parentId))
			{
				EMWorkspaceBase workSpace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), parentId);
				
				if(workSpace != null)
				{
					EMWorkspaceBaseUserState userState = workSpace.getWorkspaceUserState();
				
					if(userState != null)
					{
						userState.addRecentDocId(getRecentsKey(template.getTemplateDocType()), template.getIdentifier());
					}
				}	
			}	
		}

		return;
	}
	
	/**
	 * Clears the pending request before calling back, the same as the success path.
	 */
	void commitRequestError(CloudError err, CloudErrorBlock error)
	{
		this._commitReq = null;
		if (error != null)
		{
			error.invoke(err);
		}
	}

	/**
	 * Requires the template to have at least one parent link. A two-way parent link to the first
	 * parent is added, the template is updated, and on success the template is recorded in recents
	 * with that parent as the target.
	 */
	public void commitTemplate(EMTemplate template, String docId, final ExecutionBlock complete, final CloudErrorBlock error)
	{
		final DocumentLink rootLink = (DocumentLink)template.getParentLinks().get(0);
		DocumentLink parent = DocumentLink.createParentLink(rootLink.getDocumentType(), rootLink.getIdentifier());
		parent.setOneWay(false);
		template.addSingleLinkToAdd(parent);

		// A final copy so the anonymous completion block can use the template.
		final EMTemplate t = template;
		updateDocument(template, docId, true, new ExecutionBlock() { public void invoke()
		{
			commitSuccess(t, rootLink.getIdentifier(), rootLink.getDocumentType(), complete);
		}
		}, error);
	}

	void commitSuccess(EMTemplate template, String docId, String docType, ExecutionBlock complete)
	{	
		addToRecents(template, docId, docType);
		
		if (complete != null)
		{
			complete.invoke();
		}
	}

	/**
	 * Each call stores the info under a newly generated unique id, creating the map on first use.
	 * The id is later passed to resolveTemplateInfo and unregisterTemplateInfo.
	 */
	public String registerTemplateInfo(EMTemplateViewInfo info)
	{
		String ret = null;

		ret = NativeStringUtility.generateUID();

		if (_registeredTemplateInfo == null)
		{
			_registeredTemplateInfo = new HashMap();
		}

		_registeredTemplateInfo.put(ret, info);

		return (ret);
	}

	/**
	 * Reads the template's first item as a document link and returns its id, so the template must
	 * resolve and hold at least one item.
	 */
	public String resolveDocumentForTemplateId(String templateId)
	{
		EMTemplate templateDoc = (EMTemplate)resolveDocumentById(templateId);
		
		CPJSONObject templateJsonDoc = CPJSONObject.createFromJSONObject(templateDoc.getTemplateItems().get(0));

		DocumentLink link = new DocumentLink(templateJsonDoc);
		return link.getIdentifier(); 
	}
	
	/**
	 * Returns null when nothing has been registered yet, when the id is null, or when the id is
	 * unknown.
	 */
	public EMTemplateViewInfo resolveTemplateInfo(String registeredId)
	{
		EMTemplateViewInfo ret = null;

		if (_registeredTemplateInfo != null && registeredId != null && NativeDictionaryUtility.containsKey(_registeredTemplateInfo, registeredId))
		{
			ret = (EMTemplateViewInfo) _registeredTemplateInfo.get(registeredId);
		}

		return (ret);
	}

	/**
	 * Unknown or null ids are ignored.
	 */
	public void unregisterTemplateInfo(String registeredId)
	{
		if (_registeredTemplateInfo != null && registeredId != null && NativeDictionaryUtility.containsKey(_registeredTemplateInfo, registeredId))
		{
			EMTemplateViewInfo tvi = (EMTemplateViewInfo) _registeredTemplateInfo.get(registeredId);

			NativeDictionaryUtility.removeValue(_registeredTemplateInfo, registeredId);
		}
	}

	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new EMTemplateFilterQueryBuilder();
	}

	/**
	 * Search text adds a name-contains item (AND) and a description-contains item (OR) that share
	 * group id "x", so either field can match. A state filter is always added. The search is
	 * scoped to the user's root-level teams, the user's own id and the sample folder, written into
	 * additionalInfo.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap additionalInfo)
	{
		ArrayList items = new ArrayList();

		if (NativeDictionaryUtility.containsKey(additionalInfo, LinkedDocumentFilterQueryBuilder.searchOptions_SearchText))
		{
			String searchText = (String) additionalInfo.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
			if (!CPStringUtility.isNullOrEmpty(searchText))
			{
				EMFilterItemName nameItem = new EMFilterItemName(getContextId(), getDocumentType());
				nameItem.setLogicalOperator(EMFilter.logicalOperator_AND);
				nameItem.setValue(searchText);
				// The shared group id ties the name and description conditions together into one
				// group.
				nameItem.setGroupId("x");
				nameItem.setOperator(EMFilter.filterOperator_Contains);
				items.add(nameItem);

				EMTemplateFilterItemDescription descriptionItem = new EMTemplateFilterItemDescription(getContextId(), getDocumentType());
				descriptionItem.setLogicalOperator(EMFilter.logicalOperator_OR);
				descriptionItem.setValue(searchText);
				descriptionItem.setGroupId("x");
				descriptionItem.setOperator(EMFilter.filterOperator_Contains);
				items.add(descriptionItem);
			}
		}

		EMTemplateFilterItemState stateItem = new EMTemplateFilterItemState(getContextId(), getDocumentType());

		items.add(stateItem);

		EMTemplateFilterQueryBuilder builder = (EMTemplateFilterQueryBuilder) EMFilter.buildQueryForItems(getContextId(), getDocumentType(), items, null);

		// The user's own id and the sample folder are appended after the root-level teams.
		ArrayList teams = EMUserFileManager.getUserFile(getContextId()).getRootLevelTeams();
		teams.add(EMUserFileManager.getUserFile(getContextId()).getIdentifier());
		teams.add(EMLinkedDocument.sampleFolderId);

		additionalInfo.put(LinkedDocumentFilterQueryBuilder.searchOptions_TeamIds, teams);
		additionalInfo.put(LinkedDocumentFilterQueryBuilder.searchOptions_AllGroups, "");

		addLinksToBuilder(builder, additionalInfo);

		return builder;
	}

	public String getLocalizedNameForDocument(String docId, String docType)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.template);
	}

	/**
	 * The fixed answers below give this manager's capabilities: batch requests use POST, picker
	 * lists are not shown under workspaces, and view items and new windows are not supported.
	 */
	protected boolean getIsBatchRequestPost()
	{
		return true;
	}

	public boolean getPickerSupportsListsUnderWorkspaces()
	{
		return false;
	}

	public boolean getSupportsDocTypeInUserFile()
	{
		return true;
	}

	public boolean supportsViewItem(String builderKey)
	{
		return false;
	}

	public boolean canOpenDocumentAnywhere(String docId)
	{
		return true;
	}

	/**
	 * No primary view item is made, in keeping with supportsViewItem returning false.
	 */
	public EMPrimaryNavigationViewItem createViewItem(String listKey, String infoDocId)
	{
		return null;
	}

	protected boolean getSupportsOpenInNewWindow()
	{
		return false;
	}

	/**
	 * Uses the department from the user's file.
	 */
	public ArrayList searchForFeaturedTemplatesForUser(String docType, ExecutionBlock callback)
	{
		EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());
		
		String deptType = userFile.getDepartment();
		
		return searchForFeaturedTemplatesForUser(docType, deptType, callback);
	}
	
	/**
	 * Three kinds of result. A list is returned when results for docType are cached. Null is
	 * returned when a search starts or is already running, and the callback runs on completion. An
	 * empty, uncached list is returned when there is no callback, no department, no manager, or no
	 * supported department.
	 */
	public ArrayList searchForFeaturedTemplatesForUser(String docType, String deptType, ExecutionBlock callback)
	{
		if (_featuredTemplatesByDocType == null)
		{
			_featuredTemplatesByDocType = new HashMap();
			_featuredTemplatesChildPagersByDocType = new HashMap();
			_featuredTemplatesCallbacksByDocType = new HashMap();
		}

		//Return pre-existing.
		if (NativeDictionaryUtility.containsKey(_featuredTemplatesByDocType, docType))
		{
			return (ArrayList) _featuredTemplatesByDocType.get(docType);
		}
		
		//Callback must be specified since we are async here.
		if (callback == null)
		{
			return new ArrayList();
		}

		//An operation is already running to job fetching featured templates.
		//We've made sure to add the newest callback to be hit when complete.
		if (NativeDictionaryUtility.containsKey(_featuredTemplatesChildPagersByDocType, docType))
		{
			// Replaces any earlier callback, so only the most recent caller is called back when
			// the running search finishes.
			_featuredTemplatesCallbacksByDocType.put(docType, callback);
			return null;
		}
		
		if(deptType != null)
		{
			EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), docType);
	
			if (docManager != null)
			{
				ArrayList supportedDepartments = docManager.getOutOfBoxTemplatesSupportedDepartments();
	
				//Use the manager's fallback department when the user's department has no out of box templates.
				if (!supportedDepartments.contains(deptType) && docManager.getFallbackTemplateSupportedDepartment() != null)
				{
					deptType = docManager.getFallbackTemplateSupportedDepartment();
				}
	
				// For example, with supported departments [A, B], user department C and fallback
				// A, the search runs for A; with no fallback, C stays and an empty list is
				// returned.
				if (supportedDepartments.contains(deptType))
				{
					ArrayList docTypes = new ArrayList();
	
					docTypes.add(docType);
	
					EMTemplateFilterQueryBuilder builder = EMTemplateProvider.createTemplateBuilder(getContextId(), docTypes, new HashMap());
					EMTemplateProvider.updateBuilderForFeatured(builder, deptType);
					EMSearchPagingInfo pi = new EMSearchPagingInfo(this.getContextId(), DocumentLink.documentTypeTemplate);
					// The pager and callback are stored before the search starts; their presence
					// marks the search as running for later calls and for the completion handler.
					_featuredTemplatesChildPagersByDocType.put(docType, pi);
					_featuredTemplatesCallbacksByDocType.put(docType, callback);
					pi.prepare(null, null, null, false, null, builder, null, null, false);
	
					// A final copy of the doc type for the anonymous completion blocks.
					final String csCopy = docType;
					
					// Success and failure both finish the same way. After a failure, whatever
					// child ids the pager holds are cached, or an empty list if it holds none.
					manager(getContextId()).search(pi, new ExecutionBlock() { 
						public void invoke() {
							searchForFeaturedCompleted(csCopy);
						}
					}, new CloudErrorBlock() { 
						public void invoke(CloudError error) {
							searchForFeaturedCompleted(csCopy);
						}
					});
		
					//This intentionally returns null since the data will not be known when exiting this method.                
					//since we are doing an asynchronous call to fetch the document details.
					return null;
				}
			}
		}
		
		return new ArrayList();
	}
	
	/**
	 * Acts only when a search for docType is marked as running, so a completion that arrives after
	 * resetManager has cleared the maps is ignored. The cached list is stored before the callback
	 * runs, so a caller that asks again gets it at once.
	 */
	private void searchForFeaturedCompleted(String docType)
	{
		if (_featuredTemplatesChildPagersByDocType != null && NativeDictionaryUtility.containsKey(_featuredTemplatesChildPagersByDocType, docType))
		{
			EMSearchPagingInfo pi = (EMSearchPagingInfo)_featuredTemplatesChildPagersByDocType.get(docType);

			//We remove these here so we know when we are running operations.
			NativeDictionaryUtility.removeValue(_featuredTemplatesChildPagersByDocType, docType);

			//NOTE: We are making a hard assertion here, where the callback is presently set.
			ExecutionBlock cb = (ExecutionBlock) _featuredTemplatesCallbacksByDocType.get(docType);

			//We remove these here so we know when we are running operations.
			NativeDictionaryUtility.removeValue(_featuredTemplatesCallbacksByDocType, docType);

			ArrayList templateIds = pi.getChildIds();

			if (templateIds == null)
			{
				templateIds = new ArrayList();
			}

			// Even an empty result is cached, so later calls return it without searching again
			// until the maps are cleared.
			_featuredTemplatesByDocType.put(docType, templateIds);

			cb.invoke();
		}
	}

	/**
	 * Handles the batch of recent templates. It swaps the held references from the previous cache
	 * for the first doc type to the newly loaded templates. Requested ids that did not load are
	 * deleted from the personal and parent-workspace recents. It then updates the open popup.
	 */
	void recentDocumentsLoaded(ArrayList requestedIds, ArrayList loadedTemplates, CPPopupPosition preferredLocation, String parentId, ArrayList viewableDocTypes, ListBlock addAdditionalItemsToList, ExecutionBlock createDocBlock, EMTemplateInsertInfo insertInfo)
	{
		HashMap previousCache = null;
		// Clearing the key first lets the rebuilt popup start a new batch if it still finds
		// recents that are not cached.
		_batchKey = null;

		// One reference owner id per manager, created on first use and reused for every later
		// swap.
		if (_refId == null)
		{
			_refId = CPStringUtility.generateUniquieID();
		}

		// The cache is keyed by the first viewable doc type, the type a blank document would be
		// created as.
		String createDocType = (String)viewableDocTypes.get(0);

		if (NativeDictionaryUtility.containsKey(_recentTemplatesCache, createDocType))
		{
			previousCache = (HashMap)_recentTemplatesCache.get(createDocType);
		}

		//Release the references held for the previously cached templates.
		if (previousCache != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(previousCache);
			for (int i = 0; i < keys.size(); i++)
			{
				String templateId = (String)keys.get(i);
				removeReference(_refId, templateId);
			}
		}

		HashMap loadedIds = new HashMap();
		for (int i = 0; i < loadedTemplates.size(); i++)
		{
			EMTemplate template = (EMTemplate)loadedTemplates.get(i);
			// The map serves as a set of loaded ids; its values are unused.
			loadedIds.put(template.getIdentifier(), "");
			addRef(_refId, template, template.getTreatAsInfo());
		}

		//Drop recents that could not be loaded.
		EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
		if (userFile != null && userFile.getUserState() != null)
		{
			for (int i = 0; i < requestedIds.size(); i++)
			{
				String templateId = (String)requestedIds.get(i);
				// For example, requested [a, b, c] with loaded [a, c] deletes b under the recents
				// key of every viewable doc type, personally and in the parent workspace when it
				// is loaded.
				if (!NativeDictionaryUtility.containsKey(loadedIds, templateId))
				{
					for (int j = 0; j < viewableDocTypes.size(); j++)
					{
						String docType = (String)viewableDocTypes.get(j);
						String recentsKey = manager(getContextId()).getRecentsKey(docType);
						userFile.getUserState().deleteDocIdFromRecent(recentsKey, templateId);

						if (!CPStringUtility.isNullOrEmpty(parentId))
						{
							LinkedDocument parentDoc = EMManager.getDocumentByIdWithSuffix(getContextId(), parentId);
							if (parentDoc != null && parentDoc instanceof EMWorkspaceBase)
							{
								((EMWorkspaceBase)parentDoc).getWorkspaceUserState().deleteDocIdFromRecent(recentsKey, templateId);
							}
						}
					}
				}
			}
		}

		_recentTemplatesCache.put(createDocType, loadedIds);

		// A null anchor makes the builder update the popup it last showed instead of opening a new
		// one.
		showAddDocumentPopupListWithTemplates(null, preferredLocation, parentId, viewableDocTypes, addAdditionalItemsToList, createDocBlock, insertInfo);
	}

	/**
	 * Items appear in this order: a blank-document entry when the first doc type has a manager,
	 * then recents or featured templates, then the see-all footer, then any caller-supplied items.
	 * With an anchor the list opens as a new popup whose id is returned; without one the last
	 * popup is updated and null is returned.
	 */
	public String showAddDocumentPopupListWithTemplates(CPViewBase anchorView, final CPPopupPosition preferredLocation, final String parentId, final ArrayList viewableDocTypes, final ListBlock addAdditionalItemsToList, final ExecutionBlock createDocBlock, final EMTemplateInsertInfo insertInfo)
	{
		ArrayList items = new ArrayList();
		final String createDocType = (String)viewableDocTypes.get(0);
		EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), createDocType);

		if (docManager != null)
		{
			String typeName = docManager.resolveDocumentTypeName(null, false);
			String blankTitle = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.blankDocumentOfType), typeName);
			items.add(new EMLinkedDocumentPopupListItem(getContextId(), EMIcons.icons().getPlusIcon(), blankTitle, null, null, new CancellableObjectBlock()
			{
				public boolean invoke(Object item)
				{
					createDocBlock.invoke();
					return true;
				}
			}
			));
		}

		if (_recentTemplatesCache == null)
		{
			_recentTemplatesCache = new HashMap();
		}

		boolean hasRecents = false;
		EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
		EMPersonalUserState userState = userFile != null ? userFile.getUserState() : null;

		if (userState != null)
		{
			ArrayList recentIds = new ArrayList();
			final ArrayList recentRequestList = new ArrayList();

			// Doc types whose managers support global recents read personal recents. The others
			// read the parent workspace's recents, but only when a parent id is given and that
			// workspace is loaded.
			for (int i = 0; i < viewableDocTypes.size(); i++)
			{
				String docType = (String)viewableDocTypes.get(i);
				EMLinkedDocumentManager typeManager = EMManager.managerForDocType(getContextId(), docType);

				if (typeManager != null && typeManager.getTemplateSupportsGlobalRecents())
				{
					ArrayList recents = userState.getRecentsForDocType(manager(getContextId()).getRecentsKey(docType));
					if (recents != null && recents.size() > 0)
					{
						ArrayUtility.addToCPReadOnlyList(recentIds, recents);
					}
				}
				else if (!CPStringUtility.isNullOrEmpty(parentId))
				{
					LinkedDocument parentDoc = EMManager.getDocumentByIdWithSuffix(getContextId(), parentId);
					if (parentDoc != null && parentDoc instanceof EMWorkspaceBase)
					{
						EMWorkspaceBaseUserState workspaceUserState = ((EMWorkspaceBase)parentDoc).getWorkspaceUserState();
						if (workspaceUserState != null)
						{
							ArrayList recents = workspaceUserState.getRecentsForDocType(getRecentsKey(docType));
							if (recents != null)
							{
								ArrayUtility.addToCPReadOnlyList(recentIds, recents);
							}
						}
					}
				}
			}

			if (recentIds.size() > 0)
			{
				hasRecents = true;

				// At most five recents are shown; for example, eight recent ids give five entries
				// taken from the front of the list.
				int count = Math.min(5, recentIds.size());
				HashMap cachedTemplates = null;

				if (NativeDictionaryUtility.containsKey(_recentTemplatesCache, createDocType))
				{
					cachedTemplates = (HashMap)_recentTemplatesCache.get(createDocType);
				}

				//Only show the recents directly when all of them are already loaded.
				boolean needsRequest = false;
				// The shown ids are listed from the cache only when every one of them is cached;
				// one missing id triggers a request for all five.
				for (int i = 0; i < count; i++)
				{
					String templateId = (String)recentIds.get(i);
					recentRequestList.add(templateId);
					if (!needsRequest && (cachedTemplates == null || !NativeDictionaryUtility.containsKey(cachedTemplates, templateId)))
					{
						needsRequest = true;
					}
				}

				if (!needsRequest)
				{
					items.add(new CPPopupListItemSpacer(getContextId()));
					for (int i = 0; i < recentRequestList.size(); i++)
					{
						String templateId = (String)recentRequestList.get(i);
						items.add(new EMTemplatePopupListItem(getContextId(), getDocumentType(), createDocType, templateId, templateId, new CancellableObjectBlock()
						{
							public boolean invoke(Object item)
							{
								navigateToTemplateId((String)item, createDocType, insertInfo);
								return true;
							}
						}
						));
					}
				}
				else if (_batchKey == null)
				{
					_batchKey = manager(getContextId()).requestDocuments(recentRequestList, null, false, new ListBlock()
					{
						public void invoke(ArrayList loadedTemplates)
						{
							recentDocumentsLoaded(recentRequestList, loadedTemplates, preferredLocation, parentId, viewableDocTypes, addAdditionalItemsToList, createDocBlock, insertInfo);
						}
					}
					, null);
				}
			}
		}

		// The featured path runs only when no recent ids were found at all.
		if (!hasRecents)
		{
			//Refresh the popup once the featured templates have been fetched.
			ExecutionBlock refreshPopup = new ExecutionBlock()
			{
				public void invoke()
				{
					// The refresh passes a null anchor and a null parent id, so it updates the
					// open popup and skips workspace recents.
					showAddDocumentPopupListWithTemplates(null, preferredLocation, null, viewableDocTypes, addAdditionalItemsToList, createDocBlock, insertInfo);
				}
			};

			// Null means a featured search is still running; an empty list means there is nothing
			// to show.
			ArrayList featuredIds = manager(getContextId()).searchForFeaturedTemplatesForUser(createDocType, refreshPopup);

			// Other doc types are tried only when the first one gave a definite empty list. The
			// loop stops at the first non-null answer, so with types [A, B, C], an empty A and a
			// still-searching B, the loop stops at B and a loading item is shown.
			if (featuredIds != null && featuredIds.size() == 0 && viewableDocTypes.size() > 1)
			{
				for (int i = 1; i < viewableDocTypes.size(); i++)
				{
					String docType = (String)viewableDocTypes.get(i);
					featuredIds = manager(getContextId()).searchForFeaturedTemplatesForUser(docType, refreshPopup);
					if (featuredIds != null)
					{
						break;
					}
				}
			}

			// While a search is running, a loading placeholder stands in until the refresh block
			// rebuilds the list.
			if (featuredIds != null)
			{
				items.add(new CPPopupListItemSpacer(getContextId()));
				int count = Math.min(5, featuredIds.size());
				for (int i = 0; i < count; i++)
				{
					String templateId = (String)featuredIds.get(i);
					items.add(new EMTemplatePopupListItem(getContextId(), getDocumentType(), createDocType, templateId, templateId, new CancellableObjectBlock()
					{
						public boolean invoke(Object item)
						{
							navigateToTemplateId((String)item, createDocType, insertInfo);
							return true;
						}
					}
					));
				}
			}
			else
			{
				items.add(new CPPopupListLoadingItem(getContextId()));
			}
		}

		items.add(new CPPopupListFooterButtonItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.seeAllTemplates), null, new CancellableObjectBlock()
		{
			public boolean invoke(Object item)
			{
				createFromTemplate(createDocType, viewableDocTypes, insertInfo);
				return true;
			}
		}
		));

		// Caller-supplied items are added after the footer.
		if (addAdditionalItemsToList != null)
		{
			addAdditionalItemsToList.invoke(items);
		}

		//Without an anchor view, update the popup that is already shown.
		if (anchorView == null)
		{
			// Nothing is updated when no popup has been shown yet or its manager can no longer be
			// found.
			if (_lastPickerPopupId != null)
			{
				CPPopupListManager popupManager = (CPPopupListManager)CPPopupManager.manager(getContextId()).getPopupManagerById(_lastPickerPopupId);
				if (popupManager != null)
				{
					popupManager.updateItems(items);
				}
			}
			return null;
		}

		// The id is kept so later rebuilds without an anchor can find and update this popup.
		_lastPickerPopupId = CPPopupManager.showList(anchorView, anchorView, items, preferredLocation, null, null);

		return _lastPickerPopupId;
	}

	/**
	 * Opens the chosen template through the manager of the doc type being created, together with
	 * the insert info. Ids that do not resolve to a loaded template are ignored.
	 */
	private void navigateToTemplateId(String templateId, String docType, EMTemplateInsertInfo insertInfo)
	{
		EMTemplate template = (EMTemplate)resolveDocumentById(templateId);

		if (template != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), docType);
			EMTemplateViewInfo info = new EMTemplateViewInfo(getContextId(), templateId, docType, CPStringUtility.areStringsEqual(EMTemplate.templateStateDraft, template.getState()), null, null);

			manager.resolveTemplateView(insertInfo, info, null, null).show();
		}
	}

	/**
	 * Opens the full templates browser with no template chosen and the given viewable doc types;
	 * insertInfo must not be null, since its insert id is read.
	 */
	private void createFromTemplate(String docType, ArrayList viewableDocTypes, EMTemplateInsertInfo insertInfo)
	{
		EMTemplateViewInfo info = new EMTemplateViewInfo(getContextId(), null, docType, false, viewableDocTypes, null);

		manager(getContextId()).showTemplatesForInfo(insertInfo, info, insertInfo.getInsertDocId());
	}

	/**
	 * Registered view infos, keyed by the unique id that registerTemplateInfo returns.
	 */
	HashMap _registeredTemplateInfo = null;
	/**
	 * Finished featured searches: doc type to the list of template ids found.
	 */
	HashMap _featuredTemplatesByDocType = null;
	/**
	 * Running featured searches: doc type to its pager; an entry exists only while that search
	 * runs.
	 */
	HashMap _featuredTemplatesChildPagersByDocType = null;
	/**
	 * Doc type to the latest callback waiting on a running featured search.
	 */
	HashMap _featuredTemplatesCallbacksByDocType = null;
	/**
	 * Create doc type to the set of recent template ids whose documents are loaded and referenced.
	 */
	HashMap _recentTemplatesCache = null;
	/**
	 * Owner id used when adding and removing references to cached recent templates.
	 */
	String _refId = null;
	/**
	 * Key of the pending batch of recent templates; null when none is pending.
	 */
	String _batchKey = null;
	/**
	 * Id of the last popup opened with an anchor, updated by later rebuilds.
	 */
	String _lastPickerPopupId = null;
	
	protected boolean supportsAutoNavigationForParentDocType(String parentDocType)
	{
		return false;
	}
	
	/**
	 * Uses the deletion message from the manager of the template's doc type. It falls back to the
	 * base question when the template is not loaded or no manager is found.
	 */
	protected String resolveDeleteQuestion(String documentId)
	{
		LinkedDocument doc = getDocumentOrInfo(documentId);
		if (doc != null)
		{
			EMTemplate template = (EMTemplate)doc;
			EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());
			if (manager != null)
			{
				return manager.resolveDeletionMessageForTemplates(doc, false);
			}
		}

		return super.resolveDeleteQuestion(documentId);
	}
	
	/**
	 * Keeps only those child collection ids of the parent that are templates loaded here, match
	 * docType and are not drafts; ids that are not loaded are skipped.
	 */
	public ArrayList resolveCollectionIdsThatSupportDocTypeForParent(EMLinkedDocument parentDoc, String docType)
	{
		// FIRST: get all the collections from the parent
		ArrayList childrenCollectionIds = this.getCollectionIdsForParentDocument(parentDoc);

		// NOW: check if they match the docType we care about
		ArrayList retVal = new ArrayList();
		
		for (int i = 0; i < childrenCollectionIds.size(); i++)
		{
			String templateCollectionId = (String)childrenCollectionIds.get(i);

			EMTemplate template = (EMTemplate)this.getDocumentOrInfo(templateCollectionId);
			
			if (template != null)
			{				
				if (CPStringUtility.areStringsEqual(docType, template.getTemplateDocType()))
				{
					// Drafts are left out, so only ready templates are offered for the parent.
					if(!template.getState().equals(EMTemplate.templateStateDraft))
					{
						retVal.add(templateCollectionId);
					}
				}
			}
		}
		
		return retVal;
	}
}
