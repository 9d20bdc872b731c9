/*
 * Catalog UI for a configurable connector, listed under the social-media group. It stores a
 * context id, a configuration property name and a help URL. The metadata browser is the shared SQL
 * item view. The data source view is a configurable view built with the stored configuration name.
 * Both IProviderUI methods return null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class CDataGenericCatalogUI implements IProviderCatalogUI, IProviderUI {

    private String _contextId;
    private String _cfgPropertyName;
    private String _helpUrl;

    /**
     * catCfgName is kept as _cfgPropertyName and passed to the data source view by both
     * catalogDataSourceView overloads.
     */
    public CDataGenericCatalogUI(String contextId, String catCfgName, String helpUrl) {
        _contextId = contextId;
        _cfgPropertyName = catCfgName;
        _helpUrl = helpUrl;
    }

    public String getContextId() {
        return _contextId;
    }

    public String getCatalogGroup() {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
    }

    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem selectedItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        // cellData must be an RVCatalogDatasourceCellData, or the cast throws. closeBlock and
        // showDataSourceSelectorBlock are passed in reverse order.
        return new RVSqlItemView((RVCatalogDatasourceCellData) cellData, selectedItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
    }


    /**
     * The interface overload casts the cell data and builds the same view as the typed overload
     * below. Cell data of any other type makes the cast throw.
     */
    public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return new RVCDataConfigurableDataSourceView(getContextId(), _cfgPropertyName, (RVCatalogDatasourceCellData) cellData, workspaceId, repoId, isEditing, successBlock);
    }

    /**
     * Chosen at compile time when the caller already holds an RVCatalogDatasourceCellData, so no
     * cast is needed.
     */
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
        return new RVCDataConfigurableDataSourceView(getContextId(), _cfgPropertyName, cellData, workspaceId, repoId, isEditing, successBlock);
    }

    public boolean getSupportsDataAgent() {
        return false;
    }


    /**
     * Returns null here and in metadataBrowserView, so views come only from the catalog methods
     * above.
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean editorForNewDataSource, ObjectBlock callback) {
        return null;
    }


    public RPViewControllerBase metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem selectedItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
        return null;
    }
}
