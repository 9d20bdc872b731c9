/*
 * Manages dashboard filter documents on top of the generic linked-document manager. It supplies
 * the document type, collection key, icons, navigation paths, cards and search setup that the base
 * class asks for, and forwards resolve, refresh, update and delete calls to base methods. Callers
 * get the instance for a context through manager(contextId) and register a
 * RevealFileFilterDelegate per document id; notifyDocumentReceived later casts that stored
 * callback back to the delegate. New filters start in displayNewDocumentDialog, which opens the
 * advanced filter side bar and, when it completes, reads the filter and user state doc id from a
 * provider and hands them to addDocument.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RevealFileFilterManager extends EMLinkedDocumentManager
{
    public String getDocumentType()
    {
        return DocumentLink.documentTypeRevealFileFilter;
    }

    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryDashboardFilters;        
    }

    /**
     * The key used for storing the filter document to and from the back end. 
     */
    public String getCollectionKey()
    {
        return DocumentLink.revealFileFilterCollectionKey;
        
    }

    /**
     * Passed with the context id to CPContextManager.resolveManager in manager().
     */
    public static final String ContextManagerKey = "EMRevealFileFilterManager";

    public String localizedDocumentNameForDocument(LinkedDocument doc)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
    }

    public RevealFileFilterManager(String contextId)
    {
        super(contextId);
    }

    public static RevealFileFilterManager manager(String contextId)
    {
        // The cast expects the manager registered under ContextManagerKey for this context to be a
        // RevealFileFilterManager; any other type throws ClassCastException.
        return (RevealFileFilterManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public String registerForNotifications(String docId, RevealFileFilterDelegate delegate)
    {
        // Keep the returned callback id: unregisterNotifications needs it together with the same
        // docId.
        return registerCallback(docId, delegate);
    }

    public void unregisterNotifications(String docId, String callbackId)
    {
        unregisterCallback(docId, callbackId);
    }

    /**
     * Resolves a filter by its id.
     */
    public RevealFileFilter resolveFilter(String docId)
    {
        // The cast holds for documents built by createDocument, which always produces
        // RevealFileFilter instances.
        return (RevealFileFilter)resolveDocumentById(docId);
    }

    /**
     * Deletes the given filter.
     */
    public void del(String docId)
    {
        deleteDocument(docId, null, null, null);
    }

    /**
     * Refreshes the given filter.
     */
    public void refreshFilter(String filterId)
    {
        refreshDocument(filterId);
    }

    /**
     * Updates the given filter.
     */
    public void updateFilter(RevealFileFilter filter, String userStateDocId, ExecutionBlock userFileUpdateCallback)
    {
        updateDocument(filter, userStateDocId, true, userFileUpdateCallback, null);
    }

    // overrides

    protected void notifyDocumentReceived(LinkedDocument doc, boolean wasCreated, Object callback)
    {
        ((RevealFileFilterDelegate)callback).revealFileFilterReceived((RevealFileFilter)doc);
    }

    /**
     * Icons do not depend on docId; every filter gets the same system filter icon here and the
     * same color icon below.
     */
    public PathIcon resolveIconForDocumentId(String docId)
    {
        return EMIcons.icons().getSystemDashboardFilterIcon();
    }

    public PathIcon resolveColorIconForDocumentId(String docId)
    {
        return EMIcons.icons().getDashboardFilterColorIcon();
    }

    protected String getAlternateUserIdPath()
    {
        return RVNavigationConstants.myAnalyticsNavigationItem_NavPath;
    }

    public String getNavigationPathPart()
    {
        return RVNavigationConstants.myAnalyticsDashboardsTab_NavPath;
    }

    public LinkedDocument createDocument(CPJSONObject json)
    {
        // Builds the filter from backend JSON, which is why the casts in resolveFilter and
        // notifyDocumentReceived hold.
        return new RevealFileFilter(this.getContextId(), json);
    }

    public String getOpenDocumentPath()
    {
        return "openDashboardQuickView";
    }

    /**
     * New cards are built from the context, the doc and this manager's type, while restoreCard
     * below rebuilds one from saved JSON.
     */
    public EMDocumentCard createCard(String doc)
    {
        return new EMRevealFileFilterCard(this.getContextId(), doc, this.getDocumentType());
    }

    public EMDocumentCard restoreCard(CPJSONObject json)
    {
        return new EMRevealFileFilterCard(json);
    }

    public boolean isSupportedParentLink(DocumentLink link)
    {
        // Filters can only be linked under parents whose document type is a workspace base type.
        return DocumentLink.isWorkspaceBase(link.getDocumentType());
    }

    public String getSearchCategory()
    {
        return RVNavigationConstants.searchCategory_Data;
    }

    public ArrayList resolveFullSearchTypeFilter()
    {
        ArrayList filters = new ArrayList();
        // Returns a one-item list: a full-search type entry labelled with the localized plural
        // name and bound to the filter document type.
        filters.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilters), DocumentLink.documentTypeRevealFileFilter, null, null, false, 400));
        return filters;

    }

    /**
     * Builds the search query from a name item that must contain the search text, ANDed with any
     * additional items from the options; link constraints are added last. For example, searchText
     * "sales" with no additional filters gives a single Contains "sales" item.
     */
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
    {
        ArrayList additionalFilterItems = new ArrayList();

        // If the options hold no search text, this is null and is set as the item value as is.
        String searchString = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
        EMFilterItemName itemName = new EMFilterItemName(this.getContextId(), DocumentLink.documentTypeRevealFileFilter);
        itemName.setLogicalOperator(EMFilter.logicalOperator_AND);
        itemName.setValue(searchString);
        itemName.setOperator(EMFilter.filterOperator_Contains);
        additionalFilterItems.add(itemName);

        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
        {
            ArrayList existingFilters = (ArrayList)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
            // The caller's additional filters are merged into the same item list that already
            // holds the name item.
            ArrayUtility.addToCPReadOnlyList(additionalFilterItems, existingFilters);
        }

        LinkedDocumentFilterQueryBuilder queryBuilder = EMFilter.buildQueryForItems(this.getContextId(), DocumentLink.documentTypeRevealFileFilter, additionalFilterItems, null);
        // Link constraints come from the same searchOptions and are applied to the builder after
        // it is built from the items.
        this.addLinksToBuilder(queryBuilder, searchOptions);

        return queryBuilder;
    }

    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        // Non-search queries start from the dedicated builder with no preset items.
        return new RevealFileFilterFilterQueryBuilder();
    }

    public EMPrimaryNavigationViewItem createViewItem(String docType, String docSearchCategory)
    {
        return new RVMyAnalyticsFilterNavigationViewItem(this.getContextId(), 
                RVNavigationConstants.myAnalyticsDashboardsTab_NavPath, docType, docSearchCategory);
    }

    /**
     * The base dialog runs first; then a filter provider is created and the side bar is shown for
     * it.
     */
    protected void displayNewDocumentDialog(CPViewBase host, String docType, boolean canLinkToContext, final StringBlock docCreationCallback, final CloudErrorBlock errorCallback)
    {
        // The anonymous completion block reads the provider key through this final holder.
        class ProviderKeyHolder { public String providerKey; }
        final ProviderKeyHolder holder = new ProviderKeyHolder();
        super.displayNewDocumentDialog(host, docType, canLinkToContext, docCreationCallback, errorCallback);

        // Both the side bar and the later completion find the provider through this key.
        holder.providerKey = RevealDashboardProvider.createFilterProvider(getContextId(), docType, EMManager.docTypeForDocId(getContextId(), docType), docType);

        // Open the advanced filter side bar
        EMAdvancedFilterSideBarView.show(host,
            holder.providerKey,
            true,
            CPPopupPosition.RIGHT,
            new ObjectBlock()
            {
                @Override
                public void invoke(Object object)
                {
                    // When the side bar completes, the filter is read back from the provider under
                    // the same key.
                    addNewFilterFromProvider(holder.providerKey, docCreationCallback, errorCallback);
                }
            });
    }

    private void addNewFilterFromProvider(String providerKey, StringBlock docCreationCallback, CloudErrorBlock errorCallback)
    {
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
        // If no provider resolves for the key, nothing is created and neither callback is invoked.
        if (provider != null)
        {
            revealFileFilterCreated((RevealFileFilter)provider.getFilter(), provider.getUserStateDocId(), docCreationCallback, errorCallback);
        }
    }

    /**
     * Adds a newly created filter, binding it to the given user file doc id.
     */
    private void revealFileFilterCreated(RevealFileFilter newFilter, String fileDocId, StringBlock docCreationCallback, CloudErrorBlock errorCallback)
    {
        // A provider without a filter also ends here silently, with no callback invoked.
        if (newFilter != null)
        {
            // The document type is resolved from the provider's user state doc id, so the filter
            // is bound to that file.
            this.addRevealFileFilter(
                    newFilter,
                    fileDocId,
                    EMManager.docTypeForDocId(getContextId(), fileDocId),
                    docCreationCallback,
                    errorCallback
            );
        }
    }

    /**
     * Creates a filter, binding it to the given user file doc id.
     */
    public void addRevealFileFilter(RevealFileFilter filter, String userStateDocId, String docType, StringBlock docCreationCallback, final CloudErrorBlock errorCallback)
    {
        // The base addDocument reports the result or the failure through the given callbacks.
        addDocument(filter, userStateDocId, docType, docCreationCallback, errorCallback);
    }

    public String resolveDocumentTypeName(String docId, boolean plural)
    {
        // Chooses the plural key when plural is true, for example the dashboardFilters label for a
        // list heading.
        return NativeEMLocalizeUtil.localize( plural ? EMLocalizationKeys.dashboardFilters: EMLocalizationKeys.dashboardFilter);
    }

    /**
     * Filters cannot be shared, search never uses the local cache, and both the doc type in user
     * file and user state are supported.
     */
    public boolean canBeShared(String docId)
    {
        return false;
    }

    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }

    public boolean getSupportsLocalCacheSearch()
    {
        return false;
    }

    protected boolean getSupportsUserState()
    {
        return true;
    }
}
