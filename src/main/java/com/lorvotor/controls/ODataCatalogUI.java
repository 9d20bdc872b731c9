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
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData ds, BaseDataSource pairedDS, MetadataItem metadataItem, boolean destructive, ObjectBlock selectedCallback, ExecutionBlock onOpenLinkClicked, ExecutionBlock onVisibilityChangedCallback, ObjectBlock removeClickedCallback){
        // The callbacks are passed as visibility before open-link, the reverse of this method's
        // parameter order. pairedDS and removeClickedCallback are not passed on.
        return new RVODataItemView(getContextId(), (RVCatalogDatasourceCellData)ds, metadataItem, destructive, selectedCallback, onVisibilityChangedCallback, onOpenLinkClicked);
    }
    public Object catalogDataSourceView(ICatalogDatasourceCellData ds,String workspaceId,String repoId,boolean isEditing,ObjectBlock callback){
        // The catalog source is handed over only when editing, and the view gets null
        // otherwise. The cast to RVCatalogDatasourceCellData happens only in that case.
        return new RVODataDataSourceView((isEditing ? ((RVCatalogDatasourceCellData)ds).getCatalogDs() : null), workspaceId, repoId, callback);
    }
    @Override public String getCatalogGroup(){
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_FROMWEB;
    }

    public boolean getSupportsDataAgent() {
        return true;
    }
}
