package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**

 The UI implementation which represents a QuickBooks preset

 */
public class QuickBooksCatalogUI extends QuickBooksUI implements IProviderCatalogUI {
    public QuickBooksCatalogUI(String contextId){
        super(contextId);
    }
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
        // The callbacks are passed as data source selector before close, the reverse of this method's
        // order. dataSource and showCreateDataSourceSwitcherBlock are not used.
        return new RVQuickBooksItemView(getContextId(), (RVCatalogDatasourceCellData)cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }
    public Object catalogDataSourceView(ICatalogDatasourceCellData ds,String workspaceId,String repoId,boolean isEditing,ObjectBlock callback){
        // No data source view is offered, so callers get null.
        return null;
    }
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    public boolean getSupportsDataAgent() {
        // Unlike the desktop variant, QuickBooks is not offered through a data agent.
        return false;
    }
}
