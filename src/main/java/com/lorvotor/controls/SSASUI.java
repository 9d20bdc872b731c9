package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * Screens of the SQL Server Analysis Services provider: its data source controller, the item view
 * or metadata browser, and the server item of the catalog.
 */
public class SSASUI implements IProviderUI {
    public SSASUI() { }

    public SSASUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEdit, ObjectBlock onDataSourceUpdated) {
        return new RPSSASDataSourceViewController(dataSource, isEdit, onDataSourceUpdated);
    }

    /**
     * With catalog cell data the item view is returned, without it the metadata browser
     * controller; only the item view receives closeBlock.
     */
    public Object metadataBrowserView(RVCatalogDatasourceCellData dataObj, BaseDataSource ds, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        if (dataObj != null) {
            return new RVSSASItemView(dataObj, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else {
            return new RPSSASMetadataBrowserViewController(ds, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    /**
     * dataObj is read only when isEditing, for the selected server's identifier.
     */
    public Object catalogDataSourceView(RVCatalogDatasourceCellData dataObj, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return new RVDatabaseServerNavigationItem(ProviderKeys.sSASProviderKey, workspaceId, repoId, (isEditing ? dataObj.getCatalogDs().getIdentifier() : null), successBlock);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
    }

    public boolean getSupportsDataAgent() {
        return false;
    }
}
