/*
 * Works out a Box item's view, edit and share rights for one user from three sources: the item's
 * own role, its shared-link permissions, and a member list. The constructor records the owner as a
 * member, and setCollaborationMember adds each collaborator. The getters look up members by email
 * first and then by user id, so collaborations must be added before rights are queried to count.
 * Share feeds into both view and edit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class BoxFilePermissions extends CloudFilePermissions
{
	public BoxFilePermissions(CPJSONObject json, String userId, String email)
	{
		// With null JSON no fields are set, so rights come only from members added later.
		if (json != null)
		{
			CPJSONObject sharedLink = json.resolveJSONForKey("shared_link");
			// Link permissions exist only when a "shared_link" object is present.
			_permissions = sharedLink != null ? sharedLink.resolveJSONForKey("permissions") : null;
			_owner = json.resolveJSONForKey("owned_by");
			_role = json.resolveStringForKey("role");
			
			_userId = userId;
			
			_email = email;
	
			if (this._owner != null)
			{
				String fileOwnerLogin = this._owner.resolveStringForKey("login");
				String fileOwnerName = this._owner.resolveStringForKey("name");
				String fileOwnerId = this._owner.resolveStringForKey("id");
				// The owner is added only when both login and name are present.
				if (fileOwnerLogin != null && fileOwnerName != null)
				{
					// The owner entry is stored under the owner's id from owned_by in both id
					// slots, with role "owner".
					this.setMemberInfo(fileOwnerLogin, fileOwnerName, fileOwnerId, BoxFilePermissions.OwnerKey, fileOwnerId);
				}			
			}
		}
	}
	
	public void setCollaborationMember(BoxFileCollaborationPermissions json)
	{
		String collaborationId = json.resolveStringForKey("id");
		String role = json.resolveStringForKeyPath(new Object() { public ArrayList invoke() {
			ArrayList keyPath = new ArrayList();
			keyPath.add("role");
			return keyPath;
		}}.invoke());
		
		// A collaboration that lacks an id or a role is ignored.
		if (role != null && collaborationId != null)
		{
			// external collaborator, save their email as their name and id
			String inviteEmail = json.resolveStringForKeyPath(new Object() { public ArrayList invoke() {
				ArrayList keyPath = new ArrayList();
				keyPath.add("invite_email");
				return keyPath;
			}}.invoke());
			
			// When an invite email is present, it fills both the login and name slots, and the
			// collaboration id fills both id slots.
			if (inviteEmail != null)
			{
				this.setMemberInfo(inviteEmail, inviteEmail, collaborationId, role, collaborationId);
			}
			else
			{
				String userId = json.getUserId();
				String userName = json.getUserName();
				String login = json.getLogin(); // also email
				// All three accessible_by fields are required; otherwise this collaborator is not
				// recorded.
				if (userId != null && userName != null && login != null)
				{
					this.setMemberInfo(login, userName, userId, role, collaborationId);
				}
			}
		}
	}
	
	private void setMemberInfo(String login, String name, String userId, String role, String collaborationId)
	{
		// Only the "owner", "viewer" and "editor" roles create a member. Any other role, such as
		// "co-owner" or "previewer", adds nothing.
		if (role.equals(BoxFilePermissions.OwnerKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(login, name, userId, collaborationId, true, true, true, false));
		}
		else if (role.equals(BoxFilePermissions.ViewerKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(login, name, userId, collaborationId, false, false, true, false));
		}
		else if (role.equals(BoxFilePermissions.EditorKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(login, name, userId, collaborationId, false, true, false, false));
		}
	}

	private static final String ViewerKey = "viewer";
	private static final String EditorKey = "editor";
	private static final String OwnerKey = "owner";

	/**
	 * This is the current user's email. It is the first key used to find that user's member entry.
	 */
	String _email;
	
	CPJSONObject _permissions; 
	CPJSONObject _owner; 
	String _role;
	private String _userId;

	@Override
	public boolean getView()
	{
		// View holds for the "viewer" role, any share right, a link with can_preview, or a member
		// entry marked as viewer.
		return ((this._role != null && this._role.equals("viewer")) ||
				this.getShare() ||
				(this._permissions != null && this._permissions.resolveBoolForKey("can_preview")) ||
				this.hasRole(BoxFilePermissions.ViewerKey));
	}

	@Override
	public boolean getEdit()
	{
		// Edit holds for the "editor" role, any share right, a link with can_download, or a member
		// entry marked as editor.
		return ((this._role != null && this._role.equals("editor")) ||
				this.getShare() ||
				(this._permissions != null && this._permissions.resolveBoolForKey("can_download")) ||
				this.hasRole(BoxFilePermissions.EditorKey));
	}

	@Override
	public boolean getShare()
	{
		// Share holds for the "owner" role, an owned_by id equal to the current user's id, or a
		// member entry marked as owner.
		return ((this._role != null && this._role.equals("owner")) ||
				(this._owner != null && this._owner.resolveStringForKey("id").equals(this._userId)) ||
				this.hasRole(BoxFilePermissions.OwnerKey));
	}

	private boolean hasRole(String role)
	{
		// The email entry is checked first. If it is missing or lacks the role, the user-id entry
		// is checked, so a match on either key is enough.
		CloudFileMemberPermissions permissions = this.resolveMemberForEmail(this._email);

		if (this.foundRoleForPermission(role, permissions))
		{
			return true;
		}

		permissions = this.resolveMemberForUserId(this._userId);

		return this.foundRoleForPermission(role, permissions);
	}

	private boolean foundRoleForPermission(String role, CloudFileMemberPermissions permissions)
	{
		if (permissions != null)
		{
			if (role.equals(BoxFilePermissions.OwnerKey))
			{
				return permissions.getIsOwner();
			}

			if (role.equals(BoxFilePermissions.ViewerKey))
			{
				return permissions.getIsViewer();
			}

			if (role.equals(BoxFilePermissions.EditorKey))
			{
				return permissions.getIsEditor();
			}
		}

		return false;
	}
}
