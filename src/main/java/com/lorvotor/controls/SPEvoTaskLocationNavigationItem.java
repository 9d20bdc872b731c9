/*
 * A navigation item for choosing where a task goes, built on the item-location picker with a
 * "next" footer. The start path's list and section are appended as extra path parts. On next,
 * nextClicked builds a new EMTaskPath from the selected team, list and section items, checks edit
 * rights on the workspace, and calls addItem with the deepest id. When a path-selected block was
 * given, that block receives the path and the item finishes. checkIfTaskIsReady closes the window
 * and opens the create-task dialog once no image card loads are outstanding.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskLocationNavigationItem extends SPEvoItemLocationNavigationItem
{
    // holds the value of the path that the item is being created in.
    EMTaskPath _taskPath;

    /**
     * When present, this block receives the chosen path, and finishedCreating runs right after.
     */
    ObjectBlock _pathSelectedBlock;

    EMTaskPath _startPath;

    public SPEvoTaskLocationNavigationItem(
        PathIcon image,
        String title,
        String location,
        EMTaskPath startPath,
        String listDocType,
        EMTeamListNavigationViewItemInfo itemInfo,
        String itemTypeIdentifier,
        ObjectBlock pathSelected)
    {
        // The workspace comes from the start path, so startPath must not be null.
        super(
            image,
            title,
            "taskSaveAs",
            location,
            startPath.workspaceId,
            listDocType,
            itemInfo,
            itemTypeIdentifier,
            null);
        _pathSelectedBlock = pathSelected;
        _startPath = startPath;
    }
    
    public String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryTasks;
    }
    
    protected void addPathParts(ArrayList paths)
    {
        super.addPathParts(paths);
        // A section is added only after a list, keeping the order list then section after the
        // parts added by super.
        if (_startPath.listId != null)
        {
            paths.add(_startPath.listId);
            if (_startPath.getSectionId() != null)
            {
                paths.add(_startPath.getSectionId());
            }
        }
    }
    
    public CPButtonAreaView resolveFooterView()
    {
        return new EMItemLocationFooterView(
            this,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.next),
            new ExecutionBlock()
            {
                public void invoke()
                {
                    nextClicked();
                }
            });
    }

    protected String getSuggestedWorkspaceId()
    {
        // Once nextClicked has built a path, its workspace replaces the suggestion from super.
        if (_taskPath != null)
        {
            return _taskPath.workspaceId;
        }

        return super.getSuggestedWorkspaceId();
    }

    // Called from the footer's next button.
    protected void nextClicked()
    {
        if (determineCanCreateItem())
        {
            // The loading count is reset before adding, so checkIfTaskIsReady waits only on loads
            // started from here on.
            setImageCardLoadingCount(0);
            _taskPath = new EMTaskPath();

            // at this point our selected item will either be the team or list.
            EMPrimaryNavigationViewItem currentItem = getSelectedItem().getViewItem();

            // With a team picker, the selected item is the team and the list is its child. Without
            // one, the selected item is the list and the workspace comes from getTeamId.
            if (getHasTeamPicker())
            {
                // if we have a team picker the current item should be the team and we should
                // just grab the list from the child.
                _taskPath.workspaceId = currentItem.getNavigationId();
                currentItem = currentItem.getChild();
            }
            else
            {
                // if we don't have a team picker, the workspace is the only team the user has
                _taskPath.workspaceId = getTeamId();
            }

            _taskPath.listId = currentItem.getNavigationId();

            String section = currentItem.getChild().getNavigationId();
            // A placeholder section id means no section was chosen, so the path's section stays
            // unset.
            if (!section.equals(EMTaskPath.sectionIdPlaceHolder))
            {
                _taskPath.setSectionId(section);
            }

            // A null workspace id skips the permission check.
            if (_taskPath.workspaceId != null &&
                !EMUserFileManager.canEdit(EMManager.getDocumentByIdWithSuffix(_taskPath.workspaceId)))
            {
                showInvalidPermissionsAlert();
                return;
            }

            // The section id is used when set, otherwise the list id. Example: list "L" with the
            // placeholder section passes "L".
            addItem(CPStringUtility.isNullOrEmpty(_taskPath.getSectionId()) ?
                _taskPath.listId :
                _taskPath.getSectionId(),
                new ObjectBlock()
                {
                    public void invoke(Object toCheck)
                    {
                        checkIfTaskIsReady((EMTask)toCheck);
                    }
                });

            if (_pathSelectedBlock != null)
            {
                _pathSelectedBlock.invoke(_taskPath);
                // The item finishes right after handing over the path; the analytics event below
                // is still logged.
                finishedCreating(null);
            }

            EMGoogleAnalyticsUtility.logScorecardEvent(
                EMGoogleAnalyticsConstants.categoryTasks,
                EMGoogleAnalyticsConstants.actionMoved,
                EMGoogleAnalyticsConstants.labelTasks);
        }
    }

    protected void addItem(final String identifier, final ObjectBlock whenDone)
    {
        
    }

    protected void handleError(CloudError error)
    {
        // The window is closed before the generic error is shown over the root view.
        closeWindow();
        EMUtility.utility().showGenericError(EMUtility.getRootView(), null);
    }

    protected void checkIfTaskIsReady(EMTask toCheck)
    {
        // in the event that we are waiting for thumbnails, we need to wait until they
        // are all done.
        if (getImageCardLoadingCount() == 0)
        {
            closeWindow();
            showCreateNewTaskView(_taskPath, null, toCheck, true);
        }
    }

    // closes the window and un-blocks the modal navigation view.
    void closeWindow()
    {
        CPViewBase blocker = getModalNavigationView();
        if (blocker != null)
        {
            // The progress indicator on the modal navigation view is hidden before close.
            ProgressHelper.hideProgress(blocker, true);
        }

        close();
    }

    protected void showCreateNewTaskView(EMTaskPath taskPath, String title, EMTask createInto, boolean allowUserToEdit)
    {
        SPEvoCreateNewTaskView.showAsDialog(taskPath, title, createInto, allowUserToEdit, new StringBlock()
                                                                                     {
                                                                                         public void invoke(String stringValue)
                                                                                         {
                                                                                             // The string returned by the dialog is not used, and
                                                                                             // a null title means no created event is registered.
                                                                                             finishedCreatingTask(
                                                                                                 getFinishedCreatingAction(),
                                                                                                 EMGoogleAnalyticsConstants.categoryTasks,
                                                                                                 null);
                                                                                         }
                                                                                     });
    }

    private static void finishedCreatingTask(ExecutionBlock finishCreating, String category, String taskTitle)
    {
        // An event is registered only when both category and title are present.
        if (category != null && taskTitle != null)
        {
            EMGoogleAnalyticsUtility.registerEvent(category, EMGoogleAnalyticsConstants.actionCreated, taskTitle);
        }

        if (finishCreating != null)
        {
            finishCreating.invoke();
        }
    }
}
