/*
 * Acts as the task field that groups tasks by the section id stored on each task, where each group
 * id names a task-group document. resolveOrderedGroupByIdsForSchemas finds the list from the
 * provider's suggested path, or else from its filter, and returns that task group's ordered
 * section ids. cleanupGroupByIds then prunes groups that are empty while a filter is active.
 * resolveDisplayNameForGroupByItem supplies the labels used by popup items and group header cells.
 * createFilterItem turns a chosen group into an equality filter on the task group id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskSectionField extends EMDocumentField
{

    /**
     * Returned by getFallbackSpecialFieldKey as the key of this special field.
     */
    public static String defaultFieldKey = "section";

    public SPEvoTaskSectionField(String contextId_)
    {
        // A null JSON object means the field starts with defaults only.
        super(contextId_, null);
    }

    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getSectionIcon();
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected String getFallbackSpecialFieldKey()
    {
        return SPEvoTaskSectionField.defaultFieldKey;
    }

    public String getFieldPropertyType()
    {
        return propertyTypeString;
    }

    protected String getFallbackFieldType()
    {
        return fieldTypeSpecial;
    }

    public String getFieldTypeDisplayName()
    {
        return null;
    }

    public boolean getCanBeVisibleInDisplayViews()
    {
        // Keeps the field out of display views, so it only serves for grouping and filtering.
        return false;
    }

    /**
     * Label rules: a resolved non-default group uses its name; a default group prefers its name
     * part for the task-group doc type and falls back to its name when that is null; an id with no
     * group goes to the superclass.
     */
    public String resolveDisplayNameForGroupByItem(ArrayList schemaIds, String groupById, boolean isExpandedVersion)
    {
        String fallback = null;
        EMTaskGroup group = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(groupById);

        if (group != null)
        {
            String taskGroupDisplayName = group.getName();

            if (group.getIsDefault() == true)
            {
                // Only default groups try this name part before their plain name.
                String defaultListName = group.resolveNamePart(DocumentLink.documentTypeTaskGroup);

                if (defaultListName != null)
                {
                    fallback = defaultListName;
                }
                else
                {
                    fallback = taskGroupDisplayName;
                }
            }
            else
            {
                fallback = taskGroupDisplayName;
            }
        }
        else
        {
            // Covers ids that the task group manager for this context can't resolve.
            fallback = super.resolveDisplayNameForGroupByItem(schemaIds, groupById, isExpandedVersion);
        }

        return fallback;
    }

    public boolean getGroupIdsAreDocuments()
    {
        // True because the ids are task-group documents, which createBatchManagerForGroupIds loads
        // by that doc type.
        return true;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject_)
    {
        // The JSON object is ignored, so the new instance carries only the context id.
        return new SPEvoTaskSectionField(getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskSectionField result = new SPEvoTaskSectionField(getContextId());
        result.setIdentifier(identifier);

        return result;
    }

    public boolean getIsDefaultField()
    {
        return true;
    }

    public String getValueForGroupId(String groupId, EMLinkedDocument doc)
    {
        // Casts to EMTask, so a document of another type throws ClassCastException.
        return ((EMTask)doc).getSectionId();
    }

    protected String getSortAndGroupFieldKey()
    {
        return EMTask.sectionIdKey;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.section;
    }

    protected String getGALabel()
    {
        return EMGoogleAnalyticsConstants.labelFieldSection;
    }

    protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo viewInfo_)
    {
        // Groupability is read from the view info's supportsGroupBySection flag, which requires a
        // SPEvoTasksSupportedViewInfo.
        return ((SPEvoTasksSupportedViewInfo)viewInfo_).supportsGroupBySection;
    }

    public ArrayList resolveOrderedGroupByIdsForSchemas(ArrayList schemaIds,
        EMSearchGroupingInfo groupingInfo,
        String fullFilter,
        EMLinkedDocumentProvider provider)
    {
        // Stays empty when the provider is null or no task group resolves.
        ArrayList result = new ArrayList();

        if (provider != null)
        {
            String listId = null;

            // The list in the suggested path wins, and the filter's task group id is consulted
            // only when this is null.
            listId = ((SPEvoTasksProvider)provider).getSuggestedPath().listId;

            EMFilter filter = provider.getFilter();

            if (listId == null && filter != null)
            {
                // no list in the path, so take the list from the filter
                listId = ((SPEvoTaskFilter)filter).getTaskGroupId();
            }

            // get the task group for the listId ...
            EMTaskGroup taskGroup = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(listId);

            ArrayList orderedSectionIds = null;

            if (taskGroup != null)
            {
                orderedSectionIds = taskGroup.getTaskGroupIds();
            }

            // if nothing exists for filter, then nothing should be added

            if (orderedSectionIds != null)
            {
                // Copies the ids into the fresh result list, so the caller can change the result
                // without touching the list returned by getTaskGroupIds.
                for (int i = 0; i < orderedSectionIds.size(); i++)
                {
                    String sectionId = (String)orderedSectionIds.get(i);
                    result.add(sectionId);
                }
            }
        }

        return result;
    }

    /**
     * Keeps the backend's order and only removes ids. Requires a non-null provider, since it is
     * called without a check.
     */
    public ArrayList cleanupGroupByIds(ArrayList schemaIds,
        ArrayList orderedItemIdsFromBackEnd,
        EMSearchGroupingInfo groupingInfo,
        String fullFilter,
        EMLinkedDocumentProvider provider)
    {
        ArrayList result = new ArrayList();

        EMFilter filter = provider.getFilter();

        for (int i = 0; i < orderedItemIdsFromBackEnd.size(); i++)
        {
            String groupId = (String)orderedItemIdsFromBackEnd.get(i);
            EMSearchPagingInfo groupInfo = provider.pagerForGroupId(groupId);

            boolean addToResult = true;

            // when filtering, skip groups that have no docs and no request in progress
            if (filter != null)
            {
                if (groupInfo != null)
                {
                    // While filtered, a group whose pager has no children and no request in flight
                    // is dropped, and a group with no pager is kept.
                    if (groupInfo.getHasChildren() == false && groupInfo.getIsCurrentlyMakingRequest() == false)
                    {
                        addToResult = false;
                    }
                }
            }

            if (addToResult == true)
            {
                result.add(groupId);
            }
        }

        return result;
    }

    public EMLinkedDocumentBatchManager createBatchManagerForGroupIds(ListBlock completion)
    {
        ListBlock activeBlock = completion;
        // The batch manager fetches group ids as task-group documents.
        String groupDocType = DocumentLink.documentTypeTaskGroup;

        EMLinkedDocumentBatchManager batchManager =
            new EMLinkedDocumentBatchManager(getContextId(), groupDocType, null, activeBlock);

        return batchManager;
    }

    public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider currentProvider,
        String groupId,
        boolean allowHTMLInName,
        CancellableObjectBlock exeBlock)
    {
        // A group with no resolvable name gives no popup item, so the method returns null.
        String groupDisplayName = this.resolveDisplayNameForGroupByItem(currentProvider.getSchemaIds(), groupId, false);

        if (groupDisplayName != null)
        {
            return new CPPopupListItem(getContextId(), null, 0, groupDisplayName, allowHTMLInName, groupId, exeBlock);
        }
        else
        {
            return null;
        }
    }

    public EMFilterItemBase createFilterItem(String prefixString, String groupId)
    {
        SPEvoTaskFilterItemTaskGroup filterItem = new SPEvoTaskFilterItemTaskGroup();

        filterItem.setTaskGroupId(groupId);

        // Equals makes the filter match only that one task group.
        filterItem.setOperator(EMFilter.filterOperator_Equals);

        return filterItem;
    }

    public boolean styleGroupByHeaderCell(ArrayList filterItems,
        String groupId,
        EMLinkedDocumentProviderGroupBySectionHeaderCell sectionHeaderCell)
    {
        String title = resolveDisplayNameForGroupByItem(filterItems, groupId, false);
        // Null color, so the header shows the title with no theme color.
        CPThemeColor color = null;

        sectionHeaderCell.setColorAndTitle(color, title);

        // The superclass styles the cell after the title is set, and its result is returned.
        return super.styleGroupByHeaderCell(filterItems, groupId, sectionHeaderCell);
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return null;
    }

}
