package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMMemberManager
{
	public static String sampleKind = "sample";
	
	/**
	 * A singleton instance of the manager.
	 */
	static EMMemberManager _manager;
	
	/**
	 * Singleton static method to return a manager instance.
	 * @return A shared instance of the manager.
	 */
	public static EMMemberManager manager()
	{
		// Created on first use; every static entry point goes through here and shares one _members
		// map.
		if (_manager == null)
		{
			_manager = new EMMemberManager();
		}
		return _manager;
	}

	public static EMMemberManager manager(String contextId) { return manager(); }
	
	/**
	 * Returns a special member instance for the unassigned member
	 * @return	A special instance of EMMember for the unassigned member
	 */
	public static EMMember unassignedMember()
	{
		EMMemberManager manager = EMMemberManager.manager();
		
		// Created once; the localized name is fixed at creation and does not follow later locale
		// changes.
		if (manager._unassigned == null)
		{
			manager._unassigned = new EMMember();
			manager._unassigned.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.unassigned));
		}
		
		return manager._unassigned;
	}
	
	EMMember _aiMember;

	/**
	 * Returns a special member instance for the app's AI, named after it.
	 */
	public EMMember getAIMember()
	{
		if (_aiMember == null)
		{
			_aiMember = new EMMember();
			_aiMember.setName(EMApplication.getAppInfo().getAIName());
		}
		return _aiMember;
	}

	public static EMMember sampleMember()
	{
		EMMemberManager manager = EMMemberManager.manager();
		
		if (manager._sampleMember == null)
		{
			manager._sampleMember = new EMMember();
			manager._sampleMember.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sameEmailMessage));
			// The kind lets callers tell this placeholder apart from real members.
			manager._sampleMember.setKind(sampleKind);
		}
		
		return manager._sampleMember;
	}
	
	/**
	 * Returns a special member instance for the local user
	 * @return	A special instance of EMMember for the local user
	 */
	public static EMMember myself()
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		
		EMMember member = getMember(userFile.getIdentifier());
		
		// The fallback member is built fresh from the user file and never registered, so each such
		// call returns a new instance.
		if (member == null || member.getName() == null)
		{
			member = new EMMember();
			member.setName(userFile.getDisplayName());
			member.setIdentifier(userFile.getIdentifier());
			member.setEmail(userFile.getEmail());
			member.setValidated(true);
		}
		
		return member;
	}

	public static EMMember myself(String contextId) { return myself(); }
	
	public EMMemberManager(String contextId) { this(); }

	public EMMemberManager()
	{
	}
	
	/**
	 * Clears out any cached data in the manager.
	 * @param restorePicture Passed on to the reset of the profile picture manager.
	 */
	public static void reset(boolean restorePicture)
	{
		manager().resetMembers(restorePicture);
	}
	private void resetMembers(boolean restorePicture)
	{
		// The sorted-id cache and profile pictures are reset together with the member map.
		_members.clear();
		_cachedSortedMemberIds = null;
		EMProfilePictureManager.manager().reset(restorePicture);
	}
	
	/**
	 * Registers a member with the manager.
	 * @param member Member instance to register.
	 */
	public static void register(EMMember member)
	{
		manager().registerMember(member);
	}
	private void registerMember(EMMember member)
	{
		// Only members carrying an id key are stored, under the converted id, so lookups must use
		// that same form. The first registration wins: an existing entry is never replaced.
		// Unnamed or unvalidated members are ignored, and a clone is stored, not the caller's
		// instance.
		if (member.containsKey(ActivityTrackingBackingStore.iDKey))
		{
			String id = EMTeamManager.convertPersonalTeamIdToId(member.getIdentifier());
			if (!NativeDictionaryUtility.containsKey(_members, id) && member.getName() != null && member.getValidated())
			{
				_members.put(id, member.clone(true));
				// Any change to _members must null the sorted cache, or buildMembersList keeps
				// returning the old order.
				_cachedSortedMemberIds = null;
			}
		}
	}
	
	
	public static void registerGroup(EMGroupBase group)
	{
		manager().registerGroupAsMember(group);
	}
	public static void unregisterGroup(String groupId)
	{
		manager().unregisterGroupAsMember(groupId);
	}
	private void unregisterGroupAsMember(String groupId)
	{
		if (NativeDictionaryUtility.containsKey(_members, groupId))
		{
			NativeDictionaryUtility.removeValue(_members, groupId);
			_cachedSortedMemberIds = null;
		}
	}
	
	/**
	 * Group entries are keyed by the raw group id, with no personal-team conversion. An existing
	 * entry only gets its name refreshed; its doc type stays as first stored.
	 */
	private void registerGroupAsMember(EMGroupBase group)
	{
		String groupId = group.getIdentifier();
		
		if (groupId != null)
		{
			// this is a new group that we need to create
			if (!NativeDictionaryUtility.containsKey(_members, groupId))
			{
				EMMember groupMember = new EMMember();
				groupMember.setIdentifier(groupId);
				groupMember.setDocType(group.getDocType());
				groupMember.setName(group.getName());
				
				_members.put(groupId, groupMember);
				_cachedSortedMemberIds = null;
			}
			else
			{
				EMMember member = this.resolveMember(groupId);
				
				member.setName(group.getName());
			}
		}
	}
	
	/**
	 * Returns clones of registered group entries only, in the order the keys are listed.
	 */
	public ArrayList getGroupMembers()
	{
		ArrayList toReturn = new ArrayList();
		if (_members != null)
		{
			ArrayList memberIds = NativeDictionaryUtility.getKeys(_members);
			
			for (int i = 0; i < memberIds.size(); i++)
			{
				EMMember member = (EMMember) _members.get((String) memberIds.get(i));
				if (DocumentLink.isGroup(member.getDocType()))
				{
					toReturn.add(member.clone(true));
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets the registered member with the given id.
	 * @param memberId Id of the member we are looking for.
	 * @return The registered member, or null if there is none.
	 */
	public static EMMember getMember(String memberId)
	{
		return manager().resolveMember(memberId);
	}

	public static EMMember getMember(String contextId, String memberId) { return getMember(memberId); }

	public static String notSetKind = "notSet";
	public static String dynamicMeKind = "dynamicMe";
	/**
	 * Id the dynamic Me member is stored under: it stands for whoever looks at the document.
	 */
	public static String dynamicMeId = "@me";
	/**
	 * The member id that messages of the assistant are shown under.
	 */
	public static String emilyUserId = "emily";

	/**
	 * A member standing for "no member set", named by the localization key.
	 */
	public static EMMember notSetMember(String contextId, String nameKey)
	{
		EMMember member = new EMMember(contextId);
		member.setName(NativeEMLocalizeUtil.localize(nameKey));
		member.setKind(notSetKind);
		return member;
	}

	public static EMMember dynamicMeMember(String contextId)
	{
		EMMember member = new EMMember(contextId);
		member.setIdentifier(dynamicMeId);
		member.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.me));
		member.setKind(dynamicMeKind);
		return member;
	}

	/**
	 * The member of a stored value ("name:id" or a bare id); the not-set member, named by the
	 * key, when there is none.
	 */
	public static EMMember getMember(String contextId, String storageValue, String notSetNameKey)
	{
		String memberId = EMMember.memberIdFroStorageValue(storageValue);
		if (CPStringUtility.isNullOrEmpty(memberId))
		{
			return notSetMember(contextId, notSetNameKey);
		}
		return dynamicMeId.equals(memberId) ? dynamicMeMember(contextId) : getMember(memberId);
	}
	
	/**
	 * Determines if the two ids are the same, or groupId refers to a group whose member ids contain memberId.
	 * @param groupId The ID of the item you want to test to contain/match memberId.
	 * @param memberId The ID of the item you want to test to be contained by/match groupId.
	 * @return True if the ids are the same or the group with groupId contains memberId.
	 */
	public static boolean doesMemberIdReferenceMemberId(String groupId, String memberId)
	{
		// groupId must not be null. A groupId with no resolvable document yields false.
		if (groupId.equals(memberId))
		{
			return true;
		}
		EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(groupId);
		if (group == null)
		{
			return false;
		}
		return group.getMemberIds().contains(memberId);
	}
	
	/**
	 * Scanning stops entirely at the first id that is unregistered or a person, so later ids in
	 * the list are never examined. A group id with no document is skipped and the scan goes on.
	 */
	public static boolean doesMemberIdListReferenceMemberId(ArrayList memberIds, String memberId)
	{
		int memberIdsCount = memberIds.size();
		for (int i = 0; i < memberIdsCount; i++)
		{
			String id = (String)memberIds.get(i);
			if (id.equals(memberId))
			{
				return true;
			}
			EMMember member = EMMemberManager.getMember(id);
			if (member == null)
			{
				break;
			}
			if (member.getIsPerson())
			{
				break;
			}
			
			EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(id);
			if (group == null)
			{
				continue;
			}
			if (group.getMemberIds().contains(memberId))
			{
				return true;
			}
		}
		return false;
	}
	
	private EMMember resolveMember(String memberId)
	{
		// A null or empty id returns null before ensureMembers is called.
		if (memberId == null || memberId.length() == 0)
		{
			return null;
		}
		
		EMMember memberObj = null;
		this.ensureMembers();
		if (NativeDictionaryUtility.containsKey(_members, memberId))
		{
			memberObj = (EMMember)_members.get(memberId);
		}
		
		return memberObj;
	}
	
	public static ArrayList getAllAvailableMemberIds(boolean sorted)
	{
		return manager().buildMembersList(sorted);
	}
	
	/**
	 * Asks the user file to load every member before a lookup or listing; with no user file this
	 * does nothing.
	 */
	private void ensureMembers()
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		if (userFile != null)
		{
			userFile.ensureAllMembers();
		}
	}
	
	
	/**
	 * Results are used only when orgId is one of the current user's orgs, and the method returns
	 * after that first match. Each matching org member is keyed by the given member's email and by
	 * its identifier, so one member can appear under both keys.
	 */
	public static HashMap findOrgMembers(String orgId, ArrayList members)
	{
        HashMap orgsByIdentifier = new HashMap();
		
		if (CPStringUtility.isNullOrEmpty(orgId) || members == null)
		{
			return orgsByIdentifier;
		}
		
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            ArrayList currentUserOrgIds = userFile.getOrgIds();
            
            if (currentUserOrgIds == null)
            {
           	 return orgsByIdentifier;
            }
            else
            {
           	 for (int j=0; j< currentUserOrgIds.size(); j++)
           	 {
           		 if (CPStringUtility.areStringsEqual(orgId, (String)currentUserOrgIds.get(j)))
           		 {
           			 EMOrg org = (EMOrg)EMOrgManager.manager().resolveDocumentById(orgId);
           			 if (org == null)
           			 {
           				 continue;
           			 }
           			 org.ensureMembers();
           			 for(int k=0; k<org.getMembers().size(); k++)
           			 {
           				 EMMember orgMember = (EMMember)org.getMembers().get(k);
           				 for (int m=0; m<members.size(); m++)
           				 {
           					 EMMember memb = (EMMember)members.get(m);
           					 if (memb.getEmail()!= null)
           					 {
           						 if(CPStringUtility.areStringsEqual(orgMember.getEmail(), memb.getEmail()))
           						 {
           							 orgsByIdentifier.put(memb.getEmail(), orgMember);
           						 }
           					 }
           					 if (memb.getIdentifier()!= null)
           					 {
           						 if(CPStringUtility.areStringsEqual(orgMember.getIdentifier(), memb.getIdentifier()))
           						 {
           							 orgsByIdentifier.put(memb.getIdentifier(), orgMember);
           						 }
           					 }
           				 }
           			 }
           		
           			 return orgsByIdentifier;
           		 }
           	 }
            }
        }
        return orgsByIdentifier;
	}

	/**
	 *	Gets a collection of the EMMember objects who are capable of being added to
	 *	the specified group. This list will be a combination of the members of the
	 *	current group or in the case of a project, the workspace it is in.
	 *  The "includeAll" flag adds all other known persons and groups as well.
	 *	@param groupId ID of the group for which we want to find the members.
	 *	@return List of EMMember objects that can be potentially assigned to this group
	 */
	public static ArrayList getListOfSuggestedMembers(String groupId, boolean includeAll, boolean includeMe, ArrayList membersToExclude, boolean validatedOnly)
	{
		return manager().listOfSuggestedMembers(groupId, includeAll, includeMe, true, membersToExclude, validatedOnly);
	}

	public static ArrayList getListOfSuggestedMembers(String contextId, String groupId, boolean includeAll, boolean includeMe, ArrayList membersToExclude, boolean validatedOnly) { return getListOfSuggestedMembers(groupId, includeAll, includeMe, membersToExclude, validatedOnly); }
	
	public static ArrayList getListOfSuggestedMembers(String groupId, boolean includeAll, boolean includeMe, boolean includeWorkspace, ArrayList membersToExclude, boolean validatedOnly)
	{
		return manager().listOfSuggestedMembers(groupId, includeAll, includeMe, includeWorkspace, membersToExclude, validatedOnly);
	}
	
	public static ArrayList getListOfSuggestedMembers(String groupId, boolean includeAll, boolean includeMe)
	{
		return manager().listOfSuggestedMembers(groupId, includeAll, includeMe, true, null, false);
	}

	public static ArrayList getListOfSuggestedMembers(String contextId, String groupId, boolean includeAll, boolean includeMe) { return getListOfSuggestedMembers(groupId, includeAll, includeMe); }
	
	public static ArrayList getListOfSuggestedMembers(String groupId, boolean includeAll, boolean includeMe, ArrayList membersToExclude)
	{
		return manager().listOfSuggestedMembers(groupId, includeAll, includeMe, true, membersToExclude, false);
	}

	private ArrayList listOfSuggestedMembers(String groupId, boolean includeAll, boolean includeMe, boolean includeWorkspace, ArrayList membersToExclude, boolean validatedOnly)
	{
		this.ensureMembers();
		
		ArrayList toReturn = new ArrayList();
		HashMap membersToExcludeMap = new HashMap();
		
		// The user file must exist here. Myself always starts in the exclude map, so it can enter
		// the result only through includeMe.
		String myselfId = EMUserFileManager.getUserFile().getIdentifier();
		
		/*
		 * Exclude myself from the generic lookup; it is only added when includeMe is set
		 */
		membersToExcludeMap.put(myselfId, "");
		
		if (membersToExclude != null)
		{
			for (int i = 0; i < membersToExclude.size(); i++)
			{
				String currentExcludedMemberId = (String)membersToExclude.get(i);
				
				if (currentExcludedMemberId.equals(myselfId))
				{
					includeMe = false;
				}
				
				membersToExcludeMap.put(currentExcludedMemberId,"");
				
			}
		}
		
		if (includeMe)
		{
			EMMember myselfMember = getMember(myselfId);
			if (myselfMember == null)
			{
				myselfMember = myself();
			}
			// When registered, this marks the registered instance itself as validated, not a copy.
			myselfMember.setValidated(true);
			toReturn.add(myselfMember);
		}
		if (groupId != null)
		{
			EMGroupBase currentGroup = (EMGroupBase) EMManager.getDocumentByIdWithSuffix(groupId);
			if (currentGroup != null)
			{
				HashMap groupMembers = flattenMembersLookup(currentGroup.getMembers(), true, validatedOnly);
				ArrayList workspaceMemberIds = sortMemberIds(NativeDictionaryUtility.getKeys(groupMembers));																	
				
				HashMap workspaceMembers = null;
				
				if (DocumentLink.isProject(currentGroup.getDocType())) // Project context.
				{
					EMGroupBase rootGroup = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(currentGroup.getWorkspaceIdFromPath());
					
					// Workspace members are offered only when the root group resolves, the current
					// user belongs to it and includeWorkspace is set.
					if (rootGroup != null && rootGroup.getAmIMemberMyself() && includeWorkspace)
					{
						workspaceMembers = flattenMembersLookup(rootGroup.getMembers(), true, validatedOnly);
						ArrayList workspaceRootMemberIds = sortMemberIds(NativeDictionaryUtility.getKeys(workspaceMembers));
						// Root ids are appended after the group's own sorted ids, so group members
						// come first. An id present in both lists is added once, through the
						// exclude-map check.
						ArrayUtility.addToCPReadOnlyList(workspaceMemberIds, workspaceRootMemberIds);
					}
				}
			
				for (int i =0; i < workspaceMemberIds.size(); i++)
				{
					String workspaceMemberId = (String)workspaceMemberIds.get(i);
					
					EMMember currentWorkspaceMember = null;
								
					// The group's own entry wins over the workspace entry for the same id.
					if (NativeDictionaryUtility.containsKey(groupMembers, workspaceMemberId))
					{
						currentWorkspaceMember = (EMMember) groupMembers.get(workspaceMemberId);
					}
					else if (workspaceMembers != null && NativeDictionaryUtility.containsKey(workspaceMembers, workspaceMemberId))
					{
						currentWorkspaceMember = (EMMember) workspaceMembers.get(workspaceMemberId);
					}
								
					// Entries without an identifier are skipped; flattening may key such entries
					// by email only.
					if (currentWorkspaceMember != null && !CPStringUtility.isNullOrEmpty(currentWorkspaceMember.getIdentifier()) && !NativeDictionaryUtility.containsKey(membersToExcludeMap, workspaceMemberId))
					{
						membersToExcludeMap.put(workspaceMemberId, "");
						toReturn.add(currentWorkspaceMember);
					}
				}	
			}
		}
		if (includeAll)
		{
			ArrayList everyone = getAllAvailableMemberIds(true);
			
			for (int i = 0; i < everyone.size(); i++)
			{
				String currentId = (String)everyone.get(i);
				
				if (!NativeDictionaryUtility.containsKey(membersToExcludeMap, currentId))
				{
				
					EMMember currentMember = getMember(currentId);
					// From the full registry only persons and groups are added; other kinds are
					// left out.
					if (currentMember.getIsPerson() || currentMember.getIsGroup())
					{
						toReturn.add(currentMember);
					}
				}
			}
		}
		
		return toReturn;
	}
	
	public static ArrayList sortMembers(ArrayList toSort)
	{
		return NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), ArrayUtility.copyCPList(toSort), true);
	}
	
	private String sortMemberNameLookup(String memberId)
	{
		if (NativeDictionaryUtility.containsKey(_members, memberId))
		{
			return ((EMMember)_members.get(memberId)).getName();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Ids sort by their registered member names; an id absent from _members sorts with a null
	 * name. ensureMembers runs first so the names are loaded.
	 */
	private ArrayList sortMemberIds(ArrayList memberIds)
	{
		this.ensureMembers();
		
		return NativeSortUtility.sortListAlpha(new CPStringSortConverter(new StringForObjectBlock()
		{
			public String invoke(Object key)
			{
				return sortMemberNameLookup((String)key);
			}
			
		}), ArrayUtility.copyCPList(memberIds), true);
	}
	
	/**
	 * Converts the given EMMember instance to a link.
	 * @param member EMMember instance to convert
	 * @return EMMember children link.
	 */
	public static DocumentLink getMemberChildLink(EMMember member)
	{
		String docType = member.getDocType();
		
		if (docType == null)
		{
			if (member.getIdentifier() != null)
			{
				docType = EMManager.docTypeForDocId(member.getIdentifier());
			}
			else
			{
				/*
				 * There is no identifier assigned, so generate one locally and mark the member as not validated.
				 */
				member.setIdentifier(CPStringUtility.generateUniquieID());
				member.setValidated(false);
			}
			
			
			/*
			 * Fall back to the user file document type.
			 */
			
			if (docType == null)
			{
				docType = DocumentLink.documentTypeUserFile;
			}
		}
		
		DocumentLink link = DocumentLink.createMemberLink(docType, member.getIdentifier());
		
		// This also covers identifiers generated just above. Any id with no known doc type yields
		// a shared link without a link type, and the member is marked unvalidated.
		if (EMManager.docTypeForDocId(member.getIdentifier()) == null)
		{
			/*
			 * This is to make sure that the link knows it is not fully validated.
			 */
			link.setShared(true);
			link.setLinkType(null);
			member.setValidated(false);
		}
		
		/*
		 * Copy the shared properties of the member onto the link.
		 */
		
		link.setEmail(member.getEmail());
		link.setName(member.getName());
		link.setRole(member.getRole());
		link.setCertificationRole(member.getCertificationRole());
		
		if (member.getIsNew())
		{
		  link.setIsNew(true);
		}
		
		
		if (member.getSkipInvite())
		{
			link.setSkipInvite(true);
		}
		
		return link;
	}

	/**
	 * A list of identifiers for all of the known members in the system.
	 * @param isSorted True to get the list sorted alphabetically by member name.
	 * @return List of all the known members' identifiers.
	 */
	private ArrayList buildMembersList(boolean isSorted)
	{
		this.ensureMembers();
		
		// The sorted list is cached and returned as the same instance each time; it is rebuilt
		// only after a change nulls it.
		if (isSorted)
		{
			if (_cachedSortedMemberIds == null)
			{
				_cachedSortedMemberIds = this.sortMemberIds(NativeDictionaryUtility.getKeys(_members));
			}
			
			return _cachedSortedMemberIds;
		}
		
		return NativeDictionaryUtility.getKeys(_members);
	}
	
	public static ArrayList getPopupItemListOfPotentialMembers(boolean includeUnassigned, final ObjectBlock actionIfSelected)
	{
		ArrayList toReturn = new ArrayList();
		
		HashMap myGroups = new HashMap();
		
		if (includeUnassigned)
		{
			// getMember(null) returns null without lookup, so the unassigned item carries a null
			// member.
			toReturn.add(new EMTeamMemberPopupItem(EMMemberManager.getMember(null), new CancellableObjectBlock()
			{
				public boolean invoke(Object value)
				{
					actionIfSelected.invoke(value);
					return true;
				}
				
			}));
		}
		
		ArrayList allAvailableMembers = EMMemberManager.getAllAvailableMemberIds(true);
		
		for (int i = 0; i < allAvailableMembers.size(); i++)
		{
			EMMember currentMember = EMMemberManager.getMember((String)allAvailableMembers.get(i));
			
			toReturn.add(new EMTeamMemberPopupItem(currentMember, new CancellableObjectBlock()
			{
				public boolean invoke(Object value)
				{
					actionIfSelected.invoke(value);
					return true;
				}
				
			}));
		}
		
		return toReturn;	
	}

	/**
	 * The member is not consulted; every member gets the theme's one background color.
	 */
	public static int resolveColorForMember(EMMember member)
	{
      return ThemeManager.theme().getMemberBackgroundColor().getColor();
	}
	
	private int getColorForMember(String memberID)
	{
	  return ThemeManager.theme().getMemberBackgroundColor().getColor();
	}

	/**
	 * A registered member is returned as is. Otherwise an unregistered member is built from the
	 * link and is not added to the registry.
	 */
	public static EMMember convertLinkToMember(DocumentLink link, String identifier)
	{
	    EMMember member = getMember(identifier);
		
		if (member == null)
		{
			member = new EMMember();
			
			
			/*
			 * The link has no name set, so try to find the member's name from a personal team
			 * among its ancestors.
			 */
			 if (link.getName() == null)
			 {
				 
				 ArrayList parentsPaths = link.getAncestorsPaths();
				 
				 // Paths are scanned in order, and the first personal team found in any path
				 // supplies the name.
				 for (int i=0; i < parentsPaths.size(); i++)
				 {
					 ArrayList currentPath = (ArrayList)parentsPaths.get(i);
					 
					 for (int k=0; k < currentPath.size(); k++)
					 {
						 DocumentLink parentLink = (DocumentLink)currentPath.get(k);
						 
						 if (EMTeamManager.isPersonalTeam(parentLink.getIdentifier()))
						 {
							 member.setName(parentLink.getName());
							 break;
						 }
					 }
					 
					 if (member.getName() != null)
					 {
						 break;
					 }
				 }
			 }
			 else
			 {
				 member.setName(link.getName());
			 }
			 
			 /*
			  * Mark the member as shared by email when the link has a share email set.
			  */
			  if (link.getShareEmail() != null)
			  {
				  member.setIsSharedByEmailMember(true);
			  }

				// The email is the share email even when that is null.
				member.setEmail(link.getShareEmail());
			  member.setIdentifier(identifier);
		}
		
		return member;
		
	}

	public static EMMember convertLinkToMember(String contextId, DocumentLink link, String identifier) { return convertLinkToMember(link, identifier); }

    public static void adjustOrgMembers(ArrayList members)
    {
        
        if (members == null || members.size() == 0)
        {
            return;
        }
        
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList currentUserOrgIds = userFile.getOrgIds();
        
        // Only the user's first org is consulted, and the user file must exist. With no orgs the
        // list is left untouched.
        if (currentUserOrgIds.size() > 0)
        {
            HashMap orgMembers = EMMemberManager.findOrgMembers((String)currentUserOrgIds.get(0), members);
            
            for (int i = 0; i < members.size(); i++)
            {
                EMMember currentMember = (EMMember)members.get(i);
                EMMember foundMember = null;
                
                // An email match is preferred over an identifier match.
                if (!CPStringUtility.isNullOrEmpty(currentMember.getEmail()) && NativeDictionaryUtility.containsKey(orgMembers, currentMember.getEmail()))
                {
                    foundMember = (EMMember)orgMembers.get(currentMember.getEmail());
                }
                else if (!CPStringUtility.isNullOrEmpty(currentMember.getIdentifier()) && NativeDictionaryUtility.containsKey(orgMembers, currentMember.getIdentifier()))
                {
                    foundMember = (EMMember)orgMembers.get(currentMember.getIdentifier());
                }
                
                if (foundMember != null)
                {
                    // A matched member takes the org member's identifier and name, skips the
                    // invite and counts as validated. Unmatched members are set to be invited.
                    currentMember.setIdentifier(foundMember.getIdentifier());
                    currentMember.setName(foundMember.getName());
                    currentMember.setSkipInvite(true);
                    currentMember.setValidated(true);
                }
                else
                {
                    currentMember.setSkipInvite(false);
                }
            }
        }

    }

	/**
	 * These overloads always include myself.
	 */
	public static HashMap flattenMembersLookup(ArrayList members, boolean includeGroupsOrTeams, boolean includeOnlyValidated)
	{
		return flattenMembersLookup(members, includeGroupsOrTeams, true, includeOnlyValidated);
	}
	public static ArrayList flattenMembers(ArrayList members, boolean includeGroupsOrTeams, boolean includeOnlyValidated)
	{
		return flattenMembers(members, includeGroupsOrTeams, true, includeOnlyValidated);
	}
	
	/*
	 * Flattens out groups and returns them in an HashMap.
	 */
	public static HashMap flattenMembersLookup(ArrayList members, boolean includeGroupsOrTeams, boolean includeMe, boolean includeOnlyValidated)
	{
		HashMap lookup = new HashMap();

		flatten(lookup, new ArrayList(), members, includeGroupsOrTeams, includeMe, includeOnlyValidated);
		
		return lookup;
	}
	
	/*
	 * Same as flattenMembersLookup but returns a list
	 */
	public static ArrayList flattenMembers(ArrayList members, boolean includeGroupsOrTeams, boolean includeMe, boolean includeOnlyValidated)
	{
		// The list keeps first-seen order; the map only detects duplicates.
		HashMap lookup = new HashMap();
		ArrayList membersList = new ArrayList();
		
		flatten(lookup, membersList, members, includeGroupsOrTeams, includeMe, includeOnlyValidated);
		
		return membersList;
	}
	
	private static void flatten(HashMap processedIdentifiers, ArrayList membersList, ArrayList members, boolean includeGroupsOrTeams, boolean includeMe, boolean includeOnlyValidated)
	{
		if (members == null)
		{
			return;
		}
		
		for (int i=0; i < members.size(); i++)
		{
			EMMember currentMember = (EMMember)members.get(i);
			
			processMember(currentMember, includeGroupsOrTeams, includeMe, includeOnlyValidated, membersList, processedIdentifiers);
		}
	}
	
	/**
	 * Keyed by identifier, falling back to email; a member with neither is dropped. On a repeat,
	 * validated is OR-ed, and the role can only move up. Owner beats anything, contributor beats
	 * viewer, and any role fills a null. Viewer then contributor gives contributor; contributor
	 * then viewer keeps contributor.
	 */
	private static void addMemberToList(EMMember member, ArrayList membersList, HashMap processedIdentifiers)
	{
		//
		// If the member was already processed, merge its validation state and keep the stronger role
		//
		String memberIdentifier = member.getIdentifier();
		if (memberIdentifier == null)
		{
			memberIdentifier = member.getEmail();
		}
		if (memberIdentifier != null)
		{
			if (!NativeDictionaryUtility.containsKey(processedIdentifiers, memberIdentifier))
			{
				processedIdentifiers.put(memberIdentifier, member);
				membersList.add(member);
			}
			else
			{
				EMMember processedMember = (EMMember)processedIdentifiers.get(memberIdentifier);
				
				if (member.getValidated())
				{
					processedMember.setValidated(true);
				}
				if (!CPStringUtility.areStringsEqual(member.getRole(), processedMember.getRole()))
				{
					if (processedMember.getRole() == null)
					{
						processedMember.setRole(member.getRole());
					}
					else if (CPStringUtility.areStringsEqual(member.getRole(), EMMember.roleTypeOwner))
					{
						processedMember.setRole(member.getRole());
					}
					else if (CPStringUtility.areStringsEqual(member.getRole(), EMMember.roleTypeContributor) && CPStringUtility.areStringsEqual(processedMember.getRole(), EMMember.roleTypeViewer))
					{
						processedMember.setRole(member.getRole());
					}
				}
			}
		}
	}
	
	/**
	 * Filters run before the kind check, so a group that is "me" or unvalidated is dropped
	 * together with everything nested in it. Nested groups are followed to every depth, and only
	 * clones reach the output list.
	 */
	private static void processMember(EMMember member, boolean includeGroups, boolean includeMe, boolean includeOnlyValidated, ArrayList membersList, HashMap processedIdentifiers)
	{
	
		boolean appendCurrent = false;
	
		if (!includeMe)
		{
			if (member.getIsMe())
			{
				return;
			}
		}
		
		if (includeOnlyValidated && !member.getValidated())
		{
			return;
		}

		if (member.getIsPerson())
		{
			addMemberToList(member.clone(false), membersList, processedIdentifiers);
		}
		else if (member.getIsGroup() || member.getIsWorkspace() || member.getIsProject() || member.getIsOrg())
		{
		
			if (includeGroups)
			{
				addMemberToList(member.clone(false), membersList, processedIdentifiers);
				appendCurrent = false;
			}
			else
			{
				appendCurrent = true;
			}
			
			// A group with no resolvable document adds only itself: through includeGroups, or
			// through appendCurrent when includeGroups is off.
			EMGroupBase currentGroup = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(member.getIdentifier());
			
			if (currentGroup != null)
			{
				ArrayList groupMembers = currentGroup.getMembers();
			
				for (int k=0; k < groupMembers.size(); k++)
				{
			
					EMMember nestedMember = (EMMember)groupMembers.get(k);
			
					processMember(nestedMember, includeGroups, includeMe, includeOnlyValidated, membersList, processedIdentifiers);
			
					// Any nested member clears appendCurrent, even one the filters then drop. So a
					// group with includeGroups off yields nothing when all its nested members are
					// filtered out.
					appendCurrent = false;
			
				}
			}
			
			// Add the group itself only when it was excluded above and had no nested members
			if (appendCurrent)
			{
				addMemberToList(member.clone(false), membersList, processedIdentifiers);
			}				
		}			
	}

	/**
	 * The name is looked up by the link's identifier, but the member gets the identifier passed
	 * in. The email falls back to the share email when the link has none, and expiration is copied
	 * only when the link holds that key.
	 */
	public EMMember buildFromLink(DocumentLink documentLink, String identifier, String role)
	{

		EMMember member = new EMMember();
		
		EMMember storedMember = getMember(documentLink.getIdentifier());
		
		if (storedMember != null)
		{
			member.setName(storedMember.getName());
		}
		else
		{
			member.setName(documentLink.getName());
		}
		
		member.setIdentifier(identifier);
		member.setIsSharedByEmailMember(!CPStringUtility.isNullOrEmpty(documentLink.getShareEmail()));
		member.setEmail(!CPStringUtility.isNullOrEmpty(documentLink.getEmail()) ? documentLink.getEmail() : documentLink.getShareEmail());
		member.setRole(role);
		member.setValidated(documentLink.getValidated());
		
		if (documentLink.containsKey("expiration"))
		{
		  member.setValueForKey("expiration", documentLink.getExpiration());
		}
		
		return member;
	}
	
	/**
	 * Known members by their respective ID.
	 */
	HashMap _members = new HashMap();
	
	ArrayList _cachedSortedMemberIds;
	
	/**
	 * Unassigned pseudo-member.
	 */
	EMMember _unassigned;
	
	EMMember _sampleMember;

	EMMember _emptyMember;
}
