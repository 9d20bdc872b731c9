package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class JsonUI implements IProviderUI {
	public JsonUI(String contextId)
	{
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
	
	/**
	 * With a catalog cell this returns the item view, otherwise the standalone browser. closeBlock
	 * reaches only the catalog view.
	 */
	public Object metadataBrowserView(RVCatalogDatasourceCellData catalog, BaseDataSource resource, MetadataItem metadataItem, boolean isSelectionMode, ObjectBlock canSelectItemBlock, ExecutionBlock closeBlock, ExecutionBlock itemSelectedBlock, ObjectBlock itemCellBlock)
	{
		if(catalog != null)
		{
			return new RVJsonItemView(catalog, metadataItem, isSelectionMode, canSelectItemBlock, itemSelectedBlock, closeBlock);
		}

		return new RPJsonMetadataBrowserViewController(resource, metadataItem, isSelectionMode, canSelectItemBlock, itemSelectedBlock);
	}
	
	/**
	 * JSON offers no catalog view, data source view or catalog group, so callers get null.
	 */
	public Object catalogDataSourceView(RVCatalogDatasourceCellData dataCell, String workspaceId, String repoId, boolean isEditing, ObjectBlock closeBlock)
	{
		return null;
	}
	
	public ViewControllerBase dataSourceViewController(BaseDataSource resource, boolean addMode, ObjectBlock closeBlock)
	{
		return null;
	}
	
	public String getCatalogGroup()
	{
		return null;
	}
}
