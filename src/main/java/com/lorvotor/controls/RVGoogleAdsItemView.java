/*
 * Shows the resources of a Google Ads data source in two tabs, a popular set and a full set,
 * inside the tabbed item picker it extends. Loading starts in loadGroups, which loads the popular
 * group once the base class has loaded the catalog metadata and checked the root. Loading a group
 * either shows the list already held for it or sets the metadata item's type and asks the metadata
 * client for its children. Filtered results reach processChildrenData, which sorts them into
 * per-group lists kept by the base class and shows the selected group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RVGoogleAdsItemView extends RVTabbedItemContentView {

	/**
	 * Maps each group id to its localized tab title; the tab order comes from getOrderedTabKeys,
	 * because a HashMap keeps no order.
	 */
	protected HashMap getTabs() {
		HashMap tabs = new HashMap();
		tabs.put(GoogleAdsProviderModel.googleAdsResourceGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsPopularResources));
		tabs.put(GoogleAdsProviderModel.googleAdsAllResourceGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsAllResources));
		return tabs;
	}

	/**
	 * Puts popular resources first and all resources second; the keys must match those returned by
	 * getTabs.
	 */
	protected ArrayList getOrderedTabKeys()  {
		ArrayList orderedKeys = new ArrayList();
		orderedKeys.add(GoogleAdsProviderModel.googleAdsResourceGroupId);
		orderedKeys.add(GoogleAdsProviderModel.googleAdsAllResourceGroupId);
		return orderedKeys;
	}

	protected void loadGroups() {
		// The popular group is loaded only when the base class invokes this block after its
		// catalog metadata and root check.
		ExecutionBlock successBlock = new ExecutionBlock()
		{
			public void invoke() {
				loadGroup(GoogleAdsProviderModel.googleAdsResourceGroupId);
			}
		};
		loadCatalogMetadataAndCheckRoot(successBlock);
	}

	protected void loadGroup(String group) {
		_loadGroup(group);
	}

	class LoadGroupState {
		public String group;
	}

	private void _loadGroup(String group) {
		// Keeps the group in a final holder so the anonymous callbacks below can still read it
		// after this method has returned.
		final LoadGroupState state = new LoadGroupState();
		state.group = group;

		showInitLoadingProgress();

		// A group already held is shown again with no request, and the current filter text is
		// applied again only when it is not empty.
		if (isGroupLoaded(state.group))
		{
			hideProgress();
			displayGroup(state.group);

			if (_filterText != null && _filterText.length() > 0)
			{
				filterItems(false);
			}
			return;
		}

		// set item type according to the requested group
		if (state.group.equals(GoogleAdsProviderModel.googleAdsResourceGroupId)) {
			// The item type set here chooses which children the metadata client returns, so a
			// later load of the other group replaces it.
			getMetadataItem().setItemType(GoogleAdsProviderModel.googleAdsResourceItemType);
		} else {
			getMetadataItem().setItemType(GoogleAdsProviderModel.googleAdsAllResourceItemType);
		}

		// The request is stored in currentDataRequest, and both callbacks do nothing once
		// isRequestCancelled reports true.
		currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(),
				new ObjectBlock() {
					public void invoke(Object result)
					{
						if (!isRequestCancelled())
						{
							// Records on the metadata item which group the returned children
							// belong to before they are processed.
							getMetadataItem().setGroupId(state.group);
							processChildrenData(applyItemsFilter((ArrayList)result));
						}
					}
				},
				new ObjectBlock() {
					public void invoke(Object error)
					{
						if (!isRequestCancelled())
						{
							hideProgress();
							displayError(error, true);
						}
					}
				});
	}

	/**
	 * Wraps each child in a DataSourceItemMetadata and files it under that item's own group id,
	 * creating that group's list the first time the id appears.
	 */
	protected void processChildrenData(ArrayList children){
		hideProgress();

		for (int i = 0; i < children.size(); i++) {
			MetadataItem item = (MetadataItem)children.get(i);
			final DataSourceItemMetadata metadata = new DataSourceItemMetadata(item);

			String groupId = metadata.getGroupId();
			ArrayList groupItems;
			if (!isGroupLoaded(groupId)) {
				groupItems = new ArrayList();
				getGroups().put(groupId, groupItems);
			} else {
				groupItems = (ArrayList)getGroups().get(groupId);
			}

			// the group already holds all of these items, so don't add them again
			if (groupItems.size() == children.size() && i == 0){
				break;
			}

			groupItems.add(metadata);
		}

		// With no selection, the popular group is used, or the group of the selected item when
		// there is one.
		if (getSelectedGroup() == null){
			setSelectedGroup(getSelectedDataSourceItemMetadata() == null ? GoogleAdsProviderModel.googleAdsResourceGroupId : getSelectedDataSourceItemMetadata().getGroupId());
		}

		// no items were returned: ensure the selected group exists as an empty list
		if (children.size() == 0 && !isGroupLoaded(getSelectedGroup())){
			getGroups().put(getSelectedGroup(), new ArrayList());
		}

		displayGroup(getSelectedGroup());
	}

	/**
	 * Every cell is a radio-button cell, and cellDataSet relies on this when it casts.
	 */
	protected CPGridViewCellBase createCell(String identifier) {
		CPGridViewCellBase cell = new RPGridViewRadioButtonCell(identifier);
		return cell;
	}

	public void cellDataSet(CPGridViewCellBase cell) {
		final DataSourceItemMetadata metadataItem = (DataSourceItemMetadata)cell.getData();
		RPGridViewRadioButtonCell rbCell = (RPGridViewRadioButtonCell)cell;
		rbCell.getTextLabel().setText(metadataItem.getDisplayName());
		// The subtitle is the localized label followed by the item's "attributesFrom" property,
		// giving a line such as "label: value".
		rbCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsShows) + ": " + metadataItem.getDataSourceItem().getProperties().getObjectValue("attributesFrom"));
		rbCell.setSelected(isMetadataItemSelected(metadataItem), false);
		rbCell.setIconOutline(false);
		rbCell.setIcon(EMIcons.icons().getGoogleAnalyticsViewIcon());
		completeCellSetup(rbCell);
	}

	protected boolean getHasLazyLoad() {
		return true;
	}

  protected void loadIcons(HashMap icons) {
	}

	protected void openHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.googleAds, EMProductType.REVEAL));
	}

	public RVGoogleAdsItemView(RVCatalogDatasourceCellData catalogDatasource, MetadataItem metadataItem, boolean isEditing,
			ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock) {
		super(catalogDatasource, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	/**
	 * The contextId argument is ignored, and the call passes straight to the six-argument
	 * constructor.
	 */
	public RVGoogleAdsItemView(String contextId, RVCatalogDatasourceCellData catalogDatasource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		this(catalogDatasource, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
}
