package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**

 The UI implementation which represents an OData preset

 */
public class ODataCatalogUI extends ODataUI implements IProviderCatalogUI {
    public ODataCatalogUI(String contextId){
        super(contextId);
    }
    public ViewControllerBase dataSourceViewController(BaseDataSource ds, boolean canEdit,ObjectBlock callback){
        return new RPODataDataSourceViewController(getContextId(), ds,canEdit,callback);
    }
    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
        // The callbacks are passed as data source selector before close, the reverse of this method's
        // parameter order. dataSource and showCreateDataSourceSwitcherBlock are not passed on.
        return new RVODataItemView(getContextId(), (RVCatalogDatasourceCellData)cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }
    public Object catalogDataSourceView(ICatalogDatasourceCellData ds,String workspaceId,String repoId,boolean isEditing,ObjectBlock callback){
        // The catalog source is handed over only when editing, and the view gets null
        // otherwise. The cast to RVCatalogDatasourceCellData happens only in that case.
        return new RVODataDataSourceView((isEditing ? ((RVCatalogDatasourceCellData)ds).getCatalogDs() : null), workspaceId, repoId, callback);
    }
    @Override public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
    }

    public boolean getSupportsDataAgent() {
        return true;
    }
}
