/*
 * Builds the Tasks tab's secondary navigation for one workspace. Each time the workspace updates,
 * workspaceUpdated rebuilds the whole subitem list and hands it to setItems: first the task lists,
 * then a separator, then the filters. List and saved-filter ids come from the task group and
 * filter managers for the current workspace. When the user can edit, "add" entries are included
 * that open the create dialogs through addTaskGroup and createTaskFilter. Navigation paths are
 * rooted at EMTaskGroupManager.navigationPath.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTeamTasksNavigationTabItem extends EMTeamBaseNavigationTabItem {
    
    /**
     * Section tags passed as the last argument of every subitem, together with the localized
     * section title: "0" marks the lists section and "1" marks the filters section.
     */
    public static String listSubItemType = "0";
    public static String filterSubItemType = "1";
    
    public SPEvoTeamTasksNavigationTabItem(String workspaceId) {
        super(workspaceId);        
    }
    
    public static String getRootPath() {
        return EMTaskGroupManager.navigationPath;
    }
    
    /**
     * Replaces the task's owners with a one-element list holding the member that matches the
     * current user file's identifier.
     */
    private void fillInMyTaskTemplate(EMTask task) {
        ArrayList owners = new ArrayList();
        owners.add(EMMemberManager.getMember(EMUserFileManager.getUserFile().getIdentifier()));
        task.setOwners(owners);
    }
    
    public String getTabDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionTasks);
    }
    
    
    public PathIcon getDescriptionIcon() {
        return EMIcons.icons().getCustomTabsTasksIcon();
    }
    
    protected void workspaceUpdated() {
        // The base class runs first so that getWorkspace and getCanEdit reflect the update before
        // the list is rebuilt. The order in which items are added below is the order in which they
        // are shown.
        super.workspaceUpdated();
        ArrayList items = new ArrayList();
        ArrayList groups = EMTaskGroupManager.manager().getCollectionIdsForGroup(getWorkspace());
        String listsTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists);
        int i;
        // Each task group id becomes a reorderable subitem that wraps a group view item.
        for(i = 0; i < groups.size(); i++) {
            items.add(new EMPrimaryNavigationReorderableSubitem(null, new SPEvoTaskGroupNavigationViewItem(getWorkspaceId(), (String)(groups.get(i))), listsTitle, listSubItemType));
        }
        
        // The empty state appears only when there are zero lists. Without edit rights
        // addGroupBlock stays null, so the empty state offers no add action.
        if (groups.size() == 0) {
            ObjectBlock addGroupBlock = null;
            if (getCanEdit()) {
                addGroupBlock = new ObjectBlock() {
                        public void invoke(Object obj) {
                            addTaskGroup((CPViewBase)obj);
                        }
                    };
            }
            items.add(new EMPrimaryNavigationSubitem(null, new EMEmptyStateNavigationViewItem(getPath(), getEmptyStateIcon(), true, getEmptyStateTitle(), getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), addGroupBlock), listsTitle, listSubItemType));
        }

        if (getCanEdit()) {
            // Without edit rights there is no add-list entry. With them, the entry carries the
            // create-task-list onboarding key.
            EMPrimaryNavigationSubitem ns = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), listsTitle, listSubItemType, new ObjectBlock() {
                    public void invoke(Object obj) {
                        addTaskGroup((CPViewBase)obj);
                    }
                });
            ns.setOnboardingKeyForAddItem(EMGoogleAnalyticsConstants.actionCreateTaskList);
            items.add(ns);
        }

        // The separator splits the lists section from the filters section.
        items.add(EMPrimaryNavigationSubitem.createSeparator());

        String filtersTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);
        // These three built-in filters (my tasks, due this week, overdue) are added whatever the
        // edit rights. They use plain subitems, so unlike the saved filters below they cannot be
        // reordered.
        items.add(new EMPrimaryNavigationSubitem(null, new SPEvoTaskMyTasksNavigationViewItem(getWorkspaceId(), EMLocalizationKeys.myTasks, null, SPEvoTaskMyTasksNavigationViewItem.createMyTasksFilter(getWorkspaceId(), null), null), filtersTitle, filterSubItemType));
        items.add(new EMPrimaryNavigationSubitem(null, new SPEvoTaskMyTasksNavigationViewItem(getWorkspaceId(), EMLocalizationKeys.dueThisWeek, null, SPEvoTaskMyTasksNavigationViewItem.createDueThisWeekFilter(getWorkspaceId(), null), null), filtersTitle, filterSubItemType));
        items.add(new EMPrimaryNavigationSubitem(null, new SPEvoTaskMyTasksNavigationViewItem(getWorkspaceId(), EMLocalizationKeys.overdue, null, SPEvoTaskMyTasksNavigationViewItem.createOverdueFilter(getWorkspaceId(), null), null), filtersTitle, filterSubItemType));

        // Saved filters for the workspace follow the built-ins as reorderable subitems.
        ArrayList filters = SPEVoTaskFilterManager.manager().getCollectionIdsForGroup(getWorkspace());
        for(i = 0; i < filters.size(); i++) {
            items.add(new EMPrimaryNavigationReorderableSubitem(null, new SPEvoTaskFilterNavigationViewItem(getWorkspaceId(), (String)(filters.get(i))), filtersTitle, filterSubItemType));
        }
        
        if (getCanEdit()) {
            items.add(EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), filtersTitle, filterSubItemType, new ObjectBlock() {
                    public void invoke(Object obj) {
                        createTaskFilter((CPViewBase)obj);
                    }
                }));
        }

        // The rebuilt list replaces the previous items in full on every update.
        setItems(items);
    }
    
    
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getNoTasksIcon();
    }
    
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks);
    }
    public String getEmptyStateSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskListEmptyStateSubtitle);
    }
    

    private void createTaskFilter(CPViewBase v) {
        SPEVoTaskFilterManager.manager().showCreateNewDocumentDialog(v, getWorkspaceId(), null);
    }
    
    
    
    public PathIcon getIcon() {
        return EMIcons.icons().getTasksRestIcon();
    }

    
    public PathIcon getSelectedIcon() {
        return EMIcons.icons().getTasksActiveIcon();
    }
    
    
    public String getPath() {
        return getRootPath();
    }
    public String getAnalyticsPath() {
        return getPath();
    }
    
    
    
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks);
    }

    
    /**
     * Builds the path parts [workspaceId, root path, filterId] and navigates to them with the flag
     * set to true.
     */
    private void navigateToNewTaskFilter(String filterId) {
        ArrayList pth = new ArrayList();
        pth.add(getWorkspaceId());
        pth.add(getRootPath());
        pth.add(filterId);
        CPNavigatorManager.navigateToPathParts(pth, true);
    }
    
    
    public String getToolTipTitle() {
        return getTitle();
    }
    
    
    
    private void addTaskGroup(CPViewBase v) {
        EMTaskGroupManager.manager().showCreateNewDocumentDialog(v, getWorkspaceId(), null);
    }
    
    
    public String getScorecardActionId() {
        return EMGoogleAnalyticsConstants.actionVisitTasks;
    }
    
    
    /**
     * The only drop key accepted is the tasks provider's drop-task key.
     */
    public ArrayList getDropKeys() {
        ArrayList keys = new ArrayList();
        keys.add(SPEvoTasksProvider.dropTaskKey);
        return keys;
    }
    public boolean supportsDropOverSecondaryNavArea(Object draggedObject) {
        // The answer ignores the dragged object and depends only on whether the theme reports a
        // large screen.
        return ThemeManager.theme().getIsLargeScreen();
    }   
    
    public String getUniqueId() {
        return "tsk";
    }
}
