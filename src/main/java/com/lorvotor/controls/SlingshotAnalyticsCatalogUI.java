/*
 * Catalog-facing variant of SlingshotAnalyticsUI. It moves the provider into the marketing, sales
 * and CRM group and reports no data agent support. Both of its catalog view factories return null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SlingshotAnalyticsCatalogUI extends SlingshotAnalyticsUI implements IProviderCatalogUI {

	/**
	 * Create a {@link SlingshotAnalyticsCatalogUI} instance, considering the context Id.
	 * @param contextId Context identifier for this instance.
	 */
	public SlingshotAnalyticsCatalogUI(String contextId) {
   		super(contextId);
   	}

	@Override
	public String getCatalogGroup() {
		// Overrides the big-data group that SlingshotAnalyticsUI returns.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}

	@Override
	public boolean getSupportsDataAgent() {
		return false;
	}

	@Override
	public Object catalogDataSourceView(ICatalogDatasourceCellData incomingData, String workspaceId,
			String repoId, boolean isEditing, ObjectBlock actComplete) {
		return null;
	}

	@Override
	public RVPopupContentView catalogMetadataBrowserView(
			ICatalogDatasourceCellData incomingData, BaseDataSource dataSource,
			MetadataItem metadataItem, boolean editMode,
			ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock,
			ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		return null;
	}

}
