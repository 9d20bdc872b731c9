package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class DynamicsCRMUI implements IProviderUI {
	public DynamicsCRMUI() { }

	public DynamicsCRMUI(String contextId)
	{
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	@Override
	public ViewControllerBase dataSourceViewController (BaseDataSource dataSource,
			boolean isOData, ObjectBlock object) {
		return new RPDynamicsCrmDataSourceViewController(dataSource, isOData, object);
	}
	
	@Override
	public Object metadataBrowserView (RVCatalogDatasourceCellData dsCellData, 
			BaseDataSource dataSource, MetadataItem parentMetadatItem, boolean isOData, 
			ObjectBlock object, ExecutionBlock fullNavigationBlock, 
			ExecutionBlock catalogNavigationBlock,
			ObjectBlock onModifyMetadata) {
		// Catalog cell data selects the item view. Otherwise the metadata browser controller is
		// built, which gets the catalog navigation block but not the full navigation block or
		// onModifyMetadata.
		if (dsCellData != null)
			return new RVDynamicsCrmItemView(dsCellData, 
				parentMetadatItem, isOData, object, catalogNavigationBlock, fullNavigationBlock);
		else return new RPDynamicsCrmMetadataBrowserViewController(dataSource, parentMetadatItem, isOData, object, catalogNavigationBlock);
	}
	
	@Override
	public Object catalogDataSourceView (RVCatalogDatasourceCellData dsCellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		// The identifier is read only when editing, so dsCellData must be non-null in that case.
		// Otherwise guid is null.
		String guid = isEditing ? dsCellData.getCatalogDs().getIdentifier() : null;
		return new RVDynamicsCrmNavigationItem (workspaceId, repoId, guid, successBlock);
	}
	
	@Override
	public String getCatalogGroup () {
		return RVProviderGroupHelper.pROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
}
