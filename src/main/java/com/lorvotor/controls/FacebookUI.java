/*
 * Creates the selection views for this social-media provider: a configurable hierarchical property
 * selector for data sources and a catalog data source view. For metadata browsing it returns
 * either an item content view, when catalog cell data exists, or a metadata browser view
 * controller otherwise. contextId is null with the no-argument constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class FacebookUI implements IProviderUI {
    public FacebookUI() { }

    public FacebookUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource originalDataSource, boolean isEditing, ObjectBlock onDataSourceItemsSelected) {
        // Unlike the spreadsheet provider, this returns a real selector and passes isEditing and
        // the selection callback through.
        return new RPConfigurableDataSourceHierPropSelectorViewController(originalDataSource, isEditing, onDataSourceItemsSelected);
    }

    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // Catalog cell data decides the form: when present, the content view also receives the
        // close block; when absent, the view controller gets only the item, edit mode and
        // selection block.
        if (cellData != null) {
            return new RVFacebookItemContentView(cellData, item, editMode, dataSourceItemSelectedBlock, closeBlock);
        } else {
            return new RVFacebookMetadataBrowserViewController(item, editMode, dataSourceItemSelectedBlock);
        }
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock onItemSelected) {
        // cellData is passed through whatever the value of isEditing.
        return new RVFacebookDataSourceView(cellData, workspaceId, repoId, onItemSelected);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
    }

}
