/*
 * Registers a Google Ads provider in the marketing, sales and CRM catalog group. For that provider
 * it builds the data source view controller, the metadata browser popup and the navigation item,
 * and it reports that data agents are not supported. The controller and the browser view are built
 * with this object's context id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleAdsCatalogUI extends GoogleAdsUI implements IProviderCatalogUI {

    public GoogleAdsCatalogUI(String contextId) {
        super(contextId);
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource datasource, boolean isEditing, ObjectBlock datasourceAdded) {
        return new RPGoogleAdsDataSourceViewController(getContextId(), datasource, isEditing, datasourceAdded);
    }

    /**
     * providerCellData must be an RVCatalogDatasourceCellData or the cast throws a
     * ClassCastException; the show-selector block goes before the close block in the view's
     * constructor.
     */
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData providerCellData, BaseDataSource datasource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        return new RVGoogleAdsItemView(getContextId(), (RVCatalogDatasourceCellData)providerCellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }

    public Object catalogDataSourceView(ICatalogDatasourceCellData providerCellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock selected) {
        // Only when editing is the catalog data source identifier passed. Otherwise null is passed,
        // and the cast is then never evaluated.
        return new RVGoogleAdsNavigationItem(workspaceId, repoId, isEditing ? ((RVCatalogDatasourceCellData)providerCellData).getCatalogDs().getIdentifier() : null, selected);
    }

    public boolean getSupportsDataAgent() {
        return false;
    }
}
