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
        boolean customization, 
        ObjectBlock selectedCallback, 
        ExecutionBlock onSelectClicked, 
        ExecutionBlock onCancelClicked, 
        ObjectBlock onErrorCallback)
    {
        // This assumes the cell is an RVCatalogDatasourceCellData. The view takes the cancel
        // callback before the select callback.
        return new RVGoogleSearchItemView(getContextId(), (RVCatalogDatasourceCellData)cell, item, customization, selectedCallback, onCancelClicked, onSelectClicked);
    }

    @Override
    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    @Override
    public Object catalogDataSourceView(
        ICatalogDatasourceCellData catalogDs, 
        String workspaceId, 
        String repoId, 
        boolean isEditing, 
        ObjectBlock callback)
    {
        // No catalog data source view is offered for this provider.
        return null;
    }

    @Override
    public boolean getSupportsDataAgent()
    {
        return false;
    }
}
