/*
 * Describes a provider's catalog screens: a settings view for a catalog data source, and a popup
 * metadata browser driven by selection, close and navigation callbacks. It also reports the
 * provider's group and whether it supports a data agent.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public interface IProviderCatalogUI
{
    boolean getSupportsDataAgent();

    Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock);

    RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource baseDataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock);

    String getCatalogGroup();
}

//END INTERFACE
