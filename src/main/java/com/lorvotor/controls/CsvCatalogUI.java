/*
 * Catalog UI for CSV sources that opens an RVCsvItemView for a metadata item and lists itself
 * under the documents provider group. It provides no catalog data source view and reports no data
 * agent support. The context id comes from the CsvUI constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class CsvCatalogUI extends CsvUI implements IProviderCatalogUI {

    public CsvCatalogUI(String contextId) {
        super(contextId);
    }

    @Override
    public RVPopupContentView  catalogMetadataBrowserView (ICatalogDatasourceCellData cell, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
        // The cell is cast to RVCatalogDatasourceCellData, so callers must pass that type;
        // closeBlock is passed on, while showCreateDataSourceSwitcherBlock is not.
        return new RVCsvItemView(getContextId(), (RVCatalogDatasourceCellData)cell, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }

    @Override
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
    }

    @Override
    public Object  catalogDataSourceView (ICatalogDatasourceCellData cell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock){
        return null;
    }

    @Override
    public boolean getSupportsDataAgent() {

        return false;
    }
}
