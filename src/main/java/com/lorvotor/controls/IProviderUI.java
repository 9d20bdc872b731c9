package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public interface IProviderUI {	
	/**
	 * Builds the data source screen; the completion handler receives the selected product.
	 */
	ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean includeCancel, ObjectBlock productSelectionCompletionHandler);	
	Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock);
	/**
	 * Separate handlers report selection, loading finished, cancel and product request.
	 */
	Object metadataBrowserView(RVCatalogDatasourceCellData params, BaseDataSource catalogDataSource, MetadataItem metadataItem, boolean multiselect, ObjectBlock productSelectionCompletionHandler, ExecutionBlock productLoadingCompletionHandler, ExecutionBlock cancelCompletionHandler, ObjectBlock productRequestCompletionHandler) ;
	/**
	 * Key used to group this provider in the catalog.
	 */
	String getCatalogGroup() ;
}
