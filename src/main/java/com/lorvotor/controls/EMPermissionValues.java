/*
 * Supplies five shared permission sets, each mapping all six action keys that the getters use to
 * true or false. From most to least access: admin allows every action; the child share modifier
 * set allows view, modify and remove; the share modifier set allows view and modify; the share
 * viewer and viewer sets allow only view. Each getter builds its set on first call and returns
 * that same instance on every later call, so a change made through one caller is seen by all of
 * them.
 */
package com.lorvotor.controls;

class EMPermissionValues extends BackingStoreObjectBase
{
	/**
	 * Each cached set stays null until its getter first runs.
	 */
	private static EMPermissionValues _adminPermissions;
	private static EMPermissionValues _shareModifierRolePermissions;
	private static EMPermissionValues _shareModifierRolePermissionsForChild;
	private static EMPermissionValues _shareViewerRolePermissions;
	private static EMPermissionValues _viewerPermissions;
	
	// Permission action keys
	public static String adminAction = "admin";
	/**
	 * None of the five built-in sets assigns this key.
	 */
	public static String cancelInheritanceKey = "cancel";
	public static String deleteAction = "remove";
	public static String grantAction = "grant";
	public static String modifyAction = "modify";
	/**
	 * Kept apart from deleteAction; only the admin set turns it on.
	 */
	public static String obsoleteDeleteAction = "delete";
	public static String viewAction = "view";

	public EMPermissionValues()
	{
		super();
	}

	/**
	 * Builds values from a parsed JSON dictionary, which the base class handles.
	 */
	public EMPermissionValues(CPJSONObject dictionary)
	{
		super(dictionary);
	}

	/**
	 * Allows view and modify but not removal, granting or admin.
	 */
	public static EMPermissionValues getShareModifierRolePermissions()
	{
		if (_shareModifierRolePermissions == null)
		{
			_shareModifierRolePermissions = new EMPermissionValues();
			_shareModifierRolePermissions.setValueForKey(viewAction, true);
			_shareModifierRolePermissions.setValueForKey(modifyAction, true);
			_shareModifierRolePermissions.setValueForKey(deleteAction, false);
			_shareModifierRolePermissions.setValueForKey(obsoleteDeleteAction, false);
			_shareModifierRolePermissions.setValueForKey(grantAction, false);
			_shareModifierRolePermissions.setValueForKey(adminAction, false);
		}
		return _shareModifierRolePermissions;
	}

	/**
	 * Same as the share modifier set except that deleteAction is true.
	 */
	public static EMPermissionValues getShareModifierRolePermissionsForChild()
	{
		if (_shareModifierRolePermissionsForChild == null)
		{
			_shareModifierRolePermissionsForChild = new EMPermissionValues();
			_shareModifierRolePermissionsForChild.setValueForKey(viewAction, true);
			_shareModifierRolePermissionsForChild.setValueForKey(modifyAction, true);
			_shareModifierRolePermissionsForChild.setValueForKey(deleteAction, true);
			_shareModifierRolePermissionsForChild.setValueForKey(obsoleteDeleteAction, false);
			_shareModifierRolePermissionsForChild.setValueForKey(grantAction, false);
			_shareModifierRolePermissionsForChild.setValueForKey(adminAction, false);
		}
		return _shareModifierRolePermissionsForChild;
	}

	/**
	 * Allows view only.
	 */
	public static EMPermissionValues getShareViewerRolePermissions()
	{
		if (_shareViewerRolePermissions == null)
		{
			_shareViewerRolePermissions = new EMPermissionValues();
			_shareViewerRolePermissions.setValueForKey(viewAction, true);
			_shareViewerRolePermissions.setValueForKey(modifyAction, false);
			_shareViewerRolePermissions.setValueForKey(deleteAction, false);
			_shareViewerRolePermissions.setValueForKey(obsoleteDeleteAction, false);
			_shareViewerRolePermissions.setValueForKey(grantAction, false);
			_shareViewerRolePermissions.setValueForKey(adminAction, false);
		}
		return _shareViewerRolePermissions;
	}
	
	/**
	 * Turns on every action key, including the separate obsolete delete key.
	 */
	public static EMPermissionValues getAdminPermissions()
	{
		if (_adminPermissions == null)
		{
			_adminPermissions = new EMPermissionValues();
			_adminPermissions.setValueForKey(viewAction, true);
			_adminPermissions.setValueForKey(modifyAction, true);
			_adminPermissions.setValueForKey(deleteAction, true);
			_adminPermissions.setValueForKey(obsoleteDeleteAction, true);
			_adminPermissions.setValueForKey(grantAction, true);
			_adminPermissions.setValueForKey(adminAction, true);
		}
		return _adminPermissions;
	}

	/**
	 * Holds the same values as the share viewer set, but as a separate cached instance.
	 */
	public static EMPermissionValues getViewerPermissions()
	{
		if (_viewerPermissions == null)
		{
			_viewerPermissions = new EMPermissionValues();
			_viewerPermissions.setValueForKey(viewAction, true);
			_viewerPermissions.setValueForKey(modifyAction, false);
			_viewerPermissions.setValueForKey(deleteAction, false);
			_viewerPermissions.setValueForKey(obsoleteDeleteAction, false);
			_viewerPermissions.setValueForKey(grantAction, false);
			_viewerPermissions.setValueForKey(adminAction, false);
		}
		return _viewerPermissions;
	}
}
