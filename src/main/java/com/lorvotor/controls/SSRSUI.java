/*
 * Supplies the screens for the SSRS data provider: a data source editor, a metadata browser or
 * item view, and a catalog data source view, each created new on every call from the arguments
 * given. It also reports the databases group for the catalog.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SSRSUI implements IProviderUI {
    /**
     * The no-argument form leaves the context id null.
     */
    public SSRSUI() { }

    public SSRSUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    /**
     * readOnly and saveBlock are handed straight to the new controller.
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource model, boolean readOnly, ObjectBlock saveBlock) {
        RPSSRSDataSourceViewController dataSourceView = new RPSSRSDataSourceViewController(model, readOnly, saveBlock);

        return dataSourceView;
    }

    /**
     * With catalog cell data an item view is returned. Without it, a metadata browser controller
     * is built from the data source. Only the item view receives closeBlock.
     */
    public Object metadataBrowserView(RVCatalogDatasourceCellData dataCellSource, BaseDataSource dataSource, MetadataItem editedMetadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // dataSource is used only by the browser branch, and dataCellSource only by the item view.
        if (dataCellSource != null) {
            RVSSRSItemView itemView = new RVSSRSItemView(dataCellSource, editedMetadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);

            return itemView;
        }
        else {
            RPSSRSMetadataBrowserViewController metadataBrowserView = new RPSSRSMetadataBrowserViewController(dataSource, editedMetadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);

            return metadataBrowserView;
        }
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData dataCellSource, String workspaceId, String repoId, boolean isEditing, ObjectBlock addDataSourceCallback) {
        // A null cell yields a null catalog data source rather than an exception; otherwise its
        // getCatalogDs value is passed along with the workspace and repository ids.
        RVSSRSDataSourceView dataSourceView = new RVSSRSDataSourceView(dataCellSource != null ? dataCellSource.getCatalogDs() : null, workspaceId, repoId, addDataSourceCallback);

        return dataSourceView;
    }

    public String getCatalogGroup() {
        // Places the provider in the databases group of the catalog.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
    }

}
