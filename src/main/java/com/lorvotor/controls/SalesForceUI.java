/*
 * Supplies Salesforce screens to the provider UI framework: an item view for catalog cells or a
 * metadata browser controller for a dashboard data source, plus the catalog group it belongs to.
 * It returns no catalog data source view and no data source view controller, so callers must
 * handle null from those two methods.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SalesForceUI implements IProviderUI {
    public SalesForceUI() { }

    public SalesForceUI(String contextId)
    {
        _contextId = contextId;
    }

    /**
     * Package-private, and null when the no-argument constructor is used.
     */
    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }


    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData ds,
                                      BaseDataSource dashboardDataSource,
                                      MetadataItem metadataItem,
                                      boolean editMode,
                                      ObjectBlock dataSourceItemSelectedBlock,
                                      ExecutionBlock closeBlock,
                                      ExecutionBlock showDataSourceSelectorBlock,
                                      ObjectBlock showCreateDataSourceSwitcherBlock) {
        // A catalog cell gets the item view; otherwise the browser controller opens for the
        // dashboard data source. closeBlock reaches only the item view, passed after
        // showDataSourceSelectorBlock.
        if(ds != null) {
            return new RVSalesForceItemView(ds, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        } else  {
            return new RPSalesforceMetadataBrowserViewController(dashboardDataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    @Override
    public String getCatalogGroup() {
        // Shares its catalog group constant with SalesForceMarketingCloudUI, so both appear in one
        // group.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData ds,  String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // Returns null for every input, so there is no catalog data source view for Salesforce.
        return null;
    }

    @Override
    public ViewControllerBase dataSourceViewController(final BaseDataSource source, boolean isRefresh, ObjectBlock pageControl_SetDataSourceName) {
        // Returns null for every input, so no editor controller is offered for Salesforce data
        // sources.
        return null;
    }



}
