/*
 * Supplies the SharePoint screens of the provider UI: the data source view controller, the
 * metadata browser, the catalog navigation item and the documents provider group. Each view method
 * builds a new view object from its arguments and keeps no state between calls. The context id is
 * set only by the one-argument constructor and is otherwise null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class SharepointUI implements IProviderUI {
    public SharepointUI(String contextId)
    {
        // The no-argument constructor runs first, and then the context id is stored.
        this();
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    public SharepointUI() {

    }

    public ViewControllerBase dataSourceViewController(BaseDataSource ds, boolean visibleDataSourcePreGenerationNeeded, ObjectBlock selectionCallback)
    {
        // The selection callback and the pre-generation flag are passed straight to the SharePoint
        // data source view controller.
        RPSharePointDataSourceViewController viewHost = new RPSharePointDataSourceViewController(ds, visibleDataSourcePreGenerationNeeded, selectionCallback);
        return viewHost;
    }

    public Object metadataBrowserView(RVCatalogDatasourceCellData itemDataSource, BaseDataSource ds, MetadataItem mi, boolean editMode, ObjectBlock dataSourceItemSelectedBlock,
                                            ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock,
                                            ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // When catalog item data is given, the item view is returned. Otherwise a list metadata
        // browser is built for the data source. The item view receives showDataSourceSelectorBlock
        // before closeBlock.
        if (itemDataSource != null)
        {
            return new RVSharepointItemView(itemDataSource, mi, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        }
        else
        {
            // The list browser is given neither closeBlock nor showCreateDataSourceSwitcherBlock.
            RPSharePointListMetadataBrowserViewController viewHost = new RPSharePointListMetadataBrowserViewController(ds,
                    mi,
                    editMode,
                    dataSourceItemSelectedBlock,
                    showDataSourceSelectorBlock);

            return viewHost;
        }
    }

    public Object catalogDataSourceView(RVCatalogDatasourceCellData selectedDS, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
    {
        // A null selectedDS is passed on as a null catalog data source rather than rejected;
        // isEditing is not forwarded.
        RVSharepointMetadataNavigationItem item = new RVSharepointMetadataNavigationItem(selectedDS != null ? selectedDS.getCatalogDs() : null, workspaceId, repoId, successBlock);
        return item;
    }

    /// Returns a String representing the corresponding Provider Group.
    public String getCatalogGroup()
    {
        return RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS;
    }

}
