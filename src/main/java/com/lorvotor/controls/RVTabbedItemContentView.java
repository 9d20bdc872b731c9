/*
 * Abstract catalog view that sorts a data source's child items into tabs by each item's group id
 * and shows one tab at a time through a tabbed grid data source. The first popupFinishedShowing
 * call starts the chain: provider metadata is fetched and handed to the data source, then
 * loadGroups fetches and filters the children and passes them to processChildrenData.
 * processChildrenData buckets them into _groups and calls displayGroup. A tab change in the data
 * source sets the selected group and either calls loadGroup, for lazy subclasses with an unloaded
 * tab, or displayGroup. Subclasses supply the tabs and their order, and can opt into lazy loading
 * and per-group server-side aggregation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class RVTabbedItemContentView extends RVItemContentViewBase
{
    public RVTabbedItemContentView(RVCatalogDatasourceCellData cellData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {        
        super(cellData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
        // Starts as an empty list so that groupCanHaveParams can call contains safely; since the
        // setter is private, subclasses can only add ids through getGroupsWithParams.
        setGroupsWithParams(new ArrayList());
    }

    public RVTabbedItemContentView(String contextId, RVCatalogDatasourceCellData cellData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(cellData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
        // Assigned after the delegated constructor returns, so _contextId is not yet set while the
        // base constructor runs.
        _contextId = contextId;
    }

    /**
     * Maps a group id to the ArrayList of DataSourceItemMetadata in that tab; a key being present
     * is what counts as the group being loaded.
     */
    HashMap _groups = new HashMap();
    protected HashMap getGroups()
    {
        return _groups;
    }

    private ArrayList _groupsWithParams;
    private ArrayList setGroupsWithParams(ArrayList value)
    {
        _groupsWithParams = value;
        return _groupsWithParams;
    }
    protected ArrayList getGroupsWithParams()
    {
        return _groupsWithParams;
    }

    /**
     * Id of the tab being shown; null until a tab is activated or processChildrenData picks a
     * default.
     */
    private String _selectedGroup;
    protected String setSelectedGroup(String value)
    {
        _selectedGroup = value;
        return _selectedGroup;
    }
    protected String getSelectedGroup()
    {
        return _selectedGroup;
    }

    /**
     * Checks only for the key, so a group stored with an empty list still counts as loaded.
     */
    protected boolean isGroupLoaded(String groupId)
    {
        return _groups.containsKey(groupId);
    }

    @Override
    protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH()
    {
        final RVTabbedItemContentView itemContent = this;
        CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(this, new CreateNewCellBlock(){
            @Override
            public CPGridViewCellBase invoke(String cellId) {
                return internalCreateCell(cellId);
            }
        });
    
        // The first block runs on tab activation, the second after the grid data should be
        // refreshed, redrawing the grid and announcing a size change; the remaining arguments come
        // from the subclass's tabs, their order and its lazy-load choice.
        return new RVTabbedDatasourceBrowserDSH(col, this.getCatalogDsData(), this.getMetadataItem(), getTabs(), getOrderedTabKeys(), getHasLazyLoad(), new ObjectBlock() {
                        @Override
                        public void invoke(Object activeTab) {
                            // Flags the coming displayGroup to select the first item of the new
                            // tab; displayGroup clears the flag.
                            if (getShouldSelectFirstItem())
                            {
                                _isChangingTab = true;
                            }
                            itemContent.setSelectedGroup((String)activeTab);
                            // Lazy path: an unloaded tab only starts loadGroup and returns, and
                            // the default loadGroup does nothing, so the tab stays undisplayed
                            // unless a subclass's loadGroup displays it.
                            if (getHasLazyLoad() && !itemContent.isGroupLoaded(itemContent.getSelectedGroup()))
                            {
                                itemContent.loadGroup(itemContent.getSelectedGroup());
                                return;
                            }
                            itemContent.displayGroup(itemContent.getSelectedGroup());
                        }
                    }, metadataFilteredBlock, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            itemContent.getGrid().updateData(true);
                            itemContent.triggerSizeChanged();
                        }
                    }, headerOverflowBlock);
    }

    @Override
    protected int getEmptyStateHeaderHeight()
    {
        // Relies on the grid's data source being the RVTabbedDatasourceBrowserDSH built in
        // getMetadataBrowserDSH; any other type makes the cast throw.
        RVTabbedDatasourceBrowserDSH groupedDataSource = (RVTabbedDatasourceBrowserDSH)this.getGrid().getDataSource();
        return groupedDataSource.getEmptyStateHeaderHeight();
    }

    @Override
    protected ArrayList getDataItems()
    {
        // With lazy load, an unloaded tab starts loading and yields an empty list for now. Without
        // lazy load, a tab with no entry yields null from the map.
        if (getHasLazyLoad() && !_groups.containsKey(getSelectedGroup()))
        {
            loadGroup(getSelectedGroup());
            return new ArrayList();
        }
        return (ArrayList)(_groups.get(getSelectedGroup()));
    }

    private boolean _metadataAndGroupsLoaded;
    @Override
    public void popupFinishedShowing()
    {
        // The flag makes the metadata and groups load only on the first time the popup finishes
        // showing.
        if (!_metadataAndGroupsLoaded)
        {
            _metadataAndGroupsLoaded = true;
            loadProviderMetadataAndGroups();
        }
    }

    protected void loadProviderMetadataAndGroups()
    {
        showInitLoadingProgress();
        final RVTabbedItemContentView itemContent = this;
        // The request is kept in currentDataRequest. On success, the metadata goes to the data
        // source before loadGroups runs. On error, unless cancelled, progress is hidden and an
        // alert is shown whose dismissal closes the view.
        currentDataRequest = getMetadataClient().getProviderMetadata(new ObjectBlock() {
                    @Override
                    public void invoke(Object response) {
                        ((RVTabbedDatasourceBrowserDSH)itemContent.getGrid().getDataSource()).setProviderMetadata((ProviderMetadata)response);
                        itemContent.loadGroups();
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object error) {
                        if (!itemContent.isRequestCancelled())
                        {
                            itemContent.hideProgress();
                            CPPopupManager.alert(itemContent,NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                                        @Override
                                        public void invoke(Object index) {
                                            itemContent.close(true);
                                        }
                                    });
                        }
                    }
                });
    }

    protected void loadGroups()
    {
        // Shows progress again because loadGroups also hides it at its own end and may run without
        // the provider metadata step.
        showInitLoadingProgress();
        final RVTabbedItemContentView itemContent = this;
        loadCatalogMetadataAndCheckRoot(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // Runs before the children request is built, because that request reads
                        // getMetadataItem.
                        itemContent.prepareMetadataItem();
                        currentDataRequest = itemContent.getMetadataClient().getChildren(itemContent.getResourceSource(), itemContent.getMetadataItem(), new ObjectBlock() {
                                    @Override
                                    public void invoke(Object response) {
                                        if (!itemContent.isRequestCancelled())
                                        {
                                            // Children are passed through applyItemsFilter before
                                            // being bucketed, so filtered-out items never reach
                                            // any tab.
                                            itemContent.processChildrenData(itemContent.applyItemsFilter((ArrayList)response));
                                            itemContent.hideProgress();
                                        }
                                    }
                                }, new ObjectBlock() {
                                    @Override
                                    public void invoke(Object error) {
                                        if (!itemContent.isRequestCancelled())
                                        {
                                            itemContent.hideProgress();
                                            CPPopupManager.alert(itemContent,NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                                                        @Override
                                                        public void invoke(Object index) {
                                                            itemContent.close(true);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    protected void processChildrenData(ArrayList childrenItems)
    {
        hideProgress();
        for (int i = 0; i < childrenItems.size(); i++)
        {
            // Each child is wrapped and appended to its group's list in arrival order. For
            // example, children with group ids A, B, A give _groups {A: [first, third], B:
            // [second]}.
            DataSourceItemMetadata dataSourceItemMetadata = new DataSourceItemMetadata((MetadataItem)childrenItems.get(i));

            ArrayList children = null;
            String groupId = dataSourceItemMetadata.getGroupId();
            if (!isGroupLoaded(groupId))
            {
                children = new ArrayList();
                getGroups().put(groupId, children);
            }
            else
            {
                children = (ArrayList)getGroups().get(groupId);
            }
            // Runs for every item, so an item matching the current selection can be recorded
            // before the default tab is chosen below.
            checkIfSelectedItem(dataSourceItemMetadata);

            children.add(dataSourceItemMetadata);
        }

        // A tab is picked only if none is selected yet: the selected item's group if there is one,
        // else the first ordered tab key. For example, with tabs [X, Y] and a selected item in Y,
        // Y is shown.
        if (getSelectedGroup() == null)
        {
            if (getSelectedDataSourceItemMetadata() == null)
            {
                setSelectedGroup(getDefaultActiveGroup());
            }
            else
            {
                setSelectedGroup(getSelectedDataSourceItemMetadata().getGroupId());
            }
        }

        displayGroup(getSelectedGroup());
    }

    protected String getDefaultActiveGroup()
    {
        // Requires at least one ordered tab key; an empty list makes get(0) throw.
        return (String)getOrderedTabKeys().get(0);
    }

    public void displayGroup(String groupId)
    {
        // Every call hands the data source all groups plus the selected tab, then sets the rows
        // for groupId.
        RVTabbedDatasourceBrowserDSH datasource = (RVTabbedDatasourceBrowserDSH)getGrid().getDataSource();
        datasource.setAlwaysDisplaySectionHeaders(true);
        datasource.setTabsContent(_groups);
        datasource.setSelectedTab(getSelectedGroup());

        // In BLEND mode server-side aggregation is always reported as unsupported; otherwise the
        // subclass decides for the selected group.
        datasource.setIsServerSideAggregationSupportedByGroup((mode == DataSourceSelectorMode.BLEND) ? false : isServerSideAggregationSupportedByGroup(getSelectedGroup()));
        
        // If groupId has no entry, the method recurses with the first ordered key that has one and
        // returns; _selectedGroup is not changed by this. For example, ordered [A, B, C] with only
        // B and C loaded and groupId A gives displayGroup(B). If no key has an entry, it falls
        // through with the data unchanged.
        if (NativeDictionaryUtility.containsKey(_groups, groupId))
        {
            datasource.setData((ArrayList) _groups.get(groupId));
        }
        else
        {
            // select a tab with content
            ArrayList groupedDataKeys = NativeDictionaryUtility.getKeys(_groups);
            ArrayList orderedKeys = getOrderedTabKeys();
            for (int i = 0; i < orderedKeys.size(); i++)
            {
                String key = (String)orderedKeys.get(i);
                if (groupedDataKeys.contains(key))
                {
                    displayGroup(key);
                    return;
                }
            }
        }
        // Invalidation and the forced grid update make the grid re-read the rows just set.
        datasource.invalidateData();

        this.getGrid().updateData(true);

        setIsDataLoaded(true);

        // Consumes the one-shot flag set on tab activation so the first item is selected only once
        // per tab change.
        if (_isChangingTab)
        {
            _isChangingTab = false;
            this.selectFirstItem();
        }
        
        if (this.getSelectionMode())
        {
            this.updateAllItemsVisibilityIcon();
        }
    }

    @Override
    protected boolean groupCanHaveParams(DataSourceItemMetadata dataSourceItem)
    {
        // Params are allowed by group membership alone, not by anything on the item itself.
        return getGroupsWithParams().contains(dataSourceItem.getGroupId());
    }

    @Override
    protected String getEmptyMessageTitle()
    {
        // Lazy-loading views use the per-tab empty message, the others use the whole-source one.
        return NativeEMLocalizeUtil.localize((getHasLazyLoad() ? EMLocalizationKeys.noDataOnDatasourceTabMessageTitle : EMLocalizationKeys.noDataOnDatasourceMessageTitle));
    }


    /**
     * Tabs keyed by group id, passed to the data source.
     */
    protected abstract HashMap getTabs();

    /**
     * Tab keys in display order; this order decides the default tab and the fallback in
     * displayGroup.
     */
    protected abstract ArrayList getOrderedTabKeys();

    protected boolean isServerSideAggregationSupportedByGroup(String groupId)
    {
        return false;
    }

    protected boolean getHasLazyLoad()
    {
        return false;
    }

    /**
     * Does nothing here, so lazy subclasses must override it to fill getGroups for the requested
     * id.
     */
    protected void loadGroup(String groupId)
    {

    }

    /**
     * Set on tab activation when the first item should be selected, cleared by displayGroup.
     */
    private boolean _isChangingTab;
}
