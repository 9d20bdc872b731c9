package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public interface IProviderUI {	
	/**
	 * Builds the data source screen; the completion handler receives the selected item.
	 */
	ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted);	
	Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock);
	/**
	 * Separate handlers report selection, close, and requests to show the data source selector or the create-data-source switcher.
	 */
	Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) ;
	/**
	 * Key used to group this provider in the catalog.
	 */
	String getCatalogGroup() ;
}
