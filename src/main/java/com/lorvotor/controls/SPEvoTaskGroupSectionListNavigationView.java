/*
 * Lists the sections of one task list. The constructor shows progress and registers for
 * notifications on the list; each taskGroupReceived hands the section ids to updateData and hides
 * the progress, and unload unregisters. A list with no sections is shown as a single placeholder
 * id, backed by a locally built EMTaskGroup that getDocumentById returns instead of doing a
 * lookup. The add-section footer appears only when the user can edit the list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskGroupSectionListNavigationView extends EMItemListNavigationViewBase implements EMTaskGroupDelegate {

    /**
     * True for exactly one section, and also for an empty list, which shows the placeholder.
     */
    boolean _singleSection;

    String _taskListId;

    String _regKey;

    /**
     * Made on the first empty list and reused after that; it carries only the placeholder
     * identifier.
     */
    EMTaskGroup _placeholderGroup;

    public SPEvoTaskGroupSectionListNavigationView(String taskListId, EMPrimaryNavigationViewItem item) {
        super(item, taskListId);

        _taskListId = taskListId;

        // Progress stays visible until the first taskGroupReceived.
        showProgress();

        _regKey = EMTaskGroupManager.registerForNotifications(_taskListId, this);
    }

    @Override
    protected String getDocType() {
        return DocumentLink.documentTypeTaskGroup;
    }

    @Override
    protected boolean getHasFooter() {

        return (EMUserFileManager.canEdit(EMTaskGroupManager.resolveTaskGroupDocumentOrInfo(_taskListId))? true : false);
    }

    @Override
    protected String getFooterText() {

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
    }

    @Override
    protected boolean getIsSingleItem() {

        return _singleSection;
    }

    @Override
    protected void addItemClicked(CPViewBase anchor) {

        CPPopupManager.showTextEditorPopup(
                anchor,
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon(),
                new StringBlock() {
                    @Override
                    public void invoke(String sender) {

                        finishAddingTaskGroup(sender);
                    }
                });
    }

    private void finishAddingTaskGroup(String name) {

        // The new section is created under this list, and its returned id is marked as newly
        // added.
        EMTaskGroupManager.addTaskGroupToGroup(name, _taskListId, new StringBlock() {
            @Override
            public void invoke(String sender) {

                setNewlyAddedDocumentId(sender);
            }
        });
    }

    @Override
    protected String resolveNameForDocument(ActivityTrackingBackingStore taskGroup){

        return super.resolveNameForDocument(taskGroup);
    }

    @Override
    public void taskGroupReceived(EMTaskGroup taskList) {

        ArrayList taskGroupIds = taskList.getTaskGroupIds();

        // Examples: ids [a] give true, [a, b] give false, and [] give true with the placeholder.
        _singleSection = (taskGroupIds.size() == 1);

        if (0 == taskGroupIds.size()) {

            _singleSection = true;

            // A fresh list is built, so the list returned by taskList is left unchanged.
            taskGroupIds = new ArrayList();

            taskGroupIds.add(EMTaskPath.sectionIdPlaceHolder);

            if (null == _placeholderGroup){

                _placeholderGroup = new EMTaskGroup();
                _placeholderGroup.setIdentifier(EMTaskPath.sectionIdPlaceHolder);
            }
        }

        updateData(taskGroupIds);
        hideProgress();
    }

    @Override
    protected ActivityTrackingBackingStore getDocumentById(String documentId) {

        // The placeholder id never reaches the base lookup.
        if (documentId.equals(EMTaskPath.sectionIdPlaceHolder)){

            return _placeholderGroup;
        }

        return super.getDocumentById(documentId);
    }

    @Override
    public void unload(){

        super.unload();

        EMTaskGroupManager.unregisterNotifications(_regKey, _taskListId);
    }
}
