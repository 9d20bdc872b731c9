/*
 * Presents QuickBooks Desktop in the provider catalog under the marketing, sales and CRM group. It
 * supplies the data source view controller and the item browser view, and it reports data agent
 * support.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**

 The UI implementation which represents a QuickBooksDesktop preset

 */
public class QuickBooksDesktopCatalogUI extends QuickBooksDesktopUI implements IProviderCatalogUI {
    public QuickBooksDesktopCatalogUI(String contextId){
        super(contextId);
    }
    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
    /**
     * The canEdit flag and the callback go straight to the controller, along with this view's
     * context id.
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource ds, boolean canEdit,ObjectBlock callback){
        return new QuickBooksDesktopDataSourceViewController(getContextId(), ds, canEdit, callback);
    }
    /**
     * The cast requires cellData to be an RVCatalogDatasourceCellData; any other type throws
     * ClassCastException.
     */
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
        // The callbacks are passed as data source selector before close, the reverse of this method's
        // order. dataSource and showCreateDataSourceSwitcherBlock are not used.
        return new RVQuickBooksDesktopItemView(getContextId(), (RVCatalogDatasourceCellData)cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }
    /**
     * Returns null for every argument combination, including when editing.
     */
    public Object catalogDataSourceView(ICatalogDatasourceCellData ds,String workspaceId,String repoId,boolean isEditing,ObjectBlock callback){
        return null;
    }

    public boolean getSupportsDataAgent() {
        return true;
    }
}
