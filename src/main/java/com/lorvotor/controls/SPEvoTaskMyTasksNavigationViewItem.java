/*
 * Provides a sidebar entry for a task list defined by a filter. One localization key serves as the
 * entry's path, analytics path and, once localized, its title. An optional theme color picks the
 * secondary cell identifier and tints the cell. The filter and a new-task template block are
 * handed to the task view that createDisplayView builds, along with any custom empty-state icon,
 * title and subtitle, so those must be set before the view is created. Static factories build the
 * filters for these entries: each starts with a "status not completed" item, adds assignee or date
 * items, and ends in a shared helper that sets parent-list-only, task group and workspace.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskMyTasksNavigationViewItem extends SPEvoNavigationViewItem 
{
    /**
     * Not read by this item; passed unchanged to every view created in createDisplayView.
     */
    ObjectBlock _templateNewTaskBlock;
    /**
     * Raw localization key. getPath and getAnalyticsPath return it as is, and only getTitle
     * localizes it.
     */
    String _titleLocKey;
    CPThemeColor _color;
    /**
     * Built by one of the static factories below, or supplied by the caller, and shared with each
     * display view created from this item.
     */
    SPEvoTaskFilter _filter;
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public SPEvoTaskMyTasksNavigationViewItem(String identifier, String titleLocKey, CPThemeColor color, SPEvoTaskFilter filter, ObjectBlock templateNewTaskBlock) {
        super(identifier);
        _templateNewTaskBlock = templateNewTaskBlock;
        _titleLocKey = titleLocKey;
        _color = color;
        _filter = filter;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public String getPath() {
        return _titleLocKey;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public String getUniqueIdentifier() {
        // A group id is appended when present, so key "k" with group "g" gives "k_g". Two
        // ungrouped items with the same key therefore get the same identifier.
        if(getGroupId() != null) {
            return getPath() + "_" + getGroupId();
        }
        else {
            return getPath();
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public String getDocType() {
        return DocumentLink.documentTypeTasksFilter;
    }
    
    public String getDocumentId() {
        // The entry is a filter and is not backed by a document, so there is no id to return.
        return null;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String getAnalyticsPath() {
        return _titleLocKey;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(_titleLocKey);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    /**@nodoc*/
    public String getSecondaryCellIdentifier() {
        // Colored items share a reuse identifier per color value, so cells of different colors are
        // not mixed when reused. Uncolored items all use "reorderable".
        if (_color != null) {
            return "colorcell_"+NativeStringUtility.toString(_color.getColor());
        }
        else {
            return "reorderable";
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public EMAppSideBarItem createSecondaryCell(String identifier, String reuseIdentifier) {
        EMAppSideBarItem cell = new EMAppSideBarItem(identifier, reuseIdentifier);
        
        // The color is applied only in the same case that produced a "colorcell_" identifier,
        // which keeps cell identity and look in step.
        if(_color != null) {
            cell.setColor(_color);
        }
        return cell;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private String _customEmptyStateTitle;
    
    /**
     * The setter returns the value it was given. The field is read only in createDisplayView, so a
     * change made after a view exists does not reach that view.
     */
    public String setCustomEmptyStateTitle(String title) {
        _customEmptyStateTitle = title;
        return title;
    }
    
    public String getCustomEmptyStateTitle() {
        return _customEmptyStateTitle;
    }
    
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private String _customEmptyStateSubtitle;
    
    public String setCustomEmptyStateSubtitle(String subtitle) {
        _customEmptyStateSubtitle = subtitle;
        return subtitle;
    }
    
    public String getCustomEmptyStateSubtitle() {
        return _customEmptyStateSubtitle;
    }
    
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private PathIcon _customEmptyStateIcon;
    
    public PathIcon setCustomEmptyStateIcon(PathIcon icon) {
        _customEmptyStateIcon = icon;
        return icon;
    }
    
    public PathIcon getCustomEmptyStateIcon() {
        return _customEmptyStateIcon;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public EMPrimaryNavigationViewBase createDisplayView() {
        // A new view is built on each call from the current filter, template and empty-state
        // values. Each view gets this item as its navigation item.
        return new SPEvoTaskMyTasksView(_filter, this, _templateNewTaskBlock,
                                             getCustomEmptyStateIcon(), getCustomEmptyStateTitle(), getCustomEmptyStateSubtitle());
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private static SPEvoTaskFilter createFilterWithItems(String workspaceId, String taskGroupId, ArrayList<EMFilterItemBase> items) {
        SPEvoTaskFilter filter = new SPEvoTaskFilter();
        // Every factory goes through this helper, so every filter built here is limited to parent
        // lists.
        filter.setParentListOnly(true);
        filter.setTaskGroupId(taskGroupId);
        filter.setWorkspaceId(workspaceId);
        // Items are handed over in list order, and each item carries its own logical operator
        // relative to the items around it.
        filter.updateItems(items);
        return filter;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    static public SPEvoTaskFilter createMyTasksFilter(String workspaceId, String taskGroupId) {
        ArrayList<EMFilterItemBase> items = new ArrayList<EMFilterItemBase>();
        
        // Shared first item in every factory: status not equal to completed, joined with AND.
        SPEvoTaskFilterItemStatus statusItem = new SPEvoTaskFilterItemStatus();
        statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        statusItem.setStatus(EMTask.eMTaskStateCompleted);
        statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
        items.add(statusItem);
        
        // Assignee conditions are added only for the cross-group view. With a task group id, the
        // filter keeps just the status item.
        if(taskGroupId == null) {
            EMUserFile userFile = EMUserFileManager.getUserFile();
            ArrayList<String> memberGroups = new ArrayList<String>();
            // The user's own identifier goes first, followed by each of the user's group ids.
            memberGroups.add(userFile.getIdentifier());
            ArrayUtility.addToCPReadOnlyList(memberGroups, userFile.getGroupIds());
            
            for(int i = 0; i < memberGroups.size(); i++) {
                SPEvoTaskFilterItemAssignee assignee = new SPEvoTaskFilterItemAssignee();
                // All assignee items share the group id "assigned", so they form one set of
                // conditions.
                assignee.setGroupId("assigned");
                
                // The first assignee is joined with AND and the rest with OR. For a user in two
                // groups this gives: AND user, OR group1, OR group2.
                if(i == 0) {
                    assignee.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
                }
                else {
                    assignee.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
                }
                
                assignee.setMember(EMMemberManager.getMember(memberGroups.get(i)));
                assignee.setOperator(SPEvoTaskFilter.filterOperator_Equals);
                items.add(assignee);
            }
        }
        
        return createFilterWithItems(workspaceId, taskGroupId, items);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    static public SPEvoTaskFilter createDueThisWeekFilter(String workspaceId, String taskGroupId) {
        ArrayList<EMFilterItemBase> items = new ArrayList<EMFilterItemBase>();
        
        SPEvoTaskFilterItemStatus statusItem = new SPEvoTaskFilterItemStatus();
        statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        statusItem.setStatus(EMTask.eMTaskStateCompleted);
        statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
        items.add(statusItem);
        
        SPEvoTaskFilterItemDueDate dueDateItem = new SPEvoTaskFilterItemDueDate();
        dueDateItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        // Due date within this week. The date-type constants come from the start-date item class
        // even here.
        dueDateItem.setDateType(SPEvoTaskFilterItemStartDate.dateType_ThisWeek);
        dueDateItem.setOperator(SPEvoTaskFilter.filterOperator_Contains);
        items.add(dueDateItem);
        
        return createFilterWithItems(workspaceId, taskGroupId, items);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    static public SPEvoTaskFilter createWeeklyPrioritiesFilter(String taskGroupId) {
        ArrayList<EMFilterItemBase> items = new ArrayList<EMFilterItemBase>();
        
        SPEvoTaskFilterItemStatus statusItem = new SPEvoTaskFilterItemStatus();
        statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        statusItem.setStatus(EMTask.eMTaskStateCompleted);
        statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
        items.add(statusItem);
        
        // All three date items share this group id: due this week (AND), start this week (OR), or
        // due before today (OR).
        String anyGroupId = "else";
        
        SPEvoTaskFilterItemDueDate dueDateItem = new SPEvoTaskFilterItemDueDate();
        dueDateItem.setGroupId(anyGroupId);
        dueDateItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        dueDateItem.setDateType(SPEvoTaskFilterItemStartDate.dateType_ThisWeek);
        dueDateItem.setOperator(SPEvoTaskFilter.filterOperator_Contains);
        items.add(dueDateItem);
        
        SPEvoTaskFilterItemStartDate startDateItem = new SPEvoTaskFilterItemStartDate();
        startDateItem.setGroupId(anyGroupId);
        startDateItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
        startDateItem.setDateType(SPEvoTaskFilterItemStartDate.dateType_ThisWeek);
        startDateItem.setOperator(SPEvoTaskFilter.filterOperator_Contains);
        items.add(startDateItem);
        
        SPEvoTaskFilterItemDueDate overdueItem = new SPEvoTaskFilterItemDueDate();
        overdueItem.setGroupId(anyGroupId);
        overdueItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
        overdueItem.setDateType(SPEvoTaskFilterItemStartDate.dateType_Today);
        overdueItem.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
        items.add(overdueItem);
        
        // Unlike the other factories, this one takes no workspace id and passes null.
        return createFilterWithItems(null, taskGroupId, items);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    static public SPEvoTaskFilter createOverdueFilter(String workspaceId, String taskGroupId) {
        ArrayList<EMFilterItemBase> items = new ArrayList<EMFilterItemBase>();
        
        SPEvoTaskFilterItemStatus statusItem = new SPEvoTaskFilterItemStatus();
        statusItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        statusItem.setStatus(EMTask.eMTaskStateCompleted);
        statusItem.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
        items.add(statusItem);
        
        SPEvoTaskFilterItemDueDate dueDateItem = new SPEvoTaskFilterItemDueDate();
        dueDateItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
        // Overdue means a due date less than today.
        dueDateItem.setDateType(SPEvoTaskFilterItemStartDate.dateType_Today);
        dueDateItem.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
        items.add(dueDateItem);
        
        return createFilterWithItems(workspaceId, taskGroupId, items);
    }
}
