/*
 * Maps a task's assignee list onto the generic members field, reading and writing owners on the
 * task or, for templates, on its template parameters. Writing members on a real task runs
 * resolveOwnerChanges to compare the new list with the task's owner lookup, which that call
 * rewrites in place. It then queues one link to remove or to add per changed owner, each paired
 * with an activity from createAssigneeChange. The field also supplies its assignee filter item and
 * descriptor, grouping support read from the view info, and the keys used for sorting, lookup and
 * templates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoTaskAssigneeField extends EMDocumentMembersFieldBase 
{
	public SPEvoTaskAssigneeField(String aContextId) 
	{
		super(aContextId, null);
	}

	public SPEvoTaskAssigneeField(String aContextId, CPJSONObject json)
	{
		super(aContextId, json);
	}

	public String getFieldTypeDisplayName()
	{
		return this.getDefaultName();
	}

	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.assignee;
	}

	/** Field to be used when looking up an existing field, but no alternate identifier was assigned. */
	public static String defaultFieldKey = "assignee";

	/** Key of the owner sort value, used as the field key. */
	public static String ownserSortValueKey = "osv";

	protected String getFallbackSpecialFieldKey()
	{
		return defaultFieldKey;
	}

	/**
	 * Sorting reads the owner sort value key ("osv"), while looking up a field with no alternate
	 * identifier falls back to "assignee" through getFallbackSpecialFieldKey.
	 */
	protected String getFieldKey()
	{
		return ownserSortValueKey;
	}

	protected String getAlternateFilterFieldId()
	{
		return SPEvoTaskFilter.field_Assignee;
	}

	/**
	 * Grouping is on only when the view info says so; a null view info gives false, and any other
	 * view info must be a SPEvoTasksSupportedViewInfo or the cast throws ClassCastException.
	 */
	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo aViewInfo) 
	{
		boolean groupingEnabled = false;
		if (aViewInfo != null) 
		{
			groupingEnabled = ((SPEvoTasksSupportedViewInfo)aViewInfo).supportsGroupByAssignee;			
		}
		return groupingEnabled;
	}

	protected String getDescriptorKey() 
	{
		return SPEvoTasksViewUserState.KEY_ASSIGNEE;
	}

	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}

	public boolean getIsDefaultField() 
	{
		return true;
	}

	protected String getGALabel() 
	{
		return EMGoogleAnalyticsConstants.labelFieldAssignee;
	}

	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeString;
	}

	/**
	 * Templates keep their owners in the template parameters rather than on the task, so the list
	 * is read from there; the document must be an EMTask.
	 */
	public ArrayList getMembers(EMLinkedDocument document) 
	{
		EMTask task = (EMTask) document;

		if (task.getIsTemplate()) 
		{
			SPEvoTaskTemplateParameters parameters = (SPEvoTaskTemplateParameters) task.getTemplateParameters();

			return parameters.getOwners();
		}

		return task.getOwners();
	}

	public void setMembers(EMLinkedDocument document, ArrayList members) 
	{
		// The base implementation runs first, before any owner bookkeeping on the task.
		super.setMembers(document, members);

		EMTask task = (EMTask) document;

		// A template only stores the new owner list; no links or activities are queued for it.
		if (task.getIsTemplate()) 
		{
			SPEvoTaskTemplateParameters parameters = (SPEvoTaskTemplateParameters) task.getTemplateParameters();

			parameters.setOwners(members);
		}
		else
		{
			HashMap addKeys = new HashMap();
			HashMap removeKeys = new HashMap();
			// The old owners are read before resolveOwnerChanges clears and refills the task's
			// owner lookup, so removals are judged against the assignees as they were.
			ArrayList oldOwners = ArrayUtility.copyCPList(task.getOwners());

			// After this call addKeys maps each added owner's id or email to a new DocumentLink,
			// removeKeys maps each dropped owner's removal key to its EMMember, and the task's
			// lookup holds only the new owners.
			SPEvoTaskAssigneeField.resolveOwnerChanges(members, oldOwners, task.getOwnerLookup(), addKeys, removeKeys);
			HashMap newOwners = new HashMap(task.getOwnerLookup());
			
			ArrayList removeOwnerIds = NativeDictionaryUtility.getKeys(removeKeys);
			ArrayList addOwnerIds = NativeDictionaryUtility.getKeys(addKeys);

			// add removal links for members no longer assigned
			{
				int counter = 0;
				for (counter = 0; counter < removeOwnerIds.size(); counter++)
				{
					String memberId = (String) removeOwnerIds.get(counter);
					EMMember member = (EMMember) removeKeys.get(memberId);
					// Each removal is queued under its key with an unassign activity;
					// showActivities is false, so the activity carries no notification template.
					task.addSingleLinkToRemoveById(memberId, SPEvoTaskAssigneeField.createAssigneeChange(task, member, false, true));
				}
			}

			// add add links for new assignees
			{
				int counter = 0;
				for (counter = 0; counter < addOwnerIds.size(); counter++)
				{
					String memberId = (String) addOwnerIds.get(counter);
					DocumentLink link = (DocumentLink) addKeys.get(memberId);
					// The copy holds the new owners even after a link change has rebuilt the task's
					// lookup, so the member for an added id is found there.
					task.addSingleLinkToAdd(link, SPEvoTaskAssigneeField.createAssigneeChange(task, (EMMember) newOwners.get(memberId), false, false));
				}
			}
		}
	}

	public String resovleSuggestedMembersGroupId(String aMemberId) 
	{
		// The member id is returned unchanged, so each member forms its own suggestion group.
		return aMemberId;
	}

	protected boolean getAllowMultipleDefault()
	{
		return true;
	}

	/**
	 * Adds a not-set choice to the member list, named by the unassigned key from getNotSetNameKey.
	 */
	protected boolean getIncludeNotSetMember() 
	{
		return true;
	}

	protected String getNotSetNameKey()
	{
		return EMLocalizationKeys.unassigned;
	}

	public EMFilterItemBase createFilterItem(String aKey, String aValue)
	{
		SPEvoTaskFilterItemAssignee af = new SPEvoTaskFilterItemAssignee(this.getContextId());
		// The filter matches the member that EMMemberManager resolves from aValue in this context,
		// passing the not-set name key to that lookup, with an equals operator.
		EMMember member = EMMemberManager.getMember(this.getContextId(),aValue,this.getNotSetNameKey());

		af.setMember(member);
		af.setOperator(EMFilter.filterOperator_Equals);

		return af;
	}

	public void locationChanged(EMDocumentPath aPath, EMLinkedDocument document, ListBlock block) 
	{
		EMTask task = (EMTask) document;

		// The caller's block gets the files only when the assigned members were resolved for the
		// new workspace; otherwise it is never called.
		SPEvoTasksPopupManager.ensureAssignedMembersForTaskLocation(aPath.workspaceId, task.getOwners(), new ListBoolBlock()
		{
			public void invoke(ArrayList files, boolean resolved)
			{
				if (resolved) 
				{
					block.invoke(files);
				}
			}
		});
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) 
	{
		return new SPEvoTaskAssigneeField(this.getContextId(), obj);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String aIdentifier) 
	{
		SPEvoTaskAssigneeField obj = new SPEvoTaskAssigneeField(this.getContextId());
		obj.setIdentifier(aIdentifier);
		return obj;
	}

	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider aProvider, EMDocumentSchema schema)
	{
		// register the default implementation
		super.registerFilterDescriptors(aProvider, schema);

		final ArrayList schemaIdList = aProvider.getSchemaIds();

		// add in our custom assignee filter descriptor
		{
			// The custom descriptor is registered after the default one from super; it rebuilds
			// SPEvoTaskFilterItemAssignee items from saved JSON and shows a basic assignee cell
			// whose background does not follow button state.
			final CreateFilterItemBlock itemBlock = new CreateFilterItemBlock() 
			{
				public EMFilterItemBase invoke(CPJSONObject aJson) 
				{
					return new SPEvoTaskFilterItemAssignee(getContextId(), aJson);
				}
			};

			final CreateBasicFilterDescriptorBlock createBlock = new CreateBasicFilterDescriptorBlock()
			{
				public EMBasicFilterDescriptor invoke(ExecutionBlock triggerBlock) 
				{
					SPEvoBasicTaskFilterAssigneeCell cell = new SPEvoBasicTaskFilterAssigneeCell(null, triggerBlock);
					cell.setAdjustBackgroundColorBasedOnButtonState(false);

					return cell;
				}
			};

			this.registerFilterDescriptor(aProvider, schema, itemBlock, createBlock, null);
		}
	}

	public boolean getCanBeEdited() 
	{
		return false;
	}

	protected String getPeoplePickerActionKey() 
	{
		return EMLocalizationKeys.assign;
	}

	public boolean getAlwaysNotify()
	{
		return true;
	}

	/**
	 * Builds the activity for a single assign or unassign of aMember on aTask; memberId and the
	 * detail key stay null when aMember is null.
	 */
	public static BackingStoreActivity createAssigneeChange(EMTask aTask, EMMember aMember, final boolean showActivities, final boolean isRemove)
	{
		String memberId = null;
		String detailKey = null;

		// the member may be null
		{
			if (aMember != null)
			{
				memberId = aMember.getIdentifier();
				detailKey = aMember.getName();
			}
		}

		// The analytics category is user for a null member, myself for the current user, group for
		// a group and user for anyone else.
		String category = aMember == null ? EMGoogleAnalyticsConstants.labelTaskAssigneeUser : (aMember.getIsMe() ? EMGoogleAnalyticsConstants.labelTaskAssigneeMyself : (aMember.getIsGroup() ? EMGoogleAnalyticsConstants.labelTaskAssigneeGroup : EMGoogleAnalyticsConstants.labelTaskAssigneeUser));
		String message = isRemove ? EMGoogleAnalyticsConstants.labelTaskUnassigned : EMGoogleAnalyticsConstants.labelTaskAssigned;
		String localizationKey = isRemove ? EMLocalizationKeys.activityTaskUnassigned : EMLocalizationKeys.activityTaskAssignedTo;
		String youSpecificKey = null;

		// The current user gets the self localization keys plus a you-specific key; any other
		// member with an identifier has its detail key replaced by the member prefix plus its id,
		// so the name is no longer used. Example: unassigning a non-self member "m1" gives the
		// unassigned message and key, detail key prefix plus "m1" and the unassigned notification
		// id.
		if (aMember != null && aMember.getIdentifier() != null)
		{
			if (aMember.getIsMe())
			{
				localizationKey = isRemove ? EMLocalizationKeys.activityTaskUnassignedSelf : EMLocalizationKeys.activityTaskAssignedSelf;
				youSpecificKey = isRemove ? EMLocalizationKeys.activityTaskUnassignedYourSelf : EMLocalizationKeys.activityTaskAssignedYourSelf;
			}
			else
			{
				detailKey = BackingStoreActivity.localizationParameterMemberPrefix + aMember.getIdentifier();
			}
		}

		BackingStoreActivity activity = new BackingStoreActivity(message, category, memberId, localizationKey, detailKey, null);
		activity.overrideUserId = aTask.getOverrideActivityUserId();

		if (isRemove)
		{
			activity.notificationItemID = EMNotificationManager.taskUnassignedItemId;
		}
		else
		{
			activity.notificationItemID = EMNotificationManager.taskAssignedItemId;
		}


		// The notification item id is set in every case, but a notification template only when
		// showActivities is true.
		if (showActivities) 
		{
			if (isRemove)
			{
				activity.notificationTemplateKey = EMTaskNotificationHelper.template_TaskUnassigned;
			}
			else
			{
				activity.notificationTemplateKey = EMTaskNotificationHelper.template_TaskAssigned;
			}
		}
		else 
		{
			activity.notificationTemplateKey = null;
		}

		// The template parameters carry the current user's name and the task name for the
		// notification message.
		CPJSONObject templateParameters = new CPJSONObject();
		templateParameters.add(FROM_NAME, EMTaskNotificationHelper.getCurrentUserName());
		templateParameters.add(ITEM_NAME, aTask.getName());

		activity.noficationTemplateMessageParameters = templateParameters;

		// localization key used when the member is the current user
		{
			activity.youSpecificLocalizationKey = youSpecificKey;
		}

		// set the summary
		{
			activity.summaryLocalizationKey = isRemove ? EMLocalizationKeys.notificationSummary_Task_Unassigned  : EMLocalizationKeys.notificationSummary_Task_Assigned;
		}

		return activity;
	}

	public ArrayList getTemplateFieldKeys() 
	{
		// Template fields use the keys from super plus "assignees".
		ArrayList keys = super.getTemplateFieldKeys();
		keys.add("assignees");
		return keys;
	}

	/**
	 * Members are keyed by identifier when they have one and are not shared by email; a new one
	 * missing from currentOwnerIds gets a shared parent link to its assign-to group with modify
	 * permission. Other members are keyed by email and get an email-share link with the
	 * assigned-to suffix, and a member with neither is skipped. Duplicate keys collapse to one
	 * entry.
	 */
	public static void resolveOwnerChanges(ArrayList newAssignees, ArrayList oldAssignees, HashMap currentOwnerIds, HashMap addIds, HashMap removeIds)
	{
		HashMap newOwnerIds = new HashMap();
		int counter = 0;
		for (counter = 0; counter < newAssignees.size(); counter++)
		{
			EMMember newOwner = (EMMember) newAssignees.get(counter);

			if (newOwner.getIdentifier() != null && !newOwner.getIsSharedByEmailMember()) 
			{
				newOwnerIds.put(newOwner.getIdentifier(), newOwner);

				// create a DocumentLink for the newly added owner
				if (!NativeDictionaryUtility.containsKey(currentOwnerIds, newOwner.getIdentifier()))
				{
					String shareId = EMTaskGroupManager.convertMemberIdToAssignToId(newOwner.getIdentifier());
					DocumentLink link = DocumentLink.createSharedParentLink(DocumentLink.documentTypeTaskGroup, shareId, DocumentLink.sharedPermissionTypeModify);
					link.setName(newOwner.getName());
					addIds.put(newOwner.getIdentifier(), link);
				}

			}
			else 
			{
				if (newOwner.getEmail() != null) 
				{
					newOwnerIds.put(newOwner.getEmail(), newOwner);

					// create a DocumentLink for the newly added owner
					if (!NativeDictionaryUtility.containsKey(currentOwnerIds, newOwner.getEmail()))
					{
						String groupName = EMTaskGroupManager.assignedToSuffix;
						DocumentLink link = new DocumentLink(null, DocumentLink.linkTypeParent, DocumentLink.documentTypeTaskGroup, true);
						link.setPermission(DocumentLink.sharedPermissionTypeModify);
						link.setShareEmail(newOwner.getEmail());
						link.setName(newOwner.getName());
						link.setLinkSuffix(groupName);
						addIds.put(newOwner.getEmail(), link);
					}
				}
			}
		}

		for (counter = 0; counter < oldAssignees.size(); counter++) 
		{
			EMMember oldOwner = (EMMember) oldAssignees.get(counter);

			// An old owner is dropped when its key, email for email-shared members and id
			// otherwise, is absent from the new keys; the removal key is the raw identifier for
			// email-shared members and the converted assign-to id for the rest. Example: old [a],
			// new [a, b], lookup {a} gives addIds {b}, removeIds empty, lookup {a, b}.
			if (( oldOwner.getIsSharedByEmailMember() && !NativeDictionaryUtility.containsKey(newOwnerIds, oldOwner.getEmail())) || ( !oldOwner.getIsSharedByEmailMember() && !NativeDictionaryUtility.containsKey(newOwnerIds, oldOwner.getIdentifier()))) 
			{
				String key = oldOwner.getIsSharedByEmailMember() ? oldOwner.getIdentifier() : EMTaskGroupManager.convertMemberIdToAssignToId(oldOwner.getIdentifier());
				removeIds.put(key, oldOwner);
			}
		}

		// The lookup is replaced, not merged, so it ends holding exactly the new owners' keys.
		currentOwnerIds.clear();
		currentOwnerIds.putAll(newOwnerIds);
	}

	public void setFirstOwnerQuietly(EMTask aTask, EMMember anOwner)
	{
		// Replaces the task's pending add links with a single shared parent link for anOwner's
		// assign-to group; unlike setMembers it creates no activity and queues no removals.
		String shareId = EMTaskGroupManager.convertMemberIdToAssignToId(anOwner.getIdentifier());
		DocumentLink link = DocumentLink.createSharedParentLink(DocumentLink.documentTypeTaskGroup, shareId, DocumentLink.sharedPermissionTypeModify);
		link.setName(anOwner.getName());

		ArrayList links = new ArrayList();
		links.add(link);

		aTask.setLinksToAdd(links);
	}
}
