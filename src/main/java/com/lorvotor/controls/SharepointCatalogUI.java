/*
 * Catalog UI that places this provider in the documents group and reports no data agent support.
 * It builds its catalog navigation, item browser and data source controller views from the shared
 * context id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SharepointCatalogUI extends SharepointUI implements IProviderCatalogUI {

	public SharepointCatalogUI(String contextId) {
		super(contextId);
	}

	@Override
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
	}

	@Override
	public boolean getSupportsDataAgent() {
		return false;
	}

	@Override
	public Object catalogDataSourceView(ICatalogDatasourceCellData incomingData, String workspaceId,
			String repoId, boolean isEditing, ObjectBlock actComplete) 
	{
		// A null incomingData passes a null catalog data source on. Any other value must be an
		// RVCatalogDatasourceCellData, or the cast throws.
		return new RVSharepointMetadataNavigationItem(
				incomingData != null ? ((RVCatalogDatasourceCellData) incomingData).getCatalogDs() : null,
				workspaceId, repoId, actComplete);
	}

	@Override
	public RVPopupContentView catalogMetadataBrowserView(
			ICatalogDatasourceCellData incomingData, BaseDataSource dataSource,
			MetadataItem metadataItem, boolean editMode,
			ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock,
			ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// Here incomingData is cast without a null check, and only the selection, data source
		// selector and close blocks reach the item view.
		return new RVSharepointItemView(getContextId(), (RVCatalogDatasourceCellData)incomingData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean createNew, ObjectBlock actClose) {
		return new RPSharePointDataSourceViewController(getContextId(), dataSource, createNew, actClose);
	}

}
