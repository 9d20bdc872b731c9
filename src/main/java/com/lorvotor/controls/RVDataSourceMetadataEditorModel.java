/*
 * Keeps the catalog metadata edits for one data source provider. It holds the loaded item
 * metadata, the edited items waiting to be saved, and a replacement description for the data
 * source itself. itemsMetadataLoaded fills the item map from the loaded records, and when a
 * summary is among them it adds metadata built from the summary for items that were not loaded in
 * full. updateItem and createItemMetadata write each edit into both the item map and the pending
 * map, so lookups see edits at once. createWidgetForItemMetadata builds a new dashboard holding
 * the selected data source and asks the data client for a widget asynchronously.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDataSourceMetadataEditorModel
{
	private String _providerKey;
	private RevealDataCatalogDataSource _dirtyDs;
	/**
	 * Edited item metadata keyed by its metadata key; updating the same key again replaces the
	 * earlier entry, so the pending count is a count of distinct items.
	 */
	private HashMap _pendingChanges;
	/**
	 * All known item metadata, loaded or edited. Entries are stored under getItemMetadataKey but
	 * looked up by data source item through getDataSourceItemKey, so a lookup hits only when both
	 * helpers yield the same string.
	 */
	private HashMap _items;
	/**
	 * Set only in the constructor, so a model for a new data source reports itself modified even
	 * after clearPendingChanges.
	 */
	private boolean _newDataSource;
	
	private RevealDataCatalogItemsSummary _summary;
	
	public RVDataSourceMetadataEditorModel(String providerKey, boolean isNewDataSource)
	{
		this._providerKey = providerKey;
		_pendingChanges = new HashMap();
		_items = new HashMap();
		_newDataSource = isNewDataSource;
		// Starts as an empty summary for this provider, so getSummary returns an object before any
		// load; itemsMetadataLoaded replaces it when the loaded list holds a summary.
		_summary = new RevealDataCatalogItemsSummary();
		_summary.setProvider(providerKey);
	}

	/**
	 * contextId is ignored.
	 */
	public RVDataSourceMetadataEditorModel(String contextId, String providerKey, boolean isNewDataSource)
	{
		this(providerKey, isNewDataSource);
	}
	
	public ArrayList getPendingChanges()
	{
		return NativeDictionaryUtility.getValues(_pendingChanges);
	}
	
	public RevealDataCatalogItemsSummary getSummary()
	{
		return _summary;
	}
	
	public boolean getIsModified()
	{
		// Builds the list of pending values on every call just to test its size.
		return this.getPendingChanges().size() > 0 || _dirtyDs != null || _newDataSource;
	}
	
	public boolean getIsDataSourceMetadataModified()
	{
		return _dirtyDs != null || _newDataSource;
	}
	
	public boolean isItemWithMetadata(BaseDataSourceItem item)
	{
		String key = RVCatalogMetadataHelper.getDataSourceItemKey(this._providerKey, item);
		return this._items.containsKey(key);
	}
	
	public boolean isItemWithUpdatedMetadata(BaseDataSourceItem item)
	{
		RevealDataCatalogItemMetadata metadata = this.getItemMetadata(item);
		return metadata != null && metadata.getHasChanges();
	}
	
	public boolean isItemHidden(BaseDataSourceItem item)
	{
		String key = RVCatalogMetadataHelper.getDataSourceItemKey(this._providerKey, item);
		if (!this._items.containsKey(key))
			return false;
		
		return ((RevealDataCatalogItemMetadata)this._items.get(key)).getIsHidden();
	}
	
	public boolean isItemModified(BaseDataSourceItem item)
	{
		String key = RVCatalogMetadataHelper.getDataSourceItemKey(this._providerKey, item);
		return _pendingChanges.containsKey(key);
	}
	
	public void dataSourceMetadataUpdated(RevealDataCatalogDataSource newDataSource)
	{
		this._dirtyDs = newDataSource;
	}
	
	/**
	 * Copies the staged data source metadata into ds, and does nothing when none was staged. It
	 * does not clear the staged copy.
	 */
	public void updateDataSourceMetadata(RevealDataCatalogDataSource ds)
	{
		if (this._dirtyDs == null)
			return;
		
		ds.copyMetadataFrom(this._dirtyDs);
	}
	
	public void clearPendingChanges()
	{
		this._dirtyDs = null;
		// Swaps in a new map instead of clearing it; _items keeps the edited entries, so lookups
		// still return edited metadata after the reset.
		_pendingChanges = new HashMap();
	}
	
	public void itemsMetadataLoaded(ArrayList items)
	{
		// Every element must be a RevealDataCatalogItem, and every non-summary element is cast to
		// item metadata. If the list holds two summaries, the later one wins, and repeated
		// metadata keys overwrite earlier entries.
		int n = items.size();
		boolean hasSummary = false;
		for (int i = 0; i < n; i++) 
		{
			RevealDataCatalogItem item = (RevealDataCatalogItem)items.get(i);
			if (item instanceof RevealDataCatalogItemsSummary)
			{
				this._summary = (RevealDataCatalogItemsSummary)item;
				hasSummary = true;
			}
			else
			{
				RevealDataCatalogItemMetadata itemMetadata = (RevealDataCatalogItemMetadata)items.get(i);
				this._items.put(RVCatalogMetadataHelper.getItemMetadataKey(itemMetadata), itemMetadata);
			}
		}
		
		// Runs after the loop so that all fully loaded metadata is already in the map and takes
		// precedence over summary entries.
		if (hasSummary)
			processSummary();
	}
	
	private void processSummary()
	{
		ArrayList currentItems = this._summary.getItems();
		int n = currentItems.size();
		
		for (int i = 0; i < n; i++)
		{
			RevealDataCatalogItemSummary item = (RevealDataCatalogItemSummary)currentItems.get(i);
			
			String key = RVCatalogMetadataHelper.getItemSummaryKey(item);
			// Only fills gaps. For example, if the summary lists items A and B and metadata for A
			// was loaded, only B gets new metadata copied from its summary entry.
			if (!this._items.containsKey(key))
			{
				RevealDataCatalogItemMetadata metadata = new RevealDataCatalogItemMetadata();
				item.copyToItemMetadata(metadata);
				// Stored under the key of the new metadata, the same way loaded items are stored.
				this._items.put(RVCatalogMetadataHelper.getItemMetadataKey(metadata), metadata);
			}
		}
	}
	
	public RevealDataCatalogItemMetadata getItemMetadata(BaseDataSourceItem dataSourceItem)
	{
		String key = RVCatalogMetadataHelper.getDataSourceItemKey(this._providerKey, dataSourceItem);
    	// Returns null when the item has no metadata entry.
    	return this._items.containsKey(key) ? (RevealDataCatalogItemMetadata)this._items.get(key) : null;
	}
	
	/**
	 * Records the edit as pending and makes it the current metadata that the lookup methods
	 * return.
	 */
	public void updateItem(RevealDataCatalogItemMetadata itemMetadata)
	{
		String key = RVCatalogMetadataHelper.getItemMetadataKey(itemMetadata);
		_pendingChanges.put(key, itemMetadata);
		this._items.put(key, itemMetadata);
	}
	
	/**
	 * The new metadata takes the item's title as both its name and original name, and its key
	 * properties come from the provider type. It is registered as a pending edit before it is
	 * returned.
	 */
	public RevealDataCatalogItemMetadata createItemMetadata(SelectedDataSourceItemInfo selectedDataSourceItem)
	{
		RevealDataCatalogItemMetadata itemMetadata = new RevealDataCatalogItemMetadata();
		itemMetadata.setName(selectedDataSourceItem.getDataSourceItem().getTitle());
		itemMetadata.setOriginalName(itemMetadata.getName());
		itemMetadata.setDataSourceItemProperties(RVCatalogMetadataHelper.getKeyDataSourceItemProperties(selectedDataSourceItem.getProviderType(), selectedDataSourceItem.getDataSourceItem()));
		this.updateItem(itemMetadata);
		return itemMetadata;
	}
	
	/**
	 * Carries the values that the anonymous success and error callbacks below need.
	 */
	class CreateWidgetState
	{
		public DashboardDocument dashboard;
		public RevealDataCatalogItemMetadata itemMetadata;
		public CPViewBase relativeView;
		public DoubleObjectBlock success;
	}
	
	public void createWidgetForItemMetadata(RevealDataCatalogItemMetadata itemMetadata, SelectedDataSourceItemInfo selectedDataSourceItem, DoubleObjectBlock success, CPViewBase relativeView)
	{
		final CreateWidgetState state = new CreateWidgetState();
		state.itemMetadata = itemMetadata;
		state.success = success;
		state.relativeView = relativeView;
		state.dashboard = new DashboardDocument();
		RPDatasourceHelper.addNewDataSources(state.dashboard, selectedDataSourceItem);
		// Progress is shown before the asynchronous call, and each of the two callbacks hides it.
		ProgressHelper.showProgress(state.relativeView, null, null, true, true);
		DataClientFactory.dataClient(selectedDataSourceItem.getDataSource()).createWidget(state.dashboard, selectedDataSourceItem.getDataSourceItem(), selectedDataSourceItem.getDataSpec(), selectedDataSourceItem.getExpiration(), new ObjectBlock()
    	{
		public void invoke(Object widgetObject) 
		{
			ProgressHelper.hideProgress(state.relativeView, false);
			Widget widget = (Widget)widgetObject;
			state.itemMetadata.setWidget(widget);
			// The caller's block receives the new dashboard and the metadata, which now holds the
			// created widget.
			state.success.invoke(state.dashboard, state.itemMetadata);
		}
    	}, new DataLayerErrorBlock()
    	{
		public void invoke(ReportPlusError error) 
		{
			// On failure the success block is not called and the metadata gets no widget; the user
			// sees a localized alert and the error is logged.
			ProgressHelper.hideProgress(state.relativeView, false);	
			CPPopupManager.alert(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unexpectedErrorMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			LoggerFactory.getInstance().getLogger().error("Failed to create widget {}", error);
		}
    	});
	}
}
