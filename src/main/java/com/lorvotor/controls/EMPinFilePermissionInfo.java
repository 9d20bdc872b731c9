/*
 * Bundles the files to pin with an optional permissions choice and a flag asking for a permissions
 * check, which the pin manager reads to decide whether to show the permissions popup before
 * pinning.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPinFilePermissionInfo
{
	public EMPinFilePermissionInfo(String contextId, ArrayList files, boolean checkPermissions)
	{
		this(files, checkPermissions);
	}

	public EMPinFilePermissionInfo(ArrayList files, boolean checkPermissions)
	{
		this(files, null, checkPermissions);
	}
	public EMPinFilePermissionInfo(ArrayList files, EMFileMembersPermissions permissions, boolean checkPermissions)
	{
		_files = files;
		_permissions = permissions;
		_checkPermissions = checkPermissions;
	}

	public EMPinFilePermissionInfo(String contextId, ArrayList files, EMFileMembersPermissions permissions, boolean checkPermissions)
	{
		this(files, permissions, checkPermissions);
	}
	ArrayList _files;
	public ArrayList getFiles()
	{
		return _files;
	}
	EMFileMembersPermissions _permissions;
	public EMFileMembersPermissions setPermissions(EMFileMembersPermissions value)
	{
		_permissions = value; 
		return value;
	}
	public EMFileMembersPermissions getPermissions()
	{
		// Lazily creates an empty permissions object so callers never get null; this also sets the
		// field that getCheckPermissions inspects.
		if (_permissions == null)
		{
			_permissions = new EMFileMembersPermissions();
		}
		return _permissions;
	}
	boolean _checkPermissions;
	public boolean getCheckPermissions()
	{
		// True only when a check was requested, the cloud file manager says these files can be
		// checked, and no permissions key has been chosen yet.
		if (_checkPermissions && EMCloudFileManager.manager().canCheckPermissions(_files))
		{
			// check only when no permissions key has been chosen yet
			if (_permissions == null || _permissions != null && _permissions.getPermissionsKey() == null)
			{
				return true;
			}
		}
		return false;
	}
}
