/*
 * Supplies the Instagram provider's views: a metadata browser, a basic data source settings view
 * for the catalog, and its catalog group. Whether catalog cell data is present decides which
 * browser view is built.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class InstagramUI implements IProviderUI
{
    public InstagramUI() { }

    public InstagramUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // With catalog cell data, an item view gets the selection, selector and close blocks.
        // Otherwise a browser controller gets only the item, edit mode and selection block.
        // Neither path uses the data source or the create-switcher block.
        if (cellData != null)
            return new RVInstagramItemView(cellData, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        
        return new RVInstagramMetadataBrowserViewController(item, editMode, dataSourceItemSelectedBlock);
        
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // cellData is dereferenced without a check, so a null argument throws
        // NullPointerException.
        return new RVDataSourceBasicSettingsView(cellData.getCatalogDs(), workspaceId, repoId, isEditing, null, successBlock);
    }
    	
    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
        
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock selectetBlock)
    {
        return null;
    }
}
