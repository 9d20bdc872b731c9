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

    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource baseDataSource, MetadataItem metadataItem, boolean isCarouselCastable, ObjectBlock selectionBlockM2, ExecutionBlock cancelBlock, ExecutionBlock doneBlock, ObjectBlock selectionBlockM4ViewToSwitch)
    {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws. Done is passed
        // before cancel, unlike this method's parameter order.
        return new RVInstagramItemView(getContextId(), (RVCatalogDatasourceCellData) cellData, metadataItem, isCarouselCastable, selectionBlockM2, doneBlock, cancelBlock);
    }

    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock selectionBlockM3)
    {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws.
        return new RVDataSourceBasicSettingsView(getContextId(), ((RVCatalogDatasourceCellData) cellData).getCatalogDs(), workspaceId, repoId, isEditing, null, selectionBlockM3);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_SOCIALMEDIA;
    }

    public boolean getSupportsDataAgent() {
        // Instagram sources never support the data agent.
        return false;
    }
}

//END CLASS
