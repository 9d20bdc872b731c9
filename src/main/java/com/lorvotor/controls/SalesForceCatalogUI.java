package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Specialization of the SalesForceUI class that implements the IProviderCatalogUI interface with Salesforce specific knowledge.
 */
public class SalesForceCatalogUI extends SalesForceUI implements IProviderCatalogUI {	
	public SalesForceCatalogUI(String contextId) {
        super(contextId);
    }	

	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item,  boolean bInEditMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// showDataSourceSelectorBlock goes to the view before closeBlock, the reverse of
		// this method's parameters.
		return new RVSalesForceItemView(this.getContextId(), (RVCatalogDatasourceCellData)cellData, item,
								bInEditMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}
	
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}

	public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean bInEditMode, ObjectBlock onComplete) {
		// No data source view is offered for Salesforce, so this is always null.
		return null;
	}

	@Override
	public boolean getSupportsDataAgent() {
		// Salesforce does not support DataAgent mode.
		return false;
	}
}
