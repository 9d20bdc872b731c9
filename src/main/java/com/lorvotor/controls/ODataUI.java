/*
 * Provider UI for OData sources: it builds the data source editor, the metadata browser or item
 * view, and the catalog data source view, and reports the provider group. The context id is stored
 * only for getContextId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ODataUI implements IProviderUI
{
	public ODataUI() { }

	public ODataUI(String contextId)
	{
		_contextId = contextId;
	}

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditable, ObjectBlock completion)
	{
		return new RPODataDataSourceViewController(dataSource, isEditable, completion);
	}

	@Override
	public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource baseDS, MetadataItem metadataItem,
			boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock,
			final ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		// With catalog cell data it returns an item view that receives closeBlock. Without it, it
		// returns a metadata browser controller built from baseDS.
		// showCreateDataSourceSwitcherBlock is not used in either branch.
		if (cellData != null)
		{
			return new RVODataItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
		}
		else
		{
			return new RPODataMetadataBrowserViewController(baseDS, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
		}
	}

	@Override
	public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId,
			boolean isEditing, ObjectBlock successBlock)
	{
		// The catalog data source is passed only when editing, else null.
		// cellData is read only in that case.
		return new RVODataDataSourceView(isEditing ? cellData.getCatalogDs() : null, workspaceId,
				repoId, successBlock);
	}

	@Override
	public String getCatalogGroup()
	{
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
	}

}
