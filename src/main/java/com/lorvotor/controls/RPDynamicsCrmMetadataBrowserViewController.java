/*
 * Lets the user pick a Dynamics CRM entity from grouped, tabbed lists shown as radio-button grid
 * rows, and enables the done action only while an entity is selected. On first appearance the
 * controller loads the organization group; if the browsed item is not yet an organization, it
 * fetches organizations, picks the stored or first one, and then loads its preset entities.
 * Fetched items are bucketed by group id in the shared _groups map, which the data source helper
 * reads to draw tabs and rows. Choosing a tab calls loadGroups, and the all-entities group is
 * fetched once and then served from _groups.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RPDynamicsCrmMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate
{
    /**
     * Maps a group id to the ArrayList of MetadataItem rows fetched for that group; it is filled
     * by processMetadataChildren and read by displayGroup, filterItems and the data source helper.
     */
    HashMap _groups = new HashMap();
    
    
    /**
     * The presets id is the engine's entities group id, so preset items returned by the metadata
     * client fall into the same bucket that this id selects.
     */
    public static String dynamicsPresetsGroupId = EngineConstants.entitiesGroupId;
    public static String dynamicsAllEntitiesGroupId = "GROUP-ALL-ENTITIES";
    public static String dynamicsOrganizationGroupId = "GROUP-ORGANIZATIONS";
    public static String dynamicsAllEntityItemType = "TYPE-ALL-ENTITY";
    
    /**
     * Item that was being browsed when the view first appeared with no selection; rows whose data
     * source item id matches it are drawn as selected.
     */
    private MetadataItem _loadedMetadataItem;
    private  HashMap _loadedParameters = new HashMap();
    
    /**
     * Group tab currently shown; it stays null until the first processMetadataChildren call picks
     * one.
     */
    private String _selectedGroup;
    public RPDynamicsCrmMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem metadataItem, boolean editing, ObjectBlock editingFinishedClicked, ExecutionBlock changeDataSourceClicked)
    {
        super(dataSource, metadataItem, editing, editingFinishedClicked, changeDataSourceClicked);
    }
    
    
    private MetadataItem _selectedMetadataItem;
    
    /**
     * Each assignment also toggles the done action, so a null value disables it and any item
     * enables it; the same value is returned to the caller.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value)
    {
        _selectedMetadataItem = value;
    
        if (_selectedMetadataItem == null)
        {
            disableDone();
        }
        else
        {
            enableDone();
        }
        
        return value;
    }
    
    public MetadataItem getSelectedMetadataItem()
    {
        return _selectedMetadataItem;
    }

    
    //override
    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }
    
    //override
    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataTableIcon();
    }
    
    private CPGridViewCellBase createCell(String id)
    {
        return new RPGridViewRadioButtonCell(id);
    }
    
    //implements
    public void cellClicked(CPGridViewCellBase cell)
    {
        MetadataItem metadataItem = (MetadataItem)cell.getData();
        
        // Compares references, so clicking the row that is already selected does not set the
        // selection again or toggle the done action.
        if (getSelectedMetadataItem() == metadataItem)
            return;
        
        setSelectedMetadataItem(metadataItem);
    }
    
    //implements
    public void cellDataSet(CPGridViewCellBase cell)
    {
        MetadataItem metadataItem = (MetadataItem)cell.getData();
        
        RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell)cell;
        
        boolean isSelected = isMetadataItemSelected(metadataItem);
        
        // On the first bind of a row that matches the loaded item, the selection becomes
        // _loadedMetadataItem itself rather than the row's item, which enables done for an item
        // reopened for editing.
        if (getSelectedMetadataItem() == null && isSelected)
        {
            setSelectedMetadataItem(_loadedMetadataItem);
        }
        
        radioCell.getTextLabel().setText(metadataItem.getDisplayName());
        
        radioCell.setSelected(isSelected, false);
        
        radioCell.setIconOutline(false);
        
        // Five entity ids get their own icon; any other id, for example "account", falls through
        // to an outlined folder icon.
        if (metadataItem.getId().equals("incident"))
        {
            radioCell.setIcon(EMIcons.icons().getSirenIcon());
        }
        else
        if (metadataItem.getId().equals("lead"))
        {
            radioCell.setIcon(EMIcons.icons().getLeadsIcon());
        }
        else
        if (metadataItem.getId().equals("opportunity"))
            radioCell.setIcon(EMIcons.icons().getOpportunitiesIcon());
        else
            if (metadataItem.getId().equals("opportunityproduct"))
            radioCell.setIcon(EMIcons.icons().getBoxClosedIcon());
        else
                if (metadataItem.getId().equals("task"))
            radioCell.setIcon(EMIcons.icons().getTasksIcon());
        else
        {
            radioCell.setIcon(UIPathIcons.icons().getFolderIcon());
            radioCell.setIconOutline(true);
        }
            
        radioCell.setOverflowVisiblity(false);
    }
    
    //override
     protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
     {
         
        // The column definition builds radio-button cells through createCell, and the tag block
        // receives the group id of a tapped tab.
        return new DynamicsCrmMetadataBrowserDSH(
            new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String cellId)
                {
                    return createCell(cellId);
                }
            }),
             getMetadataItem(), getResourceSource(),
            new ObjectBlock()
        {
            public void invoke(Object tag)
            {
                String group = (String)tag;
                
                // Tapping the tab already shown does nothing; otherwise the tab becomes the
                // selected group and its items are loaded or taken from the cache.
                if (_selectedGroup.equals(group))
                    return;
                
                _selectedGroup = group;
                loadGroups(_selectedGroup);
            }
            }, metadataFilteredBlock,
            _changeDataSourceClicked);
     }
     
    //override
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        
        // Only records the loaded item when nothing is selected yet, so a selection made earlier
        // is not replaced when the view appears again.
        if (getSelectedMetadataItem() == null)
        {
            _loadedMetadataItem = getMetadataItem();
        }    
            
        // An empty _groups map means no group has been fetched yet; once any group is cached,
        // reappearing does not trigger a reload.
        if (NativeDictionaryUtility.getKeys(_groups).size() == 0)
        {
            loadGroups(dynamicsOrganizationGroupId);
        }
    }
    
    // Implements
    public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupCrm);
    }
    
   
    // Overriden
    protected void filterItems(boolean reload)
    {
        // Filters within the cached groups using the current _filterText and then redraws the grid
        // with the result.
        RPTabbedMetadataBrowserDSH dsh = (RPTabbedMetadataBrowserDSH)_dsh;
        dsh.filterGroup(reload, _groups, _filterText, filterBlock());
        _grid.updateData(true);
    }
    
    public void loadGroups(String group)
    {
        showInitLoadingProgress();
        
        // Runs when the organization group is requested but the browsed item is not yet an
        // organization: its children are fetched as organizations, and a matching one then leads
        // to the presets load.
        if (group.equals(dynamicsOrganizationGroupId) && !getMetadataItem().getItemType().equals(RPDynamicsCrmDataSourceViewController.dynamicsOrganizationItemType))
        {
            _currentDataRequest = getMetadataClient().getChildren(
                getMetadataItem().getDataSource(),
                getMetadataItem(),
                new ObjectBlock()
                {
                    public void invoke(Object items)
                    {
                        if (isRequestCancelled())
                            return;
                        
                        ArrayList metadataItems = (ArrayList)items;
                        
                        // Use the organization stored on the data source, or the first one returned
                        String lastOrg = (String)getMetadataItem().getDataSource().getProperties().getObjectValue(EngineConstants.orgPropertyName);
                        // With no organization stored on the data source, the first returned
                        // organization is used; for example, results [orgA, orgB] with no stored
                        // property select orgA.
                        if (lastOrg == null)
                            lastOrg = ((MetadataItem)metadataItems.get(0)).getId();
                            
                        for (int i = 0; i < metadataItems.size(); i++)
                        {
                            MetadataItem metadataItem = (MetadataItem)metadataItems.get(i);
                            
                            // The match becomes the browsed item, and loading presets next fetches
                            // that organization's children.
                            if (metadataItem.getId().equals(lastOrg))
                            {
                                _metadataItem = metadataItem;
                                loadGroups(dynamicsPresetsGroupId);
                            }
                        }
                    }
                },
                new ObjectBlock()
                {
                    public void invoke(Object error)
                    {
                        if (isRequestCancelled())
                            return;
                        
                        // On a failed request the loading indicator is hidden and the groups are
                        // left as they were.
                        ProgressHelper.hideProgress(getView(), false);
                    }
                });
        }
        else
        if (group.equals(dynamicsPresetsGroupId) || group.equals(dynamicsOrganizationGroupId))
        {
            // Marking the browsed item as an organization makes getChildren return its entities,
            // and it also stops later organization requests from fetching organizations again.
            getMetadataItem().setItemType(RPDynamicsCrmDataSourceViewController.dynamicsOrganizationItemType);
            
                _currentDataRequest = getMetadataClient().getChildren(
                    getMetadataItem().getDataSource(),
                    getMetadataItem(),
                    new ObjectBlock()
                    {
                        public void invoke(Object items)
                        {
                            if (isRequestCancelled())
                                return;
                            
                            // Tags the browsed item with the presets group before the results are
                            // bucketed and shown.
                            getMetadataItem().setGroupId(dynamicsPresetsGroupId);
                            processMetadataChildren((ArrayList)items);
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object error)
                        {
                            if (isRequestCancelled())
                                return;
                            
                            ProgressHelper.hideProgress(getView(), false);
                        }
                    });
            }
            else
            if (group.equals(dynamicsAllEntitiesGroupId))
            {
                 // Switching the item type to the all-entity type makes the next getChildren call
                 // return every entity instead of the presets.
                 getMetadataItem().setItemType(dynamicsAllEntityItemType);
                 
                 // All entities are fetched at most once; later visits redisplay the cached list
                 // and reapply any active filter text.
                 if (NativeDictionaryUtility.containsKey(_groups, dynamicsAllEntitiesGroupId))
                 {
                    ProgressHelper.hideProgress(getView(), false);
                    
                    displayGroup(group);
                    
                    if (_filterText != null && _filterText.length() > 0)
                        filterItems(false);
                    
                    return;
                }
                
                 _currentDataRequest = getMetadataClient().getChildren(
                    getMetadataItem().getDataSource(),
                    getMetadataItem(),
                    new ObjectBlock()
                    {
                        public void invoke(Object items)
                        {
                            if (isRequestCancelled())
                                return;
                            
                            getMetadataItem().setGroupId(dynamicsAllEntitiesGroupId);
                            
                            processMetadataChildren((ArrayList)items);
                            
                            // The filter is reapplied after a fresh load so typed text still
                            // narrows the new list.
                            if (_filterText != null && _filterText.length() > 0)
                                filterItems(false);
                            
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object error)
                        {
                            if (isRequestCancelled())
                                return;
                        
                            ProgressHelper.hideProgress(getView(), false);
                        }
                    });
            }
        }
        
     
    
    
    
    /**
     * Hides the loading indicator, adds each item to the _groups list for its own group id, then
     * shows the selected group.
     */
    private void processMetadataChildren(ArrayList metadataItems)
    {
        ProgressHelper.hideProgress(getView(), false);
        
        String lastGroup = null;
        
        for (int i = 0; i < metadataItems.size(); i++)
        {
            MetadataItem metadataItem = (MetadataItem)metadataItems.get(i);
            
            lastGroup = metadataItem.getGroupId();
            
            ArrayList items = null;
            
            // For example, a first presets load of three items creates the list and adds all
            // three; loading the same three again finds a list of size three at index zero and
            // stops before adding anything.
            if (!NativeDictionaryUtility.containsKey(_groups, lastGroup))
            {
                items = new ArrayList();
                _groups.put(lastGroup, items);
            }
            else
            {
                items = (ArrayList)_groups.get(lastGroup);
            }
            
            // The group already holds these items
            if (items.size() == metadataItems.size() && i == 0)
                break;

            items.add(metadataItem);
        }
        
        // The first time through, presets are shown when nothing is selected; otherwise the group
        // of the last processed item is shown.
        if (_selectedGroup == null)
        {
            _selectedGroup = getSelectedMetadataItem() == null ? dynamicsPresetsGroupId : lastGroup;
        }
        
        displayGroup(_selectedGroup);
    }
    
    /**
     * Hands the whole group map and the selected tab to the helper, but only replaces the grid
     * rows when groupId has a cached list.
     */
    public void displayGroup(String groupId)
    {
        DynamicsCrmMetadataBrowserDSH dsh = (DynamicsCrmMetadataBrowserDSH)_dsh;
        
        dsh.setAlwaysDisplaySectionHeaders(true);
        dsh.setGroups(_groups);
        dsh.setSelectedGroup(_selectedGroup);
                
        if (NativeDictionaryUtility.containsKey(_groups, groupId))
            _dsh.setData((ArrayList)_groups.get(groupId));
     
        _grid.updateData(true);
    }
    
    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        // Falls back to the browsed item when nothing is selected, so a data source item is still
        // returned.
        MetadataItem selectedItem = getSelectedMetadataItem() == null ? getMetadataItem() : getSelectedMetadataItem();
        
        // A missing data source id is filled in from the item's owning data source before the item
        // is returned.
        if (selectedItem.getDataSourceItem().getDataSourceId() == null)
        {
            selectedItem.getDataSourceItem().setDataSourceId(selectedItem.getDataSource().getId());
        }
        
        return selectedItem.getDataSourceItem();
    }
    
     //override
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftCRM, EMProductType.REVEAL));
    }
     
     //override
    protected TabularDataSpec getDataSpec()
    {
        return null;
    }
    
    // Overriden
    protected boolean isMetadataItemSelected(MetadataItem item)
    {
        // Matches by data source item id rather than by reference, so a newly fetched copy of the
        // loaded item is still recognized; with no loaded data source item, no row is selected.
        if (_loadedMetadataItem != null && _loadedMetadataItem.getDataSourceItem() != null)
            return item.getDataSourceItem().getId().equals(_loadedMetadataItem.getDataSourceItem().getId());
        else
            return false;
    }
    
    //override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }
}
