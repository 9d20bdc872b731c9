package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists dashboard files, grouped by section (folder) under a repo; folders themselves become
 * groups, not rows.
 */
public class RevealDashboardProvider extends RevealBaseDocumentProvider {
  /**
   * Parent id under which the favorite dashboards are listed: the user state property that holds
   * them.
   */
  public static String favortiesKeys = RPTeamUserState.FAVORITE_DASHBOARDS;

  private static String dropDashboardKey = "dropDashboardKey";
  private static String dropDashboardSectionKey = "dropDashboardSectionKey";
  HashMap /*<String, String>*/  _folderChildRegKeys;

  private boolean _myAnalyticsMode;
  private boolean _forceRepoFolder;
  private EMFilter _predefinedFilter;
  private ArrayList /*<String>*/ _repoIds;
  private ArrayList /*<String>*/ _folderIds;
  
	public RevealDashboardProvider(String parentWorkspaceId, String parentDocumentType, String userStateDocId, RevealDashboardProviderViewInfo viewInfo) {
    super(parentWorkspaceId, parentDocumentType, userStateDocId, viewInfo);
	  
	  // When these predefined ids are set, section grouping uses them in place of the repo's own
	  // child list.
	  _folderIds = viewInfo.predefinedGroupByIds;
	}

	public RevealDashboardProvider(String contextId, String parentWorkspaceId, String parentDocumentType, String userStateDocId, RevealDashboardProviderViewInfo viewInfo) {
		this(parentWorkspaceId, parentDocumentType, userStateDocId, viewInfo);
		_contextId = contextId;
	}
  public EMFilter setPredefinedFilter(EMFilter predefinedFilter) {
    _predefinedFilter = predefinedFilter;
    return predefinedFilter;
  }
  public EMFilter getPredefinedFilter() {
    return _predefinedFilter;
  }
  public boolean setMyAnalyticsMode(boolean myAnalyticsMode) {
    _myAnalyticsMode = myAnalyticsMode;
    return myAnalyticsMode;
  }
  public boolean getMyAnalyticsMode() {
    return _myAnalyticsMode;
  }
  public boolean setForceRepoFolder(boolean forceRepoFolder) {
    _forceRepoFolder = forceRepoFolder;
    return forceRepoFolder;
  }
  public boolean getForceRepoFolder() {
    return _forceRepoFolder;
  }
  private String getOverrideParentId() {
    return ((RevealDashboardProviderViewInfo)getViewInfo()).getOverrideParentId();
  }
  @Override
  public boolean getSupportsAddingSection() {
    //only support adding a section if sectioning by section, we are not a flat list and we can edit
    return getFilter() == null && getCanEdit() && CPStringUtility.areStringsEqual(getUserState().getGroupBy(), RevealDashboardProviderUserState.KEY_SECTION);
  }
  @Override
  public void addSection(String sectionName) {
    //add the section to the repo
    EMRevealFileManager.addRevealFolder(sectionName, getParentDocumentId(), new StringBlock() {            
      @Override
      public void invoke(String parameter) {
      }  
    }, new CloudErrorBlock() {           
      @Override
      public void invoke(CloudError parameter) {
      }  
    });
  }  
  public String getTeamId() {
    return _parentWorkspaceId;
  }
  @Override
  public boolean getSupportsEmptySingleGroup() {
    // With no repo yet this reports true; otherwise true only when the repo has exactly one child
    // and that child is a folder with a name.
    String repoId = getRepoId();
    if (repoId == null) {
      return true;
    }
    LinkedDocument doc;
    // Repo ids resolve through the reveal file manager; any other id goes through the general
    // lookup by id with suffix.
    if (EMRevealFileManager.isRepo(repoId)) {
      doc = EMRevealFileManager.manager().getDocumentOrInfo(repoId);
    }
    else {
      doc = EMManager.getDocumentByIdWithSuffix(repoId);
    }
    if (doc instanceof EMRevealFile) {
      EMRevealFile file = (EMRevealFile)doc;
      if (file.getRevealFileIds() != null && file.getRevealFileIds().size() == 1) {
        String sectioId = (String)file.getRevealFileIds().get(0);
        if (EMRevealFileManager.isFolder(sectioId)) {
          if (EMRevealFileManager.manager().getDocumentOrInfo(sectioId).resolveStringForKey("name") != null) {
            //we have a single folder with a name
            return true;
          }
        }
      }
    }
    return false;
  }
  @Override
  protected EMLinkedDocumentManager getManager() {
    return EMRevealFileManager.manager();
  }
  @Override
  protected String getCollectionKey() {
    return DocumentLink.revealFileIdCollectionKey;
  }
	@Override
	public String getChildDocType() {
		return DocumentLink.documentTypeDashboardFile;
	}
  @Override
  protected EMLinkedDocumentProviderUserState createEmptyUserStateObject() {
    RevealDashboardProviderViewInfo viewInfo = (RevealDashboardProviderViewInfo)getViewInfo();
    return new RevealDashboardProviderUserState(viewInfo.getMyAnalyticsMode(), viewInfo.getRestrictedViewName(), viewInfo.getSearchResultsMode());
  }
  @Override
  protected String resolvePropertyValueForDocument(LinkedDocument doc, String groupedByKey) {
    EMRevealFile revealFile = (EMRevealFile)doc;
    if (groupedByKey.equals(RevealDashboardProviderUserState.KEY_SECTION)) {
      return revealFile.getParentFolderId();
    }
    return null;
  }
  
  @Override
  protected boolean handleChildDocumentAddedFor(LinkedDocument newValue, String parentId, String groupBy) {
    EMRevealFile revealFile = (EMRevealFile)newValue;
    // Folders never reach the base handler; returning true marks the add as handled even when not
    // grouping by section.
    if (revealFile.getIsFolder()) {
      //we have a new folder
      if (groupBy.equals(RevealDashboardProviderUserState.KEY_SECTION)) {
        //we are grouping by section so add the folder as a group
        newFolderAdded(revealFile);
      }
      //nothing further to do
      return true;
    }
    return super.handleChildDocumentAddedFor(newValue, parentId, groupBy);
  }
  @Override
  protected boolean handleChildDocumentUpdatedFor(LinkedDocument updatedValue, String parentId, String groupBy) {
    EMRevealFile updatedFile = (EMRevealFile)updatedValue;
    // Returns true for any folder even without a pager, so folder updates never reach the base
    // handler.
    if (updatedFile.getIsFolder()) {
      //check if we have a pager for it
      EMSearchPagingInfo pager = pagerForGroupId(updatedValue.getIdentifier());
      if (pager != null) {
        //we have a pager so update it
        pager.triggerUpdate();
      }
      return true;
    }
    return super.handleChildDocumentUpdatedFor(updatedValue, parentId, groupBy);
  }

  
  private void newFolderAdded(EMRevealFile updatedValue) {
    // The folder identifier is used as both the group id and its value.
    getGroupingInfo().addGroup(updatedValue.getIdentifier(), updatedValue.getIdentifier(), null);
    getGroupingInfo().triggerUpdate();
  }
  @Override
  protected ArrayList handleGroupByForKey(String groupedByKey, ArrayList groupOrder, EMSearchGroupingInfo groupInfo) {

    ArrayList sourceArray = groupOrder;
    // Only section grouping is rewritten; any other key gets the incoming order back unchanged.
    if (groupedByKey.equals(RevealDashboardProviderUserState.KEY_SECTION)) {
      String repoId = getRepoId();
      if (repoId == null) {
        //we aren't there yet
        return groupOrder;
      }
      // With a filter active the list is flat, so the incoming order is kept.
      if (getFilter() == null) {
        //we should have folders under the repo in which case we group by sections
        if (_folderIds != null) {
          //we are already set with the ids we should have
          sourceArray = _folderIds;
        }
        else {
          EMRevealFile repoDocument = (EMRevealFile)EMRevealFileManager.manager().resolveDocumentById(repoId);
          sourceArray = repoDocument == null ? null : repoDocument.getRevealFileIds();
        }
        ArrayList groupOrderToReturn = new ArrayList();
        
        //filter so we only have folders
        int count = sourceArray == null ? 0 : sourceArray.size();
        for (int index = 0; index < count; index++) {
          String fileId = (String)sourceArray.get(index);
          if (EMRevealFileManager.isFolder(fileId)) {
            //we have a reveal folder so it is a group
            checkAndAddGroup(fileId, groupOrderToReturn, groupOrder, null, null);
          }
        }
        
        //now check if we changed the order
        if (!ArrayUtility.compareListOfStrings(groupOrder, groupOrderToReturn)) {
          //we changed so update the groupInfo
          groupInfo.setGroupByIds(groupOrderToReturn, null, null);
        }
        //return our modified order
        return groupOrderToReturn;
      }
    }
    //we are not doing anything
    return groupOrder;
  }
  
	@Override
	public String getParentDocumentType() {
	  RevealDashboardProviderViewInfo viewInfo = (RevealDashboardProviderViewInfo)getViewInfo();
	  // In filter mode the parent is the team rather than a dashboard file.
	  if (viewInfo != null && viewInfo.getFilterMode() == true) {
	    return DocumentLink.documentTypeTeam;
	  }
		//RevealFiles can have RevealFiles as parent
		return DocumentLink.documentTypeDashboardFile;
	}

  private String getParentRepoId() {
    if (EMRevealFileManager.isRepo(getUserStateDocId())) {
      //we are grouping by a repo so show dashboards that only belong to the repo
      return getUserStateDocId();
    }
    return null;
  }
  @Override
  public String getParentDocumentId() {
    // Precedence: override id, then a repo taken from the user state, then the registration parent
    // of the base parent id.
    if (getOverrideParentId() != null) {
      return getOverrideParentId();
    }
    if (getParentRepoId() != null) {
      //we are retrieving just the dashboards under the repo
      return getParentRepoId();
    }
    String parent = super.getParentDocumentId();
    if (parent == null) {
      return null;
    }
    return getParentIdForRegistration(parent);
  }

  //utility method to filter out non repoIds
  /**
   * Registers a provider in filter mode, used to build a new dashboard filter, and returns its key.
   */
  public static String createFilterProvider(String contextId, String parentWorkspaceId, String parentDocumentType, String userStateDocId) {
    RevealDashboardProviderViewInfo viewInfo = new RevealDashboardProviderViewInfo();
    viewInfo.setFilterMode(true);
    return EMLinkedDocumentProvider.registerProvider(new RevealDashboardProvider(contextId, parentWorkspaceId, parentDocumentType, userStateDocId, viewInfo));
  }

  public static ArrayList getRepoIds(ArrayList ids) {
    ArrayList repoIds = new ArrayList();
    // A null list gives an empty result; repo ids keep their input order.
    int count = ids == null ? 0 : ids.size();
    for (int index = 0; index < count; index++) {
      String docId = (String)ids.get(index);
      if (EMRevealFileManager.isRepo(docId)) {
        repoIds.add(docId);
      }
    }
    return repoIds;
  }
  //utility method to get the actual repo ids of an organization
  public static ArrayList getOrgRepoIds(String orgId) {
    // An unknown org gives an empty list rather than null.
    EMOrg org = (EMOrg)EMOrgManager.manager().resolveDocumentById(orgId);
    if (org != null) {
      return getRepoIds(org.getRevealFileIds());
    }
    return new ArrayList();
  }
  @Override
	protected ArrayList getParentIds() {
		// Computed once and cached; later changes to the override id, user state or view info are
		// not picked up.
		if (_repoIds != null) {
      return _repoIds;
    }
    RevealDashboardProviderViewInfo viewInfo = (RevealDashboardProviderViewInfo)getViewInfo();
	  _repoIds = new ArrayList();
    if (getOverrideParentId() != null) {
      _repoIds.add(getOverrideParentId());
    }
    else if (getParentRepoId() != null) {
      //we are grouping by a repo so show dashboards that only belong to the repo
      _repoIds.add(getParentRepoId());
    }
	  else if (viewInfo != null && viewInfo.getSearchResultsMode() == true) {
	    // Search results cover every repo of the org identified by the parent document id.
	    ArrayList repoIds = getOrgRepoIds(getParentDocumentId());
      ArrayUtility.addToCPReadOnlyList(_repoIds, repoIds);
    }
	  else {
      ArrayUtility.addToCPReadOnlyList(_repoIds, super.getParentIds());
    }

		return _repoIds;
	}
  @Override
  public EMFilter createEmptyFilter() {
    EMRevealFileFilter emptyFilter = new EMRevealFileFilter();
    // Both checks are needed: the user state must be a dashboard file and its id must be a repo
    // before the list is limited to it.
    if (getUserStateDocType().equals(DocumentLink.documentTypeDashboardFile) && EMRevealFileManager.isRepo(getUserStateDocId())) {
      //we are showing the list of dashboards for that repo
      emptyFilter.setListId(getUserStateDocId());
    }
    else if (getPredefinedFilter() != null) {
      // A predefined filter turns on the created-by-me flag in the empty filter.
      emptyFilter.setCreatedByMeFilter(true);
    }
    return emptyFilter;
  }
  @Override
  public EMFilter loadFilter(CPJSONObject object) {
    return new EMRevealFileFilter(object);
  }
  /**
   * Item order: predefined items, or else the created-by-me item when the filter asks for it; then
   * the filter's own items; the dashboard file type always last.
   */
  public static LinkedDocumentFilterQueryBuilder createDashboardsQueryBuilder(EMFilter filter, EMFilter predefinedFilter, String parentDocumentType, ArrayList parentIds, boolean searchParentDocumentOnly) {
    //add a filter for only dashboard files
    EMRevealFileFilterItemFileType fileTypeFilter = new EMRevealFileFilterItemFileType();
    fileTypeFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
    fileTypeFilter.setValue("dashboard");
    fileTypeFilter.setOperator(EMFilter.filterOperator_Equals);
    fileTypeFilter.setGroupId("x");
    
    //now add the file type
    EMRevealFileFilter revealFilter = new EMRevealFileFilter();
    
    // A predefined filter wins, so the created-by-me flag of the passed filter is ignored in that
    // case.
    if (predefinedFilter != null) {
      copyFilterItems(revealFilter, predefinedFilter);
    }
    else if (filter instanceof EMRevealFileFilter) {
      if (((EMRevealFileFilter)filter).getCreatedByMeFilter() == true) {
        revealFilter.getItems().add(getCreatedByMeFilterItem());
      }
    }
    if (filter != null) {
      copyFilterItems(revealFilter, filter);
    }

    revealFilter.getItems().add(fileTypeFilter);
    LinkedDocumentFilterQueryBuilder builder = revealFilter.buildQuery();
    
    
    // A list id replaces the given parent type and ids; parents are then limited to that one
    // dashboard file, searched beyond the parent alone.
    String listId = (filter instanceof EMRevealFileFilter) ? ((EMRevealFileFilter)filter).getListId() : null;
    if (listId != null) {
      ArrayList ids = new ArrayList();
      ids.add(listId);
      builder.setLinksOperator(ParentsQueryOperator.create(DocumentLink.documentTypeDashboardFile, ids, false));
    }
    else {
      builder.setLinksOperator(ParentsQueryOperator.create(parentDocumentType, parentIds, searchParentDocumentOnly));
    }
    
    return builder;
  }

  private static EMFilterItemBase getCreatedByMeFilterItem() {
    EMRevealFileFilterItemCreatedBy memberFilter = new EMRevealFileFilterItemCreatedBy();
    // Taken as whoever is signed in when the query is built.
    memberFilter.setMember(EMMemberManager.myself());
    memberFilter.setOperator(EMFilter.filterOperator_Equals);
    memberFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
    return memberFilter;
  }
  @Override
  protected LinkedDocumentFilterQueryBuilder resolveBuilder(EMFilter filter) {
    return createDashboardsQueryBuilder(filter, getPredefinedFilter(), getParentDocumentType(), getParentIds(), getSearchParentDocumentOnly());
  }
  @Override
  public boolean supportsAddingForSection(String sectionValue) {
    // Adding always needs a team, since new dashboards are created in it.
    if (sectionValue == null || getTeamId() == null) {
      return false;
    }
    EMLinkedDocumentProviderUserState userState = getUserState();
    // A folder the user can edit allows adding; otherwise the base class decides.
    if (userState != null && userState.getGroupBy().equals(RevealDashboardProviderUserState.KEY_SECTION)) {
      EMRevealFile folder = EMRevealFileManager.resolveRevealInfo(sectionValue);
      if (folder != null && EMUserFileManager.canEdit(folder)) {  
        return true;
      }
    }
    return super.supportsAddingForSection(sectionValue);
  }
  @Override
  public void addForSection(String sectionValue, CPViewBase sourceView) {
    //we have a section value but we don't care about it when adding a dashboard
    //update the navigation path before creating the dashboard
    updateNavigationPath(null, sectionValue);
    DashboardManager.createDashboard(getTeamId());
  }
  public void updateNavigationPath(String parentId, String sectionId) {
    //need to make sure that the parentId and sectionId are part of the path
    //but some values may already exist so that we don't get repeat values
    
    //for now just pop these values off and push them again just so we get the correct data
    popFoldersAndRepos();
    
    // A missing parent falls back to the current repo, which may itself be null.
    if (parentId == null) {
      parentId = getRepoId();
    }
    
    
    if (parentId != null) {
      CPNavigatorManager.pushPathPart(parentId, false);
    }
    // A repo id is never pushed as a folder path.
    if (sectionId != null && !EMRevealFileManager.isRepo(sectionId)) {  
      //push the folder path if it is a folder
      CPNavigatorManager.pushPathPart(RPTeamDashboardsNavigationViewItem.createFolderPathFromId(sectionId), false);
    }
  }


  private void popFoldersAndRepos() {
    boolean shouldContinue = true;
    while (shouldContinue) {
      
      String lastPart = null;
      ArrayList currentPathParts = CPNavigatorManager.currentPathParts();
      // The first path part is never popped; the loop stops at the first part that is neither repo
      // nor folder.
      if (currentPathParts.size() > 1) {
        lastPart = (String)currentPathParts.get(currentPathParts.size() - 1);
      }

      if (lastPart != null && (EMRevealFileManager.isRepo(lastPart) || RPTeamDashboardsNavigationViewItem.isFolder(lastPart))) {
        CPNavigatorManager.popPathPart(false);
      }
      else {
        shouldContinue = false;
      }
    }
  }
  
  @Override
  public ActivityTrackingBackingStore resolveChild(String key, String groupId) {
    return EMRevealFileManager.manager().getDocumentOrInfo(key);
  }
  @Override
  public void unload() {
    super.unload();
  }
  @Override
  public String getDropChildKey() {
    return dropDashboardKey;
  }
  @Override
  public String getDropSectionKey() {
    return dropDashboardSectionKey;
  }
  
  /**
   * Sections can be dragged only when editable and grouped by section.
   */
  @Override
  public boolean canDragSection(String sectionId) {
    //if we can edit the dashboards and we are not flat so we have sections and we aren't grouped to repo then we can edit the sections
    return getCanEdit() && sectionId != null && getUserState().getGroupBy().equals(RevealDashboardProviderUserState.KEY_SECTION);
  }

  
  private String getRepoId() {
    //get the first repo for our team
    return (getParentRepoId() == null ? (getTeamId() == null ? null: getParentIdForRegistration(getTeamId())): getParentRepoId());
  }

  @Override
  protected void handleChildDropped(String draggedId, String originatorId, String actualParentId, String sectionId, String nextId, ExecutionBlock analyticsEvent, CloudErrorBlock errorBlock) {
    EMRevealFile file = EMRevealFileManager.resolveRevealInfo(draggedId);
    // Dropping without a section, onto the file's current folder, or an unknown file changes
    // nothing.
    if (file == null || sectionId == null || sectionId.equals(file.getParentFolderId())) {
      //nothing to do
      return;
    }
    EMRevealFileManager.moveFile(file, file.getParentFolderId(), sectionId, analyticsEvent, errorBlock);
  }
  @Override
  protected void handleSectionDropped(String draggedId, String nextId) {
    //if we are dropping a section, we will just update the position within the repo
    String repoId = getRepoId();
    if (repoId == null) {
      //we don't have a repo so there is no position to update
      return;
    }
    // The link carries the next id so the stored order matches the local move below.
    DocumentLink repoLink = DocumentLink.createParentLink(DocumentLink.documentTypeDashboardFile, repoId);
    repoLink.setNextLinkId(nextId);
    EMRevealFile dashboardFile = EMRevealFileManager.resolveRevealInfo(draggedId);
    dashboardFile.addSingleLinkToAdd(repoLink);

    // The dragging id is cleared before the local reorder and save.
    setCurrentDraggingId(null);
    EMRevealFile repoFile = EMRevealFileManager.resolveRevealInfo(repoId);
    
    //now put the new value in position
    repoFile.moveChildIdBeforeOtherChild(DocumentLink.revealFileIdCollectionKey, draggedId, nextId);
    EMRevealFileManager.updateFolder(dashboardFile, null, null, null);
    refreshPagers();
    
  }
  private void registerFoldersChildListeners() {
    _folderChildRegKeys = new HashMap();
    // Expects the predefined folder ids to be set; each folder gets its own registration key.
    for (int index = 0; index < _folderIds.size(); index++) {
      String folderId = (String)_folderIds.get(index);
      _folderChildRegKeys.put(folderId, getManager().registerChildCallback(folderId, getCollectionKey(), this)); 
    }
  }
  private void unregisterFoldersChildListeners() {
    // With nothing registered this only resets the map; the map is always null afterwards.
    if (_folderChildRegKeys != null) {
      ArrayList keys = NativeDictionaryUtility.getKeys(_folderChildRegKeys);
      for (int index = 0; index < keys.size(); index++) {
        String folderId = (String)keys.get(index);
        String registrationKey = (String)_folderChildRegKeys.get(folderId);
        getManager().unregisterChildCallback(registrationKey, folderId, getCollectionKey()); 
      }
    }
    _folderChildRegKeys = null;
  }

  @Override
  public boolean displayHeaderForSection(int section, String groupId) {
    // Only the first section is considered, and only for an unfiltered section grouping with
    // exactly one group.
    if (section == 0 && getFilter() == null && getGroupingInfo().getGroupByIds().size() == 1 && getUserState().getGroupBy().equals(RevealDashboardProviderUserState.KEY_SECTION)) {
      EMRevealFile folder = (EMRevealFile)EMRevealFileManager.manager().getDocumentOrInfo(groupId);
      if (folder != null && folder.hasRevealName() == false) {
        //we are a lone section without a name so don't display it
        return false;
      }
    }
    return super.displayHeaderForSection(section, groupId);
  }
  
  
  //utility method to get the hidden section when there is only one and we have no name
  public String getSingleHiddenSection() {
    // Returns the lone group id only when its header is hidden; otherwise null.
    if (getFilter() == null && 
        getGroupingInfo() != null && getGroupingInfo().getGroupByIds() != null && 
        getGroupingInfo().getGroupByIds().size() == 1) {
      //we have a single section or repo id so check to see if it doesn't have a name
      String singleId = (String)getGroupingInfo().getGroupByIds().get(0);
      if (!displayHeaderForSection(0, singleId)) {
        return singleId;
      }
    }
    return null;
  }
  
  @Override
  public PathIcon resolveChildIcon() {
    return EMIcons.icons().getSmallEmptyNoDashboardIcon();
  }
  @Override
  public boolean getSupportsChildReordering() {
    //we currently don't handle ordering dashboards within sections
    return false;
  }
  public boolean repoUpdated(EMRevealFile revealFile) {
	  return true;
  }
}
