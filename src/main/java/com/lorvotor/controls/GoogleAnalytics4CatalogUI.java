/*
 * Supplies the Google Analytics 4 views shown in the data catalog, building on GoogleAnalytics4UI
 * for the context id that each view it creates receives. It replaces the base class's null data
 * source view controller with an RPGoogleAnalytics4DataSourceViewController and answers catalog
 * data source requests with a navigation item. The catalog metadata browser yields null and data
 * agents are reported unsupported.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class GoogleAnalytics4CatalogUI extends GoogleAnalytics4UI implements IProviderCatalogUI
{
    public GoogleAnalytics4CatalogUI(
        String contextId)
    {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(
        BaseDataSource ds, 
        boolean isEditing, 
        ObjectBlock callback)
    {
        return new RPGoogleAnalytics4DataSourceViewController(getContextId(), ds, isEditing, callback);
    }

    /**
     * This takes ICatalogDatasourceCellData, so it overloads rather than overrides the base
     * class's RVCatalogDatasourceCellData version, which still returns null. The argument's static
     * type decides which of the two runs.
     */
    @Override
    public Object catalogDataSourceView(
        ICatalogDatasourceCellData ds, 
        String workspaceId, 
        String repoId, 
        boolean isEditing, 
        ObjectBlock callback)
    {
        // The existing catalog identifier is passed only when editing. That path assumes ds is an
        // RVCatalogDatasourceCellData.
        RVGoogleAnalyticsNavigationItem cb = new RVGoogleAnalyticsNavigationItem(
            getContextId(),
            ProviderKeys.googleAnalytics4ProviderKey,
            workspaceId,
            repoId,
            isEditing ? ((RVCatalogDatasourceCellData)ds).getCatalogDs().getIdentifier() : null,
            callback);

        return cb;
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(
        ICatalogDatasourceCellData cell, 
        BaseDataSource ds, 
        MetadataItem item, 
        boolean editMode, 
        ObjectBlock dataSourceItemSelectedBlock, 
        ExecutionBlock closeBlock, 
        ExecutionBlock showDataSourceSelectorBlock, 
        ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        return null;
    }

    @Override
    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }

    @Override
    public boolean getSupportsDataAgent()
    {
        return false;
    }
}
