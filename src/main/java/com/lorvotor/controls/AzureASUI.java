/*
 * Supplies the user interface pieces for an Azure Analysis Services provider. These are its data
 * source controller, the SSAS item view or SSAS metadata browser for browsing, an Azure SSAS
 * catalog navigation item, and the databases catalog group. The context id given to the
 * constructor is only stored and returned by getContextId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class AzureASUI implements IProviderUI {
    public AzureASUI() { }

    public AzureASUI(String contextId)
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
        return new RPAzureASDataSourceViewController(dataSource, isEdit, onDataSourceUpdated);
    }

    /**
     * A non-null dataObj gives the SSAS item view, a null one the SSAS metadata browser
     * controller; only the item view receives closeBlock.
     */
    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData dataObj, final BaseDataSource ds, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        if(dataObj != null) {
            return new RVSSASItemView(dataObj, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else {
            return new RPSSASMetadataBrowserViewController(ds, item ,editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData dataObj, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // dataObj is read only when editing, to pass its catalog data source identifier. Otherwise
        // the navigation item receives null.
        return new RVAzureSSASNavigationItem(workspaceId, repoId, (isEditing ? dataObj.getCatalogDs().getIdentifier() : null), successBlock);
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
    }
}
