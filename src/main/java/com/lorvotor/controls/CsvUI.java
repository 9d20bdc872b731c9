/*
 * Supplies CSV provider UI hooks: it carries an optional context id, places the provider in the
 * documents catalog group, builds the metadata browsing view, and returns null for the catalog and
 * data source views.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class CsvUI implements IProviderUI {
    /**
     * Leaves the context id null.
     */
    public CsvUI() { }

    public CsvUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    /**
     * With a catalog cell, returns the compact item view; without one, returns the full browser
     * controller. closeBlock is used only by the item view.
     */
    public Object metadataBrowserView(RVCatalogDatasourceCellData cell, BaseDataSource resourceSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        if (cell != null)
            return new RVCsvItemView(cell, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        else
            return new RPCsvMetadataBrowserViewController(resourceSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
    }

    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
    }

    /**
     * Returns null, so no catalog data source view is provided for CSV.
     */
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return null;
    }

    /**
     * Returns null, so no data source view controller is provided for CSV.
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean refreshData, ObjectBlock dataAvailable) {
        return null;
    }
}
