package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SlingshotAnalyticsUI implements IProviderUI {
	/**
	   * Context identifier for the {@link SlingshotAnalyticsUI} instances.
	   */
	  String _contextId;

	  /**
	   * Get the context identifier for the {@link SlingshotAnalyticsUI} instances.
	   * @return The context identifier.
	   */
	  public String getContextId() {
	    return _contextId;
	  }

	  /**
	   * Create a {@link SlingshotAnalyticsUI} instance, considering the context Id.
	   * @param contextId Context identifier for this instance.
	   */
	  public SlingshotAnalyticsUI(String contextId) {
	    _contextId = contextId;
	  }

	@Override
	public RPViewControllerBase metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {		
		// The data source is taken from metadataItem, not from the dataSource argument, so
		// metadataItem must be non-null. The prompt text and help id are fixed.
		return new RPConfigurableMetadataBrowserViewController(metadataItem.getDataSource(), metadataItem, editMode, dataSourceItemSelectedBlock, null, "Select cube", "slingshot-analytics-help");
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean newDataSource, ObjectBlock actClose) {
		// No data source editor exists for this provider; callers get null for both new and
		// existing sources.
		return null;
	}

	public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completion) {
		return null;
	}

	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
	}
}
