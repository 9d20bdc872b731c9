/*
 * Supplies the catalog views for one data source provider: its data source view controller, an
 * RVSqlItemView as metadata browser, and an RVAthenaNavigationItem for creating or editing a
 * catalog data source. Creating and editing go through the same catalogDataSourceView and differ
 * only in whether an existing catalog data source's identifier is passed. The provider is listed
 * under the big data group and reports no data agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class AthenaCatalogUI extends AthenaUI implements IProviderCatalogUI {
    public AthenaCatalogUI(String contextId) {
        super(contextId);
    }

    /**
     * The view controller receives the data source, the browse option and the required-tables
     * callback unchanged.
     */
    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean includeBrowseOption, ObjectBlock requiredTablesCallBack) {
        return new RPAthenaDataSourceViewController(this.getContextId(), dataSource, includeBrowseOption, requiredTablesCallBack);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource baseDataSource, MetadataItem rootItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
       // The cast requires cellData to be an RVCatalogDatasourceCellData.
       return new RVSqlItemView((RVCatalogDatasourceCellData) cellData,rootItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock,closeBlock);
    }

    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // The catalog data source's identifier is passed only when editing, otherwise null.
        // The cast applies only when editing.
        return new RVAthenaNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData)cellData).getCatalogDs().getIdentifier() : null, successBlock);
    }

    @Override
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
    }

    @Override
    public boolean getSupportsDataAgent(){
        return false;
    }
}
