/*
 * Supplies the user interface pieces for an Athena provider. These are an Athena data source
 * controller, the SQL item and metadata views for browsing, an Athena catalog navigation item, and
 * the big-data catalog group. The context id passed to the constructor is only stored and returned
 * by getContextId. None of the methods keeps state between calls.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class AthenaUI implements IProviderUI {
    public AthenaUI() { }

    public AthenaUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }


    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEdit, ObjectBlock onDataSourceUpdated) {
        return new RPAthenaDataSourceViewController(dataSource, isEdit, onDataSourceUpdated);
    }

    /**
     * A non-null dataObj gives the catalog item view; otherwise the SQL metadata browser
     * controller is returned. closeBlock reaches only the item view, and
     * showCreateDataSourceSwitcherBlock is used by neither.
     */
    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData dataObj, final BaseDataSource ds, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        if(dataObj != null) {
            return new RVSqlItemView(dataObj, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else {
            return new RPSqlMetadataBrowserViewController(ds, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData dataObj, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // When not editing, the navigation item gets a null identifier and dataObj is not read.
        // When editing, dataObj and its catalog data source must be non-null.
        return new RVAthenaNavigationItem(workspaceId, repoId, (isEditing ? dataObj.getCatalogDs().getIdentifier() : null), successBlock);
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
    }
}
