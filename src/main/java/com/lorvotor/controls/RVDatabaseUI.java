/*
 * Shared interface code for database providers: it picks a metadata browser view and builds the
 * catalog data source navigation item, while subclasses supply the provider key and the data
 * source view controller.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public abstract class RVDatabaseUI implements IProviderUI {
	public RVDatabaseUI() { }

	public RVDatabaseUI(String contextId)
	{
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	@Override
	public Object metadataBrowserView(RVCatalogDatasourceCellData catalogDs, BaseDataSource ds, MetadataItem selectedItm, boolean enableSelection, ObjectBlock selectedItemBlock, ExecutionBlock closeBlock, ExecutionBlock gotoBuilderBlock, ObjectBlock previewBlock) {
		// With catalog cell data the item view gets the close block; without it, the browser
		// controller gets neither the close nor the preview block.
		if(catalogDs != null)
			return new RVSqlItemView(catalogDs, selectedItm, enableSelection, selectedItemBlock, gotoBuilderBlock, closeBlock);
		return new RPSqlMetadataBrowserViewController(ds, selectedItm, enableSelection, selectedItemBlock, gotoBuilderBlock);
	}

	@Override
	public Object catalogDataSourceView(RVCatalogDatasourceCellData catalogDs, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		// The catalog identifier is passed only when editing, and null otherwise; editing requires
		// non-null catalogDs.
		return new RVDatabaseServerNavigationItem(getProviderKey(), workspaceId, repoId, isEditing ? catalogDs.getCatalogDs().getIdentifier() : null, successBlock);
	}
	
	@Override
	public abstract ViewControllerBase dataSourceViewController(BaseDataSource ds, boolean isNew, ObjectBlock successBlock);

	@Override
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
	}

	protected abstract String getProviderKey();
}
