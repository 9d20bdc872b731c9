/*
 * Creates the views for browsing and picking spreadsheet data in the documents catalog group.
 * metadataBrowserView returns a catalog item view when catalog cell data is present and a metadata
 * browser view controller otherwise. catalogDataSourceView returns cloud storage navigation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ExcelUI implements IProviderUI {
    public ExcelUI() { }

    public ExcelUI(String contextId)
    {
        _contextId = contextId;
    }

    /**
     * Null when the no-argument constructor is used.
     */
    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem item, boolean configurable, ObjectBlock onItemChanged, ExecutionBlock onClose, ExecutionBlock onDone, ObjectBlock onEditChoice) {
        if (cellData != null) {
            return new RVExcelItemView(cellData, item, datasource, configurable, onItemChanged, onDone, onClose);
        } else {
            return new RPExcelMetadataBrowserViewController(datasource, item, configurable, onItemChanged, onDone);
        }
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String account, String path, boolean configurable, ObjectBlock onItemSelected) {
        // The catalog data source is passed only when configurable is true; in that case cellData
        // is dereferenced and must not be null.
        return new RVCloudStorageNavigationItem(configurable ? cellData.getCatalogDs() : null, account, path, onItemSelected);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource originalDataSource, boolean configurable, ObjectBlock onDataSourceItemsSelected) {
        // Always null: no data source selector controller is built for this provider.
        return null;
    }
}
