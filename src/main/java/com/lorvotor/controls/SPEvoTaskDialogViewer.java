/*
 * Shows and edits an existing task by working on a clone. The constructor registers for
 * notifications on the task id. Each taskReceived re-clones the incoming task, carries unsaved
 * edits over from a dirty previous clone, and derives the suggested location. A save goes from
 * createOrUpdateTask(path, block), optionally relinking the task to a new section, to
 * createOrUpdateTaskHelper, then updateTaskImpl and the manager's updateTask. handleTaskUpdated
 * then reloads the task and either closes the dialog or runs the given block. unload releases the
 * registration, the keep-alive reference and the clone.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.List;

public class SPEvoTaskDialogViewer extends SPEvoTaskDialogContentBaseView implements EMTaskDelegate
{
	// region Members
	
	EMTask _clonedTask;
	String _taskId;
	String _regId;
	/**
	 * Keep-alive reference id, created on the first taskReceived and released in unload.
	 */
	String _refId;
	/**
	 * Ensures refreshDocument is requested at most once per viewer.
	 */
	boolean _hasRequestedUserState;
	ListObjectBlock _overflowBlock;
	//endregion
	
	//region Private Helpers p
    private void buttonClicked(CPViewBase view)
    {
    	// The overflow block fills this list with menu items; the list is then grouped and shown
    	// anchored at the clicked view.
    	ArrayList output = new ArrayList();
    	_overflowBlock.invoke(output, view);
    	
    	ArrayList list = CPPopupManager.manager(this.getContextId()).prepareListWithGroups(output);
    	CPPopupManager.showList(view, view, list, CPPopupPosition.AUTO, null, null);
    }
    
    void handleTaskUpdated(final ExecutionBlock block)
    {
    	// Does nothing once the clone is gone. Otherwise it reloads the saved task and re-clones
    	// it; with no block the dialog closes, and with a block the dialog stays open and the
    	// block runs.
    	if (_clonedTask != null)
    	{
	    	EMTask newTask = EMTaskManager.manager(this.getContextId()).getTask(_clonedTask.getIdentifier());
	    	this.taskReceived(newTask);
	    	
	    	if (block == null)
	    		this.taskFinishedUpdating();
	    	else
	    	{
	    		ProgressHelper.hideProgress(this, false);
	    		block.invoke();
	    	}
    	}
    }
    
    private void taskFinishedUpdating()
    {
    	ProgressHelper.hideProgress(this, false);
    	this.close(null);
    }
    
    private void updateTaskImpl(final ExecutionBlock block)
    {
    	// On failure, progress is hidden and a generic error is shown; the clone keeps its edits
    	// and the dialog stays open.
    	EMTaskManager.manager(this.getContextId()).updateTask(_clonedTask, new ExecutionBlock() 
    		{
    			public void invoke()
    			{
    				handleTaskUpdated(block);
    			}
    		},
    		new CloudErrorBlock()
    		{
				@Override
				public void invoke(CloudError errorDetails)
				{
					ProgressHelper.hideProgress(SPEvoTaskDialogViewer.this, false);
					EMUtility.utility(SPEvoTaskDialogViewer.this.getContextId()).showGenericError(SPEvoTaskDialogViewer.this, null, errorDetails);
				}
    		});
    }
    
    void createOrUpdateTask(final ExecutionBlock block)
    {
    	CallbackBlock beforeSaveBlock = new CallbackBlock()
    	{
    		public void invoke(ExecutionBlock internalBlock)
    		{
    	    	SPEvoTaskDialogViewer.this.updateTaskImpl(internalBlock);
    		}
    	};
    	
    	this.createOrUpdateTaskHelper(beforeSaveBlock, block, this.getTask().getListIdFromPath());
    }

    private void ensureTaskLocation(final String sectionId, final ExecutionBlock block)
    {
    	// Drops the link to the old section and adds a parent link to the new one as its last
    	// item, then saves.
    	_clonedTask.addSingleLinkToRemoveById(_clonedTask.getSectionId());
		DocumentLink link = DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, sectionId);
		link.setNextLinkId(DocumentLink.LASTLINK_ID);
		_clonedTask.addSingleLinkToAdd(link);
		_clonedTask.setSectionId(sectionId);
		
		this.createOrUpdateTask(block);
    }

	@Override
	protected void createOrUpdateTask(EMTaskPath path, final ExecutionBlock block)
	{
		ProgressHelper.showProgress(this);
		
		// Relinking happens only when the location changed; with no section in the path, the
		// list's default section is resolved first.
		if (this.getHasLocationChanged())
		{
			if (path.getSectionId() == null)
			{
				EMTaskGroupManager.manager(this.getContextId()).resolveDefaultSectionIdForGroup(path.listId, true, new StringBlock()
				{
					@Override
					public void invoke(String taskGroupId)
					{
						SPEvoTaskDialogViewer.this.ensureTaskLocation(taskGroupId, block);
					}
				} , null);
			}
			else
			{
				SPEvoTaskDialogViewer.this.ensureTaskLocation(path.getSectionId(), block);	
			}			
		}
		else
			this.createOrUpdateTask(block);
	}
	
	//endregion
	
	//region Constructor
	
    public SPEvoTaskDialogViewer(String contextId, String taskId, CallbackBlock cancelBlock, ListObjectBlock overflowBlock, ExecutionBoolBlock hideForOverlay)
    {
    	// No path is given at construction; taskReceived derives the location from the task.
    	super(contextId, null, hideForOverlay);
    	
        _taskId = taskId;
        _overflowBlock = overflowBlock;
        
        // taskReceived is the delegate callback; unload unregisters with this handle.
        _regId = EMTaskManager.manager(this.getContextId()).registerForNotifications(_taskId, this);
        
        this.registerCancelBlock(cancelBlock);
        
        this.setupButton(UIPathIcons.icons().getOverflowIcon(), new CPViewBaseBlock()
		{
			@Override
			public void invoke(CPViewBase target)
			{
				SPEvoTaskDialogViewer.this.buttonClicked(target);
			}
		});
    }
    
    //endregion
    
    //region Overrides
    
    public EMTask getOriginalTask()
    {
    	return EMTaskManager.manager(this.getContextId()).getTask(_taskId);
    }
    
    @Override
    protected EMTask getTaskToConvertTo()
    {
    	return this.getOriginalTask();
    }
    
    protected boolean getCanEdit()
    {
    	EMTask originalTask = EMTaskManager.manager(this.getContextId()).getTask(_taskId);
    	return EMUserFileManager.canEdit(originalTask);
    }

    @Override
    protected EMTask getTask()
    {
    	return _clonedTask;
    }
    
    @Override
	protected String getMainButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
	}
    
    public void discardChanges()
    {
    	if (_clonedTask != null)
    	{
    		_clonedTask.unload();
    		_clonedTask = null;
    	}
    	
    	// The clone is cleared first so taskReceived finds no dirty clone and carries no edits
    	// over.
    	this.taskReceived(this.getOriginalTask());
    }
    
//region EMTaskDelegate
    
    @Override
    public void taskReceived(EMTask task)
    {
    	// The first call adds a reference under a unique id so the task stays resident; unload
    	// removes it.
    	if (_refId == null)
    	{ 
    		// make sure this linked doc task stays resident in memory until we clean up!
    		_refId = CPStringUtility.generateUniquieID() + "_detailsView";
    		EMTaskManager.manager(this.getContextId()).addRef(_refId, task, false);
    	}
    	
    	// A dirty clone is kept so its edits can move to the new clone. A clean one is unloaded
    	// now, unless it is the incoming task object itself.
    	EMTask previousClonedTask = (_clonedTask != null && _clonedTask.getIsDirty() ? _clonedTask : null);
    	if (_clonedTask != null && previousClonedTask == null && _clonedTask != task)
    		_clonedTask.unload();
      	
    	_clonedTask = (EMTask)task.cloneObject(false);
    	
    	EMTaskPath fallbackLocation = this.getSuggestedLocation();
    	EMTaskPath path = new EMTaskPath();
    	
    	// The path is taken from the task, and each field falls back to the current suggested
    	// location when the task lacks it.
    	if (task.getListIdFromPath() != null)
    		path.listId = task.getListIdFromPath();
    	else if (fallbackLocation != null)
    		path.listId = fallbackLocation.listId;
  
    	if (task.getParentWorkspaceIdFromPath() != null)
    		path.workspaceId = task.getParentWorkspaceIdFromPath();
    	else if (fallbackLocation != null)
    		path.workspaceId = fallbackLocation.workspaceId;
    	
    	path.setSectionId(task.getSectionId());
    	path.parentTaskId = task.getParentTaskId();
    	
		this.setSuggestedLocation(path);
    	
		// Edits move through the ledger to the fresh clone before the old clone is unloaded, so an
		// incoming update does not wipe unsaved changes.
		if (previousClonedTask != null)
		{
			_clonedTask.transferLedgerFrom(previousClonedTask);
			previousClonedTask.unload();
		}
				
		this.taskUpdated(true, false);
		
		//request the user state if we need it
		if (!task.getHasUserState() && !_hasRequestedUserState) {
			_hasRequestedUserState = true;
			EMTaskManager.manager(this.getContextId()).refreshDocument(task.getIdentifier());
		}
    }
       
    //endregion

    //region Helpers

    @Override
    public void unload()
    {
    	super.unload();
    
    	// Notifications and the reference both use _taskId, after the parent has unloaded.
    	EMTaskManager.manager(this.getContextId()).unregisterNotifications(_regId, _taskId);
    	
    	if (_refId != null)
    	{
    		EMTaskManager.manager(this.getContextId()).removeReference(_refId, _taskId);
    		_refId = null;
    	}
    	
    	if (_clonedTask != null) {
    		_clonedTask.unload();
    		_clonedTask = null;
    	}
    }
    
    //endregion
    
    //region Parent
    
	@Override
	protected boolean getShouldUpdateChangeLocationImmediately()
	{
		return true;
	}
	
	@Override 
	protected boolean getIsNewDocumentCreator()
	{
		return false;
	}
    
    //endregion
}
