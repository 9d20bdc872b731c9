package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SalesForceMarketingCloudUI implements IProviderUI {
    public SalesForceMarketingCloudUI() { }

    public SalesForceMarketingCloudUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isNew, ObjectBlock delegate) {
        return new RPSMCDataSourceViewController(dataSource, isNew, delegate);
    }

    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData dataSource, BaseDataSource dashboardDataSource, MetadataItem info, boolean singleSelection, ObjectBlock selectionChanged, ExecutionBlock PricingBlock, ExecutionBlock helpBlock, ObjectBlock infoBlock) {
        // A catalog cell gets the item view; without one, the browser opens for the dashboard's
        // data source. Only the item view receives the pricing block, passed after the help block.
        if(dataSource != null)
        {
            return new RVSMCItemView(dataSource, info, singleSelection, selectionChanged, helpBlock, PricingBlock);
        }
        else
        {
            return new RVSMCMetadataBrowserViewController(dashboardDataSource, info, singleSelection, selectionChanged, helpBlock);
        }
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return new RVSMCDataSourceView(cellData, workspaceId, repoId, isEditing, successBlock);
    }

    @Override
    public String getCatalogGroup() {
        // Uses the same catalog group as the Salesforce provider.
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
}
