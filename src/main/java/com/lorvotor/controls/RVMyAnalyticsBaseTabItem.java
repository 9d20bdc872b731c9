/*
 * Builds the sidebar entries for an analytics tab that works either in personal mode (no workspace
 * id) or for a workspace, and drives the creation of new filters from those entries. The
 * constructor calls setupItems, which adds sections in a fixed order: personal shortcuts, a
 * catalog section, a list section, then a filter section. Overridable factory hooks supply each
 * section's entries, and the finished list goes to setItems. A new filter goes through
 * createFilter, the side bar popup, addNewFilterFromProvider and addFilter; the popup id in
 * _addFilterPopupId and a registered provider key tie these steps together. Org updates are routed
 * through linkedDocumentReceived to orgUpdated, and unload releases that registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVMyAnalyticsBaseTabItem extends EMTeamBaseNavigationTabItem {
    
    /**
     * Hidden catalog subitem, assigned in setupItems only when catalog items exist, otherwise left
     * null; the catalog section header cell receives it as its data.
     */
    EMPrimaryNavigationSubitem _dataCatalogSubItem;

    /**
     * setupItems runs inside this constructor, so subclass overrides of its hooks execute before
     * the subclass's own field initializers have run.
     */
    protected RVMyAnalyticsBaseTabItem(String path) {
        super(path);
        
        setupItems(new ArrayList());
    }
    
    protected boolean getIsPersonalAnalytics() {
        // A null workspace id means personal mode; every personal/workspace branch in this class
        // hinges on this test.
        return getWorkspaceId() == null;
    }
    
    /**
     * Appends to the given list in section order, so the order of the add calls below is the order
     * shown in the sidebar.
     */
    protected void setupItems(ArrayList items) {
        // Favorites and recents shortcuts exist only in personal mode.
        if (getIsPersonalAnalytics()) {
            items.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getStarIcon(), new RVMyAnalyticsFavoritesNavigationViewItem(getPath()), null, EMPrimaryNavigationSubitem.noGroupKey));
            items.add(new EMPrimaryNavigationSubitem(EMIcons.icons().getClockIcon(), new RVMyAnalyticsRecentsNavigationViewItem(getPath()), null, EMPrimaryNavigationSubitem.noGroupKey));
        }
        
        // This localized string is the group key for the whole catalog section;
        // resolveSectionHeaderCellForGroup compares against the same localized value to pick the
        // expandable header.
        String catalogGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalog);
        boolean isOrg = DocumentLink.isOrg(EMManager.docTypeForDocId(this.getWorkspaceId()));
        ArrayList catalogItems;
        // Catalog entries are requested only in personal mode or for an org workspace; any other
        // workspace skips the catalog section entirely.
        if(this.getIsPersonalAnalytics() || isOrg) {
            catalogItems = this.createCatalogNavItems();
        } else {
            catalogItems = null;
        }

        if(catalogItems != null) {
            // The section is a separator, then the hidden catalog subitem, then the indented
            // catalog entries, all sharing catalogGroup and orgListSubItemType. A non-null but
            // empty list still adds the separator and the hidden subitem.
            items.add(EMPrimaryNavigationSubitem.createSeparatorWithView(new EMPrimaryNavigationSeparatorViewItem(), false, NativeStringUtility.generateUID(), catalogSepSubItemType));
            
            _dataCatalogSubItem = new EMPrimaryNavigationSubitem(EMIcons.icons().getDataCatalogCloseIcon(), this.createCatalogNavigationViewItem(), catalogGroup, orgListSubItemType);

            // Kept hidden so it does not show as a row but is still available to the section
            // header cell through setData.
            _dataCatalogSubItem.setIsHiddenItem(true);

            items.add(_dataCatalogSubItem);

            int catalogCount = catalogItems.size();

            for(int i = 0; i < catalogCount; ++i) {
                RVMyAnalyticsBaseNavigationViewItem catalogItem = (RVMyAnalyticsBaseNavigationViewItem)catalogItems.get(i);
                EMPrimaryNavigationSubitem catalogSubitem = new EMPrimaryNavigationSubitem(null, catalogItem, catalogGroup, orgListSubItemType);
                catalogSubitem.setShouldIndent(true);
                items.add(catalogSubitem);
            }

            // The add-list entry appears only when the user can administer the org resolved from
            // the user file.
            if(this.isCreateOrgListEnabled()) {
                EMPrimaryNavigationSubitem addOrgListSubitem = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), catalogGroup, orgListSubItemType, new ObjectBlock() {
                    public void invoke(Object viewBase) {
                        RVMyAnalyticsBaseTabItem.this.createOrgList((CPViewBase)viewBase);
                    }
                });
                addOrgListSubitem.setShouldIndent(true);
                items.add(addOrgListSubitem);
            }

            // catalogItems is non-null only in personal or org mode, so here !isOrg means personal
            // mode; only the personal tab listens for org changes.
            if(!isOrg) {
                this.registerOrgCallback();
            }
        }

        // Org workspaces get no list section.
        if(!isOrg) {
            String createGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
            ArrayList myObjectItems = this.createMyObjectsNavItems();
            // The separator depends only on the list being non-null. An empty, non-null list adds
            // a separator with no rows and no empty state, because the empty state below requires
            // a null list.
            if(myObjectItems != null) {
                items.add(EMPrimaryNavigationSubitem.createSeparator());

                int myObjectCount = myObjectItems.size();

                for(int i = 0; i < myObjectCount; ++i) {
                    RVMyAnalyticsBaseNavigationViewItem myObjectItem = (RVMyAnalyticsBaseNavigationViewItem)myObjectItems.get(i);
                    EMPrimaryNavigationSubitem myObjectSubitem = new EMPrimaryNavigationSubitem(null, myObjectItem, createGroup, listSubItemType);
                    items.add(myObjectSubitem);
                }
            }

            if(this.isCreateListEnabled()) {
                // With a null list and list creation disabled, nothing at all is added for this
                // section.
                if(myObjectItems == null) {
                    items.add(EMPrimaryNavigationSubitem.createSeparator());
                    EMEmptyStateNavigationViewItem emptyListsItem = new EMEmptyStateNavigationViewItem(this.getPath(), this.getEmptyStateListsIcon(), true, this.getEmptyStateListsTitle(), this.getEmptyStateListsSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), new ObjectBlock() {
                        public void invoke(Object viewBase) {
                            RVMyAnalyticsBaseTabItem.this.createList((CPViewBase)viewBase);
                        }
                    });
                    EMPrimaryNavigationSubitem emptyListsSubitem = new EMPrimaryNavigationSubitem(null, emptyListsItem, createGroup, listSubItemType);
                    items.add(emptyListsSubitem);
                }

                EMPrimaryNavigationSubitem addListSubitem = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), createGroup, listSubItemType, new ObjectBlock() {
                    public void invoke(Object viewBase) {
                        RVMyAnalyticsBaseTabItem.this.createList((CPViewBase)viewBase);
                    }
                });
                items.add(addListSubitem);
            }
        }

        // The extras separator is added in every mode and ahead of the filter section.
        items.add(EMPrimaryNavigationSubitem.createSeparatorWithView(new EMPrimaryNavigationSeparatorViewItem(), false, NativeStringUtility.generateUID(), extraSepSubItemType));
        String filtersGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);
        // The created-by-me filter row exists only in personal mode.
        if(this.getIsPersonalAnalytics()) {
            items.add(new EMPrimaryNavigationSubitem(null, new RVMyAnalyticsNamedFilterNavigationViewItem(this.getPath(), RVMyAnalyticsNamedFilterNavigationViewItem.filterType_CreatedByMe), filtersGroup, filterSubItemType));
        }

        // Outside org mode hasFilters starts true, so the empty-filters state can appear only for
        // an org workspace with no filters.
        boolean hasFilters = !isOrg;
        if(!isOrg) {
            EMPrimaryNavigationViewItem sharedWithMeItem = this.createSharedWithMeViewItem();
            if(sharedWithMeItem != null) {
                items.add(new EMPrimaryNavigationSubitem(null, sharedWithMeItem, filtersGroup, filterSubItemType));
            }
        }

        ArrayList filterItems = this.createFilterNavItems();
        if(filterItems != null) {
            int filterCount = filterItems.size();
            // createFilterNavItems returns either null or a non-empty list, so reaching here with
            // an org workspace makes hasFilters true.
            hasFilters = hasFilters || filterCount > 0;

            for(int i = 0; i < filterCount; ++i) {
                EMPrimaryNavigationViewItem filterItem = (RVMyAnalyticsBaseNavigationViewItem)filterItems.get(i);
                items.add(new EMPrimaryNavigationSubitem(null, filterItem, filtersGroup, filterSubItemType));
            }
        }

        // Personal mode may always create filters; a workspace needs edit rights.
        boolean canCreateFilter = this.getIsPersonalAnalytics() || this.getCanEdit();
        if(!hasFilters && canCreateFilter) {
            EMEmptyStateNavigationViewItem emptyFiltersItem = new EMEmptyStateNavigationViewItem(this.getPath(), this.getEmptyStateFiltersIcon(), true, this.getEmptyStateFiltersTitle(), this.getEmptyStateFiltersSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroFilters), NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), new ObjectBlock() {
                public void invoke(Object viewBase) {
                    RVMyAnalyticsBaseTabItem.this.createFilter((CPViewBase)viewBase);
                }
            });
            EMPrimaryNavigationSubitem emptyFiltersSubitem = new EMPrimaryNavigationSubitem(null, emptyFiltersItem, filtersGroup, filterSubItemType);
            items.add(emptyFiltersSubitem);
        }

        if(canCreateFilter) {
            EMPrimaryNavigationSubitem addFilterSubitem = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), filtersGroup, filterSubItemType, new ObjectBlock() {
                public void invoke(Object viewBase) {
                    RVMyAnalyticsBaseTabItem.this.createFilter((CPViewBase)viewBase);
                }
            });
            items.add(addFilterSubitem);
        }

        // The subclass hook runs last, so extra items end up after the filter section and before
        // the list is handed to setItems.
        this.addExtraItems(items);

        this.setItems(items);
    }
    
    /**
     * Resolves the org id from the user file and checks admin rights on that org document.
     */
    protected boolean isCreateOrgListEnabled() {
        
        String orgId = EMUserFile.resolveOrgId();
        
        return EMUserFileManager.canAdmin(EMOrgManager.manager().resolveDocumentById(orgId));
    }
    
    protected void addExtraItems(ArrayList items) {
        
    }
    
    /**
     * The default null means the base class adds no catalog section; a subclass must override this
     * to get one.
     */
    protected ArrayList createCatalogNavItems() {
        return null;
    }
    
    protected abstract RVMyAnalyticsCatalogNavigationViewItem createCatalogNavigationViewItem();
    
    protected void orgUpdated(EMOrg org) {
        
    }
    
    protected abstract void createOrgList(CPViewBase fromViewBase);
    
    /**
     * No-op by default, so taps on the add-list entry and the empty lists state do nothing unless
     * a subclass overrides this.
     */
    protected void createList(CPViewBase fromViewBase) {
    }
    
    /**
     * Resolves the document id and type from the user file in personal mode, or from the workspace
     * id otherwise, then asks the manager for that type for edit rights on the document. addFilter
     * resolves its parent the same way.
     */
    protected boolean isCreateListEnabled() {
        
        EMUserFile userFile;
        String documentId;
        if(this.getWorkspaceId() == null) {
            userFile = EMUserFileManager.getUserFile();
            documentId = userFile.getIdentifier();
        } else {
            documentId = this.getWorkspaceId();
        }
        
        EMLinkedDocumentManager manager;
        String documentType;
        
        if(this.getWorkspaceId() == null) {
            EMUserFileManager userFileManager = EMUserFileManager.manager();
            documentType = userFileManager.getDocumentType();
        } else {
            documentType = EMManager.docTypeForDocId(this.getWorkspaceId());
        }
        
        manager = EMManager.managerForDocType(documentType);
        return EMUserFileManager.canEdit(manager.resolveDocumentById(documentId));
    }
    
    /**
     * The default null, with list creation enabled, makes setupItems show the empty lists state.
     */
    protected ArrayList createMyObjectsNavItems() {
        return null;
    }
    
    /**
     * Empty-state titles default to the tab title, while icons and subtitles default to null.
     */
    public String getEmptyStateListsTitle() {
        return this.getTitle();
    }
    
    public PathIcon getEmptyStateListsIcon() {
        return null;
    }
    
    public String getEmptyStateListsSubtitle() {
        return null;
    }
    
    public String getEmptyStateFiltersTitle() {
        return this.getTitle();
    }
    
    public PathIcon getEmptyStateFiltersIcon() {
        return null;
    }
    
    public String getEmptyStateFiltersSubtitle() {
        return null;
    }
    
    /**
     * For the catalog group key, reuses a cell dequeued by that key or builds an expandable one
     * with open and close icons. The constructor settings apply only when the cell is first built,
     * while data and expanded state are refreshed on every call. Every other group is handled by
     * super.
     */
    @Override
    public CPGridViewCellBase resolveSectionHeaderCellForGroup(int section, String groupingKey, String groupingValueDescription, CPGridView gridView, ObjectBlock onTap)
    {
        
        if(CPStringUtility.areStringsEqual(groupingKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalog))) {
            EMExpandableSidebarSectionHeaderCell headerCell = (EMExpandableSidebarSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier(groupingKey);
            if(headerCell == null) {
                headerCell = new EMExpandableSidebarSectionHeaderCell(groupingValueDescription, groupingKey, EMIcons.icons().getDataCatalogOpenIcon(), EMIcons.icons().getDataCatalogCloseIcon(), onTap);
                headerCell.setIsExpandable(true);
                headerCell.autoExpandCollapseSection = true;
            }

            headerCell.setData(_dataCatalogSubItem);
            // Expanded is simply the inverse of the data source's collapsed state for this
            // section.
            headerCell.setIsExpanded(!gridView.getDataSource().isSectionCollapsed(section));
            return headerCell;
        }

        return super.resolveSectionHeaderCellForGroup(section, groupingKey, groupingValueDescription, gridView, onTap);
    }
    
    protected abstract EMPrimaryNavigationViewItem createSharedWithMeViewItem();
        
    /**
     * The default null gives no filter rows, and getNextFreeNameForFilter then returns the first
     * numbered name.
     */
    protected ArrayList getFilterIds(EMWorkspaceBase workspace) {
        return null;
    }

    protected abstract EMLinkedDocumentProvider createProviderForNewFilter();
    
    /**
     * Mirror of the last non-empty filter id list. It is set to null when the workspace has no
     * ids, and left untouched when there is no workspace.
     */
    protected ArrayList _filterIds;
    /**
     * Builds one filter row per id from getFilterIds, all pointing at the same workspace
     * identifier. It returns null for a missing workspace or an empty id list, never an empty
     * list.
     */
    protected ArrayList createFilterNavItems() {
        
        EMWorkspaceBase workspace;
        if(this.getWorkspaceId() == null) {
            workspace = EMUserFileManager.getUserFile();
        } else {
            workspace = this.getWorkspace();
        }

        if(workspace == null) {
            return null;
        } else {
            
            ArrayList filterIds = getFilterIds(workspace);
            
            if(filterIds != null && filterIds.size() > 0) {
                this._filterIds = new ArrayList();
                ArrayList filterItems = new ArrayList();

                for(int i = 0; i < filterIds.size(); ++i) {
                    String filterId = (String)filterIds.get(i);
                    this._filterIds.add(filterId);
                    RVMyAnalyticsFilterNavigationViewItem filterItem = new RVMyAnalyticsFilterNavigationViewItem(this.getPath(), workspace.getIdentifier(), filterId);
                    filterItems.add(filterItem);
                }

                if(filterItems.size() > 0) {
                    return filterItems;
                }
            } else {
                this._filterIds = null;
            }

            return null;
        }
    }
    
    /**
     * Id of the currently shown add-filter side bar; addFilter reads it to close that popup once
     * the document is added.
     */
    private String _addFilterPopupId;
    protected abstract String getHeaderTextForNewFilter();

    protected abstract String getFilterTitleFieldName();

    protected abstract String getAnalyticsLabel();

    public String getAnalyticsPath() {
        return this.getPath();
    }
    
    /**
     * Substitutes the decimal index for the "%@" placeholder in the localized template; for index
     * 3 the placeholder becomes "3".
     */
    private String getFilterNameWithIndex(int index) {
        String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterWithNumber);
        String indexText = "" + index;
        name = NativeStringUtility.replace(name, "%@", indexText);
        return name;
    }

    /**
     * Tries numbered names from 1 upward and returns the first one that no existing filter
     * document uses. For example, with filters already named with indexes 1 and 2, candidates 1
     * and 2 are taken and the name with index 3 is returned. Every candidate rescans all filters,
     * and ids whose document or info is not available (null) do not block a name.
     */
    private String getNextFreeNameForFilter() {
        EMWorkspaceBase workspace;
        if(this.getWorkspaceId() == null) {
            workspace = EMUserFileManager.getUserFile();
        } else {
            workspace = this.getWorkspace();
        }
        
        ArrayList filterIds = getFilterIds(workspace);
        int index = 1;
        String candidateName = this.getFilterNameWithIndex(index);
        EMLinkedDocumentManager filterDocumentManager = this.getFilterDocumentManager();
        if(filterIds == null) {
            return candidateName;
        } else {
            // Try increasing numbers until the name is not used by an existing filter
            while(true) {
                boolean nameTaken = false;
                int filterCount = filterIds.size();

                for(int i = 0; i < filterCount; ++i) {
                    String filterId = (String)filterIds.get(i);
                    LinkedDocument document = filterDocumentManager.getDocumentOrInfo(filterId);
                    if(document != null && CPStringUtility.areStringsEqual(document.getName(), candidateName)) {
                        nameTaken = true;
                        break;
                    }
                }

                if(!nameTaken) {
                    return candidateName;
                }

                ++index;
                candidateName = this.getFilterNameWithIndex(index);
            }
        }
    }
    
    protected abstract EMLinkedDocumentManager getFilterDocumentManager();
    
    /**
     * The parent document id and type are resolved exactly as in isCreateListEnabled, so the
     * filter is added under the user file in personal mode or under the workspace otherwise.
     */
    private void addFilter(EMFilter filter) {
        String parentId;
        if(this.getWorkspaceId() == null) {
            EMUserFile userFile = EMUserFileManager.getUserFile();
            parentId = userFile.getIdentifier();
        } else {
            parentId = this.getWorkspaceId();
        }

        String parentType;
        if(this.getWorkspaceId() == null) {
            EMUserFileManager userFileManager = EMUserFileManager.manager();
            parentType = userFileManager.getDocumentType();
        } else {
            parentType = EMManager.docTypeForDocId(this.getWorkspaceId());
        }

        // Copied into a final local when addFilter runs, so a popup opened later does not change
        // which popup the success callback closes.
        final String popupId = this._addFilterPopupId;
        this.getFilterDocumentManager().addDocument(filter, parentId, parentType, new StringBlock() {
            public void invoke(String newDocId) {
                CPPopupManager.closePopup(popupId, true);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError cloudError) {
                // The popup stays open, so the filter can be added again.
                CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(cloudError), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        });
    }

    /**
     * Returns without doing anything when the key no longer resolves to a provider.
     */
    private void addNewFilterFromProvider(String providerId) {
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerId);
        if(provider == null) {
            return;
        }
        
        EMFilter newFilter = provider.getFilter();
        newFilter.setName(this.getNextFreeNameForFilter());
        // The popup is closed by addFilter once the document has been added.
        this.addFilter(newFilter);
    }
    
    /**
     * Registers the provider under a key, shows the side bar with a callback that adds a filter
     * from that key, and logs an analytics event.
     */
    private void createFilter(CPViewBase fromViewItem) {
        String headerText = this.getHeaderTextForNewFilter();
        EMLinkedDocumentProvider provider = this.createProviderForNewFilter();
        final String providerKey = EMLinkedDocumentProvider.registerProvider(provider);
        // Only the latest popup id is kept. Opening a second one replaces it, so
        // addFilter closes the newest.
        this._addFilterPopupId = EMLinkedDocumentProviderFilterSideBar.show(fromViewItem, new ExecutionBlock() {
            public void invoke() {
                RVMyAnalyticsBaseTabItem.this.addNewFilterFromProvider(providerKey);
            }
        }, providerKey, this.getFilterTitleFieldName(), headerText);
        // Ties the provider registration's lifetime to the popup, so the key is released however
        // the popup closes.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this._addFilterPopupId, new ExecutionBlock() {
            public void invoke() {
                EMLinkedDocumentProvider.unregister(providerKey);
            }
        });
        // The event is logged as soon as the popup opens, whether or not a filter is later added.
        String category = EMRevealFileManager.manager().getDefaultGoogleAnalyticsCategory();
        String action = EMGoogleAnalyticsConstants.actionCreateDashboardFilter;
        String label = this.getAnalyticsLabel();
        EMGoogleAnalyticsUtility.logScorecardEvent(category, action, label);
    }
    
    /**
     * _orgRegKey is non-null only while a registration made by registerOrgCallback is active;
     * unload needs both it and _orgId to undo that registration.
     */
    private String _orgRegKey;
    private String _orgId;
    /**
     * With no resolvable org id nothing is registered, and _orgRegKey stays null.
     */
    private void registerOrgCallback()
    {
        this._orgId = EMUserFile.resolveOrgId();
        if(this._orgId != null) {
            this._orgRegKey = EMOrgManager.manager().registerGenericCallback(this._orgId, this);
        }

    }
    
    public void linkedDocumentReceived(LinkedDocument linkedDocument, boolean isExternallyUpdated) {
        // Only personal mode routes the matching org document to orgUpdated. When _orgId is null,
        // equals returns false and the document falls through to super.
        if(this.getIsPersonalAnalytics() && linkedDocument.getIdentifier().equals(this._orgId)) {
            this.orgUpdated((EMOrg)linkedDocument);
        } else {
            super.linkedDocumentReceived(linkedDocument, isExternallyUpdated);
        }
    }
    
    public void unload() {
        super.unload();
        // Clearing the key after unregistering makes a second unload skip the unregister call.
        if(this._orgRegKey != null) {
            EMOrgManager.manager().unregisterGenericCallback(this._orgRegKey, this._orgId);
            this._orgRegKey = null;
        }
    }
  
    /**
     * Type tags passed to the subitems built in setupItems to keep rows of different sections
     * apart.
     */
    public static String filterSubItemType = "dbFilter";
    public static String listSubItemType = "dbList";
    public static String catalogSepSubItemType = "catSep";
    public static String extraSepSubItemType = "exSep";
    public static String orgListSubItemType = "orgDbList";
    public static String startItemSubitemType = "start";
    
}
