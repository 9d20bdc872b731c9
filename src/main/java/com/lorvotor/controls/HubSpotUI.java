/*
 * Supplies one data provider's UI pieces to the catalog. It returns a metadata browser view,
 * chosen by whether cell data is present, and a fixed catalog group id. It supplies no catalog
 * data source view and no data source controller. An optional context id is kept for callers to
 * read back.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class HubSpotUI implements IProviderUI
{
    /**
     * Leaves the context id null.
     */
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
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource bds, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        Object view = null;
        // With cell data an item view is built, which uses closeBlock; otherwise a browser
        // controller is built, which has no close callback. showCreateDataSourceSwitcherBlock is used by neither.
        if (cellData != null) view = new RVHubspotItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        else {
            view = new RPHubspotMetadataBrowserViewController(bds, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
        return view;
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    /**
     * Always returns null and ignores every argument.
     */
    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return null;
    }

    /**
     * Also returns null, whatever the data source or editing flag.
     */
    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onDataSourceCreate) {
        return null;
    }
}
