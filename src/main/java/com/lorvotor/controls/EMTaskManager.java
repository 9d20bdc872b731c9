/*
 * Manages task documents on top of a linked-document manager base, through one shared instance
 * that the static helpers reach via manager(). It supplies the task type, collection keys,
 * analytics categories, cards, filters and search queries, and overrides base hooks for adding,
 * updating, sharing and deleting tasks. A move runs in two halves: moveTask rewrites the task's
 * parent links, reorders the local copy and sends an update, while a remote edit that re-parents a
 * task produces a task-moved sync message carrying the from and to parent and section.
 * processTaskMovedMessage reads that message back, and triggerTaskMovedParentUpdates tells the old
 * and new parent tasks or task groups about the change. Creating a task from cards runs as a chain
 * of callbacks: a location picker, then prepareCard, then taskSectionPicked, then the create
 * dialog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

class EMTaskManager extends EMLinkedDocumentManager
{
    /**
     * manager() creates the shared instance with this constructor, so it never receives a context
     * id.
     */
    public EMTaskManager() { }

    /**
     * Passes the context id to the base manager; none of the static helpers use this constructor.
     */
    public EMTaskManager(String contextId) { super(contextId); }

    /**
     * The shared instance that every static helper in this class works through. It stays null
     * until the first manager() call or a setManager call.
     */
    static EMTaskManager _manager;
    /**
     * The context id is ignored, so every context gets the same shared instance.
     */
    public static EMTaskManager manager(String contextId) { return manager(); }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EMTaskManager manager()
    {
        if (_manager == null)
        {
            _manager = new EMTaskManager();
        }
        return _manager;
    }
    /**
     * Replaces the shared instance, so all static helpers use the new one from then on. Passing
     * null makes the next manager() call build a fresh instance.
     */
    public static void setManager(EMTaskManager manager)
    {
        _manager = manager;
    }
    public String getDocumentType()
    {
        return DocumentLink.documentTypeTask;
    }
    /**
     * Every task gets the same tasks icon, whatever taskId is given.
     */
    public PathIcon resolveIconForDocumentId(String taskId)
    {
        return EMIcons.icons().getTasksIcon();
    }
    /**
     * Returns the subtasks category only when the document casts to EMTask and has a parent task
     * id. A top-level task, or a document whose cast yields null, gets the plain tasks category.
     */
    public String getGoogleAnalyticsCategoryForDocument(LinkedDocument task)
    {
        EMTask emtask = (EMTask)Caster.dynamicCast(task, EMTask.class);
        if (emtask != null && emtask.getParentTaskId() != null)
        {
            return com.lorvotor.controls.EMGoogleAnalyticsConstants.categorySubtasks;
        }
        return getGoogleAnalyticsCategory();
    }
    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryTasks;
    }
    /**
     * Builds a new list of the six task-related categories on each call, so callers may change it
     * freely.
     */
    public ArrayList getGoogleAnalyticsCategories()
    {
        ArrayList categories = new ArrayList();
        categories.add(EMGoogleAnalyticsConstants.categoryTasks);
        categories.add(EMGoogleAnalyticsConstants.categorySubtasks);
        categories.add(EMGoogleAnalyticsConstants.categoryTaskDependencies);
        categories.add(EMGoogleAnalyticsConstants.categoryTaskGroups);
        categories.add(EMGoogleAnalyticsConstants.categoryTaskOverviews);
        categories.add(EMGoogleAnalyticsConstants.categoryTasksFilters);
        return categories;
    }
    public EMScorecardCategoryBase getCategoryScorecard()
    {
        return SPEvoTasksScorecard.resolveFromUserState();
    }
    public String getCollectionKey()
    {
        return DocumentLink.taskCollectionKey;
    }
    /**
     * The shared collection key is the task-id collection, the same key that
     * getAdditionalCollectionKeys returns.
     */
    public String getSharedCollectionKey()
    {
        return EMTaskManager.taskIdsCollectionKey;
    }
    /**
     * A fresh one-item list holding the task-id collection key.
     */
    public ArrayList getAdditionalCollectionKeys()
    {
        ArrayList keys = new ArrayList();
        keys.add(EMTaskManager.taskIdsCollectionKey);
        return keys;
    }
    /**
     * For the task-id collection, the second document is cast to EMTask and given the first
     * document's id as its parent task id, and the method returns true. Any other collection is
     * decided by the base manager. A second document that is not an EMTask throws
     * ClassCastException.
     */
    public boolean treatDocumentAsInfo(String collectionKey, LinkedDocument task, LinkedDocument discussion)
    {
        if (CPStringUtility.areStringsEqual(collectionKey, EMTaskManager.taskIdsCollectionKey))
        {
            ((EMTask)discussion).setParentTaskId(task.getIdentifier());
            return true;
        }
        return super.treatDocumentAsInfo(collectionKey, task, discussion);
    }
    public String localizedDocumentNameForDocument(LinkedDocument task)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.task);
    }
    public LinkedDocument createDocument(CPJSONObject jsonObject)
    {
        return new EMTask(jsonObject);
    }
    /**
     * The delegate must be an EMTaskDelegate and the document an EMTask, or the casts throw.
     */
    protected void notifyDocumentReceived(LinkedDocument task, boolean forceSave, Object delegate)
    {
        ((EMTaskDelegate)delegate).taskReceived((EMTask)task);
    }
    /**
     * The base manager handles the add first; only then are the task's cards stamped with their
     * owner.
     */
    protected void documentAdded(LinkedDocument task, String reason, String initialMessage, String addedDocId)
    {
        super.documentAdded(task, reason, initialMessage, addedDocId);
        notifyCards((EMTask)task);
    }
    /**
     * Runs the base preparation first and then re-stamps the task's cards, just as documentAdded
     * does.
     */
    protected void ensureDocumentBeforeUpdate(LinkedDocument task)
    {
        super.ensureDocumentBeforeUpdate(task);
        notifyCards((EMTask)task);
    }
    /**
     * For each card id on the task, resolves the card, sets its owner to this document type and
     * the task's id, then tells it that its owner is updating. Card ids that resolve to null are
     * skipped.
     */
    private void notifyCards(EMTask task)
    {
        for (int i = 0; i < task.getCardIds().size(); i++)
        {
            EMDataCard card = task.resolveCardForId((String)task.getCardIds().get(i));
            if (card != null)
            {
                card.setOwnerInfo(getDocumentType(), task.getIdentifier());
                card.ownerDocumentIsUpdating();
            }
        }
    }
    /**
     * Returns a callback id; pass it with the same taskId to unregisterNotifications.
     */
    public static String registerForNotifications(String taskId, EMTaskDelegate delegate)
    {
        return EMTaskManager.manager().registerCallback(taskId, delegate);
    }
    public static void unregisterNotifications(String taskId, String callbackId)
    {
        EMTaskManager.manager().unregisterCallback(taskId, callbackId);
    }
    /**
     * Registers one delegate for several tasks and returns the id that unregisterBatch takes.
     */
    public static String registerBatch(ArrayList taskIds, EMTaskDelegate delegate)
    {
        return EMTaskManager.manager().registerBatchCallback(taskIds, delegate);
    }
    public static void unregisterBatch(String callbackId)
    {
        EMTaskManager.manager().unregisterBatchCallback(callbackId);
    }
    /**
     * Clears read states and adds the task under the task group. The section id is set to the
     * group only when the task has no section key yet, so a section already present is kept.
     */
    public static void addTaskToGroup(EMTask task, String taskGroupId, String clientActionId, StringBlock callback, CloudErrorBlock errorCallback)
    {
        task.ensureNotReadStates();
        if (!task.containsKey(EMTask.sectionIdKey))
        {
            task.setSectionId(taskGroupId);
        }
        EMTaskManager.manager().addDocument(task, taskGroupId, DocumentLink.documentTypeTaskGroup, clientActionId, callback, errorCallback);
    }
    public static void addTaskToTask(EMTask task, String parentTaskId, String clientActionId, StringBlock callback, CloudErrorBlock errorCallback)
    {
        // The new subtask copies its parent's created-on sort value. The parent must resolve
        // locally, because its value is read with no null check.
        task.setCreatedOnSortVal(EMTaskManager.getTask(parentTaskId).getCreatedOnSortVal());
        task.ensureNotReadStates();
        EMTaskManager.manager().addDocument(task, parentTaskId, DocumentLink.documentTypeTask, clientActionId, callback, errorCallback);
    }
    public static EMTask getTask(String taskId)
    {
        return (EMTask)EMTaskManager.manager().resolveDocumentById(taskId);
    }
    /**
     * Passes a null message. The three-argument updateTask instead passes the localized
     * task-updated text.
     */
    public static void updateTaskQuietly(EMTask task, ExecutionBlock callback, CloudErrorBlock errorCallback)
    {
        EMTaskManager.updateTask(task, null, callback, errorCallback);
    }
    public static void updateTask(EMTask task, ExecutionBlock callback, CloudErrorBlock errorCallback)
    {
        EMTaskManager.updateTask(task, NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskUpdated), callback, errorCallback);
    }
    /**
     * Both other updateTask overloads end here: read states are cleared before the base manager
     * sends the update.
     */
    public static void updateTask(EMTask task, String initialMessage, ExecutionBlock callback, CloudErrorBlock errorCallback)
    {
        task.ensureNotReadStates();
        EMTaskManager.manager().updateDocument(task, initialMessage, true, callback, errorCallback);
    }
    /**
     * Deletes with no success or error callback.
     */
    public static void deleteTask(String taskId)
    {
        EMTaskManager.deleteTask(taskId, null, null);
    }
    public static void deleteTask(String taskId, ExecutionBlock callback, CloudErrorBlock errorCallback)
    {
        EMTaskManager.manager().deleteDocument(taskId, null, callback, errorCallback);
    }
    public static void refreshTask(String taskId)
    {
        EMTaskManager.manager().refreshDocument(taskId);
    }
    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        return new TasksFilterQueryBuilder();
    }
    /**
     * Marks the task's measure as out of date before the base manager notifies, so listeners see
     * the stale flag.
     */
    protected void notify(LinkedDocument task, boolean reload)
    {
        ((EMTask)task).setIsMeasureUpToDate(false);
        super.notify(task, reload);
    }
    /**
     * After the base copies its fields, a task that has child task ids flags the work copy to wait
     * for a links update.
     */
    protected void ensureAdditionalFieldsWhenSharingDocument(LinkedDocument currentTask, LinkedDocument workTask)
    {
        super.ensureAdditionalFieldsWhenSharingDocument(currentTask, workTask);
        if (((EMTask)currentTask).getTaskIds().size() > 0)
        {
            workTask.setAwaitLinksUpdate(true);
        }
    }
    /**
     * A first add-link that carries a next link id marks the edit as a re-parent. In that case one
     * task-moved message is built in place of the base message. The from fields come from the
     * removal link and the to fields from the task's current parent and section. Example: one
     * removal link of type task with id P0, whose task lies in section S0, while the task now sits
     * in S1 with no parent, gives fromPID P0, fromSID S0, toPID empty, toSID S1.
     */
    protected int prepareMessageToNotifyParentsDocumentWasEdited(LinkedDocument localTask, LinkedDocument localVersionAfterCleanup, String reason, String sequenceId, int sequenceIndex)
    {
        // these are treated as re-parent
        if ((localVersionAfterCleanup.getAddLinks().size() > 0) && (((DocumentLink)localVersionAfterCleanup.getAddLinks().get(0)).getNextLinkId() != null))
        {
            EMTask task = (EMTask)localTask;
            String currentSectionId = task.getSectionId();
            // A missing parent becomes an empty string, so the message carries an empty id rather
            // than null.
            String currentTaskId = ((task.getParentTaskId() == null) ? "" : task.getParentTaskId());
            String newSectionId = currentSectionId;
            String newTaskId = currentTaskId;
            ArrayList removeLinks = localVersionAfterCleanup.getRemoveLinks();
            // Only a single removal link is read. Zero links or several leave the from fields
            // equal to the current location.
            if (removeLinks.size() == 1)
            {
                DocumentLink removal = (DocumentLink)removeLinks.get(0);
                if (removal.getDocumentType().equals(DocumentLink.documentTypeTask))
                {
                    newSectionId = currentSectionId;
                    newTaskId = removal.getIdentifier();
                    // If the old parent task does not resolve locally, the from section stays the
                    // current section.
                    EMTask oldTask = EMTaskManager.getTask(newTaskId);
                    if (oldTask != null)
                    {
                        newSectionId = oldTask.getSectionId();
                    }
                }
                else if (removal.getDocumentType().equals(DocumentLink.documentTypeTaskGroup))
                {
                    newSectionId = removal.getIdentifier();
                    newTaskId = "";
                }
                else
                {
                    newSectionId = currentSectionId;
                    newTaskId = currentTaskId;
                }
            }
            else
            {
                newSectionId = currentSectionId;
                newTaskId = currentTaskId;
            }
            CPJSONObject infoMessage = new CPJSONObject();
            infoMessage.setValueForKey(EMSocketManager.syncMessageReasonKey, EMTaskManager.syncMessageReasonTaskMoved);
            infoMessage.setValueForKey(fromParentIdKey, newTaskId);
            infoMessage.setValueForKey(fromSectionIdKey, newSectionId);
            infoMessage.setValueForKey(toParentIdKey, currentTaskId);
            infoMessage.setValueForKey(toSectionIdKey, currentSectionId);
            infoMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceId, sequenceId);
            infoMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceIndex, sequenceIndex);
            // The message gets index n and count n + 1, and n + 1 is returned as the next index.
            // Example: sequenceIndex 3 gives index 3, count 4, return value 4.
            sequenceIndex = sequenceIndex + 1;
            infoMessage.setValueForKey(EMSocketManager.syncMessagePropSequenceCount, sequenceIndex);
            // Passes a null insert-after link, so the addParentMessage override below picks the
            // parent task or section as the anchor.
            addParentMessage(localTask, localVersionAfterCleanup, infoMessage, false, null, false);
            return sequenceIndex;
        }
        return super.prepareMessageToNotifyParentsDocumentWasEdited(localTask, localVersionAfterCleanup, reason, sequenceId, sequenceIndex);
    }
    /**
     * Reorders the local copy of the task so it sits before nextId, then runs the local parent
     * updates. It needs a non-null nextId and a task that resolves locally; moveTask supplies
     * LASTLINK_ID when no next link is given.
     */
    private void notifyLocalVersionToUpdateUI(String taskId, String nextId, String oldSectionId, String newSectionId, String oldParentId, String newParentId)
    {
        // update visual
        EMTask task = EMTaskManager.getTask(taskId);
        // find next sort index
        String nextSortIndex = null;
        // For the last position, a fixed string is used as the next sort index in place of a real
        // task's index.
        if (nextId.equals(DocumentLink.LASTLINK_ID))
        {
            nextSortIndex = "zzzzzzz";
        }
        else
        {
            EMTask nextTask = EMTaskManager.getTask(nextId);
            // If the next task does not resolve, nextSortIndex stays null and neither the sort
            // index nor the parents are updated.
            if (nextTask != null)
            {
                nextSortIndex = nextTask.getCurrentSortIndex();
            }
        }
        if (nextSortIndex != null)
        {
            // Gets the new index from EMLocalIndexesHelper.findIndex, passing null and the next
            // task's index.
            String newCurrentSortIndex = EMLocalIndexesHelper.findIndex(null, nextSortIndex);
            task.updateCurrentSortIndex(newCurrentSortIndex);
            // notify
            triggerTaskMovedParentUpdates(true, taskId, oldSectionId, newSectionId, oldParentId, newParentId);
        }
    }
    public boolean processTaskMovedMessage(final String childId, final CPJSONObject message)
    {
        // Refreshes the moved task first, then notifies its old and new parents
        String reason = message.resolveStringForKey(EMSocketManager.syncMessageReasonKey);
        // A null or different reason returns false, so externalRefreshDocument falls back to the
        // base refresh.
        if (reason != null && reason.equals(EMTaskManager.syncMessageReasonTaskMoved))
        {
            // Returns true at once. The parent updates run only later, inside the callback, after
            // the moved task has been refreshed.
            EMTaskManager.manager().requestRefreshedDocument(childId, new ObjectBlock()
            {
                public void invoke(Object localVersion)
                {
                    EMTaskManager.this.makeSureChildTaskIsUpdateDate(childId, message);
                }
            });
            return true;
        }
        return false;
    }
    /**
     * Reads back the four keys that prepareMessageToNotifyParentsDocumentWasEdited wrote and hands
     * them on as a remote move (local false).
     */
    private void makeSureChildTaskIsUpdateDate(String childId, CPJSONObject message)
    {
        String newSectionId = message.resolveStringForKey(EMTaskManager.toSectionIdKey);
        String oldSectionId = message.resolveStringForKey(EMTaskManager.fromSectionIdKey);
        String newParentId = message.resolveStringForKey(EMTaskManager.toParentIdKey);
        String oldParentId = message.resolveStringForKey(EMTaskManager.fromParentIdKey);
        triggerTaskMovedParentUpdates(false, childId, oldSectionId, newSectionId, oldParentId, newParentId);
    }
    /**
     * Handles three cases. If the parent changed, the old parent task loses the child, or the old
     * section is told the child was deleted. The new parent task gains it, locally or after a
     * refresh; if no new parent task resolves, the new section is told the child was added. If
     * only the section changed, the old section gets child-deleted and the new one child-added.
     * Otherwise the section gets child-updated. Example, local: parent P1 to none, S1 to S2, P1
     * resolves: P1 removes the child and S2 gets child-added.
     */
    private void triggerTaskMovedParentUpdates(boolean local, String childId, String oldSectionId, String newSectionId, String oldParentId, String newParentId)
    {
        // The task is used only in the local path, where it is added to the new parent's
        // collection.
        final EMTask task = EMTaskManager.getTask(childId);
        if (!CPStringUtility.areStringsEqual(oldParentId, newParentId))
        {
            boolean shouldNotifyGroup = true;
            // When the old parent task resolves, its own child collection is updated and the old
            // section gets no child-deleted notice.
            if (!CPStringUtility.isNullOrEmpty(oldParentId))
            {
                EMTask parent = EMTaskManager.getTask(oldParentId);
                if (parent != null)
                {
                    parent.removeChildDocument(DocumentLink.taskCollectionKey, childId);
                    shouldNotifyGroup = false;
                }
            }
            if (shouldNotifyGroup)
            {
                EMTaskGroupManager.manager().notifyAboutChildCollection(oldSectionId, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildDeleted);
            }
            boolean shouldNotifyGroupForNewChild = true;
            if (!CPStringUtility.isNullOrEmpty(newParentId))
            {
                EMTask parent = EMTaskManager.getTask(newParentId);
                if (parent != null)
                {
                    final String newSectionIdFinal = newSectionId;
                    // A local move adds the child to the resolved parent at once. A remote move
                    // refreshes the new parent first, then notifies the new section.
                    if (local)
                    {
                        parent.addChildDocument(DocumentLink.taskCollectionKey, task);
                    }
                    else
                    {
                        EMTaskManager.manager().requestRefreshedDocument(newParentId, new ObjectBlock()
                        {
                            public void invoke(Object localVersion)
                            {
                                EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionIdFinal, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildAdded);
                            }
                        });
                    }
                    shouldNotifyGroupForNewChild = false;
                }
            }
            else
            {
                // For a remote move to the section's top level, the section is refreshed and then
                // notified. The unconditional notice below also runs, so the section is told
                // twice: now and after the refresh.
                if (!local)
                {
                    final String newSectionIdFinal = newSectionId;
                    EMTaskGroupManager.manager().requestRefreshedDocument(newSectionId, new ObjectBlock()
                    {
                        public void invoke(Object localVersion)
                        {
                            EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionIdFinal, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildAdded);
                        }
                    });
                }
            }
            // Still true when there is no new parent id or the new parent does not resolve, so the
            // section hears of the new child directly.
            if (shouldNotifyGroupForNewChild)
            {
                EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionId, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildAdded);
            }
        }
        else if (!CPStringUtility.areStringsEqual(oldSectionId, newSectionId))
        {
            EMTaskGroupManager.manager().notifyAboutChildCollection(oldSectionId, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildDeleted);
            if (CPStringUtility.isNullOrEmpty(newParentId))
            {
                if (!local)
                {
                    final String newSectionIdFinal = newSectionId;
                    EMTaskGroupManager.manager().requestRefreshedDocument(newSectionId, new ObjectBlock()
                    {
                        public void invoke(Object localVersion)
                        {
                            EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionIdFinal, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildAdded);
                        }
                    });
                }
            }
            EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionId, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildAdded);
        }
        else
        {
            // Neither parent nor section changed, so the child is reported as updated in place.
            EMTaskGroupManager.manager().notifyAboutChildCollection(newSectionId, childId, DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildUpdated);
        }
    }
    /**
     * Task-moved messages are handled here using clientId as the moved child's id; any other
     * message goes to the base refresh.
     */
    public void externalRefreshDocument(String taskId, final String clientId, CPJSONObject result)
    {
        if (!processTaskMovedMessage(clientId, result))
        {
            super.externalRefreshDocument(taskId, clientId, result);
        }
    }
    /**
     * Applies only when the caller gives no insert-after link. The message is then anchored after
     * the parent task if there is one, otherwise after the task's section. The section may resolve
     * to null, giving a link with a null id.
     */
    protected void addParentMessage(LinkedDocument doc, LinkedDocument resultTask, CPJSONObject jsonObject, boolean forDiscussionTask, DocumentLink insertAfterLink, boolean isAdded)
    {
        if (insertAfterLink == null)
        {
            EMTask task = (EMTask)doc;
            if (!CPStringUtility.isNullOrEmpty(task.getParentTaskId()))
            {
                // if on parent task - add as next node of it
                insertAfterLink = new DocumentLink(task.getParentTaskId(), DocumentLink.documentTypeTask);
            }
            else
            {
                // add as next node of group
                String sectionId = resolveSectionId(task);
                insertAfterLink = new DocumentLink(sectionId, DocumentLink.documentTypeTaskGroup);
            }
        }
        super.addParentMessage(doc, resultTask, jsonObject, forDiscussionTask, insertAfterLink, isAdded);
    }
    /**
     * Returns the task's section id if it is non-empty. Otherwise it returns the id of the first
     * parent link of task-group type, or null if there is no such link or the task is null.
     */
    private String resolveSectionId(EMTask task)
    {
        if (task == null)
        {
            return null;
        }
        // use the section id, otherwise the first task group parent link
        String sectionId = null;
        if (!CPStringUtility.isNullOrEmpty(task.getSectionId()))
        {
            sectionId = task.getSectionId();
        }
        else
        {
            for (int t = 0; t < task.getParentLinks().size(); t++)
            {
                DocumentLink link = (DocumentLink)task.getParentLinks().get(t);
                if (link.getDocumentType().equals(DocumentLink.documentTypeTaskGroup))
                {
                    sectionId = link.getIdentifier();
                    break;
                }
            }
        }
        return sectionId;
    }
    /**
     * A task that resolves and has child task ids gets the parent-task delete question; every
     * other id gets the base question.
     */
    protected String resolveDeleteQuestion(String doc)
    {
        EMTask task = EMTaskManager.getTask(doc);
        if (task != null && task.getTaskIds().size() > 0)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteParentTaskQuestion);
        }
        return super.resolveDeleteQuestion(doc);
    }
    protected void sendNoficationsForNewlyAddedDocument(LinkedDocument task)
    {
        super.sendNoficationsForNewlyAddedDocument(task);
    }
    protected void sendNotifications(LinkedDocument task)
    {
        super.sendNotifications(task);
    }
    public String getLocalizedNameForDocument(String docType, String documentId)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.task);
    }
    /**
     * All task notifications share one group id, whatever the document type.
     */
    public String getNotificationGroupId(String docType)
    {
        return SPEvoApplicationInfo.notificationsTasksGroupId;
    }
    /**
     * Moves a task to a new parent task (taskId) or to a section's top level (taskId null),
     * placing it before nextLinkId. The steps run in order: old ids are captured before the
     * setters overwrite them; stale parent links are queued for removal; the new parent link is
     * built with ancestor paths; the local order is updated; then the change is sent. addRef at
     * the start and removeReference at the end bracket the whole move.
     */
    public static void moveTask(EMTask task, String sectionId, String taskId, String nextLinkId, ExecutionBlock callback, CloudErrorBlock errorCallback)
    {
        if (nextLinkId == null)
        {
            // A null next link means the task goes to the end; notifyLocalVersionToUpdateUI needs
            // a non-null id.
            nextLinkId = DocumentLink.LASTLINK_ID;
        }
        EMTaskManager.manager().addRef(task, false);
        String oldSectionId = task.getSectionId();
        String oldTaskId = task.getParentTaskId();
        // task is in section, we need to remove from section, unless we explicitly add to section
        if (task.getParentTaskId() == null && (!task.getSectionId().equals(sectionId) || taskId != null))
        {
            task.addSingleLinkToRemoveById(task.getSectionId());
        }
        // task is child of another task
        if (task.getParentTaskId() != null && !task.getParentTaskId().equals(taskId))
        {
            // remove link to old parent (new will be added)
            task.addSingleLinkToRemoveById(task.getParentTaskId());
        }
        DocumentLink link = null;
        LinkedDocument parentDoc = null;
        // The new parent link points to the task when taskId is given, otherwise to the section's
        // task group.
        if (taskId != null)
        {
            link = DocumentLink.createParentLink(DocumentLink.documentTypeTask, taskId);
            parentDoc = EMTaskManager.manager().getDocumentOrInfo(taskId);
        }
        else
        {
            link = DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, sectionId);
            parentDoc = EMTaskGroupManager.manager().getDocumentOrInfo(sectionId);
        }
        // For each parent link of the new parent, builds one path: that link followed by the
        // entries of each of its ancestor paths. Example: a parent group with one parent link W
        // whose ancestor paths are [[A]] gives [[W, A]]. When the parent document is not found, no
        // ancestor paths are set.
        if (parentDoc != null)
        {
            ArrayList ancestorPaths = new ArrayList();
            ArrayList parentLinks = parentDoc.getParentLinks();
            for (int i = 0; i < parentLinks.size(); i++)
            {
                DocumentLink parentLink = (DocumentLink)parentLinks.get(i);
                ArrayList paths = new ArrayList();
                paths.add(parentLink);
                for (int j = 0; j < parentLink.getAncestorsPaths().size(); j++)
                {
                    ArrayUtility.addToCPReadOnlyList(paths, (ArrayList)parentLink.getAncestorsPaths().get(j));
                }
                ancestorPaths.add(paths);
            }
            link.setAncestorsPaths(ancestorPaths);
        }
        task.setParentTaskId(taskId);
        task.setSectionId(sectionId);
        link.setNextLinkId(nextLinkId);
        task.addSingleLinkToAdd(link);
        // Runs on local state before the update is sent, using the old ids captured above.
        EMTaskManager.manager().notifyLocalVersionToUpdateUI(task.getIdentifier(), nextLinkId, oldSectionId, sectionId, oldTaskId, taskId);
        // Sends the update with the localized task-updated message.
        EMTaskManager.updateTask(task, callback, errorCallback);
        EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionMoved, EMGoogleAnalyticsConstants.labelTasks);
        EMTaskManager.manager().removeReference(task.getIdentifier());
    }
    /**
     * The activity message goes to docIdToUse, not to the document's own id.
     */
    protected void addDocumentCreatedActivityMessage(LinkedDocument doc, String docIdToUse)
    {
        EMChatMessageManager.sendInfoMessage(docIdToUse, EMLocalizationKeys.userCreatedNewTask, null);
    }
    public EMDocumentCard createCard(String taskId)
    {
        return new SPEvoTaskCard(taskId, getDocumentType());
    }
    public EMDocumentCard restoreCard(CPJSONObject jsonObject)
    {
        return new SPEvoTaskCard(jsonObject);
    }
    /**
     * Builds the route for openTask paths; opening it calls showTask with the document name,
     * parameters and query-string values.
     */
    public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        return new EMOpenDocumentNavigationItem(getDocumentType(), getOpenDocumentPath(), new DictionaryListStringBlock()
        {
            public void invoke(HashMap parameters, ArrayList queryStringValues, String docName)
            {
                EMTaskManager.this.showTask(docName, parameters, queryStringValues);
            }
        });
    }
    /**
     * The conversation opens only when the query values contain the activity suffix. A parent id
     * and task id are read only when there are more than two values: index 1 is the parent and
     * index 2 the task. After the view is shown with no previous path, navigation goes to the
     * empty path.
     */
    private void showTask(String docName, HashMap parameters, ArrayList queryStringValues)
    {
        String parentId = null;
        String taskId = null;
        boolean openConversation = false;
        if (queryStringValues != null && queryStringValues.contains(EMChatManager.activitySuffix))
        {
            openConversation = true;
            if (queryStringValues.size() > 2)
            {
                parentId = (String)queryStringValues.get(1);
                taskId = (String)queryStringValues.get(2);
            }
        }
        SPEvoTaskView.show(null, docName, parentId, taskId, openConversation);
        if (CPNavigatorManager.previousPath() == null)
        {
            CPNavigatorManager.navigateTo("", false, true);
        }
    }
    /**
     * Any link type other than task or task group is rejected.
     */
    public boolean isSupportedParentLink(DocumentLink link)
    {
        // task group links that are assignment groups are not valid parents
        return CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeTask) || (CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeTaskGroup) && !EMTaskGroupManager.isAssignedToId(link.getIdentifier()));
    }
    /**
     * Searches tasks whose title or description contains the search text; both items share group
     * id x, the title item using AND and the description item using OR. Any additional filters are
     * appended. The type filter must be present in searchOptions, since its title is read
     * directly. The assigned-tasks filter is recognised by comparing its title with the localized
     * assigned-tasks text.
     */
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(final HashMap searchOptions)
    {
        ArrayList items = new ArrayList();
        final String query = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
        {
            SPEvoTaskFilterItemTitle titleItem = new SPEvoTaskFilterItemTitle();
            titleItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_AND);
            titleItem.setValue(query);
            titleItem.setOperator(SPEvoTaskFilter.filterOperator_Contains);
            titleItem.setGroupId("x");
            items.add(titleItem);
        }
        {
            SPEvoTaskFilterItemDescription descItem = new SPEvoTaskFilterItemDescription();
            descItem.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
            descItem.setValue(query);
            descItem.setOperator(SPEvoTaskFilter.filterOperator_Contains);
            descItem.setGroupId("x");
            items.add(descItem);
        }
        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
        {
            ArrayUtility.addToCPReadOnlyList(items, (ArrayList)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
        }
        EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_TypeFilter);
        boolean assigneeFilterSelected = filter.getTitle().equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assignedTasks));
        LinkedDocumentFilterQueryBuilder qb = EMFilter.buildQueryForItems(DocumentLink.documentTypeTask, items);
        ArrayList linkDocNames = new ArrayList();
        linkDocNames.add(DocumentLink.documentTypeTaskGroup);
        // Assigned tasks are matched by a share entry whose id equals the current user's assign-to
        // id. Task-group links and the reset of local doc ids apply only when not searching all
        // groups globally. Every other type filter always gets the task-group links.
        if (assigneeFilterSelected)
        {
            ArrayList shares = new ArrayList();
            ArrayQueryOperator sharesOperator = new ArrayQueryOperator();
            StringQueryOperator stringQuery = new StringQueryOperator();
            stringQuery.setEqual(EMTaskGroupManager.convertMemberIdToAssignToId(EMUserFileManager.getUserFile().getIdentifier()));
            CPJSONObject jsonObj = new CPJSONObject();
            jsonObj.setValueForKey(LinkedDocument.iDKey, stringQuery.getJSONObject());
            shares.add(jsonObj.getJSONObject());
            sharesOperator.setAnyItem(shares);
            qb.setSharesOperator(sharesOperator);
            if (!shouldGlobalSearchAllGroups(searchOptions))
            {
                addLinksToBuilder(qb, linkDocNames, searchOptions);
                qb.setLocalDocIds(null);
            }
        }
        else
        {
            addLinksToBuilder(qb, linkDocNames, searchOptions);
        }
        return qb;
    }
    /**
     * Maps each field constant to its filter item, rebuilt from JSON; NotRead is handled here
     * although getFilterFieldList never offers it. Unknown fields go to the base manager.
     */
    public EMFilterItemBase createFilterItemForType(String type, CPJSONObject jsonObject)
    {
        if (type.equals(SPEvoTaskFilter.field_Assignee))
        {
            return new SPEvoTaskFilterItemAssignee(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_CreatedBy))
        {
            return new SPEvoTaskFilterItemCreatedBy(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_CreatedOn))
        {
            return new SPEvoTaskFilterItemCreationDate(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_Description))
        {
            return new SPEvoTaskFilterItemDescription(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_DueDate))
        {
            return new SPEvoTaskFilterItemDueDate(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_Group))
        {
            return new SPEvoTaskFilterItemTaskGroup(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_StartDate))
        {
            return new SPEvoTaskFilterItemStartDate(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_Status))
        {
            return new SPEvoTaskFilterItemStatus(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_Priority))
        {
            return new SPEvoTaskFilterItemPriority(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_Title))
        {
            return new SPEvoTaskFilterItemTitle(jsonObject);
        }
        if (type.equals(SPEvoTaskFilter.field_NotRead))
        {
            return new SPEvoTaskFilterItemNotRead(jsonObject);
        }
        return super.createFilterItemForType(type, jsonObject);
    }
    /**
     * The group field is offered only in the quick-view scope, and the project field only when
     * embedded; the rest keep a fixed order.
     */
    public ArrayList getFilterFieldList(EMFilterScope filterScope, boolean isEmbed)
    {
        ArrayList fieldsList = new ArrayList();
        fieldsList.add(SPEvoTaskFilter.field_Assignee);
        fieldsList.add(SPEvoTaskFilter.field_CreatedBy);
        fieldsList.add(SPEvoTaskFilter.field_CreatedOn);
        fieldsList.add(SPEvoTaskFilter.field_Description);
        fieldsList.add(SPEvoTaskFilter.field_DueDate);
        if (filterScope == EMFilterScope.QUICK_VIEW)
        {
            fieldsList.add(SPEvoTaskFilter.field_Group);
        }
        fieldsList.add(SPEvoTaskFilter.field_StartDate);
        fieldsList.add(SPEvoTaskFilter.field_Status);
        fieldsList.add(SPEvoTaskFilter.field_Priority);
        fieldsList.add(SPEvoTaskFilter.field_Title);
        if (isEmbed)
        {
            fieldsList.add(SPEvoTaskFilter.field_Project);
        }
        return fieldsList;
    }
    /**
     * The group field is shown with the list label; fields not listed here, such as Project, get
     * their label from the base manager.
     */
    public String getFilterFieldDisplayString(String field)
    {
        if (field.equals(SPEvoTaskFilter.field_Assignee))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.assignee);
        }
        if (field.equals(SPEvoTaskFilter.field_CreatedBy))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
        }
        if (field.equals(SPEvoTaskFilter.field_CreatedOn))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdOn);
        }
        if (field.equals(SPEvoTaskFilter.field_Description))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.description);
        }
        if (field.equals(SPEvoTaskFilter.field_DueDate))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
        }
        if (field.equals(SPEvoTaskFilter.field_Group))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
        }
        if (field.equals(SPEvoTaskFilter.field_StartDate))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate);
        }
        if (field.equals(SPEvoTaskFilter.field_Status))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.status);
        }
        if (field.equals(SPEvoTaskFilter.field_Priority))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.priority);
        }
        if (field.equals(SPEvoTaskFilter.field_Title))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);
        }
        return super.getFilterFieldDisplayString(field);
    }
    public String getSearchCategory()
    {
        return SPEvoApplicationInfo.searchCategory_Tasks;
    }
    public boolean getShouldFillChildItemsInSearch()
    {
        return true;
    }
    /**
     * Returns two type filters: assigned tasks with no advanced fields and the value 100, and all
     * tasks with five advanced fields and the value 101. createQueryBuilderForSearch tells them
     * apart by title.
     */
    public ArrayList resolveFullSearchTypeFilter()
    {
        ArrayList filtersArray = new ArrayList();
        ArrayList advFiltersArray2 = new ArrayList();
        advFiltersArray2.add(SPEvoTaskFilter.field_Assignee);
        advFiltersArray2.add(SPEvoTaskFilter.field_CreatedBy);
        advFiltersArray2.add(SPEvoTaskFilter.field_Status);
        advFiltersArray2.add(SPEvoTaskFilter.field_DueDate);
        advFiltersArray2.add(SPEvoTaskFilter.field_Priority);
        filtersArray.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assignedTasks), DocumentLink.documentTypeTask, null, null, false, 100));
        filtersArray.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks), DocumentLink.documentTypeTask, null, advFiltersArray2, false, 101));
        return filtersArray;
    }
    /**
     * Builds the basic filter cell for a field, or returns null for a field with no cell. An empty
     * userId becomes null for the assignee and created-by cells. Every cell except title turns off
     * the background adjustment based on button state.
     */
    public EMBasicFilterCellBase createBasicFilterCellForField(String field, ExecutionBlock selectedCallback, String userId, String additionalDocId)
    {
        EMBasicFilterCellBase cell = null;
        if (field.equals(SPEvoTaskFilter.field_Assignee))
        {
            if (CPStringUtility.isNullOrEmpty(userId))
            {
                userId = null;
            }
            cell = new SPEvoBasicTaskFilterAssigneeCell(userId, selectedCallback);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        if (field.equals(SPEvoTaskFilter.field_Status))
        {
            cell = new SPEvoBasicTaskFilterStatusCell(selectedCallback);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        if (field.equals(SPEvoTaskFilter.field_DueDate))
        {
            cell = new SPEvoBasicTaskFilterDueDateCell(selectedCallback);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        if (field.equals(SPEvoTaskFilter.field_Priority))
        {
            cell = new SPEvoBasicTaskFilterPriorityCell(selectedCallback);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        if (field.equals(SPEvoTaskFilter.field_CreatedBy))
        {
            if (CPStringUtility.isNullOrEmpty(userId))
            {
                userId = null;
            }
            cell = new SPEvoBasicTaskFilterCreatedByCell(userId, selectedCallback);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        if (field.equals(SPEvoTaskFilter.field_Title))
        {
            cell = new SPEvoBasicTaskFilterTitleCell(selectedCallback);
            return cell;
        }
        return cell;
    }
    /**
     * Only the status field has its own descriptor; the rest come from the base manager.
     */
    public EMBasicFilterDescriptor createBasicFilterDescriptorForField(String field, ExecutionBlock selectedCallback)
    {
        if (field.equals(SPEvoTaskFilter.field_Status))
        {
            return new SPEvoBasicTaskFilterStatusDescriptor(selectedCallback);
        }
        return super.createBasicFilterDescriptorForField(field, selectedCallback);
    }
    public boolean getSupportsNotifications()
    {
        return true;
    }
    /**
     * The route name that openDocumentNavigationItem registers.
     */
    public String getOpenDocumentPath()
    {
        return "openTask";
    }
    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }
    protected boolean getFillItems()
    {
        return true;
    }
    protected boolean getSupportsDocumentInfo()
    {
        return false;
    }
    protected boolean getShouldNotifyParentsDocumentWasEdited()
    {
        return true;
    }
    protected boolean getShouldNotifyParentsDocumentWasUpdated()
    {
        return false;
    }
    protected boolean getSupportsActivity()
    {
        return true;
    }
    public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String taskId, EMTeamListNavigationViewItemInfo info, String docType)
    {
        SPEvoTaskListNavigationViewItem taskList = new SPEvoTaskListNavigationViewItem(taskId, info, docType);
        return taskList;
    }
    public String resolveDocumentTypeName(String taskId, boolean plural)
    {
        return (plural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.task));
    }
    /**
     * Returns no view item for any task id.
     */
    public EMPrimaryNavigationViewItem createViewItem(String taskId, String title)
    {
        // task will be always shown in primary view
        return null;
    }
    public boolean supportsViewItem(String taskId)
    {
        // task will be always shown in primary view
        return false;
    }
    protected boolean getSupportsUserState()
    {
        return true;
    }
    /**
     * Does nothing for tasks.
     */
    protected void navigateToDocument(String docId, String secondaryTitle)
    {
    }
    /**
     * Keys of the task-moved sync message. The from keys hold the location read from the removal
     * link, and the to keys hold the task's current location.
     */
    private static String fromParentIdKey = "fromPID";
    private static String toParentIdKey = "toPID";
    private static String fromSectionIdKey = "fromSID";
    private static String toSectionIdKey = "toSID";
    /**
     * Reason value that marks a sync message as a task move; processTaskMovedMessage checks for
     * it.
     */
    public static String syncMessageReasonTaskMoved = "taskmoved";
    /**
     * True when the id contains the draft suffix anywhere, not only at its end; a null id is never
     * a draft.
     */
    public boolean isDraft(String docId)
    {
        if (docId != null)
        {
            return NativeStringUtility.contains(docId, draftTaskSuffix);
        }
        return false;
    }
    public static String draftTaskSuffix = "_draft";
    /**
     * Key of the child-task id collection, used as the shared and additional collection key and in
     * treatDocumentAsInfo.
     */
    public static String taskIdsCollectionKey = "tasksIds";
    public static String widgetTypeTasks = "tasks";
    /**
     * A task group with more tasks than this cannot be made into a template.
     */
    public static int maxTasksInTemplate = 200;

    /**
     * Opens the task in the task dialog.
     */
    public void showTaskDialog(String taskId)
    {
        SPEvoTaskView.show(null, taskId);
    }

    /**
     * Opens the create dialog at the path, prefilled from the task when one is given; a given task
     * without a schema takes schemaId. Returns the dialog's popup id.
     */
    public String showCreateTaskDialog(EMTaskPath path, String nextTaskId, String schemaId, EMTask task, boolean closeOnComplete, StringBlock callback)
    {
        if (task != null && task.getSchemaId() == null)
        {
            task.setSchemaId(schemaId);
        }
        return SPEvoCreateNewTaskView.showAsDialog(path, nextTaskId, task, closeOnComplete, callback);
    }
    /**
     * The attributes JSON must be non-null. Only one-way links in the task-id collection are
     * ignored; all other cases go to the base manager.
     */
    public boolean shouldIgnoreDocument(String child, LinkedDocument childDoc, CPJSONObject attributesJson)
    {
        // one-way links are not supported for tasks, so they are ignored here
        if (attributesJson.containsKey(DocumentLink.oneWayKey) && CPStringUtility.areStringsEqual(child, EMTaskManager.taskIdsCollectionKey))
        {
            return true;
        }
        return super.shouldIgnoreDocument(child, childDoc, attributesJson);
    }
    
    /**
     * Opens the location picker for the cards and returns its result; the task is created only
     * after a location is picked.
     */
    public String createTaskFromCards(ArrayList cards, String sectionId, ExecutionBlock callback)
    {
        return showTaskListPicker(cards, sectionId, callback);
    }
    /**
     * Uses the document's parent workspace id from its path as the starting section. A null
     * document returns null with no picker shown.
     */
    public String createTaskFromDocument(LinkedDocument document, ExecutionBlock callback)
    {
        if (document != null)
        {
            String sectionId = document.getParentWorkspaceIdFromPath();
            ArrayList cards = new ArrayList();
            cards.add(document);
            return showTaskListPicker(cards, sectionId, callback);
        }
        return null;
    }
    /**
     * Shows the picker and returns its result right away. Picking a location then creates a task
     * at that path, turns the picked items into cards and opens the create dialog with them. The
     * analytics event is logged once the picker is shown, whether or not a location is later
     * picked.
     */
    private String showTaskListPicker(final ArrayList cards, String sectionId, final ExecutionBlock callback)
    {
        String groupDocType = EMTaskGroupManager.manager().getDocumentType();
        final EMTeamListNavigationViewItemInfo initialInfo = new EMTeamListNavigationViewItemInfo(groupDocType);
        EMDocumentSelectNavigationItem selectItem = new EMDocumentSelectNavigationItem(EMIcons.icons().getTasksIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation), NativeEMLocalizeUtil.localize(EMLocalizationKeys.next), sectionId, false, groupDocType, initialInfo, SPEvoTaskGroupSectionListNavigationViewItem.selectionType);
        selectItem.registerSingleSelectionCallback(new ListStringBlock()
        {
            public void invoke(ArrayList docNameIncludingSection, String workspaceSpaceId)
            {
                // The selection must hold at least two names, which become the first two parts of
                // the task path.
                final EMTaskPath taskPath = new EMTaskPath((String)docNameIncludingSection.get(0), (String)docNameIncludingSection.get(1), workspaceSpaceId, null);
                final EMTask task = EMTask.create(taskPath.getIdToUseToCreateTask());
                EMTaskManager.this.prepareCard(cards, taskPath, task, new TripleObjectBlock()
                {
                    public void invoke(Object task, Object taskPath, Object updatedCards)
                    {
                        EMTaskManager.this.taskSectionPicked((EMTask)task, (EMTaskPath)taskPath, (ArrayList)updatedCards, callback);
                    }
                });
            }
        });
        String result = selectItem.showMedium();
        EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryDiscussions, EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin, EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin);
        return result;
    }
    /**
     * Turns the picked items into data cards for the task. Data cards are kept as they are; a chat
     * message sets the task description, then adds a card for the message and its own cards; any
     * other linked document becomes a card through its type's manager. As soon as a cloud file is
     * found the scan stops, and all original items go through file pinning instead. Items of
     * unknown type are skipped.
     */
    private void prepareCard(ArrayList cards, EMTaskPath taskPath, EMTask task, TripleObjectBlock callback)
    {
        ArrayList datacards = new ArrayList();
        boolean documentOnly = true;
        for (int i = 0; i < cards.size(); i++)
        {
            Object obj = cards.get(i);
            if (Caster.dynamicCast(obj, CloudFile.class) != null)
            {
                documentOnly = false;
                break;
            }
            if (Caster.dynamicCast(obj, EMDataCard.class) != null)
            {
                datacards.add(obj);
            }
            else if (Caster.dynamicCast(obj, EMChatMessage.class) != null)
            {
                EMChatMessage chatMessage = (EMChatMessage)obj;
                // With several chat messages, the description is set from each in turn, so the
                // last one wins.
                task.setDescription(chatMessage.getText());
                EMLinkedDocumentManager manager = EMManager.managerForDocType(chatMessage.getDocType());
                if (manager != null)
                {
                    datacards.add(manager.createCardWithDocument(chatMessage));
                }
                ArrayList chatmessageCards = chatMessage.getCards();
                // The image counter restarts for each chat message, so images are named
                // AttachedImage_1, AttachedImage_2 and so on within one message.
                int imageIndex = 0;
                String imagePrefix = "AttachedImage_";
                for (int j = 0; j < chatmessageCards.size(); j++)
                {
                    EMDataCard card = (EMDataCard)chatmessageCards.get(j);
                    // Group cards are flattened: each image inside is copied as a new task image
                    // card, and grouped cards that are not images are dropped.
                    if (Caster.dynamicCast(card, EMGroupCard.class) != null)
                    {
                        EMGroupCard groupCard = (EMGroupCard)card;
                        for (int z = 0; z < groupCard.getCards().size(); z++)
                        {
                            EMDataCard groupedCard = (EMDataCard)groupCard.getCards().get(z);
                            if (Caster.dynamicCast(groupedCard, EMImageCard.class) != null)
                            {
                                imageIndex++;
                                EMImageCard imageCard = (EMImageCard)groupedCard;
                                EMImageCard copiedImageCard = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeTask, task.getIdentifier(), EMImageCard.typeName);
                                copiedImageCard.setIsNotThumbnail(imageCard.getIsNotThumbnail());
                                copiedImageCard.setImageData(imageCard.getImageData());
                                // Only a non-thumbnail image keeps a reference to where the
                                // original image is stored.
                                if (copiedImageCard.getIsNotThumbnail())
                                {
                                    copiedImageCard.setAltImageSource(imageCard.getResolveImageLocationDocType(), imageCard.getResolveImageLocationDocId(), imageCard.getIdentifier());
                                }
                                copiedImageCard.setName(imagePrefix + Integer.toString(imageIndex));
                                datacards.add(copiedImageCard);
                            }
                        }
                    }
                    else
                    {
                        datacards.add(card);
                    }
                }
            }
            else if (Caster.dynamicCast(obj, LinkedDocument.class) != null)
            {
                LinkedDocument document = (LinkedDocument)obj;
                EMLinkedDocumentManager manager = EMManager.managerForDocType(document.getDocType());
                if (manager != null)
                {
                    datacards.add(manager.createCardWithDocument(document));
                }
            }
        }
        // The callback receives the pinned files; the data cards gathered before the cloud file
        // was found are not passed on.
        if (!documentOnly)
        {
            EMPinFilePermissionInfo permissionInfo = new EMPinFilePermissionInfo(cards, true);
            EMPinFileManager.prepareFilesForPinning(permissionInfo, task.getIdentifier(), new ListBlock()
                    {
                        public void invoke(ArrayList pinnedFiles)
                        {
                            callback.invoke(task, taskPath, pinnedFiles);
                        }
                    }, GoogleAnalyticsPinPath.CHAT);
            return;
        }
        callback.invoke(task, taskPath, datacards);
    }
    /**
     * Adds every prepared card to the task and opens the create dialog, which closes when done.
     * The caller's callback runs with no arguments whatever the dialog returns, and only if it is
     * non-null.
     */
    private void taskSectionPicked(EMTask task, EMTaskPath taskPath, ArrayList datacards, final ExecutionBlock callback)
    {
        for (int i = 0; i < datacards.size(); i++)
        {
            task.addCard((EMDataCard)datacards.get(i), true);
        }
        SPEvoCreateNewTaskView.showAsDialog(taskPath, null, task, true, new StringBlock()
                {
                    public void invoke(String result)
                    {
                        if (callback != null)
                        {
                            callback.invoke();
                        }
                    }
                });
    }
}
