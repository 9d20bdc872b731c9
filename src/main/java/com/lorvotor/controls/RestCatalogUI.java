/*
 * Supplies catalog UI pieces for REST data sources: an edit view controller, a navigation item for
 * creating a data source, and its provider group. It offers no metadata browser view and reports
 * data agent support.
 */
package com.lorvotor.controls;

public class RestCatalogUI  extends RestUI implements IProviderCatalogUI
{
    public RestCatalogUI(String contextId)
    {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean canDelete, ObjectBlock sbUpdated) {
        return new RPRESTDataSourceViewController(getContextId(), dataSource, canDelete, sbUpdated);
    }
    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String dataSourceName, String providerName, boolean canBrowse, ObjectBlock sbCreate) {
        // A browsable entry needs the catalog identifier. That requires cellData to be an
        // RVCatalogDatasourceCellData; otherwise the identifier stays null.
        String identifier = null;
        if (canBrowse)
        {
            identifier = ((RVCatalogDatasourceCellData)cellData).getCatalogDs().getIdentifier();
        }


        return new RVRestAPINavigationItem(dataSourceName, providerName, identifier, sbCreate);

    }

    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
    }

    /**
     * Returns null for every input, so callers get no metadata browser view for REST sources.
     */
    public RVPopupContentView catalogMetadataBrowserView(com.lorvotor.controls.ICatalogDatasourceCellData cellData, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.datalayer.api.MetadataItem item, boolean canEdit, ObjectBlock sbCink, ExecutionBlock sbCreateDashboard, ExecutionBlock sbCreateWidget, com.lorvotor.controls.ObjectBlock sbCreateWidgetFromView)
    {
    	return null;
    }
    
    public boolean getSupportsDataAgent()
    {
    	return true;
    }
}
