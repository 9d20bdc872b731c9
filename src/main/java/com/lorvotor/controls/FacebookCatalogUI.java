/*
 * Catalog entry for the Facebook provider in the social-media group, without data-agent support.
 * It builds the Facebook data-source view, the item browser and a hierarchical property selector
 * controller. The views cast the catalog cell to RVCatalogDatasourceCellData.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class FacebookCatalogUI extends FacebookUI implements IProviderCatalogUI
{
    public FacebookCatalogUI(String contextId) {
        super(contextId);
    }
    
    @Override
    public boolean getSupportsDataAgent() {
        return false;
    }
    
    @Override
    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
    }

    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData catalogCell, String workspaceId, String repoId, boolean isEditing, ObjectBlock resultBlock) {
        // The cell is cast, so any other ICatalogDatasourceCellData type fails here with a
        // ClassCastException.
        return new RVFacebookDataSourceView((RVCatalogDatasourceCellData)catalogCell, workspaceId, repoId, resultBlock);
    }


    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData catalogCell, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // Only the selection and close blocks are passed to the Facebook item view.
        return new RVFacebookItemContentView((RVCatalogDatasourceCellData)catalogCell, metadataItem, editMode, dataSourceItemSelectedBlock, closeBlock);
    }


    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
    {
        // Editing state and the completion block go to the generic hierarchical property selector.
        return new RPConfigurableDataSourceHierPropSelectorViewController(dataSource, isEditing, onCompleted);
    }

}
