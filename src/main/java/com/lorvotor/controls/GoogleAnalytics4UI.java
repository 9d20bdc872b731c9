/*
 * Base Google Analytics 4 UI that stores the context id passed to its constructor and exposes it
 * to subclasses such as GoogleAnalytics4CatalogUI. Each view factory here returns null, so a
 * subclass must override the one it needs; the catalog group is marketing, sales and CRMs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class GoogleAnalytics4UI implements IProviderUI
{
    /**
     * Set once by the constructor and never reassigned in this class; being package-private, it is
     * also readable directly by classes in this package.
     */
    String _contextId;

    public GoogleAnalytics4UI(
        String contextId)
    {
        _contextId = contextId;
    }

    public String getContextId()
    {
        return _contextId;
    }

    @Override
    public RPViewControllerBase metadataBrowserView(RVCatalogDatasourceCellData cellData, 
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
    public ViewControllerBase dataSourceViewController(
        BaseDataSource ds, 
        boolean isEditing, 
        ObjectBlock callback)
    {
        return null;
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completion) {
        return null;
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
    }
}
