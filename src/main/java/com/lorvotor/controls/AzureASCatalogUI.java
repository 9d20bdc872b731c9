/*
 * Supplies the catalog views for one data source provider: its data source view controller, an
 * RVSSASItemView as metadata browser, and an RVAzureSSASNavigationItem for creating or editing a
 * catalog data source. Creating and editing share catalogDataSourceView and differ only in whether
 * an existing catalog data source's identifier is passed. The provider is listed under the
 * databases group and reports no data agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class AzureASCatalogUI extends AzureASUI implements IProviderCatalogUI {
    public AzureASCatalogUI(String contextId) {
        super(contextId);
    }

    /**
     * The view controller receives the data source, the browse option and the required-tables
     * callback unchanged.
     */
    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean includeBrowseOption, ObjectBlock requiredTablesCallBack) {
        return new RPAzureASDataSourceViewController(this.getContextId(), dataSource, includeBrowseOption, requiredTablesCallBack);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource baseDataSource, MetadataItem rootItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // The cast requires cellData to be an RVCatalogDatasourceCellData.
        return new RVSSASItemView(this.getContextId(), (RVCatalogDatasourceCellData) cellData,rootItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock,closeBlock);
    }

    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // The catalog data source's identifier is passed only when editing, otherwise null.
        // The cast applies only when editing.
        return new RVAzureSSASNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData)cellData).getCatalogDs().getIdentifier() : null, successBlock);
    }

    @Override
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
    }

    @Override
    public boolean getSupportsDataAgent(){
        return false;
    }
}
