package com.lorvotor.controls;

import java.util.ArrayList;

//this item represents the list of sections for a team itemlist, used to navigate from one team itemlist into the sections (given a list of sections ids)
class SPEvoTaskGroupSectionListNavigationViewItem extends EMItemListNavigationViewItemBase {

    EMPrimaryNavigationViewItem _child;

    public static String selectionType = "taskSection";

    String _taskListId;

    public SPEvoTaskGroupSectionListNavigationViewItem(String taskListIdValue, EMTeamListNavigationViewItemInfo itemInfo, String organizationId) {
        super(itemInfo, organizationId);

        _taskListId = taskListIdValue;
    }

    public String getItemTypeIdentifier() {

        return selectionType;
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
    public String getTitle() {

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections).toUpperCase();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {

        return new SPEvoTaskGroupSectionListNavigationView(_taskListId, this);
    }

    @Override
    public boolean navigateTo(int selectionIndex, ArrayList selectionPath) {

        // selectionPath holds one id per navigation level, and selectionIndex is this item's
        // level.
        super.navigateTo(selectionIndex, selectionPath);

        if (selectionIndex < selectionPath.size()) {
            String memberId = (String)selectionPath.get(selectionIndex);

            // Only a non-final selection gets a child. A final selection drops any existing child.
            if (!getIsFinalSelection()){

                //if i don't already have a child section dedicated to this member, create one and associate
                if (null == _child || !_child.getPath().equals(memberId)) {

                    // An existing child is kept only when its path equals the member id. Otherwise
                    // it is unloaded before the replacement is created.
                    resetCurrentChild();
                    _child = EMTaskManager.manager().createChildDocumentListNavigationViewItemForDocumentId(memberId, getItemInfo(), getSelectionItemTypeIdentifier());
                }

                //pass on the navigation path to the child.
                _child.navigateTo(selectionIndex + 1, selectionPath);

            } else {

                resetCurrentChild();
            }

            //update our selection path
            setNavigationId(memberId);
        }
        else {

            // A path that ends before this level clears the child.
            resetCurrentChild();
        }

        return true;
    }

    @Override
    public void resetCurrentChild(){ //remove old information

        super.resetCurrentChild();

        if (null != _child){

            // The child is unloaded before its reference is dropped so its own teardown still
            // runs.
            _child.unload();
            _child = null;
        }
    }

    @Override
    public EMPrimaryNavigationViewItem getChild() {

        return _child;
    }

    @Override
    public String getAnalyticsPath() {

        return "sectionList";
    }

}
