/*
 * Supplies the UI for JSON data sources. metadataBrowserView returns an item view when catalog
 * cell data is given and a metadata browser view controller otherwise. The catalog view, the data
 * source view controller and the catalog group are all null here.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class JsonUI implements IProviderUI {
	public JsonUI(String contextId)
	{
		// Runs the no-argument constructor first, then records the context id.
		this();
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	public JsonUI()
	{
	}
	
	public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		// With catalog cell data the item view is built, and the data source and the
		// create-switcher block are not used.
		if(cellData != null)
		{
			return new RVJsonItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
		}

		return new RPJsonMetadataBrowserViewController(dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
	}
	
	public Object catalogDataSourceView(RVCatalogDatasourceCellData dataCell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
	{
		return null;
	}
	
	public ViewControllerBase dataSourceViewController(BaseDataSource resource, boolean isEditing, ObjectBlock onCompleted)
	{
		return null;
	}
	
	public String getCatalogGroup()
	{
		return null;
	}
}
