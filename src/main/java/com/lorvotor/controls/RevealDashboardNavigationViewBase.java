/*
 * Lists dashboards in a navigation view, scoped by a team, a predefined filter type (recents,
 * favorites, samples, created or shared), a folder, or a saved filter id. The constructor settles
 * that scope, turns a predefined type into an EMFilter on the provider, registers for repository,
 * user-state and saved-filter notifications, and may run the first query. The notification
 * callbacks feed back into update or refreshFilter, and unload releases every registration the
 * constructor made. resolveSupportedInfo and resolveProvider read the same fields to set the
 * provider's parent, search scope and analytics mode.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardNavigationViewBase extends RevealProviderNavigationViewBase implements EMRevealFileDelegate, EMRevealFileFilterDelegate, ActivityTrackingPropertyDelegate
{
    /**
     * Set while the upload picker is open; the picker's close callback and unload both clear it.
     */
    EMFilePicker _filePicker;
    /**
     * Filter type string such as recents or favorites; null when the view is scoped by team,
     * folder or saved filter instead.
     */
    protected String _predefinedFilter;
    protected String _teamIdToRestrictBy;
    String _folderId;
    protected String _filterId;
    /**
     * Only set when both a team and a repository id reach the constructor; getDocumentId and
     * getDocType switch on it.
     */
    String _teamRepoId;
    /**
     * Each non-null registration key below marks a subscription that unload must release with the
     * matching id.
     */
    String _repoRegKey;
    String _userStateProperty;
    String _userStateRegId;
    String _filterRegKey;

    public RevealDashboardNavigationViewBase(String teamId, EMPrimaryNavigationViewItem item, String type){
        // Plain team or type view with no repository, folder or saved filter.
        this(teamId, item, type, null, null, null);
    }

    public RevealDashboardNavigationViewBase(String teamId, EMPrimaryNavigationViewItem item, String type, String teamRepoId, String folderId, String filterId)
    {
        super(item);
        _predefinedFilter = type;
        _teamIdToRestrictBy = teamId;
        _folderId = folderId;
        _filterId = filterId;
        // The team is derived from the navigation item only when no team, type or filter id was
        // given, so folder-only views also take this path.
        if (_teamIdToRestrictBy == null && type == null && _filterId == null)
            _teamIdToRestrictBy = RevealDashboardNavigationViewBase.getTeamToRestrictBy(item);
        // The type becomes filter items before any query below runs; recents and favorites produce
        // an empty filter.
        if (type != null)
            ((RevealDashboardProvider)(getProvider())).setPredefinedFilter(RevealDashboardNavigationViewBase.getPredefinedFilter(type));
        // A repository id without a team is ignored, so getDocumentId then falls back to the user
        // file.
        if (_teamIdToRestrictBy != null && teamRepoId != null){
            _teamRepoId = teamRepoId;
            _repoRegKey = EMRevealFileManager.registerForNotifications(_teamRepoId, this);
        }
        // _teamRepoId is assigned above this call, and getLocalFilterMemoryKey includes it in the
        // key.
        boolean performedInitialQueryFromMemory = restoreFilterFromMemory();
        // An initial unfiltered query runs only for type or folder views when nothing was restored
        // and no saved filter id exists; saved-filter views wait for revealFileFilterReceived.
        if (type != null || _folderId != null)
            if (!performedInitialQueryFromMemory && _filterId == null)
                update(null);
        // Only recents and favorites map to a user-state property; changes to it arrive through
        // propertyUpdated.
        _userStateProperty = RevealDashboardNavigationViewBase.getUserStateProperty(_predefinedFilter);
        if (_userStateProperty != null)
            _userStateRegId = RPTeamUserState.resolveUserState().registerPropertyCallback(_userStateProperty, this);
        String regFilterId = _filterId;
        if (regFilterId != null)
            _filterRegKey = EMRevealFileFilterManager.registerForNotifications(regFilterId, this);
    }

    @Override
    protected boolean getSupportsFilterSideBar()
    {
        // Folder views never get the sidebar; unscoped views always do; type views get it except
        // for recents, favorites and samples.
        if (_folderId != null)
            return false;
        if (_predefinedFilter == null)
            return true;
        return !(_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents) || _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites) || _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Samples));
    }

    @Override
    protected String getLocalFilterMemoryKey()
    {
        // Priority is predefined type, then filter id, then "no_filter". Example: team "t1", repo
        // "r1", no type or filter gives "dashboards_t1_r1_no_filter_local_filter"; without the
        // repo it gives "dashboards_t1_no_filter_local_filter".
        String filterType = _predefinedFilter != null ? _predefinedFilter : _filterId != null ? _filterId : "no_filter";
        return "dashboards_" + (_teamIdToRestrictBy != null ? _teamIdToRestrictBy : "no_team") + "_" + (_teamRepoId != null ?  _teamRepoId + "_" : "") + filterType + "_local_filter";
    }

    private static String getUserStateProperty(String filterType)
    {
        if (filterType == null)
            return null;
        if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents))
            return RPTeamUserState.RECENT_DASHBOARDS;
        if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites))
            return RPTeamUserState.FAVORITE_DASHBOARDS;
        return null;
    }

    /**
     * Returns null only for a null type; recents, favorites and unmatched types return a filter
     * with no items. Created-by-me and shared-by-me each add a created-by item equal to the
     * current member, while shared-with-me uses not-equal.
     */
    private static EMFilter getPredefinedFilter(String filterType) {
        if (filterType == null)
            return null;
        EMRevealFileFilter filter = new EMRevealFileFilter();
        if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_CreatedByMe)){
            EMRevealFileFilterItemCreatedBy item = new EMRevealFileFilterItemCreatedBy();
            item.setMember(EMMemberManager.myself());
            item.setOperator(EMFilter.filterOperator_Equals);
            item.setLogicalOperator(EMFilter.logicalOperator_AND);
            filter.getItems().add(item);
        }
        else if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_SharedWithMe)){
            EMRevealFileFilterItemCreatedBy item = new EMRevealFileFilterItemCreatedBy();
            item.setMember(EMMemberManager.myself());
            item.setOperator(EMFilter.filterOperator_NotEqual);
            item.setLogicalOperator(EMFilter.logicalOperator_AND);
            filter.getItems().add(item);
        }
        else if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_SharedByMe)){
            EMRevealFileFilterItemCreatedBy item = new EMRevealFileFilterItemCreatedBy();
            item.setMember(EMMemberManager.myself());
            item.setOperator(EMFilter.filterOperator_Equals);
            item.setLogicalOperator(EMFilter.logicalOperator_AND);
            filter.getItems().add(item);
        }
        else if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents))
            ;//nothing to do
        else if (filterType.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites))
            ;//nothing to do
        return filter;
    }

    @Override
    protected EMLinkedDocumentManager getFilterDocumentManager() {
        return EMRevealFileFilterManager.manager();
    }

    /**
     * For team items the group id wins; if it is null the workspace id comes from the file
     * resolved by the item's path, and the result can still be null. Any other item scopes to the
     * user file's identifier.
     */
    private static String getTeamToRestrictBy(EMPrimaryNavigationViewItem item)
    {
        if (item instanceof EMTeamNavigationViewItem){
            String groupId = ((EMTeamNavigationViewItem)item).getGroupId();
            if (groupId == null && item.getPath() != null) {
                EMRevealFile repo = EMRevealFileManager.resolveRevealFile(item.getPath());
                if (repo != null)
                    groupId = repo.getWorkspaceIdFromPath();
            }
            return groupId;
        }
        else
            return EMUserFileManager.getUserFile().getIdentifier();
    }

    @Override
    protected String getDocType() {
        // With a repository the type is fixed to dashboard file; otherwise it is looked up from
        // the user file id returned by getDocumentId.
        return _teamRepoId != null ? DocumentLink.documentTypeDashboardFile : EMManager.docTypeForDocId(getDocumentId());
    }

    @Override
    protected String getDocumentId() {
        return _teamRepoId != null ? _teamRepoId : EMUserFileManager.getUserFile().getIdentifier();
    }

    @Override
    protected void addAdditionalBarItems(final ArrayList items)
    {
        // The add button needs edit rights on both the document and the repository, so folder
        // views never show it.
        if (getCanEdit() && getCanEditRepo()){
            // The block fills the add menu when it is requested, through setAddItems.
            items.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard),null, null, null, new ListBlock() {
                @Override
                public void invoke(ArrayList addItems) {
                    RevealDashboardNavigationViewBase.this.setAddItems(addItems);
                }
            }));
        }
    }

    @Override
    protected void resolveOverflowItems(ArrayList items, CPViewBase source){
        super.resolveOverflowItems(items, source);
        // Upload is offered only when the provider reports a single hidden section and the user
        // can edit that folder.
        final String singleFolder = ((RevealDashboardProvider)getProvider()).getSingleHiddenSection();
        if (singleFolder != null && EMUserFileManager.canEdit(EMRevealFileManager.manager().getDocumentOrInfo(singleFolder))) {
            items.add(new CPPopupListItemSpacer());
            items.add(new CPPopupListItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.upload),null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object arg) {
                    RevealDashboardNavigationViewBase.this.showFilePicker(singleFolder);
                    return true;
                }
            }));
        }
    }

    private void showFilePicker(String singleFolder) {
        // The reference is held until the picker's close callback runs cleanupFilePicker.
        _filePicker = RPDashboardRepositoryNavigatorView.showFilePicker(this, singleFolder, new ExecutionBlock(){
            @Override
            public void invoke() {
                RevealDashboardNavigationViewBase.this.cleanupFilePicker();
            }
        });
    }

    private void cleanupFilePicker() {
        _filePicker = null;
    }

    private void setAddItems(ArrayList items) {
        items.add(new EMRootActionItem(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                // The analytics event is sent before the dashboard is created.
                EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionNewDashboard);
                RevealDashboardNavigationViewBase.this.addDocument((CPViewBase)sender);
            }
        }));
    }

    @Override
    protected void itemUpdated()
    {
        super.itemUpdated();
        // The nav bar list is rebuilt from scratch on each update: group-by and view-type items
        // first, then the overflow item.
        ArrayList parms = new ArrayList();
        addGroupByAndViewTypeItems(parms);
        addOverflowItem(parms);
        getItem().setNavBarItems(parms);
    }

    @Override
    protected boolean supportsOverflowItems() {
        return getCanEdit();
    }

    @Override
    protected void addDocument(CPViewBase sender)
    {
        RevealDashboardProvider provider = ((RevealDashboardProvider)getProvider());
        // Resets the provider's navigation path, then creates the dashboard in the restricting
        // team, which may be null.
        provider.updateNavigationPath(null, null);
        DashboardManager.createDashboard(_teamIdToRestrictBy);
    }

    @Override
    protected boolean setEmptyState(EMProgresssAndEmptyStateView view) {
        // When a filter is active, the filter's own empty state replaces everything below.
        if (getProvider().getFilter() != null)
            return setFilterEmptyState(view);
        String actionTitle = null;
        String subTitle = null;
        ObjectBlock addBlock = null;
        // The add action is built only for unfiltered, non-folder views the user can edit;
        // otherwise null title and block are passed to addAction.
        if (_predefinedFilter == null) {
            String documentId = this.getDocumentId();
            // Repository ids resolve through the reveal file manager; other ids go through the
            // suffix lookup.
            LinkedDocument doc = EMRevealFileManager.isRepo(documentId) ? EMRevealFileManager.manager().getDocumentOrInfo(documentId) : EMManager.getDocumentByIdWithSuffix(documentId);
            if (_folderId == null && EMUserFileManager.canEdit(doc)) {
                subTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyDashboardRepository);
                actionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
                addBlock = new ObjectBlock() {
                    @Override
                    public void invoke(Object sender) {
                        RevealDashboardNavigationViewBase.this.addDocument((CPViewBase)sender);
                    }
                };
            }
        }
        view.addAction(actionTitle, addBlock);
        // Favorites and recents have dedicated messages; every other case uses the dashboards
        // title with a subtitle that may be null.
        if (_predefinedFilter != null && _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites))
            view.showEmptyState(EMIcons.icons().getEmptyStateRevealFavoritesIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealFavoritesTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealFavoritesSubTitle));
        else if (_predefinedFilter != null && _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents))
            view.showEmptyState(EMIcons.icons().getEmptyStateRevealRecentsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealRecentsTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealRecentsSubTitle));
        else
            view.showEmptyState(EMIcons.icons().getEmptyStateDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), subTitle);
        return true;
    }

    /**
     * resolveProvider reads the team through this method rather than the field.
     */
    protected String getTeamIdToRestrictProvider() {
        return _teamIdToRestrictBy;
    }

    @Override
    protected EMLinkedDocumentProvider resolveProvider(String title, String path, String parentId, EMLinkedDocumentProviderViewInfo viewinfo)
    {
        RevealDashboardProvider rv = new RevealDashboardProvider(getTeamIdToRestrictProvider(), path, parentId, (RevealDashboardProviderViewInfo)viewinfo);
        // Searches only the parent document for folder views and for shared-with-me, recents,
        // favorites and samples; created-by-me, shared-by-me and unscoped views pass false.
        rv.setSearchParentDocumentOnly(_folderId != null || (_predefinedFilter != null && (_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_SharedWithMe) || _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents) || _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites) || _predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Samples))));
        // Analytics mode is on whenever any of type, folder or filter id is set.
        rv.setMyAnalyticsMode(_predefinedFilter != null || _folderId != null || _filterId != null);
        return rv;
    }

    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        RevealDashboardProviderViewInfo viewinfo = new RevealDashboardProviderViewInfo();
        // Precedence is type, then folder, then saved filter, so a type view with a folder id
        // ignores the folder here.
        if (_predefinedFilter != null){
            viewinfo.setMyAnalyticsMode(true);
            if (_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents)){
                viewinfo.setOverrideParentId("_recents");
                viewinfo.setRestrictedViewName(RevealDashboardProviderViewInfo.RESTRICTED_VIEW_RECENTS);
            }
            else if (_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites))
                viewinfo.setOverrideParentId("_favorites");
            else if (_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Samples)){
                // Samples use this fixed parent id together with the samples restricted view.
                viewinfo.setOverrideParentId("u_7602f348-30c9-4b22-83a9-d8d7fe913a67_f");
                viewinfo.setRestrictedViewName(RevealDashboardProviderViewInfo.RESTRICTED_VIEW_SAMPLES);
            }
        }
        else if (_folderId != null) {
            viewinfo.setMyAnalyticsMode(true);
            viewinfo.setOverrideParentId(_folderId);
        }
        else if (_filterId != null){
            viewinfo.setMyAnalyticsMode(true);
            viewinfo.setFilterMode(true);
        }
        return viewinfo;
    }
    private boolean getCanEdit() {
        // False when there is no document id; otherwise the document is fetched through the
        // manager for its doc type.
        return getDocumentId() != null && EMUserFileManager.canEdit(EMManager.managerForDocType(getDocType()).getDocumentOrInfo(getDocumentId()));
    }

    private boolean getCanEditRepo() {
        // Folder views cannot edit the repository; personal views without a repository can.
        if (_folderId != null)
            return false;
        if (_teamRepoId == null)
            return true;
        return EMUserFileManager.canEdit(EMRevealFileManager.manager().resolveDocumentById(_teamRepoId));
    }

    @Override
    public void revealFileReceived(EMRevealFile file, boolean fromLongVersion) {
        // Files other than this view's repository are ignored, and the view requeries with its
        // current filter only when repoUpdated reports a change.
        if (getProvider() != null && file.getIdentifier().equals(_teamRepoId)){
            RevealDashboardProvider provider = (RevealDashboardProvider)getProvider();
            if (provider.repoUpdated(file)){
                update(getProvider().getFilter());
            }
        }
    }

    @Override
    public void revealFileRemoved(String identifier){

    }

    @Override
    public void revealFileRequestFailed(String identifier, CloudError error){

    }

    @Override
    public void revealFileFilterReceived(EMRevealFileFilter revealFileFilter){
        // Each saved filter delivery requeries with it; for saved-filter views this is how the
        // first query runs.
        update(revealFileFilter);
    }

    @Override
    public void unload(){
        super.unload();
        // Each release passes the same id used at registration; the user state is re-resolved and
        // may be gone, hence the null check.
        if (_repoRegKey != null)
            EMRevealFileManager.unregisterNotifications(_repoRegKey, _teamRepoId);
        if (_userStateRegId != null) {
            RPTeamUserState userState = RPTeamUserState.resolveUserState();
            if (userState != null)
                userState.unregisterPropertyCallback(_userStateRegId, _userStateProperty);
        }
        if (_filterRegKey != null)
            EMRevealFileFilterManager.unregisterNotifications(_filterRegKey, _filterId);
        _filePicker = null;
    }

    @Override
    public void propertyUpdated(ActivityTrackingBackingStore store, String querySubId) {
        // A recents or favorites property change refreshes the current filter.
        this.refreshFilter();
    }

    @Override
    protected String getFilterSideBarTitleFilterFieldName() {
        // Field name the filter sidebar uses for its title filter.
        return "Title";
    }

    @Override
    protected boolean getIsActualDocument() {
        return true;
    }
}
