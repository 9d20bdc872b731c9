/*
 * Supplies the UI hooks for an S3 data source. Only the data source screen is provided, as an
 * RPS3DataSourceViewController; the catalog view, catalog group and metadata browser all return
 * null. An optional context id is stored and returned as given, staying null with the no-argument
 * constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class S3UI implements IProviderUI {
    public S3UI() { }

    public S3UI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }


    /**
     * Passes all three arguments through unchanged to the controller.
     */
    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource externalSource, boolean showWithStatus, ObjectBlock completion) {
        return new RPS3DataSourceViewController(externalSource, showWithStatus, completion);
    }


    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return null;
    }

    @Override
    public String getCatalogGroup() {
        return null;
    }

    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        return null;
    }
}
