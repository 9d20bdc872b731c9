/*
 * Drives the create-new-task dialog from first draft to closing. The close button, the registered
 * cancel block and the app-closing hook all go through shouldAskToCloseTask. If there is nothing
 * to lose, finishClosing drops the in-memory draft stored under _memoryKey and closes the popup.
 * Otherwise the user is asked to save or discard. Saving runs createOrUpdateTask, which hands
 * addTaskToPath to createOrUpdateTaskHelper as the before-save step. addTaskToPath first resolves
 * a default section when the path has none, then adds the task to that section or under a parent
 * task. On success, taskCreated clears the draft and notifies, then either closes the popup or
 * resets the dialog for another entry.
 */
package com.lorvotor.controls;

public abstract class SPEvoTaskDialogCreateNewBaseView extends SPEvoTaskDialogContentBaseView implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate, CPWindowClosingDelegate
{

	//region Members
	
	protected EMTaskPath _taskPath;
	/**
	 * Key under which the draft task is kept in CPMemoryStateManager, so there is one draft per
	 * list; it is removed both on close and after a successful create.
	 */
	protected String _memoryKey;
	/**
	 * When true the popup closes after a create; when false the dialog is repopulated so another
	 * task can be entered.
	 */
	protected boolean _closeOnComplete;
	/**
	 * Optional; receives the id of each created task.
	 */
	StringBlock _callback;
	/**
	 * Passed as the next-id argument to addTaskToGroup or addTaskToTask, and returned by
	 * getTaskId.
	 */
	String _nextTaskId;
	private String _popupId;
	/**
	 * Last container size reported by contentPopupContainerSizeChanged; both are 0 until the first
	 * report, and only the width is read, by getForcedPopupPosition.
	 */
	int _availW;
	int _availH;
	/**
	 * Handle from registerCloseAppListener; unload needs it to unregister.
	 */
	String _closingKey;
	
	//endregion
	
	//region Protected p
	
	protected void cancel(final ExecutionBlock completedBlock)
	{	
		// Prompts only when there is something to lose: a name, a description or dirty editors.
		// Otherwise it closes straight away.
		if (this.shouldAskToCloseTask() )
			foundUnsavedChanges(completedBlock);
		else
			finishClosing(completedBlock);
	}
	
	private void finishClosing(final ExecutionBlock completedBlock)
	{
		// The draft is removed before the popup closes, so reopening for the same list does not
		// restore input that was just discarded.
		CPMemoryStateManager.manager(this.getContextId()).remove(_memoryKey);
		
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
		
		// A null block is allowed and is simply skipped.
		if (completedBlock != null) {
			completedBlock.invoke();
		}
	}

    private void foundUnsavedChanges(final ExecutionBlock completedBlock)
    {
    	// Save tries to save and closes afterwards, Discard closes without saving, and the third
    	// handler is empty, so that choice leaves the dialog open as it is.
    	CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesQuestion), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), this.getCurrentTheme().getAccentColor().getNative(), null, 
			new ObjectBlock()
			{
				public void invoke(Object target)
				{
					tryToSaveTask(completedBlock);
				}
			}, 
			new ObjectBlock()
			{
				public void invoke(Object target)
				{
					finishClosing(completedBlock);
				}
			}, new ObjectBlock()
			{
				public void invoke(Object target) {
					
				}
			}
		);
    }
	
	public void tryToSaveTask(final ExecutionBlock savedBlock)
	{
		// finishClosing runs only when saveTask invokes this completion block, so a save that
		// never completes leaves the dialog open.
		this.saveTask(this, new ExecutionBlock()
		{
			public void invoke()
			{
				finishClosing(savedBlock);
			}
		});
	}

    protected void taskError()
    {
    	// Hides the progress shown by createOrUpdateTask and reports the error on the root view;
    	// the dialog and its draft stay as they were.
    	ProgressHelper.hideProgress(this, false);
    	
    	CPViewBase topView = EMUtility.rootView(this.getContextId());
    	CPPopupManager.notifyErrorMessage(topView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCreatingTask), null, null);
    }
	
    /**
     * Subclasses can override this to change the confirmation text shown by taskCreated.
     */
    protected String getSuccessMessageKey()
    {
    	return EMLocalizationKeys.taskCreated;
    }
	
	protected void taskCreated(final String taskId)
	{
		ProgressHelper.hideProgress(this, false);
		// The task now exists, so its draft is dropped.
		CPMemoryStateManager.manager(this.getContextId()).remove(_memoryKey);
		
		String message = NativeEMLocalizeUtil.localize(this.getSuccessMessageKey());
		CPViewBase topView = EMUtility.rootView(this.getContextId());
    	CPPopupManager.notifyPositiveMessage(topView, message, null, null);
		
		// The callback runs before the popup closes or is reset.
		if (_callback != null)
			_callback.invoke(taskId);
		
		// When staying open, ensureTaskAndPopuplateUI builds the next task and focus returns to
		// the title for quick entry.
		if (_closeOnComplete)
			CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
		else
		{
			this.ensureTaskAndPopuplateUI();
			this.setFocusToTitle();
		}
	}
	
	@Override
	protected void createOrUpdateTask(final EMTaskPath path, final ExecutionBlock savedBlock)
	{
		// Title focus is cleared and progress is shown; taskCreated or taskError hides the
		// progress again.
		this.clearTitleFocus();
		ProgressHelper.showProgress(this);
		
		// The actual add happens here; createOrUpdateTaskHelper decides when to invoke it and
		// supplies the block to run afterwards.
		CallbackBlock beforeSaveBlock = new CallbackBlock()
		{
			@Override
			public void invoke(ExecutionBlock executionBlock)
			{
				SPEvoTaskDialogCreateNewBaseView.this.addTaskToPath(path, executionBlock);
			}
		};
		
		this.createOrUpdateTaskHelper(beforeSaveBlock, savedBlock, path.listId);
	}
	
	private void childTaskGroupCreated(String groupId, EMTaskPath path, ExecutionBlock savedBlock)
	{
		// Mutates the caller's path, so the re-entered addTaskToPath takes the branch where the
		// section is set.
		path.setSectionId(groupId);
		SPEvoTaskDialogCreateNewBaseView.this.addTaskToPath(path, savedBlock);
	}
	
	protected void addTaskToPath(final EMTaskPath path, final ExecutionBlock savedBlock)
	{
		String groupId = path.getSectionId();
		
		// With no section, the default section for the list is resolved asynchronously and the add
		// is retried from childTaskGroupCreated; the return keeps this call from adding the task a
		// second time.
		if (groupId == null)
		{
			EMTaskGroupManager.manager(this.getContextId()).resolveDefaultSectionIdForGroup(path.listId, true, new StringBlock()
			{
				@Override
				public void invoke(String taskGroupId)
				{
					SPEvoTaskDialogCreateNewBaseView.this.childTaskGroupCreated(taskGroupId, path, savedBlock);
				}
			}
			, new CloudErrorBlock() 
			{ 
				@Override
				public void invoke(CloudError error) {
					taskError();
					
				}
			});
			return;
		}
		
		// taskCreated runs before savedBlock, so a closing step such as tryToSaveTask's
		// finishClosing follows the success notification.
		StringBlock taskCreatedBlock = new StringBlock()
		{
			@Override
			public void invoke(String taskId) {
				
				SPEvoTaskDialogCreateNewBaseView.this.taskCreated(taskId);
				
				if (savedBlock != null)
					savedBlock.invoke();
			}
		};
		
		CloudErrorBlock errorBlock = new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError error) {
				taskError();
			}
		};
		
		// The section is stored on the task before adding it. A null parentTaskId places the task
		// at the top level of the section; otherwise it becomes a child of that parent.
		this.getTask().setSectionId(groupId);
		if (path.parentTaskId == null)
		{
			EMTaskManager.manager(this.getContextId()).addTaskToGroup(this.getTask(), groupId, _nextTaskId, taskCreatedBlock, errorBlock);
		}
		else
		{
			this.getTask().setParentTaskId(path.parentTaskId);
			EMTaskManager.manager(this.getContextId()).addTaskToTask(this.getTask(), path.parentTaskId, _nextTaskId, taskCreatedBlock, errorBlock);
		}
	}
	
	protected boolean shouldAskToCloseTask()
	{
		// Also answers shouldApplicationAskToClose, so app shutdown uses the same test.
		return (!CPStringUtility.isNullOrEmpty(this.getTask().getName()) || this.getTask().getHasDescriptionResolved() || this.getAreEditorsDirty());
	}
	
	/**
	 * Builds or restores the task being edited and fills the UI; it runs once at construction in
	 * the subclass and again after each create that keeps the dialog open.
	 */
	protected abstract void ensureTaskAndPopuplateUI();
	
	//endregion
	
	//region Constructor
	
	public SPEvoTaskDialogCreateNewBaseView(String contextId, EMTaskPath taskPath, String nextTaskId, final boolean closeOnComplete, StringBlock callback)
	{
		super(contextId, taskPath, null);
		
		_taskPath = taskPath;
		
		_nextTaskId = nextTaskId;
		// For example, list id "L1" gives "L1_newTask"; a null listId yields "null_newTask"
		// through string concatenation.
		_memoryKey = taskPath.listId + "_newTask";
		_closeOnComplete = closeOnComplete;
		_callback = callback;
		
		this.setupButton(UIPathIcons.icons().getCloseIcon(), new CPViewBaseBlock()
		{
			@Override
			public void invoke(CPViewBase target)
			{
				SPEvoTaskDialogCreateNewBaseView.this.close(null);
			}
		});
		
		// Routes the parent's cancel path through the unsaved-changes check.
		this.registerCancelBlock(new CallbackBlock() {
			
			@Override
			public void invoke(ExecutionBlock completedBlock) {
				SPEvoTaskDialogCreateNewBaseView.this.cancel(completedBlock);
			}
		});
		
		// Lets app shutdown consult shouldApplicationAskToClose; unload removes the listener.
		_closingKey = CPWindowClosingManager.registerCloseAppListener(this.getContextId(), this);
	}

	//endregion
	
	//region Helpers
	
	protected String getTaskId()
	{
		// Returns the id passed in at construction, not the id of a created task.
		return _nextTaskId;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		CPWindowClosingManager.unregisterClosingAppListener(this.getContextId(), _closingKey);
	}
	
	@Override
	public void popupClosing() {
		
	}
	
	@Override
	public void cleanupAfterPopupCloses() {
		
	}
	
	//endregion
	
	//region CPPopupViewDelegate

	@Override
	public String setPopupId(String value) {
		// Stores the id the popup manager assigns; finishClosing and taskCreated use it with
		// closePopup.
		_popupId = value;
		return value;
	}

	@Override
	public String getPopupId() {
		return _popupId;
	}

	@Override
	public int getCalculatedWidth() {
		return this.getCurrentTheme().getMediumDialogWidth();
	}

	@Override
	public int getCalculatedHeight() {
		// A fixed height of 600 units, scaled for screen density.
		return NativeUIUtility.utility().densify(600);
	}

	@Override
	public void popupFinishedShowing() {
		
		this.setFocusToTitle();
	}
	
	//endregion
	
	//region CPContentPopupDynamicSizingViewDelegate

	@Override
	public void contentPopupContainerSizeChanged(int availW, int availH)
	{
		_availW = availW;
		_availH = availH;
	}

	@Override
	public CPPopupPosition getForcedPopupPosition()
	{	
		// A large available width returns NONE and anything smaller returns MENU; before the first
		// size report the width is 0, so the result is MENU unless isLargeArea accepts 0.
		if (this.getCurrentTheme().isLargeArea(_availW))
			return CPPopupPosition.NONE;
		
		return CPPopupPosition.MENU;
	}

	@Override
	public boolean canContentPopupBeFullScreen() {
		return true;
	}
	
	//endregion
	
	//region CPWindowClosingDelegate

	@Override
	public void applicationIsClosing() {
		
	}

	@Override
	public boolean shouldApplicationAskToClose() {
		return this.shouldAskToCloseTask();
	}
	
	//endregion
	
	//region Parent

	@Override
	protected EMTask getTaskToConvertTo() {
		// Conversion uses the draft task itself.
		return this.getTask();
	}
	
	//endregion
	
}
