/*
 * Supplies the Marketo provider's UI objects through the IProviderUI methods: a data source view
 * controller, a metadata browser object, and a catalog data source view. For the metadata browser,
 * whether catalog cell data is given decides between an item view and a browser view controller.
 * The context id passed to the second constructor is only stored and returned by getContextId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 Extension tier object for the Marketo provider.
 */
public class MarketoUI implements IProviderUI {
	public MarketoUI() { }

	public MarketoUI(String contextId)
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
	public ViewControllerBase dataSourceViewController(final BaseDataSource dataSource, final boolean editable,
			final ObjectBlock itemSelected) {
		return new RPMarketoDataSourceViewController(dataSource, editable, itemSelected);
	}
	
	@Override
	public Object metadataBrowserView(final RVCatalogDatasourceCellData cellData, final BaseDataSource resource,
			final MetadataItem metadataItem, final boolean editMode, final ObjectBlock dataSourceItemSelectedBlock,
			final ExecutionBlock closeBlock, final ExecutionBlock showDataSourceSelectorBlock,
			final ObjectBlock showCreateDataSourceSwitcherBlock) {
		// With cell data, the item view is built and receives closeBlock. Without cell data, the
		// browser view controller receives the resource instead, and closeBlock is not passed on.
		if (cellData != null)
			return new RVMarketoItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock,
					closeBlock);
		else
			return new RPMarketoMetadataBrowserViewController(resource, metadataItem, editMode, dataSourceItemSelectedBlock,
					showDataSourceSelectorBlock);
	}
	
	@Override
	public Object catalogDataSourceView(final RVCatalogDatasourceCellData cellData, final String workspaceId, final String repoId,
			final boolean isEditing, final ObjectBlock successBlock) {
		// cellData is read only when isEditing is true; otherwise the view gets a null catalog
		// data source and cellData may be null.
		return new RVMarketoDataSourceView(isEditing ? cellData.getCatalogDs() : null, workspaceId, repoId, successBlock);
	}
	
	@Override
	public String getCatalogGroup() {
		// Returns a shared group id constant that places this provider in a catalog group.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
}
