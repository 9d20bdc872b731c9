/*
 * Lists the sites available to a data source as a single tab of radio-button cells, and turns the
 * chosen cell back into a data source item. loadGroups loads the catalog metadata and then asks
 * for the sites group. _loadGroup either shows a group it already has or requests the children
 * from the metadata client. processChildrenData sorts the reply by display name, marks the entry
 * whose site URL matches the current item, and displays the group. getSelectedDataSourceItem
 * copies the chosen site URL onto the item it returns.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVGoogleSearchItemView extends RVTabbedItemContentView
{

	public RVGoogleSearchItemView(final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		super(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	/**
	 * The context id is accepted but not passed on, so this builds the same view as the
	 * constructor above.
	 */
	public RVGoogleSearchItemView(String contextId, final RVCatalogDatasourceCellData data, final MetadataItem metadataItem, final boolean isEditing, final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDatasourceBlock, final ExecutionBlock closeAndRefreshBlock)
	{
		this(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	
	@Override
	protected HashMap getTabs()
	{
		// There is one tab, keyed by the sites group id and labelled with the localized sites
		// text; getOrderedTabKeys lists the same single key.
		HashMap tabs = new HashMap();

		tabs.put(GoogleSearchProviderModel.googleSearchSiteGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sites));
		
		return tabs;
	}
	
	@Override
	protected ArrayList getOrderedTabKeys()
	{
		ArrayList keys = new ArrayList();
		
		keys.add(GoogleSearchProviderModel.googleSearchSiteGroupId);
		
		return keys;
	}
	
	@Override
	protected void loadGroups()
	{
		this.loadCatalogMetadataAndCheckRoot(new ExecutionBlock()
		{
			public void invoke()
			{
				// This runs in the callback handed to loadCatalogMetadataAndCheckRoot, so the
				// sites group is requested only once that step calls back.
				RVGoogleSearchItemView.this.loadGroup(GoogleSearchProviderModel.googleSearchSiteGroupId);
			}
		});
	}
	
	@Override
	protected void loadIcons(HashMap groups)
	{
	}

	/**
	 * Holds the requested group so the anonymous callbacks can read it after _loadGroup has
	 * returned.
	 */
	class LoadGroupState
	{
		public String group;
	}

	@Override
	protected void loadGroup(String group)
	{
		_loadGroup(group);
	}
	
	private void _loadGroup(String group)
	{
		final LoadGroupState state = new LoadGroupState();
		state.group = group;
		
		this.showInitLoadingProgress();

		boolean isloaded = isGroupLoaded(state.group);

		// A group already present is shown again without a new request. A non-empty filter is
		// applied again so the rows shown still match it.
		if (isloaded)
		{
			hideProgress();

			displayGroup(state.group);

			if (_filterText != null && _filterText.length() > 0)
			{
				this.filterItems(false);
			}

			return;
		}
		else
		{
			if (state.group.equals(GoogleSearchProviderModel.googleSearchSiteGroupId))
			{
				// Sets the item type on the shared metadata item before that item is sent in the
				// children request below.
				this.getMetadataItem().setItemType(GoogleSearchProviderModel.googleSearchSiteGroupId);
			}
			
			// The request is kept in currentDataRequest. Both callbacks check isRequestCancelled
			// first, so a cancelled request leaves the view unchanged.
			this.currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), this.getMetadataItem(), new ObjectBlock()
			{
				public void invoke(Object result)
				{
					if (!RVGoogleSearchItemView.this.isRequestCancelled())
					{
						// The group id is stored on the metadata item, and the reply passes
						// through applyItemsFilter before processChildrenData builds the group.
						RVGoogleSearchItemView.this.getMetadataItem().setGroupId(state.group);
						ArrayList retData = RVGoogleSearchItemView.this.applyItemsFilter((ArrayList)result);
						
						RVGoogleSearchItemView.this.processChildrenData(retData);
					}
				}
			}, new ObjectBlock()
			{
				public void invoke(Object error)
				{
					if (!RVGoogleSearchItemView.this.isRequestCancelled())
					{
						RVGoogleSearchItemView.this.hideProgress();
						
						RVGoogleSearchItemView.this.displayError(error, true);
					}
				}
			});
		}
	}
	
	@Override
	protected void checkIfSelectedItem(DataSourceItemMetadata item)
	{
		// url stays null when the view has no metadata item or no data source item on it; that
		// null is still passed to areStringsEqual.
		String url = null;
		
		if (this.getMetadataItem() != null && this.getMetadataItem().getDataSourceItem() != null)
		{
			url = GoogleSearchProviderModel.getSiteUrl(this.getMetadataItem().getDataSourceItem());
		}

		String itemUrl = (String)item.getProperties().getObjectValue(GoogleSearchProviderModel.SITE_URL_PROPERTY);

		if (CPStringUtility.areStringsEqual(url, itemUrl))
		{
			RVGoogleSearchItemView.this.setSelectedDataSourceItemMetadata(item);
		}
	}
	
	/**
	 * Builds the sites group from a reply. The reply is sorted alphabetically by DisplayName, and
	 * each entry is wrapped as DataSourceItemMetadata, checked for selection and appended.
	 */
	protected void processChildrenData(ArrayList groupsData)
	{	
		hideProgress(); 

		CPPropertySortConverter sortDescriptor = new CPPropertySortConverter("DisplayName");
		
		ArrayList items = NativeSortUtility.sortListAlpha(sortDescriptor, groupsData, true);

		for (int i = 0; i < items.size(); i++)
		{
			MetadataItem eachItem = (MetadataItem)items.get(i);

			DataSourceItemMetadata item = new DataSourceItemMetadata(eachItem);
			
			String group = GoogleSearchProviderModel.googleSearchSiteGroupId;

			ArrayList groupData = null;
			// On the first pass the group list is created and stored in the groups map; later
			// passes get it back from the map.
			if (!isGroupLoaded(group))
			{
				groupData = new ArrayList();
				this.getGroups().put(group, groupData);
				
			}
			else
			{
				groupData = (ArrayList)this.getGroups().get(group);
			}

			// On the first pass, if the stored group already holds as many entries as the reply,
			// the loop stops and nothing is added. For example, a stored group of 3 and a reply of
			// 3 leaves the 3 entries as they are.
			if (groupData.size() == items.size())
			{
				if (i == 0)
				{
					break;
				}
			}

			checkIfSelectedItem(item);
			
			groupData.add(item);
		}

		this.setSelectedGroup(GoogleSearchProviderModel.googleSearchSiteGroupId);
		// An empty reply never enters the loop, so an empty list is stored here to give the
		// selected group an entry in the groups map before displayGroup runs.
		if (items.size() == 0)
		{
			if (!isGroupLoaded(this.getSelectedGroup()))
			{
				this.getGroups().put(this.getSelectedGroup(), new ArrayList());
			}
		}
		
		this.displayGroup(GoogleSearchProviderModel.googleSearchSiteGroupId);
	}

	@Override
	protected CPGridViewCellBase createCell(String cellIdentifier)
	{
		return new RPGridViewRadioButtonCell(cellIdentifier);
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		DataSourceItemMetadata item = (DataSourceItemMetadata)cell.getData();
		RPGridViewRadioButtonCell myCell = (RPGridViewRadioButtonCell)cell;

		myCell.getTextLabel().setText(item.getDisplayName());
		myCell.setSelected(isMetadataItemSelected(item), false);
		
		myCell.setIconOutline(false);
		
		myCell.setIcon(EMIcons.icons().getGoogleSearchSiteIcon());

		this.completeCellSetup(myCell);
	}
	
	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.googleSearch, EMProductType.REVEAL));
	}

	@Override
	protected boolean getHasLazyLoad()
	{
		return true;
	}

	/**
	 * Prefers the cell the user selected and falls back to the view's own metadata item. When the
	 * site URL property is set, it is written onto the returned data source item.
	 */
	@Override
	protected BaseDataSourceItem getSelectedDataSourceItem()
	{
		MetadataItem selectedItem;
		if (this.getSelectedDataSourceItemMetadata() == null)
		{
			selectedItem = this.getMetadataItem();
		}
		else
		{
			selectedItem = this.getSelectedDataSourceItemMetadata();
		}
		
		BaseDataSourceItem selectedDSI = selectedItem.getDataSourceItem();
		
		String url = (String)selectedItem.getProperties().getObjectValue(GoogleSearchProviderModel.SITE_URL_PROPERTY);
		if (url != null)
		{
			GoogleSearchProviderModel.setSiteUrl(selectedDSI, url);
		}

		return selectedDSI;
	}
}
