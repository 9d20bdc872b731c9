/*
 * Lets the user browse Salesforce catalog items in tabs: all reports, common objects and all
 * objects. loadGroups picks a starting group from the current metadata item. loadGroup then sets
 * that item's type and requests its children. Each success callback resets the group's list, and
 * processChildrenData fills it, settles the selected group and displays it. The shared metadata
 * item carries the item type and group id between these calls, so a request reads whatever type
 * loadGroup set last. Outside selection mode the reports tab is listed first. In selection mode it
 * is left out.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.salesforce.SalesForceProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSalesForceItemView extends RVTabbedItemContentView {
    
    /**
     * Lowercase ids of the objects shown under the common-objects tab. getItemGroup lowercases an
     * item's id before looking it up here, so the match ignores case.
     */
    private static ArrayList _popularObjectsNames = new ArrayList();

    static
    {
        _popularObjectsNames.add("opportunity");
        _popularObjectsNames.add("lead");
        _popularObjectsNames.add("task");

        _popularObjectsNames.add("account");
        _popularObjectsNames.add("contact");
        _popularObjectsNames.add("campaign");
        _popularObjectsNames.add("case");        
    }

    public RVSalesForceItemView(RVCatalogDatasourceCellData model,
            MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected,
            ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock){
    	super(model, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    	// Adds the all-reports group id to the base class's list of groups with parameters.
    	getGroupsWithParams().add(SalesForceProviderModel.salesForceAllReportsGroupId);
    }

    public RVSalesForceItemView(String contextId, RVCatalogDatasourceCellData model, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(model, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }
    
    @Override
    protected void loadIcons(HashMap icons){
        // Keys are capitalized type names, unlike the lowercase ids in _popularObjectsNames.
        icons.put("Report", EMIcons.icons().getReportIcon());
        icons.put("Case", EMIcons.icons().getCrmCasesIcon());
        icons.put("Lead", EMIcons.icons().getCrmLeadsIcon());
        icons.put("Opportunity", EMIcons.icons().getCrmOpportunitiesIcon());
        icons.put("Account", EMIcons.icons().getCrmAccountsIcon());
        icons.put("Campaign", EMIcons.icons().getCrmCampaignsIcon());
        icons.put("Contact", EMIcons.icons().getCrmContactsIcon());
        icons.put("Task", EMIcons.icons().getCrmTasksIcon());
    }
    
    public void switchToSelectionMode(RVDataSourceMetadataEditorModel editorModel, ObjectBlock onAddingItem){
		super.switchToSelectionMode(editorModel, onAddingItem);
    	
		// The tabs are rebuilt after the base call and handed over only when the grid's data
		// source is a tabbed browser. The common-objects group id is passed along with them.
		if (getGrid() != null && getGrid().getDataSource() instanceof RVTabbedDatasourceBrowserDSH) {
			((RVTabbedDatasourceBrowserDSH)getGrid().getDataSource()).setTabs(getTabs(), getOrderedTabKeys(), SalesForceProviderModel.salesForceEntitiesGroupId);
		}
    }
    
    /**
     * Maps each group id to its localized tab title. A HashMap keeps no order, so
     * getOrderedTabKeys supplies the display order and must list exactly the same keys under the
     * same selection-mode rule.
     */
    protected HashMap getTabs(){
      	HashMap tabs = new HashMap();
    	if(!getSelectionMode()){
    		tabs.put(SalesForceProviderModel.salesForceAllReportsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceAllReports));
    	}
    	tabs.put(SalesForceProviderModel.salesForceEntitiesGroupId,  NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceCommonObjects));
    	tabs.put(SalesForceProviderModel.salesForceAllEntitiesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceAllObjects));
    	return tabs;
    }
    
    protected ArrayList getOrderedTabKeys(){
    	ArrayList orderedKeys = new ArrayList();
    	if(!getSelectionMode()){
    		orderedKeys.add(SalesForceProviderModel.salesForceAllReportsGroupId);
    	}
    	orderedKeys.add(SalesForceProviderModel.salesForceEntitiesGroupId);
    	orderedKeys.add(SalesForceProviderModel.salesForceAllEntitiesGroupId);
    	
    	return orderedKeys;
    }
	
	protected void loadGroups(){
		// loadGroup runs only from the callback, after the catalog metadata has been loaded and
		// the root checked.
		loadCatalogMetadataAndCheckRoot(new ExecutionBlock(){
			public void invoke(){
				loadGroup(getItemGroup(getMetadataItem()));
			}
		});
	}
	
	/**
	 * With a data source item, a report maps to all reports. Any other item maps by id: "Lead"
	 * becomes "lead", which is in _popularObjectsNames, so it goes to common objects, while
	 * "Invoice__c" goes to all objects. With no item, selection mode starts on common objects and
	 * otherwise on all reports.
	 */
	private String getItemGroup(MetadataItem metadataItem){
		String groupId;
		if(metadataItem.getDataSourceItem() != null){
			if(SalesForceProviderModel.isReport(metadataItem.getDataSourceItem())){
				groupId = SalesForceProviderModel.salesForceAllReportsGroupId;
			}else{
				String itemId = metadataItem.getDataSourceItem().getId().toLowerCase();
				
				if(_popularObjectsNames.contains(itemId)){
					groupId = SalesForceProviderModel.salesForceEntitiesGroupId;
				}else{
					groupId = SalesForceProviderModel.salesForceAllEntitiesGroupId;
				}
			}	
		}else{
			groupId = getSelectionMode() ? SalesForceProviderModel.salesForceEntitiesGroupId : SalesForceProviderModel.salesForceAllReportsGroupId;
		}
		
		return groupId;
	}
	
	/**
	 * Carries the group id into the anonymous success callbacks below.
	 */
	class LoadGroupClosure{
	   public String group;
	}
	
	/**
	 * Each branch sets the item type on the shared metadata item before calling getChildren, so
	 * the request asks for that kind of child. Callbacks do nothing once isRequestCancelled is
	 * true. Errors hide the progress indicator and show the error.
	 */
	protected void loadGroup(String group){
		
		final LoadGroupClosure closure = new LoadGroupClosure();
		closure.group = group;
		
		showInitLoadingProgress();
		
		if(closure.group.equals(SalesForceProviderModel.salesForceEntitiesGroupId)){
			getMetadataItem().setItemType(SalesForceProviderModel.salesForceEntityItemType);
		
			currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock(){
				public void invoke(Object resultObject){
					if(!isRequestCancelled()){
						getMetadataItem().setGroupId(SalesForceProviderModel.salesForceEntitiesGroupId);
						// Starts the group with a fresh empty list, so reloading it does not
						// append to earlier results. processChildrenData needs this list to exist.
						getGroups().put(closure.group, new ArrayList());
						processChildrenData(applyItemsFilter((ArrayList) resultObject));
					}
				}
			}, new ObjectBlock(){
				public void invoke(Object errorObject){
					if(!isRequestCancelled()){
						hideProgress();
						displayError(errorObject, true);
					}
				}
			});
		}else if (closure.group.equals(SalesForceProviderModel.salesForceAllEntitiesGroupId)){
			getMetadataItem().setItemType(SalesForceProviderModel.salesForceAllEntityItemType);
			
			// Only the all-objects group is reused once loaded; the other two groups are requested
			// again each time. On reuse no request is made, and any non-empty filter text is
			// applied again to the redisplayed group.
			if(isGroupLoaded(SalesForceProviderModel.salesForceAllEntitiesGroupId)){
				hideProgress();
				displayGroup(closure.group);
				if(_filterText != null && _filterText.length() > 0){
					filterItems(false);
				}
			}else{
				currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock(){
					public void invoke(Object resultObject){
						if(!isRequestCancelled()){
							getMetadataItem().setGroupId(SalesForceProviderModel.salesForceAllEntitiesGroupId);
							getGroups().put(closure.group, new ArrayList());
							processChildrenData(applyItemsFilter((ArrayList) resultObject));
							// A freshly loaded all-objects list also gets the current filter text
							// applied.
							if(_filterText != null && _filterText.length() > 0){
								filterItems(false);
							}
						}
					}
				}, new ObjectBlock(){
					public void invoke(Object errorObject){
						if(!isRequestCancelled()){
							hideProgress();
							displayError(errorObject, true);
						}
					}
				});
			}
		}else if (closure.group.equals(SalesForceProviderModel.salesForceAllReportsGroupId)){
			getMetadataItem().setItemType(SalesForceProviderModel.salesForceReportItemType);
		
			currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock(){
				public void invoke(Object resultObject){
					if(!isRequestCancelled()){
						getMetadataItem().setGroupId(SalesForceProviderModel.salesForceAllReportsGroupId);
						getGroups().put(closure.group, new ArrayList());
						processChildrenData(applyItemsFilter((ArrayList) resultObject));
					}
				}
			}, new ObjectBlock(){
				public void invoke(Object errorObject){
					if(!isRequestCancelled()){
						hideProgress();
						displayError(errorObject, true);
					}
				}
			});
		}
	}
	
	protected boolean getHasLazyLoad(){
		return true;
	}

	@Override
	protected void processChildrenData(ArrayList children){
		hideProgress();
		for(int i = 0; i < children.size(); i++){
			DataSourceItemMetadata associatedMetadata = new DataSourceItemMetadata((MetadataItem) children.get(i));
			String group = associatedMetadata.getGroupId();
			ArrayList currentGroup = (ArrayList) getGroups().get(group);
			if(currentGroup.size() != children.size() || i != 0){
				currentGroup.add(associatedMetadata);
			}else{
				break;
			}
		}
		
		// A group is chosen only when none is selected yet: the selected item's group if there is
		// one, otherwise the one getItemGroup derives.
		if(getSelectedGroup() == null){
			setSelectedGroup( getSelectedDataSourceItemMetadata() == null ? getItemGroup(getMetadataItem()) : getSelectedDataSourceItemMetadata().getGroupId());
		}
		displayGroup(getSelectedGroup());
	}
	
	protected CPGridViewCellBase createCell(String reuseId){
		// Items in this view are shown as radio-button cells.
		RPGridViewRadioButtonCell cell = new RPGridViewRadioButtonCell(reuseId);
		return cell;
	}
	
	protected void openHelp(){
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforce, EMProductType.REVEAL));
	}

	protected RVDataSourceItemParametersView createParametersView(MetadataItem item,
			BaseDataSource dataSource,
			RevealDataCatalogItemMetadata metadata,
			ArrayList parameters,
			boolean isEditing,
			ExecutionBlock onDone,
			ExecutionBlock onClose){
		// Builds the Salesforce-specific parameters view for the item.
		return new RVSalesForceItemParametersView(
			item, 
			getResourceSource(), 
			metadata, 
			parameters, 
			getIsEditing(), 
			onDone, 
			onClose);
	}
}
