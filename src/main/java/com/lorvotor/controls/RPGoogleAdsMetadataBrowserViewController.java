/*
 * Lets the user pick one Google Ads resource table for a visualization. Resources are fetched per
 * group (popular or all) through the metadata client, cached by group id in _groups, and shown
 * through a GoogleAdsMetadataBrowserDSH. Switching tabs through the DSH's group block either
 * reloads from the cache or fetches the group. The selected item drives the Done button.
 * viewDidAppear starts the first load, for the group the constructor derived from the resource
 * being edited.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RPGoogleAdsMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {
	/**
	 * Resource ids treated as popular. They are matched against the lowercased item id, so entries
	 * must stay lowercase.
	 */
	static ArrayList _popularObjectsNames;
	static
	{
		_popularObjectsNames = new ArrayList();
		_popularObjectsNames.add("campaign");
		_popularObjectsNames.add("ad_group");
		_popularObjectsNames.add("ad_group_ad");
		_popularObjectsNames.add("extension_feed_item");
		_popularObjectsNames.add("keyword_view");
		_popularObjectsNames.add("search_term_view");

		_popularObjectsNames.add("ad_group_audience_view");
		_popularObjectsNames.add("age_range_view");
		_popularObjectsNames.add("gender_view");
		_popularObjectsNames.add("location_view");
	}

	public RPGoogleAdsMetadataBrowserViewController(
			BaseDataSource dataSource,
			MetadataItem resourceItem,
			boolean isEditing,
			ObjectBlock dataSubmitted,
			ExecutionBlock done) {
		super(dataSource, resourceItem, isEditing, dataSubmitted, done);

		// Opens on the tab that contains the resource passed in.
		_selectedGroup = getItemGroup(resourceItem);
	}
	
	@Override
	protected void openHelp() {
	    String url = EMHelpManager.urlFor(EMHelpManager.googleAds, EMProductType.REVEAL);
	    NativeUIUtility.utility().openUrl(url);
	}

	private String getItemGroup(MetadataItem item) {
		// Only resource items are classified this way. For example, an id "Campaign" lowercases to
		// "campaign", is found, and maps to the popular group, while an unlisted id maps to the
		// all-resources group. Any other item type defaults to the popular group.
		if (item.getItemType().equals(GoogleAdsProviderModel.googleAdsResourceItemType)) {
			String resourceName = StringHelper.toLowerCaseInvariant(item.getDataSourceItem().getId());
			return _popularObjectsNames.contains(resourceName) ?
				GoogleAdsProviderModel.googleAdsResourceGroupId : 
				GoogleAdsProviderModel.googleAdsAllResourceGroupId;
		}
		else {
			return GoogleAdsProviderModel.googleAdsResourceGroupId;
		}
    }

	protected TabularDataSpec getDataSpec() {
		return null;
	}  
	
	@Override
	protected void filterItems(boolean clearCache) {
        ((RPTabbedMetadataBrowserDSH)_dsh).filterGroup(clearCache, _groups, _filterText, filterBlock());
        _grid.updateData(true);
    }

	/*
	 * RPMetadataBrowserBaseViewController Implementation
	 */
	
	@Override
	public String getScreenTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
	}

	@Override
	public String getPreviewTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectTableForVis);
	}

	@Override
	public PathIcon getPreviewTitleIcon() {
		return EMIcons.icons().getGoogleAnalyticsViewIcon();
	}

	@Override
	protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
		// The column definition makes every cell an RPGridViewRadioButtonCell. The group block
		// receives the tapped group id as a String.
		return new GoogleAdsMetadataBrowserDSH(
			   	 new CPGridViewColumnDefinition(
			   		this,
			   		new CreateNewCellBlock() {
						public CPGridViewCellBase invoke(String arg) {
							return createCell(arg);
						}
			   		}			   		
				 ),
				 getMetadataItem(),
				 getResourceSource(),
				 new ObjectBlock() {
					 public void invoke(Object arg) {
						 String group = (String)arg;
						  
						 // Tapping the tab already shown returns early, so it neither reloads nor
						 // redisplays.
						 if (_selectedGroup.equals(group)) {
							 return;						 
						 }
						  
						 _selectedGroup = group;  
						 loadGroup(_selectedGroup);
					 }},
				 metadataFilteredBlock,
				 _changeDataSourceClicked
				);
		
	}

	@Override
	protected BaseDataSourceItem getSelectedDataSourceItem() {
		return getSelectedMetadataItem().getDataSourceItem();
	}

	@Override
	protected boolean isMetadataItemSelected(MetadataItem mdItem) {
		// When nothing is selected yet, the resource being browsed is compared instead, so the
		// preconfigured table shows as checked. If that item has no data source item, no cell
		// matches.
		MetadataItem mi = (getSelectedMetadataItem() != null) ? getSelectedMetadataItem() : getMetadataItem();
		
		return mi.getDataSourceItem() != null ? mdItem.getDataSourceItem().getId().equals(mi.getDataSourceItem().getId()) : false;
	}

	/*
	 * RPGoogleAdsMetadataBrowserViewController properties
	 */
	
	HashMap _groups = new HashMap();
    
	private MetadataItem _selectedMetadataItem;
    public MetadataItem getSelectedMetadataItem() {
    	return _selectedMetadataItem;
    }
    /**
     * A null value disables Done and any other value enables it. The stored value is returned.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value) {
    	_selectedMetadataItem = value;
        if (_selectedMetadataItem == null) {
            disableDone();
        }
        else {
            enableDone();
        }
        return _selectedMetadataItem;
    }
       
    String _selectedGroup;

    /*
     * RPGoogleAdsMetadataBrowserViewController Implementation
     */
    private CPGridViewCellBase createCell(String identifier) {
	    return new RPGridViewRadioButtonCell(identifier);
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        MetadataItem metadataItem = (MetadataItem) cell.getData();
        // This is a reference comparison, so tapping the already selected cell does nothing.
        if (getSelectedMetadataItem() == metadataItem) {
            return;
        }
        setSelectedMetadataItem(metadataItem);
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }
    
    @Override
    public void cellDataSet(CPGridViewCellBase cellBase) {    	 
        MetadataItem metadataItem = (MetadataItem) cellBase.getData();
        RPGridViewRadioButtonCell cell = (RPGridViewRadioButtonCell) cellBase;

        boolean isMetadataItemSelected = isMetadataItemSelected(metadataItem);
        // The first bound cell that matches the preselected resource sets the selection to the
        // browsed item, not to the cell's item, which enables Done without a tap.
        if (getSelectedMetadataItem() == null && isMetadataItemSelected) {
        	setSelectedMetadataItem(getMetadataItem());
        }

        cell.getTextLabel().setText(metadataItem.getDisplayName());
        cell.getSubTextLabel().setText(
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsShows) + ": " + metadataItem.getDataSourceItem().getProperties().getObjectValue("attributesFrom"));
        cell.setSelected(isMetadataItemSelected, false);
        cell.setIconOutline(false);
        cell.setIcon(getPreviewTitleIcon());
        cell.setOverflowVisiblity(false);
    }
    
    @Override
    public void viewDidAppear(boolean animated) {
        super.viewDidAppear(animated);
        loadGroup(_selectedGroup);
    }

    class LoadGroupState {
    	public String group;
    }
    
    /**
     * The group is captured in a state object so the asynchronous callbacks use the group
     * requested here. On a cache hit the group is shown at once and any active filter is
     * reapplied. On a miss, the children are requested.
     */
    private void loadGroup(String group) {
        LoadGroupState state = new LoadGroupState();
        state.group = group;

        showInitLoadingProgress();
        
        // Groups already loaded are displayed from the cache
        if (NativeDictionaryUtility.containsKey(_groups, state.group))  {
            ProgressHelper.hideProgress(getView(), false);
            displayGroup(state.group);
            if (_filterText != null && _filterText.length() > 0) {
            	filterItems(false);
            }
            return;
        }
        
        // The item type set on the browsed item selects which set of resources getChildren
        // returns, popular or all.
        if (state.group.equals(GoogleAdsProviderModel.googleAdsResourceGroupId)) {
        	getMetadataItem().setItemType(GoogleAdsProviderModel.googleAdsResourceItemType);
        }
        else {
        	getMetadataItem().setItemType(GoogleAdsProviderModel.googleAdsAllResourceItemType);
        }
         
        _currentDataRequest = getMetadataClient().getChildren(
            getMetadataItem().getDataSource(), 
            getMetadataItem(),
            new ObjectBlock() {
            	public void invoke(Object arg) {
            		// Results from a cancelled request are dropped without touching the view.
            		if (isRequestCancelled()) {
            			return;
            		}
            		// The requested group id is recorded on the browsed item before its children
            		// are processed.
            		getMetadataItem().setGroupId(state.group);
            		        		
                    processMetadataChildren((ArrayList)arg);
                    if (_filterText != null && _filterText.length() > 0) {
                    	filterItems(false);
                    }            		
            }},
            new ObjectBlock() {
				@Override
				public void invoke(Object arg) {
					if (isRequestCancelled()) {
						return;
					}

					ProgressHelper.hideProgress(getView(), false);
					displayError((ReportPlusError)arg);

				}} 
            );        
    }

    /**
     * Each child is bucketed under its own group id, so one reply can fill a group other than the
     * one requested. The check inside the loop stops a repeated reply from duplicating items. For
     * example, with 12 children whose first bucket already holds 12 items, the loop breaks at i =
     * 0 and nothing is added.
     */
    private void processMetadataChildren(ArrayList resourceChildren)
    {
        ProgressHelper.hideProgress(getView(),false);

        for (int i = 0; i < resourceChildren.size(); i++) {
            DataSourceItemMetadata item = new DataSourceItemMetadata((MetadataItem)(resourceChildren.get(i)));
            String groupKey = item.getGroupId();
            ArrayList items;
            if (!NativeDictionaryUtility.containsKey(_groups, groupKey))  {
                items =  new ArrayList();
                _groups.put(groupKey, items);
            }
            else  {
                items = (ArrayList)_groups.get(groupKey);
            }

            if (items.size() == resourceChildren.size() && i == 0) {
                // Already Processed
                break;
            }

            items.add(item);
        }
        // Shows the currently selected group, not the requested one, so a tab switched during the
        // request still displays correctly.
        displayGroup(_selectedGroup);
    }

    /**
     * The group parameter only chooses which cached list becomes the data, while the DSH is told
     * _selectedGroup. If the group is not cached, the old data stays and the grid still refreshes.
     */
    private void displayGroup(String group) {
        GoogleAdsMetadataBrowserDSH _dshEx = (GoogleAdsMetadataBrowserDSH)_dsh;

        _dshEx.setAlwaysDisplaySectionHeaders(true);
        _dshEx.setGroups(_groups);
        _dshEx.setSelectedGroup(_selectedGroup);

        if (NativeDictionaryUtility.containsKey(_groups, group)) {
            _dsh.setData((ArrayList)(_groups.get(group)));
        }

        _grid.updateData(true);
    }
    
    private void displayError (ReportPlusError error) 
    { 
		// Shows the error text in a popup that has only an OK button.
		CPPopupManager.alertRich(
			getView(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
			error.getErrorMessage(),
			null, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
			null, 
			null);
	}
}
