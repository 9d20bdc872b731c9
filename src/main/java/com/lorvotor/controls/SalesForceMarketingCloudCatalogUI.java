package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Specialization of the SalesForceMarketingCloudUI class that implements the IProviderCatalogUI interface with Salesforce Marketing Cloud specific knowledge.
 */
public class SalesForceMarketingCloudCatalogUI extends SalesForceMarketingCloudUI implements IProviderCatalogUI {
    public SalesForceMarketingCloudCatalogUI(String contextId) {
        super(contextId);
    }
	
	@Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean bInEditMode, ObjectBlock onComplete) {
        // Returns the Salesforce Marketing Cloud specific data source view controller.
        return new RPSMCDataSourceViewController(this.getContextId(), dataSource, bInEditMode, onComplete);
    }	

	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item, boolean bInEditMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// showDataSourceSelectorBlock goes to the view before closeBlock, the reverse of
		// this method's parameters.
		return new RVSMCItemView(this.getContextId(), (RVCatalogDatasourceCellData)cellData, item,
								bInEditMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}
	
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}

	public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean bInEditMode, ObjectBlock onComplete) {
		// The cell data reaches the view together with the edit flag, and cellData must be an
		// RVCatalogDatasourceCellData or null.
		return new RVSMCDataSourceView((RVCatalogDatasourceCellData)cellData, workspaceId, repoId, bInEditMode, onComplete);
	}

	@Override
	public boolean getSupportsDataAgent() {
		// Salesforce Marketing Cloud does not support DataAgent mode.
		return false;
	}
}
