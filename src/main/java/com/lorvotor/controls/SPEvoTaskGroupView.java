/*
 * Shows the tasks of one task group, with an optional local quick filter. The filter is kept in
 * CPMemoryStateManager under the group id followed by "localFilter", restored in the constructor,
 * and reapplied through update whenever the group notifies or the filter changes. filterUpdated is
 * the one path that stores or clears the filter, refreshes the list and rebuilds the nav bar.
 * Saving turns a copy of the quick filter into a named workspace filter; on success the quick
 * filter is cleared, and on failure it is reloaded from memory.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskGroupView extends SPEvoTasksViewBase implements EMTaskGroupDelegate {

    String _taskGroupId;

    String _regTaskGroupKey;

    /**
     * Null means no quick filter is applied; any other value is also what the memory key holds.
     */
    SPEvoTaskFilter _localFilter;


    public SPEvoTaskGroupView(String taskGroupId, EMTeamNavigationViewItem parentItem) {

        super(parentItem);

        _taskGroupId = taskGroupId;

        // The filter stored for this group is restored, so it survives the view being recreated.
        if (CPMemoryStateManager.containsKey(getLocalFilterMemoryKey())) {

            _localFilter = new SPEvoTaskFilter(CPMemoryStateManager.getJsonValue(getLocalFilterMemoryKey()));
        }

        // Removed in unload using this key.
        _regTaskGroupKey = EMTaskGroupManager.registerForNotifications(_taskGroupId, this);
    }

    @Override
    protected void addAdditionalBarItems(ArrayList entityRootNavBarItems){

        // The add-task button appears only for editable groups.
        if (getCanEdit()) {

            entityRootNavBarItems.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.task),
                    null, null, null,
                    new ListBlock() {
                        @Override
                        public void invoke(ArrayList sender) {

                            setAddItems(sender);
                        }
                    }));
        }
    }

    private boolean getCanEdit() {

        // A null document id is treated as not editable.
        if (null != getDocumentId()) {

            final LinkedDocument doc = EMManager.managerForDocType(getDocType()).getDocumentOrInfo(getDocumentId());

            return EMUserFileManager.canEdit(doc);
        }

        return false;
    }

    private void setAddItems(final ArrayList sender) {

        sender.add(new EMRootActionItem(EMIcons.icons().getTasksIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.task), new ObjectBlock() {
            @Override
            public void invoke(Object target) {

                showAddDocument((CPViewBase)target);
            }
        }));
    }

    @Override
    public void taskGroupReceived(EMTaskGroup taskGroup) {

        // Any change to the group reapplies the current filter, which may be null.
        update(_localFilter);
    }

    @Override
    protected String getLocalFilterMemoryKey() {

        // For example, group "abc" gives the key "abclocalFilter".
        return _taskGroupId + "localFilter";
    }

    @Override
    protected String getSaveFilterAsTitle() {

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
    }

    @Override
    protected ObjectBlock getSaveFilterAsAction()
    {
        return new ObjectBlock() {
            @Override
            public void invoke(Object anchor) {

                saveAsQuickView((CPViewBase)anchor);
            }
        };
    }

    private void saveAsQuickView(CPViewBase anchor) {

        CPPopupManager.showTextEditorPopup(
                anchor,
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getPlusIcon(),
                new StringBlock() {
                    @Override
                    public void invoke(String sender) {

                        finishSavingQuickFilter(sender);
                    }
                });
    }

    private void finishSavingQuickFilter(String name) {

        // Turns the local quick filter into a saved filter: the group id moves from its field into
        // a task group item, and the filter stops being basic. Expects _localFilter to be set.
        // A copy is edited, so the stored quick filter stays as it was if the save fails.
        _localFilter = new SPEvoTaskFilter(_localFilter.cloneJSON());
        _localFilter.setName(name);

        // The group id moves out of the filter's field and into a task group item placed first in
        // the item list.
        String taskGroupId = _localFilter.getTaskGroupId();

        ArrayList newItems = _localFilter.getItems();
        SPEvoTaskFilterItemTaskGroup taskGroupItem = new SPEvoTaskFilterItemTaskGroup();
        taskGroupItem.setTaskGroupId(taskGroupId);

        _localFilter.setTaskGroupId(null);
        newItems.add(0, taskGroupItem);

        _localFilter.setIsBasicFilter(false);
        _localFilter.updateItems(newItems);


        ProgressHelper.showProgress(this);

        // The workspace comes from the provider's suggested path, and its doc type is derived from
        // its id.
        String workspaceId = getTaskProvider().getSuggestedPath().workspaceId;

        SPEVoTaskFilterManager.addTasksFilter(_localFilter, workspaceId, EMManager.docTypeForDocId(workspaceId), new StringBlock() {
            @Override
            public void invoke(String sender) {

                localFilterSaved();
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError sender) {

                localFilterFailedToSave();
            }
        });
    }

    private void localFilterSaved() {

        // Passing null clears the quick filter and its stored copy, since the saved filter now
        // exists on its own.
        filterUpdated(null);
        ProgressHelper.hideProgress(this, false);
    }

    private void localFilterFailedToSave() {

        // The stored copy still holds the quick filter as it was before the save attempt.
        _localFilter = new SPEvoTaskFilter(CPMemoryStateManager.getJsonValue(getLocalFilterMemoryKey()));

        ProgressHelper.hideProgress(this, false);

        CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed),
                null, null);
    }

    @Override
    protected String getDocType() {
        return DocumentLink.documentTypeTaskGroup;
    }

    @Override
    protected String getDocumentId() {
        return _taskGroupId;
    }

    @Override
    protected void providerReady() {

        super.providerReady();

        setOnboardingForNavBarOverflow(EMGoogleAnalyticsConstants.actionOpenGroupByPicker);
        setOnboardingForViewType(EMGoogleAnalyticsConstants.actionChangedViewType);
    }

    @Override
    protected void itemUpdated(){

        super.itemUpdated();

        ArrayList items = new ArrayList();
        addGroupByAndViewTypeItems(items);

        // The filter button shows when bar items are supported, or whenever a quick filter is
        // active.
        if (getBarItemsSupported() || null != _localFilter) {
            PathIcon icon = null;

            // The outline icon marks no filter and the filled icon marks an active one.
            if (null == _localFilter) {

                icon = EMIcons.icons().getFilterOutlineIcon();
            }
            else {

                icon = EMIcons.icons().getFilterIcon();
            }

            items.add(new EMPrimaryNavigationViewNavBarItem(icon, null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), null, new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    showFilterDialog();
                }
            }));
        }

        addOverflowItem(items);

        getItem().setNavBarItems(items);
    }


    private void showFilterDialog() {

        // The dialog receives the current filter, and whatever it returns, including null, goes
        // through filterUpdated.
        SPEvoTaskQuickFilterView.show(getTaskProvider().getSuggestedPath().workspaceId,
                _taskGroupId,
                _localFilter,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {

                        filterUpdated((SPEvoTaskFilter) o);
                    }
                });
    }

    private void filterUpdated(SPEvoTaskFilter filter) {

        _localFilter = filter;

        if (null == _localFilter){

            // Removing the key keeps the constructor from restoring a cleared filter.
            CPMemoryStateManager.remove(getLocalFilterMemoryKey());

        } else {

            CPMemoryStateManager.setJsonValue(getLocalFilterMemoryKey(), _localFilter);
        }
        update(_localFilter);

        // The nav bar is rebuilt so the filter icon matches the new state.
        itemUpdated();
    }

    @Override
    public void showAddDocument(final CPViewBase anchor) {

        super.showAddDocument(anchor);

        // The create dialog is seeded with the provider's suggested path.
        SPEvoCreateNewTaskView.showAsDialog(getTaskProvider().getSuggestedPath(),
                null, null, false, null);
    }

    @Override
    public void unload(){

        super.unload();

        EMTaskGroupManager.unregisterNotifications(_regTaskGroupKey, _taskGroupId);
    }

    @Override
    protected boolean getIsActualDocument(){

        return true;
    }
}
