/*
 * Supplies the QuickBooks Desktop UI pieces to the provider framework. It builds a metadata
 * browser backed by RPQuickBooksMetadataBrowserViewController and places the provider in the
 * marketing/sales CRM catalog group. It returns null for both the data source editor and the
 * catalog data source view. The context id is only stored and handed back by getContextId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class QuickBooksDesktopUI implements IProviderUI {
    String _contextId;

    public QuickBooksDesktopUI(String contextId) {
        super();
        _contextId = contextId;
    }

    public String getContextId() {
        return _contextId;
    }


    @Override
    public RPViewControllerBase metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // Only dataSourceItemSelectedBlock and showDataSourceSelectorBlock reach the browser.
        return new RPQuickBooksMetadataBrowserViewController(dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);

    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock completionBlock) {
        // Returns null, so this provider offers no data source editor through this path.
        return null;
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completion) {
        // Also null, so no catalog view is built for this provider here.
        return null;
    }

    public String getCatalogGroup() {
        // The provider is listed in the marketing, sales and CRM catalog group.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
}
