/*
 * Reads one sharing-information JSON and answers edit, view and share for a single user. The
 * constructor walks the principals list once: a principal whose email matches the user's ignoring
 * case, or whose id equals the user id, sets the user's role, and each principal with a login name
 * is recorded as a member. A principal without a login name can still set the role but is not
 * recorded. With no JSON, no permissionsInformation or no principals, the role stays 0 and all
 * three getters return false.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The sharing information of a SharePoint item (GetSharingInformation with permissionsInformation
 * expanded). Each principal becomes a member; edit, view and share are answered for the user given
 * by email or user id. Roles: 1 view, 2 edit, 3 owner.
 */
public class SPSharingInfoPermissions extends CloudFilePermissions
{
	private static final int viewRole = 1;
	private static final int editRole = 2;
	private static final int ownerRole = 3;
	String _email;
	String _displayName;
	String _userId;
	int _userRole;

	public SPSharingInfoPermissions(CPJSONObject json, String email, String displayName, String userId)
	{
		super();
		_email = email;
		_displayName = displayName;
		_userId = userId;
		CPJSONObject info = json == null ? null : json.resolveJSONForKey("permissionsInformation");
		ArrayList principals = info == null ? null : info.resolveListForKey("principals");
		if (principals == null)
		{
			return;
		}
		for (int i = 0; i < principals.size(); i++)
		{
			CPJSONObject entry = CPJSONObject.createFromJSONObject(principals.get(i));
			CPJSONObject principal = entry.resolveJSONForKey("principal");
			if (principal == null)
			{
				continue;
			}
			int role = entry.resolveIntegerForKey("role");
			String principalEmail = principal.resolveStringForKey("email");
			String principalId = principal.resolveStringForKey("id");
			String loginName = principal.resolveStringForKey("loginName");
			// If several principals match, the last in the list wins; roles 3 then 1 leave the
			// user with view only.
			if ((principalEmail != null && principalEmail.equalsIgnoreCase(_email)) || (principalId != null && principalId.equals(_userId)))
			{
				_userRole = role;
			}
			if (loginName != null)
			{
				// The four flags passed are role >= 2, role >= 1 and role == 3 twice, so role 2
				// gives the first two and only role 3 gives all four.
				setMemberPermissions(new SPCloudFileMemberPermissions(role, loginName, null, null, principalId, role >= editRole, role >= viewRole, role == ownerRole, role == ownerRole, principal.resolveStringForKey("name"), principalEmail));
			}
		}
	}

	@Override
	public boolean getEdit()
	{
		return _userRole >= editRole;
	}

	@Override
	public boolean getShare()
	{
		return _userRole == ownerRole;
	}

	@Override
	public boolean getView()
	{
		return _userRole >= viewRole;
	}
}
