/*
 * Supplies the Marketing Cloud screens to the provider UI framework: a data source editor, a
 * metadata browser or catalog item view, a catalog data source view, and the catalog group it
 * belongs to. It holds only an optional context ID. Each call builds a new view object and passes
 * the caller's blocks straight through.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SalesForceMarketingCloudUI implements IProviderUI {
    public SalesForceMarketingCloudUI() { }

    public SalesForceMarketingCloudUI(String contextId)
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
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isNew, ObjectBlock delegate) {
        // A new controller on every call; whether the data source is new is decided by the caller
        // through isNew.
        return new RPSMCDataSourceViewController(dataSource, isNew, delegate);
    }

    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dashboardDataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // A catalog cell gets the item view; without one, the browser opens for the dashboard's
        // data source. Only the item view receives closeBlock, passed after showDataSourceSelectorBlock.
        if(cellData != null)
        {
            return new RVSMCItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else
        {
            return new RVSMCMetadataBrowserViewController(dashboardDataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // Unlike SalesForceUI, this provider returns a real catalog view, built from the cell and
        // the workspace and repository IDs.
        return new RVSMCDataSourceView(cellData, workspaceId, repoId, isEditing, successBlock);
    }

    @Override
    public String getCatalogGroup() {
        // Uses the same group constant as SalesForceUI, so both providers are listed together.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
}
