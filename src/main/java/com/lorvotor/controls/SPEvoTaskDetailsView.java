/*
 * Edits an existing task through a private clone. The constructor registers for notifications on
 * the task id. Each taskReceived replaces _clonedTask with a fresh clone, which the base view
 * edits because getTask returns the clone. Saving moves the clone's section link when the location
 * changed and sends the clone to EMTaskManager.updateTask. unload undoes the registration, the
 * reference and the clone.
 */
package com.lorvotor.controls;

public class SPEvoTaskDetailsView extends SPEvoTaskDetailsViewBase implements EMTaskDelegate
{
	public SPEvoTaskDetailsView(String taskId, CallbackBlock cancelBlock)
	{
		super(null);
		
		this._taskId = taskId;
		// The registration id is kept so that unload can unregister with it.
		_regId = EMTaskManager.registerForNotifications(_taskId, this);
		
		this.registerCancelBlock(cancelBlock);
	}
	
	/**
	 * Reads the manager's live task each time, unlike getTask, which returns the edited clone.
	 */
	public EMTask getOriginalTask()
	{
		return EMTaskManager.getTask(_taskId);
	}
	
	/* override */ protected EMTask getTask()
	{
		return this._clonedTask;
	}
	
	/* override */ protected boolean getCanEdit()
	{
		// Edit rights are checked against the manager's task, not the clone.
		return EMUserFileManager.canEdit(EMTaskManager.getTask(_taskId));
	}
	
	/* override */ protected String getMainButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
	}
	
	/* override */ public void taskReceived(EMTask task)
	{
		// The reference is added only on the first receipt and is matched by the single
		// removeReference in unload.
		if (!this._addedTaskRef)
		{
			this._addedTaskRef = true;
			
			EMTaskManager.manager().addRef(task, false);
			
		}
		task.ensureMarkedAsRead();
		
		// A dirty clone is kept until the new clone takes over its ledger and is unloaded only
		// after that. A clean clone is unloaded at once.
		EMTask taskToUnload = null;
		if (this._clonedTask != null)
		{
			if (this._clonedTask.getIsDirty())
			{
				taskToUnload = this._clonedTask;
			}
			else
			{
				this._clonedTask.unload();
			}
		}
		
		this._clonedTask = (EMTask)task.cloneObject(false);
		EMTaskPath path = new EMTaskPath();
		path.listId = task.getListIdFromPath();
		path.workspaceId = task.getParentWorkspaceIdFromPath();
		path.setSectionId(task.getSectionId());
		path.parentTaskId = task.getParentTaskId();
		this.setSuggestedLocation(path);
		
		if(taskToUnload != null)
		{
			this._clonedTask.transferLedgerFrom(taskToUnload);
			taskToUnload.unload();
		}
		
		this.taskUpdated(true);
		// A refresh is requested at most once per view, and only when the task arrives without
		// user state.
		if ((!task.getHasUserState()) && !_hasRequestedUserState)
		{
			_hasRequestedUserState = true;
			EMTaskManager.manager().refreshDocument(task.getIdentifier());
		}
		
	}
	
	/* override */ protected boolean shouldCreateUpdateButtonBeEnabled()
	{
		// For example, a dirty task with an empty title keeps the button disabled.
		return this.getIsTaskDirty() && !this.getIsMissingTitle() && !this.getIsLoadingCards();
	}
	
	/* override */ protected boolean getNeedSplitButton()
	{
		return false;
	}
	
	/* override */ protected void createOrUpdateTask(EMTaskPath editState, final ExecutionBlock onUpdateSuccess)
	{
		// The old section id is queued for link removal before setSectionId overwrites it. The new
		// parent link is placed last through LASTLINK_ID.
		final boolean hasLocationChanged = this.getHasLocationChanged();
			if (hasLocationChanged)
			{
				// move the task from its current section to the chosen one
				this._clonedTask.addSingleLinkToRemoveById(this._clonedTask.getSectionId());
				
				DocumentLink newLink = DocumentLink.createParentLink(DocumentLink.documentTypeTaskGroup, editState.getSectionId());
				newLink.setNextLinkId(DocumentLink.LASTLINK_ID);
				this._clonedTask.addSingleLinkToAdd(newLink);
				
				this._clonedTask.setSectionId(editState.getSectionId());
			}
		
		// The progress indicator is hidden either in taskFinishedUpdating on success or in the
		// error block.
		ProgressHelper.showProgress(this);
		
		this.createOrUpdateTaskHelper(new CallbackBlock()
		{
			public void invoke(ExecutionBlock onSaved)
			{
				updateTaskImpl(onSaved);
			}
		}, onUpdateSuccess);
	}
	
	private void updateTaskImpl(final ExecutionBlock onSavedBlock)
	{
		// On success the view hides progress and closes, then runs onSavedBlock. On error it hides
		// progress and shows a generic error, leaving the view open with the clone intact.
		EMTaskManager.updateTask(this._clonedTask, new ExecutionBlock()
		{

			public void invoke()
			{
				taskFinishedUpdating();
				
				if (onSavedBlock != null)
				{
					onSavedBlock.invoke();
				}
				
			}
		}, new CloudErrorBlock()
		{

			public void invoke(CloudError error)
			{
				ProgressHelper.hideProgress(SPEvoTaskDetailsView.this, false);
				EMUtility.utility().showGenericError(SPEvoTaskDetailsView.this, null);
			}
		});
	}
	
	private void taskFinishedUpdating()
	{
		ProgressHelper.hideProgress(SPEvoTaskDetailsView.this, false);
		
		this.close(null);
	}
	
	/* override */ public void unload()
	{
		super.unload();
		
		EMTaskManager.unregisterNotifications(_regId, this._taskId);
		
		if (this._addedTaskRef)
		{
			this._addedTaskRef = false;
			EMTaskManager.manager().removeReference(this._taskId);
		}
		
		if (this._clonedTask != null)
		{
			this._clonedTask.unload();
			this._clonedTask = null;
		}
	}
	
	EMTask _clonedTask;
	String _taskId;
	boolean _hasRequestedUserState;
	boolean _addedTaskRef;
	String _regId;
}
