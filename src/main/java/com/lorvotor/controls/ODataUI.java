package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * OData provider UI: builds the data source editor, the metadata browser and the catalog view.
 */
public class ODataUI implements IProviderUI
{
	public ODataUI() { }

	public ODataUI(String contextId)
	{
		_contextId = contextId;
	}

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
	public Object metadataBrowserView(RVCatalogDatasourceCellData cloudDataSource, BaseDataSource baseDS, MetadataItem metadataItem,
			boolean isEditable, ObjectBlock selectCompletion, ExecutionBlock cancelCompletion, ExecutionBlock doneBlock,
			final ObjectBlock itemCompletedBlock)
	{
		// A catalog cell selects the item view. Without one, the metadata browser controller over
		// baseDS is used.
		if (cloudDataSource != null)
		{
			return new RVODataItemView(cloudDataSource, metadataItem, isEditable, selectCompletion, doneBlock, cancelCompletion);
		}
		else
		{
			return new RPODataMetadataBrowserViewController(baseDS, metadataItem, isEditable, selectCompletion, doneBlock);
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
		return RVProviderGroupHelper.pROVIDER_GROUP_ID_FROMWEB;
	}

}
