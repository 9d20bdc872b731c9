/*
 * Base for subscriptions held in a JSON backing store. It derives role flags from the subclass's
 * role list, caches the parsed admin list, and computes expiry checks from getExpiration. Building
 * from JSON fills the role flags at once by calling the subclass's getUserRoles. The no-argument
 * constructor leaves them false until ensureRoles is called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden 
 */
abstract class EMSubscriptionBase extends BackingStoreObjectBase
{
	public EMSubscriptionBase()
	{
	}

	public EMSubscriptionBase(CPJSONObject jsonObject)
	{
		super(jsonObject);
		ensureRoles();
	}

	/**
	 * Runs once per object because of the _rolesSet guard, so later changes to the roles data are
	 * not picked up. A role string that maps to nothing known counts as USER, and a null list
	 * leaves all three flags false.
	 */
	public void ensureRoles()
	{
		if (!_rolesSet)
		{
			isAdmin = false;
			isOwner = false;
			isUser = false;

			@SuppressWarnings("unchecked")
			ArrayList userRoles = getUserRoles();

			if (userRoles != null)
			{
				for (int i = 0; i < userRoles.size(); i++)
				{
					String role = (String)userRoles.get(i);

					EMLicenseUserRole roleType = getRoleFromString(role);

					if (roleType == EMLicenseUserRole.USER)
					{
						isUser = true;
					}
					else if (roleType == EMLicenseUserRole.OWNER)
					{
						isOwner = true;
					}
					else if (roleType == EMLicenseUserRole.ADMIN)
					{
						isAdmin = true;
					}
				}
			}

			_rolesSet = true;
		}
	}

	public abstract boolean getIsEmptySubscription();
	public abstract CPDateTime setExpiration(CPDateTime value);
	public abstract boolean setIsEmptySubscription(boolean value);
	public abstract String getUserSubscriptionId();
	public abstract String getSubscriptionNumber();
	public abstract String getProductFamily();
	public abstract String getPlan();
	public abstract boolean getTrial();
	public abstract boolean getAutomaticRenewal();
	public abstract CPDateTime getExpiration();
	@SuppressWarnings("unchecked")
	public abstract ArrayList getUserRoles();
	public abstract String getDefaultAdmin();
	public abstract String getPlanName();
	public abstract String getOrganizationName();
	boolean _rolesSet;

	public boolean isAdmin;
	public boolean isOwner;
	public boolean isUser;
	public boolean isRevertedToFree;

	/**
	 * Matching ignores case; "purchaser" maps to ADMIN, and null or any unmatched string maps to
	 * USER.
	 */
	public static EMLicenseUserRole getRoleFromString(String role)
	{
		if (role != null)
		{
			role = role.toLowerCase();

			if (role.equals("owner"))
			{
				return EMLicenseUserRole.OWNER;
			}

			if (role.equals("admin") || role.equals("purchaser"))
			{
				return EMLicenseUserRole.ADMIN;
			}
		}

		return EMLicenseUserRole.USER;
	}

	ArrayList _admins;
	@SuppressWarnings("unchecked")
	public ArrayList getAdmins()
	{
		if (_admins == null)
		{
			_admins = new ArrayList();

			ArrayList admins = resolveListForKey("admins");

			if (admins != null)
			{
				for (int i = 0; i < admins.size(); i++)
				{
					CPJSONObject admin = CPJSONObject.createFromJSONObject(admins.get(i));

					EMLicenseAdmin newAdmin = new EMLicenseAdmin(admin);
					_admins.add(newAdmin);
				}
			}
		}

		return _admins;
	}

	/**
	 * An expiration equal to the current second already counts as expired.
	 */
	public boolean isExpired()
	{
		return getExpiration() != null && getExpiration().getTimeInSeconds() <= CPDateTime.now().getTimeInSeconds();
	}

	/**
	 * Because && binds tighter than ||, a trial is always expiring soon, while a non-trial
	 * qualifies only without automatic renewal and with five or fewer days left.
	 */
	public boolean isExpiringSoon()
	{
		return getExpiration() != null && !getIsEmptySubscription() &&
				(getTrial() || !getAutomaticRenewal() && getDaysToExpiry() <= 5);
	}

	/**
	 * Rounds up partial days. For example, 90000 seconds left is 1.04 days and gives 2, and 3600
	 * seconds overdue gives 0. The caller must make sure getExpiration is not null.
	 */
	public int getDaysToExpiry()
	{
		return (int)Math.ceil((getExpiration().getTimeInSeconds() - CPDateTime.now().getTimeInSeconds()) / 86400.0d);
	}

	/**
	 * Always false when the app supports licensing. Otherwise the lowercased plan name is compared
	 * with the app's enterprise plan name.
	 */
	public boolean isEnterprise()
	{
		if (EMApplication.getAppInfo().getSupportsLicensing())
		{
			return false;
		}

		return !CPStringUtility.isNullOrEmpty(getPlanName()) && CPStringUtility.areStringsEqual(getPlanName().toLowerCase(), EMApplication.getAppInfo().getEnterprisePlanName());
	}

	/**
	 * Subclasses override this; the base value is false.
	 */
	public boolean getIsFreeVersion()
	{
		return false;
	}
}
