package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Catalog UI for Instagram, listed under the social media provider group.
 */
public class InstagramCatalogUI extends InstagramUI implements IProviderCatalogUI
{
    public InstagramCatalogUI(String contextId)
    {
        super(contextId);

    }

    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource baseDataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws. The data source selector block is passed
        // before the close block, unlike this method's parameter order.
        return new RVInstagramItemView(getContextId(), (RVCatalogDatasourceCellData) cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }

    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws.
        return new RVDataSourceBasicSettingsView(getContextId(), ((RVCatalogDatasourceCellData) cellData).getCatalogDs(), workspaceId, repoId, isEditing, null, successBlock);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
    }

    public boolean getSupportsDataAgent() {
        // Instagram sources never support the data agent.
        return false;
    }
}

//END CLASS
