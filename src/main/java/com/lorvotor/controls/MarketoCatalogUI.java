/*
 * Catalog UI built on MarketoUI that opens provider-specific views for creating, editing and
 * browsing data sources, each bound to this instance's context id. It files the provider under the
 * marketing, sales and CRM group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class MarketoCatalogUI extends MarketoUI implements IProviderCatalogUI
{
    public MarketoCatalogUI(String contextId){
        super(contextId);
    }
    
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
    {
        return new RPMarketoDataSourceViewController(getContextId(), dataSource, isEditing, onCompleted);
    }
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cell, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // The cell must be an RVCatalogDatasourceCellData. dataSource and the create-switcher
        // block are not used, and showDataSourceSelectorBlock is passed before closeBlock.
        return new RVMarketoItemView(getContextId(), (RVCatalogDatasourceCellData)cell, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }
    public Object catalogDataSourceView(ICatalogDatasourceCellData cell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // The cell's catalog data source is passed only when editing, and null otherwise; the cast
        // happens only in the editing case.
        return new RVMarketoDataSourceView(isEditing ? ((RVCatalogDatasourceCellData)cell).getCatalogDs() : null, workspaceId, repoId, successBlock);
    }
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
    
    public boolean getSupportsDataAgent(){
        return false;
    }
}
