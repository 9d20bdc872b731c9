/*
 * Supplies the Google Search catalog views on top of GoogleSearchUI, whose context id each created
 * view receives. Only the catalog metadata browser is built, as an RVGoogleSearchItemView. The
 * catalog data source view is null, data agents are reported unsupported, and the provider is
 * grouped with marketing, sales and CRMs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleSearchCatalogUI extends GoogleSearchUI implements IProviderCatalogUI
{
    public GoogleSearchCatalogUI(
        String contextId)
    {
        super(contextId);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(
        ICatalogDatasourceCellData cell, 
        BaseDataSource ds, 
        MetadataItem item, 
        boolean editMode, 
        ObjectBlock dataSourceItemSelectedBlock, 
        ExecutionBlock closeBlock, 
        ExecutionBlock showDataSourceSelectorBlock, 
        ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // This assumes the cell is an RVCatalogDatasourceCellData. The view takes the data source selector
        // callback before the close callback.
        return new RVGoogleSearchItemView(getContextId(), (RVCatalogDatasourceCellData)cell, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }

    @Override
    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    @Override
    public Object catalogDataSourceView(
        ICatalogDatasourceCellData catalogDs, 
        String workspaceId, 
        String repoId, 
        boolean isEditing, 
        ObjectBlock callback)
    {
        // No catalog data source view is built, whatever workspace, repository or editing state is
        // passed.
        return null;
    }

    @Override
    public boolean getSupportsDataAgent()
    {
        return false;
    }
}
