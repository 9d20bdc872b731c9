package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class BigQueryCatalogUI extends BigQueryUI implements IProviderCatalogUI {

    public BigQueryCatalogUI(String contextId) {
        super(contextId);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_BIGDATA;
    }

    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData schema, BaseDataSource dataSource, MetadataItem selectedItem, boolean filtering, ObjectBlock callback, ExecutionBlock super_viewDidLoad, ExecutionBlock super_viewWillDisappear, ObjectBlock onCancel) {
        // Schema must be an RVCatalogDatasourceCellData, or the cast throws. The view receives the
        // will-disappear block before the did-load block, the reverse of this method's parameter
        // order.
        return new RVBigQueryItemView(getContextId(), (RVCatalogDatasourceCellData) schema, selectedItem, filtering, callback, super_viewWillDisappear, super_viewDidLoad);
    }


    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return new RVGoogleBigQueryNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData) cellData).getCatalogDs().getIdentifier() : null, successBlock);
    }

    public boolean getSupportsDataAgent() {
        return false;
    }
}
