/*
 * Provider UI for in-memory data. It only supplies a metadata browser, an
 * RPInMemMetadataBrowserViewController; the catalog view, catalog group and data source view
 * controller are all null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class InMemoryUI implements IProviderUI {
	public InMemoryUI() { }

	public InMemoryUI(String contextId)
	{
		_contextId = contextId;
	}

	/**
	 * Package-visible field set only by the one-argument constructor; null after the no-argument
	 * constructor.
	 */
	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	@Override
	public Object metadataBrowserView(
			final RVCatalogDatasourceCellData cellData,
			BaseDataSource resourceSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, final ExecutionBlock changeDataSourceClicked,
			ObjectBlock showCreateDataSourceSwitcherBlock){
		// The cell data, close block and create-data-source-switcher block are not passed on to
		// the controller.
		RPInMemMetadataBrowserViewController metadataBrowserlist = new RPInMemMetadataBrowserViewController(resourceSource, metadataItem, editMode, dataSourceItemSelectedBlock, changeDataSourceClicked);
		return metadataBrowserlist;
	}

	@Override
	public Object catalogDataSourceView(
			final RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		return null;
	}

	@Override
	public String getCatalogGroup() {
		return null;
	}


	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onDone) {
		return null;
	}

}
