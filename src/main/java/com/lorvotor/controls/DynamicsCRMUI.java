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
			BaseDataSource dataSource, MetadataItem parentMetadatItem, boolean editMode, 
			ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, 
			ExecutionBlock showDataSourceSelectorBlock,
			ObjectBlock showCreateDataSourceSwitcherBlock) {
		// Catalog cell data selects the item view. Otherwise the metadata browser controller is
		// built, which gets showDataSourceSelectorBlock but not closeBlock or
		// showCreateDataSourceSwitcherBlock.
		if (dsCellData != null)
			return new RVDynamicsCrmItemView(dsCellData, 
				parentMetadatItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
		else return new RPDynamicsCrmMetadataBrowserViewController(dataSource, parentMetadatItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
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
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
}
