/*
 * Builds the filter section of a navigation list, either for personal analytics when the workspace
 * id is null or for a workspace. addFilterItems appends, in order: a separator; a created-by-me
 * item in personal mode; a shared-with-me item when the document type is not an org; one item per
 * stored filter id; an empty-state item when nothing else exists and adding is allowed; and a +
 * item. Subclasses supply the document manager, the filter id list and the shared view. The
 * remembered _filterIds let filtersChanged decide whether to rebuild.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVFilterNavItemsBaseSupport
{
    private String _contextId;
    private String _workspaceId;
    private String _type;
    private String _title;
    /**
     * Type tags given to the separator subitem and to each filter subitem.
     */
    private static String extraSepSubItemType = "exSep";
    private static String filterSubItemType = "dbFilter";

    /**
     * Filter ids listed by the last successful build, or null when the workspace had none;
     * subclasses compare against this in filtersChanged.
     */
    protected ArrayList _filterIds;

    protected RVFilterNavItemsBaseSupport(String contextId, String workspaceId, String type, String title)
    {
        this._contextId = contextId;
        this._workspaceId = workspaceId;
        this._type = type;
        this._title = title;
    }

    protected String getContextId()
    {
        return this._contextId;
    }

    protected String getWorkspaceId()
    {
        return this._workspaceId;
    }

    protected EMWorkspaceBase getWorkspace()
    {
        // Returns the workspace document only when the id's document type is a workspace base;
        // otherwise it returns null.
        return DocumentLink.isWorkspaceBase(EMManager.docTypeForDocId(this.getContextId(), this._workspaceId)) ? (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getContextId(), this._workspaceId) : null;
    }

    protected boolean getIsPersonalAnalytics()
    {
        // Personal analytics is signalled only by a null workspace id.
        return this.getWorkspaceId() == null;
    }

    protected boolean getCanEdit()
    {
        return EMUserFileManager.canEdit(this.getWorkspace());
    }

    protected String getTitle()
    {
        return this._title;
    }

    public void addFilterItems(ArrayList items)
    {
        EMPrimaryNavigationSeparatorViewItem separatorItem = new EMPrimaryNavigationSeparatorViewItem(this.getContextId());
        items.add(EMPrimaryNavigationSubitem.createSeparatorWithView(separatorItem, false, NativeStringUtility.generateUID(), extraSepSubItemType));

        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);

        // This is set whenever shared-with-me is supported, even if its view item comes back null,
        // so the empty state can only appear for org sections.
        boolean sharedWithMeSupported = false;

        if (this.getIsPersonalAnalytics())
        {
            // add my filters
            items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, new RVMyAnalyticsNamedFilterNavigationViewItem(this.getContextId(), this._type, RVMyAnalyticsNamedFilterNavigationViewItem.filterType_CreatedByMe), title, filterSubItemType));
        }

        if (!DocumentLink.isOrg(EMManager.docTypeForDocId(this.getContextId(), this.getWorkspaceId())))
        {
            // only for personal and workspace
            EMPrimaryNavigationViewItem sharedWithMe = this.createSharedWithMeViewItem();
            if( sharedWithMe != null)
            {
                items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, sharedWithMe, title, filterSubItemType));
            }
            sharedWithMeSupported = true;
        }

        // add items
        ArrayList filterItems = this.createFilterNavItems();

        // An org with no stored filters gives false; a personal or workspace section gives true
        // even with zero filters.
        boolean hasItems = sharedWithMeSupported;
        if(filterItems != null)
        {
            int count = filterItems.size();
            hasItems = (sharedWithMeSupported || count > 0) ? true : false;
            for(int i=0; i<count; i++)
            {
                RVMyAnalyticsBaseNavigationViewItem item = (RVMyAnalyticsBaseNavigationViewItem)filterItems.get(i);
                items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, item, title, filterSubItemType));
            }
        }

        // Personal analytics can always add; a workspace needs edit rights.
        boolean canAdd = this.getIsPersonalAnalytics() || this.getCanEdit();

        if (!hasItems && canAdd)
        {
            // add empty state if no other items exist
            EMEmptyStateNavigationViewItem emptyState = new EMEmptyStateNavigationViewItem(this.getContextId(), this._type, this.getEmptyStateFiltersIcon(), true, this.getEmptyStateFiltersTitle(), this.getEmptyStateFiltersSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroFilters), NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object r) {
                            RVFilterNavItemsBaseSupport.this.createFilter((CPViewBase)r);
                        }
                    });
            items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, emptyState, title, filterSubItemType));
        }

        if( canAdd )
        {
            // add the + button at the end
            items.add(EMPrimaryNavigationSubitem.createAddStateItem( this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), title, filterSubItemType,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object r) {
                            RVFilterNavItemsBaseSupport.this.createFilter((CPViewBase)r);
                        }
                    }) );
        }
    }

    private ArrayList createFilterNavItems()
    {
        // A null workspace id means the user's own file holds the filters.
        EMWorkspaceBase ws = this.getWorkspaceId() == null ? EMUserFileManager.getUserFile(this.getContextId()) : this.getWorkspace();
        // When no workspace resolves, _filterIds keeps its previous value and null is returned.
        if (ws != null)
        {
            ArrayList filterIds = this.getFilterIds(ws);
            if(filterIds != null && filterIds.size() > 0)
            {
                // A fresh list replaces the old one on each rebuild, so deleted filters drop out
                // of the comparison.
                this._filterIds = new ArrayList();
                ArrayList items = new ArrayList();

                for(int i=0; i < filterIds.size(); i++)
                {
                    String fId = (String)filterIds.get(i);
                    // keep a shallow copy of the filters so that we can compare with docs in the workspace
                    // repository to determine if rebuild of items is needed when
                    // documents are added/deleted.
                    this._filterIds.add(fId);
                    items.add(new RVMyAnalyticsFilterNavigationViewItem(this.getContextId(), this._type, ws.getIdentifier(), fId));
                }

                if(items.size() > 0)
                {
                    return items;
                }
            }
            else
            {
                this._filterIds = null; // no items in the filters
            }
        }

        return null;
    }

    public abstract boolean filtersChanged(ArrayList newFilters);

    protected void createFilter(CPViewBase view)
    {
        EMWorkspaceBase ws = this.getWorkspaceId() == null ? EMUserFileManager.getUserFile(this.getContextId()) : this.getWorkspace();
        // Opens the filter manager's new-document dialog for the owning workspace or user file,
        // then logs an analytics event with the subclass's label.
        RevealFileFilterManager.manager(this.getContextId()).showCreateNewDocumentDialog(view, ws.getIdentifier(), null);
        EMGoogleAnalyticsUtility.logScorecardEvent(this.getContextId(), RevealFileManager.manager(this.getContextId()).getDefaultGoogleAnalyticsCategory(), EMGoogleAnalyticsConstants.actionCreateDashboardFilter, this.getAnalyticsLabel());
    }

    protected void addNewFilterFromProvider(String providerKey)
    {
        // Does nothing when no provider resolves for the key.
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
        if(provider == null)
            return;

        EMFilter filter = provider.getFilter();
        // The name is chosen before adding so it does not collide with an existing filter name.
        filter.setName(this.getNextFreeNameForFilter());
        this.addFilter(filter);
    }

    private String getFilterNameWithIndex(int index)
    {
        // The localized template's %@ is replaced by the number, so index 3 puts 3 in its place.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterWithNumber), "%@", Integer.toString(index));
    }

    /**
     * Starts at index 1 and scans every filter. On a name match it bumps the index and rescans
     * from the start, so with the names for 1 and 2 taken it returns the name for 3. Null filter
     * ids return the name for 1 without any check.
     */
    private String getNextFreeNameForFilter()
    {
        EMWorkspaceBase ws = this.getWorkspaceId() == null ? EMUserFileManager.getUserFile(this.getContextId()) : this.getWorkspace();
        ArrayList filterIds = this.getFilterIds(ws);
        String filterName = this.getFilterNameWithIndex(1);
        int index = 1;
        boolean invalid = false;
        EMLinkedDocumentManager manager = this.getFilterDocumentManager();

        if(filterIds == null)
        {
            return filterName;
        }

        do {
            invalid = false;
            // check if the filter exists.
            for(int i=0, count = filterIds.size(); i<count; i++)
            {
                LinkedDocument doc = manager.getDocumentOrInfo((String)filterIds.get(i));
                if(doc != null && CPStringUtility.areStringsEqual(doc.getName(), filterName))
                {
                    // duplicate name
                    invalid = true;
                    index = index + 1;
                    filterName = this.getFilterNameWithIndex(index);
                    break;
                }
            }
        }
        while(invalid);

        return filterName;
    }

    private void addFilter(EMFilter filter)
    {
        // The owner is the user file for personal analytics, else the workspace; the document type
        // is taken from the same source.
        String ownerId = this.getWorkspaceId() == null ? EMUserFileManager.getUserFile(this.getContextId()).getIdentifier() : this.getWorkspaceId();
        String dtype = this.getWorkspaceId() == null ? EMUserFileManager.manager(this.getContextId()).getDocumentType() : EMManager.docTypeForDocId(this.getContextId(), this.getWorkspaceId());

        // A failure is reported with an alert; success needs no notice here.
        this.getFilterDocumentManager().addDocument(filter, ownerId, dtype,
                new StringBlock() {
                    @Override
                    public void invoke(String resp) {
                    }
                },
                new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                    }
                });
    }

    // ***********************************************************************************************
    // Abstract methods

    protected abstract EMLinkedDocumentProvider createProviderForNewFilter();

    protected abstract String getHeaderTextForNewFilter();

    protected abstract String getAnalyticsLabel();

    protected abstract String getFilterTitleFieldName();

    /**
     * This manager is used both to look up existing filter names and to add new filters.
     */
    protected abstract EMLinkedDocumentManager getFilterDocumentManager();

    public PathIcon getEmptyStateFiltersIcon()
    {
        return null;
    }

    public String getEmptyStateFiltersTitle()
    {
        // By default the empty state reuses the section title.
        return this.getTitle();
    }

    public String getEmptyStateFiltersSubtitle()
    {
        return null;
    }

    /**
     * May return null; callers here treat null and an empty list alike.
     */
    protected abstract ArrayList getFilterIds(EMWorkspaceBase ws);

    protected abstract EMPrimaryNavigationViewItem createSharedWithMeViewItem();

}
