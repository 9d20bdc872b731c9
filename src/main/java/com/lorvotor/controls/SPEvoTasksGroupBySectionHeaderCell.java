/*
 * Draws the header cell for a group of tasks and picks its title, subtitle, colours and member
 * icon from the active group-by key. The key can be status, priority, assignee or section. For
 * section grouping it resolves the task group and its parent list, project and team names. When a
 * document isn't loaded it falls back to names in the group's valid paths, or to the first task in
 * the provider's pager. Each section update subscribes to the group's notifications, and the next
 * update and cleanup unsubscribe. A notification re-applies the cell's data with subscription
 * changes suppressed, and only section grouping without a filter offers rename and delete.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoTasksGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell implements EMTaskGroupDelegate
{
	//region Construction
	public SPEvoTasksGroupBySectionHeaderCell(String itemStyle, String identifier, ExecutionBlock block)
	{
		
		super(itemStyle, identifier, block);
		
		// The member icon is added once here; each updateCell call then only shows or hides it.
		getContentContainer().addView(_memberIconView);
	}
	
	//endregion
	
	//region Properties
	
	@Override
	public boolean getSupportsShowingHierachy()
	{
		// With no provider attached the cell reports no hierarchy support.
		SPEvoTasksProvider p = (SPEvoTasksProvider)this.getProvider();
				
		if(p != null)
			return p.getSupportsShowingHierachy();
	
		return false;
	}
	
	//endregion
	
	//region Data Source
	
	@Override
	protected void updateCell(String data, String sortBy)
	{
		// During a notification-driven refresh _skipRegistrations is true, so the current
		// subscription and the reference taken on it are kept.
		if (!_skipRegistrations){
			//stop listening to the previous task group and release its reference
			unregisterTaskGroup();
		}


		// The icon starts hidden on every update, and only the assignee branch shows it again. A
		// group-by key matching no branch leaves only this change.
		_memberIconView.setIsHidden(true);
		
		// The meaning of data depends on sortBy: a state key, a priority key, a member group id or
		// a task group id.
		if (sortBy.equals(SPEvoTasksViewUserState.KEY_STATUS))
		{
			String status = data;
			getTextLabel().setText(EMTask.titleForState(status));
			setOverflowVisiblity(false);
			
			// The state colour becomes the background, and its foreground becomes the text colour
			// at full rest opacity.
			CPThemeColorSet cs = new CPThemeColorSet(EMTask.colorForTaskState(status).getColor());
			setBackgroundColor(cs.getNative());
			setColor(cs.getForeground());
			applyInteractionColorSet(cs);
			setCountOpacityToRest();
			this.setRestOpacity(1.0);
		}
		else if (sortBy.equals(SPEvoTasksViewUserState.KEY_PRIORITY))
		{
			String status = data;
			getTextLabel().setText(EMTask.titleForPriority(status));
			setOverflowVisiblity(false);
			
			// Sections for the "none" priority keep the default background instead of a priority
			// colour.
			if (status.equals(EMTask.eMTaskPriorityNone))
			{
				setDefaultBackground();
			}
			else
			{
				CPThemeColorSet cs = new CPThemeColorSet(EMTask.colorForTaskPriority(status).getColor());
				setBackgroundColor(cs.getNative());
				setColor(cs.getForeground());
				applyInteractionColorSet(cs);
				setCountOpacityToRest();
				this.setRestOpacity(1.0);
			}
		}
		else if (sortBy.equals(SPEvoTasksViewUserState.KEY_ASSIGNEE))
		{
			String memberKey = data;
			
			setOverflowVisiblity(false);
			setIcon(null);
			
			// If no member resolves for the key, the unassigned member is used, so m is non-null
			// below.
			EMMember m = EMTask.memberForGroupId(memberKey);
			
			if(m == null)
				m = EMMemberManager.unassignedMember();
				
			getTextLabel().setText(m.getName());
			_memberIconView.setIsHidden(false);
			_memberIconView.setMember(m);
			
			setDefaultBackground();
		}
		else if (sortBy.equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			String groupId = data;
			
			this.setDefaultBackground();			
			setIcon(null);
			
			// Returns null when the group isn't available; the else branch then builds the text
			// from the pager.
			EMTaskGroup tg = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(groupId);
			 
			if(tg != null)
			{
				SPEvoTasksProvider p = (SPEvoTasksProvider)getProvider();				
				String listName = null;
				String projectName = null;
				String teamName = null;
				String sectionName = null;
				
				if(p != null)
				{
					// The section name is kept if the group has a name or the view can't show list
					// information. Otherwise it stays null, and updateText titles the header with
					// the list, project or team name instead.
					sectionName = (tg.getHasName() || !p.getSupportedViewInfo().supportsShowingListInformation) ? tg.getName() : null;
					
					String parentId = tg.getParentListId();
					
					// Team, project and list names are looked up only when the group has a parent
					// list.
					if(parentId != null)
					{						
						if(tg.getWorkspaceIdFromPath() != null)
						{
							// Each name first comes from the loaded document, then from the
							// group's valid paths, and may stay null.
							EMTeam team = EMTeamManager.resolveTeamOrTeamInfo(tg.getWorkspaceIdFromPath());					
							
							if (team != null)
								teamName = team.getName();
							else
								teamName = this.findNameFromValidPaths(tg, tg.getWorkspaceIdFromPath());
						}
						
						if(tg.getProjectIdFromPath() != null)
						{
							EMProject proj = (EMProject)EMProjectManager.manager().getDocumentOrInfo(tg.getProjectIdFromPath());					
							
							if (proj != null)
								projectName = proj.getName();
							else
								projectName = this.findNameFromValidPaths(tg, tg.getProjectIdFromPath());
						}
	
						EMTaskGroup parentTaskGroup = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(parentId);
						
						if (parentTaskGroup != null)
							listName = parentTaskGroup.getName();
						else 
							listName = this.findNameFromValidPaths(tg, parentId);
					}					
				}
				
				this.updateText(sectionName, listName, projectName, teamName);
				
				// Passing null asks only whether any rename or delete item would be offered, and
				// the overflow button is shown only then.
				if(this.fillItems(null))
					setOverflowVisiblity(true);
				else
					setOverflowVisiblity(false);
				
			}
			else
			{
				//look for the task from the pager
				SPEvoTasksProvider p = (SPEvoTasksProvider)this.getProvider();
				EMSearchPagingInfo pageInfo = null;
				
				if(p != null)
					pageInfo = p.pagerForGroupId(groupId);
				String sectionName = null;
				String listName = null;
				String projectName = null;
				String teamName = null;
				
				if(pageInfo != null)
				{
					ArrayList childIds = pageInfo.getChildIds();
					
					if(childIds != null && childIds.size() > 0)
					{
						// Only the first child id is read, and that task's stored names stand in
						// for the unavailable group.
						EMTask lastTask = EMTaskManager.getTask((String)childIds.get(0));
						
						if(lastTask != null)
						{
							sectionName = lastTask.getSectionName();
							listName = lastTask.getListName();
							projectName = lastTask.getProjectName();
							teamName = lastTask.getTeamName();
						}
					}
				}
				
				this.updateText(sectionName, listName, projectName, teamName);
				// The group isn't loaded, so no rename or delete overflow is offered.
				setOverflowVisiblity(false);
			}
			
			//monitor the task group for changes
			if (!_skipRegistrations){
				// _ignore drops any taskGroupReceived callback delivered while
				// registerForNotifications is still running.
				_ignore = true;
				_tgRegId = EMTaskGroupManager.registerForNotifications(groupId, this);
				// The group id is kept so unregisterTaskGroup can remove both the reference and
				// the registration later.
				_regGroupId = groupId;
				_ignore = false;
			}
		}
	}
	
	/**
	 * Walks each valid path, a list of DocumentLink, in order and returns the name of the first
	 * link whose identifier equals id. It returns null for a null id or when nothing matches.
	 */
	private String findNameFromValidPaths(EMTaskGroup tg, String id)
	{
		if(id != null)
		{
			ArrayList arrayOfLists = tg.getValidPaths();
			
			for(int i = 0; i < arrayOfLists.size(); i++)
			{
				ArrayList innerList = (ArrayList)arrayOfLists.get(i);
				
				for(int j = 0; j < innerList.size(); j++)
				{
					DocumentLink link = (DocumentLink)innerList.get(j);
					
					if(CPStringUtility.areStringsEqual(link.getIdentifier(), id))
						return link.getName();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The parameters are the section, list, project and team names. The provider's view flags
	 * decide which of them go into the subtitle.
	 */
	private void updateText(String primaryName, String secondaryName, String tertiaryName, String quaternaryName)
	{
		SPEvoTasksProvider p = (SPEvoTasksProvider)this.getProvider();
		
		boolean showListInformation = false;
		boolean showTeamInformation = false;
		boolean showWorkspaceInformation = false;
		
		String name = null;
		
		if(p != null)
		{
			showListInformation = p.getSupportedViewInfo().supportsShowingListInformation;
			showTeamInformation = p.getSupportedViewInfo().supportsShowingTeamInformation;
			showWorkspaceInformation = p.getSupportedViewInfo().supportsShowingWorkspaceInformation;
		}			
		
		// The section name is the title unless it is null or empty.
		String printName = primaryName;

		
		//see if we have any values
		ArrayList secondary = new ArrayList();

		
		//this is a list
		if(CPStringUtility.isNullOrEmpty(primaryName))
		{
			//is it in the default list? if so use workspace department team
			if(!CPStringUtility.isNullOrEmpty(secondaryName) && !secondaryName.equals("General"))
			{
				// A named list other than "General" becomes the title, with project and then team
				// in the subtitle when their flags allow.
				if(showWorkspaceInformation)
				{
					if(!CPStringUtility.isNullOrEmpty(tertiaryName))
						secondary.add(tertiaryName);
				}

				if(showTeamInformation)
				{
					if(!CPStringUtility.isNullOrEmpty(quaternaryName))
						secondary.add(quaternaryName);
				}
				
				printName = secondaryName;
			}
			else
			{
				//if it is in a project then use team
				if(!CPStringUtility.isNullOrEmpty(tertiaryName))
				{
					// With no named list but a project, the project becomes the title. The team is
					// added if its flag is set and the team name is non-null.
					if(showTeamInformation && quaternaryName != null)
						secondary.add(quaternaryName);
					
					printName = tertiaryName;
				}
				else
				{
					//it is in a team with default list so use team only
					if(!CPStringUtility.isNullOrEmpty(quaternaryName))
						printName = quaternaryName;
				}
			}
		}			
		else
		{
			// A named section keeps its title, and the subtitle collects list (unless "General"),
			// project and team as the flags allow.
			if(showListInformation)
			{
				if (!CPStringUtility.isNullOrEmpty(secondaryName) && !secondaryName.equals("General"))
					secondary.add(secondaryName);
			}

			if(showWorkspaceInformation)
			{
				if(!CPStringUtility.isNullOrEmpty(tertiaryName))
					secondary.add(tertiaryName);
			}
			
			if(showTeamInformation)
			{
				if(!CPStringUtility.isNullOrEmpty(quaternaryName))
					secondary.add(quaternaryName);
			}
			
			printName = primaryName;
		}

		//join from the last value to the first, broadest first
		for(int i = secondary.size() - 1; i >= 0; i--)
		{
			// Example: the list is collected as [Backlog, Apollo, Ops] and joined from the end,
			// giving "Ops / Apollo / Backlog".
			String s = (String)secondary.get(i);
			
			if (name != null)
			{				
				name = name + " / " + s;				
			}
			else
				name = s;
		}
		
		// The subtitle is null when nothing was collected.
		this.getSubTextLabel().setText(name);
		this.getTextLabel().setText(printName);
	}
	
	//endregion
	
	//region Pinning/Hiding/Renaming/Deleting

	@Override
	protected boolean fillItems(ArrayList items)
	{
		boolean didAdd = false;
		
		// Only section grouping gets items, because getData is then a task group id.
		if(this.getGroupByType().equals(SPEvoTasksViewUserState.KEY_SECTION))
		{
			SPEvoTasksProvider p = (SPEvoTasksProvider)this.getProvider();
			
			if(p != null)
			{
				//rename delete
				if (p.getFilter() == null)
				{
					EMTaskGroup tg = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo((String)this.getData());
					
					// didAdd is set even when items is null, which is how updateCell probes for
					// overflow without building items.
					if(EMUserFileManager.canEdit(tg))
					{		
						if(items != null)
						{
							items.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock()
							{
								@Override
								public boolean invoke(Object target)
								{
									renameTaskGroup();
									
									return true;
								}
							}));
						}
						
						didAdd = true;
					}

					if(EMUserFileManager.canDelete(tg))
					{		
						if (items != null)
						{
							items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock()
							{
								@Override
								public boolean invoke(Object target)
								{
									askToDeleteTaskGroup();
									
									return true;
								}
							}));
						}
						
						didAdd = true;
					}
				}
			}
		}

		return didAdd;
	}
	
	/**
	 * Asks for confirmation first; deletion runs only from the confirm callback.
	 */
	private void askToDeleteTaskGroup()
	{
		EMTaskGroup tg = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo((String)this.getData());
		
		CPPopupManager.ask(EMUtility.getRootView(), "Delete " + tg.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock()
		{
			@Override
			public void invoke(Object target)
			{
				deleteTaskGroup();				
			}
		}, null);
	}
	
	private void deleteTaskGroup()
	{
		// Deletes the group named by the cell's current data.
		EMTaskGroupManager.del((String)this.getData());
	}
	
	private void renameTaskGroup()
	{
		EMTaskGroup tg = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo((String)this.getData());
		
		// Opens an editor pre-filled with the current name; the entered text goes to
		// finishRenamingTaskGroup.
		CPPopupManager.showTextEditorPopup(this, tg.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock()
		{
			@Override
			public void invoke(String target)
			{
				finishRenamingTaskGroup(target);
			}
		});
	}
	
	private void finishRenamingTaskGroup(String name)
	{
		// Fetches the group again when editing ends, sets the new name and submits the update.
		EMTaskGroup tg = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo((String)this.getData());
		tg.setName(name);
		EMTaskGroupManager.updateTaskGroup(tg, null);
	}
	
	//endregion	
	
	//region Members
	
	EMMultiTeamIconView _memberIconView = new EMMultiTeamIconView();
	/**
	 * True once addRef has been called for the current subscription, so removeReference runs once
	 * per addRef.
	 */
	boolean _hasAddedRef;
	/**
	 * Set only while a notification refreshes the cell.
	 */
	boolean _skipRegistrations;
	/**
	 * Non-null exactly while a subscription is active; unregisterTaskGroup keys off it.
	 */
	String _tgRegId;
	String _regGroupId;
	/**
	 * True only inside the registerForNotifications call.
	 */
	boolean _ignore;
	
	//endregion
	
	//region Layout

	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		// A visible member icon occupies a single left slot in place of the base count.
		if(!this._memberIconView.getIsHidden())
			return 1;
		
		return super.getNumberOfItemsInLeftContentArea();
	}
	
	@Override
	public boolean getHasLeftContent()
	{
		if(!this._memberIconView.getIsHidden())
			return true;
		
		return super.getHasLeftContent();
	}

	
	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide lg)
	{
		super.layoutLeftContentArea(contentIndex, offset, lg);
		
		// The member icon is laid out at index 0 after the base content.
		this.layoutIcon(this._memberIconView, 0, contentIndex, offset, lg);
	}
	
	//endregion
	
	//region Notification
	
	@Override
	public void taskGroupReceived(EMTaskGroup taskGroup)
	{
		if (!_ignore){
			// Only the first notification after subscribing adds a reference to the group.
			if (!_hasAddedRef){
				_hasAddedRef = true;
				EMTaskGroupManager.manager().addRef(taskGroup, false);
			}
			_skipRegistrations = true;
			setData(getData());
			this.refresh();
			_skipRegistrations = false;
		}
	}	
	
	//endregion
	
	//region Cleanup
	
	private void unregisterTaskGroup(){
		// Does nothing when not subscribed. Clearing both ids makes a second call a no-op.
		if (_tgRegId != null){
			if (_hasAddedRef){
				EMTaskGroupManager.manager().removeReference(_regGroupId);
				_hasAddedRef = false;
			}
			
			EMTaskGroupManager.unregisterNotifications(_tgRegId, _regGroupId);
			_tgRegId = null;
			_regGroupId = null;
		}
	}

	@Override
	protected void cleanup(){
		// The base cleanup runs first, then the task group subscription is released.
		super.cleanup();
		this.unregisterTaskGroup();

	}
	
	//endregion
}
