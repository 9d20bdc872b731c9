/*
 * Supplies the REST provider's screens. It builds the data source editor, builds a metadata
 * browser only when no catalog cell is given, builds a catalog navigation item, and reports the
 * from-web provider group. The context id is stored and returned by getContextId but not passed to
 * the views it creates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RestUI implements IProviderUI
{
    public RestUI() { }

    public RestUI(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isAdd, ObjectBlock dataSourceEdited)
    {
        return new RPRESTDataSourceViewController(dataSource, isAdd, dataSourceEdited);
    }

    public Object metadataBrowserView(RVCatalogDatasourceCellData datasourceCell, BaseDataSource ds, MetadataItem item, boolean forSelection, ObjectBlock onMetadataElementSelected, ExecutionBlock onNeedsEnvironmentSetup, ExecutionBlock onViewNeedsLayout, ObjectBlock onAddDataSource)
    {
        // With a catalog cell present, no browser is made and null is returned.
        if (datasourceCell != null)
        {
            return null;
        }

        // The cell check above means this runs only when datasourceCell is null.
        // onNeedsEnvironmentSetup is not passed on.
        return new RPRESTMetadataBrowserViewController(ds, item, forSelection, onMetadataElementSelected, onViewNeedsLayout, onAddDataSource);
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData datasourceCell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // datasourceCell is dereferenced only when isEditing is true, so it may be null when not
        // editing. The catalog identifier is then null.
        RVRestAPINavigationItem navitem = new RVRestAPINavigationItem(workspaceId, repoId, isEditing ? datasourceCell.getCatalogDs().getIdentifier() : null, successBlock);

        // The navigation item itself is returned as the view object.
        return navitem;
    }

    public String getCatalogGroup()
    {
        // Places this provider in the from-web group of the catalog.
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
    }
}
