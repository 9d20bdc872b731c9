/*
 * Registers the BigQuery provider under the big-data catalog group and builds its two catalog
 * views from the catalog cell data. The views are a metadata browser for picking items and a
 * navigation item for creating or editing the data source. Data agents are reported as
 * unsupported.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class BigQueryCatalogUI extends BigQueryUI implements IProviderCatalogUI {

    public BigQueryCatalogUI(String contextId) {
        super(contextId);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
    }

    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem selectedItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws. The view receives
        // showDataSourceSelectorBlock before closeBlock, the reverse of this method's parameter
        // order.
        return new RVBigQueryItemView(getContextId(), (RVCatalogDatasourceCellData) cellData, selectedItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }


    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        // When editing, the cell data is cast and its catalog data source identifier is passed so
        // the navigation item opens that source. When creating, null is passed instead.
        return new RVGoogleBigQueryNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData) cellData).getCatalogDs().getIdentifier() : null, successBlock);
    }

    public boolean getSupportsDataAgent() {
        return false;
    }
}
