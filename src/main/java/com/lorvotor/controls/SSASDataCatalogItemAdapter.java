package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasProviderModel;

/**
 * A DataCatalogItemAdapter subclass that implements SSAS Data Catalog behaviors.
 *
 */
public class SSASDataCatalogItemAdapter extends DataCatalogItemAdapter {

	/**
	 * Constructor for class.
	 */
	public SSASDataCatalogItemAdapter(String contextId) {
        super(contextId);
    }
		
	/**
	 * Enumerates the children for the root MetadataItem.
	 */
	@Override
	protected void enumerateRootChildren(final RPExistingProvider existingProvider, final MetadataItem item, final DoubleObjectBlock doneBlock, final OperationObserver observer) {
		// Resolved before the asynchronous call, so the callback compares children against this
		// name.
		final String catalogDB = RPSSASMetadataBrowserViewController.getCatalogName(item.getDataSource(), item.getDataSourceItem());
		
		// Resolve the metadata client and the source to query
		BaseDataSource providerDs = existingProvider.getDataSource();
		final IMetadataProviderNativeClient nativeClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(), providerDs);
		// Uses the provider's own data source when it has no separate resource source.
		BaseDataSource resourceSource = (existingProvider.getResourceSource() == null) ? existingProvider.getDataSource() : existingProvider.getResourceSource();
								
		// Every callback path calls exitStep exactly once to balance this enterStep.
		observer.enterStep();
		nativeClient.getChildren(resourceSource, item, new ObjectBlock() {
			@Override
			public void invoke(Object param) {
				ArrayList<MetadataItem> children = (ArrayList<MetadataItem>)param;
				
				// Only the first child whose id matches the catalog name is enumerated further.
				// Later matches are ignored.
				for (int cix = 0; cix < children.size(); cix++) {
					MetadataItem child = children.get(cix);
					if (CPStringUtility.areStringsEqual(child.getId(), catalogDB)) {
						// The matching child is passed both as the item and as its own context
						// argument.
						SSASDataCatalogItemAdapter.this.enumerateChildren(existingProvider, child, child, doneBlock, observer);
						observer.exitStep(false);
						
						return;
					}
				}
				
				// Reached when no child matches. The step closes with true, the same flag as the
				// failure callback.
				observer.exitStep(true);
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object param) {
				observer.exitStep(true);
			}
		});		
	}
	
	/**
	 * Returns a boolean indicating whether or not the item can have children.
	 */
	@Override
	protected boolean canHaveChildren(MetadataItem item) {
		// If the type is not a cube, then it can have children.
		return !CPStringUtility.areStringsEqual(item.getItemType(), SsasProviderModel.cubeItemType);
	}
	
	/**
	 * Returns a boolean indicating whether or not the item is a data catalog item.
	 */
	@Override
	protected boolean isDataCatalogItem(MetadataItem item) {
		// If the type is a cube, then it is a data catalog item.
		return CPStringUtility.areStringsEqual(item.getItemType(), SsasProviderModel.cubeItemType);
	}
}
