/*
 * Implements IProviderUI for BigQuery by creating the views the host needs: a data source editor,
 * a metadata browser (the catalog item view or the SQL browser) and a catalog navigation item.
 * Each call builds a new view object, and getCatalogGroup files the provider under the big data
 * group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class BigQueryUI implements IProviderUI {
	public BigQueryUI() { }

	public BigQueryUI(String contextId)
	{
		_contextId = contextId;
	}

	/**
	 * Null when the no-argument constructor is used.
	 */
	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	public ViewControllerBase dataSourceViewController(BaseDataSource ds, boolean isNew, ObjectBlock onSelect) {
			// A new controller is created on every call. isNew and onSelect are handed through
			// unchanged.
			return new RPBigQueryDataSourceViewController(ds, isNew, onSelect);
	}

	public Object metadataBrowserView(RVCatalogDatasourceCellData catalogCell, BaseDataSource ds, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
	    Object navigationItemController = null;
		// With a catalog cell, the catalog item view is used. Otherwise the SQL metadata browser
		// is used, and it never receives closeBlock.
		if (catalogCell != null) {
		    navigationItemController = new RVBigQueryItemView(catalogCell, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
		}
		else {
		    navigationItemController = new RPSqlMetadataBrowserViewController(ds, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
		}
		return navigationItemController;
	}

	public Object catalogDataSourceView(RVCatalogDatasourceCellData catalogCell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		// catalogCell is read only when editing, so it may be null otherwise.
		String catalogID = isEditing ? catalogCell.getCatalogDs().getIdentifier() : null;
		// catalogID is null for a new catalog entry and the existing catalog data source's
		// identifier when editing.
		return new RVGoogleBigQueryNavigationItem(workspaceId, repoId, catalogID, successBlock);
	}

	public String getCatalogGroup() {
		// Places this provider in the big data group of the catalog.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
	}
}
