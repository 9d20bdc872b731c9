/*
 * Tabbed picker for Dynamics CRM entities with two tabs, common presets and all entities, shown in
 * a fixed order. loadGroups loads catalog metadata and then opens the presets tab. loadGroup asks
 * the metadata client for the children of the current item, with the item type chosen by tab.
 * processChildrenData files each result into its group's list and then shows the selected group.
 * Cells are radio buttons selected by item id, with an icon for each known entity and an outlined
 * folder otherwise.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDynamicsCrmItemView extends RVTabbedItemContentView {
	
	public RVDynamicsCrmItemView(RVCatalogDatasourceCellData datasourceData, MetadataItem catalogItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
		super(datasourceData, catalogItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	public RVDynamicsCrmItemView(String contextId, RVCatalogDatasourceCellData datasourceData, MetadataItem catalogItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		this(datasourceData, catalogItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	
	@Override
	protected void loadIcons(HashMap iconsDictionary) {
		// Keys are entity ids, matched against item ids in cellDataSet; any other entity gets the
		// folder icon.
		iconsDictionary.put("incident", EMIcons.icons().getSirenIcon());
		iconsDictionary.put("lead", EMIcons.icons().getLeadsIcon());
		iconsDictionary.put("opportunity", EMIcons.icons().getOpportunitiesIcon());
		iconsDictionary.put("opportunityproduct", EMIcons.icons().getBoxClosedIcon());
		iconsDictionary.put("task",EMIcons.icons().getTasksIcon());
	}
	
	@Override
	protected HashMap getTabs() {
		// Maps each group id to its localized tab label. A HashMap has no order, so
		// getOrderedTabKeys supplies it.
		HashMap result = new HashMap();
	    result.put(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmCommonEntities));
	    result.put(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmAllEntities));
		return result;
	}
	
	@Override
	protected ArrayList getOrderedTabKeys() {
		ArrayList result = new ArrayList();
		result.add(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId);
		result.add(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId);
		return result;
	}
	
	@Override
	protected void loadGroups() {
		// The presets group is opened only after catalog metadata has loaded.
		loadCatalogMetadataAndCheckRoot(new ExecutionBlock() {		
			@Override
			public void invoke() {
				 loadGroup(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId);
			}
		});
	}
	
	/**
	 * Holds the requested group so the callbacks below can read it.
	 */
	class LoadGroupState {
		public String group;	
	}
	
	@Override
	protected void loadGroup(String group) {
        LoadGroupState state = new LoadGroupState();
        state.group = group;
		showInitLoadingProgress();
        
		// Presets are requested again on every visit. The item type set on the shared metadata
		// item decides what getChildren returns.
		if (state.group.equals(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId)) {
            getMetadataItem().setItemType(RPDynamicsCrmDataSourceViewController.dynamicsOrganizationItemType);
            
            currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock() {
                @Override
                public void invoke(Object result) {
                    // Responses that arrive after the request is cancelled are ignored. The
                    // group's list is reset to empty just before the results are filed into it.
                    if (!isRequestCancelled()) {
                        getMetadataItem().setGroupId(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId);
                        getGroups().put(state.group, new ArrayList());
                        processChildrenData(applyItemsFilter((ArrayList)result));
                    }
                }
            }, new ObjectBlock() {
				@Override
				public void invoke(Object payload) {
					if (!isRequestCancelled()) {
                        hideProgress();
                    }
				}
			});
        }
        else if (state.group.equals(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId)) {
        	getMetadataItem().setItemType(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntityItemType);
            
            // All entities are fetched once. Later visits show the cached list and reapply any
            // text filter left from an earlier selection.
            if (isGroupLoaded(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId)) {
                hideProgress();
                displayGroup(state.group);
                
                // can have text filter from older selection
                if (_filterText != null && _filterText.length() > 0) {
                    filterItems(false);
                }
            }
            else {
            	// The empty list is put in place before the request so that processChildrenData
            	// can append to it.
            	getGroups().put(state.group, new ArrayList());
            	currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock() {
                    @Override
                    public void invoke(Object result) {
                        if (!isRequestCancelled()) {
                            getMetadataItem().setGroupId(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId);
                            processChildrenData(applyItemsFilter((ArrayList)result));
                            
                            // can have text filter from older selection
                            if (_filterText != null && _filterText.length() > 0) {
                                filterItems(false);
                            }
                        }
                    }
                }, new ObjectBlock() {
    				@Override
    				public void invoke(Object payload) {
    					if (!isRequestCancelled()) {
                            hideProgress();
                        }
    				}
    			});
            }
        }
	}
	
	@Override
	protected void processChildrenData(ArrayList result) {
		hideProgress();
        // Each item goes into the list of its own group id, and that list must already exist in
        // the groups map.
        for (int itemIndex=0; itemIndex<result.size(); itemIndex++) {
        	final MetadataItem itemMetadata = (MetadataItem) result.get(itemIndex);
            DataSourceItemMetadata itemData = new DataSourceItemMetadata(itemMetadata);
            String group = itemData.getGroupId();
            
            ArrayList children = (ArrayList) getGroups().get(group);
            // If the list already holds as many items as the result when the first item is
            // checked, the group counts as filled and nothing is added. For example, 5 cached
            // items and 5 results add none, while 0 cached and 5 results add all five.
            if(children.size() == result.size() && itemIndex == 0) // group already holds these items
            {
                break;
            }
            
            children.add(itemData);
        }
        // With no selected group, the selected item's group is used, or presets when no item is
        // selected.
        if(getSelectedGroup() == null)
        {
            setSelectedGroup(getSelectedDataSourceItemMetadata() == null ? RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId : getSelectedDataSourceItemMetadata().getGroupId());
        }
        displayGroup(getSelectedGroup());
	}
	
	@Override
	protected CPGridViewCellBase createCell(String cellIdentifier) {
		return new RPGridViewRadioButtonCell(cellIdentifier);
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		final DataSourceItemMetadata data = (DataSourceItemMetadata) cell.getData();
		RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell) cell;
        
        radioCell.getTextLabel().setText(data.getDisplayName());
        // Selection is by id with the selected item, since each cell holds its own wrapper.
        DataSourceItemMetadata selectedData = getSelectedDataSourceItemMetadata();
        // Both ids must be non-null for the cell to be marked selected.
        radioCell.setSelected((selectedData != null && data.getId() != null && data.getId().equals(selectedData.getId())), false);
        // The outline is cleared first, so only the folder fallback below ends up outlined.
        radioCell.setIconOutline(false);
        
        if (getIconsForItems().containsKey(data.getId())) {
        	radioCell.setIcon((PathIcon)getIconsForItems().get(data.getId()));
        } else {
        	radioCell.setIcon(UIPathIcons.icons().getFolderIcon());
        	radioCell.setIconOutline(true);
        }
        
		completeCellSetup(radioCell);
	}
	
	@Override
	protected void openHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftCRM, EMProductType.REVEAL));
	}
	
    @Override
	protected boolean getHasLazyLoad() {
        // Returns true, telling the base view that this view loads its content lazily.
        return true;
    }
}
