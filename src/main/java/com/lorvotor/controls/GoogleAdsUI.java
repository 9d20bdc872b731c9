/*
 * Connects Google Ads to the provider UI. It returns the controller for editing a data source,
 * picks either a catalog item view or a metadata browser controller, builds the catalog navigation
 * item, and places the provider in the marketing, sales and CRM group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleAdsUI implements IProviderUI
{
    public GoogleAdsUI() { }

    /**
     * The context id is only stored here and returned by getContextId.
     */
    public GoogleAdsUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, final ObjectBlock completionBlock)
    {
        return new RPGoogleAdsDataSourceViewController(dataSource, isEditing, completionBlock);
    }

    /**
     * With catalog cell data this builds an RVGoogleAdsItemView that receives closeBlock; without
     * it, an RPGoogleAdsMetadataBrowserViewController built from the data source, which gets no
     * close block. Neither receives showCreateDataSourceSwitcherBlock.
     */
    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        Object metadataBrowserView = null;
        if (cellData != null)
        {
            metadataBrowserView = new RVGoogleAdsItemView(cellData, item, editMode, dataSourceItemSelectedBlock,
                showDataSourceSelectorBlock, closeBlock);
        }
        else
        {
            metadataBrowserView = new RPGoogleAdsMetadataBrowserViewController(dataSource, item, editMode,
                dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
        return metadataBrowserView;
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // The catalog identifier is only read when editing, so cellData is dereferenced only
        // when isEditing is true.
        return new RVGoogleAdsNavigationItem(workspaceId, repoId, isEditing ? cellData.getCatalogDs().getIdentifier() : null, successBlock);
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
}
