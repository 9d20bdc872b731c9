/*
 * Backing-store data for a tasks thumbnail. It holds a "groups" list of group entries, each with
 * its own tasks, plus one top-level JSON entry per task-schema field id describing drop-down
 * states. Group objects are built lazily from the JSON on the first getGroups call and cached, and
 * any change to the cached list is written back through updateGroups, which replaces the whole
 * "groups" value. The row and section lookups serve a sectioned view with one section per group.
 * The field lookups read the entries that storeDropDownFieldInfo wrote, keyed first by field id
 * and then by state name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksThumbData extends BackingStoreObjectBase
{
	/**
	 * Cache of group info objects; null until getGroups first runs.
	 */
	ArrayList _groups;
	
	public SPEvoTasksThumbData(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}
	
	public ArrayList getGroups()
	{
		if (_groups == null)
		{
			_groups = new ArrayList();
			
			// Each raw list element is wrapped into a group object in order, so a section index
			// equals the group's position in the stored list.
			ArrayList groups = resolveListForKey("groups");
			for (int i = 0; i < groups.size(); i++)
			{
				CPJSONObject group = CPJSONObject.createFromJSONObject(groups.get(i));
				SPEvoTasksThumbDataGroupInfo groupInfo = new SPEvoTasksThumbDataGroupInfo(getContextId(), group);
				_groups.add(groupInfo);
			}
		}
		
		return _groups;
	}
	
	private void updateGroups()
	{
		// Goes through getGroups so that an unloaded cache is first built from the stored JSON and
		// then written back.
		ArrayList groups = getGroups();
		
		ArrayList json = new ArrayList();
		
		for (int i = 0; i < groups.size(); i++)
		{
			SPEvoTasksThumbDataGroupInfo groupInfo = (SPEvoTasksThumbDataGroupInfo)groups.get(i);
			json.add(groupInfo.getJSONObject());
		}

		setValueForKey("groups", json);
	}
	
	public void addGroup(String name, int color, String identifier, ArrayList tasks, boolean isMemberField)
	{
		SPEvoTasksThumbDataGroupInfo groupInfo = SPEvoTasksThumbDataGroupInfo.create(getContextId(), name, color, identifier, tasks);
		groupInfo.setIsMemberField(isMemberField);
		getGroups().add(groupInfo);
		// The whole list is serialised again after each add, so the stored JSON matches the cache.
		updateGroups();
	}
	
	public SPevoTasksThumbDataTaskInfo resolveTask(int row, int section)
	{
		ArrayList groups = getGroups();
		
		// An out-of-range section or row yields null, e.g. row 5 of a group with 3 tasks.
		if (section < groups.size())
		{
			SPEvoTasksThumbDataGroupInfo section1 = (SPEvoTasksThumbDataGroupInfo)groups.get(section);
			ArrayList tasks = section1.getTasks();
			if (row < tasks.size())
			{
				return (SPevoTasksThumbDataTaskInfo)tasks.get(row);
			}
		}
		
		return null;
	}
	
	public int numberOfTasksInSection(int section)
	{
		ArrayList groups = getGroups();
		// Expects section to be below resolveNumberOfSections(); a null task list counts as zero
		// tasks.
		SPEvoTasksThumbDataGroupInfo section1 = (SPEvoTasksThumbDataGroupInfo)groups.get(section);
		ArrayList tasks = section1.getTasks();
		
		if (tasks != null)
		{
			return tasks.size();
		}
		
		return 0;
	}
	
	public int resolveNumberOfSections()
	{
		ArrayList groups = getGroups();
		return groups.size();
	}
	
	/**
	 * Writes, for each drop-down field of each task list schema, six state entries (none when the
	 * field has no items). Each entry
	 * holds the item's name ("n"), color index ("c") and id.
	 */
	public void storeDropDownFieldInfo(ArrayList lists)
	{
		ArrayList stateNames = new ArrayList();
		stateNames.add(EMDocumentThumbnailInstructions.dataState1);
		stateNames.add(EMDocumentThumbnailInstructions.dataState2);
		stateNames.add(EMDocumentThumbnailInstructions.dataState3);
		stateNames.add(EMDocumentThumbnailInstructions.dataState4);
		stateNames.add(EMDocumentThumbnailInstructions.dataState5);
		stateNames.add(EMDocumentThumbnailInstructions.dataState6);
		
		EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
		
		for (int i = 0; i < lists.size(); i++)
		{
			String listId = (String)lists.get(i);
			
			EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, listId);
			// Field ids are walked in the schema's order; an id that no field supports is skipped.
			ArrayList fields = schema.resolveOrderedIds();
			
			for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++)
			{
				String id = (String)fields.get(fieldIndex); 
  				EMDocumentField field = schema.getFieldThatSupportsFieldKey(id);
				
  				if (field != null)
  				{
					if (CPStringUtility.areStringsEqual(EMDocumentField.fieldTypeDropDown, field.getFieldType()) == true)
					{
						CPJSONObject fieldInfo = new CPJSONObject();
						
						EMDocumentDropDownField dropDownField = (EMDocumentDropDownField)field;
						
						ArrayList dropDownItems = dropDownField.getOrderedItemIds();
						// For a drop-down with no items, the size check stops the loop at once, so
						// no state entries are written but an empty object is still stored under
						// the field id.
						for (int stateIndex = 0; stateIndex < stateNames.size() && dropDownItems.size() > 0; stateIndex++)
						{
							String stateName = (String)stateNames.get(stateIndex);
							
							// Items repeat when there are fewer than six: with two items A and B,
							// states 1 to 6 get A, B, A, B, A, B.
							int index = stateIndex % dropDownItems.size();
							String itemId = (String)dropDownItems.get(index);
							EMDocumentDropDownFieldItem item = dropDownField.resolveItemById(itemId);
							
							CPJSONObject info = new CPJSONObject();
							info.setValueForKey("n", item.getName());
							info.setValueForKey("c", item.getColorIndex());
							info.setValueForKey("id", itemId);
							
							fieldInfo.setJSONForKey(stateName, info);
						}
						
						// Stored at the top level under the field id, next to the "groups" key.
						setJSONForKey(id, fieldInfo);
					}
					else
					{
						// Default fields that are not drop-downs get an empty object only when
						// their id is absent, which makes supportsField true for them without
						// adding any state entries.
						if (field.getIsDefaultField() == true)
						{
							if (containsKey(id) == false)
							{
								CPJSONObject fieldInfo = new CPJSONObject();
	
								setJSONForKey(id, fieldInfo);
							}
						}
					}
  				}
			}
		}
	}
	
	/**
	 * A field counts as supported when any top-level entry exists for its id, including the empty
	 * objects stored for default fields.
	 */
	public boolean supportsField(String fieldId)
	{
		if (this.containsKey(fieldId) == true)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the state's entry, reads its color index "c" and maps it to the current theme's
	 * user color set; returns null when the field has no entry.
	 */
	public CPThemeColorSet resolveColorForField(String fieldId, String state)
	{
		if (supportsField(fieldId) == true)
		{
			CPJSONObject fieldInfo = resolveJSONForKey(fieldId);
			CPJSONObject info = fieldInfo.resolveJSONForKey(state);
			
			int color = info.resolveIntegerForKey("c");
			
			CPTheme theme = ThemeManager.theme(getContextId());
			return theme.resolveUserColorSetForIndex(color);
		}
		
		return null;
	}
	
	public ArrayList fieldItemKeys(String fieldId)
	{
		if (supportsField(fieldId) == true)
		{
			CPJSONObject fieldInfo = resolveJSONForKey(fieldId);
			// Returns the state names stored for the field, e.g. the six dataState keys for a
			// drop-down that has items.
			return fieldInfo.getKeys();
		}
		return null;
	}
	
	public String resolveTitleForField(String fieldId, String state)
	{
		if (supportsField(fieldId) == true)
		{
			CPJSONObject fieldInfo = resolveJSONForKey(fieldId);
			CPJSONObject info = fieldInfo.resolveJSONForKey(state);
			
			return info.resolveStringForKey("n");
		}
		return null;
	}
	
	public String resolveItemIdForField(String fieldId, String state)
	{
		if (supportsField(fieldId) == true)
		{
			CPJSONObject fieldInfo = resolveJSONForKey(fieldId);
			CPJSONObject info = fieldInfo.resolveJSONForKey(state);
			
			return info.resolveStringForKey("id");
		}
		return null;
	}
}
