/*
 * Builds the current user's sharing, view and edit rights for one Drive file from its JSON. The
 * constructor keeps the capabilities object, permissions list, top-level role and shared flag,
 * then setMembers turns each usable permission entry into a CloudFileMemberPermissions registered
 * on the base class. Each of getShare, getView and getEdit combines three sources: the current
 * user's member entry (found by email, else by user id), the capabilities flags, and the top-level
 * role.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleFilePermissions extends CloudFilePermissions
{
	/**
	 * These are the Drive role strings; a member's owner, reader or writer role is matched against
	 * them.
	 */
	private static final String OwnerKey = "owner";
	private static final String ViewerKey = "reader";
	private static final String EditorKey = "writer";
	String _email;
	String _userId;
	CPJSONObject _capabilities;
	ArrayList _permissions;
	String _role;
	boolean _isShared;
	
	public GoogleFilePermissions(CPJSONObject googleCapabilitiesDictionary, String currentUserEmail, String currentUserId)
	{
		// A null dictionary leaves every field null and registers no members, so the capabilities
		// and top-level role checks below all fail.
		if (googleCapabilitiesDictionary != null)
		{
			this._email = currentUserEmail;
			this._userId = currentUserId;
			this._capabilities = googleCapabilitiesDictionary.resolveJSONForKey("capabilities");
			this._permissions = googleCapabilitiesDictionary.resolveListForKey("permissions");
			this._role = googleCapabilitiesDictionary.resolveStringForKey("role");
			this._isShared = googleCapabilitiesDictionary.resolveBoolForKey("shared");
			
			// Must run after _permissions is assigned, because setMembers reads that field.
			setMembers();
		}
	}
	
	private void setMembers()
	{
		if (this._permissions != null)
		{
			for (int i = 0; i < this._permissions.size(); i++)
			{
				CPJSONObject googleFileDictionary = CPJSONObject.createFromJSONObject(this._permissions.get(i));
				
				String memberId = googleFileDictionary.resolveStringForKey("id");
				String email = googleFileDictionary.resolveStringForKey("emailAddress");
				String role = googleFileDictionary.resolveStringForKey("role");
				String name = googleFileDictionary.resolveStringForKey("displayName");
				
				// Entries missing an id, emailAddress or role are skipped; a missing displayName
				// falls back to the email.
				if (memberId != null && email != null && role != null)
				{
					setMemberInfo(email, (name == null) ? email : name, memberId, role, memberId);
				}
			}
		}
	}
	
	private void setMemberInfo(String email, String name, String memberId, String role, String googleFileId)
	{
		
		// Any role other than the three keys, for example a commenter role, registers no member.
		if (role.equals(GoogleFilePermissions.OwnerKey))
		{
			CloudFileMemberPermissions member = new CloudFileMemberPermissions(email, name, memberId, googleFileId, true, true, true, false);
			setMemberPermissions(member);
		}
		else if (role.equals(GoogleFilePermissions.ViewerKey))
		{
			CloudFileMemberPermissions member = new CloudFileMemberPermissions(email, name, memberId, googleFileId, false, false, true, false);
			setMemberPermissions(member);
		}
		else if (role.equals(GoogleFilePermissions.EditorKey))
		{
			CloudFileMemberPermissions member = new CloudFileMemberPermissions(email, name, memberId, googleFileId, false, true, false, false);
			setMemberPermissions(member);
		}
	}
	
	/*!
	 Whether the current user can share the file.
	 */
	@Override
	public boolean getShare()
	{
		// The file's shared flag alone does not grant share; an owner role or canShare is needed.
		return this.hasRole(GoogleFilePermissions.OwnerKey) || (this._capabilities != null && this._capabilities.resolveBoolForKey("canShare")) || GoogleFilePermissions.OwnerKey.equals(this._role);
	}
	
	@Override
	public boolean getView()
	{
		// View is granted when the capabilities object has any key at all, whatever its value;
		// {"canEdit": false} still yields true.
		return this.hasRole(GoogleFilePermissions.ViewerKey) || GoogleFilePermissions.ViewerKey.equals(this._role) || (this._capabilities != null && this._capabilities.getKeys().size() > 0);
	}
	
	@Override
	public boolean getEdit()
	{
		// && binds tighter than ||, so this reads as member role, or (capabilities present and
		// canEdit), or a top-level writer role.
		return this.hasRole(GoogleFilePermissions.EditorKey) || this._capabilities != null && this._capabilities.resolveBoolForKey("canEdit") || GoogleFilePermissions.EditorKey.equals(this._role);
	}
	
	private boolean hasRole(String role)
	{
		String currentUserEmail = this._email;
		// look the current user up by email first, then by user id
		CloudFileMemberPermissions member = this.resolveMemberForEmail(currentUserEmail);
		// The user id lookup also runs when a member was found by email but lacks the role.
		if (this.foundRoleForPermission(role, member))
		{
			return true;
		}
		return foundRoleForPermission(role, this.resolveMemberForUserId(this._userId));
	}
	
	private boolean foundRoleForPermission(String role, CloudFileMemberPermissions member)
	{
		// A null member or an unrecognised role string yields false.
		if (member != null)
		{
			if (role.equals(GoogleFilePermissions.OwnerKey))
			{
				return member.getIsOwner();
			}
			else if (role.equals(GoogleFilePermissions.ViewerKey))
			{
				return member.getIsViewer();
			}
			else if (role.equals(GoogleFilePermissions.EditorKey))
			{
				return member.getIsEditor();
			}
		}
		return false;
	}
	
	public String getId()
	{
		// The id is read from inside the capabilities object, not from the top-level dictionary.
		return this._capabilities != null ?this._capabilities.resolveStringForKey("id") : null;
	}
}
