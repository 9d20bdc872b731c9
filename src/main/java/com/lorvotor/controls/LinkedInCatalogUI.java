/*
 * Adds catalog hooks to LinkedInUI: the views shown for a data source, the social media group, no
 * data agent support and no metadata browser.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class LinkedInCatalogUI extends LinkedInUI implements IProviderCatalogUI
{
    public LinkedInCatalogUI(String contextId){
        super(contextId);
    }
    public ViewControllerBase dataSourceViewController(BaseDataSource source, boolean dataSourceEditable, ObjectBlock onCompleted)
    {
        return new RPConfigurableDataSourceHierPropSelectorViewController(source, dataSourceEditable, onCompleted);
    }
    
    /**
     * The cell must be an RVCatalogDatasourceCellData or the cast throws, and isEditing is not
     * passed on.
     */
    public Object catalogDataSourceView(ICatalogDatasourceCellData cell, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        return new RVLinkedInDataSourceView((RVCatalogDatasourceCellData)cell, workspaceId, repoId, successBlock);
    }

    public String getCatalogGroup(){
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
    }

    public boolean getSupportsDataAgent(){
        return false;
    }
    /**
     * Returns null, so this provider offers no metadata browser view.
     */
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cell, BaseDataSource dataSource, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        return null;
    }
}
