/*
 * Builds the tasks tab in three sections, each tagged with its own sub-item type: a view of tasks
 * assigned to the user, the user's task lists, and filters. The lists section works like the pins
 * tab: one reorderable entry per list id, an empty-state entry when there are none, then an add
 * entry. The filters section puts two fixed views (weekly priorities and overdue) before the
 * user's saved filters and ends with an add entry. A separator follows each of the first two
 * sections. The add actions open the create dialogs of the task group manager or the task filter
 * manager for the current user, and tasks started from the assigned view get the user as their
 * owner.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoMyTasksNavigationTabItem extends EMPrimaryNavigationTabItem {
    public SPEvoMyTasksNavigationTabItem() {
        this.setupItems(new ArrayList<EMPrimaryNavigationSubitem>());
    }

    protected void setupItems(ArrayList<EMPrimaryNavigationSubitem> primaryItems) {
        // This assumes a user file is loaded, because its identifier is read without a null check.
        EMUserFile userFile = EMUserFileManager.getUserFile();
        String userId = userFile.getIdentifier();

        // The member id is converted once into its assign-to form, and that form is reused by the
        // assigned, weekly-priorities and overdue filters.
        String assignedToId = EMTaskGroupManager.convertMemberIdToAssignToId(userId);
        {
            SPEvoTaskFilter filter = SPEvoTaskMyTasksNavigationViewItem.createMyTasksFilter(null, assignedToId);
            // On top of the my-tasks filter, this flag limits the view to tasks assigned to the
            // user.
            filter.setOnlyShowMyAssignedTasks(true);

            // The block receives each task started from this view and passes it to
            // fillInMyTaskTemplate, which makes the current user its owner.
            SPEvoTaskMyTasksNavigationViewItem item = new SPEvoTaskMyTasksNavigationViewItem(userId,
                    EMLocalizationKeys.assignedTasks,
                    null,
                    filter,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object info) {
                            SPEvoMyTasksNavigationTabItem.this.fillInMyTaskTemplate((EMTask) info);
                        }
                    });

            // These custom empty-state texts and this icon apply only to the assigned view; the
            // tab's own empty-state getters are not involved.
            item.setCustomEmptyStateIcon(EMIcons.icons().getMyTasksIcon());
            item.setCustomEmptyStateTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.myTasksEmptyStateTitle));
            item.setCustomEmptyStateSubtitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.myTasksEmptyStateSubtitle));
            primaryItems.add(new EMPrimaryNavigationSubitem(null, item, null, SPEvoMyTasksNavigationTabItem.assignedSubItemType));
            primaryItems.add(EMPrimaryNavigationSubitem.createSeparator());
        }

        EMTaskGroupManager mgr = EMTaskGroupManager.manager();
        {
            ArrayList<String> listIds = mgr.getCollectionIdsForGroup(userFile);

            // One localized group name labels every list entry, the empty-state entry and the add
            // entry, so the three kinds of entry are grouped under a single heading.
            String listGroupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists);
            for (int i = 0; i < listIds.size(); i++) {
                String orgId = listIds.get(i);
                // Each list id becomes a reorderable entry tagged listSubItemType, in the order
                // the task group manager returns the ids.
                primaryItems.add(new EMPrimaryNavigationReorderableSubitem(null, new SPEvoTaskGroupNavigationViewItem(userFile.getIdentifier(), orgId), listGroupName, SPEvoMyTasksNavigationTabItem.listSubItemType));
            }

            // When there are no lists, an empty-state entry with a create-list action is placed
            // before the add entry; for example, zero lists still give two entries in this
            // section.
            if (listIds.size() == 0) {
                EMEmptyStateNavigationViewItem emptyStateItem = new EMEmptyStateNavigationViewItem(this.getPath(),
                        this.getEmptyStateIcon(),
                        true,
                        this.getEmptyStateTitle(),
                        this.getEmptyStateSubtitle(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.list),
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object info) {
                                SPEvoMyTasksNavigationTabItem.this.addTaskGroup((CPViewBase) info);
                            }
                        });
                primaryItems.add(new EMPrimaryNavigationSubitem(null, emptyStateItem, listGroupName, SPEvoMyTasksNavigationTabItem.listSubItemType));
            }

            EMPrimaryNavigationSubitem item;
            primaryItems.add(item = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), listGroupName, SPEvoMyTasksNavigationTabItem.listSubItemType, new ObjectBlock() {
                @Override
                public void invoke(Object info) {
                    SPEvoMyTasksNavigationTabItem.this.addTaskGroup(((CPViewBase) info));
                }
            }));
            // The add-list entry carries an onboarding key taken from the create-task-list
            // analytics action.
            item.setOnboardingKeyForAddItem(EMGoogleAnalyticsConstants.actionCreateTaskList);
            primaryItems.add(EMPrimaryNavigationSubitem.createSeparator());
        }
        // The localized "filters" title groups the fixed views, the saved filters and the
        // add-filter entry.
        String titleFilter = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);
        {
            // The two built-in filter views pass no task callback, unlike the assigned view, so
            // tasks started from them get no owner filled in.
            primaryItems.add(new EMPrimaryNavigationSubitem(null,
                            new SPEvoTaskMyTasksNavigationViewItem(userId,
                                    EMLocalizationKeys.weeklyPriorities,
                                    null,
                                    SPEvoTaskMyTasksNavigationViewItem.createWeeklyPrioritiesFilter(assignedToId),
                                    null),
                    titleFilter,
                    SPEvoMyTasksNavigationTabItem.filterSubItemType));
            primaryItems.add(new EMPrimaryNavigationSubitem(null,
                            new SPEvoTaskMyTasksNavigationViewItem(userId,
                                    EMLocalizationKeys.overdue,
                                    null,
                                    SPEvoTaskMyTasksNavigationViewItem.createOverdueFilter(null, assignedToId),
                                    null),
                    titleFilter,
                    SPEvoMyTasksNavigationTabItem.filterSubItemType));

            SPEVoTaskFilterManager mgr2 = SPEVoTaskFilterManager.manager();
            ArrayList<String> filterIds = mgr2.getCollectionIdsForGroup(userFile);
            // Saved filters come after the two fixed views, in the order the filter manager
            // returns them, and only the saved ones can be reordered.
            for (int i = 0; i < filterIds.size(); i++) {
                primaryItems.add(new EMPrimaryNavigationReorderableSubitem(null, new SPEvoTaskFilterNavigationViewItem(userId, filterIds.get(i)), titleFilter, SPEvoMyTasksNavigationTabItem.filterSubItemType));
            }

            primaryItems.add(EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), titleFilter, SPEvoMyTasksNavigationTabItem.filterSubItemType, new ObjectBlock() {
                @Override
                public void invoke(Object info) {
                    SPEvoMyTasksNavigationTabItem.this.createTaskFilter((CPViewBase) info);
                }
            }));
        }

        this.setItems(primaryItems);
    }

    private void addTaskGroup(CPViewBase sourceView) {
        EMTaskGroupManager.manager().showCreateNewDocumentDialog(sourceView, EMUserFileManager.getUserFile().getIdentifier(), null);
    }

    /**
     * Builds a new list that holds only the current user's member and passes it to setOwners.
     */
    private void fillInMyTaskTemplate(EMTask task) {
        // Add yourself as an owner
        ArrayList owners = new ArrayList();
        owners.add(EMMemberManager.getMember(EMUserFileManager.getUserFile().getIdentifier()));

        task.setOwners(owners);
    }

    private void createTaskFilter(CPViewBase sourceView) {
        EMUserFile user = EMUserFileManager.getUserFile();
        SPEVoTaskFilterManager mgr = SPEVoTaskFilterManager.manager();
        String userId = user.getIdentifier();
        mgr.showCreateNewDocumentDialog(sourceView, userId, null);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUserStateDocType() {
        return DocumentLink.documentTypeUserFile;
    }

    @Override
    public String getUserStateDocId() {
        // When no user file is loaded, the id falls back to the one the base class gives.
        EMUserFile user = EMUserFileManager.getUserFile();
        if (user != null) {
            return user.getIdentifier();
        }
        return super.getUserStateDocId();
    }

    @Override
    public String getAnalyticsPath() {
        return this.getPath();
    }

    @Override
    public String getPath() {
        return navPath;
    }

    public static String navPath = "tasks";
    /**
     * The types 0, 1 and 2 tag the assigned, list and filter sections, in the order the sections
     * are added.
     */
    public static String assignedSubItemType = "0";
    public static String listSubItemType = "1";
    public static String filterSubItemType = "2";
}
