/*
 * Wraps the user's permissions JSON, exposing the account tier and views of the teams,
 * certification, constraints and subscription sections. Each view is built on first access and
 * then cached. Later changes to those keys in the backing JSON are therefore not seen through an
 * already-built view. Constraints differ: they are built only when the key exists, and
 * setConstraints updates both the cached object and the JSON.
 */
package com.lorvotor.controls;

class UserPermissions extends BackingStoreObjectBase
{

	public static String enterpriseTier = "enterprise";
	public static String freeTier = "free";
	public static String paidTier = "paid";
	private PermissionsConstraints _permissionsConstraints;

	protected String getTier()
	{
		return resolveStringForKey("tier");
	}

	/**
	 * A tier other than these three strings makes all three checks false.
	 */
	public boolean getIsFree()
	{
		return CPStringUtility.areStringsEqual(getTier(), freeTier);
	}

	public boolean getIsPaid()
	{
		return CPStringUtility.areStringsEqual(getTier(), paidTier);
	}

	public boolean getIsEnterprise()
	{
		return CPStringUtility.areStringsEqual(getTier(), enterpriseTier);
	}

	/**
	 * The user id comes from the user file, not from this JSON.
	 */
	public String getUserId()
	{
		return EMUserFileManager.getUserFile().getIdentifier();
	}

	private PermissionSettings _permissions;
	public PermissionSettings getPermissions()
	{
		if (_permissions == null)
		{
			_permissions = new PermissionSettings(resolveJSONForKey("teams"));
		}
		return _permissions;
	}

	private CertificationPermissionSettings _certificationPermissions;
	public CertificationPermissionSettings getCertificationPermissions()
	{
		if (_certificationPermissions == null)
		{
			_certificationPermissions = new CertificationPermissionSettings(resolveJSONForKey("certification"));
		}
		return _certificationPermissions;
	}

	public PermissionsConstraints setConstraints(PermissionsConstraints value)
	{
		_permissionsConstraints = value;
		// Writing to the JSON as well keeps the stored data consistent with the cache.
		setValueForKey("constraints", _permissionsConstraints);
		return value;
	}
	public PermissionsConstraints getConstraints()
	{
		// Unlike the other sections, this returns null when the "constraints" key is absent
		// instead of building an empty object.
		if (_permissionsConstraints == null && containsKey("constraints"))
		{
			_permissionsConstraints = new PermissionsConstraints(resolveJSONForKey("constraints"));
		}
		return _permissionsConstraints;
	}

	private EMSubscription _subscription;
	public EMSubscription getSubscription()
	{
		if (_subscription == null)
		{
			_subscription = new EMSubscription(resolveJSONForKey("subscription"));
		}
		return _subscription;
	}

	public UserPermissions()
	{
	}

	public UserPermissions(CPJSONObject json)
	{
		super(json);
	}
}
