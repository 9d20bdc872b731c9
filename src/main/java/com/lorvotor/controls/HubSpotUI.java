package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Supplies HubSpot views; only the metadata browser view is provided.
 */
public class HubSpotUI implements IProviderUI
{
    public HubSpotUI() { }

    public HubSpotUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData creationInfo, BaseDataSource bds, MetadataItem metadataItem, boolean isEnabled, ObjectBlock onFailure, ExecutionBlock onSave, ExecutionBlock onGoBack, ObjectBlock onReplaceDataSource) {
        Object view = null;
        // With creation info an item view is built, which uses onSave; otherwise a browser
        // controller is built, which has no save callback. onReplaceDataSource is used by neither.
        if (creationInfo != null) view = new RVHubspotItemView(creationInfo, metadataItem, isEnabled, onFailure, onGoBack, onSave);
        else {
            view = new RPHubspotMetadataBrowserViewController(bds, metadataItem, isEnabled, onFailure, onGoBack);
        }
        return view;
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData creationInfo, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // Returns null for this provider.
        return null;
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean showCancel, ObjectBlock onDataSourceCreate) {
        // Returns null for this provider.
        return null;
    }
}
