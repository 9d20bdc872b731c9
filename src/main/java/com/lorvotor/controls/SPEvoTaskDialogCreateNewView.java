/*
 * Creates the concrete task for the create dialog. showAddTaskForSection turns a tasks provider's
 * grouping and a section or group value into a path, and sometimes a prefilled task, then opens
 * the create dialog through the task manager. The constructor stores the schema and template and
 * then calls ensureTaskAndPopuplateUI. That method picks the task to edit: the template itself, a
 * clone of it, a draft restored from memory, or a fresh task. A second constructor adds a
 * remaining-items label for stepping through a series of tasks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskDialogCreateNewView extends SPEvoTaskDialogCreateNewBaseView
{
	//region Members
	
	EMTask _templateTask;
	String _schemaId;
	EMTask _newTask;
	
	//endregion
	
	//region Shared Methods
	
    static EMTask taskForPath(final String activityId, final String schemaId, final EMTaskPath path)
    {
    	EMTask task = EMTask.create(activityId, schemaId);
        return task;
    }
    
    // returns creating taskId
    public static String showAddTaskForSection(SPEvoTasksProvider provider, String schemaId, String defaultSectionId)
    {
    	// Stays null unless a template block or a non-section grouping builds one; a null provider
    	// returns null without opening anything.
    	EMTask task = null;
    	
    	if (provider != null)
    	{
    		EMTaskPath path = new EMTaskPath();
    		
    		// When grouped by section, defaultSectionId names a section. Its own workspace and
    		// list are used when it resolves; otherwise the provider's suggested path is used with
    		// that section.
    		if (CPStringUtility.areStringsEqual(provider.getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION))
    		{
        		// section 
    			EMTaskGroup section = EMTaskGroupManager.manager(provider.getContextId()).resolveTaskGroup(defaultSectionId);
    			
    			if (section != null)
    			{
    				path.update(section.getParentWorkspaceIdFromPath(), section.getListIdFromPath(), defaultSectionId, null);
    			}
    			else
    			{
    				// use suggested path
    				EMTaskPath suggestedPath = provider.getSuggestedPath();
    				path.update(suggestedPath.workspaceId, suggestedPath.listId, defaultSectionId, null);
    			}
    			
    			// A task is prebuilt only so the template block can prefill it; otherwise null is
    			// passed and the dialog creates its own.
    			if (provider.getTemplateNewTaskBlock() != null)
    			{
    				task = SPEvoTaskDialogCreateNewView.taskForPath(provider.getContextId(), schemaId, path);
    				provider.getTemplateNewTaskBlock().invoke(task);
    			}
    		}
    		else
    		{
    			// For any other grouping, the path carries no section and defaultSectionId is
    			// treated as the value of the grouping field.
    			EMTaskPath suggestedPath = provider.getSuggestedPath();
    			path.update(suggestedPath.workspaceId, suggestedPath.listId, null, null);
    			
    			task = SPEvoTaskDialogCreateNewView.taskForPath(provider.getContextId(), schemaId, path);
    			
		    	String grouping = provider.getGroupBy();
		    	if (grouping != null)
		    	{	
		    		EMDocumentSchema schema = task.getSchema();
		    		if (schema != null)
		    		{
			    		ArrayList<String> allFieldIds = schema.resolveFieldIds();
			    		// Sets the value on the first schema field that supports the grouping
			    		// property, then breaks, so at most one field is set.
			    		for (int i = 0; i < allFieldIds.size(); i++) {
			    			String fieldId = allFieldIds.get(i);
			    			EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldId);
			    			
			    			if (field.supportsProperty(grouping))
			    			{
			    				field.setValueFromGroupId(defaultSectionId, task);
			    				break;
			    			}
			    		}
		    		}
		    		
		    		
		    	}
    		}
    		
    		// Returns whatever showCreateTaskDialog returns, which can be null.
    		String taskId = EMTaskManager.manager(provider.getContextId()).showCreateTaskDialog(path, null, schemaId, task, false, null);
    		return taskId;
    	}
    	
		return null;
    }
    
  //endregion
    
  //region Constructor
    
    public SPEvoTaskDialogCreateNewView(String contextId, EMTaskPath taskPath, String nextTaskId, String schemaId, EMTask task, boolean closeOnComplete, StringBlock callback)
    {
    	super(contextId, taskPath, nextTaskId, closeOnComplete, callback);
    	
    	_schemaId = schemaId;
    	_templateTask = task;
    	
    	// Must follow the two assignments above, because it reads _schemaId and _templateTask.
    	this.ensureTaskAndPopuplateUI();
    	
    	// Validation passes the value through unchanged.
    	this.registerValidateCanConvertToCallback(new StringStringCallbackBlock()
		{
			@Override
			public void invoke(String value, StringBlock callback)
			{
				SPEvoTaskDialogCreateNewView.this.checkIfCanContinueWithConvertTo(value, callback);
			}
		});
    }
    
    public SPEvoTaskDialogCreateNewView(String contextId, EMTaskPath taskPath, String nextTaskId, String schemaId, EMTask task, int index, int count, boolean closeOnComplete, StringBlock callback)
    {
    	this(contextId, taskPath, nextTaskId, schemaId, task, closeOnComplete, callback);
    	
    	// Number of items after this one, for example index 0 of count 3 gives "2".
    	String paramVal = NativeStringUtility.convertNumberToString(count - index - 1);
		String text = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.actionItemsRemainingCount), paramVal);
		
		// Inserted at right-side position 0 as a minimal, label-like button.
		CPIconLabelButton remainingCountBtn = this.getButtonArea().insertRightButton(0, null, text, null, CPIconButtonStyle.MINIMAL);
		remainingCountBtn.setDisableBackgroundHighlights(true);
		
		//didn't want mouse to change since it looks like a button but isn't
		remainingCountBtn.setCursor(CPCursors.DEFAULT);

		// The location cannot be changed while stepping through a series.
		this.getLocationView().setOverrideChangeLocationButtonVisible(false);
    }
  //endregion
  
  //region Overrides
    
    private void checkIfCanContinueWithConvertTo(String value, StringBlock callback)
    {
    	callback.invoke(value);
    }
    
    @Override
	protected String getMainButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
	}
    
    @Override
    protected void ensureTaskAndPopuplateUI()
    {
    	// With closeOnComplete the template itself is edited. Otherwise it is cloned with a fresh
    	// id derived from the suggested location's parent id, so repeated creates never reuse one
    	// task. Without a template, the memory draft is restored or a new one is started.
    	if (_closeOnComplete && _templateTask != null)
    	{
    		_newTask = _templateTask;
    	}
    	else if (_templateTask != null)
    	{
    		// USING TEMPLATE TASK! 
    		String parentDocId = this.getSuggestedLocation().getIdToUseToCreateTask();
    		_newTask = (EMTask)_templateTask.cloneObject(true, EMLinkedDocumentManager.generateIdUsingParentId(parentDocId));
    	}
    	else
    	{	
			if (CPMemoryStateManager.manager(this.getContextId()).containsKey(_memoryKey))
			{
				// restore from memory
				_newTask = new EMTask(this.getContextId(), CPMemoryStateManager.manager(this.getContextId()).getJsonValue(_memoryKey));
	    	}
			else
			{
		    	_newTask = EMTask.create(this.getContextId(), _schemaId);
		    	// Recorded so that reopening for the same list restores this draft until
		    	// finishClosing or taskCreated remove the key.
		    	CPMemoryStateManager.manager(this.getContextId()).setJsonValue(_memoryKey, _newTask);
			}
    	}
  	
		// The parent task from the suggested location is applied in every branch, including a
		// restored draft.
		if (this.getSuggestedLocation() != null)
			_newTask.setParentTaskId(this.getSuggestedLocation().parentTaskId);
		
		_newTask.isNewTask = true;
		 
		this.taskUpdated(true, false);
    }
    
    //endregion
    
  	//region Parent
    
    @Override
    protected EMTask getTask() {
    	return _newTask;
    }

    @Override
    protected boolean getCanEdit() {
    	return true;
    }
    
    @Override
	protected boolean getIsNewDocumentCreator()
	{
		return true;
	}
    
    @Override
    protected boolean getShouldUpdateChangeLocationImmediately() {
    	// False here, while the viewer returns true.
    	return false;
    }
    
  	//endregion
}
