/*
 * Supplies template documents to a linked-document list. A filter-type string is turned either
 * into a template query builder or, for the recents filter, into one group of ids read from the
 * user's recents state. For recents, the constructor loads ids at once, and resolveBuilder returns
 * null so that resolveGroupIds supplies the content instead. Cells call registerTemplateReference
 * as documents arrive, and unload releases those references under one generated key. Failed or
 * deleted templates are pruned from recents and the list is reloaded.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTemplateProvider extends EMLinkedDocumentProvider {
	public EMTemplateProvider(String contextId, 
							String userDocId, String templateFilterType, String filterValue, EMTemplateViewInfo templateInfo, EMLinkedDocumentProviderViewInfo viewInfo) {
		// The document type given to the base provider is derived from the user document id.
		super(contextId, EMManager.docTypeForDocId(contextId, userDocId), userDocId, viewInfo);
		_templateFilterType = templateFilterType;
		_filterValue = filterValue;
		_templateInfo = templateInfo;
		
		// Only the recents filter reads ids here, so its single group can be built when groups are
		// requested; other filters go through resolveBuilder.
		if (CPStringUtility.areStringsEqual(templateFilterType, recentsTemplateFilterType))
		{
			loadRecents();
		}
	}

	/**
	 * These values are compared with _templateFilterType. A type that matches none of them still
	 * gets the doc-type-limited builder from resolveBuilder, with no link or creator restriction.
	 */
	public static String allTemplateFilterType = "all";
	public static String outOfBoxTemplateFilterType = "oob";
	public static String featuredTemplateFilterType = "featured";
	public static String recentsTemplateFilterType = "recents";
	public static String workspaceTemplateFilterType = "workspace";
	
	public static String createdByMeTemplateFilterType = "createdByMe";
	public static String sharedWithMeTemplateFilterType = "sharedWithMe";
	
	@Override
	public String getParentDocumentType()
	{
		return  EMManager.docTypeForDocId(getContextId(), getParentDocumentId());
	}
	
	@Override
	public String getParentDocumentId()
	{
		return getUserStateDocId();
	}
	
	// if this is not null, then we need to also filter based off a search text
	String _searchTerm;
	/**
	 * The term is read only when resolveBuilder runs, and only for the all filter. Setting it does
	 * not by itself refresh the list.
	 */
	public void setSearchTerm(String term){
		_searchTerm = term;
	}
	
	/**
	 * A null filter type makes resolveBuilder return null, as recents does.
	 */
	String _templateFilterType;
	String _filterValue;
	EMTemplateViewInfo _templateInfo;
	
	@Override
	public String getChildDocType() {
		return DocumentLink.documentTypeTemplate;
	}

	@Override
	public ActivityTrackingBackingStore resolveChild(String docId, String docType) {
		return getChildManager().getDocumentOrInfo(docId);
	}
	
	@Override
	protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
	{
		return new EMTemplateProviderUserState(getContextId());
	}

	
	@Override
	protected String resolvePropertyValueForDocument(LinkedDocument doc,
			String key) {
		// Only the secondary out-of-box type key resolves to a value; any other key gives null.
		// The cast requires every document passed here to be an EMTemplate.
		EMTemplate template = (EMTemplate) doc;
		if (CPStringUtility.areStringsEqual(key, EMTemplate.secondaryTypeOOBKey))
		{
			return template.getSecondaryTypeOOB();
		}
		
		return null;
	}
	
	@Override
	protected void unregisterParentListener(String key, String id) {
		// Callbacks registered on the parent's manager are also removed with the same key and id;
		// that manager is found through the parent document id.
		super.unregisterParentListener(key, id);
		EMManager
		.managerByDocIdWithSuffix(getContextId(), getParentDocumentId())
		.unregisterGenericCallback(key, id);
	}

	@Override	
	protected LinkedDocumentFilterQueryBuilder resolveBuilder(
			EMFilter forSorting) {
		if (_templateFilterType == null || 
				CPStringUtility.areStringsEqual(_templateFilterType, recentsTemplateFilterType))
		{
			// the ui for recents uses its own method 
			return null;
		}
		
		// This map stays empty except for the all filter with a search term, and it is handed to
		// the template manager when it creates the search builder.
		HashMap options = new HashMap();
		
		if (CPStringUtility.areStringsEqual(_templateFilterType, allTemplateFilterType)
			&& _searchTerm != null) 
		{
			options.put(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText, _searchTerm);
		}
		
		
		// The doc types come from the view info, except that the out-of-box filter uses the
		// template doc type manager's supported list whenever that list is non-null.
		ArrayList viewableDocTypes = _templateInfo.getViewableDocTypes();
		
		if (CPStringUtility.areStringsEqual(_templateFilterType, outOfBoxTemplateFilterType)) {
			ArrayList origList = EMManager
										.managerForDocType(getContextId(), _templateInfo.getTemplateDocType())
										.getSupportedOutOfBoxTemplateDocTypes();
			
			if (origList != null)
			{
				viewableDocTypes = origList; 
			}
		}
		
		
		
		// by default, limit docs to our view info docs
		EMTemplateFilterQueryBuilder builder = createTemplateBuilder(getContextId(), viewableDocTypes, options);
		
		// The operator accepts any entry in the list. The first entry is the user-state parent
		// link. If isWorkspace accepts the parent's type and it resolves to a team, one project
		// link is added per workspace id; a team with two workspace ids gives three entries.
		if (CPStringUtility.areStringsEqual(_templateFilterType, workspaceTemplateFilterType))
		{
			String userDocType = EMManager.docTypeForDocId(getContextId(), getParentDocumentId());
			LinkedDocumentInfo linkDoc = new LinkedDocumentInfo(userDocType, getParentDocumentId());
			linkDoc.setType(DocumentLink.linkTypeParent);
			ParentsQueryOperator op2 = new ParentsQueryOperator();
			
			ArrayList list = new ArrayList();
			list.add(linkDoc.getJSONObject());
			if (DocumentLink.isWorkspace(userDocType))
			{
				// we need to add workspaces
				EMTeam team = (EMTeam) EMTeamManager.manager(getContextId()).getDocumentOrInfo(getParentDocumentId());
				if (team != null) 
				{
					ArrayList workspaceIds = team.getWorkspaceIds();
					if (workspaceIds != null)
					{
						for (int i =0 ; i < workspaceIds.size(); i++)
						{
							String wId = (String)workspaceIds.get(i);
							LinkedDocumentInfo linkDoc2 = new LinkedDocumentInfo(DocumentLink.documentTypeProject, wId);
							list.add(linkDoc2.getJSONObject());
						}
					}
					
				}
			}
			op2.setAny(list);
			
				
			builder.setLinksOperator(op2);
		}
		else if (CPStringUtility.areStringsEqual(_templateFilterType, createdByMeTemplateFilterType))
		{
			// Limits results to templates whose creator id equals the current user file's
			// identifier.
			StringQueryOperator userOp = new StringQueryOperator();
			userOp.setEqual(EMUserFileManager.getUserFile(getContextId())
					.getIdentifier());
					
			
			UserInfoFilterQueryBuilder userInfoBuilder = new UserInfoFilterQueryBuilder();
			userInfoBuilder.setId(userOp);
			
			builder.setCreatedBy(userInfoBuilder);
		}
		else if (CPStringUtility.areStringsEqual(_templateFilterType, outOfBoxTemplateFilterType)
				|| CPStringUtility.areStringsEqual(_templateFilterType, featuredTemplateFilterType))
		{
			// Out-of-box and featured both link to the sample folder; _filterValue narrows by
			// primary out-of-box type when it is set.
			updateBuilderForFeatured(builder, _filterValue);
		}

		return builder;
	}
	
	/**
	 * Gets a search builder from the template manager, then limits the template doc type to the
	 * values in origList. Each element is cast to String while it is copied, so origList must be
	 * non-null and hold strings.
	 */
	public static EMTemplateFilterQueryBuilder createTemplateBuilder(String contextId,
			ArrayList origList, HashMap options) {
		EMTemplateFilterQueryBuilder builder = (EMTemplateFilterQueryBuilder) EMManager.managerForDocType(contextId, DocumentLink.documentTypeTemplate).createQueryBuilderForSearch(options);
		// limit the builder to the given template doc types.
		
		StringQueryOperator orginalDocTypeOp = new StringQueryOperator();
		
		ArrayList list = new ArrayList();
		
		
		
		for (int i = 0; i < origList.size(); i++)
		{
			list.add((String)origList.get(i));
		}
		
		orginalDocTypeOp.setInList(list);
		builder.setTemplateDocType(orginalDocTypeOp);
		return builder;
	}


	/**
	 * Adds a parent-link condition on the sample folder. A null or empty filterValue leaves the
	 * out-of-box primary type unfiltered.
	 */
	public static void updateBuilderForFeatured(
			EMTemplateFilterQueryBuilder builder, String filterValue) {
		
		LinkedDocumentInfo info = new LinkedDocumentInfo(DocumentLink.documentTypeDashboardFile, EMLinkedDocument.sampleFolderId);
		info.setType(DocumentLink.linkTypeParent);
		
		ParentsQueryOperator op = new ParentsQueryOperator();
		ArrayList array = new ArrayList();
		array.add(info.getJSONObject());
		op.setAny(array);
		
		builder.setLinksOperator(op);
		
		if (!CPStringUtility.isNullOrEmpty(filterValue))
		{
			StringQueryOperator op2 = new StringQueryOperator();
			TextProperties props = new TextProperties();
			// The filter value is passed as a text property under the search key.
			props.add("search", filterValue);
			op2.setText(props);
			builder.setOutOfBoxPrimaryType(op2);
		}
	}

	/**
	 * Recent template ids. This is null when loadRecents found none, so a non-null list always
	 * holds at least one id.
	 */
	ArrayList _templateIds;
	
	@Override
	public ArrayList resolveGroupIds(ExecutionBlock callback,
			CloudErrorBlock errorCallback) {
		// Recents shows a single KEY_NONE group when ids are loaded. Otherwise the empty list
		// means no sections are shown.
		if (CPStringUtility.areStringsEqual(_templateFilterType, recentsTemplateFilterType))
		{
			ArrayList emptyArray = new ArrayList();
			
			if (_templateIds != null)
			{
				String key = EMLinkedDocumentProviderUserState.KEY_NONE;
				
				// set the value so it matches the pager id we return here
				emptyArray.add(key);
				
				// The ids go straight into the grouping info under KEY_NONE, the same id
				// triggerDataToUpdate uses to find the pager.
				getGroupingInfo().addGroup(key, key, _templateIds);
			}
			
			return emptyArray;
		}
		
		return super.resolveGroupIds(callback, errorCallback);
	}
	
	@Override
	public String resolveTitleForSection(String forSection) {
		return NativeEMLocalizeUtil.localize(forSection);
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		// Each id recorded by registerTemplateReference is released under the shared _refIdKey.
		// Clearing the map means a later registration creates a fresh key.
		if (_templateRefs != null)
		{
			EMTemplateManager manager = EMTemplateManager.manager(getContextId());
			
			ArrayList keys = NativeDictionaryUtility.getKeys(_templateRefs);
			
			for (int i = 0; i < keys.size(); i++)
			{
				String originalDocId = (String) keys.get(i);
				manager.removeReference(_refIdKey, originalDocId);
			}
			
			_templateRefs = null;
		}
		
		
	}

	@Override
	public boolean getUseTotalAggregateToCalculateDisplayHeight() {
		return false;
	}

	/**
	 * Refreshes only the KEY_NONE pager, and does nothing when no pager exists for that id.
	 */
	private void triggerDataToUpdate()
	{
		EMSearchPagingInfo pager = pagerForGroupId(EMLinkedDocumentProviderUserState.KEY_NONE);
		
		if (pager != null)
		{
			pager.triggerUpdate();
		}
	}
	
	/**
	 * Joins the user state's recents for each viewable doc type, each under the key the template
	 * manager derives for that type. With no user file it returns without changing _templateIds or
	 * refreshing.
	 */
	void loadRecents()
	{
		EMUserFile file = EMUserFileManager.getUserFile(getContextId());
		if (file == null)
		{
			return;
		}
		
		EMPersonalUserState state = file.getUserState();
		
		ArrayList allRecents = new ArrayList();
		for (int i = 0; i < _templateInfo.getViewableDocTypes().size(); i++)
		{
			String currType = (String) _templateInfo.getViewableDocTypes().get(i);
			String recentKey = EMTemplateManager.manager(getContextId()).getRecentsKey(currType);
			ArrayList currRecents = state.getRecentsForDocType(recentKey);
			ArrayUtility.addToCPReadOnlyList(allRecents, currRecents);
		}
		
		// triggerUpdateData runs only when going from no ids to some ids, for example a first load
		// that finds 3 recents. Replacing 3 ids with 2 skips it and relies on the pager refresh
		// below.
		if (allRecents.size() > 0)
		{
			boolean needsUpdate = false;
			if (_templateIds == null || _templateIds.size() == 0)
			{
				needsUpdate = true;
			}
			
			_templateIds = allRecents;
			
			if (needsUpdate)
			{
				triggerUpdateData();
			}
		}
		else
		{
			_templateIds = null;
		}
		
		// This is reached after both branches, so losing the last recent id still refreshes the
		// pager.
		triggerDataToUpdate();
	}
	
	
	String _refIdKey;
	HashMap _templateRefs;
	
	
	/**
	 * The key and map are created on the first registration. An id already in the map is skipped,
	 * so each template gets one addRef per provider until unload; only the map's keys matter.
	 */
	public void registerTemplateReference(LinkedDocument doc)
	{
		if (_templateRefs == null)
		{
			_refIdKey = NativeStringUtility.generateUID();
			_templateRefs = new HashMap();
		}
		
		if (NativeDictionaryUtility.containsKey(_templateRefs, doc.getIdentifier()) == false)
		{
			EMTemplateManager.manager(getContextId()).addRef(_refIdKey, doc, doc.getTreatAsInfo());
			_templateRefs.put(doc.getIdentifier(), "");
		}
	}
	
	
	public void templateDeleted(String docId)
	{
		// Deletion is handled the same way as a failed request.
		templateRequestFailed(docId);
	}
	
	public void templateRequestFailed(String docId)
	{
		// notify our state that the doc has been deleted so we don't keep looking for it.
		if (CPStringUtility.areStringsEqual(_templateFilterType, recentsTemplateFilterType)
				&& _templateIds != null && _templateIds.size() > 0)
		{
			EMUserFile file = EMUserFileManager.getUserFile(getContextId());
			if (file == null)
			{
				return;
			}
			
			EMPersonalUserState state = file.getUserState();
			
			for (int i = 0; i < _templateInfo.getViewableDocTypes().size(); i++)
			{
				String currType = (String) _templateInfo.getViewableDocTypes().get(i);
				String recentKey = EMTemplateManager.manager(getContextId()).getRecentsKey(currType);
				
				state.deleteDocIdFromRecent(recentKey, docId);
			}
			
			loadRecents();
			
		}
		
	}


	@Override
	public boolean displayHeaderForSection(int forSection, String sectionId) {
		if (CPStringUtility.areStringsEqual(sectionId, EMLocalizationKeys.oOBTemplateSubType_GENERAL)
				&& getGroupingInfo().getGroupByIds().size() == 1)
		{
			// if we are only showing the one section, then don't display the header.
			return false;
		}
		else if (CPStringUtility.areStringsEqual(_templateFilterType, recentsTemplateFilterType))
		{
			// if it is the recents id, then we don't want it to have a header
			return false;
		}
		
		return super.displayHeaderForSection(forSection, sectionId);
	}

}
