/*
 * Filters task documents and narrows the base query to a scope. The workspace and task group ids
 * are stored as the string properties "teamId" and "taskGroupId". updateBuilder chooses between
 * three scopes: a shares match for the assigned members; for an assigned-to id, an OR of shares
 * and the user's collections combined by AND with the base query; or a links match on the task
 * group or workspace. The copy factories and the user-state factory produce objects of the same
 * filter type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilter extends EMFilter
{
	/**
	 * These names are used as filter item types; for example, the assignee filter item returns
	 * field_Assignee from resolveType.
	 */
	public static String field_Title = "Title";
	public static String field_Assignee = "Assignee";
	public static String field_Status = "Status";
	public static String field_Priority = "Priority";
	public static String field_DueDate = "DueDate";
	public static String field_StartDate = "StartDate";
	public static String field_CreatedOn = "CreatedOnSortVal";
	public static String field_CreatedBy = "CreatedBy";
	public static String field_CompletedOn = "CompletedOn";
	public static String field_CompletedBy = "CompletedBy";
	public static String field_Group = "Group";
	public static String field_Description = "Description";
	public static String field_NotRead = "NotRead";
	
	public SPEvoTaskFilter()
	{
		super();
	}

	/**
	 * contextId is ignored; this behaves like the no-argument constructor.
	 */
	public SPEvoTaskFilter(String contextId)
	{
		this();
	}
	
	protected String getFilterDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	
	protected String getFallbackDocType()
	{
		return DocumentLink.documentTypeTasksFilter;
	}
	
	public ArrayList getTaskIds()
	{
		// The ids come from the paging info kept for the task collection key.
		return this.collectionPagingInfoForKey(DocumentLink.taskCollectionKey).getChildIds();
	}
	
	public String setWorkspaceId(String value)
	{
		this.setStringProperty("teamId", value, null);
		return value;
	}
	
	public String getWorkspaceId()
	{
		return this.resolveStringForKey("teamId");
	}
	
	public String setTaskGroupId(String value)
	{
		this.setStringProperty("taskGroupId", value, null);
		return value;
	}
	
	public String getTaskGroupId()
	{
		return this.resolveStringForKey("taskGroupId");
	}
	
	private void addAssignedSharesToBuilder(LinkedDocumentFilterQueryBuilder builder)
	{

		// The result is a SHARES ANY clause. Each id becomes {iDKey: {equal: assignToId}}, so a
		// task group id plus two of the user's groups yields three alternatives.
		ArrayQueryOperator filter = new ArrayQueryOperator();
		
		ArrayList anyItems = new ArrayList();
		ArrayList assignedIds = new ArrayList();
		assignedIds.add(this.getTaskGroupId());
		
		EMUserFile newUser = EMUserFileManager.getUserFile();
		// The user's group ids are added only when NativeStringUtility.contains reports the user's
		// identifier within the task group id.
		if(newUser != null && NativeStringUtility.contains(this.getTaskGroupId(), newUser.getIdentifier()))
		{
			ArrayUtility.addToCPReadOnlyList(assignedIds, newUser.getGroupIds());
		}

		for(int count = 0; count < assignedIds.size(); count ++)
		{
			CPJSONObject anyItem = new CPJSONObject();
			StringQueryOperator op = new StringQueryOperator();
			op.setEqual(EMTaskGroupManager.convertMemberIdToAssignToId((String) assignedIds.get(count)));
			anyItem.setValueForKey(LinkedDocument.iDKey, op.getJSONObject());
			anyItems.add(anyItem.getJSONObject());
		}
		
		filter.setAnyItem(anyItems);
		builder.setSharesOperator(filter);
	}
	
	private void addTasksListsToBuilder(ArrayList taskGroups, LinkedDocumentFilterQueryBuilder builder)
	{
		ParentsQueryOperator filter = new ParentsQueryOperator();
		
		ArrayList anyLinks = new ArrayList();
		// Adds one parent-link alternative per collection id, under the task group document type.
		for(int tasklistCount = 0; tasklistCount < taskGroups.size(); tasklistCount ++)
		{
			LinkedDocumentInfo tmp = new LinkedDocumentInfo(DocumentLink.documentTypeTaskGroup, (String) taskGroups.get(tasklistCount));
			anyLinks.add(tmp.getJSONObject());
		}

		filter.setAny(anyLinks);
		builder.setLinksOperator(filter);
	}
	
	/**
	 * Held in a plain field, not in a string property like the workspace and task group ids.
	 */
	private boolean _onlyShowMyAssignedTasks;
	
	public boolean setOnlyShowMyAssignedTasks(boolean value)
	{
		this._onlyShowMyAssignedTasks = value;
		return value;
	}
	
	public boolean getOnlyShowMyAssignedTasks()
	{
		return this._onlyShowMyAssignedTasks;
	}
	
	/* override */ protected LinkedDocumentFilterQueryBuilder updateBuilder(LinkedDocumentFilterQueryBuilder baseBuilder)
	{
		LinkedDocumentFilterQueryBuilder builder = super.updateBuilder(baseBuilder);
		
		// This operator is used only by the final else branch, the plain links scope.
		ParentsQueryOperator filter = new ParentsQueryOperator();
		
		// When this is set, the shares restriction is added whatever kind of id the task group id
		// is.
		if(this.getOnlyShowMyAssignedTasks())
		{
				this.addAssignedSharesToBuilder(builder);
		}
		else
		{
			// 	these are "my tasks"
			if (EMTaskGroupManager.isAssignedToId(this.getTaskGroupId()))
			{
				// Tasks assigned to me means 3 query parts
				// 1. Owned by me (SHARES ANY me)
				// 2. In collections that I am assigned to  (PARENTS ANY list1, list2, listN)
				// 3. Or assigned to group I am in  (SHARES ANY myGroup1, myGroup2, myGroupN)
				ArrayList allCollectionsForMe = EMTaskGroupManager.manager().getCollectionIdsForGroup(EMUserFileManager.getUserFile());
				// A user with no collections gets only the shares clause on the base builder.
				boolean hasLists = allCollectionsForMe.size() > 0; 
				if (hasLists)
				{
	
					// OR group to aggregate the three parts
					TasksFilterQueryBuilder topBuilder = new TasksFilterQueryBuilder();
					topBuilder.setDocumentType(DocumentLink.documentTypeTask);
					
					// Parts 1 and 3
					TasksFilterQueryBuilder ownerBuilder = new TasksFilterQueryBuilder();
					this.addAssignedSharesToBuilder(ownerBuilder);
					
					// Part 2
					TasksFilterQueryBuilder tasksListsBuilder = new TasksFilterQueryBuilder();
					this.addTasksListsToBuilder(allCollectionsForMe, tasksListsBuilder);
					
					ArrayList assignedToOrBuilders = new ArrayList();
					assignedToOrBuilders.add(ownerBuilder.getJSONObject());
					assignedToOrBuilders.add(tasksListsBuilder.getJSONObject());
					
					// The result is OR(shares match, parent in my collections). The base builder
					// is then combined with it by AND in a new builder, which is returned instead
					// of builder.
					topBuilder.setOr(assignedToOrBuilders);
					
					// AND the base filter with all of the above
					TasksFilterQueryBuilder updatedFilterDefn = new TasksFilterQueryBuilder();
					updatedFilterDefn.setDocumentType(DocumentLink.documentTypeTask);
					
					ArrayList topBuilders = new ArrayList();
					topBuilders.add(builder.getJSONObject());
					topBuilders.add(topBuilder.getJSONObject());
					
					updatedFilterDefn.setAnd(topBuilders);
					
					return updatedFilterDefn;
				}
				else
				{
					this.addAssignedSharesToBuilder(builder);
				}
			}
			else
			{
				ArrayList linkInfos = new ArrayList();
				if (this.getTaskGroupId() != null)
				{
					LinkedDocumentInfo info = new LinkedDocumentInfo(DocumentLink.documentTypeTaskGroup, this.getTaskGroupId());
					// With getParentListOnly, only a direct parent link to the group matches.
					if (this.getParentListOnly())
					{
						info.setType(DocumentLink.linkTypeParent);
					}
					linkInfos.add(info.getJSONObject());
				}
				else if (this.getWorkspaceId() != null)
				{
					// The workspace's document type is taken from the manager that EMManager
					// resolves for that id.
					EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(this.getWorkspaceId());
					linkInfos.add(new LinkedDocumentInfo(manager.getDocumentType(), this.getWorkspaceId()).getJSONObject());
				}
				
				// When neither id is set, an empty list of alternatives is still set as the links
				// operator.
				filter.setAny(linkInfos);
				builder.setLinksOperator(filter);
			}
		}
		
		return builder;
	}
	
	/* override */ protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoTaskFilter(jsonObject);
	}
	
	/* override */ protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The identifier is set after construction, so the copy starts from an empty filter.
		SPEvoTaskFilter filter = new SPEvoTaskFilter();
		filter.setIdentifier(identifier);
		return filter;
	}
	
	public SPEvoTaskFilter(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}

	public SPEvoTaskFilter(String contextId, CPJSONObject jsonObject)
	{
		this(jsonObject);
	}
	
	
	/* override */ protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument doc)
	{
		return new SPEvoTaskFilterUserState(jsonObject, doc);
	}
	
	/**
	 * Converting an already advanced filter returns at once. Otherwise the grouping is reset and
	 * every item's group id is cleared.
	 */
	public void ensureIsAdvanced()
	{
		if (!this.getIsBasicFilter())
		{
			return;
		}
		
		this.setIsBasicFilter(false);
		
		this.resetItemsByGroup();
		
		int index = 0;
		while (index < this.getItems().size())
		{
			((EMFilterItemBase) this.getItems().get(index)).setGroupId(null);
			index ++;
		}
	}
}
