package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Reads Dropbox sharing JSON into member permissions. The caller's own role comes from two places:
 * the top-level access_type, and the member lists matched by the caller's email or user id.
 */
public class DropboxFilePermissions extends CloudFilePermissions
{
	// region Consts
	private static final String OwnerKey = "owner";
	private static final String EditorKey = "editor";
	private static final String ViewerKey = "viewer";
	// endregion
	
	// region Members
	ArrayList _results;
	ArrayList _permissions;
	ArrayList _users;
	ArrayList _invitees;
	String _previewUrl;
	String _email;
	String _userId;
	String _role;
	String _editAccessLink;
	String _viewAccessLink;
	// endregion
	
	// region Constructors / Initialization
	public DropboxFilePermissions(CPJSONObject json, String email, String userId)
	{
		// With null json every field stays null. No links are set and no members are added.
		if (json != null)
		{
			_results = json.resolveListForKey("results");
			_permissions = json.resolveListForKey("permissions");
			_users = json.resolveListForKey("users");
			_invitees = json.resolveListForKey("invitees");
			_previewUrl = json.resolveStringForKey("preview_url");
			_email = email;
			_userId = userId;
			// The caller's role is taken from access_type.tag. For example,
			// {"access_type":{".tag":"editor"}} gives "editor".
			_role = json.resolveStringForKeyPath(new ArrayList()
				{
				{
					add("access_type");
					add(".tag");
				}}
			);
			// Only the editor and viewer roles get a link, and both copy preview_url. An owner
			// role gets neither link.
			if (_role != null)
			{
				if (_role.equals(EditorKey))
				{
					_editAccessLink = this.getPreviewUrl();
				}
				
				else if (_role.equals(ViewerKey))
				{
					_viewAccessLink = this.getPreviewUrl();
				}
			}

			// Must run after the lists above are read, because it walks _results, _users and
			// _invitees.
			this.setMembers();
		}
	}
	// endregion
	
	// region Methods
	
	/** Sets the member key which describes permissions for users
		*/
	private void setMembers()
	{
		// Three list shapes are merged. A results entry holds its role under result.success.tag
		// and counts only when result.tag is "success". Users and invitees hold the role under
		// access_type. Entries without an email or a role are skipped.
		if (_results != null)
		{
			for (int i = 0; i < _results.size(); i++ )
			{
				CPJSONObject result = CPJSONObject.createFromJSONObject(_results.get(i));
				
				String email = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("member");
						add("email");
					}}
				);
				String tag = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("result");
						add(".tag");
					}}
				);
				String permission = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("result");
						add("success");
						add(".tag");
					}}
				);

				if (email != null && permission != null && tag.equals("success"))
				{
					// The email is used as both the id and the email. No name is available here,
					// so it stays null.
					this.setMemberInfo(email, email, null, permission);
				}
			}
		}
		if (_users != null)
		{
			for (int i = 0; i < _users.size(); i++)
			{
				CPJSONObject result = CPJSONObject.createFromJSONObject(_users.get(i));

				String email = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("user");
						add("email");
					}}
				);
				String permission = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("access_type");
						add(".tag");
					}}
				);
				if (email != null && permission != null)
				{
					this.setMemberInfo(email, email, null, permission);
				}
			}
		}
		if (_invitees != null)
		{
			for (int i = 0; i < _invitees.size(); i++)
			{
				CPJSONObject result = CPJSONObject.createFromJSONObject(_invitees.get(i));
				String email = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("invitee");
						add("email");
					}}
				);
				String permission = result.resolveStringForKeyPath(new ArrayList()
					{
					{
						add("access_type");
						add(".tag");
					}}
				);
				if (email != null && permission != null)
				{
					this.setMemberInfo(email, email, null, permission);
				}
			}
		}
	}
	
	/** Sets member info onto this object
		* @param id The id of the member
		* @param email The email address of the member
		* @param name The name of the member
		* @param permission The permission string for the user
		*/
	private void setMemberInfo(String id, String email, String name, String permission)
	{
		// Any role other than owner, viewer or editor adds no member.
		if (permission.equals(DropboxFilePermissions.OwnerKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(id, email, name, id, true, true, true, false));
		}
		else if (permission.equals(DropboxFilePermissions.ViewerKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(id, email, name, id, false, false, true, false));
		}
		else if (permission.equals(DropboxFilePermissions.EditorKey))
		{
			this.setMemberPermissions(new CloudFileMemberPermissions(id, email, name, id, false, true, false, false));
		}
	}
	
	/** Gets a boolean to indicate if an action is allowed on the file
		* @param action The action to check
		* @return A boolean to indicate if the action is allowed on the file
		*/
	private boolean isActionAllowed(DropboxFileAction action)
	{
		// Returns the allow flag of the first entry whose action tag matches. With no list or no
		// match, the action is not allowed.
		if (_permissions != null)
		{
			// loop through to find the permission
			for (int i = 0; i < _permissions.size(); i++ )
			{
				CPJSONObject permissionObj = CPJSONObject.createFromJSONObject(_permissions.get(i));

				// get the action
				String actionStr = permissionObj.resolveJSONForKey("action").resolveStringForKey(".tag");
				
				// if the action matches, return true if the allow value is true
				if (actionStr.equals(DropboxFileActionString.convertToString(action)))
				{
					return permissionObj.resolveBoolForKey("allow");
				}
			}
		}
		
		return false;
	}
	// endregion
	
	// region Overrides

	/**
	 * @inheritDoc 
	 * @return The URL string for the viewer of the file
	 */
	@Override
	public String getViewAccessLink()
	{
		return _viewAccessLink;
	}

	/**
	 * @inheritDoc 
	 * @return The URL string for the editor of the file
	 */
	@Override
	public String getEditAccessLink()
	{
		return _editAccessLink;
	}

	/**
	 * @inheritDoc 
	 * @return A boolean to indicate if the user has permission to share the file
	 */
	@Override
	public boolean getShare()
	{
		// && binds tighter than ||. This reads as (own role is owner) or (a matching member entry
		// is owner).
		return _role != null && _role.equals(DropboxFilePermissions.OwnerKey) || this.hasRole(DropboxFilePermissions.OwnerKey);
	}
	
	/**
	 * @inheritDoc 
	 * @return A boolean to indicate if the user has permission to view the file
	 */
	@Override
	public boolean getView()
	{
		return _role != null && _role.equals(DropboxFilePermissions.ViewerKey) || this.hasRole(DropboxFilePermissions.ViewerKey);
	}
	
	/**
	 * @inheritDoc 
	 * @return A boolean to indicate if the user has permission to edit the file
	 */
	@Override
	public boolean getEdit()
	{
		// Edit is granted by any one of three sources: an allowed edit_contents action, the editor
		// role, or an editor member entry.
		return this.isActionAllowed(DropboxFileAction.EDIT_CONTENTS) || _role != null && _role.equals(DropboxFilePermissions.EditorKey) || this.hasRole(DropboxFilePermissions.EditorKey);
	}
	// endregion
	
	// region Private
	/** A boolean to indicate if the specified role exists for the current user
		* @param role The role to check for
		* @return A boolean indicating if the role exists
		*/
	private boolean hasRole(String role)
	{
		// The email lookup is tried before the user id lookup. A match on either is enough.
		if (this.foundRoleForPermission(role, this.resolveMemberForEmail(_email)))
		{
			return true;
		}
		if (this.foundRoleForPermission(role, this.resolveMemberForUserId(_userId)))
		{
			return true;
		}
		return false;
	}
	
	/** A boolean to indicate if the permission value equal the role
		* @param role The role to check for
		* @param permission The permissions to check
		* @return A boolean indicating if the permissions include the specified role
		*/
	private boolean foundRoleForPermission(String role, CloudFileMemberPermissions permission)
	{
		// A missing member, or a role other than the three known keys, answers false.
		if (permission != null)
		{
			if (role.equals(DropboxFilePermissions.OwnerKey))
			{
				return permission.getIsOwner();
			}
			else if (role.equals(DropboxFilePermissions.ViewerKey))
			{
				return permission.getIsViewer();
			}
			else if (role.equals(DropboxFilePermissions.EditorKey))
			{
				return permission.getIsEditor();
			}
		}
		return false;
	}
	
	/** Gets the url for the preview of the file
		* @return The url for the preview of the file
		*/
	public String getPreviewUrl()
	{
		return _previewUrl;
	}
	// endregion
}
