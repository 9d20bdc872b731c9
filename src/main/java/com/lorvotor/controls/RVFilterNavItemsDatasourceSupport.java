/*
 * Supplies the data-source variant of a filter navigation list: which filter document manager to
 * use, how to build the provider for a new filter, the header text, the analytics label, the title
 * field and the shared-with-me item. The workspace id decides the scope throughout. When it is
 * null, the current user's file acts as the owning item and the header uses the My Analytics key.
 * Otherwise the workspace id is used directly. createFilter ties the pieces together: it registers
 * the provider, shows a side bar keyed by that registration, and adds the chosen filter through
 * the same key when the side bar calls back.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVFilterNavItemsDatasourceSupport extends RVFilterNavItemsBaseSupport
{
    public RVFilterNavItemsDatasourceSupport(String contextId, String workspaceId,
                                      String type, String title)
    {
        super(contextId, workspaceId, type, title);
    }

    @Override
    protected EMLinkedDocumentManager getFilterDocumentManager()
    {
        return RevealDataCatalogFilterManager.manager(this.getContextId());
    }

    @Override
    protected EMLinkedDocumentProvider createProviderForNewFilter()
    {
        EMLinkedDocumentProvider provider;

        String revealItemId;
        String revealItemDocType;

        // A null workspace id means the owner is the user's own file, so both its identifier and
        // its document type come from the user file manager for this context. Otherwise the
        // workspace id is the owner and its type is looked up by id.
        if (this.getWorkspaceId() == null)
        {
            revealItemId = EMUserFileManager.getUserFile(this.getContextId()).getIdentifier();
            revealItemDocType = EMUserFileManager.manager(this.getContextId()).getDocumentType();
        }
        else
        {
            revealItemId = this.getWorkspaceId();
            revealItemDocType = EMManager.docTypeForDocId(this.getContextId(), this.getWorkspaceId());
        }

        // The view info is flagged for both My Analytics mode and filter mode before the provider
        // is built with it.
        RevealDataCatalogDataSourceProviderViewInfo viewInfo = new RevealDataCatalogDataSourceProviderViewInfo();
        viewInfo.setMyAnalyticsMode(true);
        viewInfo.setFilterMode(true);

        // The raw workspace id is passed even when it is null, next to the resolved owner id and
        // type.
        provider = new RevealDataCatalogDataSourceProvider(this.getContextId(), this.getWorkspaceId(), revealItemDocType,
            revealItemId, viewInfo);

        ((RevealDataCatalogDataSourceProvider)provider).setMyAnalyticsMode(true);

        return provider;
    }

    @Override
    protected String getHeaderTextForNewFilter()
    {
        return NativeEMLocalizeUtil.localize(this.getWorkspaceId() == null?
                 EMLocalizationKeys.dataSourceFilterHeaderMyAnalytics :
                 EMLocalizationKeys.dataSourceFilterHeaderWorkspace);
    }

    @Override
    protected String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelDataSource;
    }

    @Override
    protected String getFilterTitleFieldName()
    {
        return "name";
    }

    @Override
    protected EMPrimaryNavigationViewItem createSharedWithMeViewItem()
    {
        // The list holds only the data catalog item type, so the shared-with-me item is limited to
        // that document type.
        ArrayList filterDocumentTypes = new ArrayList();
        filterDocumentTypes.add(DocumentLink.documentTypeRevealDataCatalogItem);

        String revealItemId;

        // Same owner rule as createProviderForNewFilter: the user file when there is no workspace,
        // otherwise the workspace id.
        if (this.getWorkspaceId() == null)
        {
            revealItemId = EMUserFileManager.getUserFile(this.getContextId()).getIdentifier();
        }
        else
        {
            revealItemId = this.getWorkspaceId();
        }

        return new EMSharedWithNavigationViewItem(this.getContextId(), revealItemId, filterDocumentTypes, true, true);

    }

    @Override
    protected ArrayList getFilterIds(EMWorkspaceBase workspace)
    {
        return workspace.getRevealDataCatalogFilterIds();
    }

    @Override
    public boolean filtersChanged(ArrayList newFilterIds)
    {
        // Compares the currently held _filterIds with the new list using the datasources tab's
        // document comparison, passing false as its third argument.
        return RVMyAnalyticsDatasourcesTabItem.docsChanged(this._filterIds, newFilterIds, false);
    }

    @Override
    protected void createFilter(final CPViewBase viewBase)
    {
        // This local holder carries the provider key into the anonymous callback below.
        class CreateFilterState
        {
            public String providerKey;
        }

        final CreateFilterState state = new CreateFilterState();

        String headerText = this.getHeaderTextForNewFilter();
        // Registration returns the key that both the side bar and the callback use to reach the
        // same provider instance.
        String key = EMLinkedDocumentProvider.registerProvider(this.createProviderForNewFilter());

        state.providerKey = key;

        // The side bar gets "name" as its title field, the same value getFilterTitleFieldName
        // returns. When it finishes, the callback adds the filter from the provider registered
        // under the stored key.
        EMLinkedDocumentProviderFilterSideBar.show(viewBase, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                RVFilterNavItemsDatasourceSupport.this.addNewFilterFromProvider(state.providerKey);
            }
        }, key, "name", headerText);
    }
}
