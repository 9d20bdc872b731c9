package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SlingshotUI implements IProviderUI {
	/**
	   * Context identifier for the {@link SlingshotUI} instances.
	   */
	  String _contextId;

	  /**
	   * Get the context identifier for the {@link SlingshotUI} instances.
	   * @return The context identifier.
	   */
	  public String getContextId() {
	    return _contextId;
	  }

	  /**
	   * Create a {@link SlingshotUI} instance, considering the context Id.
	   * @param contextId Context identifier for this instance.
	   */
	  public SlingshotUI(String contextId) {
	    _contextId = contextId;
	  }

	@Override
	public RPViewControllerBase metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {		
		// Same browser as SlingshotAnalyticsUI, but prompts for a workspace instead of a cube. The
		// data source comes from metadataItem, which must be non-null.
		return new RPConfigurableMetadataBrowserViewController(metadataItem.getDataSource(), metadataItem, editMode, dataSourceItemSelectedBlock, null, "Select Workspace", "slingshot-analytics-help");
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean newDataSource, ObjectBlock actClose) {
		// No data source editor; always null.
		return null;
	}

	public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completion) {
		return null;
	}

	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
	}
}
