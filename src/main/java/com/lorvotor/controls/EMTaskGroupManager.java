/*
 * Manages task group documents (task lists, whose child task groups serve as sections) on top of
 * EMLinkedDocumentManager. It supplies their type and collection keys, icons, localized names,
 * cards, navigation items and search builders. Static helpers route every add, delete, refresh and
 * lookup through one shared instance obtained from manager(), and change notifications reach
 * registered EMTaskGroupDelegate callbacks. Member ids map to "assigned tasks" group ids by
 * turning them into personal team ids and appending a fixed suffix, and back again.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTaskGroupManager extends EMLinkedDocumentManager {
    public EMTaskGroupManager() { }

    public EMTaskGroupManager(String contextId) { super(contextId); }


    /**
     * Shared instance, created lazily by manager() and replaceable through setManager; every
     * static helper in this class acts on it.
     */
    private static EMTaskGroupManager _manager;
    public static String assignedTasksGroupKey = "assignedTasks";
    /**
     * Appended to a personal team id to form a member's assigned-tasks group id; isAssignedToId
     * and both id conversions depend on this exact text.
     */
    public static String assignedToSuffix = "_assignedTasks";
    public static String navigationPath = "tasks";
    public static String fullSearchSubType_TaskList = "task_subtype_tasklist";
    public static String fullSearchSubType_TaskSection = "task_subtype_tasksection";


    @Override
    public String getDocumentType() {
        return DocumentLink.documentTypeTaskGroup;
    }

    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryTaskGroups;
    }

    @Override
    public String getCollectionKey() {
        return DocumentLink.taskGroupCollectionKey;
    }

    @Override
    public String getNavigationPathPart() {
        return navigationPath;
    }

    /**
     * The only ids treated as user-specific are those ending in assignedToSuffix.
     */
    @Override
    public boolean doesIdContainUserSpecificSuffix(String id) {
        return isAssignedToId(id);
    }

    public PathIcon resolveIconForDocumentId(String documentId){
        return EMIcons.icons().getTaskListIcon();
    }
    @Override
    public String localizedDocumentNameForDocument(LinkedDocument doc){
        // The document is ignored and the singular type name is returned, because
        // resolveDocumentTypeName does not use its docId argument.
        return this.resolveDocumentTypeName(null, false);
    }

    @Override
    public ArrayList getAdditionalCollectionKeys(){
        // The assigned-tasks group key is the single extra collection reported here.
        ArrayList result = new ArrayList();
        result.add(assignedTasksGroupKey);
        return result;
    }

    @Override
    protected boolean supportsAutoNavigationForParentDocType(String parentDocType){
        return DocumentLink.isWorkspaceBase(parentDocType);
    }
    
    /**
     * The context id is ignored, so every context gets the same shared instance rather than one
     * built with the context-taking constructor.
     */
    public static EMTaskGroupManager manager(String contextId) { return manager(); }

    public static EMTaskGroupManager manager() {
        if (_manager == null) {
            _manager = new EMTaskGroupManager();
        }
        return _manager;
    }
    
    public static void setManager(EMTaskGroupManager m){
        _manager = m;
    }
    
    public static String registerForNotifications(String watchId, EMTaskGroupDelegate delegate) {
        return EMTaskGroupManager.manager().registerCallback(watchId, delegate);
    }
    
    public static void unregisterNotifications(String watchId, String callbackId) {
        EMTaskGroupManager.manager().unregisterCallback(watchId, callbackId);
    }
    
    public static EMTaskGroup resolveTaskGroup(String identifier) {
        return (EMTaskGroup)EMTaskGroupManager.manager().resolveDocumentById(identifier);
    }
    
    public static void del(String identifier) {
        // Deletes with no completion or error handling, since null is passed for all three
        // trailing arguments.
        EMTaskGroupManager.manager().deleteDocument(identifier, null, null, null);
    }
    
    public static void refreshTaskGroup(String identifier) {
        EMTaskGroupManager.manager().refreshDocument(identifier);
    }
    
    public static void updateTaskGroup(EMTaskGroup doc, String parentId) {
        EMTaskGroupManager.manager().updateDocument(doc, parentId, true, null, null);
    }
    
    public static void addTaskGroup(String name, String docId, boolean shouldNavigate, StringBlock completionBlock, CloudErrorBlock errorBlock) {
        EMTaskGroup doc = new EMTaskGroup();
        // The navigate flag is stored inverted, so true here means the new group is not ignored
        // for navigation.
        doc.setIgnoreNavigate(!shouldNavigate);
        doc.setName(name);
        // The parent's document type is derived from docId, so the parent may be a task group or
        // any other type that docTypeForDocId recognizes.
        EMTaskGroupManager.manager().addDocument(doc, docId, EMManager.docTypeForDocId(docId), completionBlock, errorBlock);
    }
    
    /**
     * Adds a new task group whose parent is another task group.
     */
    public static void addTaskGroupToGroup(String name, String docId, StringBlock completionBlock){
        EMTaskGroup doc = new EMTaskGroup();
        doc.setName(name);
        EMTaskGroupManager.manager().addDocument(doc, docId, DocumentLink.documentTypeTaskGroup, completionBlock, null);
    }
    
    public static void addTaskGroupToGroup(String name, String docId, StringBlock completionBlock, CloudErrorBlock errorBlock){
        EMTaskGroup doc = new EMTaskGroup();
        doc.setName(name);
        EMTaskGroupManager.manager().addDocument(doc, docId, DocumentLink.documentTypeTaskGroup, completionBlock, errorBlock);
    }

    public static EMTaskGroup resolveTaskGroupInfo(String identifier){
        return (EMTaskGroup)EMTaskGroupManager.manager().getDocumentInfo(identifier);
    }
    
    public static EMTaskGroup resolveTaskGroupDocumentOrInfo(String identifier){
        return (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(identifier);
    }

    
    public String getLocalizedNameForDocument(String name, String fileType) {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskList);
    }

    @Override
    protected void notifyDocumentReceived(LinkedDocument doc, boolean isFromServer, Object callback){
        ((EMTaskGroupDelegate)callback).taskGroupReceived((EMTaskGroup)doc);
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject m){
        return new EMTaskGroup(m);
    }

    public String getIdSuffix(){
        return assignedToSuffix;
    }

    public static String convertAssignToIdToMemberId(String id){
        return convertFromIdToMemberId(id, assignedToSuffix);
    }

    public static String convertMemberIdToAssignToId(String id) {
        return convertFromMemberIdTo(id, assignedToSuffix);
    }

    public static boolean isAssignedToId(String id) {
        return isSuffixId(id, assignedToSuffix);
    }

    /**
     * The suffix is removed only when the id ends with it; the result then goes through the
     * personal-team conversion, so "x_assignedTasks" becomes convertPersonalTeamIdToId("x").
     */
    private static String convertFromIdToMemberId(String id, String suffix) {
        if (isSuffixId(id, suffix)) {
            id = NativeStringUtility.replace(id, suffix, "");
        }
        return EMTeamManager.convertPersonalTeamIdToId(id);
    }

    /**
     * An id that already ends with the suffix is returned as is, so converting twice never yields
     * a doubled suffix.
     */
    private static String convertFromMemberIdTo(String id, String suffix) {
        if (isSuffixId(id, suffix)) {
            return id;
        }
        else {
            return EMTeamManager.convertIdToPersonalTeamId(id) + suffix;
        }
    }

    private static boolean isSuffixId(String id, String suffix) {
        // A null id never counts as a suffix id, so null skips suffix removal in the conversions.
        return (id != null && NativeStringUtility.endsWith(id, suffix));
    }

    @Override
    public void externalRefreshDocument(String parentId, String message, CPJSONObject refreshMetadata){
        // Task-moved messages are handed to the task manager first; when it reports them handled,
        // the base refresh is skipped.
        if(EMTaskManager.manager().processTaskMovedMessage(message, refreshMetadata)){
            return;
        }

        super.externalRefreshDocument(parentId, message, refreshMetadata);
    }

    @Override
    protected int prepareMessageToNotifyParentsDocumentWasEdited(LinkedDocument doc, LinkedDocument parent, String sequenceId, String currentSequenceIndex, int currentIndex) {
        // Only a parent with exactly one add link is handled here; with zero or several links
        // nothing is sent and currentIndex comes back unchanged.
        ArrayList<DocumentLink> parentLinks = parent.getAddLinks();
        if(parentLinks.size() == 1){
            DocumentLink link = parentLinks.get(0);
            if(link.getNextLinkId() == null){
                // A link without a next link falls back to the base behaviour, whose returned
                // index is passed straight through.
                return super.prepareMessageToNotifyParentsDocumentWasEdited(doc, parent, sequenceId, currentSequenceIndex, currentIndex);
            }

            CPJSONObject message = new CPJSONObject();
            message.setValueForKey(EMSocketManager.syncMessageReasonKey, EMSocketManager.syncMessageReasonRefresh);
            message.setValueForKey(EMSocketManager.syncMessagePropSequenceId, currentSequenceIndex);
            // Post-increment: the message's index gets the old value and its count the new one, so
            // currentIndex 3 gives index 3, count 4, and 4 is returned.
            message.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, currentIndex++);
            message.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, currentIndex);

            // The refresh is addressed to the link's identifier, typed as a task group, rather
            // than to the parent document itself.
            addParentMessage(doc, parent, message, false, new DocumentLink(link.getIdentifier(), DocumentLink.documentTypeTaskGroup), false);

        }
        return currentIndex;
    }

    public EMDocumentCard createCard(String identifier){
        return new SPEvoTaskGroupCard(identifier, getDocumentType());
    }
    public EMDocumentCard restoreCard(CPJSONObject data) {
        return new SPEvoTaskGroupCard(data);
    }

    public boolean isSupportedParentLink(DocumentLink l){
        // Task groups may sit under other task groups (as sections) or under a workspace base.
        return CPStringUtility.areStringsEqual(l.getDocumentType(), DocumentLink.documentTypeTaskGroup) ||
                DocumentLink.isWorkspaceBase(l.getDocumentType());
    }

    public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo info, String requestId){

        return new EMTeamBasedListNavigationViewItem(teamId, DocumentLink.documentTypeTaskGroup, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), info, requestId);
    }

    public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String documentId, EMTeamListNavigationViewItemInfo info, String requestId){
        return new SPEvoTaskGroupSectionListNavigationViewItem(documentId, info, requestId);
    }

    @Override
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions){
        // A single name filter is built: the group name must contain the search text and is ANDed
        // with the link conditions that addLinksToBuilder takes from the same options.
        ArrayList filterItems = new ArrayList();

        String searchText = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

        EMFilterItemName name = new EMFilterItemName(DocumentLink.documentTypeTaskGroup);
        name.setLogicalOperator(EMFilter.logicalOperator_AND);
        name.setValue(searchText);
        name.setOperator(EMFilter.filterOperator_Contains);
        filterItems.add(name);
        
        LinkedDocumentFilterQueryBuilder builder = EMFilter.buildQueryForItems(DocumentLink.documentTypeTaskGroup, filterItems);
        addLinksToBuilder(builder, searchOptions);
        return builder;
    }

    public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
        return new TaskGroupFilterQueryBuilder();
    }

    public String getSearchCategory(){
        return SPEvoApplicationInfo.searchCategory_Tasks;
    }

    @Override
    public ArrayList resolveFullSearchTypeFilter() {
        ArrayList result = new ArrayList();

        ArrayList cards = new ArrayList();

        // One filter entry under the task group type covers both lists and sections, and it alone
        // is returned.
        cards.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskListsAndSections), DocumentLink.documentTypeTaskGroup, null, null, false, 200));

        return cards;
    }

    public EMPrimaryNavigationViewItem createViewItem(String selectedItemPath, String groupId){
        return new SPEvoTaskGroupNavigationViewItem(selectedItemPath, groupId);
    }

    @Override
    protected void displayNewDocumentDialog(CPViewBase viewToShowMenuFrom, String parentId, boolean shouldNavigate, StringBlock completionBlock, CloudErrorBlock errorBlock){
        // The base dialog runs first; then a name prompt is shown, and the entered text becomes a
        // new task group under parentId that is navigated to.
        super.displayNewDocumentDialog(viewToShowMenuFrom, parentId, shouldNavigate, completionBlock, errorBlock);
        // The anonymous callback below needs a final copy of the parameter to capture it.
        final String parentId1 = parentId;
        CPPopupManager.showTextEditorPopup(viewToShowMenuFrom, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock(){
            public void invoke(String arg1) {
                finishAddingTaskGroup(arg1, parentId1);
            }
        });
        // The analytics event is logged when the prompt opens, not when the group is actually
        // created.
        EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionCreateTaskList, EMGoogleAnalyticsConstants.labelTasks);
    }

    private void finishAddingTaskGroup(String title, String parentId) {
        EMTaskGroupManager.addTaskGroup(title, parentId, true, null, null);
    }
    
    public String resolveDocumentTypeName(String docId, boolean shouldPluralize) {
        return NativeEMLocalizeUtil.localize(shouldPluralize ? EMLocalizationKeys.taskLists : EMLocalizationKeys.taskList);
    }
    
    /**
     * Opens a medium location picker in the path's workspace, pre-opened at the current list when
     * one is set; on a single selection the chosen list id and section string form a new
     * EMTaskPath passed to selectionBlock. Returns what showMedium returns.
     */
    public static String selectSection(String title, final EMTaskPath currentPath, final ObjectBlock selectionBlock) {
        String docType = EMTaskGroupManager.manager().getDocumentType();
        final String wsId = currentPath.workspaceId;
        EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(docType);
        final EMDocumentSelectNavigationItem item = new EMDocumentSelectNavigationItem(EMIcons.icons().getTasksIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation), NativeEMLocalizeUtil.localize(EMLocalizationKeys.next), wsId, true, docType, info, SPEvoTaskGroupSectionListNavigationViewItem.selectionType);

        if(currentPath.listId != null){
            item.addPathPart(currentPath.listId);
        }

        item.registerSingleSelectionCallback(new ListStringBlock(){
            public void invoke(ArrayList obj1, String obj2) {
                // The first entry of obj1 is used as the list id, so the selection is expected to
                // hold at least one id.
                EMTaskPath newPath = new EMTaskPath(wsId, (String)obj1.get(0), obj2, null);
                selectionBlock.invoke(newPath);
            }
        });
        
        return item.showMedium();
    }

    @Override
    protected String getAlternateUserIdPath() {
        return SPEvoMyAssignedTasksNavigationItem.navPath;
    }

    @Override
    public String getUserFileDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myTasks);
    }

    @Override
    public boolean doesOrgSupportDocument() {
        // Task groups are not offered as organization-level documents.
        return false;
    }

    @Override
    public String getOpenDocumentPath() {
        return "openTaskList";
    }

    protected boolean getShouldNotifyParentsDocumentWasUpdated(){
        return false;
    }
    
    @Override
    public boolean getSupportsDocTypeInUserFile() {
        return true;
    }

    @Override
    public boolean getSupportsLocalCacheSearch() {
        return true;
    }

    @Override
    protected boolean getSupportsMovingToProject() {
        return true;
    }

    @Override
    protected boolean getSupportsUserState() {
        return true;
    }

    /**
     * The first section of the list is its default section. A list without sections gets an
     * unnamed one when createIfNotFound; otherwise the error block is told.
     */
    public void resolveDefaultSectionIdForGroup(String listId, boolean createIfNotFound, StringBlock success, CloudErrorBlock error) {
        // The lookup goes through the static helper, so it uses the shared instance rather than
        // necessarily this one.
        EMTaskGroup list = resolveTaskGroup(listId);
        if (list != null && list.getTaskGroupIds().size() > 0) {
            success.invoke((String) list.getTaskGroupIds().get(0));
        } else if (createIfNotFound) {
            // The new section gets a null name and is added under the list as a task group;
            // success receives whatever the add completion passes back.
            addTaskGroupToGroup(null, listId, success, error);
        } else if (error != null) {
            CloudError cloudError = new CloudError();
            cloudError.setErrorMessage("Could not resolve a default section for list " + listId);
            error.invoke(cloudError);
        }
    }

    /**
     * A grouping whose total aggregate counts the tasks of the task group; run it with the task
     * manager's groupBy.
     */
    public EMSearchGroupingInfo getTaskGroupCountAggregate(String taskGroupId) {
        LinkedDocumentFilterQueryBuilder query = EMTaskManager.manager(getContextId()).createQueryBuilder();
        // The parents operator matches tasks linked to any of the listed parents; here the list
        // holds only this one task group.
        ParentsQueryOperator parents = new ParentsQueryOperator();
        ArrayList links = new ArrayList();
        links.add(new LinkedDocumentInfo(DocumentLink.documentTypeTaskGroup, taskGroupId).getJSONObject());
        parents.setAny(links);
        query.setLinksOperator(parents);

        EMSearchGroupingInfo info = new EMSearchGroupingInfo(getContextId(), DocumentLink.documentTypeTask);
        info.setQuery(query);
        // A count aggregate under the provider's group-total key yields the number of matching
        // tasks.
        info.addAggregate(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE, EMSearchGroupingInfo.AGGREGATE_COUNT, null);
        return info;
    }

    /**
     * Template info of the task group, copying the selected fields.
     */
    public EMTemplateItemInfo createTaskGroupTemplate(String taskGroupId, CPJSONObject select, ArrayList children, EMTaskPath path) {
        // The template covers exactly one document id, of the task group type, with the given
        // field selection and children.
        ArrayList ids = new ArrayList();
        ids.add(taskGroupId);
        return new EMTemplateItemInfo(ids, DocumentLink.documentTypeTaskGroup, select, children);
    }

}
