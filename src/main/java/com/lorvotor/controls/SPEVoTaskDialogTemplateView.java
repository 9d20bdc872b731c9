/*
 * Dialog for creating or editing a task template. In create mode it builds a new EMTask from the
 * schema ID, marks it as a new template, and saves it under a section group or a parent task. In
 * edit mode it starts with no task, registers for notifications, works on a clone of each task
 * delivered to taskReceived, and saves through updateTask. Start and due date offsets are edited
 * on the task's template parameters, and each change is followed by taskUpdated. unload
 * unregisters and releases the held task.
 */
package com.lorvotor.controls;

public class SPEVoTaskDialogTemplateView extends SPEvoTaskDialogCreateNewBaseView implements EMTaskDelegate
{
	String _regId;
	EMTemplateViewInfo _viewInfo;
	EMTask _task;
	String _schemaId;
	SPEvoTemplateTaskDatePickerView _dateView;
	boolean _isEdit;

	public SPEVoTaskDialogTemplateView(String contextId, 
												String templateInfoKey,
												EMTaskPath location,
												String schemaId,
												boolean isEdit)
	{
		super(contextId, location, templateInfoKey, true, null);

		// _schemaId and _isEdit must be set before ensureTaskAndPopuplateUI runs, since it
		// branches on _isEdit and creates the task from _schemaId.
		_schemaId = schemaId;

		_isEdit = isEdit;

		ensureTaskAndPopuplateUI();

		this.updateButton();

		updateCreationModeStatus();
	}

	@Override
	protected boolean getIsNewDocumentCreator()
	{
		return !_isEdit;
	}

	@Override
	protected void ensureTaskAndPopuplateUI()
	{
		if (_isEdit)
		{
			// In edit mode _task stays null until the manager delivers the task to taskReceived.
			// The registration ID is kept so unload can unregister.
			_regId = EMTaskManager.manager(getContextId()).registerForNotifications(getTaskId(), this);
			return;
		}
		else
		{
			_task = EMTask.create(getContextId(), _schemaId);

			if (getSuggestedLocation().parentTaskId != null)
			{
				this.getTask().setParentTaskId(getSuggestedLocation().parentTaskId);
			}

			_task.isNewTemplate = true;

			taskUpdated(true, false);
		}
	}

	@Override
	protected String getSuccessMessageKey()
	{
		return _isEdit ? EMLocalizationKeys.taskUpdated : EMLocalizationKeys.taskCreated;
	}

	@Override
	protected void addTaskToPath(EMTaskPath path, ExecutionBlock onSavedBlock)
	{
		// Runs when any of the three save paths succeeds: it reports the task ID, then calls
		// onSavedBlock if one was given.
		StringBlock successBlock = new StringBlock()
		{
			@Override
			public void invoke(String p1)
			{
				taskCreated(p1);

				if (onSavedBlock != null)
				{
					onSavedBlock.invoke();
				}
			}
		};

		CloudErrorBlock errorBlock = new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError e)
			{
				taskError();
			}
		};

		if (_isEdit)
		{
			EMTaskManager.manager(this.getContextId()).updateTask(
					this.getTask(),
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							// The updateTask callback takes no argument, so the current task ID is
							// passed in here.
							successBlock.invoke(getTaskId());
						}
					},
					errorBlock);
		}
		else
		{
			// create mode - add the task based on the selected location
			if (getSuggestedLocation().parentTaskId == null)
			{
				EMTaskManager.manager(this.getContextId()).addTaskToGroup(
						getTask(),
						getSuggestedLocation().getSectionId(),
						getTaskId(),
						successBlock,
						errorBlock);
			}
			else
			{
				// assign the selected parent task
				this.getTask().setParentTaskId(getSuggestedLocation().parentTaskId);

				EMTaskManager.manager(this.getContextId()).addTaskToTask(
						getTask(),
						getSuggestedLocation().parentTaskId,
						getTaskId(),
						successBlock,
						errorBlock);
			}
		}
	}

	protected EMTemplateViewInfo getViewInfo()
	{
		// Resolved once from the template key, then cached for later calls.
		if (_viewInfo == null)
		{
			_viewInfo = EMTemplateManager.manager(this.getContextId()).resolveTemplateInfo(this.getTemplateInfoKey());
		}

		return _viewInfo;
	}

	@Override
	protected boolean getCanEdit()
	{
		return getViewInfo().getIsEditng();
	}

	@Override
	protected boolean getCanInteractWithAttachments()
	{
		return getViewInfo().getIsEditng();
	}

	@Override
	protected String getMainButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(_isEdit ? EMLocalizationKeys.update : EMLocalizationKeys.create);
	}

	@Override
	protected EMTask getTask()
	{
		return _task;
	}

	@Override
	public void popupFinishedShowing()
	{
		if (!_isEdit)
		{
			this.setFocusToTitle();
		}
	}

	@Override
	protected boolean shouldAskToCloseTask()
	{
		if (_isEdit)
		{
			return this.getIsTaskDirty();
		}
		else
		{
			return super.shouldAskToCloseTask();
		}
	}

	@Override
	public boolean getIsTaskDirty()
	{
		// In edit mode getTask() is null before the task arrives, so only the base dirty state
		// counts then.
		return super.getIsTaskDirty() || (this.getTask() != null && ((SPEvoTaskTemplateParameters)this.getTask().getTemplateParameters()).getIsDirty());
	}

	void offsetCleared(String offsetType)
	{
		// Any offsetType other than the start-date key clears the due-date offset. For example,
		// passing EMLocalizationKeys.startDate removes startDateOffsetProperty.
		String offsetKey = CPStringUtility.areStringsEqual(offsetType, EMLocalizationKeys.startDate) ?
				SPEvoTaskTemplateParameters.startDateOffsetProperty :
				SPEvoTaskTemplateParameters.dueDateOffsetProperty;

		((SPEvoTaskTemplateParameters)this.getTask().getTemplateParameters()).removePropertyAndUpdate(offsetKey, null);

		taskUpdated(true, true);
	}

	void offsetUpdated(String offsetType, int value)
	{
		if (CPStringUtility.areStringsEqual(offsetType, EMLocalizationKeys.startDate))
			((SPEvoTaskTemplateParameters)this.getTask().getTemplateParameters()).setStartDateOffset(value);
		else
			((SPEvoTaskTemplateParameters)this.getTask().getTemplateParameters()).setDueDateOffset(value);

		taskUpdated(true, true);
	}

	// register delegate methods
	@Override
	public void taskReceived(EMTask task)
	{
		EMTask oldTaskToBeReleased = null;

		if (_task != null)
		{
			if (_task.getIsDirty())
			{
				// if edits are dirty, keep the old value but process the new value
				// this will defer release to after re-entry
				oldTaskToBeReleased = _task;
			}
			else if (_task != task)
			{
				// release it right away, since there are no pending edits
				_task.unload();
				_task = null;
			}
		}

		// The delivered task itself is not kept; _task becomes a clone of it.
		_task = (EMTask)task.cloneObject(false);

		// Rebuilds the suggested location from the task's own list, workspace, section and parent,
		// while keeping this dialog's template key.
		EMTaskPath path = new EMTaskPath();
		path.listId = task.getListIdFromPath();
		path.workspaceId = task.getParentWorkspaceIdFromPath();
		path.setSectionId(task.getSectionId());
		path.parentTaskId = task.getParentTaskId();
		path.templateInfoKey = this.getTemplateInfoKey();

		this.setSuggestedLocation(path);

		if (oldTaskToBeReleased != null)
		{
			// The previous dirty copy's ledger moves to the new clone before that copy is
			// unloaded.
			_task.transferLedgerFrom(oldTaskToBeReleased);
			oldTaskToBeReleased.unload();
		}

		taskUpdated(true, false);
	}

	@Override
	protected void launchParentTask(String templateInfoKey)
	{
		EMTaskPath path = this.getSuggestedLocation().clone();
		// The parent opens in its own edit-mode dialog at the same location but with no parent of
		// its own. The schema ID is null because _schemaId is read only in create mode.
		path.parentTaskId = null;
		CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), new SPEVoTaskDialogTemplateView(this.getContextId(), templateInfoKey, path, null, true), false, -1, -1);
	}

	@Override
	protected boolean getShouldUpdateChangeLocationImmediately()
	{
		return false;
	}

	@Override
	protected boolean getShowLocationView()
	{
		return false;
	}

	@Override
	public void unload()
	{
		super.unload();

		// _regId is set only in edit mode, so create-mode dialogs skip unregistering.
		if (_regId != null)
		{
			EMTaskManager.manager(getContextId()).unregisterNotifications(_regId, this.getTaskId());
		}

		if (_task != null)
		{
			_task.unload();
			_task = null;
		}
	}
}
