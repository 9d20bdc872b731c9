/*
 * Supplies the JSON provider's catalog UI for one context id. The metadata browser is an
 * RVJsonItemView built from the context id, the cell data and the passed selection and close
 * blocks. The other catalog hooks return null or false.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class JsonCatalogUI extends JsonUI implements IProviderCatalogUI {

    public JsonCatalogUI(String contextId) {
        super(contextId);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // The cellData is cast to RVCatalogDatasourceCellData, so any other
        // ICatalogDatasourceCellData implementation throws ClassCastException here.
        return new RVJsonItemView(getContextId(), (RVCatalogDatasourceCellData) cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }

    /**
     * No separate data source view is offered; callers receive null.
     */
    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock onCompletion) {
        return null;
    }
    
    /**
     * Returns null, so this provider reports no catalog group.
     */
    @Override
    public String getCatalogGroup() {
        return null;
    }

    /**
     * Reports that JSON data sources don't support a data agent.
     */
    @Override
    public boolean getSupportsDataAgent() {
        return false;
    }
    
}
