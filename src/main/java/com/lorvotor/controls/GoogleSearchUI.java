package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Supplies the provider-specific views for this source. Only metadataBrowserView builds anything;
 * the other factory methods return null.
 */
public class GoogleSearchUI implements IProviderUI {
    public GoogleSearchUI() { }

    public GoogleSearchUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }


    /**
     Create and return default provider specific view which represents catalog data source
     Default provider specific behaviour
     @param catalogDsCellData: parsed cell data
     @param completion: completion handler returning void
     @return provider specific view which for specified cell data
     */
    public Object catalogDataSourceView(RVCatalogDatasourceCellData catalogDsCellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completion){
        return null;  // TODO, optional
    }

    /**
     Create and return default provider specific view controller for further metadata resolving or passing as ds to created page
     Default provider specific behaviour
     @param dataSource: ds base model
     @param dataSourceEditing: is editing existing ds
     @param completion: completion handler returning void
     @return provider specific view controller which for specified ds base
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean dataSourceEditing, ObjectBlock completion){
        return  null;  // TODO, optional
    }

    /**
     Create and return default provider specific metadata broser view which represents metadata browser
     Default provider metadata browser behaviour
     @param catalogDsCellData: parsed cell data
     @param dataSource: ds base model
     @param metadataItem: ds metadata
     @param editMode: opens the browser in edit mode
     @param dataSourceItemSelectedBlock: handler for the selected data source item
     @param closeBlock: handler closing the browser
     @return provider specific view for browsing metadataItem
     */
    public Object metadataBrowserView(RVCatalogDatasourceCellData catalogDsCellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
        // With catalog cell data, an item view is built; otherwise, a view controller is built
        // from the data source. The two constructors take showDataSourceSelectorBlock and closeBlock in different
        // positions. The controller receives no closeBlock, and neither one receives showCreateDataSourceSwitcherBlock.
        if (catalogDsCellData != null) {
            return new RVGoogleSearchItemView(catalogDsCellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else
        {
            return new RPGoogleSearchMetadataBrowserViewController(dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
        }
    }

    /**
     @return provider specific catalog group id of the view controller for browsing metadata
     */
    public String getCatalogGroup(){
        // Places this provider in the marketing, sales and CRM catalog group defined on
        // RVProviderGroupHelper.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

}
