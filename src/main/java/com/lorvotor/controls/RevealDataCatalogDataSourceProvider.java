/*
 * Supplies catalog items to a linked-document view, narrowing every query to data-source items and
 * choosing which parents that query searches. resolveBuilder gathers the predefined filter, the
 * current filter, the parent type, the parent ids and the parent-only flag on each call, and
 * passes them to createDataSourcesQueryBuilder. Parent ids come from an override id on the view
 * info, or from the main org's repository ids in search-results mode, or from the base class.
 * Grouping by certification rebuilds the group order as predefined first section, gold, silver,
 * bronze, none, then predefined last section. In my-analytics mode with the samples restricted
 * view, the normal group lookup is replaced by a single "none" group that lists the sample data
 * sources.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RevealDataCatalogDataSourceProvider extends RevealBaseDocumentProvider
{
	// Constructor
    public RevealDataCatalogDataSourceProvider(String parentWorkspaceId, String docType, String docId, RevealDataCatalogDataSourceProviderViewInfo viewInfo)
    {
        super(parentWorkspaceId, docType, docId, viewInfo);

        // Each construction registers the sample data sources with the shared item manager. This
        // includes construction through the context-id overload, which delegates here.
        RevealDataCatalogItemManager.manager().registerPredefinedDocuments(RVDataCatalogHelper.getSampleDataSources());
    }

    public RevealDataCatalogDataSourceProvider(String contextId, String parentWorkspaceId, String docType, String docId, RevealDataCatalogDataSourceProviderViewInfo viewInfo)
    {
        this(parentWorkspaceId, docType, docId, viewInfo);
        // The context id is assigned only after the full constructor has run, so neither the base
        // constructor nor the sample registration sees it.
        _contextId = contextId;
    }

    /**
     * Returns the value it stored. The predefined filter is read by createEmptyFilter and
     * resolveBuilder.
     */
    public EMFilter setPredefinedFilter(EMFilter v)
    {
    	_predefinedFilter = v;
    	return v;
	}
    public EMFilter getPredefinedFilter() { return _predefinedFilter; }
    /**
     * Null unless set. When non-null, its items take the place of the created-by-me item and come
     * before the current filter's items when a query is built.
     */
    private EMFilter _predefinedFilter;

    /**
     * Returns the stored value. resolveGroupIds reads this flag to decide whether to build sample
     * groups.
     */
    public boolean setMyAnalyticsMode(boolean v)
    {
    	_myAnalyticsMode = v;
    	return v;
	}
    public boolean getMyAnalyticsMode() { return _myAnalyticsMode; }
    private boolean _myAnalyticsMode;

    @Override
    protected boolean handleChildDocumentAddedFor(LinkedDocument document, String childDocId, String childDocType)
    {
        RevealDataCatalogItem item = (RevealDataCatalogItem) document;
        // Children that are not data sources return true and skip the base handling; only
        // data-source children reach super. The cast assumes every child is a
        // RevealDataCatalogItem.
        if (!item.getItemType().equals(RevealDataCatalogItem.kindTypeDataSource))
        {
            return true;
        }
        else
        {
            return super.handleChildDocumentAddedFor(document, childDocId, childDocType);
        }
    }

    public String getOverrideParentId()
    {
        // The override parent id is read from the data-source variant of the view info.
        RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) getViewInfo();
        return vInfo.getOverrideParentId();
    }

    @Override
    public String getParentDocumentType()
    {
        RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) getViewInfo();
        // Filter mode makes teams the parent type. A null view info, or filter mode off, falls
        // back to catalog items.
        if (vInfo != null && vInfo.getFilterMode())
        {
            return DocumentLink.documentTypeTeam;
        }

        return DocumentLink.documentTypeRevealDataCatalogItem;
    }

    @Override
    public String getParentDocumentId()
    {
        // Precedence is the override id first, then the user-state document id when that document
        // is a catalog item, then the base class result.
        if (getOverrideParentId() != null)
        {
            return getOverrideParentId();
        }

        if (getUserStateDocType().equals(DocumentLink.documentTypeRevealDataCatalogItem))
        {
            return getUserStateDocId();
        }

        return super.getParentDocumentId();
    }

    @Override
    protected ArrayList getParentIds()
    {
        // The base ids are computed first because the override branch builds on them.
        ArrayList baseResult = super.getParentIds();
        if (getOverrideParentId() != null)
        {
            // A fresh list leaves the base list untouched. The base ids are copied in and the
            // override id is appended last.
            ArrayList result = new ArrayList();
            ArrayUtility.addToCPReadOnlyList(result, baseResult);
            result.add(getOverrideParentId());
            return result;
        }

        RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) getViewInfo();
        // Search-results mode replaces the base ids with the repository ids of the user's main
        // org. An override id, checked above, still takes precedence.
        if (vInfo != null && vInfo.getSearchResultsMode())
        {
            return getOrgRepoIds(RVCertificationHelper.getMainOrgForUser());
        }

        return baseResult;
    }

    /**
     * Keeps only the ids the manager classes as catalog repositories, in their input order. For
     * example, ["a","b"] where only "b" is a repository gives ["b"]. Null input gives an empty
     * list, and every entry is cast to String.
     */
    public static ArrayList getRepoIds(ArrayList inputIds)
    {
        ArrayList repoIds = new ArrayList();
        int count = inputIds == null ? 0 : inputIds.size();
        for (int ii = 0; ii < count; ii++)
        {
            String docId = (String) inputIds.get(ii);
            if (RevealDataCatalogItemManager.isCatalogRepo(docId))
            {
                repoIds.add(docId);
            }
        }

        return repoIds;
    }

    public static ArrayList getOrgRepoIds(String orgId)
    {
        // An org id that resolves to nothing gives an empty list rather than null.
        EMOrg org = (EMOrg) EMOrgManager.manager().resolveDocumentById(orgId);
        if (org != null)
        {
            return getRepoIds(org.getRevealDataCatalogItemIds());
        }

        return new ArrayList();
    }

    @Override
    protected EMLinkedDocumentManager getManager()
    {
        return RevealDataCatalogItemManager.manager();
    }

    @Override
    protected String getCollectionKey()
    {
        return DocumentLink.revealDataCatalogItemCollectionKey;
    }

    @Override
    public String getChildDocType()
    {
        return DocumentLink.documentTypeRevealDataCatalogItem;
    }

    @Override
    protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
    {
        // The new user state takes its my-analytics mode and restricted view name from the view
        // info. Those two values decide the state's storage key.
        RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) getViewInfo();
        return new RevealDataCatalogDataSourceProviderUserState(vInfo.getMyAnalyticsMode(), vInfo.getRestrictedViewName());
    }

    @Override
    protected String resolvePropertyValueForDocument(LinkedDocument doc, String key)
    {
        RevealDataCatalogItem item = (RevealDataCatalogItem) doc;
        // Maps the provider, category and certification field keys to the item's matching values;
        // any other key yields null.
        if (key.equals(RevealDataCatalogDataSourceProviderUserState.KEY_PROVIDER))
        {
            return item.getProvider();
        }
        else if (key.equals(RevealDataCatalogDataSourceProviderUserState.KEY_PROVIDER_GROUP))
        {
            return item.getProviderGroup();
        }
        else if (key.equals(RevealDataCatalogDataSourceProviderUserState.KEY_CERTIFICATION))
        {
            return item.getCertification();
        }

        return null;
    }

    @Override
    protected ArrayList handleGroupByForKey(String key, ArrayList groupIds, EMSearchGroupingInfo groupingInfo)
    {
        if (key.equals(RevealDataCatalogDataSourceProviderUserState.KEY_CERTIFICATION))
        {
            // Certification is only reordered when there are group ids and no filter is active.
            // Otherwise groupIds is returned as it came in.
            if (groupIds != null && getFilter() == null)
            {
                String orgId = RVCertificationHelper.getMainOrgForUser();
                // A copy of the incoming order is kept so it can be compared with the rebuilt
                // order.
                ArrayList existingIds = ArrayUtility.copyCPList(groupIds);

                ArrayList sortedIds = new ArrayList();

                HashMap displayNameMap = new HashMap();

                if (getViewInfo().getPredefinedFirstSection() != null)
                {
                    checkAndAddGroupForPredefined(getViewInfo().getPredefinedFirstSection(), sortedIds, groupIds, displayNameMap);
                }

                // Levels are offered in a fixed order, gold, silver, bronze, and each is skipped
                // when it is disabled for the user's main org.
                if (RVCertificationHelper.isCertificationLevelEnabled(orgId, RVCertificationHelper.CERTIFICATION_ID_GOLD))
                {
                    checkAndAddGroup(RVCertificationHelper.CERTIFICATION_ID_GOLD, sortedIds, groupIds, displayNameMap, null);
                }

                if (RVCertificationHelper.isCertificationLevelEnabled(orgId, RVCertificationHelper.CERTIFICATION_ID_SILVER))
                {
                    checkAndAddGroup(RVCertificationHelper.CERTIFICATION_ID_SILVER, sortedIds, groupIds, displayNameMap, null);
                }

                if (RVCertificationHelper.isCertificationLevelEnabled(orgId, RVCertificationHelper.CERTIFICATION_ID_BRONZE))
                {
                    checkAndAddGroup(RVCertificationHelper.CERTIFICATION_ID_BRONZE, sortedIds, groupIds, displayNameMap, null);
                }

                // The none level is offered whatever the org's certification settings.
                checkAndAddGroup(RVCertificationHelper.CERTIFICATION_ID_NONE, sortedIds, groupIds, displayNameMap, null);

                if (getViewInfo().getPredefinedLastSection() != null)
                {
                    checkAndAddGroupForPredefined(getViewInfo().getPredefinedLastSection(), sortedIds, groupIds, displayNameMap);
                }

                // setGroupByIds runs only when the rebuilt list differs from the incoming one. If
                // the two lists match string for string, the grouping info is left alone.
                if (!ArrayUtility.compareListOfStrings(existingIds, sortedIds))
                {
                    groupingInfo.setGroupByIds(sortedIds, null, displayNameMap);
                }

                // The rebuilt list is returned even when the grouping info was not updated.
                groupIds = sortedIds;
            }
        }
        else if (groupIds != null && getViewInfo() != null && (getViewInfo().getPredefinedFirstSection() != null || getViewInfo().getPredefinedLastSection() != null))
        {
            // For other keys, order is only changed when a predefined first or last section
            // exists. The incoming ids keep their relative order between the two sections.
            ArrayList existingIds = ArrayUtility.copyCPList(groupIds);

            ArrayList sortedIds = new ArrayList();

            HashMap displayNameMap = new HashMap();

            if (getViewInfo().getPredefinedFirstSection() != null)
            {
                checkAndAddGroupForPredefined(getViewInfo().getPredefinedFirstSection(), sortedIds, groupIds, displayNameMap);
            }

            // All incoming ids are copied in between the predefined sections.
            ArrayUtility.addToCPReadOnlyList(sortedIds, groupIds);

            if (getViewInfo().getPredefinedLastSection() != null)
            {
                checkAndAddGroupForPredefined(getViewInfo().getPredefinedLastSection(), sortedIds, groupIds, displayNameMap);
            }

            if (!ArrayUtility.compareListOfStrings(existingIds, sortedIds))
            {
                groupingInfo.setGroupByIds(sortedIds, null, displayNameMap);
            }

            groupIds = sortedIds;
        }

        return groupIds;
    }

    @Override
    public EMFilter createEmptyFilter()
    {
        RevealDataCatalogItemFilter retVal = new RevealDataCatalogItemFilter();
        // Inside a catalog repository, the new filter is pinned to that repository's list id.
        // Otherwise a predefined filter turns on created-by-me, and with neither the filter stays
        // plain.
        if (this.getUserStateDocType().equals(DocumentLink.documentTypeRevealDataCatalogItem) && RevealDataCatalogItemManager.isCatalogRepo(this.getUserStateDocId()))
        {
            retVal.setListId(this.getUserStateDocId());
        }
        else if (this.getPredefinedFilter() != null)
        {
            retVal.setCreatedByMeFilter(true);
        }
        return retVal;
    }

    @Override
    public EMFilter loadFilter(CPJSONObject data)
    {
        return new RevealDataCatalogItemFilter(data);
    }

    @Override
    public ArrayList resolveGroupIds(ExecutionBlock completion, CloudErrorBlock errorBlock)
    {
        // Sample groups are used only when my-analytics mode is on and the restricted view name
        // equals the samples constant. Every other case goes to the base class.
        boolean generateSampleGroups = false;
        if (getMyAnalyticsMode())
        {
            String viewName = ((RevealDataCatalogDataSourceProviderViewInfo) getViewInfo()).getRestrictedViewName();
            if (viewName != null && viewName.equals(RevealDataCatalogDataSourceProviderViewInfo.RESTRICTED_VIEW_SAMPLES))
            {
                generateSampleGroups = true;
            }
        }

        if (generateSampleGroups)
        {
            // This path returns at once and calls neither completion nor errorBlock.
            return resolveSampleGroupIds();
        }
        else
        {
            return super.resolveGroupIds(completion, errorBlock);
        }
    }

    private ArrayList resolveSampleGroupIds()
    {
        // groupIds
        //     none
        ArrayList retVal = new ArrayList();
        String noneStr = EMLinkedDocumentProviderUserState.KEY_NONE;
        retVal.add(noneStr);

        // none
        //     sample0, sample1, ... sampleN
        ArrayList sampleDataSources = RVDataCatalogHelper.getSampleDataSources();
        int count = sampleDataSources.size();
        ArrayList subPropValues = new ArrayList();
        for (int ii = 0; ii < count; ii++)
        {
            RevealDataCatalogDataSource dataSource = (RevealDataCatalogDataSource) sampleDataSources.get(ii);
            // Sample identifiers are collected in the order getSampleDataSources returns them.
            subPropValues.add(dataSource.getIdentifier());
        }

        // The members must be registered on the grouping info here, because the returned list
        // carries only the group id.
        getGroupingInfo().addGroup(noneStr, noneStr, subPropValues);

        return retVal;
    }

    /**
     * Builds the item list in a set order: the predefined filter's items, or else the
     * created-by-me item, then the current filter's items, then the data-source type item last. A
     * list id on the filter overrides the parent ids passed in.
     */
    public static LinkedDocumentFilterQueryBuilder createDataSourcesQueryBuilder(EMFilter filter, EMFilter predefinedFilter, String parentDocType, ArrayList parentIds, boolean allParentsRequired)
    {
        // Restrict the results to data source items
        RevealDataCatalogItemFilterItemType dataSourceFilterItem = new RevealDataCatalogItemFilterItemType();
        dataSourceFilterItem.setLogicalOperator(EMFilter.logicalOperator_AND);
        dataSourceFilterItem.setValue(RevealDataCatalogItem.kindTypeDataSource);
        dataSourceFilterItem.setOperator(EMFilter.filterOperator_Equals);
        dataSourceFilterItem.setGroupId("x");

        RevealDataCatalogItemFilter tempFilter = new RevealDataCatalogItemFilter();

        // A predefined filter wins, so the created-by-me item is added only when there is none.
        // The current filter's own items are still copied after it.
        if (predefinedFilter != null)
        {
            copyFilterItems(tempFilter, predefinedFilter);
        }
        else if (filter instanceof RevealDataCatalogItemFilter && ((RevealDataCatalogItemFilter) filter).getCreatedByMeFilter())
        {
            tempFilter.getItems().add(getCreatedByMeFilterItem());
        }

        if (filter != null)
        {
            copyFilterItems(tempFilter, filter);
        }

        // The type item is joined with AND, so whatever else matched, results are limited to data
        // sources.
        tempFilter.getItems().add(dataSourceFilterItem);

        LinkedDocumentFilterQueryBuilder queryBuilder = tempFilter.buildQuery();

        String listId = null;
        // A list id is read only from catalog item filters; any other filter type uses the
        // caller's parents.
        if (filter instanceof RevealDataCatalogItemFilter)
        {
            listId = ((RevealDataCatalogItemFilter) filter).getListId();
        }

        if (listId != null)
        {
            ArrayList parentIds2 = new ArrayList();
            parentIds2.add(listId);
            // The list id becomes the single catalog-item parent, with allParentsRequired false.
            queryBuilder.setLinksOperator(ParentsQueryOperator.create(DocumentLink.documentTypeRevealDataCatalogItem, parentIds2, false));
        }
        else
        {
            // The caller's parent type, parent ids and allParentsRequired flag are passed through
            // unchanged.
            queryBuilder.setLinksOperator(ParentsQueryOperator.create(parentDocType, parentIds, allParentsRequired));
        }

        return queryBuilder;
    }

    private static EMFilterItemBase getCreatedByMeFilterItem()
    {
        RevealDataCatalogItemFilterItemCreatedBy createdByItem = new RevealDataCatalogItemFilterItemCreatedBy();
        // Matches items whose creator is the current member.
        createdByItem.setMember(EMMemberManager.myself());
        createdByItem.setOperator(EMFilter.filterOperator_Equals);
        createdByItem.setLogicalOperator(EMFilter.logicalOperator_AND);
        return createdByItem;
    }

    @Override
    protected LinkedDocumentFilterQueryBuilder resolveBuilder(EMFilter filter)
    {
        // The parent type, parent ids and filters are read fresh on each call, so view-info
        // changes take effect on the next query.
        return createDataSourcesQueryBuilder(filter, getPredefinedFilter(), getParentDocumentType(), getParentIds(), getSearchParentDocumentOnly());
    }

    @Override
    public boolean getUseTotalAggregateToCalculateDisplayHeight()
    {
        return false;
    }
}
