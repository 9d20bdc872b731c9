/*
 * Supplies the SSRS screens used by the data catalog: a data source view controller, the item
 * browser popup and the catalog data source view. It also reports the database provider group and
 * DataAgent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Specialization of the SSRSUI class that implements the IProviderCatalogUI interface with SSRS specific knowledge.
 */
public class SSRSCatalogUI extends SSRSUI implements IProviderCatalogUI {

	/**
	 * The constructor for SSRSCatalogUI.
	 */
	public SSRSCatalogUI(String contextId) {
		super(contextId);
	}
    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean bInEditMode, ObjectBlock onComplete) {
        // Builds a new SSRS controller for the given source, edit mode and completion block on
        // each call.
        return new RPSSRSDataSourceViewController(getContextId(), dataSource, bInEditMode, onComplete);
    }

	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item, boolean bInEditMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// showDataSourceSelectorBlock goes to the view before closeBlock, the reverse of
		// this method's parameters.
		return new RVSSRSItemView(this.getContextId(), (RVCatalogDatasourceCellData)cellData, item,
								  bInEditMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}
	
	public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean bInEditMode, ObjectBlock onComplete) {
		RVCatalogDatasourceCellData cd = (RVCatalogDatasourceCellData)cellData;
		// Only the cell's catalog data source is handed on, or null when no cell is given. The
		// workspace id, repository id and completion block pass through unchanged.
		return new RVSSRSDataSourceView((cd != null) ? cd.getCatalogDs() : null, workspaceId, repoId, onComplete);
	}
	
	public String getCatalogGroup() {
		// SSRS is listed under the databases provider group in the catalog.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
	}

	@Override
	public boolean getSupportsDataAgent() {
		// DataAgent support is reported as true for every SSRS source.
		return true;
	}
}
