/*
 * Popup or modal view for creating a task, with a tasks toolbar above the shared task detail
 * layout. The constructor builds a draft task in one of three ways: a clone of a template, a draft
 * saved in memory state under a per-list key, or a newly created task. Cancelling closes at once
 * when nothing was entered and otherwise asks whether to save or discard. Saving shows progress
 * and places the task into a section or under a parent task, creating a section first when the
 * list has none. After creation it clears the saved draft, reports success, runs the callback, and
 * then either closes or starts a fresh draft.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoCreateNewTaskView extends SPEvoTaskDetailsViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate {
	public SPEvoCreateNewTaskView(EMTaskPath taskPath, String nextTaskId, EMTask templateTask, boolean closeOnComplete, StringBlock callback)
	{
		super(taskPath);
		
		_templateTask =  templateTask;
		_taskPath = taskPath;
		_nextTaskId = nextTaskId;
		// Keyed by list, so an unsaved draft for list "L1" is stored under "L1_newTask" and
		// restored the next time the view opens for that list.
		_memoryKey = taskPath.listId + "_newTask";
		_closeOnComplete = closeOnComplete;
		_callback = callback;
		
		// The toolbar's close action goes through cancel, the same as the registered cancel block,
		// so both paths get the unsaved-changes check.
		_toolbar = new SPEvoTasksToolbar(taskPath, new ExecutionBlock() { public void invoke() {
			cancel();
		}}, null, null, this.getFileHandler(), this.getUrlAddedBlock(), this.getRefreshUIBlock());
		
		this.addView(_toolbar);
		
		// This must run after _toolbar is assigned, because taskUpdated forwards the task to the
		// toolbar.
		this.ensureTaskAndPopuplateUI();

		this.registerCancelBlock(new CallbackBlock(){
			 public void invoke(ExecutionBlock done)
			 {
				 cancel();
			 };});
	}
	
	boolean _closeOnComplete;
	/**
	 * Set only by finishClosing, so cleanupAfterPopupCloses skips ensureTaskIsFilled on a
	 * deliberate close.
	 */
	boolean _canceling;
	EMTaskPath _taskPath;
	String _nextTaskId;
	String _memoryKey;
	StringBlock _callback;
	
	SPEvoTasksToolbar _toolbar;
	
	protected String getMainButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
	}

	EMTask _templateTask;
	EMTask _newTask;
	
	/**
	 * When _closeOnComplete is true, the template itself is used, so such callers need a non-null
	 * template before isNewTask is set. When it is false, a template is cloned under a new id from
	 * the suggested location. Without a template, the saved draft is restored, or else a new task
	 * is created and saved as the draft.
	 */
	private void ensureTaskAndPopuplateUI()
	{
		if (!_closeOnComplete)
		{
			String idForNewTask = this.getSuggestedLocation().getIdToUseToCreateTask();
	
			if (_templateTask != null)
			{
				_newTask = (EMTask) _templateTask.cloneObject(true, EMLinkedDocumentManager.generateIdUsingParentId(idForNewTask));
			}
			else if (CPMemoryStateManager.containsKey(_memoryKey))
			{
				_newTask = new EMTask(CPMemoryStateManager.getJsonValue(_memoryKey));
			}
			else
			{
				_newTask = EMTask.create(idForNewTask);
				
				CPMemoryStateManager.setJsonValue(_memoryKey, _newTask);
			}
		}
		else
		{
			_newTask = _templateTask;
		}		
		
		_newTask.isNewTask = true;
		
		this.taskUpdated(true);
	}	
	
	protected EMTask getTask()
	{
		return _newTask;
	}

	private String _popupId;
	
	public String setPopupId(String id)
	{
		_popupId = id;
		
		return id;
	}
	
	public String getPopupId()
	{
		return _popupId;
	}
	
	public void cleanupAfterPopupCloses()
	{
		// Any close that did not go through finishClosing still calls ensureTaskIsFilled.
		if (!_canceling)
		{
			this.ensureTaskIsFilled();
		}
		
	}
	
	public void popupFinishedShowing()
	{
		this.setFocusToTitle();
	}
	
	private void cancel()
	{
		// The view closes without asking only when the name is null or empty and no description
		// has resolved.
		if (CPStringUtility.isNullOrEmpty(this.getTask().getName()) &&
			!this.getTask().getHasDescriptionResolved())
		{
			this.finishClosing();
		}
		else
		{
			this.foundUnsavedChanges();
		}
	}
	
	private void foundUnsavedChanges()
	{
		// Save runs tryToSaveTask and Discard runs finishClosing; the third block does nothing, so
		// the popup stays open.
		CPPopupManager.ask(this, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesQuestion), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), 
				ThemeManager.theme().getAccentColor().getNative(), 
				null, 
				new ObjectBlock(){ public void invoke(Object param) { tryToSaveTask(); }},
				new ObjectBlock(){ public void invoke(Object param) { finishClosing(); }},
				new ObjectBlock(){ public void invoke(Object param) { }});
	}
	
	public void tryToSaveTask()
	{
		this.saveTask(this, new ExecutionBlock() { public void invoke() {finishClosing(); }});
	}
	
	
	private void finishClosing()
	{
		// The flag must be set before closePopup so that cleanupAfterPopupCloses sees it. Removing
		// the memory key drops the saved draft.
		_canceling = true;
		
		CPMemoryStateManager.remove(_memoryKey);
		
		CPPopupManager.closePopup(this.getPopupId(), true);
	}
	
	private void taskError()
	{
		ProgressHelper.hideProgress(this, false);
		
		CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCreatingTask), null, null);
	}
	
	private void taskCreated(String newTaskId)
	{
		ProgressHelper.hideProgress(this, false);
		
		// Dropping the draft makes the next ensureTaskAndPopuplateUI create a fresh task instead
		// of restoring the one just saved.
		CPMemoryStateManager.remove(_memoryKey);
		
		String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskCreated);
		
		CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), message, null, null);
		
		if (_callback != null)
		{
			_callback.invoke(newTaskId);
		}
		
		// When the view stays open, a new draft replaces the created task, cloned again from the
		// template if there is one, and the title gets focus for the next entry.
		if (_closeOnComplete)
		{
			CPPopupManager.closePopup(this.getPopupId(), true);
		}
		else 
		{
			this.ensureTaskAndPopuplateUI();
			this.setFocusToTitle();
		}
	}
	
	protected void layoutContent(int y, int totalWidth, int totalHeight)
	{
		int availW = totalWidth;
		// The toolbar takes its own height at the top and the base layout gets the rest; for
		// example, a 48 toolbar in a 600 total passes y 48 and height 552.
		int height = _toolbar.getCalculatedHeight();
		
		this.measureView(_toolbar, 0, 0, availW, height, 1.0);
	
		super.layoutContent(height, totalWidth, totalHeight - height);
	}
	
	
	public static void show(CPViewBase owningView, EMTaskPath taskPath, String atTaskId)
	{
		SPEvoCreateNewTaskView theView = new SPEvoCreateNewTaskView(taskPath, atTaskId, null, false, null);
		
		
		CPPopupManager.showContentPopup(owningView, owningView, theView, 
				-1, 
				-1, 
				CPPopupPosition.AUTO, 
				null, null);
	}
	
	/**
	 * Returns the id that showModalDialogWithView gives for the dialog.
	 */
	public static String showAsDialog(EMTaskPath taskPath, String atTaskId, EMTask templateTask, boolean closeOnComplete, StringBlock callback)
	{
		SPEvoCreateNewTaskView theView = new SPEvoCreateNewTaskView(taskPath, atTaskId, templateTask, closeOnComplete, callback);
		
		return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), theView, false, -1, -1);
	}
	
	/**
	 * Returns null when provider is null. Under section grouping, forSection becomes the path's
	 * section, with workspace and list taken from the resolved group or else from the provider's
	 * suggested path, and a template is built only when the provider has a template block. Under
	 * other groupings, forSection sets the template's state, priority or owners, depending on the
	 * grouping key.
	 */
	public static String showAddTaskForSection(SPEvoTasksProvider provider, String forSection)
	{
		String retVal = null;
		
		if (provider != null)
		{
			EMTask task = null;
			EMTaskPath taskPath = new EMTaskPath();
			
			if (provider.getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_SECTION))
			{
				EMTaskGroup taskGroup = EMTaskGroupManager.resolveTaskGroup(forSection);
				
				if (taskGroup != null)
				{
					taskPath.update(taskGroup.getParentWorkspaceIdFromPath(), taskGroup.getListIdFromPath(), forSection, null);
				}
				else
				{
					taskPath.update(provider.getSuggestedPath().workspaceId, provider.getSuggestedPath().listId, forSection, null);
				}
				
				if (provider.getTemplateNewTaskBlock() != null)
				{
					task = SPEvoCreateNewTaskView.taskForPath(taskPath);
					
					provider.getTemplateNewTaskBlock().invoke(task);
				}
			}
			else
			{
				taskPath.update(provider.getSuggestedPath().workspaceId, provider.getSuggestedPath().listId, null, null);
		
				task = SPEvoCreateNewTaskView.taskForPath(taskPath);
				
				if (provider.getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_STATUS))
				{
					task.setState(forSection);
				}
				else if (provider.getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_PRIORITY))
				{
					task.setPriority(forSection);
				}
				else if (provider.getTasksViewUserState().getGroupBy().equals(SPEvoTasksViewUserState.KEY_ASSIGNEE))
				{
					ArrayList members = EMTask.membersForOSV(forSection);
					task.setOwners(members);
				}
			}
			
			// closeOnComplete is false, so after each creation the dialog stays open with a new
			// draft cloned from this template.
			retVal = SPEvoCreateNewTaskView.showAsDialog(taskPath, null, task, false, null);
		}
		
		return retVal;
	}
	
	private static EMTask taskForPath(EMTaskPath taskPath)
	{
		EMTask task;
		String idToUse = taskPath.getIdToUseToCreateTask();
		
		task = EMTask.create(idToUse);
		
		return task;
	}
	
	protected void taskUpdated(boolean fromInit)
	{
		super.taskUpdated(fromInit);
		
		_toolbar.taskUpdated(this.getTask());
	}
		
	/**
	 * Create is enabled only when a title is present, no cards are loading, no pin is being
	 * prepared, and a location is known.
	 */
	protected boolean shouldCreateUpdateButtonBeEnabled()
	{
		return !this.getIsMissingTitle() && !this.getIsLoadingCards() && !this.getIsPreparingToPin() && this.getHasLocation();
	}

	protected boolean getCanEdit()
	{
		return true;
	}

	
	protected void createOrUpdateTask(EMTaskPath taskPath, ExecutionBlock onSavedBlock)
	{
		this.clearTitleFocus();
		
		ProgressHelper.showProgress(this);
		
		// The helper receives the placement step as a block, and onSavedBlock is passed through to
		// run after the task is created.
		this.createOrUpdateTaskHelper(new CallbackBlock() { public void invoke(ExecutionBlock block) { addTaskToPath(taskPath, block); } }, onSavedBlock);
	}
	
	private void childTaskGroupCreated(String groupId, EMTaskPath taskPath, ExecutionBlock onSavedBlock)
	{
		taskPath.setSectionId(groupId);
		
		this.addTaskToPath(taskPath, onSavedBlock);
	}
	
	private void addTaskToPath(EMTaskPath taskPath, ExecutionBlock onSavedBlock)
	{
		// With no section on the path, the list's first section is used, or one is created first
		// when the list has none.
		String sectionOrListId = taskPath.getSectionId();
		
		if (sectionOrListId == null)
		{
			EMTaskGroup group = EMTaskGroupManager.resolveTaskGroup(taskPath.listId);
			
			// A list without sections gets one created first, then the task is added to it
			if (group.getTaskGroupIds().size() == 0)
			{
				EMTaskGroupManager.addTaskGroupToGroup(null, taskPath.listId, new StringBlock() { public void invoke(String taskGroupId) 
					{
						childTaskGroupCreated(taskGroupId, taskPath, onSavedBlock);	
					}});
				
				return;
			}
			
			sectionOrListId = (String) group.getTaskGroupIds().get(0);
		}
		
		// On success taskCreated runs before the optional onSavedBlock; on failure progress is
		// hidden and an error is shown.
		StringBlock createdBlock = new StringBlock() { public void invoke(String newTaskId) { taskCreated(newTaskId); if (onSavedBlock != null) { onSavedBlock.invoke(); }}};
		CloudErrorBlock errorBlock = new CloudErrorBlock() { public void invoke(CloudError error) { taskError(); }};
		
		this.getTask().setSectionId(sectionOrListId);
		
		// With no parent task id the task goes into the section; otherwise it becomes a subtask,
		// positioned relative to _nextTaskId in both cases.
		if (taskPath.parentTaskId == null)
		{
			EMTaskManager.addTaskToGroup(this.getTask(), sectionOrListId, _nextTaskId, createdBlock, errorBlock);
		}
		else
		{
			this.getTask().setParentTaskId(taskPath.parentTaskId);
			
			EMTaskManager.addTaskToTask(this.getTask(), taskPath.parentTaskId, _nextTaskId, createdBlock, errorBlock);
		}
		
	}
	
	public void unload()
	{
		super.unload();
		_toolbar.unload();
	}

	public int getCalculatedWidth()
	{
		return ThemeManager.theme().getMediumDialogWidth();
	}
	
	public boolean canContentPopupBeFullScreen()
	{
		return true;
	}
	
	public int getCalculatedHeight()
	{
		// A fixed height of 600, scaled by the display density.
		int retVal = NativeUIUtility.utility().densify(600);
		return retVal;
	}
	
	public CPPopupPosition getForcedPopupPosition()
	{
		CPPopupPosition forcedPosition = CPPopupPosition.NONE;
		
		// _availW is 0 until contentPopupContainerSizeChanged first reports a size; whenever it is
		// not a large area, the popup is forced into menu position.
		if (!ThemeManager.theme().isLargeArea(_availW))
		{
			forcedPosition = CPPopupPosition.MENU;
		}
		
		return forcedPosition;
	}
	
	public void popupClosing()
	{
		
	}
	
	public void contentPopupContainerSizeChanged(int width, int height)
	{
		_availW = width;
		_availH = height;
	}
	
	int _availW;
	int _availH;
	
	protected boolean getNeedSplitButton()
	{
		return false;
	}
}
