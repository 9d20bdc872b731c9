/*
 * Lists data catalog data sources in a navigation view, restricted by a workspace, a catalog
 * repository, a saved filter id or a predefined identifier such as Recents, Favorites, Samples or
 * the created or shared groupings. The constructor hands the matching predefined filter to the
 * provider, registers for user-state changes when the identifier is Recents or Favorites, and
 * registers with the filter and item managers for a filter id or repository id. unload undoes
 * those registrations, so each registration key kept in a field must be released there.
 * resolveSupportedInfo and resolveProvider turn the same fields into the view info and provider.
 * Adding a data source goes from a type-selection dialog to an explorer popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDataCatalogNavigationViewBase extends RevealProviderNavigationViewBase implements ActivityTrackingPropertyDelegate, RevealDataCatalogFilterDelegate, RevealDataCatalogItemDelegate {

    /**
     * Initializer
     * @param workspaceId
     * @param myAnalyticsIdentifier
     * @param repoId
     */
    public RevealDataCatalogNavigationViewBase(String workspaceId, EMPrimaryNavigationViewItem triggerItem, String myAnalyticsIdentifier, String repoId, String filterId) {
        // The provider returned by getProvider below is cast to
        // RevealDataCatalogDataSourceProvider, so the base constructor must have set up a provider
        // of that type by the time it returns.
        super(triggerItem);

        // Now configure
        this._workspaceIdToRestrictBy = workspaceId;
    	this._predefinedFilter = myAnalyticsIdentifier;
    	this._repoId = repoId;
        this._filterId = filterId;
        ((RevealDataCatalogDataSourceProvider) this.getProvider()).setPredefinedFilter(RevealDataCatalogNavigationViewBase.getPredefinedFilter(myAnalyticsIdentifier));
        // Only Recents and Favorites map to a user-state property, and the registration id is kept
        // so unload can remove the callback.
        this._userStateProperty = RevealDataCatalogNavigationViewBase.getUserStateProperty(this._predefinedFilter);
        if (this._userStateProperty != null) {
            RPTeamUserState userState = RPTeamUserState.resolveUserState();
            this._userStateRegId = userState.registerPropertyCallback(this._userStateProperty, this);
        }

        // When nothing needs loading and no saved filter id is set, an unfiltered update runs now;
        // with a filter id, the filter arrives later through revealDataCatalogFilterReceived.
        boolean needsDataLoad = this.restoreFilterFromMemory();
        if (!needsDataLoad && this._filterId == null) {
            this.update((RevealDataCatalogItemFilter) null);
        }

        // The parameters are reused here and hold the same values as the fields just assigned.
        filterId = this._filterId;
        if (filterId != null) {
            this._filterRegKey = RevealDataCatalogFilterManager.registerForNotifications(filterId, this);
        }

        repoId = this._repoId;
        if (repoId != null) {
            this._repoRegKey = RevealDataCatalogItemManager.registerForNotifications(repoId, this);
        }
    }

    @Override
    protected String getLocalFilterMemoryKey() {
        // Each restriction gets its own memory key, so each view remembers its own local filter;
        // filter id "f9" gives "data_sources_f9", and workspace "w1" with no predefined filter
        // gives "data_sources_w1_no_filter_local_filter".
        if (this._filterId != null) {
            return "data_sources_" + this._filterId;
        }
    	return "data_sources_" + (this._workspaceIdToRestrictBy != null ? this._workspaceIdToRestrictBy : "no_team") + "_" + (this._predefinedFilter != null ? this._predefinedFilter : "no_filter") + "_local_filter";
    }


    @Override
    protected EMLinkedDocumentManager getFilterDocumentManager() {
        return RevealDataCatalogFilterManager.manager();
    }

    /**
     * Any identifier other than Recents or Favorites returns null, so no user-state callback is
     * registered for it.
     */
    private static String getUserStateProperty(String predefinedFilter) {
        String ret = null;
        if (predefinedFilter == null) {
            return ret;
        }

        if (predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents)) {
            ret = RPTeamUserState.RECENT_DATASOURCES;
        }
        else if (predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites)) {
            ret = RPTeamUserState.FAVORITE_DATASOURCES;
        }

        return ret;
    }

    /**
     * CreatedByMe keeps items whose creator equals the current member, SharedWithMe keeps those
     * whose creator is not the current member, and SharedByMe combines creator equals me AND
     * is-shared equals true; every other non-null identifier returns an empty, non-null filter.
     */
    private static EMFilter getPredefinedFilter(String identifier) {
        if (identifier == null) {
    		return null;
    	}

    	EMFilter ret = new RevealDataCatalogItemFilter();

    	if (identifier.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_CreatedByMe)) {
            RevealDataCatalogItemFilterItemCreatedBy item = new RevealDataCatalogItemFilterItemCreatedBy();
            item.setMember(EMMemberManager.myself());
            item.setOperator(EMFilter.filterOperator_Equals);
            item.setLogicalOperator(EMFilter.logicalOperator_AND);
            ret.getItems().add(item);
    	}
        else if (identifier.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_SharedWithMe)) {
            RevealDataCatalogItemFilterItemCreatedBy item1 = new RevealDataCatalogItemFilterItemCreatedBy();
            item1.setMember(EMMemberManager.myself());
            item1.setOperator(EMFilter.filterOperator_NotEqual);
            item1.setLogicalOperator(EMFilter.logicalOperator_AND);
            ret.getItems().add(item1);
        }
        else if (identifier.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_SharedByMe)) {
            RevealDataCatalogItemFilterItemCreatedBy item1 = new RevealDataCatalogItemFilterItemCreatedBy();
            item1.setMember(EMMemberManager.myself());
            item1.setOperator(EMFilter.filterOperator_Equals);
            item1.setLogicalOperator(EMFilter.logicalOperator_AND);
            ret.getItems().add(item1);

            RevealDataCatalogItemFilterItemIsShared item2 = new RevealDataCatalogItemFilterItemIsShared();
            item2.setValue(true);
            item2.setOperator(EMFilter.filterOperator_Equals);
            item2.setLogicalOperator(EMFilter.logicalOperator_AND);
            ret.getItems().add(item2);
        }
        else if (identifier.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents)) {
            // Not needed - based on other property to keep order
        }
        else if (identifier.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites)) {
            // Not needed - based on other property
        }

    	return ret;
    }

	@Override
	protected String getDocType() {
		// We are not tracking the RVTeam doc type, so we'll hardcode here
		if (this._repoId != null) {
            return DocumentLink.documentTypeRevealDataCatalogItem;
        }

        return EMManager.docTypeForDocId(this.getDocumentId());
	}
    
    @Override
    protected String getDocumentId() {
        // The document id is chosen in this order: the repository id, the group id of a team
        // navigation item, the restricting workspace, and finally the user file identifier.
        if (this._repoId != null) {
            return this._repoId;
        }
        else if (this.getItem() instanceof EMTeamNavigationViewItem) {
            return ((EMTeamNavigationViewItem)this.getItem()).getGroupId();
        }
        else if (this._workspaceIdToRestrictBy != null) {
            return this._workspaceIdToRestrictBy;
        }

        return EMUserFileManager.getUserFile().getIdentifier();
    }

    @Override
    protected void addAdditionalBarItems(ArrayList items)
    {
        // Add it only when the parent document is set and the user can edit it
        String parentId = this.getDocumentId();
        if (parentId == null) {
            return;
        }
        EMLinkedDocumentManager parentDocManager = EMManager.managerForDocType(this.getDocType());
        LinkedDocument parent = parentDocManager.getDocumentOrInfo(parentId);
        if(!EMUserFileManager.canEdit(parent)) {
            return;
        }

        // Add add button
        items.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource), null, null, null, new ListBlock()
        {
            @Override
            public void invoke(ArrayList obj)
            {
                // The add button's menu gets a single action, and choosing it runs addDocument
                // with the view passed to the action.
                setAddItems(obj);
            } }));
    }

    private void setAddItems(ArrayList<EMRootActionItem> items)
    {
        // Add action item
        EMRootActionItem action = new EMRootActionItem(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource), new ObjectBlock() {
            @Override
            public void invoke(Object obj)
            {
                addDocument((CPViewBase)obj);
            } });
        items.add(action);
    }

    @Override
    protected void itemUpdated()
    {
        // The nav bar list is built fresh on each update and replaces the item's previous bar
        // items with the group-by, view-type and overflow entries.
        super.itemUpdated();
        ArrayList<EMPrimaryNavigationViewNavBarItem> items = new ArrayList<EMPrimaryNavigationViewNavBarItem>();
        this.addGroupByAndViewTypeItems(items);
        this.addOverflowItem(items);

        this.getItem().setNavBarItems(items);
    }

    @Override
    protected boolean getSupportsFilterSideBar() {
        // The filter side bar is off for Recents, Favorites and Samples, whose contents are fixed,
        // and on for every other case, including no predefined filter.
        return _predefinedFilter == null || (!_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents) &&
                !_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites) &&
                !_predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Samples));
    }

	@Override
	protected void addDocument(CPViewBase relView)
	{
		// Show dialog
		String parentId = this._workspaceIdToRestrictBy != null ? this._workspaceIdToRestrictBy : this.getDocumentId();
		// Only the last block does work: it receives the chosen type and uses this view's
		// repository id, or resolves one from the workspace document found by this view's document
		// id, before opening the explorer.
		RVSelectDatasourceTypeView dialog = new RVSelectDatasourceTypeView(parentId, this._repoId, new ObjectBlock()
		{
			@Override
			public void invoke(Object arg)
			{
				// Nothing to do
			}
		}, new CancellableStringBlock()
		{
			@Override
			public boolean invoke(String arg)
			{
				return true;
			}
		}, new StringBlock()
		{
			@Override
			public void invoke(String arg)
			{
				RevealDataCatalogNavigationViewBase.this.addNewLegacyDataSource(_repoId != null ? _repoId : RevealDataCatalogItemManager.manager().resolveRepoId(((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(RevealDataCatalogNavigationViewBase.this.getDocumentId()))), arg);
			}
		});
		dialog.show(null);
	}

    /**
     * The explorer is kept, and its popup id is used to close the popup when the explorer reports
     * a selection.
     */
    RVDataSourceExplorer _explorer;
    String _addDataSourcePopupId;
    private void addNewLegacyDataSource(final String repoId, String type)
    {
        // Open popup
        RVDataSourceExplorer explorer = new RVDataSourceExplorer(RevealDataCatalogNavigationViewBase.this, null, DataSourceSelectorMode.ADD, new ObjectBlock()
        {
            // The popup is closed and its id cleared before the selected data source is added to
            // the captured repository, so a second callback does not close it again.
            @Override
            public void invoke(Object arg)
            {
                // Close popup if present
                if (RevealDataCatalogNavigationViewBase.this._addDataSourcePopupId != null)
                {
                    CPPopupManager.closePopup(RevealDataCatalogNavigationViewBase.this._addDataSourcePopupId, false);
                    RevealDataCatalogNavigationViewBase.this._addDataSourcePopupId = null;
                }

                // good to go, do it
                SelectedDataSourceItemInfo info = (SelectedDataSourceItemInfo)arg;
                RVDataSourceExplorer.addCatalogDataSource(repoId, info);
            } });
        this._explorer = explorer;
        this._addDataSourcePopupId = explorer.addNewLegacyDataSource(type);
    }

    @Override
    protected boolean setEmptyState(EMProgresssAndEmptyStateView view)
    {
        // An active filter gets the filter-specific empty state instead of the generic one.
        if (this.getProvider().getFilter() != null) {
            return this.setFilterEmptyState(view);
        }

        ObjectBlock actionBlock = null;
        String actionTitle = null;
        String actionSubtitle = null;

        // Create doc type
        EMLinkedDocumentManager managerForDocType = EMManager.managerForDocType(this.getDocType());
        LinkedDocument document = managerForDocType.getDocumentOrInfo(this.getDocumentId());
        // Without edit rights, the title and block stay null and the empty state is shown with no
        // add action; the method always reports that it set the state.
        if (EMUserFileManager.canEdit(document)) {
            actionBlock = new ObjectBlock()
            {
                @Override
                public void invoke(Object arg)
                {
                    RevealDataCatalogNavigationViewBase.this.addDocument((CPViewBase)arg);
                }
            };
            actionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource);
            actionSubtitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDataConnectionsSubTitle);
        }

        view.addAction(actionTitle, actionBlock);
        view.showEmptyState(EMIcons.icons().getEmptyDataSourceIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources), actionSubtitle);

        return true;
    }

    @Override
    protected EMLinkedDocumentProvider resolveProvider(String catalogId, String workspaceId, String parentId, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        RevealDataCatalogDataSourceProvider provider = new RevealDataCatalogDataSourceProvider(this._workspaceIdToRestrictBy, workspaceId, parentId, (RevealDataCatalogDataSourceProviderViewInfo)viewInfo);
        // Any predefined identifier switches the provider to my-analytics mode.
        provider.setMyAnalyticsMode(this._predefinedFilter != null);

        return provider;
    }

    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() {
        // A team data connections item that already carries provider info uses it as is, skipping
        // the defaults built below.
        if ((this.getItem() instanceof RVTeamDataConnectionsNavigationViewItem)) {
            final RVTeamDataConnectionsNavigationViewItem dataConItem = (RVTeamDataConnectionsNavigationViewItem)this.getItem();
            if (dataConItem.getProviderInfo() != null) {
                return dataConItem.getProviderInfo();
            }
        }

        RevealDataCatalogDataSourceProviderViewInfo viewInfo = new RevealDataCatalogDataSourceProviderViewInfo();

        // A predefined identifier takes precedence over a saved filter id; Recents and Samples
        // also restrict the view, while Favorites only overrides the parent id.
        if (this._predefinedFilter != null) {
            viewInfo.setMyAnalyticsMode(true);

            if (this._predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Recents))
            {
                viewInfo.setOverrideParentId("_recents");
                viewInfo.setRestrictedViewName(RevealDataCatalogDataSourceProviderViewInfo.RESTRICTED_VIEW_RECENTS);
            }
            else if (this._predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Favorites))
            {
                viewInfo.setOverrideParentId("_favorites");
            }
            else if (this._predefinedFilter.equals(RVMyAnalyticsBaseNavigationViewItem.filterType_Samples))
            {
                viewInfo.setOverrideParentId("_samples");
                viewInfo.setRestrictedViewName(RevealDataCatalogDataSourceProviderViewInfo.RESTRICTED_VIEW_SAMPLES);
                viewInfo.setSamplesView(true);
            }
        }
        else if (this._filterId != null) {
            viewInfo.setMyAnalyticsMode(true);
            viewInfo.setFilterMode(true);
        }

        return viewInfo;
    }

    @Override
    public void unload() {
        super.unload();

        // The user-state callback is removed only if it was registered and user state still
        // resolves.
        if (this._userStateRegId != null) {
            RPTeamUserState userState = RPTeamUserState.resolveUserState();
            if (userState != null) {
                userState.unregisterPropertyCallback(this._userStateRegId, this._userStateProperty);
            }
        }

        if (this._filterRegKey != null) {
            RevealDataCatalogFilterManager.unregisterNotifications(this._filterRegKey, this._filterId);
            // Registration keys are cleared after unregistering, so a second unload skips the
            // manager calls.
            this._filterRegKey = null;
        }
        if (this._repoRegKey != null) {
            RevealDataCatalogItemManager.unregisterNotifications(this._repoRegKey, this._repoId);
            this._repoRegKey = null;
        }
    }

    /**
     * These are set once in the constructor and drive the document id, memory key, provider setup
     * and view info.
     */
    protected String _workspaceIdToRestrictBy;
    private String _predefinedFilter;
    String _repoId;
    protected String _filterId;
    /**
     * The user-state property and its registration id are both needed to unregister the callback.
     */
    String _userStateProperty;
    String _userStateRegId;
    /**
     * These keys are non-null only while registered with the filter or item manager.
     */
    String _filterRegKey;
    String _repoRegKey;

    @Override
    public void propertyUpdated(ActivityTrackingBackingStore source, String property) {
        // A change to the recents or favorites list re-runs the filter, so the listing follows
        // user state.
        this.refreshFilter();
    }

    /**
     * Item notifications from the repository registration need no handling in this view.
     */
    @Override
    public void revealDataCatalogItemReceived(RevealDataCatalogItem arg0, boolean arg1) {
    }

    @Override
    public void revealDataCatalogItemRemoved(String arg0) {
    }

    @Override
    public void revealDataCatalogFilterReceived(RevealDataCatalogItemFilter filter) {
        // The filter for the registered filter id is applied as soon as it is received.
        this.update(filter);
    }

    @Override
    protected String getFilterSideBarTitleFilterFieldName() {
        // The side bar's title filter matches on the "name" field.
        return "name";
    }

    @Override
    protected boolean getIsActualDocument() {
        // We need the document ID and document type, but it's not necessary to resolve them from an actual memory doc
        return false;
    }
}
