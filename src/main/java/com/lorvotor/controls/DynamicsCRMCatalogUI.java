/*
 * Catalog version of the Dynamics CRM provider UI. It supplies the data source view controller,
 * the catalog metadata browser view and the navigation item. It also places the provider in the
 * marketing, sales and CRM group and reports no data agent support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class DynamicsCRMCatalogUI extends DynamicsCRMUI implements IProviderCatalogUI {

    public DynamicsCRMCatalogUI(String contextId){
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean newOne, ObjectBlock onFinished) {
        return new RPDynamicsCrmDataSourceViewController(getContextId(), dataSource,  newOne, onFinished);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData data, BaseDataSource dataSource, MetadataItem md,  boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // data must be an RVCatalogDatasourceCellData or the cast throws. The selector block is
        // passed before the close block, the reverse of this method's parameter order.
        return new RVDynamicsCrmItemView(getContextId(), (RVCatalogDatasourceCellData) data, md, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }
    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData data, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock){
        // The catalog data source id is read, and data is cast, only when isEditing is true.
        // Otherwise null is passed.
        return new RVDynamicsCrmNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData)data).getCatalogDs().getIdentifier() : null, successBlock);
    }

    @Override
    public String getCatalogGroup() {
        // Decides which catalog group lists this provider.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
    
    @Override
    public boolean getSupportsDataAgent() { return false; }
}
