package com.lorvotor.controls;

import java.util.ArrayList;

//this item represents the list of tasks for a team itemlist, used to navigate from one team itemlist into the tasks (given a list of ids)
class SPEvoTaskListNavigationViewItem extends EMItemListNavigationViewItemBase {

    String _taskListId;

    public SPEvoTaskListNavigationViewItem(String taskListIdValue, EMTeamListNavigationViewItemInfo itemInfo, String organizationId) {
        super(itemInfo, organizationId);

        _taskListId = taskListIdValue;
    }

    /**
     * Always final, so navigation stops at this item and no child is created.
     */
    @Override
    public boolean getIsFinalSelection(){

        return true;
    }

    @Override
    public String getPath() {

        return _taskListId;
    }

    @Override
    public String getUniqueIdentifier() {

        return _taskListId;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {

        return new SPEvoTaskListNavigationView(_taskListId, this);
    }

    @Override
    public String getTitle() {

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks).toUpperCase();
    }

    @Override
    public boolean navigateTo(int selectionIndex, ArrayList selectionPath) {

        super.navigateTo(selectionIndex, selectionPath);

        // An index past the end of the path leaves the navigation id unchanged.
        if (selectionIndex < selectionPath.size()) {
            String memberId = (String)selectionPath.get(selectionIndex);

            //update our selection path
            setNavigationId(memberId);
        }

        return true;
    }

    public String getAnalyticsPath(){

        return "taskList";
    }

}
