/*
 * Builds the views used to set up and browse a Google Analytics data source. metadataBrowserView
 * picks one of three screens: a catalog item view when catalog cell data is given, the metadata
 * browser directly, or a data source view controller whose selection callback then pushes the
 * metadata browser. In that last path the callback writes the chosen data source and item into the
 * MetadataItem passed in, so the caller's object is changed in place.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * 
 * Contains the UI for Google Analytics.
 *
 */
public class GoogleAnalyticsUI implements IProviderUI {

	@Override
	public ViewControllerBase dataSourceViewController(
			BaseDataSource newDataSource, boolean isEditing,
			ObjectBlock dataSourceItemSelected) {
		RPGoogleAnalyticsDataSourceViewController vc = new RPGoogleAnalyticsDataSourceViewController(newDataSource, isEditing, dataSourceItemSelected);
		return (ViewControllerBase)vc;
	}
	
	// START Metadata Browser ->
	
	 class MetadataBrowserClosure
     {
         /**
          * Mutable fields let the anonymous ObjectBlock below read the call's arguments, and read
          * metadataBrowser after it is assigned, without a final local for each.
          */
         public MetadataItem metadataItem;
         public boolean isEditing;
         public ObjectBlock dataSourceItemSelected;
         public ExecutionBlock changeDatasourceClicked;
         /**
          * Read by the picker's callback, so it must already hold the picker when that callback
          * runs.
          */
         public RPViewControllerBase metadataBrowser;
     }
	
	@Override
	public Object metadataBrowserView(
			RVCatalogDatasourceCellData dataSourceInfo,
			BaseDataSource dataSource, MetadataItem metadataItem,
			boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock closeBlock,
			ExecutionBlock changeDatasourceClicked, ObjectBlock showCreateDataSourceSwitcherBlock) {

		MetadataBrowserClosure closure = new MetadataBrowserClosure();
		closure.metadataItem = metadataItem;
		closure.isEditing = isEditing;
		closure.dataSourceItemSelected = dataSourceItemSelected;
		closure.changeDatasourceClicked = changeDatasourceClicked;
		
		// Catalog cell data takes priority; on this path dataSource is never read and closeBlock
		// is used only here.
		if (dataSourceInfo != null)
	    {
	        return new RVGoogleAnalyticsItemView(dataSourceInfo, closure.metadataItem, closure.isEditing, closure.dataSourceItemSelected, closure.changeDatasourceClicked, closeBlock);
	    }
	    else
	    {
	        closure.metadataBrowser = null;
	        boolean isEmbedded = SdkUtility.isEmbedded();
	        
	        // dataSource must be non-null on this branch. A stored account id, or not being
	        // embedded, opens the browser at once; only an embedded host with no account id goes
	        // through the picker first.
	        if (dataSource.getProperties().containsKey(EngineConstants.gAAccountIdPropertyName) || !isEmbedded)
	        {
	            closure.metadataBrowser = new RPGoogleAnalyticsMetadataBrowserViewController(dataSource, closure.metadataItem, closure.isEditing, closure.dataSourceItemSelected, closure.changeDatasourceClicked);
	        }
	        else
	        {
	            // Embedded without an account: pick the account first, then push the metadata browser
	            closure.metadataBrowser = new RPGoogleAnalyticsDataSourceViewController(dataSource, false, new ObjectBlock() {
					
					// dataParam must be a MetadataBrowserItem or the cast throws. The new browser
					// is built from the chosen item's data source, not the one given to
					// metadataBrowserView, and pushed onto the picker's own navigation stack.
					@Override
					public void invoke(Object dataParam) {
						MetadataBrowserItem metadataBrowserItem = (MetadataBrowserItem)dataParam;
						closure.metadataItem.setDataSource(metadataBrowserItem.getDataSource());
                        closure.metadataItem.setDataSourceItem(metadataBrowserItem.getDataSourceItemMetadata().getDataSourceItem());
						
                        RPGoogleAnalyticsMetadataBrowserViewController vc = new RPGoogleAnalyticsMetadataBrowserViewController(metadataBrowserItem.getDataSource(), closure.metadataItem, closure.isEditing, closure.dataSourceItemSelected, closure.changeDatasourceClicked);
                        closure.metadataBrowser.getNavigationController().pushViewController(vc, true);
					}
				});
	        }
	        
	        return closure.metadataBrowser;
	    }
	}

	// END Metadata Browser ->

	@Override
	public Object catalogDataSourceView(RVCatalogDatasourceCellData dataSourceInfo, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		// dataSourceInfo is read only when editing, and it must
		// be non-null then.
		return new RVGoogleAnalyticsNavigationItem(workspaceId, repoId, isEditing? dataSourceInfo.getCatalogDs().getIdentifier() : null, successBlock);
	}

	@Override
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
	

}
