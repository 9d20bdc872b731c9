/*
 * Backs one task group's entry in the sidebar navigation. The constructor registers for
 * info-document callbacks under the group id, and unload removes that registration with the stored
 * key. Each received document fires the item-updated block, if one is set. The overflow menu
 * offers rename when the group is editable, then the manager's own items, then a confirmed delete
 * when it is deletable. The secondary cell accepts dropped tasks and sections: acceptsDropObject
 * stores the drop type in _currentDropType and onContentDropped reads it, so the accept call has
 * to come before the drop call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskGroupNavigationViewItem extends SPEvoNavigationViewItem implements LinkedInfoDocumentDelegate {

    /**
     * Group id that serves as the path, the unique identifier, the document id and the key for
     * every manager lookup and registration.
     */
    String _taskGroupId;

    /**
     * Key returned by registerInfoDocumentCallback; unload must pass it back together with the
     * group id to unregister.
     */
    String _regKey;

    //region Init

    /**
     * Initializes a new instance of the {@link SPEvoTaskGroupNavigationViewItem} class.
     */
    public SPEvoTaskGroupNavigationViewItem(String parentId, String taskGroupId) {
        super(parentId);

        _taskGroupId = taskGroupId;

        // Registering here pairs with the unregister call in unload; an item that is never
        // unloaded keeps receiving callbacks.
        _regKey = EMTaskGroupManager.manager().registerInfoDocumentCallback(_taskGroupId, this);
    }

    //endregion

    //region SPEvoNavigationViewItem Overrides

    @Override
    public String getPath() {
        return _taskGroupId;
    }

    @Override
    public String getUniqueIdentifier() {
        // Identity and path are both the bare task group id.
        return getPath();
    }

    public String getDocType()
    {
        return DocumentLink.documentTypeTaskGroup;
    }

    public String getDocumentId()
    {
        return _taskGroupId;
    }

    public String getTitle() {

        // May yield null while neither the document nor its info has been loaded, in which case
        // the title is null.
        final LinkedDocument taskGroup = EMTaskGroupManager.manager().getDocumentOrInfo(_taskGroupId);

        return (taskGroup != null? taskGroup.getName() : null);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {

        return new SPEvoTaskGroupView(_taskGroupId, this);
    }


    @Override
    public ArrayList resolveOverflowItems(final CPGridViewItemOverflowCell cell) {

        // Menu order: rename, then items added by the manager, then a spacer and delete.
        ArrayList rc = new ArrayList();

        if (getCanEdit()) {
            rc.add(
                    new CPPopupListItem(EMIcons.icons().getRenameIcon(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
                            cell,
                            new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(final Object sender) {

                                    renameTaskGroup(cell);

                                    return true;
                                }
                            }));
        }

        // The manager appends its own entries directly into rc.
        EMTaskGroupManager.manager().addDocumentOverflowItems(cell, _taskGroupId, getGroupId(), rc);

        if (getCanDelete()){
            // The spacer is added only when something precedes delete, so a delete-only menu has
            // no leading spacer.
            if (rc.size() > 0) {
                rc.add(new CPPopupListItemSpacer());
            }

            rc.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                    null,
                    new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object sender) {

                            // Deletion waits for confirmation rather than running at once.
                            askToDeleteTaskGroup();

                            return true;
                        }
                    }));
        }

        return rc;
    }

    private void askToDeleteTaskGroup() {

        // deleteTaskGroup is reached only through the block passed to this prompt; the title goes
        // into the prompt's heading.
        CPPopupManager.ask(EMUtility.getRootView(),
                "Delete " + getTitle(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                ThemeManager.theme().getErrorColor().getNative(),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object sender) {

                        deleteTaskGroup();
                    }
                }, null);
    }

    protected boolean getCanEdit(){

        // Edit and delete rights are both judged on the full group or, failing that, on its info.
        return EMUserFileManager.canEdit(getTaskGroupOrTaskGroupInfo());
    }

    protected boolean getCanDelete(){

        return EMUserFileManager.canDelete(getTaskGroupOrTaskGroupInfo());
    }

    protected EMTaskGroup getTaskGroupOrTaskGroupInfo(){

        // The full document is preferred and the info is the fallback; the result is null when
        // neither resolves.
        EMTaskGroup rc = EMTaskGroupManager.resolveTaskGroup(_taskGroupId);

        if (rc == null){

            rc = EMTaskGroupManager.resolveTaskGroupInfo(_taskGroupId);
        }

        return rc;
    }

    private void deleteTaskGroup() {

        EMTaskGroupManager.del(_taskGroupId);
    }

    private void renameTaskGroup(CPViewBase anchor) {

        // The editor opens prefilled with the current title, and the entered text goes to
        // finishRenamingTaskGroup.
        CPPopupManager.showTextEditorPopup(
                anchor,
                getTitle(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.list),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon(),
                new StringBlock() {
                    @Override
                    public void invoke(String sender) {

                        finishRenamingTaskGroup(sender);
                    }
                });
    }

    private void finishRenamingTaskGroup(String newName) {

        // The name is set on whichever object resolved, which may be the info rather than the full
        // document, and that object is saved with a localized renamed message.
        EMTaskGroup taskGroup = getTaskGroupOrTaskGroupInfo();
        taskGroup.setName(newName);

        EMTaskGroupManager.updateTaskGroup(taskGroup, NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskListRenamed));
    }

     public EMAppSideBarItem createSecondaryCell(final String reuseCellIdentifier, final String title) {

        // Only dragged tasks and task sections are accepted by this cell.
        ArrayList acceptedDnDTypesForDocs = new ArrayList();
        acceptedDnDTypesForDocs.add(SPEvoTasksProvider.dropTaskKey);
        acceptedDnDTypesForDocs.add(SPEvoTasksProvider.dropTaskSectionKey);

        return new EMAppDroppableSideBarItem(
                getGroupId(), acceptedDnDTypesForDocs,
                new CancellableObjectStringObjectBlock() {
                    @Override
                    public boolean invoke(Object sender1, String sender2, Object sender3) {

                        return acceptsDropObject((EMAppDroppableSideBarItem)sender1, sender2, sender3);
                    }
                },
                new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object sender1, Object sender2) {

                        onContentDropped((EMAppDroppableSideBarItem)sender1, sender2);
                    }
                },
                reuseCellIdentifier,
                title);
    }

    /**
     * Shared between the accept and drop callbacks; it always holds the type from the most recent
     * accept check.
     */
    String _currentDropType;

    private boolean acceptsDropObject(EMAppDroppableSideBarItem sideBarItem, String sender2, Object sender3) {

        // Recorded before the selection check, so a refused drop still overwrites the stored type.
        _currentDropType = sender2;

        //if i'm already selected, i can't drop a document on myself.
        EMPrimaryNavigationSubitem cellNavItem = (EMPrimaryNavigationSubitem)sideBarItem.getData();
        // A selected cell is already showing this group's content, so it refuses the drop.
        if (cellNavItem.getIsSelected()) {

            return false;
        }

        return true;
    }

    private void onContentDropped(final EMAppDroppableSideBarItem sideBarItem, Object sender2){

        EMPrimaryNavigationSubitem cellNavItem = (EMPrimaryNavigationSubitem)sideBarItem.getData();

        // The target group comes from the cell's data, not from this item.
        final SPEvoTaskGroupNavigationViewItem groupItem = (SPEvoTaskGroupNavigationViewItem) cellNavItem.getViewItem();

        // With the task key the payload is a task id; any other accepted type is treated as a
        // section id.
        if (CPStringUtility.areStringsEqual(_currentDropType, SPEvoTasksProvider.dropTaskKey)) {

            final String taskId = (String) sender2;

            // The full group is fetched first because choosing a section needs getTaskGroupIds;
            // the move runs in the callback.
            EMTaskGroupManager.manager().requestDocument(groupItem._taskGroupId, new ObjectBlock() {
                @Override
                public void invoke(Object sender) {

                    moveTaskToList(sideBarItem, taskId, (EMTaskGroup)sender);
                }
            });
        }
        else {

            String sectionId = (String)sender2;

            // A null section id is ignored.
            if (null != sectionId) {

                moveSectionToList(sectionId, groupItem._taskGroupId);
            }
        }
    }

    private void moveTaskToList(EMAppDroppableSideBarItem sideBarItem, final String taskId, EMTaskGroup list) {

        // Section ids of the target list. For example, one id moves the task straight there, three
        // ids open a three-entry picker, and none creates a new section first.
        ArrayList mungedEntitySections = list.getTaskGroupIds();
        if (mungedEntitySections.size() > 0) {

            if (mungedEntitySections.size() == 1) {

                //we can move straight over to the one section
                moveTaskToSection(taskId, (String)list.getTaskGroupIds().get(0));
            }
            else {

                //a selection UI
                ArrayList pickSectionOptions = new ArrayList();

                for (int i = 0; i < mungedEntitySections.size(); i++) {//this give us an array of options
                    String aSectionid = (String)mungedEntitySections.get(i);
                    // Each section is resolved as a document or its info to get its name and
                    // identifier for the picker entry.
                    final EMTaskGroup aSection = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(aSectionid);

                    // The section identifier is stored as the entry's object and comes back as
                    // sender when the entry is picked.
                    pickSectionOptions.add(new CPPopupListItem(null, aSection.getName(), aSection.getIdentifier(), new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object sender) {

                            String listId = (String)sender;
                            moveTaskToSection(taskId, listId);

                            return true;
                        }
                    }));
                }

                CPPopupManager.showList(sideBarItem, sideBarItem, pickSectionOptions, CPPopupPosition.RIGHT, null, null);
            }
        } else {

            // With no sections, an unnamed section is created under the list, and the task moves
            // into it once the new id is returned.
            EMTaskGroupManager.addTaskGroupToGroup(null, list.getIdentifier(), new StringBlock() {
                @Override
                public void invoke(String sender) {

                    childTaskGroupCreated(taskId, sender);
                }
            });
        }
    }

    private void childTaskGroupCreated(String taskId, String taskGroupId) {

        moveTaskToSection(taskId, taskGroupId);
    }

    private void moveTaskToSection(String taskId, String sectionId) {

        EMTask task = EMTaskManager.getTask(taskId);

        // Only the target section is given; the other move arguments are null.
        EMTaskManager.moveTask(task, sectionId, null, null, null, null);
    }

    private void moveSectionToList(String sectionId, String listId) {

        // The move is made by relinking: the old parent link is staged for removal, a parent link
        // to the new list is staged for addition, and both are saved together with no message.
        EMTaskGroup section = EMTaskGroupManager.resolveTaskGroup(sectionId);

        section.addSingleLinkToRemoveById(section.getParentListId());

        section.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, listId));

        EMTaskGroupManager.updateTaskGroup(section, null);
    }

    @Override
    public String getSecondaryCellIdentifier() {

        // Fixed reuse identifier for the secondary cells created by createSecondaryCell.
        return "tgc";
    }
    //endregion

    //region LinkedInfoDocumentDelegate

    @Override
    public void linkedInfoDocumentReceived(LinkedDocument taskGroup) {

        // The update block is optional; without one a received document changes nothing.
        if (null != getItemUpdatedBlock()){

            getItemUpdatedBlock().invoke();
        }
    }

    @Override
    public void linkedInfoDocumentError(String mungedEntityId, CloudError error) {

    }

    //endregion

    //region Overrides

    @Override
    public void unload(){

        super.unload();

        // The base unload runs first, then the callback registered in the constructor is removed.
        EMTaskGroupManager.manager().unregisterInfoDocumentCallback(_regKey, _taskGroupId);
    }

    //endregion

    @Override
    public String getAnalyticsPath(){

        return "taskGroup";
    }

}
