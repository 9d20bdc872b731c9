/*
 * Models a team or group member that is either a person or a group-like document, and keeps most
 * of its data in the JSON of its activity-tracking backing store. The type tests all rest on
 * resolveDocType, which looks up the document type from the identifier and caches it. Group
 * members are expanded through resolveFlattenedMemberList, and the member popup, subtitle, tooltip
 * and member count are all built on that expansion. Members are written to storage as "name:id"
 * strings and read back by the static parsers. Kind, doc type and several flags live in plain
 * fields, not in the JSON, so cloning and storage do not carry them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// Document member
//
//

class EMMember extends ActivityTrackingBackingStore
{
	public EMMember(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}

	public EMMember(String contextId, CPJSONObject jsonObject)
	{
		this(jsonObject);
	}

	// Special constructor for creating "blank" member
	//
	public EMMember()
	{
	}

	public EMMember(String contextId)
	{
		this();
	}


	/**
	 * Builds the owner, contributor and viewer roles in that order for a document type. Only the
	 * owner role gets a context list, which holds just the group document type; the other two pass
	 * null.
	 */
	public static ArrayList teamRoles(String docType)
	{
		ArrayList roles = new ArrayList();

		ArrayList contextDocTypes = new ArrayList();
		contextDocTypes.add(DocumentLink.documentTypeGroup);

		roles.add(createRoleForType(roleTypeOwner, docType, contextDocTypes));
		roles.add(createRoleForType(roleTypeContributor, docType, null));
		roles.add(createRoleForType(roleTypeViewer, docType, null));

		return roles;
	}

	/**
	 * Group roles reuse the owner and viewer role types but show them as admin and member. They
	 * carry no tooltip and no context document types.
	 */
	public static ArrayList groupRoles()
	{
		// Only have 2 roles
		//
		ArrayList roles = new ArrayList();
		roles.add(new EMRoleInfo(roleTypeOwner, NativeEMLocalizeUtil.localize(EMLocalizationKeys.admin),
									NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupAdminDescription), null, null));
		roles.add(new EMRoleInfo(roleTypeViewer,NativeEMLocalizeUtil.localize(EMLocalizationKeys.member),
									NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupMemberDescription), null, null));

		return roles;
	}

	/**
	 * Returns null rather than an empty list when there is nothing to show. A group whose document
	 * is not found, or which flattens to no members, therefore yields null even when includeSelf
	 * is true, because the self branch accepts persons only.
	 */
	public ArrayList resolveFlattenedMemberList(boolean includeSelf)
	{
		// If we have a group get all items
		//
		if (!getIsPerson())
		{
			// The cast requires the document found for this identifier to be an EMGroupBase, or it
			// throws ClassCastException.
			EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(getIdentifier());
			if (group != null)
			{
				ArrayList flattenedList = EMMemberManager.flattenMembers(group.getMembers(), false, true);
				if (flattenedList.size() > 0)
				{
					return flattenedList;
				}
			}
		}

		if (includeSelf && getIsPerson())
		{
			ArrayList check = new ArrayList();
			check.add(this);

			return check;
		}

		return null;
	}

	/**
	 * Passing -1 for both coordinates selects the showList overload that positions the popup by
	 * the arrow alone.
	 */
	public String showFlatListOfMembers(CPViewBase view, CPPopupPosition arrow)
	{
		return showFlatListOfMembers(view, arrow, -1, -1);
	}
	
	/**
	 * A person member never opens a popup here, because includeSelf is false and its expansion is
	 * null.
	 */
	public String showFlatListOfMembers(CPViewBase view, CPPopupPosition arrow, int x, int y)
	{
		ArrayList flattenedList = resolveFlattenedMemberList(false);

		if (flattenedList != null && flattenedList.size() > 0)
		{
			return showMemberList(flattenedList, view, arrow,  x,  y);
		}
		else
		{
			return null;
		}

	}

	/**
	 * Sorts the members, wraps each one in a popup item and returns whatever string the popup
	 * manager returns. Only when both x and y are -1 are the coordinates dropped; a single -1 is
	 * still passed through as a coordinate.
	 */
	public static String showMemberList(ArrayList memberList, CPViewBase view, CPPopupPosition arrow,  int x, int y)
	{
		// Members are shown in a popup list
		//
		ArrayList memberItems = new ArrayList();
		ArrayList sortedList = EMMemberManager.sortMembers(memberList);
		for (int i=0; i < sortedList.size(); i++)
		{
			// Every entry in the list must be an EMMember for this cast to succeed.
			EMMember eachMember = (EMMember)sortedList.get(i);

			EMTeamMemberPopupItem memberPopup = new EMTeamMemberPopupItem(eachMember, null);
			memberItems.add(memberPopup);
		}

		if (x == -1 && y == -1)
		{	
			return CPPopupManager.showList(view, view, memberItems, arrow, null, null);
		} else
		{
			return CPPopupManager.showList(view, view, memberItems, arrow, null, x, y, -1, -1, null, null);
		}
	}

	/**
	 * A group that flattens to 3 people returns 3. A person, and a group that resolves to null
	 * (not found or empty), both return 1.
	 */
	public int getActualNumberOfMembers()
	{
		ArrayList flattenedList = resolveFlattenedMemberList(false);

		if (flattenedList != null)
		{
			return flattenedList.size();
		}
		
		return 1;
	}

	public static String defaultTeamRole()
	{
		return roleTypeContributor;
	}

	public static String defaultGroupRole()
	{
		return roleTypeViewer;
	}

	/**
	 * Joins the name and identifier with ":", so a member named "Ann Lee" with id "u42" is stored
	 * as "Ann Lee:u42".
	 */
	public String resolveStorageValue()
	{
		return getName() + storageSplitter + getIdentifier();
	}

	/**
	 * Splits a comma-separated list. Null or empty input yields a one-element array holding "", so
	 * callers always get at least one entry.
	 */
	public static String[] groupKeysFoStorageValue(String groupString)
	{
		String[] keys = null;
		if (!CPStringUtility.isNullOrEmpty(groupString))
		{
			keys = NativeStringUtility.split(groupString, ",");
		}
		if (keys == null)
		{
			String[] nullkeys = {""};
			keys = nullkeys;
		}
		return keys;
	}

	/**
	 * Takes the last ":" piece as the id, so "Ann Lee:u42" gives "u42" even if the name itself
	 * holds colons. A string with no ":" is taken as a bare id, and a split that yields one piece
	 * or fewer gives "".
	 */
	public static String memberIdFroStorageValue(String memberString)
	{
		if (memberString == null || memberString.length() == 0)
		{
			return "";
		}

		if (NativeStringUtility.contains(memberString, storageSplitter))
		{
			String[] keys = NativeStringUtility.split(memberString, storageSplitter);
			if (keys.length > 1)
			{
				return keys[keys.length -1];
			} else
			{
				return "";
			}
		} else
		{
			return memberString;
		}
	}

	/**
	 * Decodes storage strings the same way as memberIdFroStorageValue, but looks the id up as a
	 * member. Empty input yields the unassigned member rather than null.
	 */
	public static EMMember memberForStorageValue(String memberString)
	{
		if (memberString == null || memberString.length() == 0)
		{
			return EMMemberManager.unassignedMember();
		}
		
		if (NativeStringUtility.contains(memberString, storageSplitter))
		{
			String[] keys = NativeStringUtility.split(memberString, storageSplitter);
			if (keys.length > 1)
			{
				return EMMemberManager.getMember(keys[keys.length -1]);
			} else
			{
				// This is sort of a heuristic guess, but assume that the string before the ':' is the name to use for the member
				//
				EMMember fakeMember = new EMMember();
				String fakeName="";
				if (keys.length-1 > 1)
				{
					for (int i = 0; i < keys.length-1; i++)
					{
						fakeName += keys[i];
						if (i != keys.length-1)
						{
							fakeName += storageSplitter;
						}
					}
				} else if (keys.length-1 == 0)
				{
					// When the split yields exactly one piece, that piece becomes the name. With
					// zero pieces the name stays "".
					fakeName = keys[0];
				}
				fakeMember.setName(fakeName);
				return fakeMember;
			}
		} else
		{
			return EMMemberManager.getMember(memberString);
		}
	}

	public static EMMember memberForStorageValue(String contextId, String memberString) { return memberForStorageValue(memberString); }


	private static EMRoleInfo createRoleForType(String roleType, String docType, ArrayList contextDocTypes)
	{
		// The name is localized from the role type alone, while the description and tooltip also
		// depend on the document type.
		EMRoleInfo role = new EMRoleInfo(roleType, resolveNameForRole(roleType), resolveDescriptionForRole(roleType, docType), resolveTooltipForRole(roleType, docType), contextDocTypes);
		return role;
	}

	public static String resolveNameForRole(String roleType)
	{
		// An unrecognized role type yields null. A null roleType throws NullPointerException,
		// because equals is called on it.
		if (roleType.equals(roleTypeOwner))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
		else if (roleType.equals(roleTypeContributor))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contributor);
		else if (roleType.equals(roleTypeViewer))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewer);
		else
			return null;
	}


	public static String resolveDescriptionForRole(String roleType, String docType)
	{
		// The manager is fetched and cast before the branches, so the cast also applies to viewer
		// and unknown roles. Owner and contributor texts go through the manager with true, while
		// the viewer text is returned as localized, without the manager.
		EMGroupBaseManager manager = (EMGroupBaseManager )EMManager.managerForDocType(docType);

		if (roleType.equals(roleTypeOwner))
			return manager.resolveStringForType(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerRoleDescription),true);
		else if (roleType.equals(roleTypeContributor))
			return manager.resolveStringForType(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceContributorRoleDescription),true);
		else if (roleType.equals(roleTypeViewer))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewerRoleDescription);
		else
			return null;
	}


	public static String resolveTooltipForRole(String roleType, String docType)
	{
		EMGroupBaseManager manager = (EMGroupBaseManager )EMManager.managerForDocType(docType);

		// Every tooltip goes through the manager with false. For the owner role, project document
		// types pick the project tooltip key and all other types pick the workspace key.
		if (roleType.equals(roleTypeOwner))
			return manager.resolveStringForType(NativeEMLocalizeUtil.localize(DocumentLink.isProject(docType)?EMLocalizationKeys.projectOwnerRoleTooltip:EMLocalizationKeys.workspaceOwnerRoleTooltip),false);
		else if (roleType.equals(roleTypeContributor))
			return manager.resolveStringForType(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceContributorRoleTooltip),false);
		else if (roleType.equals(roleTypeViewer))
			return manager.resolveStringForType(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceViewerRoleTooltip),false);
		else
			return null;
	}

	
	/**
	 * Builds a "select all" entry with a null identifier and kind "SelectAll". When title is null,
	 * the team manager supplies a default title.
	 */
	public static EMMember getAllTeamMember(String title)
	{
		String teamTitle = title;
		if (teamTitle == null)
		{
			teamTitle = EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.allWorkspacetMembers,false);
		}
		EMMember allMembers = new EMMember();
		allMembers.setIdentifier(null);
		allMembers.setName(teamTitle);
		allMembers.setKind("SelectAll");
		return allMembers;
	}


	public String setCloudIdentifier(String value)
	{
		setStringProperty("cloudId", value, null);
		return value;
	}

	public String getCloudIdentifier()
	{
		return resolveStringForKey("cloudId");
	}

	public String getFirstName(){ return CPStringUtility.resolveFirstName(getName()); }

	public String getLastName(){ return CPStringUtility.resolveLastName(getName()); }

	/**
	 * Falls back from identifier to email to name, taking the first one that is non-null.
	 */
	public String getUniqueId()
	{
		if (getIdentifier() != null)
		{
			return getIdentifier();
		} else if (getEmail() != null)
		{
			return getEmail();
		} else
		{
			return getName();
		}
	}

	public String setEmail(String email)
	{
		setStringProperty("email", email, null);
		return email;
	}

	public String getEmail()
	{
		return resolveStringForKey("email");
	}

	/**
	 * A group of 3 gives the nGroupMembers text filled with "3" and the lowercased document type
	 * name. Without a manager it gives the nMembers text instead. Persons, and groups that resolve
	 * to null, show their email.
	 */
	public String resolveSubtitle()
	{
		ArrayList flattenedList = resolveFlattenedMemberList(false);
		if (flattenedList != null && flattenedList.size() > 0)
		{
			// Group members
			//
			EMLinkedDocumentManager groupManager = EMManager.managerByDocIdWithSuffix(getIdentifier());
			if (groupManager != null)
			{
				return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nGroupMembers), Integer.toString(flattenedList.size()), groupManager.resolveDocumentTypeName(null, false).toLowerCase());
			} else
			{
				return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nMembers), Integer.toString(flattenedList.size()));
			}
		} else
		{
			return getEmail();
		}
	}

	/**
	 * Uses includeSelf, so a person's tooltip is its own name. A group's tooltip is the member
	 * names joined with newlines and no trailing newline, for example "A\nB\nC".
	 */
	public String resolveDisplayTooltip()
	{
		ArrayList list = resolveFlattenedMemberList(true);

		if (list != null)
		{
			int numInList = list.size();
			if (numInList > 0)
			{
				String displayString = "";
				for (int i=0; i < numInList; i++)
				{
					EMMember eachMember = (EMMember)list.get(i);
					displayString += eachMember.getName();
					if (i != numInList - 1)
					{
						displayString += "\n";
					}
				}
				return displayString;
			}
		}
		return null;
	}


	public boolean setIsSharedByEmailMember(boolean value)
	{
		_isSharedByEmailMember = value;
		return value;
	}

	public boolean getIsSharedByEmailMember()
	{
		return _isSharedByEmailMember;
	}
	
	
	
	public boolean getIsDeactivated()
	{
		// Deactivated state is derived from the kind, not stored as a value
		//
		return (getIdentifier() == null && getKind() != null && getKind().equals("Deactivated"));
	}

	public boolean getIsSample()
	{
		// Sample members have no identifier and the sample kind
		//
		return (getIdentifier() == null && CPStringUtility.areStringsEqual(getKind(), EMMemberManager.sampleKind));
	}

	public boolean getIsNotSet()
	{
		return CPStringUtility.areStringsEqual(getKind(), EMMemberManager.notSetKind);
	}

	public boolean getIsUnassigned()
	{
		// Depends only on identifier and email; kind is not checked.
		return (getIdentifier() == null && getEmail() == null);
	}



	public String setKind(String kind)
	{
		_kind = kind;
		return kind;
	}

	public String getKind()
	{
		return _kind;
	}

	public String setDocType(String docType)
	{
		_docType = docType;
		return docType;
	}

	public String getDocType()
	{
		return _docType;
	}

	public boolean getIsPerson()
	{
		// A doc type that cannot be resolved counts as a person, so unresolvable members take the
		// person path in every group check above.
		String docType = resolveDocType();
		return (docType == null || DocumentLink.isUser(docType));
	}

	public boolean getIsProject()
	{
		String docType = resolveDocType();
		return (DocumentLink.isProject(docType));
	}

	public boolean getIsOrg()
	{
		String docType = resolveDocType();
		return (DocumentLink.isOrg(docType));
	}

	public boolean getIsWorkspace()
	{
		String docType = resolveDocType();
		return (DocumentLink.isWorkspace(docType));
	}


	public boolean getIsGroup()
	{
		String docType = resolveDocType();
		return (DocumentLink.isGroup(docType));
	}

	public String resolveDocType()
	{
		// The looked-up type is cached in _docType. If the lookup returns null, it is tried again
		// on the next call.
		if (getDocType() == null)
		{
			setDocType(EMManager.docTypeForDocId(getIdentifier()));
		}

		return getDocType();
	}

	public EMMember clone(boolean cleanUpClonedObject)
	{
		// Only the JSON is copied, so kind, doc type and the plain flags start at their defaults
		// in the copy.
		CPJSONObject json = cloneJSON();
		if (cleanUpClonedObject)
		{
			// Dropping these keys leaves the clone with no role, and it reads as validated because
			// getIsValidated treats a missing key as true.
			json.removeForKey(validatedKey);
			json.removeForKey(roleKey);
			return new EMMember(json);
		}

		return new EMMember(json);
	}

	public DocumentLink createParentLink(boolean addsToDefaultTeamGroup)
	{
		String docId = null;
		if (addsToDefaultTeamGroup)
		{
			// When adding to the default team group, the identifier is first converted to the
			// personal team id. The doc type is then looked up from that converted id, not from
			// this member's own id.
			docId = EMTeamManager.convertIdToPersonalTeamId(getIdentifier());
		}
		else
		{
			docId = getIdentifier();
		}

		String docType = EMManager.docTypeForDocId(docId);

		return DocumentLink.createParentLink(docType, docId);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		// Makes copies built from JSON by the backing-store base come back as EMMember.
		return new EMMember(jsonObject);
	}


	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId)
	{
		// A copy built from an id is a blank member with only its identifier set.
		EMMember member = new EMMember();
		member.setIdentifier(newId);
		return member;
	}

	public String setMemberType(String type)
	{
		setValueForKey(memberTypeKey, type);
		return type;
	}

	public String getMemberType()
	{
		return resolveStringForKey(memberTypeKey);
	}

	protected boolean getIsValidated()
	{
		// A missing validated key means validation was never recorded, so the member counts as
		// valid.
		if (!containsKey(validatedKey))
		{
			// If unknown validation then just always assume we are valid
			//
			return true;
		}

		return resolveBoolForKey(validatedKey);
	}

	public boolean setValidated(boolean isValidated)
	{
		setBoolProperty(validatedKey, isValidated, null);
		return isValidated;
	}

	public boolean getValidated()
	{
		return getIsValidated();
	}

	public String setRole(String role)
	{
		String activity = EMLocalizationKeys.activityModifyMemberRole;
		String tracking = EMGoogleAnalyticsConstants.labelTeamMemberRoleChanged;

		// The activity records the member name and the new role, so the change is tracked with
		// that label and activity key.
		BackingStoreActivity storeActivity = new BackingStoreActivity(tracking, activity, getName(), role);
		setStringProperty(roleKey, role, storeActivity);
		return role;
	}

	public String getRole()
	{
		return resolveStringForKey(roleKey);
	}

	public String setCertificationRole(String role)
	{
		// Records its own certification label and activity key in the same way as setRole does for
		// the role.
		BackingStoreActivity storeActivity = new BackingStoreActivity(EMGoogleAnalyticsConstants.labelCertificationRoleChanged, EMLocalizationKeys.activityModifyCertificationRole, getName(), role);
		setStringProperty(certificationRoleKey, role, storeActivity);
		return role;
	}

	public String getCertificationRole()
	{
		return resolveStringForKey(certificationRoleKey);
	}

	public boolean setIsNew(boolean value)
	{
		_isNew = value;
		return value;
	}

	public boolean getIsNew()
	{
		return _isNew;
	}

	public boolean setSkipInvite(boolean value)
	{
		setBoolProperty(DocumentLink.skipInviteKey, value, null);
		return value;
	}

	public boolean getSkipInvite()
	{
		return resolveBoolForKey(DocumentLink.skipInviteKey);
	}

	public boolean getIsMe()
	{
		String meId = getIdentifier();
		
		EMUserFile userFile = EMUserFileManager.getUserFile();

		// Returns false when this member has no identifier or when no user file is loaded.
		return (meId != null && userFile != null && userFile.getIdentifier().equals(meId));
	}

	public String getShortName()
	{
		if (!getIsPerson())
		{
			// If this member is a group then return the actual name of the group
			//
			return getName();
		}

		if (getLastName() != null && getLastName().length() > 0)
		{
			// The short form is the first name, a space, and the value getMultibyteCharForString
			// returns for index 0 of the last name. An empty or null last name gives the first
			// name alone.
			String lastName = NativeStringUtility.getMultibyteCharForString(getLastName(), 0);
			return getFirstName() + " " + lastName;
		}
		return getFirstName();
	}

	public boolean setIsInherited(boolean value)
	{
		setBoolProperty("inh", value, null);
		return value;
	}

	public boolean getIsInherited()
	{
		return resolveBoolForKey("inh");
	}

	public boolean setIsUnmodifiable(boolean value)
	{
		_isUnmodifiable = value;
		return value;
	}

	public boolean getIsUnmodifiable()
	{
		return _isUnmodifiable;
	}

	public long getImageVersion()
	{
		return resolveLongForKey("iVer");
	}

	static String memberTypeKey = "type";
	static String validatedKey = "validated";
	static String roleKey = "role";
	static String certificationRoleKey = "certificationRole";
	public static String certificationRoleTypeBronze = "bronze";
	public static String certificationRoleTypeSilver = "silver";
	public static String certificationRoleTypeGold = "gold";
	public static String certificationRoleTypeNone = "none";
	public static String roleTypeContributor = "contributor";
	public static String roleTypeOwner = "owner";
	public static String roleTypeViewer = "viewer";
	/**
	 * The same ":" separator is used to encode in resolveStorageValue and to decode in the two
	 * parsers.
	 */
	private static String storageSplitter = ":";
	private String _kind;
	private String _docType;
	private boolean _isNew;
	private boolean _isSharedByEmailMember;
	private boolean _isUnmodifiable;
	private boolean _isPersonalLink;

	/**
	 * Writes both the cached field and the "_ts" key, so getTimeStamp needs no read after a set.
	 */
	public long setTimeStamp(long value){_timeStamp = value; setValueForKey("_ts",value); return value;}

	long _timeStamp = -1;
	public long getTimeStamp()
	{
		// -1 marks "not read yet", so a stored value of -1 is read again on every call. Once
		// cached, later changes to "_ts" through other setters are not seen.
		if (_timeStamp == -1)
		{
			_timeStamp = resolveLongForKey("_ts");
		}
		return _timeStamp;
	}
	
	public long getExpiration()
	// Epoch seconds
	{
		return resolveLongForKey("expiration");
	}
	
	public boolean isInvitationExpired()
	{
		// The comparison is strict, so an invitation is still valid during its exact expiration
		// second.
		return CPDateTime.nowUTC().getTimeInSeconds() > getExpiration();
	}
	
	public boolean setIsPersonalLink(boolean value) { _isPersonalLink = value; return value; }
	public boolean getIsPersonalLink() { return _isPersonalLink; }

	// Overridden methods
	@Override public String getDefaultName() { return ""; }
}
