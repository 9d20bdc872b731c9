package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * Specialization of the SSASUI class that implements the IProviderCatalogUI interface with SSAS specific knowledge.
 */
public class SSASCatalogUI extends SSASUI implements IProviderCatalogUI {

	/**
	 * The constructor for SSASCatalogUI.
	 */
	public SSASCatalogUI(String contextId) {
		super(contextId);
	}

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean bInEditMode, ObjectBlock onComplete) {
        // SSAS supports DataAgent mode, so create a SSASDataSourceViewController.
        return new RPSSASDataSourceViewController(getContextId(), dataSource, bInEditMode, onComplete);
    }

	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item, boolean bInEditMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// showDataSourceSelectorBlock goes to the view before closeBlock, the reverse of
		// this method's parameters.
		return new RVSSASItemView(this.getContextId(), (RVCatalogDatasourceCellData)cellData, item,
								  bInEditMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}
	
	public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean bInEditMode, ObjectBlock onComplete) {
		// Only edit mode passes the existing catalog data source's identifier, otherwise null. In
		// edit mode cellData must be an RVCatalogDatasourceCellData.
		String entitySetIdentifier = (bInEditMode) ? ((RVCatalogDatasourceCellData)cellData).getCatalogDs().getIdentifier() : null;
		return new RVDatabaseServerNavigationItem(this.getContextId(), ProviderKeys.sSASProviderKey, workspaceId, repoId, entitySetIdentifier, onComplete);
	}
	
	public String getCatalogGroup() {
		// Listed in the databases provider group.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
	}

    @Override
    public boolean getSupportsDataAgent() {
        // SSAS supports DataAgent mode.
        return true;
    }
}
