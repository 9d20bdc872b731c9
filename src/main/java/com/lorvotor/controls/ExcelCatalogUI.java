/*
 * Catalog entry for the Excel provider in the documents group, without data-agent support. It
 * supplies the cloud-storage navigation view and the Excel item browser. Both views cast the
 * catalog cell to RVCatalogDatasourceCellData.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ExcelCatalogUI extends ExcelUI implements IProviderCatalogUI
{
    public ExcelCatalogUI(String contextId) {
        super(contextId);
    }
    
    @Override
    public boolean getSupportsDataAgent() {
        return false;
    }
    
    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
    }

    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData catalogCell, String accountId, String accountDisplayName, boolean root, ObjectBlock reloadBlock) {
        // The catalog data source is passed only for the root view. Nested levels get null.
        RevealDataCatalogDataSource dataSourceToPass = (root) ? ((RVCatalogDatasourceCellData)catalogCell).getCatalogDs() : null;
        return new RVCloudStorageNavigationItem(dataSourceToPass, accountId, accountDisplayName, reloadBlock);
    }


    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData catalogCell, BaseDataSource dataSource, MetadataItem metadataItem, boolean fullScreen, ObjectBlock resultBlock, ExecutionBlock dismissBlock, ExecutionBlock changeDataSource, ObjectBlock fetchMetaDataBlock) {
        // The change-data-source block goes before the dismiss block in this constructor's
        // argument order.
        return new RVExcelItemView(getContextId(), (RVCatalogDatasourceCellData)catalogCell, metadataItem, dataSource, fullScreen, resultBlock, changeDataSource, dismissBlock);
    }



}
