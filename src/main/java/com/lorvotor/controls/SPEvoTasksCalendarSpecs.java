/*
 * Calendar view spec for tasks: it limits the offered columns to start date and due date, builds
 * copies that keep the parent doc id, doc type and view info, and creates and opens tasks. New
 * tasks are placed at the provider's suggested workspace and list, with the other two path parts
 * cleared. The provider passed in must be an SPEvoTasksProvider, since it is cast without a check.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksCalendarSpecs extends SPEvoCalendarSpecs
{
    /**
     * This static list is shared by every instance; it is built on the first call to
     * supportedVisibleColumns, and every caller then receives the same list object.
     */
    static ArrayList _allCols;

    public SPEvoTasksCalendarSpecs(String contextId, CPJSONObject backingStoreJSONObject, String parentDocId, String parentDocType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, backingStoreJSONObject, parentDocId, parentDocType, viewInfo);
    }
    public SPEvoTasksCalendarSpecs(String contextId, String parentDocId, String parentDocType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, null, parentDocId, parentDocType, viewInfo);
    }

    public ArrayList supportedVisibleColumns()
    {
        if (_allCols == null) {
            _allCols = new ArrayList();
            _allCols.add(SPEvoTasksViewUserState.KEY_STARTDATE);
            _allCols.add(SPEvoTasksViewUserState.KEY_DUEDATE);
        }
        return _allCols;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreJSONObject)
    {
        SPEvoTasksCalendarSpecs retObj = new SPEvoTasksCalendarSpecs(getContextId(), backingStoreJSONObject, getDocId(), getDocType(), getViewInfo());
        return retObj;
    }
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTasksCalendarSpecs retObj = new SPEvoTasksCalendarSpecs(getContextId(), getDocId(), getDocType(), getViewInfo());
        retObj.setIdentifier(identifier);
        return retObj;
    }
    public EMLinkedDocument createDocumentToAdd(EMLinkedDocumentProvider provider, String schemaId)
    {
        SPEvoTasksProvider castProvider = (SPEvoTasksProvider)provider;

        // Tasks-specific
        EMTaskPath taskPath = new EMTaskPath();

        EMTaskPath basePath = castProvider.getSuggestedPath();
        // Only the workspace and list are copied from the suggested path, so the new task is not
        // placed under a parent document or section.
        taskPath.update(basePath.workspaceId, basePath.listId, null, null);

        EMTask createdDoc = SPEvoTaskDialogCreateNewView.taskForPath(provider.getContextId(), schemaId, taskPath);
        return createdDoc;
    }
    /**
     * createdDoc is cast to EMTask, so it must be a task, such as the one returned by
     * createDocumentToAdd; the path is rebuilt the same way so that the dialog and the document
     * agree.
     */
    public String showNewDocumentDialog(EMLinkedDocumentProvider provider, EMLinkedDocument createdDoc)
    {
        SPEvoTasksProvider castProvider = (SPEvoTasksProvider)provider;
        EMTaskPath taskPath = new EMTaskPath();

        EMTaskPath basePath = castProvider.getSuggestedPath();
        taskPath.update(basePath.workspaceId, basePath.listId, null, null);

        EMTaskManager taskManager = EMTaskManager.manager(getContextId());
        return taskManager.showCreateTaskDialog(taskPath, null, createdDoc.getSchemaId(), (EMTask)createdDoc, false, null);
    }
    public void openItem(String taskId, boolean canOpenInNewWindow)
    {
        EMTaskManager manager = EMTaskManager.manager(getContextId());
        // Opening in a new window replaces the dialog. showTaskDialog runs only
        // otherwise.
        if (canOpenInNewWindow && manager.canOpenDocInNewWindow(taskId)) {
            manager.openInNewWindow(taskId);
            return;
        }
        manager.showTaskDialog(taskId);
    }
}
