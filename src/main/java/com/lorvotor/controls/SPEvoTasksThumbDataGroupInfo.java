/*
 * JSON-backed entry for one thumbnail group that stores an id, a name ("n"), a color index ("c"),
 * a member-field flag ("imf") and a "tasks" list of task entries. create builds a fresh entry from
 * task ids, while the constructor wraps stored JSON whose tasks getTasks reads lazily.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksThumbDataGroupInfo extends BackingStoreObjectBase
{
	/**
	 * Cached task objects; null until getTasks or create fills it.
	 */
	ArrayList _tasks;

	public SPEvoTasksThumbDataGroupInfo(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}
	
	public static SPEvoTasksThumbDataGroupInfo create(String contextId, String name, int color, String identifier, ArrayList tasks)
	{
		SPEvoTasksThumbDataGroupInfo groupInfo = new SPEvoTasksThumbDataGroupInfo(contextId, null);
		groupInfo.setIdentifier(identifier);
		groupInfo.setName(name);
		groupInfo.setColorIndex(color);
				
		// The cache is set before tasks are added, so getTasks returns this list instead of
		// reading the still-empty JSON.
		groupInfo._tasks = new ArrayList();
		if (tasks != null)
		{
			//Resolve each task id through the task manager; unknown ids are skipped
			EMTaskManager taskManager = EMTaskManager.manager(contextId);
			for (int i = 0; i < tasks.size(); i++)
			{
				String taskId = (String)tasks.get(i);
				EMTask task = taskManager.getTask(taskId);
				if (task != null)
				{
					SPevoTasksThumbDataTaskInfo taskInfo = SPevoTasksThumbDataTaskInfo.createFromTask(task);
					groupInfo.getTasks().add(taskInfo);
				}
			}
			
			// The collected tasks are written to "tasks" only when an id list was given; with null
			// tasks the key is never set.
			groupInfo.updateTasks();
		}
		
		return groupInfo;
	}
	
	public ArrayList getTasks()
	{
		if (_tasks == null)
		{
			_tasks = new ArrayList();
			
			ArrayList tasks = resolveListForKey("tasks");
			for (int i = 0; i < tasks.size(); i++)
			{
				CPJSONObject task = CPJSONObject.createFromJSONObject(tasks.get(i));
				SPevoTasksThumbDataTaskInfo taskInfo = new SPevoTasksThumbDataTaskInfo(getContextId(), task);
				_tasks.add(taskInfo);
			}
		}
		
		return _tasks;
	}
	
	/**
	 * Rebuilds the whole "tasks" JSON list from the cache. Only create calls it, so tasks added to
	 * getTasks() afterwards are not stored.
	 */
	private void updateTasks()
	{
		ArrayList tasks = getTasks();
		
		ArrayList json = new ArrayList();
		
		for (int i = 0; i < tasks.size(); i++)
		{
			SPevoTasksThumbDataTaskInfo taskInfo = (SPevoTasksThumbDataTaskInfo)tasks.get(i);
			json.add(taskInfo.getJSONObject());
		}

		setValueForKey("tasks", json);
	}

	/**
	 * Each setter writes its key and returns the value it was given.
	 */
	public String setIdentifier(String newValue)
	{
		setValueForKey("id", newValue);
		return newValue;
	}

	public String getIdentifier()
	{
		return resolveStringForKey("id");
	}

	public String setName(String newValue)
	{
		setValueForKey("n", newValue);
		return newValue;
	}

	public String getName()
	{
		return resolveStringForKey("n");
	}

	public int setColorIndex(int newValue)
	{
		setValueForKey("c", newValue);
		return newValue;
	}

	public int getColorIndex()
	{
		return resolveIntegerForKey("c");
	}

	public boolean setIsMemberField(boolean newValue)
	{
		setValueForKey("imf", newValue);
		return newValue;
	}

	public boolean getIsMemberField()
	{
		return resolveBoolForKey("imf");
	}
}
