package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Overview widget with two variants chosen by the "mwt" property: "summary", which is the default
 * when unset, and "status". It also stores the member ids, the member field ids, the date field
 * and range, and the group-by field that feed the task filter.
 */
class SPEvoOverviewMembersWidget extends EMOverviewWidget
{
    // region Class Constants
    public static String widgetTypeMembers = "mbrs";
    
    public static String membersPropKey = "memberIds";
    // endregion
    
    // region Data Layout Keys
    private static String membersFieldIdsKey = "mbrsfids";
    
    private static String dateFieldIdKey = "dfid";
    private static String dateRangeKey = "dr";
    private static String groupByFieldIdKey = "gbfid";
    
    public static String membersWidgetTypeSummary = "summary";
    public static String membersWidgetTypeByStatus = "status";
    // endregion
    
    // region Initialization
    public SPEvoOverviewMembersWidget(String contextId, CPJSONObject widgetData)
    {
        super(contextId, widgetData);
    }
    // endregion
    
    // region Overview Widget Overrides
    public String getRecyclingId()
    {
        // Includes the members type so summary and status widgets recycle separately, e.g. "mbrs"
        // + "summary" gives "mbrssummary".
        return getFallbackWidgetType() + getMembersType();
    }
    
    protected String getFallbackWidgetType()
    {
        return widgetTypeMembers;
    }
    
    public boolean getIsByStatus()
    {
        return CPStringUtility.areStringsEqual(getMembersType(), membersWidgetTypeByStatus);
    }
    
    public boolean getIsSummary()
    {
        return CPStringUtility.areStringsEqual(getMembersType(), membersWidgetTypeSummary);
    }
    
    protected PathIcon getLibraryIcon()
    {
        if (getIsSummary())
        {
            return EMIcons.icons().getMembersTasksSummaryIcon(getContextId());
        }
        else if (getIsByStatus())
        {
            return EMIcons.icons().getMembersTasksByStatusIcon(getContextId());
        }

        // Reached only when "mwt" holds a value other than "summary" or "status".
        return null;
    }

    public String resolveDescription()
    {
        if (getIsSummary())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.membersWidgetSummaryDesc);
        }
        else if (getIsByStatus())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.membersWidgetByStatusDesc);
        }
        return null;
    }
    
    /**
     * The out-of-the-box widgets are named by a localization key, shown translated until the user
     * names the widget.
     */
    public String setDefaultLocKey(String value)
    {
        setStringProperty("locKey", value, null);
        return value;
    }

    @Override
    public String getDefaultLocKey()
    {
        return resolveStringForKey("locKey");
    }

    @Override
    public String getDefaultName()
    {
        return getDefaultLocKey() != null ? NativeEMLocalizeUtil.localize(getDefaultLocKey()) : super.getDefaultName();
    }

    public String setMembersType(String value)
    {
        setStringProperty("mwt", value, null);
        return value;
    }
    
    public String getMembersType()
    {
        String membersType = resolveStringForKey("mwt");
        // Only an absent value falls back to summary. Any other stored string is returned
        // unchanged and matches neither getIsSummary nor getIsByStatus.
        if (membersType == null)
        {
            membersType = membersWidgetTypeSummary;
        }
        return membersType;
    }

    public EMOverviewWidgetEditorProvider createEditorProvider(String regId)
    {
        return new SPEvoOverviewMembersWidgetEditorProvider(getContextId(), regId);
    }
    
    public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
    {
        return new SPEvoOverviewMembersWidgetViewProvider(getContextId(), overviewId, this);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject values)
    {
        return new SPEvoOverviewMembersWidget(getContextId(), values);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String widgetId)
    {
        // Starts from null data, so every getter returns its default until properties are set.
        SPEvoOverviewMembersWidget widget = new SPEvoOverviewMembersWidget(getContextId(), null);
        widget.setIdentifier(widgetId);
        return widget;
    }
    // endregion
    
    // region Members Field IDs
    public ArrayList setMembersFieldIds(ArrayList propIds)
    {
        setListOfStringsProperty(membersFieldIdsKey, propIds, null);
        return propIds;
    }

    public ArrayList getMembersFieldIds()
    {
        ArrayList fieldIds = resolveListForKey(membersFieldIdsKey);
        // An empty stored list resolves to the single default assignee field. The stored property
        // itself is left empty.
        if (fieldIds.size() == 0)
        {
            fieldIds = new ArrayList();
            fieldIds.add(SPEvoTaskAssigneeField.defaultFieldKey);
        }
        return fieldIds;
    }
    
    /**
     * Keeps only the field ids that resolve against the given schemas, in stored order. The result
     * may be empty, and createMembersFilter then returns null.
     */
    public ArrayList resolveValidMemberFieldIds(ArrayList schemaIds)
    {
        ArrayList fieldIds = getMembersFieldIds();
        
        // Update members field ids according to the available ones
        ArrayList updatedFieldIds = new ArrayList();
        for (int i = 0; i < fieldIds.size(); i++)
        {
            String fieldId = (String)fieldIds.get(i);
            
            // Field
            EMDocumentField fieldInfo = EMDocumentField.resolveField(getContextId(), fieldId, schemaIds);
            if (fieldInfo != null)
            {
                updatedFieldIds.add(fieldId);
            }
        }
        
        return updatedFieldIds;
    }
    // endregion
    
    // region Summary Properties
    public boolean getDisableOverdueField()
    {
        // The overdue option stays enabled only while the date field is
        // SPEvoTaskStartDueDateField.defaultToKey, including when that value comes from the
        // default.
        return !CPStringUtility.areStringsEqual(getDateFieldId(), SPEvoTaskStartDueDateField.defaultToKey);
    }
    
    public String setDateFieldId(String value)
    {
        setStringProperty(dateFieldIdKey, value, null);
        return value;
    }
    
    public String getDateFieldId()
    {
        // The default is used only when the key is absent. A stored value is returned as is.
        if (!containsKey(dateFieldIdKey))
        {
            return SPEvoTaskStartDueDateField.defaultToKey;
        }
        
        return resolveStringForKey(dateFieldIdKey);
    }
    
    public String setDateRange(String value)
    {
        setStringProperty(dateRangeKey, value, null);
        return value;
    }
    
    public String getDateRange()
    {
        if (!containsKey(dateRangeKey))
        {
            return EMFilterItemDateBase.dateTimeFrame_ThisWeek;
        }
        
        return resolveStringForKey(dateRangeKey);
    }
    // endregion
    
    // region By Status Properties
    public String setGroupByFieldId(String value)
    {
        setStringProperty(groupByFieldIdKey, value, null);
        return value;
    }
    
    public String getGroupByFieldId()
    {
        if (!containsKey(groupByFieldIdKey))
        {
            return SPEvoTaskStatusField.defaultFieldKey;
        }
        
        return resolveStringForKey(groupByFieldIdKey);
    }
    // endregion
    
    // region Members
    public ArrayList setMemberIds(ArrayList members)
    {
        // The cache is cleared before storing, so the next resolveMembers reads the new ids.
        resetMembers(); // Clear the Members cached
        
        setListOfStringsProperty(membersPropKey, members, null);
        return members;
    }
    
    public ArrayList getMemberIds()
    {
        return resolveListForKey(membersPropKey);
    }
    
    protected void partialPropertyUpdated(String property, CPJSONObject patch)
    {
        super.partialPropertyUpdated(property, patch);
        
        // Patches that arrive through partial updates must invalidate the cached members just as
        // setMemberIds does.
        if (CPStringUtility.areStringsEqual(property, membersPropKey))
        {
            resetMembers();
        }
    }
    
    private void resetMembers()
    {
        _actualMembers = null;
    }
    
    /**
     * Null means "not resolved yet". Once built, the list holds only ids that EMMemberManager
     * resolved, and it survives until the member ids change.
     */
    ArrayList _actualMembers; // Cached members resolved from the member ids
    public ArrayList resolveMembers(String groupId)
    {
        // The cache does not depend on groupId. A different groupId affects only the empty-list
        // fallback below.
        if (_actualMembers == null)
        {
            // Resolve the members, skipping unknown ones
            _actualMembers = new ArrayList();
            
            ArrayList members = getMemberIds();
            for (int i = 0; i < members.size(); i++)
            {
                String memberId = (String)members.get(i);
                
                // Validate Member
                EMMember member = EMMemberManager.getMember(getContextId(), memberId);
                if (member != null)
                {
                    _actualMembers.add(member);
                }
            }
        }
        
        // If all of the members were somehow invalid then use group members insteads
        if (_actualMembers.size() == 0)
        {
            // An empty cache stays cached, so the group fallback is recomputed on every call and
            // is never stored.
            return resolveGroupMembers(groupId);
        }
        
        return _actualMembers;
    }
    
    public ArrayList resolveGroupMembers(String groupId)
    {
        // Start by checking to see if the group is a Workspaces
        ArrayList validMembers = new ArrayList();
        
        String groupType = EMManager.docTypeForDocId(getContextId(), groupId);
        // Only workspaces and projects contribute members. Any other group type yields an empty
        // list.
        if (DocumentLink.isWorkspace(groupType) || DocumentLink.isProject(groupType))
        {
            EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
            if (workspace != null)
            {
                ArrayList members = workspace.getMembers();
                
                // Add active members to the overall list
                for (int i = 0; i < members.size(); i++)
                {
                    EMMember member = (EMMember)workspace.getMembers().get(i);
                    // Disabled or unvalidated workspace members are left out.
                    if (!member.getIsDeactivated() && member.getValidated())
                    {
                        validMembers.add(member);
                    }
                }
            }
        }
        
        // Return the current group members
        return validMembers;
    }
    // endregion
    
    // region Filter Overrides
    public EMFilter createFilter(CPJSONObject filterData)
    {
        return new SPEvoTaskFilter(getContextId(), filterData);
    }
    
    /**
     * Works on the object returned by cloneObject(false), or on a new filter, never on getFilter()
     * itself. Returns null when no member field resolves, or when a summary widget cannot build
     * its date item.
     */
    public EMFilter createMembersFilter(String groupId, ArrayList schemaIds, ArrayList memberIds)
    {
        boolean ready = false;
        EMFilter filter = getFilter();
        if (filter == null)
        {
            filter = createFilter(null);
        }
        else
        {
            filter = (EMFilter)filter.cloneObject(false);
        }
        
        // Update the Filter Schema Ids
        filter.setSchemaIds(schemaIds);
        
        // Get the Filter Items
        ArrayList filterItems = filter.getItems();
        
        // Add the external filter items to the filter
        ArrayList fieldIds = resolveValidMemberFieldIds(schemaIds);
        
        // Only continue if there is at least 1 valid field
        boolean hasFields = fieldIds.size() > 0;
        if (hasFields)
        {
            // Start adding all of the field filters
            for (int i = 0; i < fieldIds.size(); i++)
            {
                String fieldId = (String)fieldIds.get(i);
                
                // Doc Field
                EMDocumentField docField = EMDocumentField.resolveField(getContextId(), fieldId, schemaIds);
                if (docField != null)
                {
                    ArrayList filterItemGroup = new ArrayList();
                    
                    // Create Filter Items for each member in the list
                    for (int j = 0; j < memberIds.size(); j++)
                    {
                        // Get the filter item specific to this field and value
                        EMFilterItemBase filterItem = docField.createFilterItem(fieldId, (String)memberIds.get(j));
                        // One item per field and member pair, all in group "members" joined by OR.
                        // For example, 2 fields and 3 members give up to 6 items. Items without a
                        // value are dropped.
                        if (filterItem != null && filterItem.getHasValue())
                        {
                            filterItem.setGroupId("members");
                            filterItem.setLogicalOperator(EMFilter.logicalOperator_OR);
                            filterItems.add(filterItem);
                        }
                    }
                }
            }
            
            // Member items are committed before the date item is appended below.
            filter.updateItems(filterItems); // Update
            
            // Add the excluded project ids to the filter
            ArrayList excludedProjectIds = resolveExcludedProjects(groupId);
            filter.setExcludeParentIds(excludedProjectIds);
            
            // If we are in a project then we add a filter for it to match the project.
            ArrayList projectList = resolveActualLocations(groupId);
            // The filter receives the result of ArrayUtility.copyCPList, not the list returned by
            // resolveActualLocations.
            projectList = ArrayUtility.copyCPList(projectList);
            
            filter.setParentIds(projectList);
            
            // If this is the summary type, then the filter is only ready once the date filter is added
            if (getIsSummary()) // only summary type has a date filter, status type has no filters included
            {
                // Date field
                EMDocumentField docField = EMDocumentField.resolveField(getContextId(), getDateFieldId(), schemaIds); // ONLY the current doc field specified by the date field ID
                if (docField != null)
                {
                    EMFilterItemBase filterItem = docField.createFilterItem(getDateFieldId(), getDateRange());
                    // Without a date item a summary widget yields no filter, even though the
                    // member items were already added.
                    if (filterItem != null)
                    {
                        // Re-read after updateItems so the date item is appended to the filter's
                        // current list.
                        filterItems = filter.getItems(); // General Filter Items as an array list
                        filterItems.add(filterItem);
                        
                        filter.updateItems(filterItems);
                        
                        ready = true;
                    }
                }
            }
            else
            {
                // The status type needs no date item, so member items alone make it ready.
                ready = true;
            }
        }
        
        // Return the active filter
        return ready ? filter : null;
    }
    // endregion
    
    // region Widget Overrides
    public EMOverviewWidgetThumbProvider createThumbProvider(String regId, ExecutionBlock executionBlock)
    {
        return new SPEvoOverviewMembersWidgetThumbProvider(regId, this, executionBlock);
    }
    
    public String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelOverviewMembers;
    }
    
    public boolean getSupportsFilter()
    {
        return true;
    }
    
    public boolean getSupportsDuplicate()
    {
        return true;
    }

    public boolean getSupportsRefreshing()
    {
        return true;
    }
    // endregion
}
