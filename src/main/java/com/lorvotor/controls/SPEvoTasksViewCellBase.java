/*
 * Grid cells that each show one task, found through the cell's document id, are built on this
 * base, which adds task behaviour to the linked-document cell. It works out a task path for new
 * tasks, fills the edit overflow menu with subtask and insert actions, shows subtask completion
 * counts and the parent task's name, and controls drag and drop. Most decisions ask the cell's
 * tasks provider when there is one and fall back to the task itself otherwise. A child-collection
 * callback is registered while the task has subtasks and is dropped before a new document is
 * received and when the document listener is removed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoTasksViewCellBase extends EMLinkedDocumentProviderCellBase implements LinkedDocumentChildNotificationDelegate
{
    /**
     * Height of the drag preview card; resolveDraggingView resets it to 0 and
     * resolveDraggingViewHeight computes it once per card.
     */
    int _draggingHeight;
    private boolean _hideParentTaskName;
    /**
     * Passed to SPEvoTaskView.show when the task is opened from this cell.
     */
    String _owningPopupId;
    /**
     * Registration id from registerChildCallback; non-null means a subtask listener is live and
     * must be unregistered with the current task id.
     */
    String _subtaskRegId;
    /**
     * When set, this path wins over the provider's and the task's own path in getProviderPath.
     */
    EMTaskPath _suggestedPath;
    
    public SPEvoTasksViewCellBase(String identifier, String groupId)
    {
        super(identifier, groupId);
    }

    public SPEvoTasksViewCellBase(String contextId, String identifier, String groupId)
    {
        super(contextId, identifier, groupId);
    }
    
    /**
     * Stores a clone rather than the caller's object, or clears the path on null.
     */
    public void setSuggestedPath(EMTaskPath path)
    {
        if (path != null)
            _suggestedPath = path.clone();
        else
            _suggestedPath = null;
    }
    
    public void setOwningPopupId(String popupId)
    {
        _owningPopupId = popupId;
    }
    
    protected SPEvoTasksProvider getProvider()
    {
        return (SPEvoTasksProvider)getDocumentProvider();
    }

    /**
     * Cells of a view that turns dragging off (dragDisabled) cannot be dragged.
     */
    @Override
    protected boolean getDraggable()
    {
        SPEvoTasksProvider provider = getProvider();
        return super.getDraggable() && (provider == null || !provider.getSupportedViewInfo().dragDisabled);
    }
    
    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeTask;
    }
    
    /**
     * Precedence is the explicit suggested path, then the provider's suggested path, then one
     * built from the task. With a provider present, its path is returned even when null, and the
     * task is not consulted.
     */
    protected EMTaskPath getProviderPath()
    {
        if (_suggestedPath != null)
            return _suggestedPath;
        
        SPEvoTasksProvider provider = getProvider();
        if (provider != null)
            return provider.getSuggestedPath();
        
        EMTask task = getTask();          
        if (getTask() != null)
        {
            EMTaskPath path = new EMTaskPath();
            path.setSectionId(task.getSectionId());
            path.listId = task.getListIdFromPath();    
            path.workspaceId = task.getProjectIdFromPath();

            // A task with no project id in its path uses its workspace id instead.
            if (path.workspaceId == null)
                path.workspaceId = task.getWorkspaceIdFromPath();

            path.parentTaskId = task.getParentTaskId();
            return path;
        }
        
        return null;        
    }
    
    /**
     * Always returns a path object; it stays empty when there is neither a task nor a provider
     * path. Unlike getProviderPath, the task branch uses the parent workspace id, and the
     * suggested path is used only when the task is missing.
     */
    protected EMTaskPath resolveTaskPath()
    {
        EMTaskPath path = new EMTaskPath();
        
        EMTask task = getTask();
        if (task != null)
        {
            path.update(
                    task.getParentWorkspaceIdFromPath(),
                    task.getListIdFromPath(),
                    task.getSectionId(),
                    task.getParentTaskId());            
        }
        else
        {
            EMTaskPath providerPath = getProviderPath();
            if (task == null && providerPath != null)
            {
                path.update(
                        providerPath.workspaceId,
                        providerPath.listId,
                        providerPath.getSectionId(),
                        providerPath.parentTaskId);                   
            }
        }
        
        return path;
    }   
    
    public String getTaskId()
    {
        return getDocId();
    }
    
    public EMTask getTask()
    {
        // Looked up again on every call, so the result can be null when the manager has no task
        // for this id.
        return EMTaskManager.getTask(getTaskId());
    }
        
    public void updateDocument()
    {
        updateTask(false);
    }
    
    /**
     * The quiet flag picks between the manager's quiet and normal update for the current task.
     */
    public void updateTask(boolean quiet)
    {
        if (quiet)
        {
            EMTaskManager.updateTaskQuietly(getTask(), null, null);   
        }
        else
        {
            EMTaskManager.updateTask(getTask(), null, null);   
        }
    }
    
    /**
     * The task flips its own completion state first, and the quiet update then saves it.
     */
    protected void toggleComplete()
    {
        if (getTask() != null)
        {
            getTask().toggleComplete();
            updateTask(true);
        }
    }
    
    protected boolean getSupportsShowingHierarchy()
    {
        SPEvoTasksProvider provider = getProvider();
        if (provider != null)
        {
            return provider.getSupportsShowingHierachy();
        }
        
        return false;        
    }
    
    /**
     * With a provider, inserting needs no filter, grouping by section, an empty sort key and edit
     * rights; for example, grouping by section under any filter gives false. Without a provider,
     * only a subtask whose parent loads and can be edited allows inserting.
     */
    protected boolean getSupportsInsertingTasks()
    {
        SPEvoTasksProvider provider = getProvider();
        if (provider != null)
        {
            SPEvoTasksViewUserState state = provider.getTasksViewUserState();
            boolean supportsInserts = provider.getFilter() == null &&
                                      state.getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION) &&
                                      CPStringUtility.isNullOrEmpty(provider.getSortKey());
            
            if (supportsInserts)
                supportsInserts = provider.getCanEdit();
            
            return supportsInserts;
        }
        else
        {
            EMTask task = getTask();
            if (task != null && task.getParentTaskId() != null)
            {
                EMTask parent = EMTaskManager.getTask(task.getParentTaskId());
                if (parent != null && EMUserFileManager.canEdit(parent))
                    return true;                
            }
        }

        return false;
    }    
    
    protected boolean getSupportsCheckColumn()
    {
        SPEvoTasksProvider provider = getProvider();
        if (provider != null)
        {
           // The check column counts only when the view type's visible columns include it.
           return provider.getUserState().getViewTypeSpecs().getVisibleColumns().contains(SPEvoTasksViewUserState.KEY_CHECK);
        }        
        else
        {
            return false;
        }
    }
        
    @Override
    protected void fillEditOverflowItems(CPViewBase view, ArrayList popupItems)
    {
        // Task items go after the base items and only when the document can be edited.
        super.fillEditOverflowItems(view, popupItems);
        
        if (getCanEditDocument())
        {
            //add subtask button
            if (getTask().getParentTaskId() == null)
            {
                // A top-level task gets a spacer plus an add-subtask item, so one spacer always
                // leads the task items.
                popupItems.add(new CPPopupListItemSpacer());
                CPPopupListItem addSubtaskItem = new CPPopupListItem(EMIcons.icons().getSubtaskIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSubtask), null, new CancellableObjectBlock()
                {
                    @Override
                    public boolean invoke(Object popupItem)
                    {
                        addSubTaskClicked();
                        return true;
                    }
                });

                popupItems.add(addSubtaskItem);   
            }
            
            if (this.getSupportsInsertingTasks())
            {
                //add insert before button
                if (getTask().getParentTaskId() != null)
                    popupItems.add(new CPPopupListItemSpacer());
                
                CPPopupListItem insertBeforeItem = new CPPopupListItem(EMIcons.icons().getInsertBeforeIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.insertBefore), null, new CancellableObjectBlock()
                {
                    @Override
                    public boolean invoke(Object popupItem)
                    {
                        insertBefore();
                        return true;
                    }
                });
                
                popupItems.add(insertBeforeItem);
                
                //add insert after button
                CPPopupListItem insertAfterItem = new CPPopupListItem(EMIcons.icons().getInsertAfterIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.insertAfter), null, new CancellableObjectBlock()
                {
                    @Override
                    public boolean invoke(Object popupItem)
                    {
                        insertAfter();
                        return true;
                    }
                });
                
                popupItems.add(insertAfterItem);
            }
        }
    }
    
    private void insertBefore()
    {        
        // The new task is anchored on this task's id, so it is placed before this row.
        SPEvoCreateNewTaskView.showAsDialog(this.resolveTaskPath() , this.getTaskId(), null, false, null);       
    }
    
    /**
     * Inserting after is expressed as inserting before the next row's document: for a cell on row
     * 3, row 4's document id is passed as the anchor.
     */
    private void insertAfter()
    {
        CPCellPath below = this.path.copy();
        below.rowIndex++;

        String docId = (String)this.gridView.getDataSource().resolveDataObjectForRow(below);
        SPEvoCreateNewTaskView.showAsDialog(this.resolveTaskPath() , docId, null, false, null);             
    }  
    
    private void addSubTaskClicked()
    {
        // The clone gets this task as its parent and no anchor, so the new task becomes a child of
        // this one.
        EMTaskPath path = this.resolveTaskPath().clone();
        path.parentTaskId = this.getTaskId();
        SPEvoCreateNewTaskView.showAsDialog(path, null, null, false, null);
    }        
    
    abstract public int resolveOverflowButtonYLocation();
    
    protected void updateTaskUI(EMTask task, boolean fetchedFromCache)
    {
        
    }
    
    protected void openDocument()
    {        
        if (this.getTaskId() != null)
        {
            SPEvoTaskView.show(_owningPopupId, this.getTaskId());
        }  
    }
        
    /**
     * Completed tasks use the theme's disabled opacity; others keep the cell's normal rest
     * opacity.
     */
    public double getTaskRestOpacity()
    {
       EMTask task = getTask();
       if (task != null && task.getIsComplete())
           return ThemeManager.theme().getDisabledOpacity();
       else
           return getRestOpacity(); 
    }
    
    /**
     * Same as the rest opacity, except that incomplete tasks are fully opaque.
     */
    public double getTaskFullOpacity()
    {
       EMTask task = getTask();
       if (task != null && task.getIsComplete())
           return ThemeManager.theme().getDisabledOpacity();
       else
           return 1.0; 
    }
    
    /**
     * Builds the "completed/total" label from subtasks that can be loaded as documents or infos.
     * For example, with 3 ids of which 2 load and 1 is completed, the button shows "1/2". Ids that
     * fail to load are left out of both counts.
     */
    protected void updateHasSubTaskIndicator(EMTask task, CPIconLabelButton button)
    {
        ArrayList taskIds = task.getTaskIds();
        
        // Fall back to the task info ids when no task ids are present
        if (taskIds.size() == 0)
        {
            taskIds = task.getTaskInfoIds();
        }
        
        boolean hasChildren = taskIds.size() > 0;
        
        if (hasChildren)
        {            
            // Subtask changes then reach the childDocument callbacks below, which refresh the
            // cell.
            _subtaskRegId = EMTaskManager.manager().registerChildCallback(getTaskId(), DocumentLink.taskCollectionKey, this);
            
            button.setIsHidden(false);
            
            int size = taskIds.size();

            if (size > 0)
            {
                int completedCount = 0;
                int subtaskCount = 0;
                
                for (int i = 0; i < size; ++i)
                {
                    EMTask subtask = (EMTask)EMTaskManager.manager().getDocumentOrInfo((String)taskIds.get(i));
                    if (subtask != null)
                    {
                        subtaskCount++;
                        
                        if (subtask.getState().equals(EMTask.eMTaskStateCompleted))
                        {
                            completedCount++;
                        }
                    }
                }
                
                String countText = Integer.toString(completedCount) + "/" + Integer.toString(subtaskCount);
                button.setText(countText);
            }
        }
        else
        {
            button.setIsHidden(true);
        }
    }            
    
    
    /**
     * Returns the value it was given.
     */
    protected boolean setHideParentTaskName(boolean value)
    {
        _hideParentTaskName = value;
        return value;
    }
    
    
    protected boolean getHideParentTaskName()
    {
        return _hideParentTaskName;
    }
    
        
    /**
     * Shows the parent's name for subtasks unless hidden. A loaded parent gives its own name,
     * otherwise the first task-type link's name is used. When neither exists, the parent is
     * requested and the cell refreshes once it arrives.
     */
    protected void updateLabelWithParentTask(EMTask task, CPOverflowLabel label)
    {
        if (task.getParentTaskId() != null && !getHideParentTaskName())
        {                
            label.setIsHidden(false);
            label.setTextWrapping(false);
            
            EMTask parentTask = EMTaskManager.getTask(task.getParentTaskId());
            if (parentTask == null)
            {
                String parentName = null;
                ArrayList links = task.getLinks();
                for (int i = 0; i < links.size(); i++)
                {
                    DocumentLink link = (DocumentLink)links.get(i);
                    if (link.getDocumentType().equals(DocumentLink.documentTypeTask))
                    {
                        parentName = link.getName();
                        break;
                    }
                }
                
                if (parentName == null)
                {
                    EMTaskManager.manager().requestDocument(task.getParentTaskId(), new ObjectBlock() {
                        @Override
                        public void invoke(Object completionResult)
                        {
                            refreshData();
                        }
                    });
                    
                    // The label is left visible with its previous text until the refresh.
                    return;
                }
                else
                {
                    label.setText(parentName);                
                }
            }
            else
            {
                label.setText(parentTask.getName());
            }
        }            
        else
        {
            label.setIsHidden(true);
        }
            
    }    
    
    /**
     * Each change in the watched subtask collection re-runs the data refresh, which recomputes the
     * counts.
     */
    public void childDocumentUpdated(String parent, String docId, String collectionKey) {
        refreshData();
    }
    
    public void childDocumentAdded(String parent, String docId, String collectionKey) {
        refreshData();
    }
    
    public void childDocumentRemoved(String parent, String docId, String collectionKey) {
        refreshData();
    }
    
    /**
     * Collection refresh events are ignored here.
     */
    public void childDocumentRefresh(String parent, String collectionKey) {
        
    }    
    
    private void unregisterSubTasksListener()
    {
        if (_subtaskRegId != null)
        {
            EMTaskManager.manager().unregisterChildCallback(_subtaskRegId, getTaskId(), DocumentLink.taskCollectionKey);
            _subtaskRegId = null;
        }
    }
    
    @Override
    protected void updateUI(LinkedDocument document, boolean fromCache)
    {
        super.updateUI(document, fromCache);
        updateTaskUI((EMTask)document, fromCache);
    }
    
    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {
        // The listener for the previous document is dropped before the base class handles the new
        // one, so it is unregistered with the id it was registered under.
        unregisterSubTasksListener();
        super.linkedDocumentReceived(document, isExternallyUpdated);
    }
    
    @Override
    protected void unregisterDocumentListener()
    {
        super.unregisterDocumentListener();
        // The subtask listener is removed together with the document listener, so no callbacks
        // reach a cell whose document is released.
        unregisterSubTasksListener();
    }
    
    /**
     * Animates this task's direct children in or out as rows right below the cell. For example, a
     * cell on row 5 with 3 children gives rows 6, 7 and 8 in the same section. Data is invalidated
     * first so the row changes line up with the new data.
     */
    protected void animateExpandCollapseParentCell(boolean expand)
    {
        if (gridView != null)
        {
            CPGridView testGrid = gridView;
            testGrid.stopAnimating();
            testGrid.getDataSource().invalidateData();
            
            CPCellPath path = this.path;
            int childCount = this.getTask().getTaskIds().size();
            int topRow = path.rowIndex + 1;            
            ArrayList rowPaths = new ArrayList();
            for (int i = 0; i < childCount; ++i)
            {
                CPRowPath rowPath = new CPRowPath(topRow + i, path.sectionIndex);
                rowPaths.add(rowPath);
            }
            
            if (expand)
            {
                testGrid.insertRows(rowPaths, new CPGridRowExpansionAnimator(path.rowIndex));
            }
            else
            {
                testGrid.removeRows(rowPaths, new CPGridRowCollapseAnimator(path.rowIndex));
            }
        }
    }
    
    protected boolean getAllowTaskReordering()
    {
        // Reordering needs edit rights on the parent, a provider, and a grouping other than none.
        return getCanEditParent() && getProvider() != null && !getProvider().getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_NONE);
    }
    
    @Override
    protected void dragStarted(ExecutionBlock completion)
    {
        // A task that has subtasks cannot be dropped as a child; the grid reloads at once so the
        // drop targets reflect that.
        super.dragStarted(completion);
        
        EMTask task = getTask();
        if (task != null)
        {
            EMLinkedDocumentProvider provider = getDocumentProvider();
            if (provider != null)
            {
                // The collapse state is recorded so dragFinished knows whether the children were
                // on screen.
                provider.setDraggingChildIsCollapsed(task.getIsCollapsed());
                if (task.getTaskIds().size() > 0)
                {
                    provider.setDraggingDocCanBeChild(false);
                    gridView.getDataSource().invalidateData();
                    gridView.updateData(true);
                }
                else
                {
                    provider.setDraggingDocCanBeChild(true);
                }
            }
        }
    }
    
    @Override
    protected void dragFinished(boolean cancelled)
    {
        super.dragFinished(cancelled);
        
        EMLinkedDocumentProvider provider = getDocumentProvider();
        if (provider != null)
        {
            // Only an expanded dragged task needs a reload afterwards, so its children reappear
            // under it.
            if (provider.getDraggingChildIsCollapsed() == false)
            {
                if (gridView != null)
                {
                    gridView.getDataSource().invalidateData();
                    gridView.updateData(true);
                }
            }
        }
    }
    
    @Override
    public CPView resolveDraggingView()
    {
        // The preview is an overview card with the same provider, group and data as this cell.
        SPEvoTasksTableViewOverviewCard card = new SPEvoTasksTableViewOverviewCard(true, this.getSizingGuide().getName(), "x");
        card.setProviderId(getProviderId(), getGroupId());
        card.setData(getData());
        
        // A new card needs a new height, so the cache is cleared.
        _draggingHeight = 0;
        return card;
    }
    
    @Override
    public int resolveDraggingViewWidth(CPView draggingView)
    {
        // The preview is as wide as the cell currently is.
        return this.getCurrentWidth();
    }
    
    @Override
    public int resolveDraggingViewHeight(CPView draggingView)
    {
        if (_draggingHeight == 0)
        {
            // Measured at the preview width on first use and reused after that.
            _draggingHeight = ((SPEvoTasksTableViewOverviewCard)draggingView).calculateCellHeight(this.resolveDraggingViewWidth(draggingView));
        }
        
        return _draggingHeight;
    }
    
    @Override
    protected boolean getCanDragForProvider()
    {
        EMLinkedDocumentProvider provider = getDocumentProvider();
        if (provider != null)                 
        {
            // Grouping by section blocks dragging in filtered views and under user or overview
            // parents.
            if (CPStringUtility.areStringsEqual(provider.getUserState().getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION) &&
                    (provider.getFilter() != null ||
                     DocumentLink.isUser(provider.getParentDocumentType()) ||
                     CPStringUtility.areStringsEqual(DocumentLink.documentTypeOverview, provider.getParentDocumentType())))
            {
                return false;
            }
            
            // Otherwise dragging is allowed for any grouping except none; without a provider it is
            // never allowed.
            return !CPStringUtility.areStringsEqual(provider.getUserState().getGroupBy(), SPEvoTasksViewUserState.KEY_NONE);
        }
        
        return false;
    }        
}
